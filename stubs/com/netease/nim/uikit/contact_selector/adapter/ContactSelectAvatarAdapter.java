// Stand-in for the NIM UI kit (com.netease.nim.uikit.contact_selector.adapter.ContactSelectAvatarAdapter): the strip of picked contacts' avatars.
package com.netease.nim.uikit.contact_selector.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked contacts, followed by one empty cell (a null item) that is always last; so
 * getCount() is the number picked plus one, and getSelectedContacts() leaves the empty cell out.
 */
public class ContactSelectAvatarAdapter extends BaseAdapter {

    private static final int PLACEHOLDER_COLOR = 0xFFBDBDBD;

    private final Context context;
    private final List<IContact> items = new ArrayList<>();

    public ContactSelectAvatarAdapter(Context context) {
        this.context = context;
        items.add(null);
    }

    /** Adds contact before the empty cell, unless it is there already. */
    public void addContact(IContact contact) {
        for (IContact c : items) {
            if (c != null && TextUtils.equals(c.getContactId(), contact.getContactId())) {
                return;
            }
        }
        items.add(items.size() - 1, contact);
    }

    /** Removes the contact with contact's id. */
    public void removeContact(IContact contact) {
        for (int i = 0; i < items.size(); i++) {
            IContact c = items.get(i);
            if (c != null && TextUtils.equals(c.getContactId(), contact.getContactId())) {
                items.remove(i);
                return;
            }
        }
    }

    /** Removes and returns the contact at position (null for the empty cell, which stays). */
    public IContact remove(int position) {
        if (items.get(position) == null) {
            return null;
        }
        return items.remove(position);
    }

    public List<IContact> getSelectedContacts() {
        List<IContact> list = new ArrayList<>();
        for (IContact c : items) {
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IContact getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
        int pad = size / 10;
        avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        avatar.setPadding(pad, pad, pad, pad);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        IContact contact = items.get(position);
        if (contact == null) {
            avatar.setImageDrawable(null);
            return avatar;
        }
        ShapeDrawable placeholder = new ShapeDrawable(new OvalShape());
        placeholder.getPaint().setColor(PLACEHOLDER_COLOR);
        avatar.setImageDrawable(placeholder);
        UserInfo user = NimUIKit.getUserInfoProvider() == null ? null
                : NimUIKit.getUserInfoProvider().getUserInfo(contact.getContactId());
        if (user != null && !TextUtils.isEmpty(user.getAvatar()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
        }
        return avatar;
    }
}
