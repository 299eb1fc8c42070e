/*
 * Captures the text of an orderId element: startElement arms a fresh buffer for it, characters
 * appends the text in chunks, and endElement stores the text and then clears the buffer and state
 * after every end tag.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CreateSubscribeOrderIdHandler extends DefaultHandler {
    private static final String TAG_ORDER_ID = "orderId";



    
    // 状态机当前状态
    private final static byte STATE_NO = 0x00;// 初始状态
    private final static byte STATE_CONTENT = 0x01;// tag内容状态



    private byte state;// 当前状态机状态值
    private StringBuilder sb;// 用于暂存tag对应内容，生成期间期间不要赋值null
    /**
     * Null if no orderId element was parsed; if several appear, the last one wins.
     */
    private String orderId;
    
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text outside orderId is ignored, because the state changes only when that element opens.
        if (state == STATE_CONTENT) {
            if (sb != null) {
                sb.append(ch, start, length);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equalsIgnoreCase(TAG_ORDER_ID)) {
            if (sb != null) {
                orderId = sb.toString();
            }
        }
        sb = null;
        state = STATE_NO;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(TAG_ORDER_ID)) {
                state = STATE_CONTENT;
                sb = new StringBuilder();
        }
    }

}
