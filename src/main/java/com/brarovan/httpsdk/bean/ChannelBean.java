/*
 * Channel record that can travel in an Android Parcel: writeToParcel writes id, name and parentId,
 * and the Parcel constructor reads them back in the same order.
 */
package com.brarovan.httpsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书城频道（字段名与服务器返回的键相同）
 */
public class ChannelBean implements Parcelable {
	private int id;
	private String name;
	private int parentId;

	public ChannelBean() {
	}

	protected ChannelBean(Parcel in) {
		id = in.readInt();
		name = in.readString();
		parentId = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel and to make typed
	 * arrays.
	 */
	public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
		@Override
		public ChannelBean createFromParcel(Parcel in) {
			return new ChannelBean(in);
		}

		@Override
		public ChannelBean[] newArray(int size) {
			return new ChannelBean[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	public int describeContents() {
		// 0 means the parcelled content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor; adding a field means changing both.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(parentId);
	}
}
