/*
 * Shows a paged list of comments for the target type and value passed in the launching intent,
 * with a comment input bar below it. getData builds a QryCommentListAction and hands it to
 * ZQThreadDispatcher. Its listener stores the returned page in resultInfo and posts message 4214,
 * and setData then merges that page into commentList, which backs CommentListAdapter.
 * Pull-to-refresh, load-more, posting a comment and deleting one all lead back to getData, with
 * request types 1, 2 and -1. Deleting starts from a popup on a long-pressed comment; it dispatches
 * DelCommentAction, whose outcome also arrives through the handler.
 */
package com.norsavik.android.sfreader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.NoNetDialog;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.ScreenUtil;
import com.norsavik.android.sfreader.widget.CircleImageView;
import com.norsavik.android.sfreader.widget.CommentView;
import com.norsavik.android.sfreader.widget.ListenSoftInputMethodLinearLayout;
import com.norsavik.android.sfreader.widget.LoadingView;
import com.norsavik.android.sfreader.widget.xlistview.XListView;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.DelCommentAction;
import com.brarovan.httpsdk.http.face.QryCommentListAction;

import java.util.ArrayList;
import java.util.List;

import logic.bean.ZQCommentBean;
import logic.util.DateUtil;
import logic.util.ImageUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * 评论列表
 *
 */
public class CommentListActivity extends BaseBusinessActivity implements View.OnClickListener, XListView.IXListViewListener{
	
	private CommentView commentView;
	private XListView xListView;//listview
	/**
	 * Set to the current time on every request except load-more, and shown by the list as its last
	 * refresh time.
	 */
	private long refrushTime;//刷新时间   
	private ImageView goTop;
	Bundle bundle;
	private Context context;
	private BaseBusinessActivity bActivity;
	/**
	 * Replaced by the query listener with the page it received; setData empties it again once the
	 * page has been merged into commentList.
	 */
	private List<ZQCommentBean> resultInfo;// 临时存储类
	/**
	 * Backing list for the adapter. The popup delete indexes into it, and getData reads its last
	 * timestamp for load-more and its size for a -1 reload.
	 */
	private List<ZQCommentBean> commentList;
	private CommentListAdapter commentListAdapter;
	/**
	 * Timestamp cursor sent with the query. It is 0 for every request except load-more, and the
	 * failure callbacks test it to decide whether to show the fail state.
	 */
	private long currentCommentTime = 0;
	private String commentNum;//评论数
	private LoadingView loadingView;//加载时视图
	GestureDetector mGestureDetector;
	
	private String targetType;//目标类型
	private String targetValue;//目标值

	/**
	 * Page size for normal requests; a load-more result shorter than this means no later page
	 * exists.
	 */
	private int pageNumber = 10;
	/**
	 * Kept current by the root layout's soft-input listener; it decides whether tapping a row
	 * closes the keyboard or opens it.
	 */
	private boolean inputMethodIsShow = false;
	private ListenSoftInputMethodLinearLayout root_view;
	private boolean isCommented = false;
	/**
	 * Set when a long press lands on another account's comment. The long-press handler returns
	 * false, so the item click still fires; this flag stops that click from opening the keyboard,
	 * and the click handler then resets it.
	 */
	private boolean isLongClick=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		// Resize mode shrinks the layout while the keyboard is up, so the input bar stays visible
		// above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		bActivity = CommentListActivity.this;
		context = this;
		resultInfo = new ArrayList<>();
		commentList = new ArrayList<>();
		commentListAdapter = new CommentListAdapter();
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to query, so the activity closes. The call order
		// matters: findView assigns xListView and commentView, initLoadingView hides the list and
		// assigns goTop, and addListener uses all of them.
		if (bundle != null) {
			targetType = bundle.getString("targetType");
			targetValue = bundle.getString("targetValue");
			commentNum = bundle.getString("commentNum");

			findView();
			initLoadingView();
			addListener();
			ZQUtils.buildToolBar(this, getString(R.string.comment_title_text));
			getData(0);
		} else {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the keyboard so it does not stay open after the activity leaves the screen.
		if (commentView != null){
			commentView.hideInputMethod();
		}
	}

