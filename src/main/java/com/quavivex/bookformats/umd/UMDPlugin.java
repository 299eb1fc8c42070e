/*
 * Parses UMD e-books. init opens the file and read walks its tagged records: '#' headers go to
 * readSection and the '$' data blocks after them go to readAdditional. Together these fill the
 * metadata, chapter titles, chapter offsets and cover bytes, and record where each compressed
 * content block sits, using the running byte count in currentPoint. getContentText later reopens
 * the file, inflates those blocks in order and cuts one chapter's UTF-16 text out by its offsets.
 * init must run before any chapter is read, and recyle drops that chapter state.
 */
package com.quavivex.bookformats.umd;

import android.text.TextUtils;

import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.TextElement;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.exception.ChapterContentLargestException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.Inflater;

public class UMDPlugin extends FormatPlugin {

	private static final String TAG = "UMDPlugin";
	public static final long UMD_FORMAT = 0xde9a9b89L;
	public static final byte UMD_BOOK_TYPE_TEXT = 1;
	public static final byte UMD_BOOK_TYPE_PICTURE = 2;
	/**
	 * Upper bound in bytes on one chapter's decompressed text; getContentText throws rather than
	 * decode a longer chapter.
	 */
	private static final int CHAPTERS_BYTE_MAX_SIZE	= 1600000;//字节数，1.5M

	private BookMetaInfo bookMetaInfo;
	private ArrayList<String> chapters;
	private ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();
	/**
	 * Id carried by the last 0x81 to 0x84 section header; readAdditional compares a 0x84 block's
	 * id with it to tell the chapter-title block from content blocks.
	 */
	private long additionalCheck;
	/**
	 * Bytes consumed so far by the read helpers; because init reads from the start of the file, it
	 * equals the file offset of the next unread byte.
	 */
	private long currentPoint;
	/**
	 * File offset and compressed length of each content block, in file order, as getContentText
	 * needs them.
	 */
	private ArrayList<Content> contentArr;
	/**
	 * Start offset of each chapter, in bytes, within the whole decompressed text.
	 */
	public int[] chapOff;
	private byte bookType;
	/**
	 * Total decompressed text length in bytes, taken from section 0x0B; it marks the end of the
	 * last chapter.
	 */
	public int contentLength;
	private InputStream coverImage;

	public UMDPlugin() {
		super();
	}

	/**
	 * 该书本的封面图片
	 */
	@Override
	public String getBookCoverImagePath() {
		// The cover file is the book path without its extension plus ".png"; each call rewrites it
		// from coverImage, and any failure is swallowed while the path is still returned.
		StringBuilder coverImagePath = new StringBuilder();
		coverImagePath.append(getFileNameWithoutExtension());
		coverImagePath.append(".png");
		File coverImageFile = new File(coverImagePath.toString());
		byte[] buf = new byte[512];
		OutputStream outStream = null;
		try {
			outStream = new BufferedOutputStream(new FileOutputStream(
					coverImageFile));
			int readLength = -1;
			while ((readLength = coverImage.read(buf)) != -1) {
				outStream.write(buf, 0, readLength);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
				if (coverImage != null) {
					// Rewinds the ByteArrayInputStream to its start, so the next caller or the
					// next call sees the whole image again.
					coverImage.reset();
				}
			} catch (Exception e) {
			}
		}
		return coverImagePath.toString();
	}

