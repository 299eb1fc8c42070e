/*
 * PageInfo's paging counters plus one page of ZQBookInfo entries from the imported bean package.
 * bookList is null until its setter runs.
 */
package logic.bean;

import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.util.List;

/**
 * One page of books found by a search or a column query.
 */
public class SearchBookResultColumninfos extends PageInfo {

	private static final long serialVersionUID = 1L;

	private List<ZQBookInfo> bookList;

	public List<ZQBookInfo> getBookList() {
		return bookList;
	}

	public void setBookList(List<ZQBookInfo> bookList) {
		this.bookList = bookList;
	}
}
