/*
 * Base of every book format reader: PluginManager creates a subclass, calls setFileName and then
 * init(), and callers then ask it for metadata, cover, table of contents and chapters. Subclasses
 * supply getTocItems, getChapterFile and getChapterResourceFile. The concrete methods here turn a
 * chapter or page index into a TOCItem through getTocItems, then into content through those
 * lookups. The DRM decryptor, SMIL online file mapper, screen size and online books path come in
 * through setters and sit in protected fields for subclasses; nothing here checks that they were
 * set before use.
 */
package com.quavivex.bookformats;

import com.quavivex.bookformats.ceb.ocfparse.smil.SMILlParser;
import com.quavivex.bookformats.ceb.ocfparse.smil.Smil;
import com.quavivex.bookformats.ceb.ocfparse.smil.SmilOnlineFileInterface;
import com.quavivex.bookformats.ceb.resources.ChangeStringInterface;
import com.quavivex.bookformats.ceb.resources.DRMDecryInterface;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.exception.ChapterContentNotFoundException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 电子书格式插件: opens one book file of its format (PluginManager picks the plugin by the file's
 * extension) and serves its metadata, cover, table of contents and chapters.
 */
public abstract class FormatPlugin {

	/** The book file (for online books: the content id with the plugin's extension). */
	protected String fileName = "";
	/** True for books of the platform (CEB, online), false for local TXT, UMD and EPUB files. */
	public boolean isSystemFormat;
	protected boolean mIsMetaInfoAquired;
	protected DRMDecryInterface decryInterface;
	protected SmilOnlineFileInterface smilOnlineFileInterface;
	protected int screenWidth;
	protected int screenHeight;
	protected String booksOnlinePath;
	private ChangeStringInterface changeStringInterface;
	/**
	 * Held only for callers through isHadUpdateTip and setHadUpdateTip; this class never reads it
	 * itself.
	 */
	private boolean hadUpdateTip;

	/** Prepares the plugin for the file set by setFileName; throws when the file can't be opened. */
	public abstract void init() throws NullPointerException;

	public abstract BookMetaInfo getBookMetaInfo();

	public abstract boolean isMetaInfoAcquired();

	public abstract String getBookCoverImagePath();

	public abstract String getBookLocalCoverImagePath(String path);

	public abstract InputStream getBookCoverImageStream();

	public abstract String[] getTocItemNavLabels() throws TocItemNotFoundException;

	public abstract ArrayList<TOCItem> getTocItems() throws TocItemNotFoundException;

	public abstract String getChapterFile(String chapterName) throws Exception;

	public abstract InputStream getChapterResourceFile(String resourceName) throws Exception;

	public abstract void recyle();

	public String getChapterFile(TOCItem tocItem) throws Exception {
		// Delegates by the entry's contentSrc, so a TOCItem whose contentSrc is null reaches the
		// subclass lookup with null.
		return getChapterFile(tocItem.contentSrc);
	}

	/** The text of a chapter: the content of its TOC entry's file. Null for an index out of range. */
	public String getChapterHtmlText(long chapterIndex) throws Exception {
		// The long index is narrowed to int before the lookup; getTOCItemByIndex turns an
		// out-of-range index into null rather than an exception, unlike getChapterContent.
		TOCItem tocItem = getTOCItemByIndex((int) chapterIndex);
		if (tocItem == null) {
			return null;
		}
		return getChapterFile(tocItem);
	}

	/**
	 * The parsed content of a chapter. Formats that have content override this; here an index out
	 * of the table of contents reports which end was passed, and any other has no content.
	 */
	public PageData getChapterContent(int chapterIndex) throws Exception {
		// Runs first so that an index outside the table of contents gives the start or end
		// TocItemNotFoundException; an index inside it falls through to the generic not-found
		// exception.
		checkTocIndex(chapterIndex);
		throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
	}

	/** A page of a stream magazine: the content of that chapter. */
	public PageData getStreamMagazinePage(int pageIndex) throws Exception {
		// Stream magazine pages map one to one onto chapters, so page 3 is chapter 3.
		return getChapterContent(pageIndex);
	}

	/** A page of a SMIL book (magazine, cartoon): its TOC entry's SMIL file, parsed. */
	public Smil getSmilPage(int pageIndex) throws Exception {
		// The range check comes first so a bad page index reports start or end; a valid index
		// whose resource can't be opened then gets the generic content exception.
		checkTocIndex(pageIndex);
		TOCItem tocItem = getTOCItemByIndex(pageIndex);
		InputStream is = tocItem == null ? null : getChapterResourceFile(tocItem.contentSrc);
		if (is == null) {
			throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
		}
		// The parser gets the book name without its extension, e.g. "books/a.ceb" gives "books/a",
		// together with the online file mapper, which stays null if it was never set.
		return new SMILlParser(getFileNameWithoutExtension(), smilOnlineFileInterface).parse(is);
	}

	/**
	 * Shared range check. The boolean passed to TocItemNotFoundException is true when the start
	 * was passed and false for the end. With 5 entries, -1 reports the start and 5 reports the
	 * end. A null or empty list reports missing TOC data instead.
	 */
	private void checkTocIndex(int index) throws TocItemNotFoundException {
		ArrayList<TOCItem> items = getTocItems();
		if (items == null || items.isEmpty()) {
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}
		if (index < 0) {
			throw new TocItemNotFoundException(true, "对不起，当前已经是该书的开始");
		} else if (index > items.size() - 1) {
			throw new TocItemNotFoundException(false, "对不起，当前已经是该书的末尾");
		}
	}

	/** The TOC entry at index, or null when there is none. */
	public TOCItem getTOCItemByIndex(int index) throws TocItemNotFoundException {
		ArrayList<TOCItem> items = getTocItems();
		// Checks for a null list and both bounds, so callers get null instead of an
		// IndexOutOfBoundsException; for a size of 5, index 5 returns null.
		if (items == null || index < 0 || index >= items.size()) {
			return null;
		}
		return items.get(index);
	}

	public void setFileName(String fileName) {
		// Null becomes the empty string, so getFileNameWithoutExtension can call lastIndexOf
		// without a null check.
		this.fileName = fileName == null ? "" : fileName;
	}

	/** The file name with its extension (the part after the last dot of the name) removed. */
	public String getFileNameWithoutExtension() {
		int dot = fileName.lastIndexOf('.');
		// A dot counts only when it lies after the last separator, so "dir.v2/book" stays whole
		// while "dir/book.ceb" gives "dir/book". With no dot, lastIndexOf gives -1, which is never
		// greater than the separator index (itself at least -1), so the name comes back unchanged.
		if (dot > fileName.lastIndexOf(File.separatorChar)) {
			return fileName.substring(0, dot);
		}
		return fileName;
	}

	public ChangeStringInterface getChangeStringInterface() {
		return changeStringInterface;
	}

	public void setChangeStringInterface(ChangeStringInterface changeStringInterface) {
		this.changeStringInterface = changeStringInterface;
	}

	public void setDecryInterface(DRMDecryInterface decryInterface) {
		this.decryInterface = decryInterface;
	}

	public void setSmilOnlineFileInterface(SmilOnlineFileInterface smilOnlineFileInterface) {
		this.smilOnlineFileInterface = smilOnlineFileInterface;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setBooksOnlinePath(String booksOnlinePath) {
		this.booksOnlinePath = booksOnlinePath;
	}

	public boolean isHadUpdateTip() {
		return hadUpdateTip;
	}

	public void setHadUpdateTip(boolean hadUpdateTip) {
		this.hadUpdateTip = hadUpdateTip;
	}
}
