// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.team.model.TeamMember): one member of a team.
package com.netease.nimlib.sdk.team.model;

public interface TeamMember {
    String getTid();

    String getAccount();

    /** The member's nickname in this team, or null. */
    String getTeamNick();
}
