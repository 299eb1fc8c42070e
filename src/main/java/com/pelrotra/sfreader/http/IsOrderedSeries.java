/*
 * Asks the server whether the user has subscribed to a series and parses the reply into an
 * OrderedSeriesInfo with the series name and an ordered flag. The constructor takes the series id,
 * series type, page, count and user id. The first four become parameters and the user id a header.
 * The IsOrderedSeriesRsp element creates the result object, name and isOrdered elements open a
 * buffer that fills while state is 1, and their end tags copy the text into the result.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 查询是否已订阅指定系列
 */
public class IsOrderedSeries extends BasicInfo {
    private String mSeriesID;
    private String mSeriesType;
    private int mPage;
    private int mCount;
    private String mUserId;
    private static final String TAG_IS_ORDERED = "isOrdered";
    private static final String TAG_NAME = "name";
    private static final String TAG_IS_ORDERED_SERIES_RSP = "IsOrderedSeriesRsp";
    
    private OrderedSeriesInfo orderedSeriesInfo;
    /**
     * Null until the reply's IsOrderedSeriesRsp element has been parsed.
     */
    public OrderedSeriesInfo getOrderedSeriesInfo() {
		return orderedSeriesInfo;
	}



	public IsOrderedSeries(String seriesID, String seriesType, int page,int count ,String userID ) {
        super();
        mSeriesID = seriesID;
        mSeriesType = seriesType ;
        mPage = page;
        mCount = count;
        mUserId = userID;
    }
	
	@Override
	protected void onStartElement(String tag, String localName, String qName,
			Attributes attributes) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_IS_ORDERED_SERIES_RSP)) {
			orderedSeriesInfo = new OrderedSeriesInfo();
		}else if (localName.equalsIgnoreCase(TAG_NAME)
				|| localName.equalsIgnoreCase(TAG_IS_ORDERED)) {
			state = 1;
			sb = new StringBuilder();
		}
	}
	
	@Override
	protected void onEndElement(String tag, String localName, String qName)
			throws NumberFormatException {
		// End tags before the response element are ignored, apart from resetting state.
		if (orderedSeriesInfo == null) {
			state = 0;
			return;
		}
		 if (localName.equalsIgnoreCase(TAG_NAME)) {
			if (!TextUtils.isEmpty(sb) && orderedSeriesInfo != null) {
				orderedSeriesInfo.setName(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_ORDERED)) {
			if (!TextUtils.isEmpty(sb) && orderedSeriesInfo != null) {
				try{
					// parseBoolean yields true only for "true" in any letter case. "TRUE" gives
					// true, while "1" or "yes" give false.
					orderedSeriesInfo.setOrdered(Boolean.parseBoolean(sb.toString()));
				} catch(Exception e ){
					e.printStackTrace();
				}
			}
		} 
		state = 0;
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		if (state == 1) {
			sb.append(ch, start, length);
		}
	}


    @Override
    public void fillInParams(HashMap<String, String> params) {
        // String.valueOf turns a null id or type into the text "null" instead of leaving the
        // parameter out.
        params.put("seriesId", String.valueOf(mSeriesID));
        params.put("seriesType", String.valueOf(mSeriesType));
        params.put("page",String.valueOf(mPage));
        params.put("count", String.valueOf(mCount));
    }

    @Override
    public void fillInHeaders(HashMap<String, String> headers) {
        headers.put("Action", "isOrderedSeries");
        headers.put("user-id", mUserId);
    }

 

    @Override
    protected void onError(BasicInfo res) {
    }

    @Override
    protected void onSuccess(BasicInfo res) {
    }
    
    /**
     * An inner, non-static class, so each instance belongs to the IsOrderedSeries that created it.
     * isOrdered stays false until an isOrdered element sets it.
     */
    public class OrderedSeriesInfo{
    	boolean isOrdered;
    	String name;
		public boolean isOrdered() {
			return isOrdered;
		}
		public void setOrdered(boolean isOrdered) {
			this.isOrdered = isOrdered;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
    	
    }
}
