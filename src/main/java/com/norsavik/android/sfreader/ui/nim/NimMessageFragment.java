/*
 * Shows the messages page: among the user's friends, only those whose one-to-one session holds
 * messages, listed by display name. On every onResume, refresh() queries each friend's message
 * list and adds the account to mSessionIds and the name to the adapter together, so a row position
 * also indexes its account. A tap opens that one-to-one session. Chats with accounts that are not
 * friends never appear here.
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab's messages page: the one-to-one sessions that hold messages, by the peer's display
 * name; a tap opens that session.
 */
public class NimMessageFragment extends Fragment {

    /**
     * mSessionIds runs parallel to the adapter rows, and both are filled only in refresh().
     */
    private final List<String> mSessionIds = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    public static NimMessageFragment newInstance() {
        return new NimMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mSessionIds and stays aligned because refresh() adds to both
                // lists in the same order.
                NimUIKit.startP2PSession(view.getContext(), mSessionIds.get(position));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing in onResume shows sessions that gained messages while another screen was in
        // front.
        refresh();
    }

    private void refresh() {
        // Both lists are cleared first, so a refresh rebuilds the page instead of adding to it.
        mSessionIds.clear();
        mAdapter.clear();
        MsgService msgService = NIMClient.getService(MsgService.class);
        for (String account : FriendDataCache.getInstance().getMyFriendAccounts()) {
            // This runs one query per friend on the main thread, so its cost grows with the size
            // of the friend list.
            List<IMMessage> messages = msgService.queryMessageList(account, SessionTypeEnum.P2P);
            // A friend with a null or empty message list is skipped in both lists, so the row
            // positions stay aligned with mSessionIds.
            if (messages != null && !messages.isEmpty()) {
                mSessionIds.add(account);
                mAdapter.add(NimUserInfoCache.getInstance().getUserDisplayName(account));
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
