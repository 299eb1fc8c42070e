/*
 * Supplies the base FeedbackProcess with the app's own parts: a FeedbackConnect built from the
 * context as its transport, network-string conversion through ChangeLanguageUtil, and the phone
 * number, user ID, guest flag and client version read from DataCache and ClientInfoUtil. One
 * shared instance is kept, and the private constructor leaves getInstance as the only way to get
 * it.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;

import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.net.feedback.FeedbackConnectInterface;
import com.quavivex.android.sfreader.net.feedback.FeedbackProcess;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;

public class FeedbackSaxParser extends FeedbackProcess {
	private static FeedbackSaxParser instance;

	
	private FeedbackSaxParser(Context context) {
		super(context);
	}
	
	/**
	 * The first caller's context builds the instance; later calls return that same instance and
	 * ignore their context argument.
	 */
	public static FeedbackSaxParser getInstance(Context context) {
		if(instance == null) {
			instance = new FeedbackSaxParser(context);
		}
		
		return instance;
	}
	

	@Override
	protected FeedbackConnectInterface getFeedbackConnect(Context context) {
		return new FeedbackConnect(context);
	}
	
	@Override
	protected String changeString(String str) {
		return ChangeLanguageUtil.changeNetworkString(str);
	}

	@Override
	protected String getPhoneNumber() {
		return DataCache.getInstance().getPhoneNumber();
	}


	@Override
	protected boolean isGuest() {
		return ClientInfoUtil.isGuest();
	}

	@Override
	protected String getUserID() {
		return DataCache.getInstance().getUserID();
	}

	@Override
	protected String getClientVersion() {
		return ClientInfoUtil.CLIENT_VERSION;
	}
}
