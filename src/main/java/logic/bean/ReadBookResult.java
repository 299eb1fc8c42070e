/*
 * PageInfo's paging counters plus one page of ReadBook entries. Unlike ReadBookColumnInfo, the
 * list here starts null.
 */
package logic.bean;

import java.util.List;

/**
 * One page of the reading footprint.
 */
public class ReadBookResult extends PageInfo {

	private static final long serialVersionUID = 1L;

	private List<ReadBook> readBookInfos;

	public List<ReadBook> getReadBookInfos() {
		return readBookInfos;
	}

	public void setReadBookInfos(List<ReadBook> readBookInfos) {
		this.readBookInfos = readBookInfos;
	}
}
