/*
 * Reads a CEB e-book file lazily, one section at a time, and serves its metadata, table of
 * contents, cover image and chapter content through the FormatPlugin interface. One
 * RandomAccessFile is opened when the format description block is read, and every later step
 * reuses it by seeking. The meta info block lists named resources (OPF metadata, NCX table of
 * contents, datablock index, images) whose offsets are relative to
 * FileFormatDescBlock.metaInfoPos. Each step is guarded by an is-read flag and first runs the
 * earlier steps it depends on. Chapter lookups map a content path to a block id through the parsed
 * datablock index, then load and decrypt only that data block.
 */
package com.quavivex.bookformats.ceb;

import android.text.TextUtils;

import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.IBookCacheIndicator;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.blocks.DataBlock;
import com.quavivex.bookformats.ceb.blocks.DataIndexBlock;
import com.quavivex.bookformats.ceb.blocks.FileFormatDescBlock;
import com.quavivex.bookformats.ceb.blocks.MetaInfoBlock;
import com.quavivex.bookformats.ceb.ocfparse.datablock.DataBlockItem;
import com.quavivex.bookformats.ceb.ocfparse.datablock.DataBlockParser;
import com.quavivex.bookformats.ceb.ocfparse.ncx.NCXParser;
import com.quavivex.bookformats.ceb.ocfparse.opf.OPFHandler;
import com.quavivex.bookformats.ceb.ocfparse.opf.OPFParser;
import com.quavivex.bookformats.ceb.resources.MetaInfoResource;
import com.quavivex.bookformats.ceb.resources.Resource;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.ceb.util.Constants;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.exception.ChapterContentNotFoundException;
import com.quavivex.bookformats.exception.DRMDecryptedException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;
import com.pelrotra.sfreader.htmlparser.HtmlParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Vector;

/**
 *CEB电子书文件格式插件
 * 
 */
public class CEBPlugin extends FormatPlugin implements IBookCacheIndicator{
	
	/**
	 * 文件读取器
	 */
	private RandomAccessFile reader;
	
	/**
	 * 文件格式描述块
	 */
	private FileFormatDescBlock fileFormatDescBlock;
	
	/**
	 * 资源管理信息
	 */
	private MetaInfoBlock metaInfoBlock;
	
	/**
	 * 数据索引
	 */
	private DataIndexBlock dataIndexBlock;
	
	/**
	 * 电子书元信息
	 */
	private BookMetaInfo bookMetaInfo;
	
	/**
	 * 封面图片
	 */
	private InputStream coverImage;
	
	/**
	 * 目录项的信息
	 */
	private ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();

	/**
	 * 是否读取了文件描述部分
	 */
	private boolean isReadFileFormatDescBlock = false;
	
	/**
	 * 是否读取了元数据块
	 */
	private boolean isReadMetaInfoBlock = false;
	
	/**
	 * 是否读取了OPF信息（电子书元信息）
	 */
	private boolean isReadOPF = false;
	
	/**
	 * 是否读取了封面图片
	 */
	private boolean isReadCoverImage = false;
	
	/**
	 * 是否读取了NCX信息（目录信息）
	 */
	private boolean isReadNCX = false;
	
	/**
	 * 是否读取了datablock.xml（数据索引解析器）
	 */
	private boolean isReadDataIndexBlock = false;
	
	/**
	 * Parsed datablock index that maps content paths to data block ids; set by readDataIndexBlock
	 * and used by the three path lookup methods.
	 */
	private DataBlockParser dbParser;
	
	/**
	 * 目录项名称
	 */
	private String[] tocItemNavLabels;
	
	/**
	 * Clears every is-read flag and the one-entry chapter cache, so the next getter reads the file
	 * again from the description block onward; it neither closes the open reader nor drops already
	 * parsed objects.
	 */
	public void init() { //重新初始化之前读取的标志位
		isReadFileFormatDescBlock = false;
		isReadMetaInfoBlock = false;
		isReadOPF = false;
		isReadCoverImage = false;
		isReadNCX = false;
		isReadDataIndexBlock = false; //数据索引解析器
		this.isSystemFormat = true;
		lastPageData = null;
		lastPageDataIndex = -1;
	}
	/**
	 * 读取文件格式描述块
	 * @throws IOException
	 */
	private void readFileFormatDescBlock() throws IOException{
		if(!new File(fileName).exists()){
			throw new FileNotFoundException("找不到ceb文件");
		}
		// Each call opens a new read-only handle and replaces the field; all later steps share
		// this handle and move its file pointer with seek.
		reader = new RandomAccessFile(new File(fileName), "r");
		fileFormatDescBlock = new FileFormatDescBlock();
		fileFormatDescBlock.read(reader);
		isReadFileFormatDescBlock = true;
	}
	
