// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.team.model.Team): a team.
package com.netease.nimlib.sdk.team.model;

public interface Team {
    String getId();

    String getName();
}