	/**
	 * Starts in the loading state with the list hidden until setData gets a non-empty result.
	 * Tapping the empty or fail state retries through ViewClick.
	 */
	private void initLoadingView(){
		loadingView = (LoadingView) findViewById(R.id.comment_list_loading_view);
		loadingView.setDefaultConfig();
		loadingView.setEmptyClickListener(new ViewClick());
		loadingView.setFailClickListener(new ViewClick());
		loadingView.changeLoadingStatus(LoadingView.STATUS_LOADING);
		loadingView.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
		goTop = (ImageView) findViewById(R.id.comment_go_top);
	}

	/**
	 * Returns the handler whose cases include CommentView's MSG_COMMENT_OK and MSG_COMMENT_FAIL,
	 * so code holding this activity can post results to it.
	 */
	@Override
	public Handler getUIHandler() {
		return handler;
	}
		
	/** 绑定控件 */
	private void findView() {
		root_view = (ListenSoftInputMethodLinearLayout) findViewById(R.id.root_view);
		xListView =  (XListView) findViewById(R.id.comment_list_lv);
		commentView = (CommentView) findViewById(R.id.comment_list_comment_view);
		root_view.setOnSoftInputMethodListener(new ListenSoftInputMethodLinearLayout.OnSoftInputMethodListener() {
			
			@Override
			public void OnSoftInputMethodChanged(boolean isShow) {
				inputMethodIsShow = isShow;
			}
		});
	}

