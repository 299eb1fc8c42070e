/*
 * Shows a drill-down directory of organization branches and their users, with a clickable
 * breadcrumb path above the list. Each level load first requests the branch list through
 * NimOrgAction. ResultListener fills mListData with those branches, appends an empty-string
 * separator, and then requests paged user rows through NimOrgUserAction, which are appended after
 * the separator. The isOrg field tells ResultListener which kind of response comes next, so it is
 * set before each dispatch. branchMap and orgIdMap hold the breadcrumb text and organization id
 * per level, and item clicks, breadcrumb spans and the back key all move through these shared
 * fields together with flag, CURRENT_POS and orgId.
 */
package com.norsavik.android.sfreader.nim.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.search.NimSearchView;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.bean.NimOrgInfo;
import com.brarovan.httpsdk.bean.NimUserDataInfo;
import com.brarovan.httpsdk.bean.NimUserInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.NimOrgAction;
import com.brarovan.httpsdk.http.face.norsavik.NimOrgUserAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZQNimGroupActivity extends BaseBusinessActivity {

	private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
	private ZQNimListAdapter mNimListAdapter;
	private NimSearchView searchView;
	private ZQBaseLoadMoreListView mListView;
	private View mNimGroupProgressView;
	private LinearLayout userLayout;
	private String ARROW = " > ";
	private String MEMBER = "党员通讯录";
	/**
	 * Level at which the next drill-down writes its branchMap and orgIdMap entries; it starts at 1
	 * because level 0 is the root label.
	 */
	private int flag = 1; //层级
	private TextView tv;
	private LinearLayout tvLayout;
	private String tvContent = MEMBER; //显示内容
	/**
	 * Level to full breadcrumb text, e.g. 0 to MEMBER and 1 to MEMBER + " > " + first branch name;
	 * keys must stay contiguous from 0 because initTextView reads every key below size().
	 */
	private Map<Integer,String> branchMap = new HashMap<Integer,String>();
	/**
	 * Level to organization id for levels 1 and up; its keys decide how far trimMaps deletes.
	 */
	private Map<Integer,Integer> orgIdMap = new HashMap<Integer,Integer>();
	/**
	 * Count of branch rows at the top of mListData, which is also the separator's index; -1 when
	 * the last branch result was empty, so every row counts as a user.
	 */
	private int BRANCH_NUMBER = -1;
	/**
	 * Deepest level in use; the back key steps it down by one, and 0 means the root.
	 */
	private int CURRENT_POS = 0;//当前page在  orgIdMap,branchMap中的位置
	private int totalPage = 1;//列表总页数
	private int currentPage = 1;//列表当前页
	/**
	 * -1 selects the root requests that take no organization id.
	 */
	private int orgId = -1;//组织结构ID
	/**
	 * Read by ResultListener to decide whether the next result is a branch list or a user page.
	 */
	private boolean isOrg = true; //是否为组织结构
	private ResultListener resultListener;
	private List<Object> mListData = new ArrayList<Object>();
	private Handler mH = new Handler();

	public static final void start(Context context, int itemTypes) {
		Intent intent = new Intent();
		intent.setClass(context, ZQNimGroupActivity.class);
		intent.putExtra(EXTRA_DATA_ITEM_TYPES, itemTypes);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zq_nim_group_layout);
		// Replaces the field default before initView, so the toolbar title and breadcrumb root
		// both use the resource string.
		MEMBER = getResources().getString(R.string.zq_nim_address_func_member);
		initView();
	}
	
	private void initView() {
		ZQUtils.buildToolBar(this, MEMBER);
		searchView = (NimSearchView) findViewById(R.id.search_view);
		userLayout = (LinearLayout) findViewById(R.id.group_user_empty_layout);
		mListView = (ZQBaseLoadMoreListView) findViewById(R.id.zqNimListView);
		mNimGroupProgressView = findViewById(R.id.zqNimGroupProgress);
		mNimListAdapter = new ZQNimListAdapter();
		resultListener = new ResultListener();
		// Starts the first load with isOrg still true, so its result is read as the root branch
		// list.
		ZQThreadDispatcher.dispatch(new NimOrgAction(this, resultListener));
		mNimGroupProgressView.setVisibility(View.VISIBLE);
		mListView.setListViewCallback(new ZQBaseLoadMoreListView.ZQBaseLoadMoreListViewCallback() {
			@Override
			public void onLoadMore() {
				// More pages remain: request the next user page, appending rows without clearing.
				// Example: totalPage 3, currentPage 1 gives a request for page 2.
				if (totalPage > currentPage) {
					currentPage++;
					isOrg = false;
					mNimGroupProgressView.setVisibility(View.VISIBLE);
					if (orgId == -1 ) {
						ZQThreadDispatcher.dispatch(new NimOrgUserAction(ZQNimGroupActivity.this, currentPage, resultListener));
					} else {
						ZQThreadDispatcher.dispatch(new NimOrgUserAction(ZQNimGroupActivity.this, orgId, currentPage, resultListener));
					}
				} else {
					// No further page: the list's handler gets message 8 after 500 ms, the same
					// message the error path sends, while a successful result sends 7.
					mListView.getHandler().sendEmptyMessageDelayed(8, 500);
				}
			}
		});
	}

	/**
	 * 初始化listView
	 */
	private void initListView() {
		// Runs on every branch result, so the adapter and click listener are set again for each
		// level.
		mListView.setAdapter(mNimListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Clicks stay disabled until ResultListener's OK or ERROR re-enables them.
				mListView.setClickable(false);
				// Rows before BRANCH_NUMBER are branches; the separator at BRANCH_NUMBER matches
				// neither test, so clicking it opens nothing.
				if (i < BRANCH_NUMBER ) { 
					//支部组织层次不断变换
					//跳转用户列表界面,flag++;
					mNimGroupProgressView.setVisibility(View.VISIBLE);
					NimOrgInfo orgInfo = null;
					try {
						// A failed cast leaves orgInfo null, and the click opens nothing.
						orgInfo = (NimOrgInfo) mListData.get(i);
					}catch (Exception e){
						e.printStackTrace();
					}
					if(orgInfo != null){
						orgId = orgInfo.getId();
						// initMap must run before flag++ because it writes the entry at the
						// current flag.
						initMap(orgInfo.getName(),orgId);
						initTextView();
						flag++;
						isOrg = true;
						ZQThreadDispatcher.dispatch(new NimOrgAction(ZQNimGroupActivity.this, orgId,  resultListener));
					}
				} else if (i > BRANCH_NUMBER ) {
					// 跳转用户详情
					showZQNimUserProfileActivity(i);
				}
			}
		});
	}

	/**
	 * 跳转用户详情
	 * @param position
	 */
	private void showZQNimUserProfileActivity(int position) {
		NimUserInfo userInfo = null;
		try {
			// A failed cast leaves userInfo null, so no profile opens.
			userInfo = (NimUserInfo) mListData.get(position);
		}catch (Exception e){
			e.printStackTrace();
		}
		if(userInfo != null){
			ZQNimUserProfileActivity.start(this, userInfo.getAccid());
		}
	}

	/**
	 * 初始化textView
	 */
	private void initTextView() {
		tv = (TextView) findViewById(R.id.tv_content);
		tvLayout = (LinearLayout) findViewById(R.id.tv_content_layout);
		tvLayout.setVisibility(View.VISIBLE);
		SpannableString spanStr = new SpannableString(tvContent);
		// The root span covers MEMBER plus the following space. Example with a five-character
		// MEMBER, branch A then B: tvContent is 13 characters, start is 6, the root span is 0–6
		// and the level 1 span is 6–10; level 2 gives bound_i 14, not below 13, so the current
		// level stays plain text.
		int start = MEMBER.length()+1;
		int bound = tvContent.length();
		// Only a path deeper than the root gets a clickable root.
		if(bound > start ){
			spanStr.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//返回组织结构第一层
					buildFirstGroupView();
				}
			}), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		for(int i=1;i < branchMap.size();i++){
			int bound_i = branchMap.get(i).length()+1;
			int index = i;
			// The bound > bound_i test keeps the displayed (deepest) level from becoming
			// clickable.
			if(bound > bound_i && index==1){
				spanStr.setSpan(new Clickable(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//如果选第一层，需要特殊处理
						mNimGroupProgressView.setVisibility(View.VISIBLE);
						// Level 1 is handled inline with the same state changes as
						// buildGroupView(1), with its span starting at start.
						tvContent = branchMap.get(1);
						orgId = orgIdMap.get(1);
						isOrg = true;
						flag = 2;
						CURRENT_POS = 1;
						trimMaps(1);
						userLayout.setVisibility(View.GONE);
						ZQThreadDispatcher.dispatch(new NimOrgAction(ZQNimGroupActivity.this, orgId,  resultListener));
						initTextView();
						return;
					}
				}), start, bound_i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Deeper spans start where the previous level's text ends.
			if(bound > bound_i && index>1){
				spanStr.setSpan(new Clickable(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						buildGroupView(index);
					}
				}), branchMap.get(i-1).length(), bound_i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// LinkMovementMethod is needed for the ClickableSpans to receive taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(spanStr);
	}

	/**
	 * 处理clickable事件
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * 刷新列表数据，清除mListData data
	 */
	private void clearListView() {
		mListData.clear();
		mNimListAdapter.notifyDataSetChanged();
	}

	/**
	 * list item点击后,将用户选择的层级,数据orgId, branchName保存下来
	 * @param content
	 * @param orgId
	 */
	private void initMap(String  content, int orgId) {
		// The root label is stored again so branchMap.get(flag - 1) exists when flag is 1.
		branchMap.put(0,MEMBER);
		branchMap.put(flag,branchMap.get(flag-1)+ARROW+content);
		orgIdMap.put(flag,orgId);
		// Dropping deeper levels keeps the maps contiguous when a branch is picked after stepping
		// back up.
		trimMaps(flag);
		// CURRENT_POS becomes the number of stored levels, which equals flag while keys run
		// contiguously from 1.
		CURRENT_POS = orgIdMap.size();
		tvContent = branchMap.get(flag);
	}

	private void trimMaps(int level) {
		// Stops at the first missing key.
		for (int i = level + 1; orgIdMap.containsKey(i); i++) {
			orgIdMap.remove(i);
			branchMap.remove(i);
		}
	}

	/**
	 * 点击tv中的textView跳转  map中的组织层
	 * @param level
	 */
	private void buildGroupView(int level) {
		mNimGroupProgressView.setVisibility(View.VISIBLE);
		// level must be a key in both maps.
		orgId = orgIdMap.get(level);
		tvContent = branchMap.get(level);

		// The next drill-down writes its map entry one level after the chosen level.
		flag = level + 1;
		CURRENT_POS = level;
		trimMaps(level);
		isOrg = true;
		userLayout.setVisibility(View.GONE);
		ZQThreadDispatcher.dispatch(new NimOrgAction(ZQNimGroupActivity.this, orgId,  resultListener));
		initTextView();
	}

	/**
	 *  跳转组织结构第一层
	 */
	private void buildFirstGroupView() {
		//返回组织结构第一层
		mNimGroupProgressView.setVisibility(View.VISIBLE);
		// Resets all navigation state to the root before requesting the root branch list.
		flag = 1;
		CURRENT_POS = 0;
		orgIdMap.clear();
		branchMap.clear();
		isOrg = true;
		orgId = -1;
		userLayout.setVisibility(View.GONE);
		ZQThreadDispatcher.dispatch(new NimOrgAction(ZQNimGroupActivity.this, resultListener));
		// The root has no path, so the breadcrumb is hidden.
		tvLayout.setVisibility(View.GONE);
	}

	/**
	 * 处理返回键退回上层
	 */
	@Override
	public void onBackPressed() {
		// Example: CURRENT_POS 3 calls buildGroupView(2), reloading level 2 and trimming level 3.
		if(CURRENT_POS > 1 && orgIdMap.size()>0 && branchMap.size()>0){
			//回退到上一步
			CURRENT_POS--;
			buildGroupView(CURRENT_POS);
		}else if(CURRENT_POS ==1 ){
			//回到组织结构第一层
			buildFirstGroupView();
			CURRENT_POS = 0;
			// Swaps in fresh empty maps after buildFirstGroupView has already cleared the old
			// ones.
			orgIdMap = new HashMap<Integer, Integer>();
			branchMap = new HashMap<Integer, String>();
		} else {
			//返回
			super.onBackPressed();
		}
	}

	public class ResultListener extends ActionListenerStub {
		@Override
		public void OK(final Object result) {
			// A null result is ignored and nothing on screen changes.
			if (result == null) {
				return;
			}
			// Views are touched, so the update runs on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isOrg) {
						//组织结构列表，之后请求用户列表
						clearListView();
						// A new level starts, so paging and the branch count are reset before the
						// list is refilled.
						BRANCH_NUMBER = -1;
						currentPage = 1;
						totalPage = 1;
						try {
							List list = (List) result;
							mListData.addAll(list);
							if(mListData.size() > 0) {
								BRANCH_NUMBER = mListData.size();
								// The empty string is the separator row at index BRANCH_NUMBER;
								// none is added when there are no branches.
								mListData.add("");
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						initListView();
						// isOrg is cleared before the user request so its result is read as a user
						// page.
						isOrg = false;
						if(orgId != -1){
							ZQThreadDispatcher.dispatch(new NimOrgUserAction(ZQNimGroupActivity.this,orgId,currentPage, resultListener));
						} else {
							ZQThreadDispatcher.dispatch(new NimOrgUserAction(ZQNimGroupActivity.this,currentPage, resultListener));
						}
					} else {
						//用户列表
						try {
							NimUserDataInfo userDataInfo = (NimUserDataInfo) result;
							// Paging comes from the server response, which onLoadMore then
							// compares.
							currentPage = userDataInfo.getCurrentPage();
							totalPage = userDataInfo.getTotalPage();
							mListData.addAll(userDataInfo.getRows());
						}catch (Exception e){
							e.printStackTrace();
						}
						// Empty only when there are neither branches nor users, since branch rows
						// stay in the list.
						if(mListData.size() <= 0){
							userLayout.setVisibility(View.VISIBLE);
						} else {
							userLayout.setVisibility(View.GONE);
							mNimListAdapter.notifyDataSetChanged();
						}
					}

					// Message 7 goes to the list's handler after every successful result.
					mListView.getHandler().sendEmptyMessage(7);
					mListView.setClickable(true);
					mNimGroupProgressView.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void ERROR(int errorCode, String errorMsg) {
			super.ERROR(errorCode, errorMsg);

			// Posted through mH, which was created on the thread that constructed the activity.
			mH.post(new Runnable() {
				@Override
				public void run() {
					mListView.getHandler().sendEmptyMessageDelayed(8, 500);
					mListView.setClickable(true);
					mNimGroupProgressView.setVisibility(View.GONE);
				}
			});

		}
	}

	/**
	 * 支部和用户信息适配器
	 */
	protected class ZQNimListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int i) {
			return mListData.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * item如果是组织结构类型,NimOrgInfo holder.branchName.setText(orgInfo.getName())
		 * item如果是用户信息类型,NimUserInfo holder.userName.setText(userInfo.getStaffName()), 头像由ImageLoader加载
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row and ignores convertView, so the holder lives only for
			// this call.
			ZQListViewHolder holder = new ZQListViewHolder();

			// Position relative to BRANCH_NUMBER picks the layout: branch rows, then the
			// separator, then users.
			if (position < BRANCH_NUMBER) {
				// 支部列表
				convertView = View.inflate(getApplicationContext(), R.layout.zq_nim_group_list_item_branch, null);
				holder.branchName = (TextView) convertView.findViewById(R.id.branch_name);
				holder.top = convertView.findViewById(R.id.item_top_view);
				if(position == 0){
					holder.top.setVisibility(View.VISIBLE);
				} else {
					holder.top.setVisibility(View.GONE);
				}
			} else if (position == BRANCH_NUMBER) {
				// 支部与用户列表之间的分隔布局
				convertView = View.inflate(getApplicationContext(), R.layout.zq_nim_group_list_item_empty, null);
			} else {
				//用户列表
				convertView = View.inflate(getApplicationContext(), R.layout.zq_nim_group_list_item_user, null);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				holder.top = convertView.findViewById(R.id.item_top_view);
				// A user row sits at position 0 only when there are no branches.
				if(position == 0){
					holder.top.setVisibility(View.VISIBLE);
				} else {
					holder.top.setVisibility(View.GONE);
				}
			}

			if (position < BRANCH_NUMBER) {
				NimOrgInfo orgInfo = null;
				try {
					orgInfo = (NimOrgInfo) mListData.get(position);
				}catch (Exception e){
					e.printStackTrace();
				}
				if(orgInfo != null){
					holder.branchName.setText(orgInfo.getName());
				}
			} else if (position > BRANCH_NUMBER) {
				NimUserInfo userInfo = null;
				try {
					userInfo = (NimUserInfo) mListData.get(position);
				}catch (Exception e){
					e.printStackTrace();
				}
				if(userInfo != null){
					holder.userName.setText(userInfo.getStaffName());
					// The image load is skipped when the head URL is null or empty.
					if(!TextUtils.isEmpty(userInfo.getUserHead())){
						ImageLoader.getInstance().displayImage(userInfo.getUserHead(), holder.userIcon);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Only the fields of the inflated layout are filled; the rest stay null.
	 */
	private static final class ZQListViewHolder {
		TextView branchName;
		ImageView userIcon; //用户头像
		TextView userName;  // 用户名字
		View top;
	}
}
