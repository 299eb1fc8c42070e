// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.team.constant.TeamFieldEnum): a team's fields, as a creation or an update names them.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON
}
