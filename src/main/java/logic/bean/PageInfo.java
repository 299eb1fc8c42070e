/*
 * Base of every paged reply bean here. The four counters are plain ints that default to 0, so a
 * reply without a paging block reads as page 0 of 0 pages. Subclasses add only the list for the
 * page.
 */
package logic.bean;

import java.io.Serializable;

/**
 * The paging block ("page") of a list reply.
 */
public class PageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page;
	private int pageNum;
	private int totalNum;
	private int totalPage;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
