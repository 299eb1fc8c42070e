/*
 * A mutable bean with a private field, getter and setter for each value and no checks, so any
 * value, null text included, is stored as given. Unset numbers stay 0 and unset text stays null.
 * The content is identified by text (contentId) while the chapter and enterprise are numbers.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;

/**
 * A stretch of reading or listening time (a row of the readtime or soundread table).
 */
public class ReadRecordBean implements Serializable {

	/**
	 * A fixed UID keeps copies written earlier readable after fields are added; new fields then
	 * load as 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The row key; it stays 0 until a stored record sets it.
	 */
	private long id;
	private String account;
	private long enterpriseId;
	private String contentId;
	private String bookName;
	private long chapterId;
	private String chapterName;
	private long startTime;
	private long timeLength;
	/**
	 * Plain text: nothing here limits it to the values of Offline_Tag_enmu.
	 */
	private String status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(long enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public long getChapterId() {
		return chapterId;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(long timeLength) {
		this.timeLength = timeLength;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
