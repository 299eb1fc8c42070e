/*
 * Holds a category-list reply: a count kept as a string and a list of Type entries. The list is
 * both public and behind a getter and setter, and toString prints both fields.
 */
package com.quavivex.android.sfreader.entity;

import java.util.List;

/*
 *  分类列表信息
 */
public class TypeClassInfo {
	private String Count;
	// 分类列表
	public List<Type> TypeClassList;

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public List<Type> getTypeClassList() {
		return TypeClassList;
	}

	public void setTypeClassList(List<Type> typeClassList) {
		TypeClassList = typeClassList;
	}

	public String toString() {
		return "TypeClassInfo [Count=" + Count + ", TypeClassList="
				+ TypeClassList + "]";
	}

}
