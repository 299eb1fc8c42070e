/*
 * A SAX handler that reads two response layouts. The Keys layout fills the search keys and a book
 * list into a NoParameterSearch, and the Products layout fills a book list into a
 * HaveSearchParameter. Opening Keys, Hot or Products starts a fresh list. Keys or Products also
 * sets a section flag, and while the flag is set Book opens a new BookInfo and leaf elements are
 * buffered. At the end tag named root, the collected lists are placed on the result object and the
 * section flags are cleared. startDocument creates both result objects, so getmNoParameterSearch
 * returns null before any parse starts.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.BookInfo;
import com.quavivex.android.sfreader.entity.HaveSearchParameter;
import com.quavivex.android.sfreader.entity.NoParameterSearch;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchParameterHandler extends DefaultHandler{

	/**
	 * 标签
	 */
	private static final String TAG_KEYS = "Keys"; 
	private static final String TAG_HOT = "Hot";
	private static final String TAG_PRODUCTS = "Products"; 
	private static final String TAG_BOOK = "Book"; 
	private static final String TAG_COVER = "Cover"; 
	private static final String TAG_KEY = "Key"; 
	
	private static final String TAG_ID = "ID"; 
	private static final String TAG_TITLE = "Title";
	private static final String TAG_STATUS = "Status";
	private static final String TAG_INFO = "Info";
	
	
	private StringBuilder sb;
	
	private byte state;
	
	private static final byte STATE_NO = 0x00;
	
	private static final byte STATE_CONTENT = 0x01;
	
	/**
	 * One book list is shared by both layouts. Whichever of Hot or Products opened last supplies
	 * the list being filled.
	 */
	List <BookInfo>bookInfoList;
	List <String>keyList;
	NoParameterSearch mNoParameterSearch;
	HaveSearchParameter mHaveSearchParameter;
	BookInfo mBookInfo;
	public NoParameterSearch getmNoParameterSearch() {
		return mNoParameterSearch;
	}
	/**
	 * These flags stay set until the root end tag. All elements up to then are read in that
	 * section's mode, and if both are set, both blocks run.
	 */
	private boolean tag_Keys = false;
	boolean tag_Hot = false;
	boolean tag_Products = false;
	
	@Override
	public void startDocument() throws SAXException {
		// New result objects for each document, so nothing from an earlier parse is reported.
		mNoParameterSearch = new NoParameterSearch();
		mHaveSearchParameter = new HaveSearchParameter();
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_KEYS)) {
			tag_Keys = true;
			keyList = new ArrayList<String>();
		}else if(localName.equalsIgnoreCase(TAG_HOT)){
			tag_Hot = true;
			// Hot replaces the book list with an empty one. The list handed over at root holds
			// only books that closed after the latest Hot or Products start.
			bookInfoList = new ArrayList<BookInfo>();
		}else if(localName.equalsIgnoreCase(TAG_PRODUCTS)){
			tag_Products = true;
			bookInfoList = new ArrayList<BookInfo>();
		}
		
		// Book, Key, ID and Title are read only while a Keys section is open. Outside Keys and
		// Products, these elements are ignored.
		if(tag_Keys){
			if(localName.equalsIgnoreCase(TAG_BOOK)){
				mBookInfo = new BookInfo();
			}else if(localName.equalsIgnoreCase(TAG_KEY) ||
					localName.equalsIgnoreCase(TAG_ID) ||
					localName.equalsIgnoreCase(TAG_TITLE)){
				state = STATE_CONTENT;
				sb = new StringBuilder();
			}
		}
		// The Products layout also buffers Cover, Info and Status, which the Keys layout ignores.
		if(tag_Products){
			if(localName.equalsIgnoreCase(TAG_BOOK)){
				mBookInfo = new BookInfo();
			}else if(localName.equalsIgnoreCase(TAG_ID) ||
					localName.equalsIgnoreCase(TAG_COVER) ||
					localName.equalsIgnoreCase(TAG_TITLE) ||
					localName.equalsIgnoreCase(TAG_INFO) ||
					localName.equalsIgnoreCase(TAG_STATUS)
					){
				state = STATE_CONTENT;
				sb = new StringBuilder();
			}
		}
		
		
	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// Each field is written into the BookInfo opened most recently, and the finished book is
		// added when Book closes.
		if(tag_Keys){
			if(localName.equalsIgnoreCase(TAG_KEY)){
				if(keyList != null && sb != null){
					keyList.add(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_ID)){
				if(mBookInfo != null && sb != null){
					mBookInfo.setID(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_TITLE)){
				if(mBookInfo != null && sb != null){
					mBookInfo.setTitle(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_BOOK)){
				if(bookInfoList != null && mBookInfo != null){
					bookInfoList.add(mBookInfo);
				}
			}else if(localName.equalsIgnoreCase("root")){
				if(mNoParameterSearch != null && bookInfoList != null && keyList != null){
					mNoParameterSearch.bookList = bookInfoList;
					mNoParameterSearch.keyList = keyList;
				}
				tag_Keys = false;
				tag_Hot = false;
			}
		}
		if(tag_Products){
			if(localName.equalsIgnoreCase(TAG_ID)){
				if(mBookInfo != null && sb != null){
					mBookInfo.setID(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_COVER)){
				if(mBookInfo != null && sb != null){
					mBookInfo.setCover(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_TITLE)){
				if(mBookInfo != null && sb != null){
					mBookInfo.setTitle(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_INFO)){
				if(mBookInfo != null && sb != null){
					mBookInfo.setInfo(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_STATUS)){
				if(mBookInfo != null && sb != null){
					mBookInfo.setStatus(sb.toString());
				}
			}else if(localName.equalsIgnoreCase(TAG_BOOK)){
				if(mBookInfo != null && bookInfoList != null){
					bookInfoList.add(mBookInfo);
				}
			}else if(localName.equalsIgnoreCase("root")){
				// The Products layout needs only the book list, since it collects no keys.
				if(bookInfoList != null && mHaveSearchParameter != null){
					mHaveSearchParameter.bookInfoList = bookInfoList;
				}
				tag_Products = false;
			}
		}
		
		// Every end tag clears the buffer, so text outside a listed leaf element is never kept.
		sb = null;
		state = STATE_NO;
		
	}

	
}
