/*
 * Requests the price options for one series and parses the XML reply into a list of
 * SeriesPriceInfo entries. The constructor stores the series id and type that fillInParams sends,
 * and fillInHeaders names the action. During parsing, the response root element creates the list
 * and each SeriesProductInfo element starts a fresh entry. The start of a seriesProductId, days or
 * price element opens a new text buffer, onCharacters fills it, and onEndElement copies it into
 * the current entry.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.SeriesPriceInfo;
import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 获取包月产品信息
 * @ClassName:GetSeriesProductInfo
 */

public class GetSeriesProductInfo extends BasicInfo {
	private String KEY_SERIES_ID = "seriesId";
	
	private String KEY_TYPE = "type";
	
	private String mSeriesId;
	
	private int mType;
	
	/**
	 * Stays null until the GetSeriesProductInfoRsp element is seen; callers read it through
	 * getSeriesProducts after parsing.
	 */
	private List<SeriesPriceInfo> seriesProducts;

	SeriesPriceInfo priceInfo;
	
	public List<SeriesPriceInfo> getSeriesProducts() {
		return seriesProducts;
	}
	
	private String TAG_GETSERIESPRODUCTINFORSP = "GetSeriesProductInfoRsp";
	
	private String TAG_SERIESPRODUCTLIST = "SeriesProductList";
	
	private String TAG_SERIESPRODUCTINFO = "SeriesProductInfo";
	
	private String TAG_SERIESPRODUCTID = "seriesProductId";
	
	private String TAG_DAYS = "days";
	
	private String TAG_PRICE = "price";
	
	
	public GetSeriesProductInfo(String seriesId , int type ){
		setValidTime(0);
		this.mSeriesId = seriesId ; 
		this.mType = type;
	}
	
	@Override
	protected void onSuccess(BasicInfo res) {
	}

	@Override
	protected void onError(BasicInfo res) {
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getSeriesProductInfo");
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		params.put(KEY_SERIES_ID, mSeriesId);
		// The int type is sent as its decimal text, so 3 becomes "3".
		params.put(KEY_TYPE, String.valueOf( mType ) );
	}

	@Override
	protected void onStartElement(String tag, String localName, String qName,
			Attributes attributes) throws NumberFormatException {
		super.onStartElement(tag, localName, qName, attributes);
		if (localName.equalsIgnoreCase(TAG_GETSERIESPRODUCTINFORSP)) {
			// A second response root would replace the list and drop the entries gathered so far.
			seriesProducts = new ArrayList<SeriesPriceInfo>();
		} else if (localName.equalsIgnoreCase(TAG_SERIESPRODUCTLIST)) {
			// list container only, nothing to collect
		} else if (localName.equalsIgnoreCase(TAG_SERIESPRODUCTINFO)) {
			priceInfo = new SeriesPriceInfo();
		} else if (localName.equalsIgnoreCase(TAG_SERIESPRODUCTID) || localName.equalsIgnoreCase(TAG_DAYS) || localName.equalsIgnoreCase(TAG_PRICE)) {
			state = 1;
			sb = new StringBuilder();
		}
	}

	@Override
	protected void onEndElement(String tag, String localName, String qName)
			throws NumberFormatException {
		super.onEndElement(tag, localName, qName);
		// End tags that arrive before the response root has created the list are ignored, apart
		// from resetting state.
		if (null == seriesProducts) {
			state = 0;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_SERIESPRODUCTINFO)) {
			seriesProducts.add(priceInfo);
			// A fresh entry is created after each add, so field text that follows the last
			// SeriesProductInfo goes into an object that is never added.
			priceInfo = new SeriesPriceInfo();
		} else if (localName.equalsIgnoreCase(TAG_SERIESPRODUCTID)){
			if (!TextUtils.isEmpty(sb) && priceInfo != null) {
				priceInfo.productId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_PRICE)){
			if(!TextUtils.isEmpty(sb) && priceInfo != null){
				// Non-numeric price or days text makes Integer.parseInt throw
				// NumberFormatException out of this method. Empty text leaves the field untouched.
				priceInfo.price = Integer.parseInt( sb.toString() );
			}
		} else if( localName.equalsIgnoreCase(TAG_DAYS)){
			if( !TextUtils.isEmpty(sb) && priceInfo != null ){
				priceInfo.days = Integer.parseInt(sb.toString() );
			}
		}
		state = 0;
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		super.onCharacters(ch, start, length);
		if (sb != null) {
			sb.append(ch, start, length);
		}
	}
}
