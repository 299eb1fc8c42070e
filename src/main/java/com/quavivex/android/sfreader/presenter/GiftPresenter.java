/*
 * Counts gifts received and given that are newer than the last time seen and broadcasts whether
 * either count is above zero. The last-seen times and counts live in fields that are loaded from
 * PreferencesUtil and written back after each check. A broadcast receiver, registered when the
 * singleton is created, starts a reload when messages change or the signed-in user changes. The UI
 * clears each count through clearNewAccept or clearNewGive.
 */
package com.quavivex.android.sfreader.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.GiftBookByUserPhone;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.DateCompareUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;

/**
 * 礼品管理
 * 
 */
public class GiftPresenter extends BasePresenter {
	private static final String ACTION_MESSAGE_CHANGE = "com.quavivex.android.action.MESSAGE_CHANGE";
	private static final String ACTION_USER_LOGIN_STATE_CHANGE = "com.quavivex.android.action.ACTION_USER_LOGIN_STATE_CHANGE";
	private static final String ACTION_GIFT_CHANGE = "com.quavivex.android.action.GIFT_CHANGE";
	private static final String EXTRA_GIFT_ACCEPT = "EXTRA_GIFT_ACCEPT";
	private static final String EXTRA_GIFT_GIVE = "EXTRA_GIFT_GIVE";
	private static GiftPresenter mInstance;
	/**
	 * Static, so it outlives a replaced instance; the receiver compares it with the signed-in user
	 * to tell whether the login really changed.
	 */
	private static String mUserId;
	private BroadcastReceiver mReceiver = new UserMessageReceiver();
	/**
	 * Set while a load runs so overlapping triggers start only one network fetch.
	 */
	private boolean mUpdating;
	private String mLastAcceptDate;
	private String mLastGiveDate;
	private int mNewAcceptCount;
	private int mNewGiveCount;

