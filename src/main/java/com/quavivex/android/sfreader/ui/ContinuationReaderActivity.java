/*
 * A base reader that lets the user move to the book before or after the current one.
 * checkPrevNextSetInfo finds both neighbours once and stores them in a PrevNextSetInfo. For a book
 * of type "2" with a series id they come from the series period list; for any other book they come
 * from a server query. It reports their presence through the abstract sethasPrevSet and
 * sethasNextSet. gotoPreSet and gotoNextSet use the stored info: without network, a neighbour
 * opens only if it is downloaded, and opening one finishes this reader and starts another flagged
 * as continued reading.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentFromSeries;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.regex.Pattern;

/**
 * 支持上一本、下一本连续阅读的阅读页基类
 */
public abstract class ContinuationReaderActivity extends BaseReaderActivity{
	private ContinuationReaderActivity activity = this;
	private PrevNextSetInfo mPrevNextSetInfo;
	
	/** 系列列表页，条目匹配字符 */
	private static final String REGEXP_STR = "^[0-9零一二三四五六七八九十百千壹贰叁肆伍陆柒捌玖拾]+$";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Returns false and starts nothing when getReaderIntent gives no intent. Otherwise the extras
	 * tell the new reader its direction and that it is continued reading.
	 */
	private static boolean gotoPreNextSetReader(Context context, ContentInfo info, boolean isPre) {
		OpenBookResult openBookResult = getReaderIntent(context,
				info.contentID, info.contentName, info.contentType, null);
		if (openBookResult.intent == null) {
			return false;
		}
		openBookResult.intent.putExtra("EXTRA_IS_PRE", isPre);
		openBookResult.intent.putExtra("extra_is_continution", true);
		context.startActivity(openBookResult.intent);
		return true;
	}
	
	@Override
	protected boolean hasPreSet() {
		// Stays false until checkPrevNextSetInfo has stored neighbour info.
		return mPrevNextSetInfo != null && mPrevNextSetInfo.mPrevBook != null;
	}

	@Override
	protected boolean hasNextSet() {
		return mPrevNextSetInfo != null && mPrevNextSetInfo.mNextBook != null;
	}

	@Override
	protected void gotoPreSet() {
		if (hasPreSet()) {
			gotoPreSetReader();
		}
	}

	@Override
	protected void gotoNextSet() {
		if (hasNextSet()) {
			gotoNextSetReader();
		}
	}

	/**
	 * Pattern.matches must cover the whole string: "12" and "十二" match, but "第12" and the empty
	 * string do not.
	 */
	protected boolean checkBookSeriesStr(String sequence) {
		return Pattern.matches(REGEXP_STR, sequence);
	}

	/**
	 * Holds the two neighbours. Their local flags are computed once, when the object is built.
	 */
	private class PrevNextSetInfo {

		public ContentInfo mPrevBook;
		public ContentInfo mNextBook;
		public boolean isPrevLocalBook;
		public boolean isNextLocalBook;

		public PrevNextSetInfo(ContentInfo previousBook, ContentInfo nextBook) {
			super();
			mPrevBook = previousBook;
			mNextBook = nextBook;
			isPrevLocalBook = isLocalBook(mPrevBook);
			isNextLocalBook = isLocalBook(mNextBook);
		}

		public boolean isLocalBook(boolean isPre) {
			return isPre ? isPrevLocalBook : isNextLocalBook;
		}

		/**
		 * A book counts as local only if the shelf has a download record for its content id and
		 * the file at that record's path exists. A null book gives false.
		 */
		public boolean isLocalBook(ContentInfo contentInfo) {
	        if (contentInfo != null) {
				DownloadInfo tmpInfo = ShelfManager.getInstance().findDownloadInfoByContentId(contentInfo.contentID) ;
		        return tmpInfo != null && FileUtil.isFileExists(tmpInfo.filePathLocation);
	        } else {
	            return false;
	        }
		}
	}
	private void gotoNextSetReader() {
		final boolean hasNetWork = ApnUtil.isNetAvailable(getApplication());
		// Without network, the next book opens only if it is local; otherwise the network settings
		// dialog is shown and this reader stays open.
		if (!hasNetWork && !mPrevNextSetInfo.isLocalBook(false)) {
			gotoSettingNetWrok();
		} else {
			// This reader finishes before the next one starts, so the two readers do not stack.
			if (!isFinishing()) {
				finish();
			}
			gotoPreNextSetReader(activity, mPrevNextSetInfo.mNextBook, false);
		}
	}

	private void gotoPreSetReader() {
		final boolean hasNetWork = ApnUtil.isNetAvailable(getApplication());
		if (!hasNetWork && !mPrevNextSetInfo.isLocalBook(true)) {
			gotoSettingNetWrok();
		} else {
			if (!isFinishing()) {
				finish();
			}
			gotoPreNextSetReader(activity, mPrevNextSetInfo.mPrevBook, true);
		}
	}

	private void gotoSettingNetWrok() {
		DialogUtil.showNetworkSettingDialogWhenInvalid(activity);
	}

