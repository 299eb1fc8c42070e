/*
 * Builds one ProductInfo from a SAX parse, with its id taken from the pid given to the
 * constructor. Container start tags (ProductInfo, proposeproduct, SeriesProductInfo, Audio) only
 * set routing state: contentType and tag_product decide which object a leaf's text goes to. Leaf
 * start tags open a fresh StringBuilder and characters fills it. endElement hands the text to a
 * setter on mProductInfo, mProduct, mComment or mAudio, then clears the buffer. A target that is
 * null at that moment is skipped, so its text is lost without error. Tag names match ignoring
 * case.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.Audio;
import com.quavivex.android.sfreader.entity.BookInfo;
import com.quavivex.android.sfreader.entity.Comment;
import com.quavivex.android.sfreader.entity.ProductInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 商品信息handler
 */
public class ProductInfoHandler extends DefaultHandler {
	
	//解析状态
	private static final byte STATE_NO = 0x00;
	private static final byte STATE_CONTENT = 0x01;
	
	//解析的数据类型
	private static final byte CONTENT_TYPE_PRODUCT_INFO = 0x01;
	private static final byte CONTENT_TYPE_PROPSE = 0x02;
	private static final byte CONTENT_TYPE_AUDIO = 0x03;
	private static final byte CONTENT_TYPE_SERIES = 0x04;
	
	//标记
	// product info
	private static final String TAG_PRODUCT_INFO = "ProductInfo";
	private static final String TAG_SERIES_PRODUCT_INFO = "SeriesProductInfo";
	private static final String TAG_TITLE = "title";
	private static final String TAG_COVER = "Cover";
	private static final String TAG_BRIEF = "brief";
	private static final String TAG_CLASS_NAME = "className";
	private static final String TAG_SERIE_ID = "SerieID";
	private static final String TAG_CLASS_ID = "classID";
	private static final String TAG_AUTHOR = "author";
	private static final String TAG_ANNOUNCER = "announcer";
	private static final String TAG_LAST_TIME = "LastTime";
	private static final String TAG_STATUS = "status";
	private static final String TAG_UPDATE_STATUS = "updatestatus";
	private static final String TAG_TOTAL_LENGTH = "TotalLength";
	private static final String TAG_CLICK_NUM = "clickNum";
	private static final String TAG_LISTEN_NUM = "ListenNum";
	private static final String TAG_COMMENT_COUNT = "commentcount";
	private static final String TAG_LISTEN_PRICE = "ListenPrice";
	private static final String TAG_CHAPTER_PRICE = "ChapterPrice";
	private static final String TAG_CHAPTER_READ_POINT_PRICE = "ChapterReadPointPrice";
	private static final String TAG_READ_POINT_PRICE = "ReadPointPrice";
	private static final String TAG_GIFT_PRICE = "giftprice";
	private static final String TAG_FREE = "Free";
	private static final String TAG_ORDER_CLASS_ID = "orderclassid";
	private static final String TAG_ORDER_CLASS_NAME = "orderclassname";
	private static final String TAG_CLASS_IS_ORDER = "classisorder";
	private static final String TAG_CLASS_ORDER_PRICE = "classorderprice";
	private static final String TAG_CLASS_ORDER_MSG = "classordermsg";
	private static final String TAG_PRODUCT_ORDER_MSG = "productordermsg";
	private static final String TAG_FREE_CHAPTER = "freeChapter";
	private static final String TAG_STARS = "Stars";
	private static final String TAG_AD_IMAGE = "ADImage";
	private static final String TAG_AD_LINK_URL = "ADLinkUrl";
	private static final String TAG_CLASS_READ_POINT_PRICE = "ClassReadPointPrice";
	private static final String TAG_CHARGET_TYPE = "chargetype";

	//proposeproduct
	private static final String TAG_PROPOSE_PRODUCT = "proposeproduct";
	private static final String TAG_PROPOSE_ANNOUNCER = "propose_announcer";
	private static final String TAG_PROPOSE_AUTHOR = "propose_author";
	private static final String TAG_PROPOSE_CLASSNAME = "propose_ClassName";
	
	//product
	private static final String TAG_PRODUCT = "product";
	
	//comment
	private static final String TAG_COMMENT = "Comment";
	private static final String TAG_NICK_NAME = "NickName";
	private static final String TAG_CONTENT = "Content";
	private static final String TAG_ADD_TIME = "AddTime";
	
	private static final String TAG_ID = "id";
	
	//audios
	private static final String TAG_PRODUCT_AUDIOS = "ProductAudios";
	private static final String TAG_AUDIO = "Audio";
	
	//series
	private static final String TAG_SMALL_COVER = "SmallCover";
	private static final String TAG_BIG_COVER = "BigCover";
	
