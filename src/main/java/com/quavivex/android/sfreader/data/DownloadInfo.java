/*
 * Describes one download job: state, sizes, progress, URLs and the content being fetched. Only
 * nine fields cross a Parcel: content ID, mimeType, contentType, state, id, position, name, logo
 * URL and author. writeToParcel and CREATOR.createFromParcel must keep those nine in the same
 * order and types. Everything else, such as sizes, paths, ratio, URLs and tag, comes back at its
 * default after unparceling.
 */
package com.quavivex.android.sfreader.data;

import android.os.Parcel;
import android.os.Parcelable;

final public class DownloadInfo implements Parcelable {
    
    /**
     * String forms of the same numbers as ContentInfo's int MIMETYPE_* constants, since mimeType
     * here is a String.
     */
    public static final String MIMETYPE_BOOK = "1";
    public static final String MIMETYPE_MAGAZINE = "2";
    public static final String MIMETYPE_SERIAL = "3";
    public static final String MIMETYPE_CARTOON = "4";
    public static final String MIMETYPE_MAGAZINE_AUTO = "5";

	public long id; // 唯一标识
	public int state; // 下载状态
	public String logoUrl; // 图片URL
	public long current_size; // 已下载的大小
	public long size; // 下载的总大小
	public String   contentName; // 内容名字
	public String  contentID; // 内容ID
	public String    filePathLocation; // 本地存放路径
	public String    authorName; // 作者名称
	public String    mimeType; // 类型
	public String    contentType;
	
	public float    downloadRatio; // 下载百分比
	public String   url; // 下载路径
	public String   dataPath; // 下载本地路径
	public boolean  isOrdered;
	public String   price;
	public String   isOrder = ""; //批量赠送标识  0默认不赠送 1赠送
	public String chapterTitle; //订单打包传递标识，临时使用
	public String ticketURL; // 二次下载地址
	public boolean mHasActiveThread;
	public Object tag;
	/** 期刊用于排序 */
	public int position;

	/**
	 * Leaves every field at its default except isOrder, which its initializer sets to "".
	 */
	public DownloadInfo() {
	};

	public DownloadInfo(long id, int state, String logoUrl,
			long current_size, long size,
			String contentName, String contentID, String filePathLocation, String authorName) {
		this.id = id;
		this.state = state;
		this.logoUrl = logoUrl;
		this.current_size = current_size;
		this.size = size;
		this.contentName = contentName;
		this.contentID = contentID;
		this.filePathLocation = filePathLocation;
		this.authorName = authorName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {	    
	    // Order is string, string, string, int, long, int, string, string, string;
	    // createFromParcel reads in exactly this order, and any change must be made in both
	    // places.
	    dest.writeString(contentID);
	    dest.writeString(mimeType);
	    dest.writeString(contentType);
	    dest.writeInt(state);
	    dest.writeLong(id);
	    dest.writeInt(position);
	    dest.writeString(contentName);
	    dest.writeString(logoUrl);
	    dest.writeString(authorName);
	}
	
	public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        
        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
        
        @Override
        public DownloadInfo createFromParcel(Parcel source) {   
            String _contentID = source.readString();
            String _mimeType = source.readString();
            String _contentType = source.readString();
            int _downloadState = source.readInt();
            long _id = source.readLong();
            int _position = source.readInt();
            String _contentName = source.readString();
            String _logoUrl = source.readString();
            String _authorName = source.readString();
            // Rebuilds through the long constructor with current_size and size 0 and
            // filePathLocation null, then sets the three fields that constructor does not take.
            DownloadInfo info = new DownloadInfo(_id, _downloadState,_logoUrl,0,0,_contentName, _contentID, null, _authorName);
            info.mimeType = _mimeType;
            info.contentType = _contentType;
            info.position = _position;
            return info;
        }
	};
}
