/*
 * Shows a catalog's contents by choosing a panel view from the launch extras. The free fee type
 * gets a free-catalog view, channels "1" and "4" get a book catalog view, and any other channel
 * except "6" gets a generic view. The static openers pack the CatalogInfo, channel ID and fee type
 * into the Intent, and initVar stores them in fields that newContentView and the title and path
 * methods then read. For channels "1", "2" and "3", a path entry keyed by the catalog ID is
 * created in onCreate and destroyed in finish. onDestroy forwards teardown to the panel and
 * releases ViewController children.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.IPanelView;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.widgets.ViewController;

/**
 * 通用目录界面
 */
public class CommonCatalogActivity extends BaseActivity {
	
	public static final String EXTRA_NAME_CATALOG_INFO = "catalog_info";
	public static final String EXTRA_NAME_CHANNEL_ID= "channel_id";
	public static final String EXTRA_NAME_CATALOG_FEE_TYPE= "catalog_fee_type";
	
	private View mContentView;
	private CatalogInfo catalogInfo;
	private String channelID;
	private String catalogFeeType;
	
	/**
	 * Plain start that always uses the common fee type.
	 */
	public static void openCommonCatalogActivity(Activity startActivity, CatalogInfo catalogInfo, String channelID) {
		openCommonCatalogActivity(startActivity, catalogInfo, channelID, "catalog_fee_type_common");
	}
	
	/**
	 * Starts for a result under BookInfoView.REQUEST_CODE_FINISH, always with the common fee type.
	 */
	public static void openCommonCatalogActivityForResult(Activity startActivity, CatalogInfo catalogInfo, String channelID) {
		Intent intent = new Intent(startActivity, CommonCatalogActivity.class);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CATALOG_INFO, catalogInfo);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CHANNEL_ID, channelID);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CATALOG_FEE_TYPE, "catalog_fee_type_common");
		startActivity.startActivityForResult(intent, BookInfoView.REQUEST_CODE_FINISH);
	}
	
	public static void openVoiceCommonCatalogActivityForResult(Activity startActivity, CatalogInfo catalogInfo, String channelID) {
		Intent intent = new Intent(startActivity, CommonCatalogActivity.class);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CATALOG_INFO, catalogInfo);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CHANNEL_ID, channelID);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CATALOG_FEE_TYPE, "catalog_fee_type_common");
	}
	public static void openCommonCatalogActivity(Activity startActivity, CatalogInfo catalogInfo, String channelID, String catalogFeeType) {
		Intent intent = new Intent(startActivity, CommonCatalogActivity.class);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CATALOG_INFO, catalogInfo);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CHANNEL_ID, channelID);
		intent.putExtra(CommonCatalogActivity.EXTRA_NAME_CATALOG_FEE_TYPE, catalogFeeType);
		startActivity.startActivity(intent);
	}
	
	@Override
	protected void initVar() {
		Intent intent = getIntent();
		catalogInfo = (CatalogInfo) intent.getSerializableExtra(EXTRA_NAME_CATALOG_INFO);
		channelID = intent.getStringExtra(EXTRA_NAME_CHANNEL_ID);
		catalogFeeType = intent.getStringExtra(EXTRA_NAME_CATALOG_FEE_TYPE);
		// The fields are set before super.initVar() runs.
		super.initVar();
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// The fee type is checked before the channel, so a free catalog in channel "1" still gets
		// FreeCatalogsView.
		if("catalog_fee_type_free".equals(catalogFeeType)){
			mContentView=new FreeCatalogsView(this, catalogInfo, channelID);
		}else if("1".equals(channelID) || "4".equals(channelID)){
			mContentView=new BookCatalogsView(this, catalogInfo, channelID);
		}else if("6".equals(channelID)){
			// channel "6" gets no catalog view here
		}else{
			mContentView=new OtherCatalogsView(this, catalogInfo, channelID);
		}
		return  mContentView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instanceof check also covers a null content view, so onCreate is forwarded only to
		// panels implementing IPanelView.
		if(mContentView instanceof IPanelView){
			((IPanelView)mContentView).onCreate();
		}
		// This channel set must match the one in finish, which destroys the same path key.
		if("1".equals(channelID)
				|| "3".equals(channelID)
				|| "2".equals(channelID)){
			PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_CATALOG+"="+catalogInfo.catalogID);
		}
	}
	
	@Override
	protected String getContentTitle() {
		// The free area uses a fixed title; otherwise the catalog name is shown unchanged.
		if("catalog_fee_type_free".equals(catalogFeeType)){
			return getString(R.string.free_area_title);
		}
		return getCatalogTitle(catalogInfo.catalogName);
	}
	
	//获取原本的频道名字
	private String getChannelTitle() {
		if(TextUtils.isEmpty(channelID)){
			return null;
		}
		// -1 means no match: "1" books, "3" magazine, "2" cartoon and "6" audios map to tab
		// titles, and any other ID yields null.
		int titleId = -1;
		if(channelID.equals("1")){
			titleId = R.string.tab_item_books;
		}else if(channelID.equals("3")){
			titleId = R.string.tab_item_magazine;
		}else if(channelID.equals("2")){
			titleId = R.string.tab_item_cartoon;
		}else if(channelID.equals("6")){
			titleId = R.string.tab_item_audios;
		}
		if(titleId != -1){
			return getString(titleId);
		}
		return null;
	}
	
	private String getCatalogTitle(String contentTitle) {
        return contentTitle;
	}

	@Override
	public void finish() {
		// Same channel check as onCreate, so each path key created there is destroyed when the
		// activity finishes.
		if("1".equals(channelID)
				|| "3".equals(channelID)
				|| "2".equals(channelID)){
			PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_CATALOG+"="+catalogInfo.catalogID);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mContentView instanceof IPanelView){
			((IPanelView)mContentView).onDestroy();
		}
		// Only direct children of contentFrameLayout are checked; a ViewController nested deeper
		// is not released here.
		int count = contentFrameLayout.getChildCount();
		for(int i=0;i<count;i++){
			if(contentFrameLayout.getChildAt(i) instanceof ViewController){
				((ViewController)contentFrameLayout.getChildAt(i)).releaseRes();
			}
		}
	}
	
	
}
