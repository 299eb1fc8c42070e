/*
 * Reads the comma-separated text of a totalRewardAmountList element and turns it into a list of
 * strings. The SAX callbacks only capture that element's text; getResult does the splitting each
 * time it is called.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * <p>
 * 读取图书总获赠能量parser
 * </p> 
 */
public class GetBookTotalRewardAmountHandler extends DefaultHandler {
    
    private static final String TAG_TOTAL_REWARD_AMOUNT_LIST = "totalRewardAmountList";
    
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    private byte state = STATE_NO;
    private StringBuilder sb;
    /**
     * Raw element text. It stays null when the element is missing or empty, and getResult then
     * returns an empty list.
     */
    private String totalRewardAmountList;
    
    private List<String> result = new ArrayList<String>();
    
    public List<String> getResult(){
        // The same list object is cleared and refilled on every call, so a list returned earlier
        // changes too.
        result.clear();
        if(!TextUtils.isEmpty(this.totalRewardAmountList)){
            // String.split drops trailing empty parts: "5,10," gives ["5", "10"], while "5,,10"
            // gives ["5", "", "10"].
            String[] values = this.totalRewardAmountList.split(",");
            if(values != null && values.length > 0){
                for(String value : values){
                    result.add(value);
                }
            }
        }
        return result;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if(localName.equalsIgnoreCase(TAG_TOTAL_REWARD_AMOUNT_LIST)){
            state = STATE_CONTENT;
            sb = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if(STATE_CONTENT == state && sb != null){
            sb.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(localName.equalsIgnoreCase(TAG_TOTAL_REWARD_AMOUNT_LIST)){
            if(sb != null && sb.length() > 0){
                totalRewardAmountList = sb.toString();
            }
        }
        // Any end tag leaves content state and drops the buffer, so only the element's own text is
        // captured.
        state = STATE_NO;
        sb = null;
    }
    
}
