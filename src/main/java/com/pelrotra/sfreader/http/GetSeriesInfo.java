/*
 * Requests a series, or the series of a content, with the Action header getSeriesInfo, and builds
 * a SeriesInfo from the reply by hand. fillInParams chooses seriesId or contentId and adds start,
 * count and type. Parsing relies on the inherited state and sb fields plus three of its own.
 * seriesInfo is created at the GetSeriesInfoRsp tag, isInBookList tracks whether the parser is
 * inside BookList, and book holds the entry being filled until its Book end tag adds it to the
 * series' book list. getSeriesInfo returns null until that root tag has been seen.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.BookInSeries;
import com.quavivex.android.sfreader.data.SeriesInfo;
import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 获取系列信息
 * 
 */
public abstract class GetSeriesInfo extends BasicInfo {

	private String mSeriesId;
	private int mStart;
	private int mCount;
	private int mType;
	private String mContentId;
	private String KEY_SERIES_ID = "seriesId";
	private String KEY_CONTENT_ID = "contentId";
	private String KEY_TYPE = "type";
	private String KEY_START = "start";
	private String KEY_COUNT = "count";
	/**
	 * Stays null until the GetSeriesInfoRsp start tag; while it is null, onEndElement stores
	 * nothing.
	 */
	private SeriesInfo seriesInfo;
	/**
	 * Decides where a name value goes: true sends it to the current book, false to the series.
	 */
	private boolean isInBookList = false;
	/**
	 * Null until the first Book start tag; every later Book start replaces it with a new
	 * BookInSeries.
	 */
	private BookInSeries book;

	private String TAG_GETSERIESINFORSP = "GetSeriesInfoRsp";
	private String TAG_NAME = "name";
	private String TAG_DESCRIPTION = "description";
	private String TAG_COLUMN = "column";
	private String TAG_LOGO = "logo";
	private String TAG_TOTALRECORDCOUNT = "totalRecordCount";

	private String TAG_BOOKLIST = "BookList";
	private String TAG_BOOK = "Book";
	private String TAG_ID = "id";
	private String TAG_AUTHORNAME = "authorName";
	private String TAG_INDEX = "index";
	private String TAG_UPDATETIME = "updateTime";
	private String TAG_BIGLOGO = "bigLogo";
	private String TAG_SMALLLOGO = "smallLogo";

	private String TAG_FIRSTCONTENT = "FirstContent";
	private String TAG_FIRSTCONTENTID = "firstContentId";
	private String TAG_FIRSTCONTENTNAME = "firstContentName";
	private String TAG_FIRSTCONTENTLOGURL = "firstContentLogUrl";
	private String TAG_FIRSTCONTENTAUTHOR = "firstContentAuthor";
	private String TAG_FIRSTCONTENTTYPE = "firstContentType";

	/**
	 * 获得系列信息 ，系列id为空时使用内容id
	 * 
	 * @param seriesId
	 *            系列id
	 * @param mContentId
	 *            内容id
	 * @param type
	 *            系列信息类型
	 * @param start
	 *            当前开始序号
	 * @param count
	 *            查询数目
	 */
	public GetSeriesInfo(String seriesId, String mContentId, int type,
			int start, int count) {
		// 86,400,000, one day in milliseconds.
		setValidTime(24 * 60 * 60 * 1000);
		this.mSeriesId = seriesId;
		this.mStart = start;
		this.mCount = count;
		this.mType = type;
		this.mContentId = mContentId;
	}

	public SeriesInfo getSeriesInfo() {
		return seriesInfo;
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getSeriesInfo");
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		// TextUtils.isEmpty treats null and "" alike, so either one sends contentId instead. For
		// example, seriesId "" with contentId "c1", type 1, start 0 and count 20 yields
		// contentId=c1, start=0, count=20, type=1.
		if (TextUtils.isEmpty(mSeriesId)) {
			params.put(KEY_CONTENT_ID, mContentId);
		} else {
			params.put(KEY_SERIES_ID, mSeriesId);
		}
		params.put(KEY_START, String.valueOf(mStart));
		params.put(KEY_COUNT, String.valueOf(mCount));
		params.put(KEY_TYPE, String.valueOf(mType));
	}

