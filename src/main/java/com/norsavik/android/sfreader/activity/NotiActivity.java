/*
 * Trampoline for push-notification taps. If the intent names an unread message view id, it
 * dispatches a read request on a worker thread. It then opens the book detail page from the
 * intent's extras, records the message, and finishes. The same path runs from onPostCreate for the
 * first intent and from onNewIntent when the existing instance is reused.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;

import logic.action.InsertReadingMessageAction;
import logic.hzdracom.reader.bean.MessageInfo;

/**
 * 处理推送消息的活动
 */
public class NotiActivity extends BaseBusinessActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("NoRead_MsgViewId")) {
			// Runs in onCreate, so the read mark is sent only for the intent that created the
			// activity, not for later ones delivered through onNewIntent.
			ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(this,getIntent().getStringExtra("NoRead_MsgViewId"),From_tag_enum.MSGNOTICE,new EmptyActionListener() ));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		gotoBookDetailPage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		gotoBookDetailPage(intent);
	}

	void gotoBookDetailPage(Intent intent){
		Bundle extras = intent.getExtras();
		ZQBookInfo bookInfo = new ZQBookInfo();
		// contentid is read as a long and turned into a string. Missing numeric keys read as 0 and
		// missing strings as null, so a bare intent yields bookId "0".
		bookInfo.bookId = String.valueOf(extras.getLong("contentid"));
		bookInfo.name = extras.getString("name");
		bookInfo.editorRecommend = extras.getString("editorRecommend");
		bookInfo.firstSortId = extras.getInt("firstSortId");
		bookInfo.secondSortId = extras.getInt("secondSortId");
		bookInfo.columnId = extras.getInt("columnId");
		bookInfo.bookType2 = extras.getInt("booktype");
		bookInfo.firstSortName = extras.getString("firstSortName");
		ZQBinder.BinderData binderData = new ZQBinder.BinderData();
		// The MSGNOTICE tag travels with the book so the detail page knows the entry came from a
		// notice.
		binderData.setString(From_tag_enum.MSGNOTICE.getValue());
		binderData.setObject(bookInfo);
		ZQUtils.startZQBookInfoActivity(this, binderData);

		InsertReadingMessageAction<NotiActivity> myaction = new InsertReadingMessageAction<NotiActivity>(this);
		MessageInfo msg = new MessageInfo();
		// MsgId and UserID are copied into the MessageInfo handed to InsertReadingMessageAction.
		msg.id = extras.getInt("MsgId");
		msg.phone_number = extras.getString("UserID");
		myaction.start(msg);

		finish();
	}
}
