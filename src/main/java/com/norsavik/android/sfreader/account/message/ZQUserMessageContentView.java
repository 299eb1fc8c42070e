/*
 * Shows the user's message list, loaded from the server, and acts on taps and deletions. On
 * creation the view inflates its layout, wires the list and starts a query. The query's callbacks
 * post back through mH on the main thread to fill mMessageList or show the empty view and a toast.
 * Taps mark unread messages as read on the server, then open a web page, open a screen directly or
 * raise a pop event for the hosting activity. Long presses open ZQUserMessagePopWindow, whose
 * choice returns through handleEvent as action 58 and passes a confirm dialog before
 * handleDeleteMessage runs.
 */
package com.norsavik.android.sfreader.account.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.WebActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.bookstore.LookAsideDetailActivity;
import com.norsavik.android.sfreader.ui.topic.TopicDetailActivity;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQUserMessageBean;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.DelMsgByViewIdAction;
import com.brarovan.httpsdk.http.face.norsavik.QryMsgListAction;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;

import java.util.ArrayList;
import java.util.Date;

import logic.action.AddViewPointAction;
import logic.hzdracom.reader.bean.MessageInfo;
import logic.util.Utils;

public class ZQUserMessageContentView extends FrameLayout {

    /** 上下文对象 */
    Context mContext;

    /** UI 对象 */
    private View mProgress;

    Dialog mConfirmDialog;

    /**
     * Backing list for the adapter: a successful query replaces it wholesale and deletes edit it
     * in place. Adapter positions and click positions both index this same list.
     */
    ArrayList<MessageInfo> mMessageList = new ArrayList<MessageInfo>();

    ZQUserMessageListAdapter mListAdapter ;


    public static ZQUserMessageContentView newZQUserMessageContentView(Context c) {
        return new ZQUserMessageContentView(c);
    }


    private ZQUserMessageContentView(Context c) {
        super(c);
        this.mContext = c;
        buildLayoutTree(c);
    }

    /**
     * 构建布局树
     * @param c
     */
    private void buildLayoutTree(Context c) {
        View view = View.inflate(c,R.layout.zq_user_message_layout, null);
        this.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        mProgress = view.findViewById(R.id.zqRoadProgress);
        mProgress.setVisibility(View.VISIBLE);
        initListView(view);
        // The query starts while the progress view is visible, and every query callback hides it
        // again.
        dispatchQueryIfNeeded();
    }

