/*
 * Shows one column of enterprise news as a list and routes row taps to a detail or video screen.
 * Event 14 supplies the launching Intent; its column extras set the toolbar title and start a
 * background query, and QryActionListener hands the result to the mH handler. The shared
 * enterpriseNewsColumns list is changed only on the handler's thread, and then the handler
 * switches between the progress, empty and error views and refreshes NewsAdapter. A tap stores the
 * chosen item and raises pop event 60 for video items or 42 for other items.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.asyncimageview.SmartImageView;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseNewsListByColumnIdAction;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.Date;

import logic.util.Utils;

/**
 * 俱乐部模块 更多资讯页面
 *
 */
public class ZQClubInformationMoreContentView extends FrameLayout {
    public static ZQClubInformationMoreContentView newZQClubInformationMoreContentView(Context context) {
        return new ZQClubInformationMoreContentView(context);
    }

    private ZQClubInformationMoreContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    /**
     * enterpriseNewsColumns backs NewsAdapter; QryActionListener refills it and mH clears it, both
     * on the handler's thread, so the ListView never sees it change between notifications.
     */
    Context mContext;
    ArrayList<NewEnterpriseInfo.NewEnterpriseColumn> enterpriseNewsColumns;
    ListView mListView;
    NewsAdapter mListAdapter;
    View vProgress;
    View ivEmpty;
    View ivError;
    TextView tvWithoutBook;

