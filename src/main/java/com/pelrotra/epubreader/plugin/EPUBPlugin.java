/*
 * Reads an EPUB's metadata with epublib into a BookMetaInfo, taking the first author, the title
 * and the file path. It also writes the cover image to a file under external storage whose name
 * comes from the hash of the inherited fileName. getBookMetaInfo does the read lazily, guarded by
 * mIsLoaded, and init clears that flag so the next call reads again. The cover path and URI are
 * computed statically from fileName, so getBookCoverImagePath and getBookCoverImageStream find the
 * saved cover without holding the book.
 */
package com.pelrotra.epubreader.plugin;

import android.os.Environment;
import android.util.Log;

import com.quavivex.android.util.FileUtil;
import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.exception.TocItemNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import net.sf.jazzlib.ZipFile;
import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Metadata;
import nl.siegmann.epublib.epub.EpubReader;

public class EPUBPlugin extends FormatPlugin {

	/** LOGCAT log标签. */
	private static final String TAG = FormatPlugin.class.getSimpleName();
	/** Epub文件保存根目录. */
	public static final String EPUB_FILE_FOLDER = "/sfreader/epub/";
	/** 本地文件位置前缀. */
	private static final String LOCAL_FILE_PREFIX_STR = "file://";

	static EpubReader epubReader = new EpubReader();
	/** 是否已经读取过Epub信息. */
	boolean mIsLoaded = false;
	/** Epub元数据. */
	BookMetaInfo mMetaInfo = null;
	/** nl.siegmann.epublib原生元数据. */
	Metadata mEpubMetadata = null;
	/** nl.siegmann.epublib EPUB实体类. */
	Book mEpubBook = null;


	public EPUBPlugin() {
	}
	
	/**
	 * 使用epublib读取.epub文件元数据.
	 */
	public void readEpubBook() {
		if (!fileName.equals("")) {
			try {
				// 读取文件
				mEpubBook = epubReader.readEpubLazy(new ZipFile(fileName), "UTF-8");
				if (mEpubBook != null) {
					mMetaInfo = new BookMetaInfo();
					mEpubMetadata =	mEpubBook.getMetadata();
					//作者
					if (mEpubMetadata.getAuthors() != null && mEpubMetadata.getAuthors().size() > 0) {
						Author mAuthor	= mEpubMetadata.getAuthors().get(0);
						// Only the first author is used, joined as first name, space, last name;
						// with no authors the author field is left unset.
						mMetaInfo.setAuthor(mAuthor.getFirstname()
								+ " "
								+ mAuthor.getLastname());
					}
					//Epub文件地址
					mMetaInfo.setBookId(fileName);
					//书名
					mMetaInfo.setBookTitle(mEpubMetadata.getFirstTitle());
					//封面
					if (mEpubBook.getCoverImage() != null) {
						// The path looks like external storage root +
						// /sfreader/epub/epub_cover_<hash>.ecover, and the cover URI is set only
						// if writing that file reports success.
						String coverPath = getEpubCoverPath(fileName);
						//保存封面至本地
						if (FileUtil.outPutToFile(mEpubBook.getCoverImage().getData(), coverPath)) {
							mMetaInfo.setCoverUrl(getEpubCoverUri(fileName));
						} else {
							Log.d(TAG, coverPath + ": 封面保存失败");
							Log.d(TAG, fileName + ": Epub文件");
						}
					} else {
						Log.d(TAG, fileName + ": 找不到Epub封面信息");
					}
					mIsLoaded = true;
				} else {
					throw new Exception("Epub文件读取失败");
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取Epub封面图片地址.
	 * 
	 * @param fileName
	 *            Epub文件位置
	 * @return
	 */
	public static String getEpubCoverPath(String fileName) {
		//外部存储文件目录
		File dirPath = Environment.getExternalStorageDirectory();
		// Depends only on fileName and the storage root, so reading the same EPUB again writes
		// over the same cover file.
		return dirPath + EPUB_FILE_FOLDER + "epub_cover_" + fileName.hashCode() + ".ecover";
	}

	/**
	 * 获取Epub封面图片URI.
	 * @param fileName Epub文件位置
	 * @return
	 */
	public static String getEpubCoverUri(String fileName) {
		return LOCAL_FILE_PREFIX_STR + getEpubCoverPath(fileName);
	}

	@Override
	public void init() throws NullPointerException {
		mIsLoaded = false;
	}

	@Override
	public String getChapterFile(String chapterId) throws Exception {
		return null;
	}

	@Override
	public boolean isMetaInfoAcquired() {
		return true;
	}

	@Override
	public BookMetaInfo getBookMetaInfo() {
		// The superclass flag is set after the attempt whether or not it succeeded, so on a failed
		// first read the returned value is null.
		if (!mIsLoaded) {
			// 读取文件
			readEpubBook();
			mIsMetaInfoAquired = true;
		}
		return mMetaInfo;
	}

	/**
	 * Opens the cover file saved by readEpubBook, returning null if it was never written or cannot
	 * be opened; the caller owns the returned stream and must close it.
	 */
	@Override
	public InputStream getBookCoverImageStream() {
		//Epub封面图片保存地址
		String path = EPUBPlugin.getEpubCoverPath(fileName);
		//查找文件是否存在
		if (FileUtil.isFileExists(path)) {
			try {
				//装载文件
				InputStream inputStream = new FileInputStream(path);
				return inputStream;
			} catch (FileNotFoundException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String[] getTocItemNavLabels() throws TocItemNotFoundException {
		return null;
	}

	@Override
	public String getBookCoverImagePath() {
		return EPUBPlugin.getEpubCoverPath(fileName);
	}

	@Override
	public ArrayList<TOCItem> getTocItems() throws TocItemNotFoundException {
		return null;
	}

	@Override
	public InputStream getChapterResourceFile(String resUri) throws Exception {
		return null;
	}

	/**
	 * Drops the cached book objects but leaves mIsLoaded set, so getBookMetaInfo returns null
	 * until init is called again.
	 */
	@Override
	public void recyle() {
		// 释放引用
		mEpubBook = null;
		mEpubMetadata = null;
		mMetaInfo = null;
		System.gc();
	}
	
	@Override
	public String getBookLocalCoverImagePath(String base64Image) {
		return base64Image;
	}
}
