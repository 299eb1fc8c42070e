/*
 * Lists topics page by page in a pull-to-refresh RecyclerView. A swipe resets currentPage to 1 and
 * a load-more advances it. Either one dispatches a TopicListAction and keeps it in
 * topicListAction, so the listener can read the total page count from it. TopicListListener posts
 * results to the UI handler, replacing the adapter data for page 1 and appending otherwise. It
 * then uses totalPage to decide whether loading more stays enabled.
 */
package com.norsavik.android.sfreader.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.brarovan.httpsdk.bean.TopicInfo;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.TopicListAction;

import java.util.List;

public class TopicActivity extends BaseBusinessActivity implements RefreshRecyclerView.RefreshListener {
    private TextView titleTv;
    private Toolbar toolbar;
    private RefreshRecyclerView refreshView;
    private TopicAdapter topicAdapter;
    private TopicListAction topicListAction;
    private int currentPage = 1;
    private int totalPage = 0;

    /**
     * The name is passed as the "title" extra and shown in the toolbar.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent();
        intent.setClass(context, TopicActivity.class);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        titleTv = (TextView) findViewById(R.id.zqCommonToolbarTitle);
        toolbar = (Toolbar) findViewById(R.id.zqCommonToolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_toolbar_back);
        // Uses the generic topic string only when there is no intent; otherwise the "title" extra
        // is shown.
        titleTv.setText(getIntent() == null ? getString(R.string.topic) : getIntent().getStringExtra("title"));

        refreshView = (RefreshRecyclerView) findViewById(R.id.refresh_view);
        topicAdapter = new TopicAdapter(this);
        refreshView.setRefreshListener(this);
        refreshView.setAdapter(topicAdapter);
        // Triggers the first onSwipeRefresh once the view is laid out, which loads page 1.
        refreshView.startSwipeAfterViewCreate();
        refreshView.setLoadEnable(true);
    }

    @Override
    public void onSwipeRefresh() {
        currentPage = 1;
        topicListAction = new TopicListAction(this, currentPage, new TopicListListener());
        ZQThreadDispatcher.dispatch(topicListAction);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so the listener treats the response as an appended page; an
        // HTTP error steps it back.
        currentPage++;
        topicListAction = new TopicListAction(this, currentPage, new TopicListListener());
        ZQThreadDispatcher.dispatch(topicListAction);
    }

    private class TopicListListener implements ActionListener {

        @Override
        public void OK(final Object data) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<TopicInfo> list = (List<TopicInfo>) data;
                    // Page 1 replaces the list and later pages append. Loading stays enabled while
                    // totalPage exceeds currentPage: with totalPage 3 it stays on after page 2 and
                    // turns off after page 3.
                    if (currentPage == 1) {
                        topicAdapter.setData(list);
                        totalPage = topicListAction.getTotalPage();
                        refreshView.notifySwipeFinish();
                        refreshView.setLoadEnable(totalPage > currentPage);
                    } else {
                        topicAdapter.addData(list);
                        totalPage = topicListAction.getTotalPage();
                        refreshView.notifyLoadMoreFinish(totalPage > currentPage);
                    }
                }
            });
        }

        @Override
        public void ERROR(int errorCode, String errMessage) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshView.notifySwipeFinish();
                    refreshView.notifyLoadMoreFinish(false);
                }
            });
        }

        @Override
        public void HTTPERROR(int errorHttpCode) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Steps the page counter back so the next load-more requests the same page
                    // again. For example, a failed page 3 leaves currentPage at 2, and the retry
                    // asks for page 3.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    refreshView.notifySwipeFinish();
                    // Passes true so load-more stays available for that retry.
                    refreshView.notifyLoadMoreFinish(true);
                }
            });
        }
    }

}
