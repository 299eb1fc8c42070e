/*
 * Flat, Serializable record for one book in list screens; every field is public and mutable, text
 * for names and intros, ints for the column and the two sort levels.
 */
package com.brarovan.httpsdk.bean;

import java.io.Serializable;

/**
 * 书籍信息（书城、书架、搜索、专题等列表项）
 */
public class ZQBookInfo implements Serializable {
	public String bookId;
	public String name;
	public String author;
	public String logoUrl;
	public String shortIntro;
	public String longIntro;
	public String recommend;
	public String editorRecommend;
	public String tagName;
	public String keyWords;
	public String mark;
	/**
	 * Held as text, not a number, so parse it before comparing or summing.
	 */
	public String popularityCount;
	public String period;
	public String columnName;
	public String firstSortName;
	public String secondSortName;
	/** 书籍种类（文本） */
	public String type;
	/** 书籍种类 */
	public int bookType2;
	public int columnId;
	public int firstSortId;
	public int secondSortId;
	public int reserved;
}