    private void initListView(View content) {
        ListView list = (ListView) content.findViewById(R.id.zqUserMessageList);

        mListAdapter = new ZQUserMessageListAdapter();
        
        list.setAdapter(mListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Context c = mContext;
            	// The position indexes mMessageList directly, which is valid because the adapter
            	// draws its rows from the same list.
            	MessageInfo msg = mMessageList.get(position);
            	AddViewPointAction.start("userProfileMessageOpen_" + msg.id);
            	// Only unread messages (read == 0) send a server read request. The read flag is
            	// set to 1 at the end of this handler, whichever branch runs.
            	if(msg.read == 0){
            		handleReadMessage(msg);
            	}
            	// A non-empty addressUrl wins over the type, so a type 4 message that has a URL
            	// opens the web page instead of the notice.
            	if(Utils.isNotEmpty(msg.addressUrl)){
            		handleOpenUrlPage(msg);
            	}//处理链接
            	else if(1== msg.type || 8 == msg.type){
            		// Types 1 and 8 carry their book in booklist, and only the first entry is
            		// used. A null or empty list shows a toast instead of navigating.
            		if(null != msg.booklist && msg.booklist.size() > 0){
            			ZQBookInfo bookInfo = msg.booklist.get(0);
                    	ZQBinder.dispatchPopEvent(c, 44, 
                    			new ZQBinder.BinderData().setObject(bookInfo), 0);
            		}else{
            			Utils.showToast(c, "该书已下架");
            		}
            		
            	}//系统通知
            	else if(4 == msg.type){
            		// The whole message content is the payload, and the activity puts it into the
            		// "notice" extra.
            		ZQBinder.dispatchPopEvent(c, 57, 
                			new ZQBinder.BinderData().setString(msg.content), 0);
            	}//视频消息类型
            	else if(6 == msg.type){
            		// contentId is turned into a string by concatenation, and the activity passes
            		// it on as "message_id".
            		ZQBinder.dispatchPopEvent(c, 60, 
                			new ZQBinder.BinderData().setString(""+msg.contentId), 0);
            	}//话题
            	else if(7 == msg.type){
                	TopicDetailActivity.start(c, msg.contentId+"", msg.title);
                }
            	//观点
            	else if(9 == msg.type){
            		LookAsideDetailActivity.start(c, msg.contentId);
            	}
            	else if(0 == msg.type){
            		// Type 0 sends contentId the same way as video, but action 42 routes to the
            		// enterprise information screen. Types without a branch here only get the
            		// view-point log and the read marking.
            		ZQBinder.dispatchPopEvent(c, 42,
                            new ZQBinder.BinderData().setString(""+msg.contentId), 0);
            	}
            	msg.read =1;
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Opens the menu anchored on the pressed row, and its choice comes back as action
                // 58 with this position or -1. Returning true consumes the long press, so no item
                // click follows it.
                ZQUserMessagePopWindow.show(view, mContext, 58, position);
        		return true;
            }
        });
    }

    /**
     * Handles events forwarded by the root view: 12300 reloads the list, 58 asks for delete
     * confirmation and 14 installs the toolbar. Other codes are ignored.
     */
    public void handleEvent(int actionId, final ZQBinder.BinderData data) {

        if (12300 == actionId) {
            dispatchQueryIfNeeded();
        }//删除操作
        else if (58 == actionId) {
            handleConfirmDelete(data);
        }//设置Toolbar
        else if (14 == actionId){
            // The cast requires the hosting context to be an AppCompatActivity.
            ZQUtils.buildToolBar((AppCompatActivity) mContext,mContext.getString(R.string.zq_account_message));
        }
    }


    protected void handleConfirmDelete(final ZQBinder.BinderData data){
    	// An index of -1 means delete all and selects the delete-all prompt. Any other value is
    	// treated as a single row position.
    	int tip = (-1 == data.getInt()) ? R.string.zq_user_message_pop_deleteall_confirm : R.string.zq_user_message_pop_delete_confirm;
    	mConfirmDialog = CommonUtil.createSpecialConfirmDialog2((Activity)mContext, tip, 
    			new CommonUtil.ConfirmListener() {
    				@Override
    				public void onClick(View v) {
    					// The dialog is dismissed first, then the same BinderData is passed on, so
    					// the position chosen in the popup is the one deleted.
    					mConfirmDialog.dismiss();
    					handleDeleteMessage(data);
    				}
    	}, 		new CommonUtil.CancelListener() {
    				@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
					}
    	},R.string.sure,R.string.cancel);
    	mConfirmDialog.show();
    }

    /**
     * Removes messages from the local list at once and dispatches one delete request per removed
     * message, keyed by msgViewId, without waiting for replies. With -1, three rows give three
     * DelMsgByViewIdAction requests and then the list is cleared. Otherwise only that position is
     * removed. The toast and adapter refresh follow in both cases.
     */
    protected void handleDeleteMessage(final ZQBinder.BinderData data){
        final Context c = mContext;

        int pos = data.getInt();
        if(-1 == pos){
        	int size = mMessageList.size();
        	for(int i = 0; i < size; i++){
        		MessageInfo msg = mMessageList.get(i);
        		ZQThreadDispatcher.dispatch(new DelMsgByViewIdAction(c, String.valueOf(msg.msgViewId), new ActionListenerStub()));
        	}
        	mMessageList.clear();
        	
        }else{
        	// pos comes from the long-pressed row, so it must still be a valid index into
        	// mMessageList.
        	MessageInfo msg = mMessageList.get(pos);
            ZQThreadDispatcher.dispatch(new DelMsgByViewIdAction(c, String.valueOf(msg.msgViewId), new ActionListenerStub()));
            mMessageList.remove(pos);
        }
        Utils.showToast(c, "成功删除消息");
        mListAdapter.notifyDataSetChanged();
        mH.sendEmptyMessageDelayed(0, 50);
    }

    
    /**
     * Requests the message list for ActionConstant.phone_number. It is called once during
     * construction and again for action 12300.
     */
    protected void dispatchQueryIfNeeded() {
        Context c = mContext;
        ZQThreadDispatcher.dispatch(new QryMsgListAction(c, ActionConstant.phone_number, 0, 4, 1, "100", From_tag_enum.MSGNEWS, new ActionListenerStub() {

            public void OK(Object obj) {
                // OK is reached through the dispatcher, so all view work is posted to mH, whose
                // main looper makes it run on the UI thread.
                final ZQUserMessageBean resource = (ZQUserMessageBean)obj;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        // A null result or empty columns shows the empty view plus the toast for
                        // what 4179. Otherwise mMessageList is replaced by the returned columns,
                        // which getCount and getView read on their next call.
                        if(null == resource || resource.columns.isEmpty()){
                            mH.sendEmptyMessage(4179);
                            ZQUserMessageContentView.this.findViewById(R.id.zqUserMessageEmpty).setVisibility(View.VISIBLE);
                        }else{
                            mMessageList = resource.columns;
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void ERROR(final int pErrorCode, final String pMsg) {
                // Server errors and HTTP errors share one path: hide the progress view and toast
                // through what 4247. The error code and message are not displayed.
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        mH.sendEmptyMessage(4247);
                    }
                });
            }

            @Override
            public void HTTPERROR(final int pStatusCode) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        mH.sendEmptyMessage(4247);
                    }
                });
            }
            
			
			
        }));
    }
    
    /**
     * Main-thread handler: what 4179 is the empty-list toast and 4247 the load-failure toast. Any
     * other what value does nothing.
     */
    Handler mH = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
             if(4179 == msg.what){
            	 Utils.showToast(mContext, "当前没有消息");
             }else if(4247 == msg.what){
            	 Utils.showToast(mContext, "获取消息失败");
             }
        }
    };
	
    
    /**
     * Caches a row's four child views in its tag, so reused rows skip findViewById.
     */
    private static final class ZQMessageHolder {
        ImageView ivImage;
        TextView tvContent;
        TextView tvTime;
        TextView tvTitle;
    }

    protected class ZQUserMessageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMessageList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mMessageList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reuses convertView and reads its holder from the tag when one is given, otherwise
		 * inflates and tags a new row. The time text comes from parsing lastMsgTime and formatting
		 * its epoch milliseconds with Utils.getDateTimeByDuration.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZQMessageHolder mHolder;
            View v;
            if(null == convertView){
            	mHolder = new ZQMessageHolder();
                v = View.inflate(mContext, R.layout.zq_user_message_list_item, null);
                mHolder.ivImage = (ImageView) v.findViewById(R.id.zqUserMessageListItemImage);
                mHolder.tvContent = (TextView) v.findViewById(R.id.zqUserMessageListItemContent);
                mHolder.tvTime = (TextView) v.findViewById(R.id.zqUserMessageListItemTime);
                mHolder.tvTitle = (TextView) v.findViewById(R.id.zqUserMessageListItemTitle);
                v.setTag(mHolder);
            }else{
                v = convertView;
                mHolder = (ZQMessageHolder) v.getTag();
            }
            // Both branches set the icon, so a recycled row never keeps the top icon that belongs
            // to position 0.
            if(0 == position){
            	mHolder.ivImage.setBackgroundResource(R.drawable.my_sms_top);
            }
            else{
            	mHolder.ivImage.setBackgroundResource(R.drawable.my_sms);
            }  
            MessageInfo msg = mMessageList.get(position);
            // Both branches set all three colours, so a recycled row never keeps the read or
            // unread colours of the message it showed before.
            if(msg.read == 1){
            	mHolder.tvContent.setTextColor(0xffa9a9a9); 
            	mHolder.tvTime.setTextColor(0xffa9a9a9); 
            	mHolder.tvTitle.setTextColor(0xff999999); 
            }else{
            	mHolder.tvContent.setTextColor(0xff999999); 
            	mHolder.tvTime.setTextColor(0xff555555); 
            	mHolder.tvTitle.setTextColor(0xff555555); 
            }
            mHolder.tvTitle.setText(msg.title);
            mHolder.tvContent.setText(msg.shortMsg);
            Date lastTime = Utils.getStringtoDate(msg.lastMsgTime);
            mHolder.tvTime.setText(Utils.getDateTimeByDuration(lastTime.getTime())); 
            
            return v;
            
		}
    	
    }
    
    /**
     * 处理打开url页面
     * @param msg
     */
    protected void handleOpenUrlPage(MessageInfo msg){
        // Opens WebActivity with the message title and URL, and tags the source as MSGNEWS.
        Context c = mContext;
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("title", msg.title);
        intent.putExtra("url", msg.addressUrl);

        intent.putExtra("from_tag", From_tag_enum.MSGNEWS.getValue());
        c.startActivity(intent);
    }
    
    
    /**
     * Sends the read request for msgViewId and refreshes the adapter. The read flag itself is set
     * by the click handler after this returns.
     */
    protected void handleReadMessage(MessageInfo msg){
        Context c = mContext;
        ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(c, String.valueOf(msg.msgViewId),From_tag_enum.MSGNEWSNOTICE, new ActionListenerStub()));
        mListAdapter.notifyDataSetChanged();
        mH.sendEmptyMessageDelayed(0, 1000);
    }
    
}
