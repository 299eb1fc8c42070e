// Stand-in for the NIM UI kit (com.netease.nim.uikit.contact.core.model.IContact): one selectable contact.
package com.netease.nim.uikit.contact.core.model;

public interface IContact {
    interface Type {
        int Friend = 0x1;
    }

    String getContactId();

    String getDisplayName();

    int getContactType();
}