	//audio
	private static final String TAG_IS_EGG = "IsEgg";
	private static final String TAG_AUDIO_NAME = "AudioName";
	private static final String TAG_LENGTH = "Length";
	
	//产品id
	private String pid;
	
	//解析状态
	private byte state = STATE_NO;
	/**
	 * Only the ProductInfo, proposeproduct, SeriesProductInfo and Audio start tags set this, and their
	 * end tags never clear it, so it keeps naming the last container opened. Before the first one
	 * it is 0, which matches no CONTENT_TYPE, so author, announcer, free and id text is dropped
	 * until then.
	 */
	private byte contentType;
	
	/**
	 * True from the ProductInfo start tag to its end tag; decides whether title and cover text
	 * goes to mProductInfo (true) or to mProduct (false).
	 */
	boolean tag_product = false;

	//字符数据
	private StringBuilder sb;

	//临时存储的数据数据对象
	private ProductInfo mProductInfo;
	/**
	 * Each of these targets is written only when it is non-null at the leaf's end tag; otherwise
	 * the leaf's text is discarded.
	 */
	private BookInfo mProduct;
	private Comment mComment;
	private Audio mAudio;
	
	/**
	 * The pid is stored and applied through setId to each ProductInfo created at a ProductInfo
	 * start tag.
	 */
	public ProductInfoHandler(String pid) {
		this.pid = pid;
	}

