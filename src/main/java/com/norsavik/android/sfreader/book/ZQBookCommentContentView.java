/*
 * Shows a book's comments in a paged list, with a comment total and an input box for posting. On
 * event 14 it reads the book info from the intent, then fetches the count and the first ten
 * comments. Network actions run on the dispatcher, and their OK callbacks post to mH so the list
 * and views change on the handler's thread. Reaching the end of the list loads ten more comments
 * older than the last one's timestamp, and posting a comment refreshes the count and reloads the
 * list with one extra row. A five-second loop on mH shows a go-top button once the list is
 * scrolled past its fifth row.
 */
package com.norsavik.android.sfreader.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.AddCommentAction;
import com.brarovan.httpsdk.http.face.QryCommentListAction;
import com.brarovan.httpsdk.http.face.QryCommentListCountAction;

import java.util.ArrayList;
import java.util.List;

import logic.action.AddViewPointAction;
import logic.bean.ZQCommentBean;
import logic.util.DateUtil;
import logic.util.ImageUtil;
import logic.util.Utils;

public class ZQBookCommentContentView extends FrameLayout {

	Context mContext;

	ZQBookInfo mBookInfo;

	ZQBookCommentListAdapter mListAdapter;

	ZQBaseLoadMoreListView mListView;

	/**
	 * Comments in list order. The adapter reads this list; GetCommentListActionListener replaces
	 * it wholesale, and load-more appends to it.
	 */
	List<ZQCommentBean> mCommentBeanList = new ArrayList<ZQCommentBean>();

	private ZQBookCommentContentView(Context context) {
		super(context);
		this.mContext = context;
		buildLayoutTree(context);
	}

	public static ZQBookCommentContentView newZQBookCommentContentView(Context context) {
		return new ZQBookCommentContentView(context);
	}