	/**
	 * 读取元数据块
	 * @throws Exception
	 */
	private void readMetaInfoBlock() throws Exception{
		
		// On the first call no seek is made, so the meta info block is read from wherever
		// FileFormatDescBlock.read left the file pointer; on later calls other reads have moved
		// the pointer, so it is reset to metaInfoPos.
		if(!isReadFileFormatDescBlock){
			readFileFormatDescBlock();
		} else {
			reader.seek(FileFormatDescBlock.metaInfoPos);
		}
		metaInfoBlock = new MetaInfoBlock();
		metaInfoBlock.read(reader);
		isReadMetaInfoBlock = true;
		
	}
	
	/**
	 * 读取电子书元信息
	 */
	private void readOPF(){
		InputStream is = null;
		// Any failure, including the explicit NullPointerException below, is caught and dropped:
		// isReadOPF stays false and bookMetaInfo keeps its old value (null at first), so the next
		// getBookMetaInfo call tries again.
		try {
			if(!isReadMetaInfoBlock){
				readMetaInfoBlock();
			}
			Resource res = metaInfoBlock.getResource(Constants.OPF_FILE_NAME);
			// Resource offsets are relative to the meta info block, hence the added metaInfoPos.
			reader.seek(res.getOffset() + FileFormatDescBlock.metaInfoPos);
			res.readBodyContent(reader);
			is = res.getContent();
			if(is != null){
				OPFParser opfParser = new OPFParser(is);
				opfParser.doParse();
				OPFHandler opfHandler = opfParser.getOpfHandler();
				bookMetaInfo = new BookMetaInfo();
				bookMetaInfo.setAuthor(opfHandler.getAuthor());
				bookMetaInfo.setBookId(opfHandler.getContentId());
				bookMetaInfo.setBookTitle(opfHandler.getBookName());
				bookMetaInfo.setPublishDate(opfHandler.getPublishDate());
				bookMetaInfo.type = opfHandler.type;
				bookMetaInfo.bookType = opfHandler.bookType;
				bookMetaInfo.chargeFlag = opfHandler.chargeFlag;
				bookMetaInfo.chargeFirstNum = opfHandler.chargeFirstNum;
				bookMetaInfo.bookSeries = opfHandler.bookSeries;
				// Set before the optional string conversion, so an exception from the converter
				// still leaves the metadata marked as read.
				isReadOPF = true;
				// When a conversion hook is set, only author and title pass through it here; the
				// NCX parser receives the same hook.
				if(getChangeStringInterface()!=null){
					bookMetaInfo.setAuthor(getChangeStringInterface().changeString(bookMetaInfo.getAuthor()));
					bookMetaInfo.setBookTitle(getChangeStringInterface().changeString(bookMetaInfo.getBookTitle()));
				}
			} else {
				throw new NullPointerException("找不到book.opf文件流");
			}
		} catch (Exception ex) {
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * 读取目录项的信息（NCX信息）
	 */
	private void readNCX(){
		InputStream is = null;
		try {
			// Reading the OPF first also loads the meta info block that the NCX lookup below
			// needs.
			if(!isReadOPF){
				readOPF();
			}
			Resource res = metaInfoBlock.getResource(Constants.NCX_FILE_NAME);
			reader.seek(res.getOffset() + FileFormatDescBlock.metaInfoPos);
			res.readBodyContent(reader);
			is = res.getContent();
			if(is != null){
				NCXParser ncxParser = new NCXParser(is,getChangeStringInterface());
				ncxParser.doParse();
				// The field is replaced before the empty check, so an empty NCX leaves tocItems
				// empty and isReadNCX false; the thrown TocItemNotFoundException is swallowed by
				// the catch below.
				tocItems = ncxParser.getNcxHandler().getNavPointList();
				if(tocItems.isEmpty()){
					throw new TocItemNotFoundException("该电子书格式有误，目录不存在");
				}
				Vector<String> navLabel = ncxParser.getNcxHandler().getNavLabels();
				// Copies the labels into the array that getTocItemNavLabels hands out.
				tocItemNavLabels = new String[navLabel.size()];
				navLabel.toArray(tocItemNavLabels);
				isReadNCX = true;
			} else {
				throw new NullPointerException("找不到book.ncx文件流");
			}
		} catch (Exception ex) {
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * 读取封面图片
	 */
	private void readCoverImage(){
		try {
			if(!isReadMetaInfoBlock){
				readMetaInfoBlock();
			}
			Resource res = null;
			// Stops at the first resource whose lower-cased name contains png, jpg or gif
			// anywhere; for example "Cover.JPG" matches as "cover.jpg".
			Enumeration<MetaInfoResource> resourceEnumeration = metaInfoBlock.resources().elements();
			while(resourceEnumeration.hasMoreElements()){
				res = resourceEnumeration.nextElement();
				if(res != null){
					String resName = res.getName().toLowerCase();
					if(resName.indexOf("png") != -1 || resName.indexOf("jpg") != -1 || resName.indexOf("gif") != -1){
						break;
					}
				} 
			}
			if(res == null){
				throw new NullPointerException("找不到书的封面图片");
			}
			// The cover stream is kept open in coverImage for the getters, unlike the OPF and NCX
			// streams, which are closed after parsing.
			reader.seek(res.getOffset() + FileFormatDescBlock.metaInfoPos);
			res.readBodyContent(reader);
			coverImage = res.getContent();
			isReadCoverImage = true;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 读取数据索引
	 */
	private void readDataIndexBlock(){
		InputStream is = null;
		try {
			if(!isReadFileFormatDescBlock){
				readFileFormatDescBlock();
			} 
			if(!isReadMetaInfoBlock){
				readMetaInfoBlock();
			}
			
			Resource res = metaInfoBlock.getResource(Constants.DATABLOCK_FILE_NAME);
			// Unlike the OPF and NCX, the datablock index is read with the DRM decrypt interface
			// attached before its body is loaded and parsed.
			res.setDRMDecryInterface(decryInterface);
			reader.seek(res.getOffset() + FileFormatDescBlock.metaInfoPos);
			res.readBodyContent(reader);
			is = res.getContent();
			if(is != null){
				dbParser = new DataBlockParser(is);
				dbParser.doParse();
				dataIndexBlock = new DataIndexBlock();
				// The data index block is found at a position taken from the format description
				// block, not at a meta-info-relative offset.
				reader.seek(fileFormatDescBlock.getDataIndexBlockPos());
				dataIndexBlock.read(reader);
				isReadDataIndexBlock = true;
			} else {
				throw new NullPointerException("找不到datablock.xml文件流");
			}
		} catch (Exception ex) {
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * One-entry cache of the last parsed chapter, keyed by its TOC index; init clears it.
	 */
	private int lastPageDataIndex = -1;
	private PageData lastPageData = null;
	/**
	 * Resolves a TOC index to parsed page data and returns the cached result when the same index
	 * is requested again. It does not load the NCX itself: it checks against whatever tocItems
	 * holds, which stays the empty initial list until getTocItems has run, so until then every
	 * index of 0 or more is reported as past the end. Synchronized because all reads share one
	 * file pointer and the single cached page.
	 */
	@Override
	public synchronized PageData getChapterContent(int chapterIndex) throws TocItemNotFoundException,
			ChapterContentNotFoundException, ChapterContentNotChargeException,
			DRMDecryptedException, Exception {		
		if(lastPageDataIndex == chapterIndex && lastPageData != null) {
			return lastPageData;
		}
		if(tocItems == null) {
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}
		// The boolean tells callers which edge was hit: true for before the first chapter, false
		// for past the last, e.g. index 5 with 5 items.
		if(chapterIndex < 0){
			throw new TocItemNotFoundException(true,"对不起，当前已经是该书的开始");
		}else if(chapterIndex > tocItems.size()-1){
			throw new TocItemNotFoundException(false,"对不起，当前已经是该书的末尾");
		}
		TOCItem tocItem = tocItems.get(chapterIndex);
		if(tocItem == null){
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}
		String contentSrc = tocItem.contentSrc;
		if(!isReadDataIndexBlock){
			readDataIndexBlock();
		}
		
		int findIndex = 0;
		String tag = null;
		String nextTag = null;
		// A fragment such as "text/c1.html#bookmark3" is cut off, so only "text/c1.html" is looked
		// up; the text after "bookmark" must parse as an integer, or Integer.valueOf throws
		// NumberFormatException.
		if((findIndex = contentSrc.lastIndexOf("#")) !=-1) {
			tag = contentSrc.substring(findIndex+1);
			String tempIndexStr = tag.substring("bookmark".length());
			int nextIndex = Integer.valueOf(tempIndexStr) + 1;
			String nextStr = "bookmark"+nextIndex;
			tag = "<a name=\""+tag+"\" />";
			nextTag = "<a name=\""+nextStr+"\" />";
			contentSrc = contentSrc.substring(0, findIndex);
		}
		
		// The path is tried as given, then without its first character, e.g. "/text/c1.html" then
		// "text/c1.html".
		DataBlockItem dataBlockItem = dbParser.getDataBlockHandler().getItemByPath(contentSrc);
		if(dataBlockItem == null){
			dataBlockItem = dbParser.getDataBlockHandler().getItemByPath(contentSrc.substring(1));
		}
		InputStream is = null;
		// A missing item or an empty block id leaves is null, which ends in
		// ChapterContentNotFoundException below.
		if(dataBlockItem != null && dataBlockItem.getBlockId() != null && !TextUtils.equals(dataBlockItem.getBlockId(), "")){
			Hashtable<Short,DataBlock> blocks = dataIndexBlock.blocks();
			Iterator<Entry<Short, DataBlock>> enums = blocks.entrySet().iterator();
			while (enums.hasNext()) {
				enums.next().getValue().recycle();
			}
			// The block id is text in the datablock index and must parse as a Short to match the
			// Hashtable key; an unknown id gives a null block, and the resulting exception from
			// the seek is rethrown.
			DataBlock block = blocks.get(Short.valueOf(dataBlockItem.getBlockId()));
			try {
				reader.seek(block.getDataIndexResource().getOffset());
				block.read(reader, decryInterface);
				is = block.getResource(contentSrc).getContent();
			} catch (Exception e) {
				throw e;
			}
		}

		if(is != null){
			PageData pageData = new HtmlParser(this).getPageData(is);
			if(pageData != null) {
				// Only a non-null result is cached, so a failed parse is retried on the next
				// request.
				lastPageDataIndex = chapterIndex;
				lastPageData = pageData;
			}
			return pageData;
		} else {
			throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
		}
	}


	/**
	 * Passes the TOC item's content path, fragment included.
	 */
	@Override
	public String getChapterFile(TOCItem tocItem) throws Exception {
		return getChapterFile(tocItem.contentSrc);
	}


	/**
	 * Returns a chapter as text, with p tags removed and each closing p turned into a newline.
	 * With a bookmark fragment, only the part from that bookmark up to the next one is returned.
	 * Returns null when the path has no data block.
	 */
	@Override
	public String getChapterFile(String chapterName) throws Exception {
		if(chapterName == null){
			throw new NullPointerException("传入参数chapterName为null");
		}
		if(!isReadDataIndexBlock){
			readDataIndexBlock();
		}
		
		int findIndex = 0;
		String tag = null;
		String nextTag = null;
		// For "c1.html#bookmark3" the start marker becomes <a name="bookmark3" /> and the end
		// marker <a name="bookmark4" />; both are matched as exact text with that spacing.
		if((findIndex = chapterName.lastIndexOf("#")) !=-1) {
			tag = chapterName.substring(findIndex+1);
			String tempIndexStr = tag.substring("bookmark".length());
			int nextIndex = Integer.valueOf(tempIndexStr) + 1;
			String nextStr = "bookmark"+nextIndex;
			tag = "<a name=\""+tag+"\" />";
			nextTag = "<a name=\""+nextStr+"\" />";
			chapterName = chapterName.substring(0, findIndex);
		}
		
		DataBlockItem dataBlockItem = dbParser.getDataBlockHandler().getItemByPath(chapterName);
		if(dataBlockItem == null){
			dataBlockItem = dbParser.getDataBlockHandler().getItemByPath(chapterName.substring(1));
		}
		InputStream is = null;
		String result = null;
		if(dataBlockItem != null && dataBlockItem.getBlockId() != null && !TextUtils.equals(dataBlockItem.getBlockId(), "")){
			Hashtable<Short,DataBlock> blocks = dataIndexBlock.blocks();
			Iterator<Entry<Short, DataBlock>> enums = blocks.entrySet().iterator();
			while (enums.hasNext()) {
				enums.next().getValue().recycle();
			}
			DataBlock block = blocks.get(Short.valueOf(dataBlockItem.getBlockId()));
			try {
				reader.seek(block.getDataIndexResource().getOffset());
				block.read(reader, decryInterface);
				is = block.getResource(chapterName).getContent();
			} catch (Exception e) {
				throw e;
			}

			//去掉<p>标签，并将</p>替换为换行
			if(tag != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is),8192);
				StringBuffer sb = new StringBuffer();
				String line = "";
				try {
					// readLine drops line breaks, so lines are joined directly; "<p>Hi</p>"
					// becomes "Hi\n".
					while((line = reader.readLine())!=null) {
						sb.append(line.replaceAll("<p>", "").replaceAll("</p>", "\n"));
					}
				} catch (IOException e) {
				}
				int tagIndex = sb.indexOf(tag);
				// If the start marker is absent, result stays null; the end falls back to </body>
				// when no next bookmark exists, as for the last bookmark of a file.
				if(tagIndex != -1) {
					int startIndex = tagIndex + tag.length();
					int endIndex = 0;
					if((endIndex=sb.indexOf(nextTag)) == -1) {
						endIndex = sb.indexOf("</body>");
					}
					result = sb.substring(startIndex, endIndex);
				}
			} else {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is),8192);
				StringBuffer sb = new StringBuffer();
				String line = "";
				try {
					while((line = reader.readLine())!=null) {
						sb.append(line.replaceAll("<p>", "").replaceAll("</p>", "\n"));
					}
				} catch (IOException e) {
				}
				// Without a bookmark, the text between the end of the opening body tag (which may
				// carry attributes) and </body> is returned. A file with no body tag is returned
				// whole, while an opening tag without a closing one leaves result null.
				int bodyStartIndex = sb.indexOf("<body");
				if(bodyStartIndex != -1) {
					int startIndex = sb.indexOf(">",bodyStartIndex);
					if(startIndex > -1) {
						int endIndex = sb.indexOf("</body>");
						if(endIndex > -1) {
							result = sb.substring(startIndex+1, endIndex);
						}
					}
				} else {
					result = sb.toString();
				}
			}
		}
	
		return result;
	}
	
	/**
	 * Same path lookup as the chapter methods, but returns the raw resource stream, or null when
	 * the path has no data block item.
	 */
	@Override
	public InputStream getChapterResourceFile(String resourceName)
			throws Exception {
		if(resourceName == null){
			throw new NullPointerException("传入参数fileName为null");
		}
		if(!isReadDataIndexBlock){
			readDataIndexBlock();
		}
		
		DataBlockItem dataBlockItem = dbParser.getDataBlockHandler().getItemByPath(resourceName);
		if(dataBlockItem == null){
			dataBlockItem = dbParser.getDataBlockHandler().getItemByPath(resourceName.substring(1));
		}
		InputStream is = null;
		if(dataBlockItem != null && dataBlockItem.getBlockId() != null && !TextUtils.equals(dataBlockItem.getBlockId(), "")){
			Hashtable<Short,DataBlock> blocks = dataIndexBlock.blocks();
			Iterator<Entry<Short, DataBlock>> enums = blocks.entrySet().iterator();
			while (enums.hasNext()) {
				enums.next().getValue().recycle();
			}
			DataBlock block = blocks.get(Short.valueOf(dataBlockItem.getBlockId()));
			try {
				reader.seek(block.getDataIndexResource().getOffset());
				block.read(reader, decryInterface);
				is = block.getResource(resourceName).getContent();
			} catch (Exception e) {
				throw e;
			}
		}
		return is;
	}

	/**
	 * Returns the shared cover stream; reading it consumes it, and getBookCoverImagePath closes
	 * it.
	 */
	@Override
	public InputStream getBookCoverImageStream() {
		if(!isReadCoverImage){
			readCoverImage();
		}
		return coverImage;
	}
	
	/**
	 * 获取电子书本地封面的文件保存路径
	 * @param bookCoverImagePath 保存封面图片的路径
	 * @return String
	 */
	public String getBookLocalCoverImagePath(String bookCoverImagePath) {
		// Replaces the extension with .png, e.g. "/covers/b.jpg" becomes "/covers/b.png" and
		// "cover" becomes "cover.png"; null or empty input gives "".
		try{
			if((null != bookCoverImagePath) && (0 < bookCoverImagePath.length())){
				// 去掉扩展名
				final int mPosition = bookCoverImagePath.lastIndexOf('.');
				if((-1 < mPosition) && (mPosition < bookCoverImagePath.length())){
					return bookCoverImagePath.substring(0, mPosition)+".png";
				}else{
					return bookCoverImagePath + ".png";
				}	
			}
		}catch(Exception ex){}
		
		return "";
	}

	/**
	 * Writes the cover stream to the name from getFileNameWithoutExtension plus .png, whatever the
	 * image's real format. Afterwards the stream is closed and isReadCoverImage is reset, so the
	 * next call reads the cover from the file again. Copy errors, including a null cover, are
	 * ignored and the path is still returned.
	 */
	@Override
	public String getBookCoverImagePath() {
		if(!isReadCoverImage){
			readCoverImage();
		}
		StringBuilder fileName = new StringBuilder();
		fileName.append(getFileNameWithoutExtension()).append(".png");
		File ff = new File(fileName.toString());
		OutputStream os = null;
		byte[] buffer = new byte[512];
		int i = -1;
		try {
			os = new BufferedOutputStream(new FileOutputStream(ff));
			while ((i = coverImage.read(buffer)) != -1) {
				os.write(buffer, 0, i);
			}
		} catch(Exception ex) {
			
		} finally {
			try {
				if(os != null){
					os.flush();
					os.close();
				}
				if(coverImage != null){
					coverImage.close();
				}
				isReadCoverImage = false;
			} catch (Exception e) {}
		}
		return fileName.toString();
	}

	/**
	 * Returns null if the OPF could not be read, because readOPF swallows its errors.
	 */
	@Override
	public BookMetaInfo getBookMetaInfo() {
		if(!isReadOPF){
			readOPF();
		}
		return bookMetaInfo;
	}

	/**
	 * If the NCX could not be read, this is the previous list, initially empty.
	 */
	@Override
	public ArrayList<TOCItem> getTocItems() {
		if(!isReadNCX){
			readNCX();
		}
		return tocItems;
	}

	/**
	 * Unlike getTocItems, a failed NCX read surfaces here as TocItemNotFoundException when no
	 * labels were ever stored.
	 */
	@Override
	public String[] getTocItemNavLabels() throws TocItemNotFoundException {
		if(!isReadNCX){
			readNCX();
		}
		if(tocItemNavLabels == null){
			throw new TocItemNotFoundException("该电子书格式有误，目录不存在");
		}
		return tocItemNavLabels;
	}

	/**
	 * Closes the shared reader; recyle also calls this directly.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(reader != null){
			reader.close();
		}
	}

	/**
	 * Returns the length of the chapter's parsed content, or 0 for an index outside the loaded TOC
	 * or on any error; it parses the chapter and so fills the chapter cache.
	 */
	@Override
	public synchronized int getChapterCachedSize(int chapterIndex) {
		if (chapterIndex >= 0 && chapterIndex < tocItems.size()) {
			try {
				PageData content = getChapterContent(chapterIndex);
				return content.content.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Releases the parsed blocks and TOC data, closes the reader through finalize and requests a
	 * garbage collection. The is-read flags are left unchanged; init resets them.
	 */
	@Override
	public void recyle() {
		if(tocItems != null ){
			tocItems.clear();
		}
		if(fileFormatDescBlock != null){
			fileFormatDescBlock.recycle();
		}
		if(metaInfoBlock != null){
			metaInfoBlock.recycle();
		}
		if(dataIndexBlock != null){
			dataIndexBlock.recycle();
		}
		//释放目录信息
		tocItemNavLabels = null;
		try {
			finalize();
		} catch (Throwable e) {
		}
		System.gc();
	}

	/**
	 * Always reports the metadata as available, without reading anything.
	 */
	@Override
	public boolean isMetaInfoAcquired() {
		return true;
	}

}