	public class UserMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_MESSAGE_CHANGE.equals(action)) {
				GiftPresenter.getInstance().loadData();
			} else if (ACTION_USER_LOGIN_STATE_CHANGE.equals(action)) {
				// For a new user the last-seen times and counts are read again from preferences
				// before reloading.
				if (mUserId == null
						|| !mUserId.equals(ClientInfoUtil.getUserID())) {
					mUserId = ClientInfoUtil.getUserID();
					mLastAcceptDate = PreferencesUtil.getInstance(getContext())
							.getAcceptGiftTime();
					mLastGiveDate = PreferencesUtil.getInstance(getContext())
							.getGiveGiftTime();
					mNewAcceptCount = PreferencesUtil.getInstance(getContext())
							.getAcceptGiftNewCount();
					mNewGiveCount = PreferencesUtil.getInstance(getContext())
							.getGiveGiftNewCount();
					GiftPresenter.getInstance().loadData();
				}
			}
		}
	}

	public static interface Ilistener {
		public void onDataChange(boolean isNew);
	}

	public static GiftPresenter getInstance() {
		check();
		if (mInstance == null) {
			mInstance = new GiftPresenter();
		}
		return mInstance;
	}

	/**
	 * The receiver is registered here, so creating the singleton starts listening for both
	 * actions.
	 */
	private GiftPresenter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MESSAGE_CHANGE);
		filter.addAction(ACTION_USER_LOGIN_STATE_CHANGE);
		getContext().registerReceiver(mReceiver, filter);
		mLastAcceptDate = PreferencesUtil.getInstance(getContext())
				.getAcceptGiftTime();
		mLastGiveDate = PreferencesUtil.getInstance(getContext())
				.getGiveGiftTime();
		mNewAcceptCount = PreferencesUtil.getInstance(getContext())
				.getAcceptGiftNewCount();
		mNewGiveCount = PreferencesUtil.getInstance(getContext())
				.getGiveGiftNewCount();
	}

	public void clearNewAccept() {
		mNewAcceptCount = 0;
		PreferencesUtil.getInstance(getContext()).setAcceptGiftNewCount(
				mNewAcceptCount);
		// Listeners learn that no received gifts are new while the given flag keeps its current
		// value.
		notifyDateChange(false, mNewGiveCount > 0);
	}

	public void clearNewGive() {
		mNewGiveCount = 0;
		PreferencesUtil.getInstance(getContext()).setGiveGiftNewCount(
				mNewGiveCount);
		notifyDateChange(mNewAcceptCount > 0, false);
	}

	private void loadData() {
		if (mUpdating) {
			return;
		}
		check();
		mUpdating = true;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				GiftBookByUserPhone beGiftData = null;
				GiftBookByUserPhone giveData = null;
				// Either request can fail by exception; that list then stays null and is skipped
				// below.
				try {
					beGiftData = DataSaxParser.getInstance(getContext())
							.getBeGiftBookByUserPhoneno(1, 18);
					giveData = DataSaxParser.getInstance(getContext())
							.getGiftBookByUserPhoneno(1, 18);
				} catch (ServerErrException e) {
				} catch (ResultCodeException e) {
				}

				boolean accepteDateChange = false;
				boolean giveDateChange = false;

				// 检查接收数据
				if (beGiftData != null
						&& beGiftData.contentInfoList != null) {
					// lastDate tracks the newest gift date seen in this pass while every entry is
					// still compared with the old mLastAcceptDate, so the count does not depend on
					// list order; for example three entries newer than the stored time add 3 and
					// move the stored time to the newest of them.
					String lastDate = mLastAcceptDate;
					int newCount = 0;
					for (ContentInfo info : beGiftData.contentInfoList) {
						if (info != null
								&& DateCompareUtil.compare(info.giftDate,
										mLastAcceptDate, "yyyy-MM-dd HH:mm:ss") > 0) {
							if (DateCompareUtil.compare(info.giftDate,
									lastDate, "yyyy-MM-dd HH:mm:ss") > 0) {
								lastDate = info.giftDate;
							}
							newCount++;
						}
					}
					mLastAcceptDate = new String(lastDate);
					if (newCount > 0) {
						accepteDateChange = true;
						mNewAcceptCount += newCount;
					}
				}

				// 检查赠送数据
				if (giveData != null
						&& giveData.contentInfoList != null) {
					String lastDate = mLastGiveDate;
					int newCount = 0;
					for (ContentInfo info : giveData.contentInfoList) {
						if (info != null
								&& DateCompareUtil.compare(info.giftDate,
										mLastGiveDate, "yyyy-MM-dd HH:mm:ss") > 0) {
							if (DateCompareUtil.compare(info.giftDate,
									lastDate, "yyyy-MM-dd HH:mm:ss") > 0) {
								lastDate = info.giftDate;
							}
							newCount++;
						}
					}
					mLastGiveDate = new String(lastDate);
					if (newCount > 0) {
						giveDateChange = true;
						mNewGiveCount += newCount;
					}
				}

				// Preferences are written only when something new was found, but the broadcast
				// below is sent after every load.
				if (accepteDateChange || giveDateChange) {
					PreferencesUtil.getInstance(getContext())
							.setAcceptGiftTime(mLastAcceptDate);
					PreferencesUtil.getInstance(getContext())
							.setGiveGiftTime(mLastGiveDate);
					PreferencesUtil.getInstance(getContext())
							.setAcceptGiftNewCount(mNewAcceptCount);
					PreferencesUtil.getInstance(getContext())
							.setGiveGiftNewCount(mNewGiveCount);
				}
				notifyDateChange(mNewAcceptCount > 0, mNewGiveCount > 0);
				// Records the user this load ran for, which the receiver later compares with the
				// signed-in user.
				mUserId = ClientInfoUtil.getUserID();
				mUpdating = false;
			}
		};
		TerminableThreadPool pool = new TerminableThreadPool(r);
		pool.start();
	}

	/**
	 * Sends a broadcast with the ACTION_GIFT_CHANGE action whose two boolean extras say whether
	 * received or given gifts have new entries.
	 */
	private void notifyDateChange(boolean accept, boolean give) {
		Intent intent = new Intent(ACTION_GIFT_CHANGE);
		intent.putExtra(EXTRA_GIFT_ACCEPT, accept);
		intent.putExtra(EXTRA_GIFT_GIVE, give);
		getContext().sendBroadcast(intent);
	}

	public int newAcceptCount() {
		return mNewAcceptCount;
	}

	public int newGiveCount() {
		return mNewGiveCount;
	}
}
