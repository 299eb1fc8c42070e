package com.quavivex.bookformats.ceb.util;

/**
 * Names of the CEB meta resources.
 */
public class Constants {
	/** 电子书元信息 */
	public static final String OPF_FILE_NAME = "book.opf";
	/** 目录 */
	public static final String NCX_FILE_NAME = "book.ncx";
	/** 数据索引: which data block holds each content file */
	public static final String DATABLOCK_FILE_NAME = "datablock.xml";
}
