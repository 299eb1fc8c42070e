/*
 * Turns an online book's volume list into a table of contents and serves each entry as a parsed
 * SMIL page. readNCX fills the inherited tocItems and navLabelList from chapterListData and sets
 * isReadNCX. getSmilPage maps an index to a TOC entry and reads that chapter from a local
 * ".online" file if one exists. Otherwise it fetches the chapter through dataSaxParser and writes
 * the file first. It then hands the stream to SMILlParser, so later calls for the same chapter
 * read the local copy instead of the network.
 */
package com.quavivex.bookformats.online;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.VolumnInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.ocfparse.ncx.NavPoint;
import com.quavivex.bookformats.ceb.ocfparse.smil.SMILlParser;
import com.quavivex.bookformats.ceb.ocfparse.smil.Smil;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.exception.ChapterContentNotFoundException;
import com.quavivex.bookformats.exception.DRMDecryptedException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class OnlineSmilPlugin extends OnlineReadingPlugin{

	@Override
	public void readNCX() {
		// A null chapter list or volume list adds nothing, and the label array below is built from
		// whatever navLabelList already holds.
		if(chapterListData != null && chapterListData.volumnInfoList != null){
			NavPoint navPoint;
			for(VolumnInfo item : chapterListData.volumnInfoList){
				navPoint = new NavPoint();
				navPoint.setId(item.volumnID);
				navPoint.setNavLabel(item.volumnName);
				// The volume id serves as both the entry id and its content source, so getSmilPage
				// later uses it as the chapter id.
				navPoint.setContentSrc(item.volumnID);
				navPoint.setType(item.type);
				tocItems.add(navPoint);
				navLabelList.add(item.volumnName);
			}
		}
		try {
			if(tocItems.isEmpty()){
				throw new TocItemNotFoundException("该书目录不存在");
			}
		} catch (Exception e) {
			try {
				throw e;
			} catch (Exception e1) {
			}
		}
		// Sizing the array exactly makes toArray fill it in list order, so label i matches the
		// i-th TOC entry.
		tocItemNavLabels = new String[navLabelList.size()];
		navLabelList.toArray(tocItemNavLabels);
		isReadNCX = true;
	}

	@Override
	public Smil getSmilPage(int pageIndex) throws TocItemNotFoundException, ChapterContentNotFoundException, ChapterContentNotChargeException, DRMDecryptedException, ResultCodeException, Exception {
		// The boolean tells callers which end was passed: with 5 entries, index -1 reports the
		// start (true) and index 5 reports the end (false).
		if(pageIndex < 0){
			throw new TocItemNotFoundException(true,"对不起，当前已经是该书的开始");
		}else if(pageIndex > (getTocItems().size() - 1)){
			throw new TocItemNotFoundException(false,"对不起，当前已经是该书的末尾");
		}

		TOCItem tocItem = getTOCItemByIndex(pageIndex);
		if (tocItem == null) {
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}
		String chapterID = tocItem.getId();
		InputStream inStream = null;
		// An empty chapter id skips both sources, leaving inStream null so the not-found exception
		// below is thrown.
		if(!TextUtils.isEmpty(chapterID)){
			//查询本地是否已经有该章节内容文件
			String chapterContentPath = CommonUtil.getOnlineFilePath(contentID, chapterID) + ".online";
			if(FileUtil.isFileExists(chapterContentPath)){
				inStream = new FileInputStream(chapterContentPath);
			} else {
				ChapterInfo chapterInfo = dataSaxParser.getChapterInfo("", contentID, chapterID);
				// Null or empty fetched content writes no file and leaves inStream null.
				if(chapterInfo != null && !TextUtils.isEmpty(chapterInfo.content)){
					BufferedWriter bw = null;
					// A failed write leaves no local file. The page is still built from the in-memory
					// content below, so the local copy is only an optional cache.
					try
					{
						//将新的章节内容文件写入存储卡
						bw = new BufferedWriter(new FileWriter(chapterContentPath));
						bw.write(chapterInfo.content);
						bw.flush();
					}
					catch (Exception e)
					{
						new File(chapterContentPath).delete();
					}
					finally
					{
						if (null != bw)
						{
							try
							{
								bw.close();
							}
							catch (IOException e)
							{
							}
						}
					}
					// The page is parsed from the fetched text encoded as UTF-8, whether or not
					// the write above succeeded.
					inStream = new ByteArrayInputStream(chapterInfo.content.getBytes("UTF-8"));
				}
			}
		}
		if(inStream == null){
			throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
		}

		// The parser receives the book's contentID and smilOnlineFileInterface along with the
		// chapter stream.
		SMILlParser smilPageHandler = new SMILlParser(contentID, smilOnlineFileInterface);
		return smilPageHandler.parse(inStream);
	}

}
