/*
 * Builds a MyPackProduct from a SAX stream that holds two kinds of products: the user's own
 * products inside a MyPackProduct element, and recommended products outside it, each
 * recommendation with its own content list. The root response element creates the result, and list
 * elements create its productList and recommendPackProductList. Each ProductInfo start creates a
 * PackProductInfo that goes to one list or the other, depending on the isMyPackProduct flag. Leaf
 * elements buffer their text between start and end tags, and endElement copies non-empty text into
 * the current product or ContentInfo, then clears the buffer.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.MyPackProduct;
import com.quavivex.android.sfreader.data.PackProductInfo;
import com.quavivex.android.sfreader.data.RecommendPackProduct;
import com.quavivex.android.util.PriceUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 类描述：产品信息返回结果解析类
 * 类名称：com.quavivex.android.sfreader.net.parser.PackProductInfoHandler
 */
public class PackProductInfoHandler extends DefaultHandler {

    private static final String TAG_GET_PACK_PRODUCT_INFO_RSP = "GetPackProductInfoRsp";
    private static final String TAG_MY_PACK_PRODUCT = "MyPackProduct";
    private static final String TAG_PRODUCT_LIST = "ProductList";
    private static final String TAG_PRODUCT_INFO = "ProductInfo";
    private static final String TAG_RECOMMEND_PACK_PRODUCTI_LIST = "RecommendPackProductList";
    private static final String TAG_CATALOG_ID = "catalogID";
    private static final String TAG_CATALOG_NAME = "catalogName";
    private static final String TAG_CURRENT_STATE = "currentState";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_PRICE = "price";
    private static final String TAG_CONTENT_LIST = "ContentList";
    private static final String TAG_CONTENT_INFO = "ContentInfo";
    private static final String TAG_CONTENT_ID = "contentID";
    private static final String TAG_CONTENT_NAME = "contentName";
    private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
    private static final String TAG_SMALL_LOGO = "smallLogo";
    private static final String TAG_READ_POINT_PRICE= "readPointPrice";
    private static final String TAG_CHARGE_CHANNEL = "chargeChannel";
    private static final String TAG_UPDATE_TIME = "updateTime";
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    private byte state;
    private PackProductInfo productInfo;
    /**
     * Content buffer shared across elements; each ContentList start replaces it with a new list.
     */
    private ArrayList<ContentInfo> contentInfoList;
    private ContentInfo contentInfo;
    private MyPackProduct myPackProduct;
    /**
     * Latest recommendation created. A ContentList end tag attaches the collected contents to
     * whichever recommendation this points at.
     */
    private RecommendPackProduct recommendPackProduct;
    /**
     * True only between the start and end tags of MyPackProduct; it decides where each ProductInfo
     * is placed.
     */
    private boolean isMyPackProduct = false;
    private StringBuilder sb;
    
