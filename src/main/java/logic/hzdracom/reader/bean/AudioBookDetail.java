/*
 * A flat serializable holder for the audio book detail reply, with public fields and no behaviour;
 * the names follow the reply, capitalisation included. Most numbers are ints, but comments,
 * endTime and lastUpdateTime are strings while startTime is an int, so the two time fields need
 * different handling.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;

/**
 * The details of an audio book, as the audio book detail reply names them.
 */
public class AudioBookDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String announcerID;
	public String announcerName;
	public int audience;
	public String authorID;
	public String authorName;
	public String bookName;
	public int bookTotalDuration;
	public String brief;
	public int chapterCount;
	public int chapterPrice;
	public int chapterReadPoints;
	public int chargeType;
	public int classID;
	public String className;
	public String classOrderMsg;
	public int classOrderPrice;
	public int classPointsPrice;
	public int collection;
	public String comments;
	public String cover;
	public String endTime;
	public boolean free;
	public int freeChapterNumber;
	public int hits;
	public String lastUpdateTime;
	public int newClassID;
	public String newClassName;
	public String orderMsg;
	public int preferentialtype;
	public int price;
	public int readPoints;
	public int rebatePrice;
	public int rebateReadPoints;
	public int seriesID;
	public int stars;
	public int startTime;
	public int status;
	public String statusDescribe;
	public int subClassID;
	public String subClassName;
}
