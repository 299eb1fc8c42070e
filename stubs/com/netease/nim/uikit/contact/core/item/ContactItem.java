// Stand-in for the NIM UI kit (com.netease.nim.uikit.contact.core.item.ContactItem): a contact as a list item.
package com.netease.nim.uikit.contact.core.item;

import com.netease.nim.uikit.contact.core.model.IContact;

public class ContactItem {
    private final IContact contact;
    private final int dataItemType;

    public ContactItem(IContact contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public IContact getContact() {
        return contact;
    }

    public int getItemType() {
        return dataItemType;
    }
}
