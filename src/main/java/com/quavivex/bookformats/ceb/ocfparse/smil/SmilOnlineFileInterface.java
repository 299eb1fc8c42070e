/*
 * Supplied to FormatPlugin, which getSmilPage passes to the SMIL parser; implementations decide
 * the local storage layout.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

/**
 * Maps an online file of a SMIL page to the local path it is (or will be) stored at.
 */
public interface SmilOnlineFileInterface {
	String getOnlineFilePath(String path, String contentId, String fileName);
}