    private void buildLayoutTree(Context context) {
        View mContentLayout = View.inflate(context, R.layout.enterprise_news_more, null);
        this.addView(mContentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        enterpriseNewsColumns = new ArrayList<>();
        mListAdapter = new NewsAdapter();

        mListView = (ListView) mContentLayout.findViewById(R.id.enterprise_news_more_list);
        mListView.setAdapter(mListAdapter);

        vProgress = mContentLayout.findViewById(R.id.enterprise_news_progress);
        // The progress view stays visible from creation until mH handles 4172 or 4173.
        vProgress.setVisibility(View.VISIBLE);

        ivEmpty = mContentLayout.findViewById(R.id.enterprise_news_empty);
        ivError = mContentLayout.findViewById(R.id.enterprise_news_error);

        tvWithoutBook = (TextView) mContentLayout.findViewById(R.id.enterprise_news_no_book);
        // Only updateCloudUI makes this view visible again.
        tvWithoutBook.setVisibility(View.GONE);
    }

    /**
     * Only event 14 is acted on, and any other event is ignored.
     */
    public void handleEvent(int event, ZQBinder.BinderData bdata) {
        if (14 == event) {
            handleInitData(bdata);
            return;
        }
    }

    /**
     * The payload must be the activity's Intent and must carry extras, since getExtras() is used
     * without a check. A missing "column_id" becomes "", and an empty "column_name" leaves the
     * toolbar with the default title.
     */
    protected void handleInitData(ZQBinder.BinderData bdata) {
        Context context = this.mContext;
        Intent ai = (Intent) bdata.getObject();
        String columnId = ai.getExtras().getString("column_id", "");
        String columnName = ai.getExtras().getString("column_name", "");
        ZQUtils.buildToolBar((AppCompatActivity) context, Util.isNotEmpty(columnName) ? columnName : "企业资讯");
        // The query runs through ZQThreadDispatcher, and its outcome comes back only through
        // QryActionListener.
        ZQThreadDispatcher.dispatch(new QryEnterpriseNewsListByColumnIdAction(context, ActionConstant.phone_number,
                "1", "100", columnId, From_tag_enum.INFORMATION, new QryActionListener()));
    }

    //
    //ui refresh
    //
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int event = message.what;
            // Success: an empty list shows the empty image and hides the error image, and a
            // non-empty list hides both. The adapter is notified in both cases.
            if (4172 == event) {
                vProgress.setVisibility(View.GONE);
                if (enterpriseNewsColumns.size() > 0) {
                    ivEmpty.setVisibility(View.GONE);
                    ivError.setVisibility(View.GONE);
                    mListAdapter.notifyDataSetChanged();
                } else {
                    ivError.setVisibility(View.GONE);
                    mListAdapter.notifyDataSetChanged();
                    ivEmpty.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Failure clears the list before notifying, so rows from an earlier load are not left
            // under the error image.
            if (4173 == event) {
                vProgress.setVisibility(View.GONE);
                enterpriseNewsColumns.clear();
                mListAdapter.notifyDataSetChanged();
                ivEmpty.setVisibility(View.GONE);
                ivError.setVisibility(View.VISIBLE);
                return;
            }

            if (4154 == event) {
                updateCloudUI();
            }
        }
    };

    //
    //http request callback
    //
    private class QryActionListener extends ActionListenerStub {
        @Override
        public void OK(final Object result) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    // A result that is not NewEnterpriseInfo, or that has a null or empty list,
                    // leaves the list empty, so 4172 then shows the empty image.
                    enterpriseNewsColumns.clear();
                    if (result instanceof NewEnterpriseInfo) {
                        NewEnterpriseInfo newsInfo = (NewEnterpriseInfo) result;
                        if (newsInfo.list != null && !newsInfo.list.isEmpty()) {
                            enterpriseNewsColumns.addAll(newsInfo.list);
                        }
                    }
                    mH.sendEmptyMessage(4172);
                }
            });
        }

        /**
         * Both failure callbacks use only sendEmptyMessage, so they may be called from any thread.
         */
        @Override
        public void ERROR(int code, String msg) {
            mH.sendEmptyMessage(4173);
        }

        @Override
        public void HTTPERROR(int code) {
            mH.sendEmptyMessage(4173);
        }
    }

    /**
     * Row views of NewsAdapter
     */
    private static final class ViewHolder {
        SmartImageView ivImage;
        TextView tvTitle;
        TextView tvSource;
        TextView tvTime;
        TextView tvIntroduce;
        ImageView ivMask;
    }

    protected class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The isEmpty check changes nothing: the count is always the list size.
            return enterpriseNewsColumns.isEmpty() ? 0 : enterpriseNewsColumns.size();
        }

        @Override
        public Object getItem(int position) {
            // Null is only possible with an empty list, where getCount is 0 and getView is not
            // asked for any row.
            return enterpriseNewsColumns.isEmpty() ? null : enterpriseNewsColumns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag. Each optional field is therefore set to
         * VISIBLE or GONE on both branches, so a reused row does not keep the previous item's
         * state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (null == convertView) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.information_layout, null);

                mViewHolder.ivImage = (SmartImageView) convertView.findViewById(R.id.information_layout_rlay_cover_iv);
                mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.information_layout_rlay_title_tv);
                mViewHolder.tvSource = (TextView) convertView.findViewById(R.id.information_layout_rlay_type_tv);
                mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.information_layout_rlay_time_tv);
                mViewHolder.ivMask = (ImageView) convertView.findViewById(R.id.information_layout_rlay_cover_iv_mask);
                mViewHolder.tvIntroduce = (TextView) convertView.findViewById(R.id.information_layout_rlay_introduce_tv);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            final NewEnterpriseInfo.NewEnterpriseColumn columnInfo = (NewEnterpriseInfo.NewEnterpriseColumn) getItem(position);
            // The listener is set again on every bind because a recycled row now stands for a
            // different item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNewsDetailPage(columnInfo);
                }
            });

            // bodyForms "2" marks a video item. The same test in gotoNewsDetailPage sends such
            // items to the video player, and the mask shows it on the row.
            if (!TextUtils.isEmpty(columnInfo.bodyForms) && columnInfo.bodyForms.equals("2")) {// 视频
                mViewHolder.ivMask.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.ivMask.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(columnInfo.title)) {
                mViewHolder.tvTitle.setText("空标题");
            } else {
                mViewHolder.tvTitle.setText(columnInfo.title);
            }

            if (TextUtils.isEmpty(columnInfo.source)) {
                mViewHolder.tvSource.setVisibility(View.GONE);
            } else {
                mViewHolder.tvSource.setVisibility(View.VISIBLE);
                mViewHolder.tvSource.setText("来源: " + columnInfo.source);
            }

            // The default cover is set before any URL load so a recycled row does not keep the
            // previous item's picture while the new one loads.
            Bitmap mCover = ZQUtils.getDefaultBookCover();
            mViewHolder.ivImage.setImageBitmap(mCover);

            if (TextUtils.isEmpty(columnInfo.publicTime)) {
                mViewHolder.tvTime.setText("00:00:00");
            } else {
                // publicTime is parsed to a Date and its milliseconds go to
                // Utils.getTimeByDuration, which supplies the displayed text.
                Date createDate = Utils.getStringtoDate(columnInfo.publicTime);
                long createTime = createDate.getTime();
                mViewHolder.tvTime.setText(Utils.getTimeByDuration(createTime));
            }

            if (TextUtils.isEmpty(columnInfo.shortDesc)) {
                mViewHolder.tvIntroduce.setVisibility(View.GONE);
            } else {
                mViewHolder.tvIntroduce.setVisibility(View.VISIBLE);
                mViewHolder.tvIntroduce.setText(columnInfo.shortDesc);
            }

            if (!TextUtils.isEmpty(columnInfo.picUrl)) {
                mViewHolder.ivImage.setVisibility(View.VISIBLE);
                // Only the path segment is rewritten, e.g. ".../fileDown.do?id=5" is loaded as
                // ".../downFile.do?id=5".
                mViewHolder.ivImage.setImageUrl(columnInfo.picUrl.replace("fileDown.do", "downFile.do"));
            }
            return convertView;
        }
    }

    /**
     * The item is stored through ZQUtils before the pop event is raised. The activity turns event
     * 60 (the item's video) into VideoPlayActivity and event 42 (newsId as a string) into the
     * detail screen's "message_id".
     */
    void gotoNewsDetailPage(NewEnterpriseInfo.NewEnterpriseColumn newsInfo) {
        ZQUtils.setClubEnterpriseColumnInfo(newsInfo);
        if ("2".equals(newsInfo.bodyForms)) {//video
            ZQBinder.dispatchPopEvent(mContext, 60, new ZQBinder.BinderData().setObject(newsInfo.video), 0L);
        } else {
            ZQBinder.dispatchPopEvent(mContext, 42, new ZQBinder.BinderData().setString(newsInfo.newsId + ""), 0L);
        }
    }

    /**
     * Event 4154 lands here: the progress view is hidden and tvWithoutBook appears only when the
     * list is empty.
     */
    protected void updateCloudUI() {
        vProgress.setVisibility(View.GONE);
        tvWithoutBook.setVisibility(enterpriseNewsColumns.size() > 0 ? View.GONE : View.VISIBLE);
        mListAdapter.notifyDataSetChanged();
    }
}