	private void buildLayoutTree(Context context) {
		View view = View.inflate(context, R.layout.zq_book_comment_layout, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.findViewById(R.id.zqListViewGoTop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.smoothScrollToPosition(0);
			}
		});
		mListView = (ZQBaseLoadMoreListView) findViewById(R.id.zqBookCommentListView);
		mListAdapter = new ZQBookCommentListAdapter();
		mListView.setAdapter(mListAdapter);
		mListView.setListViewCallback(new ZQBaseLoadMoreListView.ZQBaseLoadMoreListViewCallback() {
			@Override
			public void onLoadMore() {
				// The last loaded comment's timestamp is the cursor for the next page of ten. This
				// assumes at least one comment is already loaded.
				ZQCommentBean lastItem = mCommentBeanList.get(mCommentBeanList.size() - 1);
				ZQThreadDispatcher.dispatch(new QryCommentListAction(mContext, "1", mBookInfo.bookId, lastItem.timestamp, 10, new ActionListenerStub() {
					@Override
					public void OK(final Object obj) {
						mH.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								List<ZQCommentBean> list = (List<ZQCommentBean>) obj;
								// An empty page sends message 8 to the list view's handler after
								// 100 ms. A non-empty page is appended, the adapter is refreshed,
								// and message 7 is sent at once.
								if (list.isEmpty()) {
									mListView.getHandler().sendEmptyMessageDelayed(8, 100);
								} else {
									mCommentBeanList.addAll(list);
									mListAdapter.notifyDataSetChanged();
									mListView.getHandler().sendEmptyMessage(7);
								}
							}
						});
					}
				}));
			}
		});
		// Starts the go-top polling. mH is already set here because field initializers run before
		// the constructor body, and onAttachedToWindow restarts this same message.
		mH.sendEmptyMessageDelayed(MSG_ID_ZQLISTVIEW_UPDATE_BUTTON, 5000);
	}

	public void handleEvent(int event, ZQBinder.BinderData binderData) {
		if (14 == event) {
			handleInitData(binderData);
		}
	}

	protected void handleInitData(ZQBinder.BinderData binderData) {
		final Context c = mContext;
		Intent intent = (Intent) binderData.getObject();
		ZQUtils.buildToolBar((AppCompatActivity) c, c.getString(R.string.comment_all));
		// Requires a serializable "zq_bookinfo" extra. Its bookId keys every request below, so it
		// is read before any of them.
		mBookInfo = (ZQBookInfo) intent.getExtras().getSerializable("zq_bookinfo");
		loadBookCommentCount();
		final EditText inputEdit = (EditText) findViewById(R.id.zqBookCommentInput);
		final TextView textCount = (TextView) findViewById(R.id.zqCommentTextCount);

		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Live counter against the 200 limit; for example, 37 characters shows "37/200".
				// It counts the untrimmed text.
				textCount.setText(s.length() + "/200");
			}
		});

		findViewById(R.id.zqBookCommentSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is empty after trimming is refused. The length limit is checked on the
				// untrimmed text, so 195 letters plus 10 spaces (205) is refused too.
				String commentText = inputEdit.getText().toString().trim();
				if (commentText.isEmpty()) {
					Utils.ToastShow(c, "请输入评论内容");
				} else if (inputEdit.getText().length() > 200) {
					Utils.ToastShow(c, "亲，你的字数已超出");
				} else {
					ZQThreadDispatcher.dispatch(new AddCommentAction(c, "1", mBookInfo.bookId, commentText, null, null, null, new ActionListenerStub() {
						@Override
						public void OK(final Object obj) {
							mH.post(new Runnable() {
								@Override
								public void run() {
									loadBookCommentCount();
									ToastUtil.showToast(c, "发表评论成功");
									inputEdit.setText("");
									AddViewPointAction.start("contentDetailComment_" + mBookInfo.bookId);
									// Reloads from cursor 0 asking for one more than the current
									// size, so the new comment fits and the rows already shown
									// stay. For example, with 20 loaded it asks for 21.
									ZQThreadDispatcher.dispatch(new QryCommentListAction(c, "1", mBookInfo.bookId, 0, mCommentBeanList.size() + 1,
											new GetCommentListActionListener()));
								}
							});
						}
					}));
				}
			}
		});

		// First page: ten comments from cursor 0.
		ZQThreadDispatcher.dispatch(new QryCommentListAction(c, "1", mBookInfo.bookId, 0, 10, new GetCommentListActionListener()));
	}

	protected void loadBookCommentCount() {
		Context c = mContext;
		ZQThreadDispatcher.dispatch(new QryCommentListCountAction(c, "1", mBookInfo.bookId, 0, 10, new ActionListenerStub() {
			@Override
			public void OK(final Object obj) {
				// The result is an Integer total, shown in the count line on the handler's thread.
				final int count = (Integer) obj;
				mH.post(new Runnable() {
					@Override
					public void run() {
						TextView tv = (TextView) findViewById(R.id.zqBookCommentCount);
						tv.setText("本书共" + count + "条评论");
					}
				});
			}
		}));
	}

	protected class GetCommentListActionListener extends ActionListenerStub {
		@SuppressWarnings("unchecked")
		@Override
		public void OK(final Object obj) {
			mH.post(new Runnable() {
				@Override
				public void run() {
					// Replaces the list instead of appending, then sends message 7 to the list
					// view's handler, as the load-more path does.
					mCommentBeanList = (List<ZQCommentBean>) obj;
					mListAdapter.notifyDataSetChanged();
					mListView.getHandler().sendEmptyMessage(7);
				}
			});
		}
	}

	protected class ZQBookCommentListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCommentBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommentBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZQListViewHolder holder;
			// View holder: the child lookups run once per inflated row, and the tag reuses them
			// when the row is recycled.
			if (null == convertView) {
				holder = new ZQListViewHolder();
				convertView = View.inflate(mContext, R.layout.zq_book_comment_list_item, null);
				holder.ivAvatar = (ImageView) convertView.findViewById(R.id.zqBookCommentListItemAvatar);
				holder.tvTime = (TextView) convertView.findViewById(R.id.zqBookCommentListItemTime);
				holder.tvName = (TextView) convertView.findViewById(R.id.zqBookCommentListItemName);
				holder.tvContent = (TextView) convertView.findViewById(R.id.zqBookCommentListItemContent);
				convertView.setTag(holder);
			} else {
				holder = (ZQListViewHolder) convertView.getTag();
			}
			ZQCommentBean item = mCommentBeanList.get(position);
			// A non-empty avatar URL is loaded and rounded when the image arrives. Otherwise the
			// default avatar is decoded and rounded straight away.
			if (item.commentUserHeadImage != null && !item.commentUserHeadImage.isEmpty()) {
				ImageUtil.loadWebUrl(item.commentUserHeadImage, holder.ivAvatar, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Bitmap bitmap = Utils.getRoundBitmap(loadedImage);
						((ImageView) view).setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zq_user_avatar_default);
				bitmap = Utils.getRoundBitmap(bitmap);
				holder.ivAvatar.setImageBitmap(bitmap);
			}
			holder.tvContent.setText(item.commentContent);
			holder.tvTime.setText(DateUtil.getRegionTime(item.timestamp));
			holder.tvName.setText(ZQUtils.getCommentPublisherName(item));
			return convertView;
		}
	}

	private final static class ZQListViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single polling chain, since the message queued in the
		// constructor, or any earlier one, is dropped before a new one is queued.
		mH.removeMessages(MSG_ID_ZQLISTVIEW_UPDATE_BUTTON);
		mH.sendEmptyMessageDelayed(MSG_ID_ZQLISTVIEW_UPDATE_BUTTON, 5000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so it does not keep rescheduling itself while the view is detached.
		mH.removeMessages(MSG_ID_ZQLISTVIEW_UPDATE_BUTTON);
		super.onDetachedFromWindow();
	}

	protected final static int MSG_ID_ZQLISTVIEW_UPDATE_BUTTON = 0;

	protected Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_ZQLISTVIEW_UPDATE_BUTTON:
				// If five or more rows are scrolled off the top, the go-top button is shown;
				// otherwise it is hidden. The check then repeats in five seconds.
				if (5 <= mListView.getFirstVisiblePosition()) {
					findViewById(R.id.zqListViewGoTop).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
				}
				sendEmptyMessageDelayed(MSG_ID_ZQLISTVIEW_UPDATE_BUTTON, 5000);
				break;
			default:
				break;
			}
		}
	};

}
