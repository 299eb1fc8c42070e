/*
 * Keeps a reported total and a list of content items that is built one item at a time. The total
 * is stored as given and is never compared with the list size.
 */
package com.quavivex.android.sfreader.entity;

import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

/**
 * 产品列表
 * 
 */
public class Products {
	/**
	 * total:104 books:[]
	 */
	private int total;
	private ArrayList<ContentInfo> products = new ArrayList<ContentInfo>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<ContentInfo> getBooks() {
		return products;
	}

	/**
	 * Despite its name, this appends one item rather than replacing the list. Null is ignored, and
	 * passing the same item twice adds it twice.
	 */
	public void setBooks(ContentInfo products) {
		if (products != null) {
			this.products.add(products);
		}
	}

	@Override
	public String toString() {
		return "Products [total=" + total + ", books=" + products + "]";
	}
}
