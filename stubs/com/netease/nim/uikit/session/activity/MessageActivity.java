// Stand-in for the NIM UI kit (the kit's P2P and team message screens): the messages of one session, each attachment shown by its registered row, and a text field to send a text.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/** Lists the session's messages held by the SDK, oldest first; the send button sends the field's text unless it is blank. */
public class MessageActivity extends Activity {

    public static final String EXTRA_SESSION_ID = "account";
    public static final String EXTRA_SESSION_TYPE = "type";

    public static void start(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SESSION_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final List<IMMessage> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private String sessionId;
    private SessionTypeEnum type;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        type = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        if (type == null) {
            type = SessionTypeEnum.P2P;
        }
        setTitle(sessionId);
        ListView list = new ListView(this);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        input = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The list is reloaded only here, on resume and after a successful send, since nothing is
     * observed; the kit's message screens also take in new messages as they arrive.
     */
    private void refresh() {
        messages.clear();
        messages.addAll(NIMClient.getService(MsgService.class).queryMessageList(sessionId, type));
        adapter.notifyDataSetChanged();
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, type, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                input.setText("");
                refresh();
            }

            // A failed send is dropped here without a word and the text stays in the field; the
            // kit's screens show the message as failed, with a way to resend it.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IMMessage message = messages.get(position);
            Class<? extends MsgViewHolderBase> holderClass = NimUIKit.getMsgItemViewHolder(message.getAttachment());
            if (holderClass != null) {
                MsgViewHolderBase holder = convertView == null ? null : (MsgViewHolderBase) convertView.getTag();
                View view = convertView;
                if (holder == null || holder.getClass() != holderClass) {
                    try {
                        holder = holderClass.newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new IllegalStateException("cannot make " + holderClass.getName(), e);
                    }
                    view = holder.getView(MessageActivity.this, parent);
                    view.setTag(holder);
                }
                holder.refresh(message);
                return view;
            }
            // No row registered: a text message's text, else the attachment's JSON, as plain text.
            TextView text = new TextView(MessageActivity.this);
            text.setTag(null);
            text.setText(message.getAttachment() == null ? message.getContent() : message.getAttachment().toJson(false));
            return text;
        }
    }
}
