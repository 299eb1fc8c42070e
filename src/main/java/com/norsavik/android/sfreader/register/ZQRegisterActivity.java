/*
 * Hosts the registration screen: it builds a title-less ZQRegisterRootView, sends push event 14
 * with its launching Intent through ZQBinder, passes later push events to the root view, and
 * finishes on pop event 18.
 */
package com.norsavik.android.sfreader.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQRegisterActivity extends BaseBusinessActivity
{
	ZQRegisterRootView		mRootView;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRootView = ZQRegisterRootView.newZQRegisterRootView(this);
		setContentView(mRootView);

		Intent intent = getIntent();
		// 14: register init event
		ZQBinder.dispatchPushEvent(this, 14, 
				new ZQBinder.BinderData().setObject(intent),0L);
	}

	@Override
	public void handlePushEvent(int methodID, ZQBinder.BinderData binderData)
	{
		mRootView.handleEvent(methodID, binderData);
	}

	@Override
	public void handlePopEvent(int methodID, ZQBinder.BinderData binderData)
	{
		switch(methodID)
		{
			// 18: register finish event
			case 18:
				finish();
		}
	}
}
