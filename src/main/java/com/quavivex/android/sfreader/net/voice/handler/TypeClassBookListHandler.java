/*
 * Parses an XML listing into one TypeClassBook. The result holds book-level attributes and a
 * comment, a list of Type categories, and a list of ContentInfo books with a total count. The
 * contentType field records whether the parser is inside Type or Products, and endElement uses it
 * to send ID text either to the current Type or to the current book. startElement opens the shared
 * sb buffer for recognised text elements, characters appends to it, and endElement stores and
 * clears it. The result is read through the getter after parsing.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.entity.Type;
import com.quavivex.android.sfreader.entity.TypeClassBook;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 有声定制
 *
 */
public class TypeClassBookListHandler extends DefaultHandler{
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;

    /**
     * Marks which parent the next ID belongs to: NONE before Type or Products, TYPE after a Type
     * start, and BOOK between the Products start and end tags.
     */
    private static final byte CONTENT_TYPE_NONE = 0;
    private static final byte CONTENT_TYPE_TYPE = 1;
    private static final byte CONTENT_TYPE_BOOK = 2;

    private static final String TAG_B_CLASS = "BClass";
    private static final String TAG_S_CLASS = "SClass";
    private static final String TAG_TYPE = "Type";

    private static final String TAT_ATTR_PACKAGE = "package";
    private static final String TAG_ATTR_ORDER_PRICE = "orderprice";
    private static final String TAG_ORDER_READ_POINT_PRICE = "orderReadPointPrice";
    private static final String TAG_ATTR_USER_ORDER = "userorder";
    private static final String TAG_ATTR_WHOLE_SITE = "wholeSite";

    private static final String TAG_ID = "ID";
    private static final String TAG_CLASS_NAME = "ClassName";

    private static final String TAG_BOOK = "Book";
    private static final String TAG_PRODUCTS = "Products";
    private static final String TAG_INFO = "Info";
    private static final String TAG_COVER = "Cover";
    private static final String TAG_TITLE = "title";
    private static final String TAG_STATUS = "Status";

    private static final String TAG_BRIEF = "Brief";
    private static final String TAG_AUTHOR = "Author";
    private static final String TAG_ANNOUNCER = "Announcer";
    private static final String TAG_PRODUCT_PRICE = "ProductPrice";
    private static final String TAG_READ_POINT_PRICE = "ReadPointPrice";
    private static final String TAG_UPDATETIME = "AddTime";
    private static final String TAG_B_COMMENT = "BComment";//栏目简介

    /**
     * Created once with the handler and never replaced, so a second parse with the same handler
     * adds types and books to the same object.
     */
    private TypeClassBook mTypeClassBook = new TypeClassBook();

    public TypeClassBook getmTypeClassBookListInfo() {
        return mTypeClassBook;
    }

    /**
     * Holds the value of the SClass Count attribute; Type elements create Type objects only while
     * it is above zero.
     */
    private int typeCount;
    private byte contentType;

    private Type mType;
    private ContentInfo mContentInfo;

