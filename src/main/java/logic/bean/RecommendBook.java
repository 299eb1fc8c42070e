/*
 * Carries one recommended book's listing data and converts it through parseZQBook into the
 * library's ZQBookInfo, so it can be passed to code that works with that type.
 */
package logic.bean;

import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.io.Serializable;

public class RecommendBook implements Serializable{
	private static final long serialVersionUID = -5206280044996048935L;
	public long id;
	public String bookId;
	public String name;
	public String author;
	public int bookType;
	public int bookType2;
	public String logoUrl;
	public int clicknum;
	public String shortIntro;
	
	public RecommendBook(){}
	
	public RecommendBook(long id, String bookId, String name, String author, int bookType, int bookType2, String logoUrl, int clickNum, String shortIntro)
	{
		this.id = id;
		this.bookId = bookId;
		this.name = name;
		this.author = author;
		this.bookType = bookType;
		this.bookType2 = bookType2;
		this.logoUrl = logoUrl;
		this.clicknum = clickNum;
		this.shortIntro = shortIntro;
	}
	
	/**
	 * 组装成ZQBook
	 */
	public ZQBookInfo parseZQBook(){
		// The type fields cross over: ZQBookInfo.type receives bookType2 as text and
		// ZQBookInfo.bookType2 receives bookType, while id and clicknum are not carried. For
		// example bookType 1 and bookType2 5 give type "5" and bookType2 1.
		ZQBookInfo zqBook = new ZQBookInfo();
		zqBook.author = author;
		zqBook.bookId = bookId;
		zqBook.name = name;
		zqBook.type = String.valueOf(bookType2);
		zqBook.bookType2 = bookType;
		zqBook.logoUrl = logoUrl;
		zqBook.shortIntro = shortIntro;
		
		return zqBook;
	}
	
	@Override
	public String toString() {
		return "RecommendBook [id=" + id + ", bookId=" + bookId + ", name="
				+ name + ", author=" + author + ", bookType=" + bookType
				+ ", bookType2=" + bookType2 + ", logoUrl=" + logoUrl
				+ ",cliclNum= clickNum]";
	}
	
}