	/**
	 * 
	 *方法描述： 检查是上一本、下一本阅读信息
	 */
	protected void checkPrevNextSetInfo(){
		// The lookup runs only while no info is stored. A failed lookup leaves it null, so a later
		// call tries again. A successful lookup, even one that finds no neighbours, is kept and
		// not repeated.
		if (mPrevNextSetInfo == null) {
			ContentInfo preInfo = null;
			ContentInfo nextInfo = null;
			if ("2".equals(mBook.type) && !TextUtils.isEmpty(mBook.seriesId)) {
				ContentInfo seriesInfo = null;
				// With a network, fetches and saves the series list first; if that gives nothing,
				// it falls back to the stored copy.
				if (ApnUtil.isNetAvailable(activity)) {
					seriesInfo = DownloadPresenter.loadAndSaveManhuaSeriesInfos(mBook.seriesId, mBook.contentID, true);
				}
				if (seriesInfo == null) {
					seriesInfo = DownloadPresenter.loadManhuaSeriesInfos(mBook.seriesId);
				}
				if (seriesInfo != null && seriesInfo.periodContentList != null && seriesInfo.periodContentList.size() > 0) {
					int currentIndex = 0;
					// Finds the current book's position. With five entries and the current one at
					// index 2, the previous is index 1 and the next is index 3. The first entry
					// has no previous neighbour, and the last has no next.
					for (ContentInfo contentInfo : seriesInfo.periodContentList) {
						if (mBook.contentID.equals(contentInfo.contentID)) {
							break;
						}
						currentIndex++;
					}
					int indexPre = currentIndex - 1;
					int indexNext = currentIndex + 1;
					if (indexPre >= 0 && indexPre < seriesInfo.periodContentList.size()) {
						preInfo = seriesInfo.periodContentList.get(indexPre);
						// The neighbour entries are changed in place to carry type "2" and the
						// current series id and name.
						preInfo.contentType = "2";
						preInfo.serialID = mBook.seriesId;
						preInfo.serialName = mBook.seriesName;
					}
					if (indexNext >= 0 && indexNext < seriesInfo.periodContentList.size()) {
						nextInfo = seriesInfo.periodContentList.get(indexNext);
						nextInfo.contentType = "2";
						nextInfo.serialID = mBook.seriesId;
						nextInfo.serialName = mBook.seriesName;
					}
					mPrevNextSetInfo = new PrevNextSetInfo(preInfo, nextInfo);
					sethasPrevSet(mPrevNextSetInfo.mPrevBook != null, false);
					sethasNextSet(mPrevNextSetInfo.mNextBook != null, false);
				} else {
					sethasPrevSet(false, false);
					sethasNextSet(false, false);
				}
			} else {
				ContentFromSeries contentFromSeries = null;
				boolean isFail = false;
				try {
					contentFromSeries = DataSaxParser.getInstance(getApplication()).getContentFromSeries(mBook.contentID);
				} catch (ResultCodeException e) {
					LogUtil.e("checkPrevNextSetInfo", e);
					isFail = true;
				} catch (ServerErrException e) {
					LogUtil.e("checkPrevNextSetInfo", e);
					isFail = true;
				}
				if (contentFromSeries != null && contentFromSeries.contentInfoList != null) {
					ContentInfo tmp;
					for (int i = 0; i < contentFromSeries.contentInfoList.size(); i++) {
						tmp = contentFromSeries.contentInfoList.get(i);
						// relationShip 1 marks the previous book and 2 the next. When several
						// entries share a value, the last one wins.
						if (tmp.relationShip == 1) {
							preInfo = tmp;
						} else if (tmp.relationShip == 2) {
							nextInfo = tmp;
						}
					}
					checkContentType(preInfo);
					checkContentType(nextInfo);
					mPrevNextSetInfo = new PrevNextSetInfo(preInfo, nextInfo);
					sethasPrevSet(mPrevNextSetInfo.mPrevBook != null, false);
					sethasNextSet(mPrevNextSetInfo.mNextBook != null, false);
				} else {
					if(!isFail){
						mPrevNextSetInfo = new PrevNextSetInfo(null, null);
					}
					sethasPrevSet(false, false);
					sethasNextSet(false, false);
				}
			}
		}
	}
	
	/**
	 * 方法描述：校验contentType，为空或为"3"时使用当前书的类型
	 * @param contentInfo
	 */
	private void checkContentType(ContentInfo contentInfo) {
		if (contentInfo != null && (TextUtils.isEmpty(contentInfo.contentType) || "3".equals(contentInfo.contentType)) 
				&& mBook != null && !TextUtils.isEmpty(mBook.type)) {
			contentInfo.contentType = mBook.type;
		}
	}

	/**
	 * 方法描述：是否有上一本
	 * @param tmp
	 * @param isUiThread
	 */
	protected abstract void sethasPrevSet(boolean tmp, boolean isUiThread);
	/**
	 * 方法描述：是否有下一本
	 * @param tmp
	 * @param isUiThread
	 */
	protected abstract void sethasNextSet(boolean tmp, boolean isUiThread);

}
