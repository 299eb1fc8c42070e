/*
 * Loads one catalog page of ContentInfo and picks the source by fee type. Four free-content types
 * go to getFreeContent, each with its own kind number, and the free-voice type loads nothing. Any
 * other type searches by catalog name, or by channel and catalog id when there is no name. On the
 * first page of empty or "1" content type, a recommendation list is put in front of the page's
 * items, and its size goes to setFirstPageOffNum.
 */
package com.quavivex.android.sfreader.presenter;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;

import java.util.ArrayList;

public class CommonCatalogPresenter extends PagingLoadPresenter<ContentInfo> {

	private String channelID;

	private String contentType;

	/***
	 * 栏目id
	 ***/
	private String catalogID;

	/***
	 * 栏目名称
	 ***/
	private String catalogName;
	
	/***
	 * 栏目类型
	 ***/
	private String catalogFeeType;

	private final static String CHANNEL_NAME_BOOK = "图书";

	private final static String CHANNEL_NAME_CARTOON = "漫画";

	private final static String CHANNEL_NAME_MAGAZINE = "杂志";

	/***
	 * 每页显示的个数
	 ***/
	private final int pageSize = 18;

	public CommonCatalogPresenter(String contentType, String channelID,
			String catalogID, String catalogName, String catalogFeeType,
			int pageSize, IPagingLoadStateListener<ContentInfo> listener) {
		super(pageSize, listener);
		this.contentType = contentType;
		this.channelID = channelID;
		this.catalogID = catalogID;
		// The name is converted when traditional characters are on, and then "中外名着" is mapped to
		// "中外名著" before it is stored for the name search.
		if (ChangeLanguageUtil.isTraditional()) {
			this.catalogName = ChangeLanguageUtil
					.changeSimplifiedString(catalogName);
		} else {
			this.catalogName = catalogName;
		}
		if("中外名着".equals(this.catalogName)){
			this.catalogName = "中外名著";
		}
		this.catalogFeeType = catalogFeeType;
	}

	@Override
	protected DataInfo<ContentInfo> getData(int star, int offsetSize)
			throws ResultCodeException, ServerErrException {
		CatalogContent mProgramInfo = null;
		ArrayList<ContentInfo> mTroopsInfoList = null;
		// The free-voice type leaves both results null, so getData returns null.
		if ("catalog_fee_type_free_voice".equals(catalogFeeType)) {
			// 听书内容不在此加载
		} else if("catalog_fee_type_free_original".equals(catalogFeeType)) {
			// The record index is 1-based: page 2 at 18 per page starts at record 19.
			mProgramInfo = DataSaxParser.getInstance(getContext()).getFreeContent(2,(star-1)*pageSize+1,pageSize);
		} else if("catalog_fee_type_free_public".equals(catalogFeeType)) {
			mProgramInfo = DataSaxParser.getInstance(getContext()).getFreeContent(1,(star-1)*pageSize+1,pageSize);
		} else if("catalog_fee_type_free_magazine".equals(catalogFeeType)) {
			mProgramInfo = DataSaxParser.getInstance(getContext()).getFreeContent(3,(star-1)*pageSize+1,pageSize);
		} else if("catalog_fee_type_free_cartoon".equals(catalogFeeType)) {
			mProgramInfo = DataSaxParser.getInstance(getContext()).getFreeContent(4,(star-1)*pageSize+1,pageSize);
		}  else {
			if (star == 1 && (TextUtils.isEmpty(contentType) || "1".equals(contentType))) {
				mTroopsInfoList = DataSaxParser.getInstance(
						getContext()).getSpecifiedRecommend(catalogID,"1",1,10);
			}
			if (!TextUtils.isEmpty(catalogName)) {
				String searchCatalogName = catalogName;
				// For content type "4", channel "2" or "3" puts the cartoon or magazine word
				// before the name; other channels search the name as is.
				if ("4".equals(contentType)) {
					if ("2".equals(channelID)) {
						searchCatalogName = CHANNEL_NAME_CARTOON
								+ searchCatalogName;
					} else if ("3".equals(channelID)) {
						searchCatalogName = CHANNEL_NAME_MAGAZINE
								+ searchCatalogName;
					}
				} 
				mProgramInfo = DataSaxParser.getInstance(getContext())
					.getContentByCatalogName(searchCatalogName,
							contentType, star, pageSize);
			} else {
				mProgramInfo = DataSaxParser.getInstance(getContext())
					.getCatalogContent(channelID, catalogID, star,
							pageSize);
			}
		}
		// Recommendations are dropped when the main fetch is null or has no list. When kept, page
		// 1 holds the recommendations followed by the page's items, and the total passed on is the
		// catalog's totalRecordCount.
		if (mProgramInfo != null) {
			ArrayList<ContentInfo> contentInfoList = new ArrayList<ContentInfo>();
			if (mTroopsInfoList != null) {
				contentInfoList.addAll(mTroopsInfoList);
				setFirstPageOffNum(mTroopsInfoList.size());
			}
			if (mProgramInfo.contentInfoList != null) {
				contentInfoList.addAll(mProgramInfo.contentInfoList);
				return new DataInfo<ContentInfo>(contentInfoList,
						mProgramInfo.totalRecordCount);
			}
			return null;
		}
		return null;
	}

	@Override
	protected boolean isDataCacheEnabled() {
		return false;
	}

	@Override
	protected boolean isValidDataCacheEnabled() {
		return false;
	}

	@Override
	protected String getKey() {
		return "";
	}

	@Override
	protected String getGroupKey() {
		return "";
	}

}
