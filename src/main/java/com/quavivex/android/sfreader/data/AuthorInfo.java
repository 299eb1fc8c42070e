/*
 * Plain holder of an author's id, name, description and a list of Property entries.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class AuthorInfo {
	public String authorID;
	public String authorName;
	public String authorDes;
	public ArrayList<Property> propertyList;
}