    private StringBuilder sb;
    private byte state;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase(TAG_B_CLASS)){
            mTypeClassBook.setName(attributes.getValue("name"));
            try {
                // Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric
                // attribute. Catching it leaves the order price unset while the remaining
                // attributes are still read.
                mTypeClassBook.setOrderPrice(Integer.valueOf(attributes.getValue(TAG_ATTR_ORDER_PRICE)));
            } catch (NumberFormatException e) {
            }
            mTypeClassBook.setOrderReadPointPrice(attributes.getValue(TAG_ORDER_READ_POINT_PRICE));
            mTypeClassBook.setUserOrder(attributes.getValue(TAG_ATTR_USER_ORDER));
            mTypeClassBook.setPackageOrder(attributes.getValue(TAT_ATTR_PACKAGE));
            mTypeClassBook.setWholeSite(attributes.getValue(TAG_ATTR_WHOLE_SITE));
        } else if(localName.equalsIgnoreCase(TAG_S_CLASS)){
			try {
				// A missing or bad Count leaves typeCount at its earlier value, which is 0 for a
				// fresh handler, so later Type elements then add no Type objects.
				typeCount = Integer.valueOf(attributes.getValue("Count"));
			} catch (NumberFormatException e) {
			}
        } else if(localName.equalsIgnoreCase(TAG_TYPE)){
            // contentType is set even when no Type is created. With typeCount 0, an ID inside goes
            // to mType, which is null on a fresh handler, so it is dropped. The value stays TYPE
            // after the Type element ends, until Products switches it to BOOK.
            contentType = CONTENT_TYPE_TYPE;
            if(typeCount > 0){
                mType = new Type();
                mTypeClassBook.addType(mType);
            }
        } else if(localName.equalsIgnoreCase(TAG_ID) ||
                localName.equalsIgnoreCase(TAG_CLASS_NAME) ||
                localName.equalsIgnoreCase(TAG_COVER) ||
                localName.equalsIgnoreCase(TAG_TITLE) ||
                localName.equalsIgnoreCase(TAG_INFO) ||
                localName.equalsIgnoreCase(TAG_AUTHOR) ||
                localName.equalsIgnoreCase(TAG_ANNOUNCER) ||
                localName.equalsIgnoreCase(TAG_BRIEF) ||
                localName.equalsIgnoreCase(TAG_STATUS) ||
                localName.equalsIgnoreCase(TAG_PRODUCT_PRICE) ||
                localName.equalsIgnoreCase(TAG_B_COMMENT) ||
                localName.equalsIgnoreCase(TAG_READ_POINT_PRICE) ||
                localName.equalsIgnoreCase(TAG_UPDATETIME)){
            state = STATE_CONTENT;
            sb = new StringBuilder();
        } else if(localName.equalsIgnoreCase(TAG_PRODUCTS)){
            // A missing or non-numeric Total is caught the same way, keeping the earlier total;
            // for Total="35" the count becomes 35.
            String totalCount = attributes.getValue("Total");
			try {
				mTypeClassBook.setTotalRecordCount(Integer.valueOf(totalCount));
			} catch (NumberFormatException e) {
			}
            contentType = CONTENT_TYPE_BOOK;
        } else if(localName.equalsIgnoreCase(TAG_BOOK)){
            mContentInfo = new ContentInfo();
            // The book is added to the result before its fields are read, so fields filled later
            // in endElement show up through the same reference.
            mTypeClassBook.addContentInfo(mContentInfo);
            // voiceContentType comes from the Book element's type attribute, not from a child
            // element.
            mContentInfo.voiceContentType = attributes.getValue("type");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if(state == STATE_CONTENT && sb != null){
            sb.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // For example, <Type><ID>7</ID></Type> stores "7" through mType.setID when SClass Count is
        // above zero. <Products><Book><ID>7</ID></Book></Products> stores it as the book's
        // contentID instead.
        if(localName.equalsIgnoreCase(TAG_ID)){
            if(contentType == CONTENT_TYPE_BOOK){
                if(mContentInfo != null && sb != null){
                    mContentInfo.contentID = sb.toString();
                }
            } else if(contentType == CONTENT_TYPE_TYPE) {
                if(mType != null && sb != null){
                    mType.setID(sb.toString());
                }
            }
        } else if(localName.equalsIgnoreCase(TAG_B_COMMENT)){
            if(mTypeClassBook != null && sb != null){
                mTypeClassBook.setBComment(sb.toString());
            }
        } else if(localName.equalsIgnoreCase(TAG_COVER)){
            if(mContentInfo != null && sb != null){
                mContentInfo.logoUrl = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_TITLE)){
            if(mContentInfo != null && sb != null){
                mContentInfo.contentName = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_INFO)){
            // Info 内容不保存
        } else if(localName.equalsIgnoreCase(TAG_AUTHOR)){
            if(mContentInfo != null && sb != null){
                mContentInfo.authorName = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_ANNOUNCER)){
            if(mContentInfo != null && sb != null){
                mContentInfo.announcer = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_BRIEF)){
            if(mContentInfo != null && sb != null){
                mContentInfo.description = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_STATUS)){
            if(mContentInfo != null && sb != null){
                mContentInfo.status = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)){
            if(mContentInfo != null && sb != null){
                mContentInfo.price = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)){
            if(mContentInfo != null && sb != null){
                mContentInfo.readPointPrice = sb.toString();
            }
        } else if(localName.equalsIgnoreCase(TAG_PRODUCTS)){
            // Leaving Products sends later ID text to neither target, so it cannot overwrite the
            // last book's contentID.
            contentType = CONTENT_TYPE_NONE;
        } else if(localName.equalsIgnoreCase(TAG_CLASS_NAME)){
            // ClassName is stored on the current Type regardless of contentType.
            if(mType != null && sb != null){
                mType.setClassName(sb.toString());
            }
        } else if (localName.equalsIgnoreCase(TAG_UPDATETIME)) {
            if(mContentInfo != null && sb != null) {
                mContentInfo.updateTime = sb.toString();
            }
        }
        // Reset on every end tag so text between elements is not collected into the next field.
        sb = null;
        state = STATE_NO;
    }
}
