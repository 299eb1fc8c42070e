// Stand-in for the NIM UI kit (com.netease.nim.uikit.cache.TeamDataCache): team members, filled from the SDK.
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TeamDataCache {

    private static final TeamDataCache INSTANCE = new TeamDataCache();

    /** teamId to (account to member). */
    private final Map<String, Map<String, TeamMember>> members = new HashMap<>();

    private TeamDataCache() {
    }

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    /** Loads the members of teamId through the SDK into the cache; callback may be null. */
    public void fetchTeamMemberList(final String teamId, final SimpleCallback<List<TeamMember>> callback) {
        if (TextUtils.isEmpty(teamId)) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> list) {
                Map<String, TeamMember> byAccount = new HashMap<>();
                for (TeamMember member : list) {
                    byAccount.put(member.getAccount(), member);
                }
                synchronized (TeamDataCache.this) {
                    members.put(teamId, byAccount);
                }
                if (callback != null) {
                    callback.onResult(true, list);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /** The member's nickname in the team, or null when not cached or not set. */
    public synchronized String getTeamNick(String teamId, String account) {
        Map<String, TeamMember> team = members.get(teamId);
        TeamMember member = team == null ? null : team.get(account);
        return member == null ? null : member.getTeamNick();
    }

    synchronized void clear() {
        members.clear();
    }
}
