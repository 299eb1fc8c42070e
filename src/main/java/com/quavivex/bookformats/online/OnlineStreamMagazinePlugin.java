/*
 * Maps a page index to a TOC entry, fetches that chapter's HTML through dataSaxParser on every
 * call, and converts it with HtmlParser into PageData. No local copy is kept. Null is returned
 * when the chapter id or content is empty.
 */
package com.quavivex.bookformats.online;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.exception.ChapterContentNotFoundException;
import com.quavivex.bookformats.exception.DRMDecryptedException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;
import com.pelrotra.sfreader.htmlparser.HtmlParser;

public class OnlineStreamMagazinePlugin extends OnlineReadingPlugin {

	@Override
	public PageData getStreamMagazinePage(int pageIndex)
			throws TocItemNotFoundException, ChapterContentNotFoundException,
			ChapterContentNotChargeException, DRMDecryptedException, Exception {
		// This check must come before the bounds test, which calls tocItems.size().
		if(tocItems == null){
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}

		// With 3 entries, index -1 reports the start (true) and index 3 reports the end (false).
		if(pageIndex < 0){
			throw new TocItemNotFoundException(true,"对不起，当前已经是该书的开始");
		}else if(pageIndex > (tocItems.size() - 1)){
			throw new TocItemNotFoundException(false,"对不起，当前已经是该书的末尾");
		}

		TOCItem tocItem = tocItems.get(pageIndex);
		if(tocItem == null){
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}

		String chapterID = tocItem.getId();
		if(!TextUtils.isEmpty(chapterID)){

			try {
				ChapterInfo chapterInfo = dataSaxParser.getChapterInfo("", contentID, chapterID);
				// A null ChapterInfo is treated like empty content, so the method falls through to
				// return null.
				String htmlContent = chapterInfo == null ? null : chapterInfo.content;
				if(!TextUtils.isEmpty(htmlContent)){
					// The parser is given this plugin as its context.
					HtmlParser parser = new HtmlParser(this);
					return parser.getPageData(htmlContent);
				}
			} catch (ResultCodeException e) {
				throw e;
			} catch (ServerErrException e) {
				throw e;
			}
		}
		return null;
	}

}
