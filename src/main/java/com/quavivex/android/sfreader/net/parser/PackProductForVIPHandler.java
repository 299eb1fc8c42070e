/*
 * Collects PackProductInfo entries from a SAX stream into a list that getPackProductInfos returns.
 * A PackProductList element creates the list. Each ProductInfo element creates a product and adds
 * it to the list at once, and the leaf elements that follow fill in that product through the
 * shared productInfo reference. Text is buffered between a leaf's start and end tags and dropped
 * after every end tag.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.PackProductInfo;
import com.quavivex.android.util.PriceUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 类描述：产品信息返回结果解析类
 * 类名称：com.quavivex.android.sfreader.net.parser.PackProductForVIPHandler
 */
public class PackProductForVIPHandler extends DefaultHandler {

    private static final String TAG_PACK_PRODUCT_LIST = "PackProductList";
    private static final String TAG_PRODUCT_INFO = "ProductInfo";
    private static final String TAG_CATALOG_ID = "catalogID";
    private static final String TAG_CATALOG_NAME = "catalogName";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_PRICE = "price";
    /**
     * The logo URL is read from an element named "logo", not "smallLogo" as in the other handlers
     * here.
     */
    private static final String TAG_SMALL_LOGO = "logo";
    private static final String TAG_READ_POINT_PRICE= "readPointPrice";

    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    private byte state;
    private PackProductInfo productInfo;
    /**
     * Stays null when no PackProductList element appears; getPackProductInfos then returns null,
     * and the products are parsed but not kept.
     */
    private ArrayList<PackProductInfo> packProductInfos;
    private StringBuilder sb;
    
    public ArrayList<PackProductInfo> getPackProductInfos()
    {
        return packProductInfos;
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
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
            // Every field here requires non-empty text, so an empty element leaves the product's
            // existing value untouched.
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.catalogID = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.catalogName = sb.toString();
            }

        }  else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.description = sb.toString();
            }

        } else if (localName.equalsIgnoreCase(TAG_PRICE)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	// The raw buffer is passed to PriceUtil.formatPrice, and its return value becomes
            	// the price.
            	productInfo.price = PriceUtil.formatPrice(sb);
            }

        }  else if (localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.readPointPrice = sb.toString();
            }

        } else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {//加入logo连接
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.logoUrl = sb.toString();
            }
        }
        sb = null;
        state = STATE_NO;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(TAG_CATALOG_ID) || localName.equalsIgnoreCase(TAG_CATALOG_NAME)
                || localName.equalsIgnoreCase(TAG_DESCRIPTION) || localName.equalsIgnoreCase(TAG_PRICE)
                || localName.equalsIgnoreCase(TAG_SMALL_LOGO)  || localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
            state = STATE_CONTENT;
            sb = new StringBuilder();
        } else if (localName.equalsIgnoreCase(TAG_PACK_PRODUCT_LIST)) {
        	packProductInfos = new ArrayList<PackProductInfo>();
        } else if (localName.equalsIgnoreCase(TAG_PRODUCT_INFO)) {
        	// Adding the product before its fields are parsed works because the list holds the
        	// same object that later end tags fill in. A ProductInfo seen before PackProductList
        	// is filled but never added.
        	productInfo = new PackProductInfo();
        	if(packProductInfos != null)
        	{
        		packProductInfos.add(productInfo);
        	}
        }
    }

}
