/*
 * A bottom-anchored, full-width dialog-style screen that lets the user reply to a comment and
 * returns the new reply to the caller. The caller launches it through the static starter with a
 * content ID, the target Comment and a list position. onCreate validates these in checkEntrance
 * and finishes with RESULT_CANCELED if the content ID is empty, the comment is missing or deleted,
 * or the comment was written by the current user or guest. Otherwise the input is limited to 400
 * characters, and submitting builds a reply Comment and sends it through CommonUtil.submitComment.
 * On confirmation the reply is returned as RESULT_OK with the original position, but only once a
 * comment ID has been received.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.AbsContextActivity;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.cache.UserInfoCacheManage;
import com.quavivex.android.sfreader.cache.ValidPeriodCache;
import com.quavivex.android.sfreader.data.Comment;
import com.quavivex.android.sfreader.data.UserInfo;
import com.quavivex.android.sfreader.packageOnly.analytics.utils.DateUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.pelrotra.sfreader.utils.Utils;

public class CommentReplyActivity extends AbsContextActivity {
	public static final String EXTRA_COMMENT = "EXTRA_COMMENT";
	public static final String EXTRA_CONTENT_ID="EXTRA_CONTENT_ID";
	public static final String EXTRA_POSITION = "EXTRA_POSITION";
	
	/**
	 * Keys of the result Intent; the position is echoed back unchanged so the caller can tell
	 * which list entry was replied to.
	 */
	public static final String EXTRA_RESULT_POSITION = "EXTRA_RESULT_POSITION";
	public static final String EXTRA_RESULT_COMMENT = "EXTRA_RESULT_COMMENT";
	public static final String TAG=CommentReplyActivity.class.getSimpleName();
	
	private EditText mReplyEt;
	private Button mCommitBtn;
	private Comment mComment;
	private Context mContext;
	private String mContentId;
	private int position;

	/**
	 * The comment travels as a Serializable extra, matching getSerializableExtra in checkEntrance,
	 * and the result reaches the caller's onActivityResult under requestCode.
	 */
	public static void startCommentReplyActivityForResult(Activity activity,
			String contentId,Comment comment, int position,
			int requestCode) {
		Intent command_reply_Intent = new Intent(activity,
				CommentReplyActivity.class);
		command_reply_Intent.putExtra(EXTRA_COMMENT, comment);
		command_reply_Intent.putExtra(EXTRA_CONTENT_ID,contentId);
		command_reply_Intent.putExtra(EXTRA_POSITION, position);
		activity.startActivityForResult(command_reply_Intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// Validation runs before setContentView, so a rejected launch never inflates the layout,
		// and the return skips the remaining setup on the finishing activity.
		if(!checkEntrance()){
			setResult(RESULT_CANCELED);
			finish();
			return ;
		}
		setContentView(R.layout.comment_reply);
		setDialogAttributes();
		initView();
		initData();
		refreshUI();
	}

	/**
	 * Reads the launch extras into fields and returns false to abort. For guests the self-reply
	 * check uses the comment guest ID, falling back to the generic guest ID when that is empty,
	 * which is the same resolution submitCommentReply uses for the reply author.
	 */
	private boolean checkEntrance(){
		Intent comment_reply_Intent=getIntent();
		mContentId=comment_reply_Intent.getStringExtra(EXTRA_CONTENT_ID);
		if(TextUtils.isEmpty(mContentId)){
			return false;
		}
		mComment = (Comment)comment_reply_Intent
				.getSerializableExtra(EXTRA_COMMENT);
		if(null==mComment){
			return false;
		}
		// A missing position defaults to 0.
		position=comment_reply_Intent.getIntExtra(EXTRA_POSITION, 0);
		if(mComment.isDeleted){
			ToastUtil.showToast(mContext, R.string.comment_cannot_be_reply);
			return false;
		}
		String user_id=DataCache.getInstance().getUserID();
		if(ClientInfoUtil.isGuest()){
			user_id = DataCache.getInstance().getCommentGuestID();
			if(TextUtils.isEmpty(user_id)){
				user_id = DataCache.getInstance().getGuestID();
			}
		}
		// A comment with a null author ID is never treated as the user's own.
		if(mComment.fromUserId!=null&&mComment.fromUserId.equals(user_id)){
			ToastUtil.showToast(mContext, R.string.self_comment_cannot_be_reply);
			return false;
		}
		return true;
	}
	
	private void initView() {
		mReplyEt = (EditText) findViewById(R.id.reply_et);
		mCommitBtn = (Button) findViewById(R.id.commit_btn);
		// The LengthFilter caps input at 400 characters, so the watcher sees at most 400. The
		// toast fires once the limit is reached, for example on typing the 400th character or
		// pasting a longer text that gets cut to 400.
		mReplyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
		mReplyEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int len = s.toString().length();
				if (len >= 400) {
					ToastUtil.showToast(mContext, mContext.getString(R.string.comment_content_limit,400));
				}
				// Enables submit only for 1 to 400 characters, so an empty box disables it.
				// Whitespace-only text still enables the button and is rejected in
				// submitCommentReply.
				setSubmitBtnEnable(s.toString().length() <= 400
						&& s.toString().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void setSubmitBtnEnable(boolean b){
		mCommitBtn.setEnabled(b);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitCommentReply();
		}
	};
	
	/**
	 * Builds the hint from the replied comment's author, using a placeholder string when that name
	 * is empty, and attaches the submit listener.
	 */
	private void initData(){
		String name=mContext.getString(R.string.comment_no_from_user);
		if(!TextUtils.isEmpty(mComment.fromUser)){
			name=mComment.fromUser;
		}
		String hinit=mContext.getString(R.string.comment_reply_hint,name);
		mReplyEt.setHint(hinit);
		mCommitBtn.setOnClickListener(onClick);
	}
	
	/**
	 * 提交评论
	 */
	private void submitCommentReply() {
		final String commentcontent = mReplyEt.getText().toString();
		// Blank or whitespace-only text, such as "   ", is rejected before any Comment is built.
		if (TextUtils.isEmpty(commentcontent)||commentcontent.trim().length()==0){
			ToastUtil.showToast(mContext,
					R.string.comment_reply_cannot_be_empty);
			return;
		}
		final Comment resultComment=new Comment();
		// Guest author ID resolves as in checkEntrance; the name is the comment guest name or, if
		// empty, a fixed prefix joined to the guest ID.
		if(ClientInfoUtil.isGuest()){
			resultComment.fromUserId=DataCache.getInstance().getCommentGuestID();
			if(TextUtils.isEmpty(resultComment.fromUserId)){
				resultComment.fromUserId = DataCache.getInstance().getGuestID();
			}
			resultComment.fromUser=DataCache.getInstance().getCommentGuestName();
			if(TextUtils.isEmpty(resultComment.fromUser)){
				resultComment.fromUser="Y09"+resultComment.fromUserId;
			}
		}else{
			// A signed-in author's name falls back from nickname to phone number to email to a
			// placeholder. Both Utils.hidePhoneNum and Utils.hideEmail are then applied in turn,
			// whichever field supplied the name.
			resultComment.fromUserId=DataCache.getInstance().getUserID();
			ValidPeriodCache<UserInfo> userInfoCache=UserInfoCacheManage.getInstance().getUserInfo();
			UserInfo userInfo=userInfoCache!=null?userInfoCache.getData():null;
			if(userInfo!=null&&!TextUtils.isEmpty(userInfo.nickName)){
				resultComment.fromUser=userInfo.nickName;
			}else if(userInfo!=null&&!TextUtils.isEmpty(userInfo.phoneNum)){
				resultComment.fromUser=userInfo.phoneNum;
			}else if(userInfo!=null&&!TextUtils.isEmpty(userInfo.email)){
				resultComment.fromUser=userInfo.email;
			}else{
				resultComment.fromUser=mContext.getString(R.string.comment_no_from_user);
			}
			resultComment.fromUser=Utils.hidePhoneNum(resultComment.fromUser);
			resultComment.fromUser=Utils.hideEmail(resultComment.fromUser);
		}
		resultComment.time=DateUtil.now(null);
		resultComment.content=commentcontent;

		resultComment.flowerValue=0;
		resultComment.eggValue=0;
		// The count is the parent's commentNum plus one, e.g. 3 becomes 4.
		resultComment.commentNum = mComment.commentNum+1;
		resultComment.supportValue=0;
		resultComment.mark=0;
		resultComment.isHiden=false;
		resultComment.isEssence=false;
		
		// The reply holds the same list object as the parent, so adding the parent here also
		// changes mComment.subCommentList; a null list stays null.
		resultComment.subCommentList=mComment.subCommentList;
		resultComment.parentCommondId=mComment.commentID;
		if(resultComment.subCommentList!=null){
			resultComment.subCommentList.add(mComment);
		}
		// Receives the server-assigned ID; an empty result leaves commentID unset, which the
		// confirm listener treats as failure.
		CommonUtil.HandlerListener commentIdListener=new CommonUtil.HandlerListener() {
			@Override
			public void onResult(String info) {
				Log.d(TAG, "提交评论commentId="+info);
				if(!TextUtils.isEmpty(info)){
					resultComment.commentID=info;
				}
			}
			@Override
			public void flash(String info) {
			}
		};
		// The result is returned only if the ID listener has already set commentID. Otherwise a
		// failure toast is shown and the screen stays open for another attempt.
		CommonUtil.ConfirmListener confirmListener=new CommonUtil.ConfirmListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(resultComment.commentID)){
					Intent intent=new Intent();
					intent.putExtra(EXTRA_RESULT_COMMENT, resultComment);
					intent.putExtra(EXTRA_RESULT_POSITION, position);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ToastUtil.showToast(mContext, R.string.comment_reply_failed);
				}
			}
		};
		String parentCommentId=mComment.commentID;
		CommonUtil.submitComment(this, mContentId, null,
				commentcontent, null, parentCommentId, commentIdListener,
				confirmListener);
	}

	private void refreshUI() {

	}
	
	/**
	 * Anchors the window to the bottom and stretches it to the display width.
	 */
	private void setDialogAttributes() {
		setGravity(getDefaultGravity());
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();// 全屏
		getWindow().setAttributes(lp);
	}
	
	private void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}
	
	private int getDefaultGravity() {
		return Gravity.BOTTOM;
	}
	
}
