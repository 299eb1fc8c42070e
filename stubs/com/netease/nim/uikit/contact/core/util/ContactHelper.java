// Stand-in for the NIM UI kit (com.netease.nim.uikit.contact.core.util.ContactHelper): contacts made from profiles.
package com.netease.nim.uikit.contact.core.util;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public final class ContactHelper {

    private ContactHelper() {
    }

    /** A friend contact: the account as id; the name from the contact provider, else the profile, else the account. */
    public static IContact makeContactFromUserInfo(final UserInfo userInfo) {
        return new IContact() {
            @Override
            public String getContactId() {
                return userInfo.getAccount();
            }

            @Override
            public String getDisplayName() {
                String name = NimUIKit.getContactProvider() == null ? null
                        : NimUIKit.getContactProvider().getUserDisplayName(userInfo.getAccount());
                if (TextUtils.isEmpty(name)) {
                    name = userInfo.getName();
                }
                return TextUtils.isEmpty(name) ? userInfo.getAccount() : name;
            }

            @Override
            public int getContactType() {
                return Type.Friend;
            }
        };
    }
}
