/*
 * Builds a minimal EPUB 2 archive in code and checks that the plugin PluginManager picks for it
 * reads title, author and cover via container.xml and the OPF package file. writeSmallEpub is
 * public so that ReadingActivityTest can open the same book. The test also checks that an empty
 * file named .epub still counts as EPUB but yields no metadata.
 */
package com.pelrotra.epubreader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EPUBPluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes one complete ZIP entry (open, write all bytes, close), so entries land in the archive
	 * in call order.
	 */
	private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A small EPUB 2 book: one chapter ("Hello"), an NCX entry "One" and a cover image. */
	public static void writeSmallEpub(File book) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
		// The mimetype entry is written first, as the EPUB container format requires of the
		// archive's first entry.
		put(zip, "mimetype", "application/epub+zip".getBytes("UTF-8"));
		// container.xml is the only link from the archive root to OEBPS/content.opf; readers find
		// the package file through it.
		put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\""
				+ " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
				+ "</rootfiles></container>").getBytes("UTF-8"));
		// The cover meta's content "cover" is a manifest id that maps to cover.png, and the
		// spine's toc="ncx" links to the NCX manifest item.
		put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<dc:title>Small Book</dc:title><dc:creator>Jane Doe</dc:creator>"
				+ "<dc:identifier id=\"id\">b1</dc:identifier><meta name=\"cover\" content=\"cover\"/></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"cover\" href=\"cover.png\" media-type=\"image/png\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>").getBytes("UTF-8"));
		// A single navPoint labelled One, pointing at c1.xhtml, gives a one-entry table of
		// contents.
		put(zip, "OEBPS/toc.ncx", ("<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\""
				+ " version=\"2005-1\"><head/><docTitle><text>Small Book</text></docTitle><navMap>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>One</text></navLabel>"
				+ "<content src=\"c1.xhtml\"/></navPoint></navMap></ncx>").getBytes("UTF-8"));
		put(zip, "OEBPS/c1.xhtml", "<html><body><p>Hello</p></body></html>".getBytes("UTF-8"));
		// Only the first cover byte, 9, is checked by the test below.
		put(zip, "OEBPS/cover.png", new byte[] { 9, 8, 7 });
		zip.close();
	}

	@Test
	public void readsMetaAndCoverThroughContainerAndOpf() throws Exception {
		File book = tmp.newFile("book.epub");
		writeSmallEpub(book);
		// The plugin is chosen from the path alone; the cover URL in the metadata is compared with
		// EPUBPlugin's own URI for that path.
		FormatPlugin plugin = PluginManager.instance().getPlugin(book.getPath());
		BookMetaInfo meta = plugin.getBookMetaInfo();
		assertEquals("Small Book", meta.getBookTitle());
		assertEquals("Jane Doe", meta.getAuthor());
		assertEquals(EPUBPlugin.getEpubCoverUri(book.getPath()), meta.getCoverUrl());
		InputStream cover = plugin.getBookCoverImageStream();
		assertEquals(9, cover.read());
		cover.close();

		File broken = tmp.newFile("broken.epub");
		new FileOutputStream(broken).close();
		// A zero-length file yields null metadata, while isEPUBFormatAtFilePath still returns true
		// for the same path.
		assertNull(PluginManager.instance().getPlugin(broken.getPath()).getBookMetaInfo());
		assertTrue(PluginManager.isEPUBFormatAtFilePath(broken.getPath()));
	}
}
