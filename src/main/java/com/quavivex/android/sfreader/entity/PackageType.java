/*
 * A named group of ProductPackage entries. The list is created empty and grows only through
 * addProductPackage, while count is set on its own and not derived from the list size.
 */
package com.quavivex.android.sfreader.entity;

import java.util.ArrayList;

public class PackageType {
	private ArrayList<ProductPackage> productPackageList = new ArrayList<ProductPackage>();
	private String name;
	private int count;

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void addProductPackage(ProductPackage productPackage) {
		productPackageList.add(productPackage);
	}
}