	@Override
	public String getBookLocalCoverImagePath(String bookFilePath) {
		try {
			if(bookFilePath != null && bookFilePath.length() > 0){
				int splitIndex = bookFilePath.lastIndexOf('.');
				if(splitIndex > -1 && splitIndex < bookFilePath.length()){
					// Example: "books/a.umd" becomes "books/a.png"; a path without a dot just gets
					// ".png" appended.
					return bookFilePath.substring(0, splitIndex) + ".png";
				}
				return bookFilePath + ".png";
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	@Override
	public InputStream getBookCoverImageStream() {
		return coverImage;
	}

	@Override
	public BookMetaInfo getBookMetaInfo() {
		return bookMetaInfo;
	}

	/**
	 * 获取章节标题列表
	 */
	@Override
	public String[] getTocItemNavLabels() throws TocItemNotFoundException {
		if (chapters != null) {
			String[] temp = new String[chapters.size()];
			chapters.toArray(temp);
			return temp;
		} else {
			return null;
		}
	}

	/**
	 * 获取目录
	 */
	@Override
	public ArrayList<TOCItem> getTocItems() throws TocItemNotFoundException {
		return tocItems;
	}

	@Override
	public String getChapterFile(String resFileName) throws Exception {
		return null;
	}

	@Override
	public InputStream getChapterResourceFile(String resPathFileName) {
		return null;
	}

	@Override
	public boolean isMetaInfoAcquired() {
		return true;
	}

	@Override
	public void init() throws NullPointerException {
		isSystemFormat = false;
		chapters = new ArrayList<String>();
		contentArr = new ArrayList<Content>();
		currentPoint = 0;
		contentLength = 0;
		additionalCheck = 0;
		DataInputStream inputSteam = null;
		bookMetaInfo = new BookMetaInfo();
		try {
			inputSteam = new DataInputStream(new FileInputStream(fileName));
			read(inputSteam);
			// The book type is known only after the full parse, so picture books are rejected
			// here; every failure, this one included, leaves init as a NullPointerException that
			// carries the original message.
			if (bookType == UMD_BOOK_TYPE_PICTURE) {
				throw new NullPointerException("抱歉，不支持漫画格式的UMD书籍！");
			}
		} catch (Exception e) {
			String errorMsg = "";
			if (e != null) {
				errorMsg = e.getMessage();
			}
			throw new NullPointerException(errorMsg);
		} finally {
			try {
				if (inputSteam != null) {
					inputSteam.close();
				}
			} catch (IOException e) {
			}
		}
	}

	@Override
	public PageData getChapterContent(int chapterIndex) throws Exception {
		String chapterHtmlText = this.getChapterHtmlText(chapterIndex);

		if(!TextUtils.isEmpty(chapterHtmlText)) {
			// Each line becomes one TextElement spanning its range in the shared builder, and the
			// newlines are dropped: "ab\ncd" gives ranges [0,2) and [2,4) over "abcd".
			String[] split = chapterHtmlText.split("\n");

			if(split != null) {
				PageData chapterData = new PageData();
				StringBuilder sb = new StringBuilder();
				chapterData.content = sb;

				for(String paragraph : split) {
					TextElement element = new TextElement();
					element.setContentSb(sb);
					element.setStartIndex(sb.length());
					sb.append(paragraph);
					element.setEndIndex(sb.length());
					chapterData.addResElement(element);
				}
				return chapterData;
			}
		}
		// Reached when the chapter text is empty or null, including an out-of-range index.
		return super.getChapterContent(chapterIndex);
	}

	@Override
	public String getChapterHtmlText(long index) throws ChapterContentLargestException {
		// Valid indices run from 0 to chapters.size() - 1; anything else yields null.
		if (index >= 0 && index <= (chapters.size() - 1)) {
			return getContentText(index);
		}
		return null;
	}

	@Override
	public void recyle() {
		if (chapters != null) {
			chapters.clear();
		}
		chapters = null;
		if (contentArr != null) {
			contentArr.clear();
		}
		contentArr = null;
		// After this, init must run again before any chapter can be read.
		chapOff = null;
	}

	private class Content {

		public long index;
		public long length;

		public Content(long _index, long _length) {
			index = _index;
			length = _length;
		}
	}

	/**
	 * 逐块解压内容，取出指定章节的文本
	 *
	 * @param index
	 * @throws ChapterContentLargestException
	 */
	public String getContentText(long index) throws ChapterContentLargestException {
		String retStr = null;
		DataInputStream ips = null;
		try {
			ips = new DataInputStream(new FileInputStream(fileName));
			// 当前要读取的章节长度
			int currentChapLeng = 0;
			// 当前要读取的章节的偏移量
			int currentChapOff = 0;
			// 当前要读取的内容
			byte[] currentContent = null;
			// 在currenContent数组中存放解压后内容的起始位置
			int start = 0;
			byte[] t = null;
			int chapOffLen = chapOff.length;
			// The length is the distance to the next offset, or to contentLength for the last
			// chapter: with offsets {0,100,250} and contentLength 400, chapter 1 is 150 bytes and
			// chapter 2 is 150 bytes.
			currentChapOff = chapOff[(int) index];
			if (index < (chapOffLen - 1)) {
				currentChapLeng = chapOff[(int) index + 1] - currentChapOff;
			} else {
				currentChapLeng = contentLength - currentChapOff;
			}
			if (CHAPTERS_BYTE_MAX_SIZE < currentChapLeng) {
				throw new ChapterContentLargestException("您打开的章节内容过大");
			}
			// Keeps room for at least one whole inflated block of 32768 bytes.
			int finalLength = currentChapLeng > 32768 ? currentChapLeng : 32768;
			currentContent = new byte[finalLength];
			int size = contentArr.size();

			long totalSkip = 0;
			int number = 0;
			for (int iloop = 0; iloop < size; iloop++) {
				//现在处理方式是分段读取--------start
				long index2 = contentArr.get(iloop).index;
				// skip is relative to the end of the previous block; totalSkip tracks the absolute
				// file position, matching the offsets recorded from currentPoint during read.
				ips.skip(index2 - totalSkip);
				totalSkip = index2;

				int byteCount = (int) contentArr.get(iloop).length;
				totalSkip += byteCount;
				byte[] by = new byte[byteCount];
				ips.read(by);
				//现在处理方式是分段读取--------end
				byte[] result = new byte[32768];// 存放解压内容的缓冲区
				Inflater decompresser = new Inflater();
				decompresser.setInput(by);
				decompresser.inflate(result);
				// 如果内容未全部读取完
				if (number < contentLength) {
					int lon = decompresser.getTotalOut();
					int leng = 0;
					int currlon = currentChapOff+currentChapLeng;
					// Example with 32768-byte blocks and a chapter at 40000 of length 10000: block
					// 1 starts at 32768, so min is 7232 and leng becomes 10000, copying
					// result[7232..17232) to currentContent[0..). Block 0 is also copied to the
					// front, but that copy is overwritten.
					leng = Math.min(currlon - number, lon);
					// start偏移首次读取的偏移量
					if (number <= currentChapOff) {
						start = 0;
					} else {
						start = number - currentChapOff;
					}
					// 偏移量小于总偏移量，需减偏移部分，并从章节起始处开始复制
					int min = currentChapOff - number;
					int srcPos = 0;
					if (min > 0 && min < lon) {
						leng -= min;
						srcPos = min;
					}
					// 将数据复制到currentContent
					System.arraycopy(result, srcPos, currentContent, start, leng);
					number += decompresser.getTotalOut();
					// Once the text covers the chapter's end, its bytes are pair-swapped and
					// decoded; "UNICODE" without a byte-order mark reads big-endian, so the swap
					// turns the stored little-endian pairs into that order.
					if (number >= currlon) {// 如果读取的数据已足够生成最后一个章节，则退出循环
						t = new byte[currentChapLeng];
						System.arraycopy(currentContent, 0, t, 0,
								currentChapLeng);
						retStr = new String(IntergerUtil.getReverseBytes(t), "UNICODE");
						// 读取完成，跳出循环
						break;
					}
				}
				decompresser.end();
			}
			ips.close();
		} catch (ChapterContentLargestException e) {
			// Only the size limit propagates; any other failure is printed and leaves retStr null.
			throw new ChapterContentLargestException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		if(getChangeStringInterface()!=null){
			retStr = getChangeStringInterface().changeString(retStr);
		}
		return retStr;
	}

	/***
	 * 读取文件
	 *
	 * @param is
	 * @throws Exception
	 */
	public void read(InputStream is) throws Exception {
		DataInputStream inputSteam = new DataInputStream(is);
		// The file must open with the UMD_FORMAT magic value, read as a little-endian unsigned
		// 32-bit number.
		long umdId = readUInt32(inputSteam);
		if (UMD_FORMAT != umdId) {
			throw new Exception("不是正确的UMD格式!");
		}
		byte[] temp = new byte[1];
		int count = readBytes(inputSteam, temp);
		short s = 0;
		// Each '#' record is an id (2 bytes), a type byte and a length byte whose value counts the
		// 5 header bytes, hence n -= 5.
		while (count != -1 && (0x23 == temp[0])) {
			s = readInt16(inputSteam);
			byte m = readByte(inputSteam);
			int n = readByte(inputSteam) & 0xFF;
			n -= 5;
			readSection(s, m, (byte) n, inputSteam);
			count = readBytes(inputSteam, temp);
			short id = s;
			// '$' blocks that follow a record with id 241 or 10 are handled as 0x84 blocks (132).
			if (241 == s || 10 == s) {
				id = 132;
			}
			// Every '$' block has a 4-byte check id and a 4-byte length that counts its 9 header
			// bytes; consecutive blocks share the preceding record's id, and the loop ends at any
			// other marker or at end of file.
			while (count != -1 && (0x24 == temp[0])) {
				s = id;
				long m1 = readUInt32(inputSteam);
				long n1 = readUInt32(inputSteam);
				n1 -= 9;

				readAdditional(s, m1, n1, inputSteam);
				count = readBytes(inputSteam, temp);
			}
		}
		inputSteam.close();
	}

	private void readAdditional(short id, long m1, long n1,
			DataInputStream inputSteam) throws Exception {
		switch (id) {
		case 0x81:
			readBytes(inputSteam, (int) n1);
			break;
		case 0x84: {
			// The matching block lists chapter titles, each a length byte followed by that many
			// little-endian UTF-16 bytes: {4,'A',0,'B',0} yields "AB".
			if (additionalCheck == m1) {
				byte[] content = readBytes(inputSteam, (int) n1);

				if (content != null) {
					int index = 0;
					int length = 0;
					while (index < content.length) {
						length = content[index] & 0xFF;
						if (length < 0 || length > content.length - index - 1) {
							throw new Exception("不是正确的UMD格式!");
						}
						byte[] name = new byte[length];
						index++;
						for (int iloop = 0; iloop < length; iloop++) {
							name[iloop] = content[index + iloop];
						}
						String str = new String(IntergerUtil.getReverseBytes(name), "UNICODE");
						chapters.add(str);
						TOCItem tocItem = new TOCItem();
						tocItem.setNavLabel(str);
						tocItem.setType(0);
						tocItems.add(tocItem);
						index += length;
					}
				}
			} else {
				// The start offset is taken before readBytes advances currentPoint.
				long blockStart = currentPoint;
				byte[] block = readBytes(inputSteam, (int) n1);
				contentArr.add(new Content(blockStart, block != null ? block.length : 0));
			}
		}
			break;
		case 0x0E: {
			long blockStart = currentPoint;
			byte[] block = readBytes(inputSteam, (int) n1);
			// Only picture books record 0x0E blocks as content.
			if (2 == bookType) {
				contentArr.add(new Content(blockStart, block != null ? block.length : 0));
			}
		}
			break;
		case 0x0F:
			break;
		case 0x82:
			final byte[] bytes = readBytes(inputSteam, (int) n1);
			if (bytes != null && bytes.length > 0) {
				coverImage = new ByteArrayInputStream(bytes);
			}
			break;
		case 0x83:
			// The size is rounded down to a multiple of 4, and each 4-byte little-endian value
			// becomes one chapter offset: 10 bytes give 8 read and 2 offsets.
			byte[] offBytes = readBytes(inputSteam, (int) (n1 - n1 % 0x04));
			int size = offBytes != null ? offBytes.length / 0x04 : 0;
			chapOff = new int[size];
			for (int i = 0; i < size; i++) {
				byte[] offItem = new byte[4];
				System.arraycopy(offBytes, i * 0x04, offItem, 0, 4);
				chapOff[i] = IntergerUtil.getInt(offItem);
			}
			break;
		default:
			readBytes(inputSteam, (int) n1);
			break;
		}

	}

	private void readSection(short id, byte type, byte length,
			DataInputStream inputSteam) throws Exception {
		switch (id) {
		case 0x01:
			// The book type later decides whether init rejects the book and whether 0x0E blocks
			// count as content.
			bookType = readByte(inputSteam);
			short s1 = readInt16(inputSteam);
			break;
		case 0x02:
			bookMetaInfo.bookTitle = readString(inputSteam, length);
			if(getChangeStringInterface()!=null){
				bookMetaInfo.bookTitle = getChangeStringInterface().changeString(bookMetaInfo.bookTitle);
			}
			break;
		case 0x03:
			bookMetaInfo.author = readString(inputSteam, length);
			if(getChangeStringInterface()!=null){
				bookMetaInfo.author = getChangeStringInterface().changeString(bookMetaInfo.author);
			}
			break;
		case 0x04:
			String yearString = readString(inputSteam, length);
			break;
		case 0x05:
			String month = readString(inputSteam, length);
			break;
		case 0x06:
			String day = readString(inputSteam, length);
			break;
		case 0x07:
			String genre = readString(inputSteam, length);
			break;
		case 0x08:
			String publisher = readString(inputSteam, length);
			break;
		case 0x09:
			String vendor = readString(inputSteam, length);
			break;
		case 0x0A:
			int unknowNum1 = readInt32(inputSteam);
			break;
		case 0x0B:
			contentLength = readInt32(inputSteam);
			break;
		case 0x0C:
			long unknowWord1 = readUInt32(inputSteam);
			break;
		case 0x0E:
			byte unknowByte1 = readByte(inputSteam);
			break;
		case 0x0F:
			byte unknowByte2 = readByte(inputSteam);
			break;
		case 0x0081:
		case 0x0083:
		case 0x0084: {
			// This id lets readAdditional recognise the '$' block that belongs to this record.
			long num = readUInt32(inputSteam);
			additionalCheck = num;
		}
			break;
		case 0x0082: {
			byte unKnow = readByte(inputSteam);
			long num = readUInt32(inputSteam);
			additionalCheck = num;
		}
			break;
		default:
			// Unknown sections are skipped by their declared length.
			readBytes(inputSteam, length & 0xFF);
			break;
		}
	}

	private long readUInt32(DataInputStream inputSteam) throws Exception {
		byte[] bytes = new byte[4];
		bytes = readBytes(inputSteam, 4);
		// Widening keeps values above Integer.MAX_VALUE positive, so the result can be compared
		// with UMD_FORMAT.
		return IntergerUtil.int2long(IntergerUtil.getInt(bytes));
	}

	private int readInt32(DataInputStream inputSteam) throws Exception {
		byte[] bytes = new byte[4];
		bytes = readBytes(inputSteam, 4);
		return IntergerUtil.getInt(bytes);
	}

	private short readInt16(DataInputStream inputSteam) throws Exception {
		byte[] bytes = new byte[2];
		bytes = readBytes(inputSteam, 2);
		return IntergerUtil.getShort(bytes);
	}

	private byte[] readBytes(DataInputStream inputSteam, int length)
			throws Exception {
		byte[] bytes = null;
		if (length > 0 && inputSteam != null) {
			// Reads in chunks of at most 8192 bytes and stops early at end of file, so the result
			// may be shorter than asked; it returns null when length is 0 or less, and
			// currentPoint grows by the bytes actually read.
			byte[] buf = new byte[Math.min(length, 8192)];
			ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
			int remaining = length;
			while (remaining > 0) {
				int l = inputSteam.read(buf, 0, Math.min(remaining, buf.length));
				if (l == -1) {
					break;
				}
				out.write(buf, 0, l);
				remaining -= l;
			}
			bytes = out.toByteArray();
			currentPoint += bytes.length;
		}

		return bytes;
	}

	private int readBytes(DataInputStream inputSteam, byte[] bs)
			throws Exception {
		// Advances currentPoint by the full array length, even when read returns fewer bytes or
		// -1.
		currentPoint += bs.length;
		return inputSteam.read(bs);
	}

	private byte readByte(DataInputStream inputSteam) throws Exception {
		currentPoint++;
		return inputSteam.readByte();
	}

	private String readString(DataInputStream inputSteam, byte length)
			throws Exception {
		byte[] bytes = readBytes(inputSteam, length & 0xFF);
		return new String(IntergerUtil.getReverseBytes(bytes), "UNICODE");
	}

}
