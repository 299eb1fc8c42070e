/*
 * Calls RemindUpdatePresenter.changeSerialNoticeStatus twice with a callback that records each
 * call. The first call goes to a platform URL that gives no answer and must produce onPreRun, then
 * onFailUI with the server error text, then onPostRun(false), in that order. The second call runs
 * with the active network removed and must call nothing, showing a toast with the same text
 * instead.
 */
package com.quavivex.android.sfreader.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.cache.DataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Turning the serial-update notice on: a failed request reports its error, then false; offline nothing is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class RemindUpdatePresenterTest {

	static {
		// Set in a static block, so the property is in place before any code in this class runs;
		// the request made with it is expected to fail.
		System.setProperty("sfreader.platform.url", "http://127.0.0.1:9");
	}

	@Test
	public void failedRequestReportsTheErrorThenFalseAndOfflineSendsNothing() throws Exception {
		DataCache.getInstance().setUserID("10001");
		Activity activity = Robolectric.setupActivity(Activity.class);
		final List<String> calls = new ArrayList<String>();
		BasePresenter.ILoadDataUIRunnadle callback = new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				// add returns true, so onPreRun returns true and the presenter goes on to the
				// request.
				return calls.add("pre");
			}

			@Override
			public void onPostRun(Object... args) {
				calls.add("post " + args[0]);
			}

			@Override
			public void onFailUI(Object... args) {
				calls.add("fail " + args[0]);
			}
		};
		String serverErr = activity.getString(R.string.err_tip_server_buy);

		RemindUpdatePresenter.changeSerialNoticeStatus(activity, true, "100001", callback, null);
		// The request completes off the main thread, so the loop sleeps and drains the main looper
		// until three calls have arrived, for at most 250 rounds of 20 ms (5 s).
		for (int i = 0; i < 250 && calls.size() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("pre", "fail " + serverErr, "post false"), calls);

		calls.clear();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the callback is never called, not even onPreRun.
		shadowOf(cm).setActiveNetworkInfo(null);
		RemindUpdatePresenter.changeSerialNoticeStatus(activity, false, "100001", callback, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, calls.size());
		// The toast has its own view, so its text is read from toast_status_text.
		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_status_text);
		assertEquals(serverErr, tip.getText().toString());
	}
}
