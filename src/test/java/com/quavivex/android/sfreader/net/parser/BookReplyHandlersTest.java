/*
 * Runs chapter list, content info and search replies through their SAX handlers with
 * ReplyHandlersTest.parse and checks the bean each handler builds. Each handler collects data
 * while parsing and hands the result out through its getter afterwards. The last test checks that
 * an empty numeric element in one book does not cut the list short.
 */
package com.quavivex.android.sfreader.net.parser;

import static com.quavivex.android.sfreader.net.parser.ReplyHandlersTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.sfreader.data.ChapterListData;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.SearchContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Book replies (chapter list, content info, search) parsed into DataProcess's beans. */
@RunWith(RobolectricTestRunner.class)
public class BookReplyHandlersTest {

	@Test
	public void chapterListReplyGivesVolumesChaptersAndBookmark() throws Exception {
		// The second chapter has no name and still counts; the Bookmark element after the volumes
		// fills a separate bookmark object.
		ChapterListData data = parse(new ChapterListHandler(), "<Response><GetChapterListRsp>"
				+ "<totalChapterCount>2</totalChapterCount><VolumnInfoList><VolumnInfo><volumnID>v1</volumnID>"
				+ "<ChapterInfoList><ChapterInfo><chapterID>11</chapterID><chapterName>One</chapterName>"
				+ "</ChapterInfo><ChapterInfo><chapterID>12</chapterID></ChapterInfo></ChapterInfoList>"
				+ "</VolumnInfo></VolumnInfoList><Bookmark><contentID>b1</contentID><chapterID>12</chapterID>"
				+ "<position>40</position></Bookmark></GetChapterListRsp></Response>").getChapterListData();
		// totalChapterCount is parsed to an int from its element, not counted from the list.
		assertEquals(2, data.totalChapterCount);
		assertEquals("v1", data.volumnInfoList.get(0).volumnID);
		assertEquals(2, data.volumnInfoList.get(0).chapterInfoList.size());
		assertEquals("One", data.volumnInfoList.get(0).chapterInfoList.get(0).chapterName);
		assertEquals("12", data.bookmark.chapterID);
		// Bookmark position 40 arrives as an int.
		assertEquals(40, data.bookmark.position);
	}

	@Test
	public void contentInfoReplyGivesBookWithComments() throws Exception {
		// The handler itself is kept, since its getter returns the book once parsing is over.
		ContentInfoHandler handler = parse(new ContentInfoHandler(), "<Response><GetContentInfoRsp><ContentInfo>"
				+ "<contentID>b1</contentID><contentName>Tale</contentName><authorName>Ann</authorName>"
				+ "<isFinished>true</isFinished><CommentList><Comment><commentID>c1</commentID>"
				+ "<content>fine</content></Comment></CommentList></ContentInfo></GetContentInfoRsp></Response>");
		ContentInfo info = handler.getContentInfo();
		assertEquals("b1", info.contentID);
		assertEquals("Tale", info.contentName);
		assertEquals("Ann", info.authorName);
		// The text true becomes the boolean isFinished.
		assertTrue(info.isFinished);
		// Comments inside ContentInfo land in commentlList, the field as named.
		assertEquals("fine", info.commentlList.get(0).content);
	}

	@Test
	public void searchReplyGivesFoundBooks() throws Exception {
		SearchContent found = parse(new SearchContentHandler(), "<Response><SearchContentRsp>"
				+ "<totalRecordCount>1</totalRecordCount><ContentInfoList><ContentInfo><contentID>b7</contentID>"
				+ "<authorName>Bo</authorName></ContentInfo></ContentInfoList></SearchContentRsp></Response>")
				.getSearchContent();
		// totalRecordCount comes from its element as an int.
		assertEquals(1, found.totalRecordCount);
		assertEquals("b7", found.contentInfoList.get(0).contentID);
		assertEquals("Bo", found.contentInfoList.get(0).authorName);
	}

	@Test
	public void searchReplyWithEmptyClickCountStillGivesBooks() throws Exception {
		// The first book has an empty clickCount, and the second has none at all.
		SearchContent found = parse(new SearchContentHandler(), "<Response><SearchContentRsp>"
				+ "<ContentInfoList><ContentInfo><contentID>b7</contentID><clickCount></clickCount>"
				+ "</ContentInfo><ContentInfo><contentID>b8</contentID></ContentInfo></ContentInfoList>"
				+ "</SearchContentRsp></Response>").getSearchContent();
		// Both books are kept, so an empty number element neither stops parsing nor drops its
		// book.
		assertEquals(2, found.contentInfoList.size());
		assertEquals("b8", found.contentInfoList.get(1).contentID);
	}
}
