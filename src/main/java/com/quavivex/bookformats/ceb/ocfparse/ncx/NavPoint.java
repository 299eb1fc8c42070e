/*
 * Table-of-contents entry that extends TOCItem with a link to a parent entry; the five-argument
 * constructor forwards id, label, src and contentSrc to TOCItem.
 */
package com.quavivex.bookformats.ceb.ocfparse.ncx;

import com.quavivex.bookformats.TOCItem;

/**
 * 文件节点的数据已经封装到NavPoint对象中
 * 
 */
public class NavPoint extends TOCItem {
	public NavPoint parent;


	public NavPoint() {
	}

	public NavPoint(String id) {
		super(id);
	}

	public NavPoint(String id, String navLabel, String playOrder, String src, String contentSrc) {
		super(id, navLabel, src, contentSrc);
	}

	public NavPoint getParent() {
		return parent;
	}

	public void setParent(NavPoint parent) {
		this.parent = parent;
	}

	
}
