/*
 * Shows one chat user's profile. start() builds the intent with the account extra. onCreate reads
 * the account, fills the name, account and avatar views from NimUserInfoCache, and wires the chat
 * button to open a one-to-one session with that account. An intent with no account closes the
 * screen at once.
 */
package com.norsavik.android.sfreader.nim.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.nim.session.ZQNimSessionHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A chat user's profile: avatar, name and account, and a button that opens a chat with them. */
public class ZQNimUserProfileActivity extends BaseBusinessActivity {

    private static final String EXTRA_ACCOUNT = "account";

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ZQNimUserProfileActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account is final so the click listener below can capture it.
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // finish() plus return skips setContentView and every view lookup, so a null or empty
        // account never reaches the cache or the views.
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }
        setContentView(R.layout.zq_nim_user_profile);
        TextView name = (TextView) findViewById(R.id.nim_profile_name);
        TextView accountView = (TextView) findViewById(R.id.nim_profile_account);
        ImageView avatar = (ImageView) findViewById(R.id.nim_profile_avatar);
        accountView.setText(account);
        // If the user is not in the local cache, getUserInfo gives null; the name then falls back
        // to the account and the avatar keeps the layout default.
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
        if (user != null) {
            // An empty cached name also falls back to the account, so the name view is never left
            // blank.
            name.setText(TextUtils.isEmpty(user.getName()) ? account : user.getName());
            if (!TextUtils.isEmpty(user.getAvatar())) {
                ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
            }
        } else {
            name.setText(account);
        }
        findViewById(R.id.nim_profile_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQNimSessionHelper.startP2PSession(ZQNimUserProfileActivity.this, account);
            }
        });
    }
}
