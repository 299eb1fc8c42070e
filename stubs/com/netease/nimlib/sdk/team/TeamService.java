// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.team.TeamService): teams and their members.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TeamService {
    /** Creates a team of the signed-in user and members; postscript goes with the invitations. */
    InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members);

    /** Invites accounts into team teamId. */
    InvocationFuture<Void> addMembers(String teamId, List<String> accounts);

    /** The members of team teamId known to this client. */
    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);
}
