/*
 * Creates an advanced team named by the nim_team_default_name string, with the given member
 * accounts, through the TeamService. The request runs asynchronously. On success the callback
 * opens the new team's chat; any failure shows the same toast. The given Context is kept until the
 * callback runs, for both the session start and the toast.
 */
package com.norsavik.android.sfreader.nim.utils;

import android.content.Context;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.norsavik.android.sfreader.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** Creates a group chat (an advanced team) with the picked members and opens it. */
public class ZQNimTeamCreateHelper {

    public static void createAdvancedTeam(final Context context, List<String> members) {
        // A null or empty member list returns at once, so no request is sent and no toast is
        // shown.
        if (members == null || members.isEmpty()) {
            return;
        }
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<TeamFieldEnum, Serializable>();
        // Name is the only team field set here; the kit's defaults decide all other team settings.
        fields.put(TeamFieldEnum.Name, context.getString(R.string.nim_team_default_name));
        NIMClient.getService(TeamService.class)
                .createTeam(fields, TeamTypeEnum.Advanced, "", members)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // The session is opened with the Context captured at call time, once the
                        // server has returned the new team.
                        NimUIKit.startTeamSession(context, team.getId());
                    }

                    @Override
                    public void onFailed(int code) {
                        // The failure code is not shown; a failure code and an exception both end
                        // in the same toast.
                        Toast.makeText(context, R.string.nim_team_create_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(context, R.string.nim_team_create_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
