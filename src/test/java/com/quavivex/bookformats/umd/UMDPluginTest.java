/*
 * Writes a UMD book byte by byte into out, stores it in a temp file and opens it through
 * PluginManager. JUnit creates a new test instance for each test, so out starts empty every time.
 * section writes a '#' record and block writes a '$' record. Each section whose data is a check
 * value is followed by the block carrying that value, holding chapter offsets, titles, text or
 * cover.
 */
package com.quavivex.bookformats.umd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;
import com.quavivex.bookformats.ceb.streammagazine.PageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.Deflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Builds a UMD file in the record layout UMDPlugin reads (little-endian, UTF-16LE text). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UMDPluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Writes the low n bytes of v, least significant first; v=0x1234 with n=2 writes 0x34, then
	 * 0x12.
	 */
	private void le(long v, int n) {
		for (int i = 0; i < n; i++) {
			out.write((int) (v >> (8 * i)) & 0xFF);
		}
	}

	private void section(int id, byte[] data) {
		out.write('#');
		le(id, 2);
		out.write(0);
		// The one-byte length includes the 5 header bytes ('#', two id bytes, the zero and the
		// length itself), so data can be at most 250 bytes.
		out.write(data.length + 5);
		out.write(data, 0, data.length);
	}

	private void block(long check, byte[] data) {
		out.write('$');
		le(check, 4);
		// The block length counts the '$', the 4-byte check and the 4-byte length itself, hence
		// the +9.
		le(data.length + 9, 4);
		out.write(data, 0, data.length);
	}

	/**
	 * Same little-endian order as le, returned as an array to use as section data.
	 */
	private static byte[] leInt(long v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	@Test
	public void opensUmdAndRejectsOtherFiles() throws Exception {
		byte[] ch1 = "第一章\n正文一".getBytes("UTF-16LE");
		byte[] ch2 = "第二章".getBytes("UTF-16LE");
		byte[] cover = { 1, 2, 3, 4 };
		// Every file starts with this 4-byte signature, written little-endian.
		le(0xde9a9b89L, 4);
		section(1, new byte[] { 1, 0, 0 });
		section(2, "书名".getBytes("UTF-16LE"));
		section(3, "作者".getBytes("UTF-16LE"));
		// Section 0x0B carries the total byte length of both chapters together.
		section(0x0B, leInt(ch1.length + ch2.length));
		// Section 0x83 names check value 100; the block that follows holds the chapter start
		// offsets in bytes, 0 and the byte length of chapter one.
		section(0x83, leInt(100));
		ByteArrayOutputStream offs = new ByteArrayOutputStream();
		offs.write(leInt(0));
		offs.write(leInt(ch1.length));
		block(100, offs.toByteArray());
		section(0x84, leInt(200));
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		// Each title is a one-byte length followed by its UTF-16LE bytes.
		for (String t : new String[] { "一", "二" }) {
			byte[] b = t.getBytes("UTF-16LE");
			titles.write(b.length);
			titles.write(b);
		}
		block(200, titles.toByteArray());
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		text.write(ch1);
		text.write(ch2);
		// Both chapters are compressed together in zlib format into one block; 1024 bytes of
		// output room is ample for this short text.
		Deflater deflater = new Deflater();
		deflater.setInput(text.toByteArray());
		deflater.finish();
		byte[] zipped = new byte[1024];
		int zlen = deflater.deflate(zipped);
		section(0x0A, new byte[4]);
		block(300, java.util.Arrays.copyOf(zipped, zlen));
		// The cover is section 0x82 followed by the four image bytes in block 400.
		section(0x82, new byte[] { 0, 0, 0, 0, 0 });
		block(400, cover);

		File f = tmp.newFile("book.umd");
		FileOutputStream fos = new FileOutputStream(f);
		out.writeTo(fos);
		fos.close();

		FormatPlugin plugin = PluginManager.instance().getPlugin(f.getPath());
		assertEquals("书名", plugin.getBookMetaInfo().getBookTitle());
		assertEquals("作者", plugin.getBookMetaInfo().getAuthor());
		assertArrayEquals(new String[] { "一", "二" }, plugin.getTocItemNavLabels());
		PageData first = plugin.getChapterContent(0);
		// Page content drops the newline between heading and body and carries two resources.
		assertEquals("第一章正文一", first.content.toString());
		assertEquals(2, first.resList.size());
		assertEquals("第二章", plugin.getChapterHtmlText(1));
		InputStream coverStream = plugin.getBookCoverImageStream();
		byte[] read = new byte[8];
		// The cover stream gives back exactly the four bytes written.
		assertEquals(4, coverStream.read(read));
		assertEquals(3, read[2]);

		File bad = tmp.newFile("bad.umd");
		new FileOutputStream(bad).close();
		try {
			// A zero-length file does not open, and getPlugin throws NullPointerException.
			PluginManager.instance().getPlugin(bad.getPath());
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void readsLongBookAndChapterTitles() throws Exception {
		// 70 characters make 140 bytes in UTF-16LE, which still fits the one-byte length of both a
		// section and a title entry.
		char[] c = new char[70];
		java.util.Arrays.fill(c, '长');
		String longName = new String(c);
		le(0xde9a9b89L, 4);
		section(2, longName.getBytes("UTF-16LE"));
		section(3, "作者".getBytes("UTF-16LE"));
		// Only title, author and chapter-title records are written, and the book still opens
		// without text, offsets or cover.
		section(0x84, leInt(200));
		byte[] b = longName.getBytes("UTF-16LE");
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		titles.write(b.length);
		titles.write(b);
		block(200, titles.toByteArray());
		File f = tmp.newFile("long.umd");
		FileOutputStream fos = new FileOutputStream(f);
		out.writeTo(fos);
		fos.close();

		FormatPlugin plugin = PluginManager.instance().getPlugin(f.getPath());
		assertEquals(longName, plugin.getBookMetaInfo().getBookTitle());
		assertEquals("作者", plugin.getBookMetaInfo().getAuthor());
		assertArrayEquals(new String[] { longName }, plugin.getTocItemNavLabels());
	}
}
