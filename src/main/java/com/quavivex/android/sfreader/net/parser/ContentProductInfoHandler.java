/*
 * Builds one ContentProductInfo from a GetContentProductInfoRsp response as SAX events arrive.
 * startElement creates the result object on the response root and a nested ProductInfo on its
 * ProductInfo element. For each known leaf element it opens a fresh buffer and switches to the
 * content state, and characters appends text only in that state. endElement copies the buffered
 * text into the matching field, then drops the buffer and returns to the initial state. The
 * response root must open before any leaf closes, because endElement discards every value while no
 * result object exists.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentProductInfo;
import com.quavivex.android.sfreader.data.ProductInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContentProductInfoHandler extends DefaultHandler {


    // xml中tag标签
    private static final String TAG_GET_CONTENT_PRODUCT_INFO_RSP = "GetContentProductInfoRsp";
    private static final String TAG_IS_ORDERED = "isOrdered";
    private static final String TAG_CHARGE_MODE = "chargeMode";
    private static final String TAG_PRODUCT_INFO = "ProductInfo";
    private static final String TAG_PRODUCT_ID = "productID";
    private static final String TAG_FEE_DESCRIPTION = "feeDescription";
    private static final String TAG_EMP_PAY_CODE = "empPayCode";
    
    

    
    // 状态机当前状态
    private final static byte STATE_NO = 0x00;// 初始状态
    private final static byte STATE_CONTENT = 0x01;// tag内容状态



    /**
     * Holds STATE_CONTENT only between the start and end of a recognised leaf element, so
     * whitespace and text between other elements is never collected.
     */
    private byte state;// 当前状态机状态值
    private StringBuilder sb;// 用于暂存tag对应内容，生成期间期间不要赋值null

    private ContentProductInfo contentProductInfo;

    /**
     * Returns null when the parsed document had no GetContentProductInfoRsp element; read it only
     * after parsing has finished.
     */
    public ContentProductInfo getContentProductInfo() {
        return contentProductInfo;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one element's text across several calls, so each chunk is appended rather
        // than assigned.
        if (state == STATE_CONTENT) {
            if (sb != null) {
                sb.append(ch, start, length);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // With no result object there is nowhere to store a value, so the buffer is dropped and
        // the state reset before returning.
        if(contentProductInfo == null){
            sb = null;
            state = STATE_NO;
            return;
        }
        if (localName.equalsIgnoreCase(TAG_IS_ORDERED)) {
             if (!TextUtils.isEmpty(sb)) {
             try{
                 // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                 // for example "1", stores false.
                 contentProductInfo.isOrdered = Boolean.valueOf(sb.toString());
             } catch (Exception e) {
             }
             } 
        } else if (localName.equalsIgnoreCase(TAG_CHARGE_MODE)) {
            if (!TextUtils.isEmpty(sb)) {
                contentProductInfo.chargeMode = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_PRODUCT_ID)) {
            // productID and feeDescription are dropped when no ProductInfo element has opened yet,
            // and unlike isOrdered and chargeMode an empty value is stored as an empty string.
            if (sb != null && contentProductInfo.productInfo != null) {
                contentProductInfo.productInfo.productID = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_FEE_DESCRIPTION)) {
            if (sb != null && contentProductInfo.productInfo != null) {
                contentProductInfo.productInfo.feeDescription = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_EMP_PAY_CODE)) {
            if (sb != null && contentProductInfo != null) {
                contentProductInfo.empPayCode = sb.toString();
            }
        }
        // Reset after every end tag, including unrecognised ones, so text after a closing tag
        // never leaks into the next field.
        sb = null;
        state = STATE_NO;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(TAG_IS_ORDERED)
                || localName.equalsIgnoreCase(TAG_CHARGE_MODE)
                || localName.equalsIgnoreCase(TAG_PRODUCT_ID)
                || localName.equalsIgnoreCase(TAG_FEE_DESCRIPTION)
                || localName.equalsIgnoreCase(TAG_EMP_PAY_CODE)) {
            state = STATE_CONTENT;
            sb = new StringBuilder();
        } else if (localName.equalsIgnoreCase(TAG_GET_CONTENT_PRODUCT_INFO_RSP)) {
            contentProductInfo = new ContentProductInfo();
        } else if (localName.equalsIgnoreCase(TAG_PRODUCT_INFO)) {
            contentProductInfo.productInfo = new ProductInfo();
        }
    }

}