	/**
	 * Returns null until a ProductInfo start tag has been seen; a second ProductInfo element
	 * replaces the earlier object.
	 */
	public ProductInfo getProductInfo() {
		return mProductInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A new ProductInfo is created here, so any leaf that ends before this tag finds
		// mProductInfo null and its text is dropped.
		if (localName.equalsIgnoreCase(TAG_PRODUCT_INFO)) {
			contentType = CONTENT_TYPE_PRODUCT_INFO;
			mProductInfo = new ProductInfo();
			mProductInfo.setId(pid);
			tag_product = true;
		} else if (localName.equalsIgnoreCase(TAG_TITLE)
				|| localName.equalsIgnoreCase(TAG_COVER)
				|| localName.equalsIgnoreCase(TAG_BRIEF)
				|| localName.equalsIgnoreCase(TAG_CLASS_NAME)
				|| localName.equalsIgnoreCase(TAG_SERIE_ID)
				|| localName.equalsIgnoreCase(TAG_CLASS_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR)
				|| localName.equalsIgnoreCase(TAG_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_LAST_TIME)
				|| localName.equalsIgnoreCase(TAG_STATUS)
				|| localName.equalsIgnoreCase(TAG_UPDATE_STATUS)
				|| localName.equalsIgnoreCase(TAG_CLICK_NUM)
				|| localName.equalsIgnoreCase(TAG_LISTEN_NUM)
				|| localName.equalsIgnoreCase(TAG_COMMENT_COUNT)
				|| localName.equalsIgnoreCase(TAG_LISTEN_PRICE)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_PRICE)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_READ_POINT_PRICE)
				|| localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)
				|| localName.equalsIgnoreCase(TAG_GIFT_PRICE)
				|| localName.equalsIgnoreCase(TAG_FREE)
				|| localName.equalsIgnoreCase(TAG_ORDER_CLASS_ID)
				|| localName.equalsIgnoreCase(TAG_ORDER_CLASS_NAME)
				|| localName.equalsIgnoreCase(TAG_CLASS_IS_ORDER)
				|| localName.equalsIgnoreCase(TAG_CLASS_ORDER_PRICE)
				|| localName.equalsIgnoreCase(TAG_CLASS_ORDER_MSG)
				|| localName.equalsIgnoreCase(TAG_PRODUCT_ORDER_MSG)
				|| localName.equalsIgnoreCase(TAG_FREE_CHAPTER)
				|| localName.equalsIgnoreCase(TAG_STARS)
				|| localName.equalsIgnoreCase(TAG_AD_IMAGE)
				|| localName.equalsIgnoreCase(TAG_AD_LINK_URL)
				|| localName.equalsIgnoreCase(TAG_TOTAL_LENGTH)
				|| localName.equalsIgnoreCase(TAG_CLASS_READ_POINT_PRICE)
				|| localName.equalsIgnoreCase(TAG_CHARGET_TYPE)
				|| localName.equalsIgnoreCase(TAG_ID) //product等的
				|| localName.equalsIgnoreCase(TAG_SMALL_COVER) //series
				|| localName.equalsIgnoreCase(TAG_BIG_COVER)
				|| localName.equalsIgnoreCase(TAG_NICK_NAME)//comment
				|| localName.equalsIgnoreCase(TAG_CONTENT)
				|| localName.equalsIgnoreCase(TAG_ADD_TIME)
				|| localName.equalsIgnoreCase(TAG_IS_EGG)
				|| localName.equalsIgnoreCase(TAG_AUDIO_NAME)//audio
				|| localName.equalsIgnoreCase(TAG_LENGTH)

				//proposeproduct
				|| localName.equalsIgnoreCase(TAG_PROPOSE_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_PROPOSE_AUTHOR)
				|| localName.equalsIgnoreCase(TAG_PROPOSE_CLASSNAME)
				) {
			// Only these leaf tags turn on capture, and each gets a new buffer. Text that sits
			// directly inside containers is therefore never collected.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_PROPOSE_PRODUCT)){
			contentType = CONTENT_TYPE_PROPSE;

		}else if(localName.equalsIgnoreCase(TAG_SERIES_PRODUCT_INFO)){
			contentType = CONTENT_TYPE_SERIES;
			String counts = attributes.getValue("Count");
		}else if(localName.equalsIgnoreCase(TAG_PRODUCT)
				|| localName.equalsIgnoreCase(TAG_COMMENT)
				|| localName.equalsIgnoreCase(TAG_AUDIO)
				){
			// Of product, Comment and Audio, only Audio changes contentType. product and Comment
			// leave it as the enclosing container set it, so an id inside product is routed by
			// that container's type.
			if(localName.equalsIgnoreCase(TAG_AUDIO)){
				contentType = CONTENT_TYPE_AUDIO;
			}
		}else if(localName.equalsIgnoreCase(TAG_PRODUCT_AUDIOS)){
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one element's text in several calls, so pieces are appended
		// rather than assigned.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Only tag_product is cleared here; contentType keeps its value past this end tag.
		if (localName.equalsIgnoreCase(TAG_PRODUCT_INFO)) {
			tag_product = false;
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
			// Example: <title> inside <ProductInfo> calls mProductInfo.setTitle. The same tag
			// after </ProductInfo> goes to mProduct, if that is set.
			if(tag_product == true){
				if (mProductInfo != null && sb != null) {
					mProductInfo.setTitle(sb.toString());
				}
			}else{
				if (mProduct != null && sb != null) {
					mProduct.setTitle(sb.toString());
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_COVER)) {
			if(tag_product == true){
				if (mProductInfo != null && sb != null) {
					mProductInfo.setCover(sb.toString());
				}
			}else{
				if (mProduct != null && sb != null) {
					mProduct.setCover(sb.toString());
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_PROPOSE_ANNOUNCER)) {
			// The propose_ tags always target mProduct, whatever contentType holds.
			if (mProduct != null && sb != null) {
				mProduct.setAnnouncer(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_PROPOSE_AUTHOR)) {
			if (mProduct != null && sb != null) {
				mProduct.setAuthor(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_PROPOSE_CLASSNAME)) {
			if (mProduct != null && sb != null) {
				mProduct.setClassName(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_BRIEF)) {
			// These fields go to mProductInfo whatever the current contentType, so matching tags
			// inside other containers also overwrite them.
			if (mProductInfo != null && sb != null) {
				mProductInfo.setBrief(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_CLASS_NAME)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setClassName(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_SERIE_ID)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setSerieID(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_CLASS_ID)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setClassID(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR)) {
			if (sb != null) {
				// Author text is routed by contentType. With contentType PROPSE or AUDIO neither
				// branch runs, and the text is not stored.
				if (CONTENT_TYPE_PRODUCT_INFO == contentType) {
					if (mProductInfo != null) {
						mProductInfo.setAuthor(sb.toString());
					}
				}else if(CONTENT_TYPE_SERIES == contentType){
					if (mProduct != null) {
						mProduct.setAuthor(sb.toString());
					}
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_ANNOUNCER)) {
			if (sb != null) {
				if(CONTENT_TYPE_PRODUCT_INFO == contentType) {//是单本商品
					if (mProductInfo != null ) {
						mProductInfo.setAnnouncer(sb.toString());
					}
				}else if(CONTENT_TYPE_SERIES == contentType){//是系列商品
					if (mProduct != null ) {
						mProduct.setAnnouncer(sb.toString());
					}
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_LAST_TIME)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setLastTime(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_STATUS)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setStatus(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_UPDATE_STATUS)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setUpdatestatus(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_CLICK_NUM)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setClickNum(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_LISTEN_NUM)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setListenNum(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_COMMENT_COUNT)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setCommentcount(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_LISTEN_PRICE)) {
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_PRICE)) {
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_READ_POINT_PRICE)) {
			// Stored as the raw string; no number parsing is done.
			if (mProductInfo != null && sb != null) {
				mProductInfo.setChapterReadPointPrice(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setReadPointPrice(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_GIFT_PRICE)) {

		} else if (localName.equalsIgnoreCase(TAG_FREE)) {
			//product info 内的free，以及audio内的free
			if(contentType == CONTENT_TYPE_PRODUCT_INFO){
				// Free is stored only when the last container opened was ProductInfo or Audio.
				if (mProductInfo != null && sb != null) {
					mProductInfo.setFree(sb.toString());
				}
			}else if(contentType == CONTENT_TYPE_AUDIO){
				// With contentType SERIES or PROPSE neither branch runs, so Free text inside those
				// containers is not kept.
				if (mAudio != null && sb != null) {
					mAudio.setFree(sb.toString());
				}
			}
		}  else if (localName.equalsIgnoreCase(TAG_ORDER_CLASS_ID)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setOrderClassID(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_ORDER_CLASS_NAME)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setOrderClassName(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_CLASS_IS_ORDER)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setClassIsOrder(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_CLASS_ORDER_PRICE)) {
		}else if (localName.equalsIgnoreCase(TAG_CLASS_ORDER_MSG)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setClassOrderMsg(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_PRODUCT_ORDER_MSG)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setProductOrderMsg(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_FREE_CHAPTER)) {
			if (mProductInfo != null && sb != null) {
				// No catch here, unlike TotalLength and chargetype. Text that is not a plain int,
				// e.g. an empty element or "\n3" with surrounding whitespace, throws
				// NumberFormatException out of endElement to the parser's caller.
				mProductInfo.setFreeChapterCount(Integer.valueOf(sb.toString()));
			}
		}else if (localName.equalsIgnoreCase(TAG_STARS)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setStars(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_AD_IMAGE)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setAdImage(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_AD_LINK_URL)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setAdLinkUrl(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_LENGTH)) {
			if (mProductInfo != null && sb != null) {
				try {
					// Integer.valueOf does not trim, so "\n120" as well as "12.5" or "" throws;
					// the exception is swallowed and setTotalLength is not called.
					mProductInfo.setTotalLength(Integer.valueOf(sb.toString()));
				} catch (NumberFormatException e) {
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_CLASS_READ_POINT_PRICE)) {
			if (mProductInfo != null && sb != null) {
				mProductInfo.setClassOrderReadPointPrice(sb.toString());
			}
		}	else if (localName.equalsIgnoreCase(TAG_CHARGET_TYPE)) {
			if (mProductInfo != null && sb != null) {
				try {
					// Same pattern as TotalLength: text that will not parse leaves chargeType
					// unset instead of ending the parse.
					mProductInfo.setChargeType(Integer.valueOf(sb.toString()));
				} catch (NumberFormatException e) {
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_ID)) {
			// An id belongs to mProduct under proposeproduct or SeriesProductInfo and to mAudio
			// under Audio. Under ProductInfo no branch matches, so the id text is dropped; the
			// ProductInfo id comes from the constructor instead.
			if(contentType == CONTENT_TYPE_PROPSE || contentType == CONTENT_TYPE_SERIES  ){
				if (mProduct != null && sb != null) {
					mProduct.setID(sb.toString());
				}
			}else if(contentType == CONTENT_TYPE_AUDIO){
				if (mAudio != null && sb != null) {
					mAudio.setID(sb.toString());
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_SMALL_COVER)) {//小封面
			// Cover sizes are kept only while the last container opened was SeriesProductInfo.
			if(contentType == CONTENT_TYPE_SERIES  ){
				if (mProduct != null && sb != null) {
					mProduct.setSmallCover(sb.toString());
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_BIG_COVER)) {//大封面
			if(contentType == CONTENT_TYPE_SERIES  ){
				if (mProduct != null && sb != null) {
					mProduct.setBigCover(sb.toString());
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_NICK_NAME)) {
			// The comment fields are routed only by whether mComment is set, with no contentType
			// check.
			if (mComment != null && sb != null) {
				mComment.setNickname(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_CONTENT)) {
			if (mComment != null && sb != null) {
				mComment.setContent(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_ADD_TIME)) {
			if (mComment != null && sb != null) {
				mComment.setAddTime(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_IS_EGG)) {
			if (mComment != null && sb != null) {
				mComment.setIsEgg(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_AUDIO_NAME)) {
			// Audio fields need mAudio set but do not check contentType, unlike Free and id.
			if (mAudio != null && sb != null) {
				mAudio.setAudioName(sb.toString());
			}
		}else if (localName.equalsIgnoreCase(TAG_LENGTH)) {
			if (mAudio != null && sb != null) {
				mAudio.setLength(sb.toString());
			}
		}
		// Runs after every end tag, containers included, so each leaf starts with an empty buffer.
		sb = null;
		state = STATE_NO;
	}
}