	@Override
	protected void onStartElement(String uri, String localName, String name,
			Attributes attributes) throws NumberFormatException {
		super.onStartElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase(TAG_GETSERIESINFORSP)) {
			seriesInfo = new SeriesInfo();
		} else if (localName.equalsIgnoreCase(TAG_BOOKLIST)) {
			isInBookList = true;
		} else if (localName.equalsIgnoreCase(TAG_BOOK)) {
			book = new BookInSeries();
		} else if (localName.equalsIgnoreCase(TAG_FIRSTCONTENT)) {
		} else if (localName.equalsIgnoreCase(TAG_NAME)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_COLUMN)
				|| localName.equalsIgnoreCase(TAG_TOTALRECORDCOUNT)
				|| localName.equalsIgnoreCase(TAG_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHORNAME)
				|| localName.equalsIgnoreCase(TAG_INDEX)
				|| localName.equalsIgnoreCase(TAG_UPDATETIME)
				|| localName.equalsIgnoreCase(TAG_BIGLOGO)
				|| localName.equalsIgnoreCase(TAG_SMALLLOGO)
				|| localName.equalsIgnoreCase(TAG_FIRSTCONTENTID)
				|| localName.equalsIgnoreCase(TAG_FIRSTCONTENTNAME)
				|| localName.equalsIgnoreCase(TAG_FIRSTCONTENTLOGURL)
				|| localName.equalsIgnoreCase(TAG_FIRSTCONTENTAUTHOR)
				|| localName.equalsIgnoreCase(TAG_FIRSTCONTENTTYPE)
				|| localName.equalsIgnoreCase(TAG_AUTHORNAME)
				|| localName.equalsIgnoreCase(TAG_LOGO)) {
			// Only these leaf tags start a fresh buffer. Container tags such as BookList, Book and
			// FirstContent do not, and each leaf value is read back at its matching end tag.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String name)
			throws NumberFormatException {
		super.onEndElement(uri, localName, name);
		// Tags that end before the root has been seen are ignored, apart from resetting state.
		if (seriesInfo == null) {
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_NAME)) {
			// name is shared by books and the series, so isInBookList picks the target: inside
			// BookList the value goes to the current book, otherwise to the series.
			if (isInBookList) {
				if (book != null && !TextUtils.isEmpty(sb)) {
					book.setName(sb.toString());
				}
			} else {
				if (!TextUtils.isEmpty(sb) && seriesInfo != null) {
					seriesInfo.setName(sb.toString());
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null) {
				seriesInfo.setDescription(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_COLUMN)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null) {
				seriesInfo.setColumn(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_LOGO)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null) {
				seriesInfo.setLogo(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTALRECORDCOUNT)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null) {
				// Integer.parseInt throws NumberFormatException for non-numeric text such as
				// "12a", and it propagates out of this callback as declared.
				seriesInfo.setTotalRecordCount(Integer.parseInt(sb.toString()));
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOKLIST)) {
			isInBookList = false;
		} else if (localName.equalsIgnoreCase(TAG_BOOK)) {
			// The book is added and replaced only when the series has a book list; otherwise the
			// same object keeps collecting until the next Book start replaces it.
			if (seriesInfo != null && seriesInfo.getBookList() != null) {
				seriesInfo.getBookList().add(book);
				book = new BookInSeries();
			}
		} else if (localName.equalsIgnoreCase(TAG_ID)) {
			// id, authorName, index and the other book fields are written to book whatever
			// isInBookList says, as long as a book exists.
			if (!TextUtils.isEmpty(sb) && book != null) {
				book.setId(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHORNAME)) {
			if (!TextUtils.isEmpty(sb) && book != null) {
				book.setAuthorName(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_INDEX)) {
			if (!TextUtils.isEmpty(sb) && book != null) {
				// Long.parseLong throws NumberFormatException on non-numeric text.
				book.setIndex(Long.parseLong(sb.toString()));
			}
		} else if (localName.equalsIgnoreCase(TAG_UPDATETIME)) {
			if (!TextUtils.isEmpty(sb) && book != null) {
				book.setUpdateTime(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_BIGLOGO)) {
			if (!TextUtils.isEmpty(sb) && book != null) {
				book.setBigLogo(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALLLOGO)) {
			if (!TextUtils.isEmpty(sb) && book != null) {
				book.setSmallLogo(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_FIRSTCONTENTID)) {
			// The first-content fields are written only when SeriesInfo supplies a FirstContent
			// object; the FirstContent start tag itself creates nothing.
			if (!TextUtils.isEmpty(sb) && seriesInfo != null
					&& seriesInfo.getFirstContent() != null) {
				seriesInfo.getFirstContent().setId(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_FIRSTCONTENTNAME)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null
					&& seriesInfo.getFirstContent() != null) {
				seriesInfo.getFirstContent().setName(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_FIRSTCONTENTLOGURL)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null
					&& seriesInfo.getFirstContent() != null) {
				// The single logo URL fills both the small and the big logo.
				seriesInfo.getFirstContent().setSmallLogo(sb.toString());
				seriesInfo.getFirstContent().setBigLogo(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_FIRSTCONTENTAUTHOR)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null
					&& seriesInfo.getFirstContent() != null) {
				seriesInfo.getFirstContent().setAuthorName(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_FIRSTCONTENTTYPE)) {
			if (!TextUtils.isEmpty(sb) && seriesInfo != null
					&& seriesInfo.getFirstContent() != null) {
				seriesInfo.getFirstContent().setType(sb.toString());
			}
		}
		// Reset after every end tag, including tags not matched above.
		state = STATE_NO;
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		super.onCharacters(ch, start, length);
		// Appends whatever text arrives, whether or not state is set. Each leaf start replaces sb,
		// so text between elements, such as whitespace after </name>, lands in the buffer of the
		// last finished leaf, whose value was already stored.
		if (sb != null) {
			sb.append(ch, start, length);
		}
	}
}
