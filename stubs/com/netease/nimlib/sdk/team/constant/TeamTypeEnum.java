// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.team.constant.TeamTypeEnum): the kind of team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal, Advanced
}
