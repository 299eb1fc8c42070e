/*
 * Shows the contacts page as a plain ListView of friend display names. mAccounts and the adapter
 * are refilled together in the same order on every onResume, so a row's position also indexes its
 * account. A tap opens a one-to-one chat with that account.
 */
package com.norsavik.android.sfreader.ui.nim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab's contacts page: the user's friends by display name; a tap opens the chat with
 * that friend.
 */
public class NimContractFragment extends Fragment {

    /**
     * mAccounts runs parallel to the adapter rows: row i shows the display name of
     * mAccounts.get(i).
     */
    private final List<String> mAccounts = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    public static NimContractFragment newInstance() {
        return new NimContractFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // The adapter gets its own empty list, so refresh() fills it through add() and never
        // shares mAccounts.
        mAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mAccounts and is valid only because refresh() adds accounts
                // and names in the same order.
                NimUIKit.startP2PSession(view.getContext(), mAccounts.get(position));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing in onResume picks up friends added or removed while another screen was in
        // front.
        refresh();
    }

    private void refresh() {
        // Both lists are cleared before refilling, so repeated resumes never duplicate rows or let
        // them drift apart.
        mAccounts.clear();
        mAccounts.addAll(FriendDataCache.getInstance().getMyFriendAccounts());
        mAdapter.clear();
        for (String account : mAccounts) {
            mAdapter.add(NimUserInfoCache.getInstance().getUserDisplayName(account));
        }
        mAdapter.notifyDataSetChanged();
    }
}
