/*
 * Carries event payloads in a chainable value holder and routes push and pop events to the hosting
 * activity, but only when the given context is a BaseBusinessActivity.
 */
package com.norsavik.android.sfreader.main;

import android.content.Context;
import android.net.Uri;

import com.norsavik.android.sfreader.BaseBusinessActivity;

public final class ZQBinder {
	
	/**
	 * Each setter returns the same instance so a payload can be built in one chain, e.g. new
	 * BinderData().setInt(3).setString(s); any field left unset reads back as 0 or null.
	 */
	public final static class BinderData {
		int mInt = 0;
		long mLong = 0;
		String mStr = null;
		Uri mUri = null;
		Object mObject = null;
		Object mObject2 = null;
		
		public BinderData setInt(int v) { mInt = v; return this;}
		public BinderData setLong(long v) { mLong = v; return this;}
		public BinderData setString(String v) { mStr = v; return this;}
		public BinderData setUri(Uri v) { mUri = v; return this;}
		public BinderData setObject(Object v) { mObject = v; return this;}
		public BinderData setObject2(Object v) { mObject2 = v; return this;}
		
		public int getInt() { return mInt;}
		public long getLong() { return mLong;}
		public String getString() { return mStr;}
		public Uri getUri() { return mUri;}
		public Object getObject() { return mObject;}
		public Object getObject2() { return mObject2;}
	}
	
	/**
	 * Any other context, null included, makes the call a no-op, so the event is dropped without
	 * error; the delay value is passed on untouched, and dispatchPopEvent follows the same rule.
	 */
	public static final void dispatchPushEvent(Context ctx, int event, BinderData data, long deley) {
		if (ctx instanceof BaseBusinessActivity) {
			((BaseBusinessActivity)ctx).dispatchPushEvent(event, data, deley);
		}
	}
	
	public static final void dispatchPopEvent(Context ctx, int event, BinderData data, long deley) {
		if (ctx instanceof BaseBusinessActivity) {
			((BaseBusinessActivity)ctx).dispatchPopEvent(event, data, deley);
		}
	}
}
