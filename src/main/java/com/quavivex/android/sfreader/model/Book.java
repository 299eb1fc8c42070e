/*
 * Carries one book's catalogue, series, price, purchase and local file data in public fields, with
 * no logic of its own.
 */
package com.quavivex.android.sfreader.model;

import java.io.Serializable;

public class Book implements Serializable {
	/**
	 * Fixed, so instances serialized before a field is added still deserialize, with the new field
	 * at its default.
	 */
	private static final long serialVersionUID = 1L;
	public String contentID;
	public String type;
	public String name;
	public String author;
	public String logoUrl;
	public String seriesId;
	public String seriesName;
	public int fromType;
	public String filePath;
	public boolean isNeedBuy;
	public String bookSeries;
	public String price;
	public String offersPrice;
	public String readPointPrice;
	public boolean isOrdered;
	public boolean isFinished;
	public long file_size;
}
