/*
 * Checks that PluginManager picks TXTPlugin for a .txt file and reads it the same way whether the
 * bytes are UTF-8 or GBK. assertOpens expects the whole text as a single table-of-contents item
 * and page content with the CRLF removed and two resources attached. It also expects no cover, and
 * chapter 1 to throw TocItemNotFoundException not flagged as the start. Empty and missing files
 * both make getPlugin throw NullPointerException.
 */
package com.quavivex.bookformats.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.exception.TocItemNotFoundException;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TXTPluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates the named file in the temporary folder, writes the bytes and returns its path for
	 * getPlugin.
	 */
	private String write(String name, byte[] bytes) throws Exception {
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f.getPath();
	}

	private void assertOpens(String path) throws Exception {
		FormatPlugin plugin = PluginManager.instance().getPlugin(path);
		assertTrue(plugin instanceof TXTPlugin);
		assertEquals(1, plugin.getTocItems().size());
		assertEquals("第1部分", plugin.getTocItemNavLabels()[0]);
		PageData page = plugin.getChapterContent(0);
		assertEquals("第一章 开始这是正文，第二段。", page.content.toString());
		assertEquals(2, page.resList.size());
		assertNull(plugin.getBookCoverImageStream());
		try {
			plugin.getChapterContent(1);
			fail();
		} catch (TocItemNotFoundException e) {
			// An index past the only chapter gives isStart false.
			assertTrue(!e.isStart);
		}
	}

	@Test
	public void opensUtf8AndGbkText() throws Exception {
		String text = "第一章 开始\r\n这是正文，第二段。";
		assertOpens(write("utf8.txt", text.getBytes("UTF-8")));
		assertOpens(write("gbk.txt", text.getBytes("GBK")));
	}

	@Test
	public void emptyOrMissingFileFailsInit() throws Exception {
		for (String path : new String[] { write("empty.txt", new byte[0]), tmp.getRoot() + "/none.txt" }) {
			try {
				PluginManager.instance().getPlugin(path);
				fail(path);
			} catch (NullPointerException expected) {
			}
		}
	}
}
