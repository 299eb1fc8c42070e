// Stand-in for the NIM UI kit (com.netease.nim.uikit.NimUIKit): set-up, message rows, sessions and the contact selector, over the NIM SDK stand-in.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.session.activity.MessageActivity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {

    private static Context context;
    private static UserInfoProvider userInfoProvider;
    private static ContactProvider contactProvider;
    private static ContactEventListener contactEventListener;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    private NimUIKit() {
    }

    public static void init(Context context, UserInfoProvider userInfoProvider, ContactProvider contactProvider) {
        // Only the context and the two providers are kept. The kit's own init also builds the data
        // caches and registers SDK observers, and nothing here does either.
        NimUIKit.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NimUIKit.userInfoProvider = userInfoProvider;
        NimUIKit.contactProvider = contactProvider;
    }

    public static Context getContext() {
        return context;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    /** Where taps on contacts go (kept for the kit's contact lists). */
    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    /** Messages whose attachment is of attachmentClass are shown with a new viewHolderClass each. */
    public static synchronized void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachmentClass,
                                                              Class<? extends MsgViewHolderBase> viewHolderClass) {
        viewHolders.put(attachmentClass, viewHolderClass);
    }

    /** The row class registered for the attachment's class, or null. */
    public static synchronized Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        return attachment == null ? null : viewHolders.get(attachment.getClass());
    }

    /** The signed-in account, or null. */
    public static String getAccount() {
        return NIMClient.getAccount();
    }

    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        MessageActivity.start(context, teamId, SessionTypeEnum.Team);
    }

    /** Opens the contact selector; the picked accounts come back under ContactSelectActivity.RESULT_DATA. */
    public static void startContactSelect(Context context, ContactSelectActivity.Option option, int requestCode) {
        ContactSelectActivity.startActivityForResult(context, option, null, requestCode);
    }
}
