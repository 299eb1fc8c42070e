/*
 * A mutable bean for one banner: an id, a name, content text, an image url and a type. It can also
 * point at a book id, a vote id, a list of books or a video. Every setter stores the given value
 * as is, with no checks.
 */
package logic.hzdracom.reader.bean;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQVideo;
import java.util.ArrayList;
import java.io.Serializable;

/**
 * A banner of the book store or the enterprise zone.
 */
public class ZQBannerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int bannerId;
	private String bannerName;
	private String content;
	private long bookId;
	private String imgUrl;
	private int type;
	private int voteId;
	/**
	 * setBooks keeps the caller's list itself, not a copy, so later changes the caller makes to
	 * that list show here too.
	 */
	private ArrayList<ZQBookInfo> books;
	/**
	 * Null until setVideo is called; nothing here ties it to a particular type value.
	 */
	private ZQVideo video;

	public int getBannerId() {
		return bannerId;
	}

	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	public ArrayList<ZQBookInfo> getBooks() {
		return books;
	}

	public void setBooks(ArrayList<ZQBookInfo> books) {
		this.books = books;
	}

	public ZQVideo getVideo() {
		return video;
	}

	public void setVideo(ZQVideo video) {
		this.video = video;
	}
}
