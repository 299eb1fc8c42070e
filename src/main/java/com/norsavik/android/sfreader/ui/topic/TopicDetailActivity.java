/*
 * Shows one topic's detail, identified by the "message_id" extra, in a pull-to-refresh list with
 * load-more turned off. Each swipe, including the automatic one after layout, dispatches a
 * TopicDetailAction. Its listener posts the result to the main-thread handler, which hands the
 * whole bean to the adapter. When opened with an unread message view id, the activity also marks
 * that message as read in the background.
 */
package com.norsavik.android.sfreader.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.TopicDetailBean;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;
import com.brarovan.httpsdk.http.face.norsavik.TopicDetailAction;

public class TopicDetailActivity extends BaseBusinessActivity implements RefreshRecyclerView.RefreshListener {
    private String tid;
    private TextView titleTv;
    private Toolbar toolbar;
    private String title;
    private RefreshRecyclerView recyclerView;
    private TopicDetailAdapter topicDetailAdapter;
    /**
     * Created during construction on the main thread, so runnables posted from worker-thread
     * callbacks run on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * message_id becomes the topic id for requests, and message_title the toolbar title.
     */
    public static void start(Context context, String message_id, String message_title) {
        Intent intent = new Intent();
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("message_id", message_id);
        intent.putExtra("message_title", message_title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        Intent mIntent = getIntent();
        // Without an intent, tid and title stay null.
        if (mIntent != null) {
            tid = mIntent.getStringExtra("message_id");
            title = mIntent.getStringExtra("message_title");
        }

        titleTv = (TextView) findViewById(R.id.zqCommonToolbarTitle);
        toolbar = (Toolbar) findViewById(R.id.zqCommonToolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_toolbar_back);
        titleTv.setText(title);

        recyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_view);
        topicDetailAdapter = new TopicDetailAdapter(this);
        recyclerView.setRefreshListener(this);
        // Loading more is disabled because the detail arrives in a single response; onLoadMore
        // does nothing.
        recyclerView.setLoadEnable(false);
        recyclerView.setAdapter(topicDetailAdapter);
        // Starts the first refresh once layout completes, which performs the initial load.
        recyclerView.startSwipeAfterViewCreate();

        // The read-marking result is ignored through an empty listener.
        if (mIntent.hasExtra("NoRead_MsgViewId")) {
            // 将对应的未读消息标记为已读
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(this, mIntent.getStringExtra("NoRead_MsgViewId"), From_tag_enum.MSGNOTICE, new EmptyActionListener()));
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Each swipe reloads the full detail for the same tid.
        ZQThreadDispatcher.dispatch(new TopicDetailAction(this, tid, new TopicListener()));
    }

    @Override
    public void onLoadMore() {

    }

    class TopicListener implements ActionListener {

        @Override
        public void OK(Object data) {
            // The cast happens on the callback thread; only the adapter update runs on the UI
            // thread.
            final TopicDetailBean bean = (TopicDetailBean) data;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    topicDetailAdapter.setData(bean);
                    recyclerView.notifySwipeFinish();
                }
            });
        }

        @Override
        public void ERROR(int errorCode, String errMessage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.notifySwipeFinish();
                }
            });
        }

        @Override
        public void HTTPERROR(int errorHttpCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.notifySwipeFinish();
                }
            });

        }
    }

}
