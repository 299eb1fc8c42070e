/*
 * Groups books under a column id that is fixed at construction. The list starts empty, so
 * getReadBookInfos returns null only after setReadBookInfos has been given null. The getter hands
 * out the live list, not a copy.
 */
package logic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The books of one section of the reading footprint (this month, earlier).
 */
public class ReadBookColumnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int columnId;
	private List<ReadBook> readBookInfos = new ArrayList<ReadBook>();

	public ReadBookColumnInfo(int columnId) {
		this.columnId = columnId;
	}

	public int getColumnId() {
		return columnId;
	}

	public List<ReadBook> getReadBookInfos() {
		return readBookInfos;
	}

	public void setReadBookInfos(List<ReadBook> readBookInfos) {
		this.readBookInfos = readBookInfos;
	}
}
