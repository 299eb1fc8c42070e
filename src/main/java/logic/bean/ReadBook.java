/*
 * Holds one book's reading record as a serializable value: its identity, display data, the last
 * chapter reached, the owning account and enterprise, and status, sync and time fields. Callers
 * fill it through one of three constructors or the public fields, and read the cover image only
 * through getLogoUrl, which chooses between the two private logo fields.
 */
package logic.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ReadBook implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize; changing it makes reading
     * those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5968811011184963336L;
    public long id;
    public String bookId;
    public int isOnline;
    public String name;
    public String author;
    public int bookType;
    public int bookType2;
    private String logoUrl;
    private String logoUrl2;
    public long chapterId;
    public String chapterName;
    public long createTime;
    public String account;
    public String enterpriseId;
    /**
     * Starts at -1, the same value the fourteen-argument constructor passes, so objects built
     * without a bookmark type agree whichever constructor made them.
     */
    public int bookMarkType = -1;
    public int status;
    public int syncStatus;
    public long startTime;
    public long endTime;

    public String contentType;

    public int styleId=0;

    public ReadBook() {
    }

    public ReadBook(long id, String bookId, int isOnline, String name, String author, int bookType, int bookType2, String logoUrl, String logoUrl2, long chapterId,
                    String chapterName, long createTime, String account, String enterpriseId) {
        // Delegates with bookMarkType -1, so every assignment lives in one constructor.
        this(id, bookId, isOnline, name, author, bookType, bookType2, logoUrl, logoUrl2, chapterId, chapterName, createTime, account, enterpriseId, -1);
    }

    public ReadBook(long id, String bookId, int isOnline, String name, String author, int bookType, int bookType2, String logoUrl, String logoUrl2, long chapterId,
                    String chapterName, long createTime, String account, String enterpriseId, int bookMarkType) {

        this.id = id;
        this.bookId = bookId;
        this.isOnline = isOnline;
        this.name = name;
        this.author = author;
        this.bookType = bookType;
        this.bookType2 = bookType2;
        this.logoUrl = logoUrl;
        this.logoUrl2 = logoUrl2;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.createTime = createTime;
        this.account = account;
        this.enterpriseId = enterpriseId;
        this.bookMarkType = bookMarkType;
    }

    /**
     * Sets the status, sync and time fields but not author, bookType, logoUrl2 or bookMarkType, so
     * those keep null, 0, null and -1; with logoUrl2 null, getLogoUrl returns the logoUrl passed
     * here.
     */
    public ReadBook(long id, String bookId, int isOnline, String name, int bookType2, String logoUrl, long chapterId,
                    String chapterName, long createTime, String account, String enterpriseId, int status, int syncStatus, long start_time,
                    long end_time, int styleId) {
        this.id = id;
        this.bookId = bookId;
        this.isOnline = isOnline;
        this.name = name;
        this.bookType2 = bookType2;
        this.logoUrl = logoUrl;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.createTime = createTime;
        this.account = account;
        this.enterpriseId = enterpriseId;
        this.status = status;
        this.syncStatus = syncStatus;
        this.startTime = start_time;
        this.endTime = end_time;
        this.styleId = styleId;
    }

    @Override
    public String toString() {
        return "ReadBook [id=" + id + ", bookId=" + bookId + ", isOnline=" + isOnline + ", name=" + name + ", bookType=" + bookType + ", bookType2=" + bookType2
                + ", logoUrl=" + logoUrl + ", logoUrl2=" + logoUrl2 + ", chapterId=" + chapterId + ", chapterName=" + chapterName + ", createTime=" + createTime
                + ", account=" + account + ", enterpriseId=" + enterpriseId + "]";
    }

    public String getLogoUrl() {
        // Prefers the second URL: with logoUrl2 "b" and logoUrl "a" it returns "b"; with logoUrl2
        // null or empty it falls back to "a".
        return TextUtils.isEmpty(this.logoUrl2) ? this.logoUrl : this.logoUrl2;
    }

    public void setLogoUrl(String sLogoUrl2) {
        // Writes logoUrl2, not logoUrl, so a non-empty value overrides the URL a constructor
        // stored, while null or an empty string makes getLogoUrl return the constructor's URL
        // again.
        this.logoUrl2 = sLogoUrl2;
    }

    public String getContentType(){
        return contentType;
    }
    public void setContentType(String contentType){
        this.contentType = contentType;
    }
}
