/*
 * Collects the price elements of a support-price response into a list of SupportPrice. The root
 * tag creates the list and each price tag creates a new SupportPrice. currentName records the open
 * tag, so characters writes price text only inside a price element. endElement appends the item
 * and clears currentName. getSupportPriceList returns null if the root never appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.SupportPrice;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 赞助档次解析
 *
 */
public class SupportPriceHandler extends DefaultHandler{

	private SupportPrice supportPrice;
	private ArrayList<SupportPrice> supportPriceList;
    private String currentName;
    
	
	private static final String TAG_SUPPORT_LIST =  "GetSupportPriceRsp";
	private static final String TAG_SUPPORT_INFO =  "price";  

	
    private static final byte STATE_NO = 0;
    
    private static final byte STATE_CONTENT = 1;
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(currentName.equalsIgnoreCase(TAG_SUPPORT_INFO)) { 	
			
			 String value = new String(ch, start, length);
			
			supportPrice.price = value;
		}
	}
	
	public ArrayList<SupportPrice> getSupportPriceList(){
		return supportPriceList;
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_SUPPORT_INFO)){
			if(supportPrice != null){
				// Each price is added when it closes, so the list keeps document order.
				supportPriceList.add(supportPrice);
			}
		}
		// 元素结束后，其后的空白文本不再写入价格
		currentName = "";
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		 if(localName.equalsIgnoreCase(TAG_SUPPORT_LIST)){
			supportPriceList = new ArrayList<SupportPrice>();
		}else if(localName.equalsIgnoreCase(TAG_SUPPORT_INFO)){
			supportPrice = new SupportPrice();
		}
		// Set for every element, container or leaf, and cleared on each end tag, so it names the
		// tag whose own text is being read.
		currentName = localName;
	}
}
