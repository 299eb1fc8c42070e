/*
 * Pages a block's content list from DataSaxParser.getBlockContent. It starts with page size -1, so
 * the first response sets the real size from the block's areaNum.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

public class ColumnMorePagingLoadPresenter extends PagingLoadPresenter<ContentInfo> {

	private String mBlockId = "";

	public ColumnMorePagingLoadPresenter(String blockId,
			IPagingLoadStateListener<ContentInfo> listener) {
		super(-1, listener);
		mBlockId = blockId;
	}

	@Override
	protected DataInfo<ContentInfo> getData(int star, int pageSize)
			throws ResultCodeException, ServerErrException {
		// -1 means the size is not yet known, so the first request starts at record 1. After that,
		// page 2 with size 6 starts at record 7.
		int startIndex=(pageSize != -1) ? (star-1) * pageSize + 1 : 1;
		BlockInfo blockContent = DataSaxParser.getInstance(getContext()).getBlockContent(mBlockId, startIndex);
		if(blockContent!=null&&blockContent.contentInfoList!=null){
			if(getPageSize()==-1){
				setPageSize(blockContent.areaNum);
			}
			// recordCount is passed on as the total. A block with no contentInfoList gives null.
			return new DataInfo<ContentInfo>(blockContent.contentInfoList, blockContent.recordCount);
		}
		return null;
	}
	
	

	@Override
	protected boolean isDataCacheEnabled() {
		return false;
	}

	@Override
	protected boolean isValidDataCacheEnabled() {
		return false;
	}

	@Override
	protected String getKey() {
		return null;
	}

	@Override
	protected String getGroupKey() {
		return null;
	}

}
