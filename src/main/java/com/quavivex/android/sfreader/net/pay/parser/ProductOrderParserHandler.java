/*
 * SAX handler that turns an order-creation XML response into a ProductOrder. A ServiceResponse
 * element creates the order object. Each recognised field element (names compared ignoring case)
 * opens a fresh text buffer, characters appends to it while isWrite is set, and endElement copies
 * the buffer into the matching ProductOrder field. getmProductOrder returns null if no
 * ServiceResponse start tag was seen, and field values read before that tag are dropped.
 */
package com.quavivex.android.sfreader.net.pay.parser;

import com.quavivex.android.sfreader.net.pay.ProductOrder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * 联通生成订单解析Xml
 */
public class ProductOrderParserHandler extends DefaultHandler{
	
	private final String TAG_SERVICERESPONSE = "ServiceResponse";
	private final String TAG_RESPONSECODE = "RESPONSECODE";
	private final String TAG_RESPONSECONTENT = "RESPONSECONTENT";
	private final String TAG_PARTNERID = "PARTNERID";
	private final String TAG_PRODUCTNO = "PRODUCTNO";
	private final String TAG_PARTNERORDERID = "PARTNERORDERID";
	private final String TAG_ORDERID = "ORDERID";
	private final String TAG_TXNAMOUNT = "TXNAMOUNT";
	private final String TAG_RATING = "RATING";
	private final String TAG_PARTNERNAME = "PARTNERNAME";
	private final String TAG_GOODSNAME = "GOODSNAME";
	private final String TAG_GOODSCOUNT = "GOODSCOUNT";
	private final String TAG_SIG = "SIG";
	
	private ProductOrder mProductOrder ;
	StringBuilder sb ;
	boolean isWrite;
	
	public ProductOrder getmProductOrder() {
		return mProductOrder;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Each ServiceResponse start tag replaces the order, so if a document holds several, only
		// the fields after the last one remain.
		if(TAG_SERVICERESPONSE.equalsIgnoreCase(localName)){
			mProductOrder = new ProductOrder();
		}else if(TAG_RESPONSECODE.equalsIgnoreCase(localName) || TAG_RESPONSECONTENT.equalsIgnoreCase(localName)
				|| TAG_PARTNERID.equalsIgnoreCase(localName) || TAG_PRODUCTNO.equalsIgnoreCase(localName) 
				|| TAG_PARTNERORDERID.equalsIgnoreCase(localName) || TAG_ORDERID.equalsIgnoreCase(localName)
				|| TAG_TXNAMOUNT.equalsIgnoreCase(localName) || TAG_RATING.equalsIgnoreCase(localName)
				|| TAG_PARTNERNAME.equalsIgnoreCase(localName) || TAG_GOODSNAME.equalsIgnoreCase(localName)
				|| TAG_GOODSCOUNT.equalsIgnoreCase(localName) || TAG_SIG.equalsIgnoreCase(localName)){
			// A new buffer per field start tag means each field gets only its own text, even when
			// characters delivers it in several pieces.
			isWrite = true;
			sb = new StringBuilder();
		}else{
			// Any other element turns collection off; the previous field's buffer is left in place
			// but no longer grows.
			isWrite = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Each field is set from the whole buffer as an untrimmed string, and only when an order
		// object exists.
		if(TAG_PARTNERID.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.partnerId = sb.toString();
			}
		}else if(TAG_PRODUCTNO.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.productNo = sb.toString();
			}
		}else if(TAG_PARTNERORDERID.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.partnerOrderId = sb.toString();
			}
		}else if(TAG_ORDERID.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.orderID = sb.toString();
			}
		}else if(TAG_TXNAMOUNT.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.txnAmount = sb.toString();
			}
		}else if(TAG_RATING.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.rating = sb.toString();
			}
		}else if(TAG_PARTNERNAME.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.partnerName = sb.toString();
			}
		}else if(TAG_GOODSNAME.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.goodsName = sb.toString();
			}
		}else if(TAG_GOODSCOUNT.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.goodsCount = sb.toString();
			}
		}else if(TAG_SIG.equalsIgnoreCase(localName)){
			if(mProductOrder != null){
				mProductOrder.sig = sb.toString();
			}
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// isWrite stays true after a field's end tag until the next start tag. Whitespace in that
		// gap goes into a buffer that has already been copied, so it never reaches the order.
		if(isWrite){
			String temp = new String(ch, start, length);
			if(sb != null)
				sb.append(temp);
		}
		super.characters(ch, start, length);
	}

	
	
}
