/*
 * Shows a paged, pull-to-load list of books for one column. Event 14 reads the column id, sort id
 * and name from the launch Intent, builds the toolbar and starts the swipe. Each request asks for
 * page mCurrentRecommendMorePage in pages of 30, and replies are appended to
 * mRecommendMoreBookList on the handler. Load-more goes on only while the last reply had more than
 * 29 books. A failure rolls the page back and shows a toast. A self-repeating handler message
 * shows the go-top button once the list has scrolled far enough, until event 2 cancels it.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.StarRankView;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQCityRecommendMoreInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryBookShelfWithColumnOrTypeAction;

import java.util.ArrayList;

import logic.action.AddViewPointAction;

public class ZQCityRecommendMoreContentView extends FrameLayout implements RefreshRecyclerView.RefreshListener {
	Context mContext;

	private int mColumnId;
	private int mFirstSortId;
	private String mColumnName;
	
	/**
	 * Holds the size of the last page received, not a running total. The start value of 1 blocks
	 * load-more until a full page arrives.
	 */
	private int mTotalRecommendMoreCount = 1;
	/**
	 * A 1-based page number, read when each request is built.
	 */
	private int mCurrentRecommendMorePage = 1;
	ArrayList<ZQBookInfo> mRecommendMoreBookList = new ArrayList<ZQBookInfo>();
	ZQCityRecommendMoreRecyclerViewDataAdapter mRecommendMoreRecyclerDataAdapter;
	RefreshRecyclerView mRefreshRecylerView;

	protected Handler mH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The button shows once the last visible position is 5 or more.
				if (5 <= mRefreshRecylerView.getLastPosition()) {
					findViewById(R.id.zqListViewGoTop).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
				}

				// Re-posting itself makes this a check every 5 seconds. It starts in
				// buildLayoutTree and stops only when handleUninitData removes message 0.
				sendEmptyMessageDelayed(0, 5000);
				break;
			default:
				break;
            }
        }
    };

    //http request
    protected class MActionListener2 extends ActionListenerStub {
        @Override
        public void OK(Object result) {
            final ZQCityRecommendMoreInfo moreInfo = (ZQCityRecommendMoreInfo) result;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    // A full page of 30 passes the >29 test and allows another load-more; a page
                    // of 12 ends it. Replies are appended, never replace the list.
                    mTotalRecommendMoreCount = moreInfo.bookinfos.size();
                    mRecommendMoreBookList.addAll(moreInfo.bookinfos);
                    mRefreshRecylerView.notifyLoadMoreFinish(mTotalRecommendMoreCount > 29);
                    mRefreshRecylerView.notifySwipeFinish();
                }

            });
        }

        @Override
        public void ERROR(int errorCode, String errorMsg) {
            ToastUserOfNetworkError();
        }

        @Override
        public void HTTPERROR(int responseCode) {
            ToastUserOfNetworkError();
        }
    }

    private ZQCityRecommendMoreContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    public static ZQCityRecommendMoreContentView newZQCityRecommendMoreContentView(Context context) {
        return new ZQCityRecommendMoreContentView(context);
    }

    private void buildLayoutTree(Context context) {
        View v = View.inflate(context, R.layout.zq_city_recommend_more, null);
        // -1 for both sizes is MATCH_PARENT.
        addView(v, new FrameLayout.LayoutParams(-1, -1));
        findViewById(R.id.zqListViewGoTop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshRecylerView.smoothScrollToPosition(0);
            }
        });

        mRecommendMoreRecyclerDataAdapter = new ZQCityRecommendMoreRecyclerViewDataAdapter();
        mRefreshRecylerView = (RefreshRecyclerView) v.findViewById(R.id.zqCityRecommendMoreRecyclerView);
        mRefreshRecylerView.setRefreshListener(this);
        // The user cannot pull to refresh; the first load comes from the swipe that handleInitData
        // starts.
        mRefreshRecylerView.enableSwipeRefresh(false);
        mRefreshRecylerView.setAdapter(mRecommendMoreRecyclerDataAdapter);

        mH.sendEmptyMessageDelayed(0, 5000);
    }

    public void handleEvent(int event, ZQBinder.BinderData data) {
        // Event 14 initialises and event 2 tears down; other events are ignored.
        if (14 == event) {
            handleInitData(data);
        } else if (2 == event) {
            handleUninitData();
        }
    }

    protected void handleInitData(ZQBinder.BinderData data) {
    	Context context = mContext;
        // The data object must be an Intent, which the activity supplies from getIntent().
        Intent intent = (Intent) data.getObject();
        // A missing extra falls back to 0 for the ids and to null for the name.
        mColumnId = intent.getIntExtra("zq_column_id", 0);
        mFirstSortId = intent.getIntExtra("zq_sort_id", 0);
        mColumnName = intent.getStringExtra("zq_column_name");
        // The context must be an AppCompatActivity, or this cast throws.
        ZQUtils.buildToolBar((AppCompatActivity) context, mColumnName);
        mRefreshRecylerView.startSwipeAfterViewCreate();
    }

    protected void handleUninitData() {
        mH.removeMessages(0);
    }


    @Override
    public void onSwipeRefresh() {
        // Empties the list and sets both paging fields back to 1 after the dispatch.
        dispatchQueryIfNeeded();
        mRecommendMoreBookList.clear();
        mTotalRecommendMoreCount = 1;
        mCurrentRecommendMorePage = 1;
    }

    @Override
    public void onLoadMore() {
    	Context c = mContext;
    	// Only a full previous page allows a request. The page is raised first because
    	// dispatchQueryIfNeeded reads it when building the action.
    	if (mTotalRecommendMoreCount > 29) {
            mCurrentRecommendMorePage++;
            dispatchQueryIfNeeded();
        }
    }

    protected void dispatchQueryIfNeeded() {
        Context c = mContext;
        QryBookShelfWithColumnOrTypeAction action = new QryBookShelfWithColumnOrTypeAction(
        		c,
        		ActionConstant.phone_number,
                mColumnId, mFirstSortId, this.mCurrentRecommendMorePage,
                30,
                From_tag_enum.FROMBOOKCITYMORE,
                new MActionListener2());

        // Marks the action with the column id and with the numeric value of FROMBOOKCITYMORE
        // before it is dispatched.
        action.BuriedPoint(-1, -1, mColumnId);
        action.BuriedPoint_Banner(From_tag_enum.FROMBOOKCITYMORE.getValue());
        ZQThreadDispatcher.dispatch(action);
    }

    protected void ToastUserOfNetworkError() {
        // Posted so the list calls run on mH's thread, like the success path.
        mH.post(new Runnable() {
            @Override
            public void run() {
                mRefreshRecylerView.notifySwipeFinish();
                // The failed page is requested again on the next load-more.
                if (mCurrentRecommendMorePage > 1) {
                    mCurrentRecommendMorePage--;
                }
                // Passing true keeps load-more available so the user can retry.
                mRefreshRecylerView.notifyLoadMoreFinish(true);
                ToastUtil.showToast(mContext, R.string.conection_unavailable);
            }
        });
    }


    protected class ZQCityRecommendMoreRecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.zq_city_recommend_list_item_list_item, parent, false);
                return new RecyclerViewHolder_Data(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions index the list directly, because getItemCount returns its size.
            ZQBookInfo info = mRecommendMoreBookList.get(position);
                ((RecyclerViewHolder_Data) holder).updateData(info);
        }


        @Override
        public int getItemCount() {
            return mRecommendMoreBookList.size();


        }

        protected class RecyclerViewHolder_Data extends RecyclerView.ViewHolder {
            private View mItemView;
            private ImageView mIvType;
            private ImageView mIvCover;
            private TextView mTvTtitle;
            private TextView mTvAuthor;
            private TextView mTvShortInfo;

            private StarRankView mSrRankView;
            private TextView mTvBookRateScore;

            private TextView mTvBookPopularity;

            public RecyclerViewHolder_Data(View itemView) {
                super(itemView);
                mItemView = itemView;
                mIvType = (ImageView) itemView.findViewById(R.id.zqCityRecommendListItemType);
                mIvCover = (ImageView) itemView.findViewById(R.id.zqCityRecommendListItemCover);
                mTvTtitle = (TextView) itemView.findViewById(R.id.zqCityRecommendListItemTitle);
                mTvAuthor = (TextView) itemView.findViewById(R.id.zqCityRecommendListItemAuthor);
                mTvShortInfo = (TextView) itemView.findViewById(R.id.zqCityRecommendListItemShortInfo);
                mTvBookRateScore = (TextView) itemView.findViewById(R.id.zqBookInfoBookRateScore);
                mTvBookPopularity = (TextView) itemView.findViewById(R.id.zqBookInfoBookPopularity);
                mSrRankView = (StarRankView) itemView.findViewById(R.id.zqBookInfoBookRate);
            }

            public void updateData(final ZQBookInfo info) {
                final Context c = mContext;
                // The default cover goes in first so a recycled holder doesn't show the previous
                // book while the async load runs.
                mIvCover.setImageBitmap(ZQUtils.getDefaultBookCover());
                ZQUtils.displayImageAsync(c, info.logoUrl, mIvCover);

                // 类型 "2" 为有声书，显示音频标签
                if ( "2".compareToIgnoreCase(  ""+info.bookType2 ) == 0 ||
                     "2".compareToIgnoreCase(  ""+info.type ) == 0    ){
                    mIvType.setVisibility(View.VISIBLE);
                    mIvType.setBackgroundResource(R.drawable.book_tag_audio);
                }else {
                    mIvType.setVisibility(View.GONE);
                }


                mTvTtitle.setText(info.name);
                mTvAuthor.setText(info.author);
                mTvShortInfo.setText(ZQUtils.getBookDescriptor(info));
                // A mark of 4.5 gives progress 45. A null or empty mark counts as 0; a mark that is
                // not numeric throws here.
                float mark = (null == info.mark || info.mark.trim().isEmpty()) ? 0f : Float.parseFloat(info.mark);
                mSrRankView.setProgress((int)(mark*10));
                // The score text is the formatted mark followed by "分", and the popularity text
                // ends with "阅读".
                mTvBookRateScore.setText(ZQUtils.parseFloatWithFormat(mark) + "分");
                mTvBookPopularity.setText(ZQUtils.getFinalPopularity(info.popularityCount) + "阅读");

                mItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records a view point keyed by the book id, then sends pop 44, which the
                        // activity turns into opening book info.
                        AddViewPointAction.start("contentColumnContentOpen_" + info.bookId);
                        ZQBinder.dispatchPopEvent(c,
                                44,
                                new ZQBinder.BinderData().setObject(info),
                                0L);
                    }
                });
            }
        }

    }
}