	private void addListener() {
		goTop.setOnClickListener(this);
		xListView.setPullLoadEnable(true);
		xListView.hideLoadMore();
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the keyboard open, a tap restores the default hint and params and closes
				// the keyboard. With it closed, a tap opens it; if the row's account equals
				// ActionConstant.phone_number, the hint and params are reset first.
				if (inputMethodIsShow){
					commentView.setDefaultHint();
					commentView.setCommentParams(bActivity,targetType,targetValue);
					commentView.hideInputMethod();
				}else {
					ZQCommentBean bean = (ZQCommentBean)parent.getAdapter().getItem(position);
					if (ActionConstant.phone_number.equals(bean.getCommentUserAccount())){
						commentView.setDefaultHint();
						commentView.setCommentParams(bActivity,targetType,targetValue);
					}
					if (!isLongClick) {
						commentView.showInputMethod();					
					}	
					isLongClick=false;
				}
			}
		});
		// Only comments whose account equals ActionConstant.phone_number get the delete popup.
		xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				ZQCommentBean ZQBean = (ZQCommentBean) parent.getAdapter().getItem(position);
				if (!ZQBean.commentUserAccount.equals(ActionConstant.phone_number)){
					isLongClick=true;
					return false;
				}
				showPopWindow(position,view);
				return false;
			}
		});
		// Records the last touch point, which the delete popup uses for placement; it returns
		// false so scrolling and clicks proceed as usual.
		xListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getX();
				y = event.getY();
				return false;
			}
		});
		commentView.setCommentParams(bActivity, targetType, targetValue);
	}

	private void showPopWindow(final int position, View anchor) {
		View     popView = getLayoutInflater().inflate(R.layout.del_comment_title_dialog, null);
		// The popup is 85 by 44 dp. The background, focus and outside-touch settings let a tap
		// outside the popup dismiss it.
		final PopupWindow pop  = new PopupWindow(popView, ScreenUtil.dip2px(85), ScreenUtil.dip2px(44));
		popView.findViewById(R.id.delete_comment_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMsg(position-1);//一个head占了一个
				pop.dismiss();
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Centres the popup horizontally on the last touch point. For example, at a density of 2
		// the width is 170 px, so startX is 85 and a touch at x=300 puts the left edge at 215.
		int startX               = pop.getWidth() / 2;
		pop.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) x - startX, (int) y);
	}

	private float x;
	private float y;

	/**
	 * pos is an index into commentList. The id and account go with the request; OK posts 4218, and
	 * ERROR posts 4221 carrying the message. HTTPERROR posts nothing, so the list stays as it is.
	 */
	private void deleteMsg(int pos) {
		ZQThreadDispatcher.dispatch(new DelCommentAction(context,targetType,targetValue,commentList.get(pos).getId(),commentList.get(pos).getCommentUserAccount(), new ActionListener() {
			@Override
			public void OK(Object obj) {
				Message message = new Message();
				message.what = 4218;
				handler.sendMessage(message);
			}

			@Override
			public void ERROR(int errorCode, String msg) {
				Message message = new Message();
				message.what = 4221;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void HTTPERROR(int httpCode) {

			}
		}));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.comment_go_top:
		{
			// The scroll to position 0 runs from the handler's queue on the UI thread.
			handler.post(new Runnable(){
				public void run() {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							xListView.smoothScrollToPosition(0);
						}
					});
				}
			});
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sets RESULT_OK each time the user backs out, before the activity finishes.
		this.setReturnResult();
		super.onBackPressed();
	}

    private void setReturnResult() {
        setResult(RESULT_OK);
    }
	/**
	 * Merges resultInfo into commentList according to the request flag. It then shows either the
	 * empty state or the list, and stops both the refresh and the load-more indicators.
	 */
	public void setData(Message msg) {
		if (msg == null)
			return;
		// -1: 重新获取, 0: 首次加载, 1: 下拉刷新, 2: 加载更多
		int flag = Integer.valueOf(msg.obj.toString());
		// An empty load-more page, or one shorter than pageNumber (for example 3 of 10), sets the
		// no-more-data hint.
		if (2 == flag && (null == resultInfo || resultInfo.isEmpty() || resultInfo.size() < pageNumber))
			xListView.setReadyHint("没有更多数据了");
		if (resultInfo != null && !resultInfo.isEmpty()) {
			// Load-more (2) appends to the current list; every other flag replaces it. An empty
			// result leaves commentList unchanged.
			if (commentList != null && 2 != flag) {
				commentList.clear();
			}
			commentList.addAll(resultInfo);
			resultInfo.clear();
		}

		if (commentList == null || commentList.isEmpty() || 0 == commentList.size()) {
			loadingView.changeLoadingStatus(LoadingView.STATUS_EMPTY);
			// When nothing is left to show, the empty state appears and the keyboard opens.
			commentView.showInputMethod();
		} else {
			// Only the first load and a reload attach the adapter and swap the loading view for
			// the list.
			if (0 == flag || -1 == flag) {
				xListView.setAdapter(commentListAdapter);
				loadingView.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
			}
			commentListAdapter.notifyDataSetChanged();
		}
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.hideLoadMore();
	}
	
	/**
	 * Prefers the nickname, then falls back to the formatted account, and returns "" when both are
	 * empty or the bean is null.
	 */
	private String getNickName(ZQCommentBean ZQCommentBean) {
		if (ZQCommentBean == null)
			return "";
		if (Utils.isNotEmpty(ZQCommentBean.commentUserNick))
			return ZQCommentBean.commentUserNick;
		String account = ZQCommentBean.commentUserAccount;
		if(Utils.isEmpty(account))
			return "";
		return Utils.formatPhone(account);
	}
	
	private String getContent(ZQCommentBean ZQCommentBean) {
		if (ZQCommentBean == null)
			return "";
		return ZQCommentBean.commentContent;
	}
	
	@Override
	public void onRefresh() {
		xListView.setReadyHint("");
		xListView.setPullLoadEnable(true);
		getData(1);
	}
	
	@Override
	public void onLoadMore() {
		getData(2);
	}
	
	/**
	 * Without a network, the first load shows NoNetDialog; other requests show a toast and stop
	 * the list's indicators.
	 */
	public void getData(int requestType) {
		if (NetWorkUtil.isNetAvailable(context)) {
			QryCommentListAction qryCommentListAction;
			if (requestType == 2) {
				// Load-more continues from the timestamp of the last comment shown. Every other
				// type resets the cursor to 0 and stamps a new refresh time.
				this.currentCommentTime = this.commentList.get(this.commentList.size() - 1).getTimestamp();
			} else {
				this.currentCommentTime = 0;
				this.refrushTime = System.currentTimeMillis();
				xListView.setRefreshTime(DateUtil.getRegionTime(refrushTime));
			}
			// -1 时重新拉取当前已显示的全部评论
			qryCommentListAction = new QryCommentListAction(context, targetType, targetValue, (requestType == -1 ? 0 : currentCommentTime),
					(requestType == -1 ? commentList.size() + 1 : pageNumber), new getCommentListActionListener(requestType));
			ZQThreadDispatcher.dispatch(qryCommentListAction);
		} else {
			if (requestType == 0) {
				NoNetDialog noNetDialog = new NoNetDialog(context);
				noNetDialog.show();
			} else {
				Utils.showToast(bActivity,"请检查网络");
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
		}
	}
	
	/**
	 * Keeps the request type, so setData knows whether to replace or append and whether to attach
	 * the adapter.
	 */
	private class getCommentListActionListener implements ActionListener {
		private int flag;
		private getCommentListActionListener(int flag) {
			this.flag = flag;
		}
	
		@SuppressWarnings("unchecked")
		@Override
		public void OK(Object obj) {
			resultInfo = (List<ZQCommentBean>) obj;
			/* 将新获取的评论列表交给 handler 合并后刷新 */
			Message message = new Message();
			message.what = 4214;
			// The flag travels as the message object; setData turns it back into an int through
			// toString.
			message.obj = flag;
			handler.sendMessage(message);
		}
	
		@Override
		public void ERROR(int code, final String msg) {
			/* 评论加载失败 */
			handler.post(new Runnable() {
				public void run() {
					Utils.showToast(context,msg);
					xListView.stopRefresh();
					xListView.stopLoadMore();
					// A cursor of 0 means the request was not load-more, so the fail state
					// replaces the loading view; a failed load-more keeps the list.
					if(0 == currentCommentTime) {
						loadingView.changeLoadingStatus(LoadingView.STATUS_FAIL);
					}
				}
			});
		}

		@Override
		public void HTTPERROR(int code) {
			/* 评论加载失败 */
			handler.post(new Runnable() {
				public void run() {
					xListView.stopRefresh();
					xListView.stopLoadMore();
					if(0 == currentCommentTime) {
						loadingView.changeLoadingStatus(LoadingView.STATUS_FAIL);
					}
				}
			});
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4214:
				setData(msg);
				break;
			case CommentView.MSG_COMMENT_OK:
				// After a comment is posted, it reloads all shown comments plus one.
				isCommented = true;
				getData(-1);
				Utils.showToast(context,"评论成功");
				break;
			case CommentView.MSG_COMMENT_FAIL:
				Utils.showToast(context,"评论失败");
				break;
			case 4218:
				Utils.showToast(context,"评论删除成功");
				// When the last remaining comment is deleted, the list is cleared and the loading
				// view brought back, so the reload that follows can show the empty state.
				if(resultInfo.size()==0&&commentList.size()==1){
					commentList.clear();
					loadingView.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
				}
				getData(-1);
				break;
			case 4221:
				Utils.showToast(context,"评论删除失败");
				// A failed delete still reloads, so the list matches what the server returns.
				getData(-1);
				break;
			default:
				break;
			}
		}
	};

	private class CommentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentList == null ? 0 : commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList == null ? null : commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once when a row is inflated; recycled rows get them back from
			// the tag.
			CommentListHolder holder = new CommentListHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
				holder.ivHeadImg = (CircleImageView) convertView.findViewById(R.id.comment_list_item_head_img);
				holder.tvName = (TextView) convertView.findViewById(R.id.comment_list_item_name_tv);
				holder.tvTime = (TextView) convertView.findViewById(R.id.comment_list_item_time_tv);
				holder.tvContext = (TextView) convertView.findViewById(R.id.comment_list_item_context_tv);
				convertView.setTag(holder);
			}else{
				holder = (CommentListHolder) convertView.getTag();
			}
			ZQCommentBean comments = (ZQCommentBean) getItem(position);
			holder.tvName.setText(getNickName(comments));
			holder.tvTime.setText(DateUtil.getRegionTime(comments.timestamp));
			holder.tvContext.setText(getContent(comments));
			// Rows without an image URL get the default head image, so a recycled row does not
			// keep the previous user's picture.
			if(Utils.isNotEmpty(comments.commentUserHeadImage))
				ImageUtil.loadWebUrl(comments.commentUserHeadImage, holder.ivHeadImg);
			else {
				holder.ivHeadImg.setImageResource(R.drawable.comment_list_default_head_img);
			}
			return convertView;
		}
	}
	

	/**
	 * Retries from the empty or fail state by returning to loading and issuing a first-load
	 * request.
	 */
	private class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			loadingView.changeLoadingStatus(LoadingView.STATUS_LOADING);
			loadingView.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			getData(0);
		}
	}
	
	/**
	 * Caches a row's four subviews in its tag.
	 */
	private class CommentListHolder {
		CircleImageView ivHeadImg;
		TextView tvName;
		TextView tvTime;
		TextView tvContext;
	}
}
