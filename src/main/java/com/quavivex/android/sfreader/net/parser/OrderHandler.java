/*
 * Reads a SAX stream for a single order result: the text inside a resultcode element, matched by
 * local name ignoring case, is collected and turned into a boolean that getResultCode reports
 * after parsing. A value of "0" gives true, and any other non-empty value gives false.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 类描述：订购返回结果解析类
 * 类名称：com.quavivex.android.sfreader.net.parser.OrderHandler
 */
public class OrderHandler extends DefaultHandler
{
    
    private static final String TAG_REQUEST_CODE = "resultcode";
    
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    private byte state;
    private StringBuilder sb;
    /**
     * Stays false when no resultcode element appears or its text is empty, because only non-empty
     * text assigns it.
     */
    private boolean resultCode;
    
    public boolean getResultCode()
    {
        return resultCode;
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        String tempString = new String(ch, start, length);
        if (state == STATE_CONTENT)
        {
            if (sb != null)
            {
                sb.append(tempString);
            }
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
    	if(localName.equalsIgnoreCase(TAG_REQUEST_CODE))
        {
        	if(!TextUtils.isEmpty(sb))
            {
            	// The whole buffered text is compared, so " 0" with a space or "00" gives false.
            	if(sb.toString().equalsIgnoreCase("0")){
            		resultCode = true;
            	}
            	else{
            		resultCode = false;
            	}
            }
        }
        sb = null;
        state = STATE_NO;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        if (localName.equalsIgnoreCase(TAG_REQUEST_CODE))
        {
            state = STATE_CONTENT;
            sb = new StringBuilder();
        }
    }
    
}