    public MyPackProduct getMyPackProduct()
    {
        return myPackProduct;
    }

    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Text may arrive in several chunks, so it is appended to the buffer.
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
        // Fields are set only from non-empty text, so an empty element keeps the prior value.
        if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.catalogID = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.catalogName = sb.toString();
            }

        } else if (localName.equalsIgnoreCase(TAG_CURRENT_STATE)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.currentState = sb.toString();
            }

        } else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.description = sb.toString();
            }

        } else if (localName.equalsIgnoreCase(TAG_PRICE)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
                productInfo.price = PriceUtil.formatPrice(sb);
            }

        }  else if (localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
            	productInfo.readPointPrice = sb.toString();
            }

        } else if (localName.equalsIgnoreCase(TAG_CHARGE_CHANNEL)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) {
                try
                {
                	// For example, "3" sets chargeChannel to 3, while "x" throws
                	// NumberFormatException, which is swallowed, so the field stays unchanged.
                	productInfo.chargeChannel = Integer.valueOf(sb.toString());
                }
                catch(Exception e){}
            }

        }  
        else if (localName.equalsIgnoreCase(TAG_UPDATE_TIME)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) 
            {
            	productInfo.updateTime = sb.toString();
            }
        }
        
        else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
            if (!TextUtils.isEmpty(sb) && productInfo != null) 
            {
            	productInfo.logoUrl = sb.toString();
            }
        }
        else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
            // The list is attached on the ContentList end tag, so the contents go to the
            // recommendation created by the most recent ProductInfo outside MyPackProduct.
            if (recommendPackProduct != null && contentInfoList != null) {
            	recommendPackProduct.contentInfoList = contentInfoList;
            }
        }else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
            // A ContentInfo is added on its end tag, after its own fields have been filled.
            if (contentInfo != null && contentInfoList != null) {
            	contentInfoList.add(contentInfo);
            }
        }  else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
            if (!TextUtils.isEmpty(sb) && contentInfo != null) {
            	contentInfo.contentID = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
            if (!TextUtils.isEmpty(sb) && contentInfo != null) {
            	contentInfo.contentName = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK))
        {
        	if (!TextUtils.isEmpty(sb) && contentInfo != null) {
            	contentInfo.copyrightMark = sb.toString();
            }
        }else if (localName.equalsIgnoreCase(TAG_MY_PACK_PRODUCT)) {
    			// Resetting the flag here makes any later ProductInfo count as a recommendation.
    			isMyPackProduct = false;
    	}
        // Cleared after every end tag so that the text of one leaf never runs into the next.
        sb = null;
        state = STATE_NO;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(TAG_CATALOG_ID) || localName.equalsIgnoreCase(TAG_CATALOG_NAME)
                || localName.equalsIgnoreCase(TAG_DESCRIPTION) || localName.equalsIgnoreCase(TAG_PRICE)
                || localName.equalsIgnoreCase(TAG_CONTENT_ID) || localName.equalsIgnoreCase(TAG_CONTENT_NAME)
                || localName.equalsIgnoreCase(TAG_SMALL_LOGO)  || localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)
                 || localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)  || localName.equalsIgnoreCase(TAG_CHARGE_CHANNEL)
                  || localName.equalsIgnoreCase(TAG_UPDATE_TIME) || localName.equalsIgnoreCase(TAG_CURRENT_STATE)) {
            state = STATE_CONTENT;
            // Capture begins only for these leaf names, and text inside any other element is
            // ignored.
            sb = new StringBuilder();
        } else if (localName.equalsIgnoreCase(TAG_GET_PACK_PRODUCT_INFO_RSP)) {
        	myPackProduct = new MyPackProduct();
        } else if(localName.equalsIgnoreCase(TAG_MY_PACK_PRODUCT)) {
        	isMyPackProduct = true;
        } else if (localName.equalsIgnoreCase(TAG_PRODUCT_LIST)) {
        	if(myPackProduct != null)
        	{
        		// Created only if the root element came first; without it, products are parsed but
        		// go nowhere.
        		myPackProduct.productList = new ArrayList<PackProductInfo>();
        	}
        	
        } else if (localName.equalsIgnoreCase(TAG_PRODUCT_INFO)) {
        	// The product is placed in its list on the start tag and filled later through the
        	// shared reference.
        	productInfo = new PackProductInfo();
        	if(myPackProduct != null)
        	{
        		if(isMyPackProduct)
        		{
        			 if(myPackProduct.productList != null)
        	        	{
        	        		myPackProduct.productList.add(productInfo);
        	        	}
        		}
        		else
        		{
        			// Outside MyPackProduct, each product gets its own wrapper in
        			// recommendPackProductList, which must already have been created by a
        			// RecommendPackProductList start tag.
        			recommendPackProduct = new RecommendPackProduct();
        			recommendPackProduct.productInfo = productInfo;
        			myPackProduct.recommendPackProductList.add(recommendPackProduct);
        		}
        	}
        	
        } else if (localName.equalsIgnoreCase(TAG_RECOMMEND_PACK_PRODUCTI_LIST)) {
        	if(myPackProduct != null)
        	{
        		// Replaces any previous recommendation list, so a second RecommendPackProductList
        		// discards earlier recommendations.
        		myPackProduct.recommendPackProductList = new ArrayList<RecommendPackProduct>();
        	}
        }else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)){
        	contentInfoList = new ArrayList<ContentInfo>();
        }else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
        	// A new ContentInfo for each element keeps the fields of one content entry from
        	// reaching another.
        	contentInfo = new ContentInfo();
        }
    }

}
