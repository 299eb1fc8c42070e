/*
 * Sends a shared book or note to one friend. Each start overload packs the item's fields into
 * intent extras under the ZQCustomAttachment keys. onCreate lists the friends by display name. A
 * tap calls share(), which rebuilds a ZQCustomAttachment from the extras, sends it as a one-to-one
 * custom message and, when typed text is present, sends that text as a second message; then the
 * screen closes. Extras that a start overload did not set arrive as null in the attachment.
 */
package com.norsavik.android.sfreader.ui.nim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.norsavik.android.sfreader.ui.nim.custom.ZQCustomAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a book or a note into a chat: lists the user's friends, and a tap sends the shared item
 * to that friend as a ZQCustomAttachment message, then closes. The extras use the attachment's
 * JSON keys (the same ones NimSearchResultActivity reads), so this intent can also be handed on
 * as a share intent. EXTRA_MESSAGE holds the text typed in the share popup; when not empty it
 * follows the item as a text message.
 */
public class NimShareActivity extends Activity {

    /**
     * Extra that holds the free text from the share popup; share() sends it only when it is not
     * empty.
     */
    public static final String EXTRA_MESSAGE = "share_message";

    /**
     * Friend accounts in the same order as the list rows, filled once in onCreate and not
     * refreshed later.
     */
    private final List<String> mAccounts = new ArrayList<String>();

    /**
     * Note share: the note and the excerpt (contentMsg) go with the chapter and position to open
     * the reader at the note.
     */
    public static void start(Context context, String id, String name, String url, String note, String contentMsg,
            String chapterId, String position, String message) {
        // This overload sets no book type, so share() passes a null book type to the attachment.
        Intent intent = new Intent(context, NimShareActivity.class);
        intent.putExtra(ZQCustomAttachment.KEY_BOOK_ID, id);
        intent.putExtra(ZQCustomAttachment.KEY_NAME, name);
        intent.putExtra(ZQCustomAttachment.KEY_URL, url);
        intent.putExtra(ZQCustomAttachment.KEY_NOTE, note);
        intent.putExtra(ZQCustomAttachment.KEY_CONTENT_MSG, contentMsg);
        intent.putExtra(ZQCustomAttachment.KEY_CHAPTER_ID, chapterId);
        intent.putExtra(ZQCustomAttachment.KEY_POSITION, position);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Book share (book, news, document ...), bookType as the share popup was given it.
     */
    public static void start(Context context, String bookType, String id, String name, String url, String message) {
        // This overload sets no note, excerpt, chapter or position, so share() leaves those
        // attachment fields null.
        Intent intent = new Intent(context, NimShareActivity.class);
        intent.putExtra(ZQCustomAttachment.KEY_BOOK_TYPE, bookType);
        intent.putExtra(ZQCustomAttachment.KEY_BOOK_ID, id);
        intent.putExtra(ZQCustomAttachment.KEY_NAME, name);
        intent.putExtra(ZQCustomAttachment.KEY_URL, url);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        // Accounts and display names are added in the same order, so row i belongs to
        // mAccounts.get(i).
        mAccounts.addAll(FriendDataCache.getInstance().getMyFriendAccounts());
        for (String account : mAccounts) {
            adapter.add(NimUserInfoCache.getInstance().getUserDisplayName(account));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // share() sends at most two messages and then the screen closes; a send failure is
                // not reported to the user.
                share(mAccounts.get(position));
                finish();
            }
        });
        setContentView(listView);
    }

    private void share(String account) {
        // Every field is read from the launch intent, so the attachment contains exactly what the
        // chosen start overload put into it.
        Intent intent = getIntent();
        ZQCustomAttachment attachment = new ZQCustomAttachment();
        attachment.setBookId(intent.getStringExtra(ZQCustomAttachment.KEY_BOOK_ID));
        attachment.setBookType(intent.getStringExtra(ZQCustomAttachment.KEY_BOOK_TYPE));
        attachment.setName(intent.getStringExtra(ZQCustomAttachment.KEY_NAME));
        attachment.setBookCoverUrl(intent.getStringExtra(ZQCustomAttachment.KEY_URL));
        attachment.setNote(intent.getStringExtra(ZQCustomAttachment.KEY_NOTE));
        attachment.setContentMsg(intent.getStringExtra(ZQCustomAttachment.KEY_CONTENT_MSG));
        attachment.setChapterId(intent.getStringExtra(ZQCustomAttachment.KEY_CHAPTER_ID));
        attachment.setPosition(intent.getStringExtra(ZQCustomAttachment.KEY_POSITION));
        // The attachment is addressed to the tapped friend as a one-to-one custom message.
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The attachment is sent first and the typed text afterwards, so the text follows the
        // shared item.
        String text = intent.getStringExtra(EXTRA_MESSAGE);
        // A null or empty text sends nothing more, so only the attachment goes out.
        if (!TextUtils.isEmpty(text)) {
            NIMClient.getService(MsgService.class).sendMessage(
                    MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text), false);
        }
    }
}
