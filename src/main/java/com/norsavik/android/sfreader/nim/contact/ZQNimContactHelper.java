/*
 * Registers one contact-list listener with NimUIKit. Tapping a contact row and tapping its avatar
 * both go through ZQNimUserProfileActivity.start, so both open the same profile screen; start adds
 * NEW_TASK when the given Context is not an Activity.
 */
package com.norsavik.android.sfreader.nim.contact;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.norsavik.android.sfreader.nim.activity.ZQNimUserProfileActivity;

/** Contact list set-up: tapping a contact or its avatar opens that user's profile. */
public class ZQNimContactHelper {

    public static void init() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                ZQNimUserProfileActivity.start(context, account);
            }

            @Override
            public void onAvatarClick(Context context, String account) {
                ZQNimUserProfileActivity.start(context, account);
            }
        });
    }
}
