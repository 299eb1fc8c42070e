// Stand-in for the NIM UI kit (com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity): the contact selector screen, over the contact provider.
package com.netease.nim.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.norsavik.android.sfreader.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Lists the contact provider's friends sorted by the pinyin of their names. In multi mode a tap
 * picks or unpicks a contact and OK returns the picked accounts; in single mode a tap returns that
 * account. The accounts come back as an ArrayList<String> extra RESULT_DATA with RESULT_OK. A
 * search bar in the layout (a SearchBar) gets the option and the picked set.
 */
public class ContactSelectActivity extends Activity {

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_SELECTS = "EXTRA_SELECTS";
    public static final String RESULT_DATA = "RESULT_DATA";

    /** What the selector allows. */
    public static class Option implements Serializable {
        public boolean multi = true;
        public int minSelectNum = 1;
        public String minSelectedTip;
        public int maxSelectNum = 2000;
        public String maxSelectedTip;
        public boolean showContactSelectArea = true;
        /** Accounts picked from the start; may be null. */
        public ArrayList<String> alreadySelectedAccounts;
        public boolean allowSelectEmpty = false;
        /** The team the picked accounts are for; null when creating one. */
        public String teamId;
    }

    /** The search bar the layout holds. */
    public interface SearchBar {
        void setOption(Option option);

        void setSelects(HashSet<String> selects);

        boolean isSearch();

        void closeSearch();
    }

    /** Opens the selector for a result; selects (may be null) are the accounts picked already. */
    public static void startActivityForResult(Context context, Option option, HashSet<String> selects, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        if (selects != null) {
            intent.putExtra(EXTRA_SELECTS, selects);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private Option option;
    private HashSet<String> selects;
    private final List<IContact> contacts = new ArrayList<>();
    private ListView listView;
    private Button okButton;
    private GridView avatarGrid;
    private ContactSelectAvatarAdapter avatarAdapter;
    private SearchBar searchBar;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contact_select);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) {
            option = new Option();
        }
        HashSet<String> given = (HashSet<String>) getIntent().getSerializableExtra(EXTRA_SELECTS);
        selects = given != null ? given : new HashSet<String>();
        if (option.alreadySelectedAccounts != null) {
            selects.addAll(option.alreadySelectedAccounts);
        }

        View search = findViewById(R.id.contact_search_view);
        if (search instanceof SearchBar) {
            searchBar = (SearchBar) search;
            searchBar.setOption(option);
            searchBar.setSelects(selects);
        }

        loadContacts();
        listView = (ListView) findViewById(R.id.contact_list_view);
        List<String> names = new ArrayList<>();
        for (IContact c : contacts) {
            names.add(c.getDisplayName());
        }
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, option.multi
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onContactClick(position);
            }
        });

        okButton = (Button) findViewById(R.id.btnSelect);
        avatarGrid = (GridView) findViewById(R.id.contact_select_area_grid);
        avatarAdapter = new ContactSelectAvatarAdapter(this);
        avatarGrid.setAdapter(avatarAdapter);
        avatarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IContact removed = avatarAdapter.remove(position);
                if (removed != null) {
                    selects.remove(removed.getContactId());
                    refreshSelection();
                }
            }
        });
        findViewById(R.id.rlCtrl).setVisibility(option.multi ? View.VISIBLE : View.GONE);
        findViewById(R.id.contact_select_area).setVisibility(option.showContactSelectArea ? View.VISIBLE : View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        // Picked accounts that are not among the friends show too when their profile is known.
        HashSet<String> shown = new HashSet<>();
        for (IContact c : contacts) {
            if (selects.contains(c.getContactId())) {
                avatarAdapter.addContact(c);
                shown.add(c.getContactId());
            }
        }
        for (String account : selects) {
            UserInfo user = shown.contains(account) || NimUIKit.getUserInfoProvider() == null ? null
                    : NimUIKit.getUserInfoProvider().getUserInfo(account);
            if (user != null) {
                avatarAdapter.addContact(ContactHelper.makeContactFromUserInfo(user));
            }
        }
        refreshSelection();
    }

    private void loadContacts() {
        List<UserInfo> friends = NimUIKit.getContactProvider() == null ? null
                : NimUIKit.getContactProvider().getUserInfoOfMyFriends();
        if (friends != null) {
            for (UserInfo user : friends) {
                contacts.add(ContactHelper.makeContactFromUserInfo(user));
            }
        }
        Collections.sort(contacts, new Comparator<IContact>() {
            @Override
            public int compare(IContact a, IContact b) {
                return PinYin.getPinYin(a.getDisplayName()).compareTo(PinYin.getPinYin(b.getDisplayName()));
            }
        });
    }

    private void onContactClick(int position) {
        IContact contact = contacts.get(position);
        if (!option.multi) {
            ArrayList<String> one = new ArrayList<>();
            one.add(contact.getContactId());
            finishWith(one);
            return;
        }
        if (selects.contains(contact.getContactId())) {
            selects.remove(contact.getContactId());
            avatarAdapter.removeContact(contact);
        } else if (avatarAdapter.getSelectedContacts().size() >= option.maxSelectNum) {
            if (!TextUtils.isEmpty(option.maxSelectedTip)) {
                Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
            }
        } else {
            selects.add(contact.getContactId());
            avatarAdapter.addContact(contact);
        }
        refreshSelection();
    }

    private void refreshSelection() {
        for (int i = 0; i < contacts.size(); i++) {
            listView.setItemChecked(i, selects.contains(contacts.get(i).getContactId()));
        }
        int picked = avatarAdapter.getSelectedContacts().size();
        okButton.setText(getString(android.R.string.ok) + " (" + picked + ")");
        okButton.setEnabled(option.allowSelectEmpty || picked > 0);
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = avatarGrid.getLayoutParams();
        lp.width = avatarAdapter.getCount() * cell;
        lp.height = cell;
        avatarGrid.setLayoutParams(lp);
        avatarGrid.setNumColumns(avatarAdapter.getCount());
        avatarAdapter.notifyDataSetChanged();
    }

    private void onOk() {
        List<IContact> picked = avatarAdapter.getSelectedContacts();
        if (!option.allowSelectEmpty) {
            if (picked.size() < option.minSelectNum) {
                if (!TextUtils.isEmpty(option.minSelectedTip)) {
                    Toast.makeText(this, option.minSelectedTip, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (picked.size() > option.maxSelectNum) {
                if (!TextUtils.isEmpty(option.maxSelectedTip)) {
                    Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        ArrayList<String> accounts = new ArrayList<>();
        for (IContact c : picked) {
            accounts.add(c.getContactId());
        }
        finishWith(accounts);
    }

    private void finishWith(ArrayList<String> accounts) {
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_DATA, accounts);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (searchBar != null && searchBar.isSearch()) {
            searchBar.closeSearch();
            return;
        }
        super.onBackPressed();
    }
}
