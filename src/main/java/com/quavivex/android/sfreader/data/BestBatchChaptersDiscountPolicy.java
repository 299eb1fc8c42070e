/*
 * Holds one batch-purchase discount tier, a chapter count plus a discount string, and passes it
 * between Android components as a Parcelable. writeToParcel writes the int and then the string.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * must change together. The discount falls back to "10" whenever it is null or empty.
 */
package com.quavivex.android.sfreader.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 连续阅读折扣
 */
public class BestBatchChaptersDiscountPolicy implements Parcelable {
	private static final long serialVersionUID = 1L;

	// 章节数
	private int chapterCount;
	// 折扣，为空时默认为"10"
	private String discount;

	public static final Creator<BestBatchChaptersDiscountPolicy> CREATOR = new Creator<BestBatchChaptersDiscountPolicy>() {

		@Override
		public BestBatchChaptersDiscountPolicy createFromParcel(Parcel source) {
			return new BestBatchChaptersDiscountPolicy(source);
		}

		@Override
		public BestBatchChaptersDiscountPolicy[] newArray(int size) {
			return new BestBatchChaptersDiscountPolicy[size];
		}
	};

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	/**
	 * The fallback is repeated here because the Parcel constructor stores whatever string it
	 * reads, including null, without going through setDiscount.
	 */
	public String getDiscount() {
		if(TextUtils.isEmpty(discount)){
			return "10";
		}else{
			return discount;
		}
	}

	public void setDiscount(String discount) {
		this.discount = discount;
		if(TextUtils.isEmpty(this.discount)){
			this.discount = "10";
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order (int, then string) must match the reads in the Parcel constructor.
		dest.writeInt(chapterCount);
		dest.writeString(discount);
	}

	public BestBatchChaptersDiscountPolicy(Parcel source) {
		chapterCount = source.readInt();
		discount = source.readString();
	}

	public BestBatchChaptersDiscountPolicy() {
		super();
	}

}
