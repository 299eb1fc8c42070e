// Stand-in for the NIM UI kit (com.netease.nim.uikit.team.helper.TeamHelper): the selector options for creating a team.
package com.netease.nim.uikit.team.helper;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.norsavik.android.sfreader.R;

import java.util.ArrayList;

public final class TeamHelper {

    private TeamHelper() {
    }

    /**
     * Multi-select of at least one and at most teamCapacity contacts; memberAccounts (may be
     * null) start picked.
     */
    public static ContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> memberAccounts, int teamCapacity) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.multi = true;
        option.minSelectNum = 1;
        option.maxSelectNum = teamCapacity;
        option.alreadySelectedAccounts = memberAccounts;
        if (NimUIKit.getContext() != null) {
            option.minSelectedTip = NimUIKit.getContext().getString(R.string.nim_contact_select_min, 1);
            option.maxSelectedTip = NimUIKit.getContext().getString(R.string.nim_contact_select_max, teamCapacity);
        }
        return option;
    }
}
