/*
 * Lists the user's tasks with start and end times and opens a task's page in WebActivity. onCreate
 * sends one list request, and loadJsonData parses each response, appending entries to
 * mUserTaskData and overwriting the page counters. Load-more sends further requests only while the
 * current page is below the total and the network is available. Results reach the UI through
 * mH.post, and the list view's own handler receives the codes 7, 8 and 9 after a load, when no
 * load is made, and on failure. Tapping a row's action fetches that task's URL and then launches
 * WebActivity with it.
 */
package com.norsavik.android.sfreader.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.activity.WebActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;
import com.quavivex.android.sfreader.util.DateCompareUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.brarovan.httpsdk.bean.ZQUserTaskInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.ZQGetUserTaskInfoAction;
import com.brarovan.httpsdk.http.face.ZQGetUserTaskListAction;

import java.util.ArrayList;

import logic.action.AddViewPointAction;
import logic.util.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZQUserTaskActivity extends ToolBarActivity {
    ZQBaseLoadMoreListView mListView;
    ZQUserTaskListAdapter mUserTaskListAdapter;
    /**
     * Page counters overwritten from every response's "page" object; onLoadMore compares them to
     * decide whether to request more.
     */
    int mTotalUserTaskPage = 1;
    int mCurrentUserTaskPage = 1;
    ArrayList<ZQUserTaskInfo> mUserTaskData = new ArrayList<>();
    /**
     * Captured once in initView as "yyyy-MM-dd HH:mm"; getView compares end times against it, so
     * expiry reflects when the screen was opened.
     */
    private String mNowDateTime ;
    public static void start(Context context, String title){
        Intent intent = new Intent();
        intent.setClass(context,ZQUserTaskActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_user_task_layout);
        initView();
        dispatchQueryIfNeeded();
    }

    private void initView() {
        initToolBar(R.string.zq_user_task_title);
        mNowDateTime = TimeUtil.getNowDateTime("yyyy-MM-dd HH:mm");
        mUserTaskListAdapter = new ZQUserTaskListAdapter();
        mListView = (ZQBaseLoadMoreListView) findViewById(R.id.zqUserTaskListView);
        mListView.setAdapter(mUserTaskListAdapter);
        mListView.setListViewCallback(new ZQBaseLoadMoreListView.ZQBaseLoadMoreListViewCallback() {
            @Override
            public void onLoadMore() {
                // More is requested only while pages remain and the network is up; the counter is
                // bumped before the request and then replaced by the server's value in
                // loadJsonData.
                if (mTotalUserTaskPage > mCurrentUserTaskPage
                        && NetWorkUtil.isNetAvailable(ZQUserTaskActivity.this)) {
                    mCurrentUserTaskPage ++;
                    ActionListenerStub listener = new ActionListenerStub() {
                        @Override
                        public void OK(final Object obj) {
                            final JSONObject bean = (JSONObject)obj;
                            if (bean != null) {
                                mH.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadJsonData(bean);
                                    }
                                });
                            }
                        }
                    };
                    // Passes the number of items already loaded and 10; e.g. with 20 rows loaded
                    // the call receives 20 and 10.
                    ZQThreadDispatcher.dispatch(new ZQGetUserTaskListAction(ZQUserTaskActivity.this, mUserTaskData.size(), 10,listener));
                } else {
                    // Sends code 8 to the list view's handler when no further request is made.
                    mListView.getHandler().sendEmptyMessage(8);
                }
            }
        });
    }

    protected void dispatchQueryIfNeeded() {
        // The first request passes 1 and 1000; both failure callbacks send code 9 straight to the
        // list view's handler.
        ZQThreadDispatcher.dispatch(new ZQGetUserTaskListAction(ZQUserTaskActivity.this,  1, 1000,new ActionListenerStub() {
            @Override
            public void OK(final Object obj) {
                final JSONObject bean = (JSONObject)obj;
                if (bean != null) {
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            loadJsonData(bean);
                        }
                    });
                }
            }

            @Override
            public void ERROR(int errorCode, String exception) {
                mListView.getHandler().sendEmptyMessage(9);

            }

            @Override
            public void HTTPERROR(int httpCode) {
                mListView.getHandler().sendEmptyMessage(9);
            }
        }));

    }

    protected Handler mH = new Handler();

    /**
     * Expects a "page" object with "page" and "totalPage" and a "list" array of items with id,
     * name, beginTime and endTime. Entries are appended, never replaced. A JSONException stops
     * parsing at that point: entries already added stay, and the notify and code 7 are skipped.
     */
    protected void loadJsonData(JSONObject bean) {
        try {
            JSONObject page = bean.getJSONObject("page");
            mCurrentUserTaskPage = page.getInt("page");
            mTotalUserTaskPage = page.getInt("totalPage");
            JSONArray jsonArray = bean.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i ++){
                JSONObject jsonObject  = jsonArray.getJSONObject(i);
                ZQUserTaskInfo taskInfo = new ZQUserTaskInfo();
                taskInfo.id = jsonObject.getString("id");
                taskInfo.name = jsonObject.getString("name");
                taskInfo.startTime = jsonObject.getString("beginTime");
                taskInfo.endTime = jsonObject.getString("endTime");
                mUserTaskData.add(taskInfo);
            }

            if (!mUserTaskData.isEmpty()) {
                mUserTaskListAdapter.notifyDataSetChanged();
            } else {
                // With no entries at all, the empty view is shown after a 100 ms delay.
                mH.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.zqUserTaskEmptyView).setVisibility(View.VISIBLE);
                    }
                }, 100l);

            }

            mListView.getHandler().sendEmptyMessage(7);
        } catch (JSONException e) {

        }

    }

    /**
     * Reads mUserTaskData directly and uses the position as the item id.
     */
    protected class ZQUserTaskListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUserTaskData.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserTaskData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            ZQListViewHolder viewHolder;
            // Rows are recycled through a view holder kept in the view's tag, so every visibility,
            // enabled state and colour is set again on each bind.
            if (convertView == null) {
                viewHolder = new ZQListViewHolder();
                result = View.inflate(ZQUserTaskActivity.this, R.layout.zq_user_task_list_item, null);
                viewHolder.tvName = (TextView) result.findViewById(R.id.zqUserTaskName);
                viewHolder.tvStartTime = (TextView) result.findViewById(R.id.zqUserTaskStartTime);
                viewHolder.tvEndTime = (TextView) result.findViewById(R.id.zqUserTaskEndTime);
                viewHolder.tvAction = (TextView) result.findViewById(R.id.zqUserTaskAction);
                viewHolder.tvTag = result.findViewById(R.id.zqUserTaskEndImage);
                result.setTag(viewHolder);
            } else {
                result = convertView;
                viewHolder = (ZQListViewHolder) result.getTag();
            }
            final ZQUserTaskInfo info = mUserTaskData.get(position);

            viewHolder.tvName.setText(info.name);
            // Start time is hidden, keeping its space, when it is null, empty or the literal text
            // "null".
            if (info.startTime == null || info.startTime.isEmpty() || info.startTime.compareToIgnoreCase("null") == 0) {
                viewHolder.tvStartTime.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tvStartTime.setVisibility(View.VISIBLE);
                viewHolder.tvStartTime.setText("开始时间: " + info.startTime);
            }

            // Resets the ended markers before checking the end time, because a recycled row may
            // still show them.
            viewHolder.tvTag.setVisibility(View.GONE);
            viewHolder.tvAction.setEnabled(true);
            viewHolder.tvAction.setTextColor(Color.WHITE);
            if (info.endTime == null || info.endTime.isEmpty() || info.endTime.compareToIgnoreCase("null") == 0) {
                viewHolder.tvEndTime.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tvEndTime.setVisibility(View.VISIBLE);
                // A date-only value of 10 characters or fewer gets " 24:00" appended. The change
                // is written into the list entry, so later binds see more than 10 characters and
                // do not append it twice.
                if (info.endTime.trim().length() <= 10) {//则规整为"yyyy-mm-dd 24:00"
                    info.endTime +=" 24:00";
                }
                // A positive result from comparing the screen's open time with the end time marks
                // the row as ended: the tag shows, and the action is disabled and drawn grey.
                if (DateCompareUtil.compare(mNowDateTime, info.endTime, "yyyy-MM-dd HH:mm") > 0) {
                    viewHolder.tvTag.setVisibility(View.VISIBLE);
                    viewHolder.tvAction.setEnabled(false);
                    viewHolder.tvAction.setTextColor(0xFFCBCBCB);
                }
                viewHolder.tvEndTime.setText("结束时间: " + info.endTime);
            }
            viewHolder.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a view-point event named with the task id before the task info is
                    // fetched.
                    AddViewPointAction.start("userProfileTaskOpen_" + info.id);
                    gotoTaskInfoActivity(info.id, info.name);
                }
            });
            return result;
        }

        private final class ZQListViewHolder {
            TextView tvName;
            TextView tvStartTime;
            TextView tvEndTime;
            TextView tvAction;
            public View tvTag;
        }
    }

    /**
     * Fetches the task's info and opens its "url" in WebActivity, titled with the task name. A
     * null response does nothing, and a missing "url" shows the toast "问卷信息错误" instead.
     */
    private void  gotoTaskInfoActivity(String taskId, final String name){
        ZQThreadDispatcher.dispatch(new ZQGetUserTaskInfoAction(this, taskId, new ActionListenerStub() {
            @Override
            public void OK(final Object obj) {
                final JSONObject bean = (JSONObject)obj;
                if (bean == null) {
                    return;
                }
                mH.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String url = bean.getString("url");
                            Intent intent = new Intent();
                            intent.setClass(ZQUserTaskActivity.this, WebActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("title",name);
                            startActivity(intent);
                        } catch (JSONException e) {
                            Toast.makeText(ZQUserTaskActivity.this, "问卷信息错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }));
    }
}
