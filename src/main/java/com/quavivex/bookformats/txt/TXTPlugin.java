/*
 * Presents a plain text file as a book cut into fixed parts of READ_NUMBER_MAX characters. init
 * detects the encoding from the first 400 bytes and counts the decoded characters. From that count
 * it creates one TOC entry and one label per part. getChapterHtmlText reopens the file for each
 * request and skips to the part's start. getChapterContent splits that text into paragraph
 * elements. init must run first, because contentEncode and totalSize come from it.
 */
package com.quavivex.bookformats.txt;

import android.text.TextUtils;

import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.TextElement;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.exception.TocItemNotFoundException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.util.CharArrayBuffer;

public class TXTPlugin extends FormatPlugin {

	/** 日志标记 */
	private static final String TAG = "TXTPlugin";
	/** 每个部分读取的最大字符数 */
	private static final int READ_NUMBER_MAX = 256 * 1000;
	@SuppressWarnings("unused")
	private static final int READ_FILE_MAX = 4096 * 1024;
	/** 书籍的元信息（作者等） */
	private BookMetaInfo bookMetaInfo;
	/** 当前的文档流的位置 */
	private long currentPostion;
	/** 目录数据的集合(原始数据) */
	private ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();
	/** 文本文档总的大小 */
	private long totalSize;
	/** 目录数据的标题 */
	private String[] chapters;
	/** 文本文档流 */
	private FileInputStream fileInputStream;
	/** 文本内容的编码格式 */
	private String contentEncode;

	private Charset charset;

	@Override
	public void init() throws NullPointerException {
		isSystemFormat = false;
		bookMetaInfo = new BookMetaInfo();
		bookMetaInfo.author = "";
		bookMetaInfo.bookTitle = "";

		FileInputStream in = null;
		try {
			// UTF-8 applies only if a failure happens before detection replaces it.
			contentEncode = "UTF-8";
			in = new FileInputStream(fileName);
			if (in.available() == 0) {
				throw new Exception("文件没内容！");
			}
			currentPostion = 0;
			// Only the first 400 bytes feed detection; a shorter file leaves the rest of the
			// buffer zero.
			byte[] buff = new byte[400];
			in.read(buff);
			if (buff != null) {
				BytesEncodingDetect detect = new BytesEncodingDetect();
				int encode = detect.detectEncoding(buff);
				// The detector returns an index into nicename, which gives the charset name used
				// for every later read.
				contentEncode = BytesEncodingDetect.nicename[encode];
				charset = Charset.forName(contentEncode);
				// totalSize counts decoded characters, not bytes, matching the character offsets
				// used when reading parts.
				totalSize = computerWord(fileName, contentEncode);
				// Integer division plus one: 600000 characters gives 3 parts, and an exact 512000
				// also gives 3, the last one empty.
				int len = (int) (totalSize / READ_NUMBER_MAX + 1);
				chapters = new String[len];
				for (int i = 0; i < len; i++) {
					chapters[i] = new String("第" + (i + 1) + "部分");	
					TOCItem tocItem = new TOCItem();
					tocItem.setNavLabel(chapters[i]);
					tocItem.setType(0);
					tocItems.add(tocItem);
					// Only the chapters array gets the converted label; the TOCItem keeps the
					// unconverted one.
					if(getChangeStringInterface() != null){
						chapters[i] = getChangeStringInterface().changeString(chapters[i]);
					}
				}
			}
		} catch (Exception e) {
			// Every failure leaves as a NullPointerException, and a message containing "OTHER" is
			// replaced by a generic cannot-open message.
			if(e.getMessage().contains("OTHER")){
				throw new NullPointerException("无法打开此电子书");
			}else{
				throw new NullPointerException(e.getMessage());
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public BookMetaInfo getBookMetaInfo() {
		return bookMetaInfo;
	}

	@Override
	public String getBookCoverImagePath() {
		return "";
	}

	@Override
	public String getBookLocalCoverImagePath(String savePath) {
		return "";
	}

	@Override
	public InputStream getBookCoverImageStream() {
		return null;
	}

	@Override
	public String[] getTocItemNavLabels() throws TocItemNotFoundException {
		return chapters;
	}

	@Override
	public ArrayList<TOCItem> getTocItems() throws TocItemNotFoundException {
		return tocItems;
	}

	@Override
	public String getChapterFile(String chapterID) throws Exception {
		return null;
	}

	@Override
	public InputStream getChapterResourceFile(String resourcePath) {
		return null;
	}

	@Override
	public void recyle() {

	}

	/**
	 * Counts characters by skipping to the end through a decoding reader; if opening or decoding
	 * fails it returns 0, which init turns into a single part.
	 */
	private long computerWord(String fileName, String encode){
		FileInputStream in = null;
		long numRead = 0;
		try {
			try {
				in = new FileInputStream(fileName);
				InputStreamReader isr = new InputStreamReader(in, encode);
				numRead = isr.skip(Long.MAX_VALUE);
				isr.close();
			}catch (Exception e) {
				e.printStackTrace();
			}

		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
				}
			}

		}
		return numRead;
	}


	@Override
	public String getChapterHtmlText(long chapterIndex) {
		FileInputStream fin  = null;
		InputStreamReader isr = null;
		String text = "";
		try {
			fin = new FileInputStream(fileName);
			// Part 2 starts at character 512000; a start beyond totalSize throws, the catch below
			// logs it, and the method returns an empty string.
			long startPosition = chapterIndex * READ_NUMBER_MAX;
			if(startPosition > totalSize){
				throw new Exception();
			}
			isr = new InputStreamReader(fin, contentEncode);
			// skip counts decoded characters, so part boundaries line up with the count from
			// computerWord.
			isr.skip(startPosition);					  //起始位置
			char[] buf = new char[READ_NUMBER_MAX];
			CharArrayBuffer charBuff = new CharArrayBuffer(1024);
			// A single read fills at most one part's worth of characters.
			int len = isr.read(buf);
			if(len!=-1){
				charBuff.append(buf,0,len);
				text = new String(charBuff.toCharArray());
				// Dropping carriage returns makes CRLF files split on "\n" like LF files.
				text = text.replace("\r", "");
				if(getChangeStringInterface() != null){
					text = getChangeStringInterface().changeString(text);
				}
			}
			currentPostion += len;
			charBuff.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(isr!=null){
				try{
					isr.close();
				}catch (Exception e) {
				}
			}
			if(fin!=null){
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}
		return text;
	}

	@Override
	public PageData getChapterContent(int chapterIndex) throws Exception {
		String text = getChapterHtmlText(chapterIndex);
		if(!TextUtils.isEmpty(text)){
			// Paragraphs are joined without separators: "ab\ncd" yields content "abcd" with
			// elements spanning 0–2 and 2–4.
			String[] paragraphs = text.split("\n");
			if(paragraphs != null){
				PageData pageData = new PageData();
				StringBuilder content = new StringBuilder();
				pageData.content = content;
				//文本解析
				for (String paragraphText : paragraphs) {
					TextElement textElement = new TextElement();
					textElement.setContentSb(content);
					textElement.setStartIndex(content.length());
					content.append(paragraphText);
					textElement.setEndIndex(content.length());
					pageData.addResElement(textElement);
				}
				return pageData;
			}
		}
		// An empty part, including one whose read failed, falls back to the parent's handling.
		return super.getChapterContent(chapterIndex);
	}

	@Override
	public boolean isMetaInfoAcquired() {
		return true;
	}
}
