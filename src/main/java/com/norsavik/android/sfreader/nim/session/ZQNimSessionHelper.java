/*
 * Wires the chat kit to the app. init() registers ZQMsgViewHolderFile as the row view for messages
 * whose attachment is ZQCustomAttachment. The two start methods pass straight through to NimUIKit,
 * for a one-to-one chat by account or a group chat by team id.
 */
package com.norsavik.android.sfreader.nim.session;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.norsavik.android.sfreader.ui.nim.custom.ZQCustomAttachment;
import com.norsavik.android.sfreader.ui.nim.custom.ZQMsgViewHolderFile;

/** Chat session set-up and entry: the app's own message rows, and opening a one-to-one or group chat. */
public class ZQNimSessionHelper {

    /** Shows shared books and notes (ZQCustomAttachment) with their own message row. */
    public static void init() {
        NimUIKit.registerMsgItemViewHolder(ZQCustomAttachment.class, ZQMsgViewHolderFile.class);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}
