/*
 * Hosts a channel panel that keeps the selected channel ID, a tab host for each channel, and the
 * loaded channel data. onCreate and onReLoad both restore the title-bar buttons, and onCreate also
 * resets the selection to the voice channel. A channel change tears down the old channel's tab
 * host first and then records the new channel ID. onDestroy cancels the pending task and destroys
 * only the selected channel's tab host. isStop and loadChannelTabs treat the panel as idle when
 * neither loading flag is set.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.data.EntranceCatalogInfo;
import com.quavivex.android.sfreader.data.EntranceChannelInfo;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.widgets.ChannelSlidableTabHost;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ChannelView extends BaseNetPanelView implements
		INetAsyncTask {
	/** 资讯频道id*/
	public static final String INFORMATION_CHANNEL_ID = "INFORMATION_ID"; 
	/**
	 * Default selection, used by onCreate and by showChannel when the selected ID is empty.
	 */
	private static final String VOICE_CHANNEL_ID = "VOICE_ID";//语音频道的ID
	private Activity mContext;
	
	/**
	 * A torn-down channel keeps its key mapped to null instead of being removed, so a get()
	 * returning null means either never built or already released.
	 */
	private HashMap<String, ChannelSlidableTabHost> mTabHosts;
	/** 当前选中频道ID */
	private String mSelectedChannelID;
	private View mSettingView;
	public static String invokeChannel;//需要切换的频道
	/** 已加载的频道 */
	private LinkedHashMap<String, EntranceChannelInfo> mChannels;

	/** 取消标识 */
	private ITerminableThread mTerminableThread;

	private View mEmptyView;
	private View mDropDownView;
	/**
	 * When both flags are false the panel counts as idle: isStop returns true and loadChannelTabs
	 * hides the empty view.
	 */
	private boolean isLoading = false ;
	private boolean isConnectLoading = false ;
	public interface OnNavigationListener {
		public void onDissmissNavigation();
	}
	public OnNavigationListener mNavigationListener;
	
	public ChannelView(Activity context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onReLoad() {
		super.onReLoad();
		setTitle();
	}

	/**
	 * Called from both onCreate and onReLoad, so the left, right and middle-right buttons and
	 * their drawables are set again after every reload.
	 */
	private void setTitle() {
		setLeftButtonEnabled(true);
		setRightButtonEnabled(true);
		setMiddleRightButtonEnabled(true);
		this.setMiddleRightButton(null, R.drawable.search_icon, 0);
		this.setLeftButtonEnabled(true);
		this.setLeftButton(null, R.drawable.btn_cebianlan, 0);
	}

	@Override
	public void onCreate() {
		setTitle();
		
		mSelectedChannelID = VOICE_CHANNEL_ID;
		// The empty view may not be assigned yet when onCreate runs, hence the null check.
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	 
	/**
	 * Passes null as the old ID, so performChannelChange skips teardown and only records the
	 * selection. The default tab ID comes from the stored preferences.
	 */
	private void showChannel() {
		if (TextUtils.isEmpty(mSelectedChannelID)) {
			mSelectedChannelID = VOICE_CHANNEL_ID;
		}
		performChannelChange(null, 
				mSelectedChannelID,
				PreferencesUtil.getInstance(mContext).getDefaultChannelTabID());
	}
	@Override
	public void onDestroy() {
		// Cancels the background task before destroying the tab host, so nothing is left running
		// against a destroyed tab host.
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
		if (mTabHosts != null) {
			if(mTabHosts.get(mSelectedChannelID)!=null ){
				mTabHosts.get(mSelectedChannelID).onDestroy();
			}
		}
	}

	/**
	 * Each half runs only when that ID is present in mChannels. A null or unknown oldID skips
	 * teardown, and an unknown newID leaves the selection unchanged.
	 */
	private void performChannelChange(String oldID, String newID,
			String defaultTabId) {
		if (mChannels.get(oldID) != null) {
			beforeChanged(mChannels.get(oldID));
		}
		if (mChannels.get(newID) != null)
			afterChanged(mChannels.get(newID), defaultTabId);
	}

	/**
	 * 之前的tabhost
	 * 
	 * @param mChannelInfo
	 */
	private void beforeChanged(EntranceChannelInfo mChannelInfo) {
		
		// Hides the empty view even when no live tab host exists for the old channel.
		mEmptyView.setVisibility(View.GONE);
		if (mTabHosts.get(mChannelInfo.channelID) == null) {
			return;
		}
		// Must run before the teardown: dismissSettingView looks up the tab host by
		// mSelectedChannelID, which at this point still names the old channel because afterChanged
		// has not yet run.
		dismissSettingView();
		ChannelSlidableTabHost oldGrup = mTabHosts.get(mChannelInfo.channelID);
		oldGrup.onDestroy();
		oldGrup.detachFromView(this);
		// Nulls the entry so that later lookups for this channel skip the destroyed tab host.
		mTabHosts.put(mChannelInfo.channelID, null); 
		
	}
	
	
	/**
	 * 当前的tabhost
	 * 
	 * @param channelInfo
	 * @param defaultTabId
	 */
	private void afterChanged(EntranceChannelInfo channelInfo, String defaultTabId) {
		// Ignores a null channel or an empty ID, so the selection never becomes empty here.
		if (channelInfo == null
				|| TextUtils.isEmpty(channelInfo.channelID)) {
			return;
		}
		 
		mSelectedChannelID  = channelInfo.channelID;
	}

	private void switchToChannel(String channelID,
			EntranceCatalogInfo[] catalogInfos, String defaultTabId) {
		ChannelSlidableTabHost tabHost = mTabHosts
				.get(channelID);
	}

	private ChannelSlidableTabHost.ActionClickListener mActionClickListener = new ChannelSlidableTabHost.ActionClickListener() {

		@Override
		public void onActionClick(View view) {
		}
	};
 
	public void setNavigationListener(OnNavigationListener onNavigationListener) {
		mNavigationListener = onNavigationListener;
	}

	@Override
	public boolean onBackPressed() {
		
		// With a drop-down view present and no saved last channel ID, returns false without
		// delegating to the base handler.
		if( mDropDownView!= null && TextUtils.isEmpty(PreferencesUtil.getInstance(mContext).getLastChannelID()) ){
			return false ;
		} 
		return super.onBackPressed();
	}

	/**
	 * Returns true only if a setting view was shown on the current channel's tab host. That view
	 * is removed, its reference cleared and sliding unblocked.
	 */
	private boolean dismissSettingView() {
		if (mSettingView != null&&mTabHosts!=null&&mTabHosts.get(mSelectedChannelID)!=null) {
			mTabHosts.get(mSelectedChannelID)
					.removeFromContent(mSettingView);
			mSettingView = null;
			mTabHosts.get(mSelectedChannelID).blockSlide(false);
			return true;
		}
		return false;
	}

	@Override
	public boolean isStop() {
		return !isLoading && !isConnectLoading ;
	}

	@Override
	public void start() {
		loadChannelTabs();
		
	}

	private void loadChannelTabs() {
		// When idle, only hides the empty view and returns.
		if(!isLoading&&	!isConnectLoading){
			mEmptyView.setVisibility(View.GONE);
			return;
		}
	}

	@Override
	public boolean isNeedReStart() {
		return true;
	}

	public void onReEntry() {
		
	}

}
