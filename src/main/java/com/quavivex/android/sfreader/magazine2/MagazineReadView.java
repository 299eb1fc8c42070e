/*
 * Shows one magazine page as a single image. setPageData passes a new page to the UI thread, which
 * stops any animation, frees the previous page and takes the new page's first sequence.
 * drawPageContent then draws that sequence's first image, scaled to fit and centered on white, and
 * reports a cover, back-cover or numbered label through the callback. An image with no bitmap
 * whose path lies under the online-books location is decoded on demand and kept on its element.
 */
package com.quavivex.android.sfreader.magazine2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.BaseReadView;
import com.quavivex.android.sfreader.widgets.IReaderPrevNextSetCallBack;

import java.util.ArrayList;

public class MagazineReadView extends BaseReadView {

	private boolean hasPrevSet = false;
	private boolean hasNextSet = false;

	private IReaderPrevNextSetCallBack mPrevNextSetCallBack;
	private SmilPageData smilPageData;
	private SmilSeqData smilSeqData;

	/**
	 * Total pages shown, counting the cover and back cover; showCurPage is the 1-based page being
	 * shown.
	 */
	private int showPageNums;

	private int showCurPage;

	public MagazineReadView(Context context) {
		super(context);
		mPageNums = 1;
	}

	public MagazineReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPageNums = 1;
	}

	public MagazineReadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPageNums = 1;
	}

	/**
	 * Does nothing when the flag is unchanged; otherwise the data is reloaded only when isReload
	 * is true.
	 */
	public void sethasPrevSet(boolean b, boolean isReload) {
		if (b == hasPrevSet) {
			return;
		}
		hasPrevSet = b;
		if (isReload) {
			reLoadData();
		}
	}

	public void sethasNextSet(boolean b, boolean isReload) {
		if (b == hasNextSet) {
			return;
		}
		hasNextSet = b;
		if (isReload) {
			reLoadData();
		}
	}

	public void setPrevNextSetCallBack(IReaderPrevNextSetCallBack callBack) {
		mPrevNextSetCallBack = callBack;
	}

	public void setShowPageNums(int showPageNums) {
		this.showPageNums = showPageNums;
	}

	/**
	 * Returns the text of the first area in the current sequence, or null when no page is set,
	 * there are no areas, or the first area is null.
	 */
	public String getContentText() {
		if (smilPageData == null) {
			return null;
		}
		if (smilSeqData.areaList != null && smilSeqData.areaList.size() > 0) {
			SmilAreaElement elem = smilSeqData.getArea(0);
			if (elem != null) {
				return elem.text;
			}
		}
		return null;
	}

	public void setPageData(final SmilPageData smilPageData,
			final boolean gotoPageEnd, final int curPage) {
		runInUIThread(new Runnable() {
			@Override
			public void run() {
				// The animation is stopped even when the new page is null; in that case the
				// current page stays.
				stopAnim();
				if (smilPageData == null) {
					return;
				}
				if (MagazineReadView.this.smilPageData != null) {
					MagazineReadView.this.smilPageData.releaseRes();
				}
				MagazineReadView.this.smilPageData = smilPageData;
				smilSeqData = smilPageData.getSeqData(0);
				showCurPage = curPage;
				setPageDataGoto(gotoPageEnd, getCurrentPage(), true);
			}
		});
	}

	@Override
	protected synchronized void drawPageContent(Canvas canvas, int curPage) {
		if (smilSeqData == null) {
			return;
		}
		ArrayList<SmilImgElement> imgElements = smilSeqData.imgList;
		if (imgElements == null || imgElements.size() == 0) {
			return;
		}

		SmilImgElement smilImgElement = imgElements.get(0);
		if (smilImgElement == null) {
			return;
		}

		// A missing bitmap is rebuilt only for online-book paths; any other missing bitmap goes
		// straight to drawContent and shows the error text.
		if (smilImgElement.bitmap == null
				&& !TextUtils.isEmpty(smilImgElement.bitmapPath)
				&& smilImgElement.bitmapPath.startsWith(Constants.BOOKS_ONLINE)) {
			Log.e("smilImgElement", "bitmap is null");
			// Waits up to three times 50 ms, 150 ms in all, on the drawing thread for the file to
			// appear.
			for (int i = 0; i < 3; i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				if (FileUtil.isFileExists(smilImgElement.bitmapPath)) {
					Log.e("smilImgElement", "bitmap is null: finded");
					break;
				}
			}
			try {
				Bitmap bitmap = null;
				if (FileUtil.isFileExists(smilImgElement.bitmapPath)) {
					DisplayMetrics displayMetrics = getResources()
							.getDisplayMetrics();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A bounds-only decode reads the size without allocating pixels; if the file
					// can't be decoded, outWidth stays at or below 0 and nothing is rebuilt.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(smilImgElement.bitmapPath, options);
					if (options.outWidth > 0) {
						int sampleSize = SmilImgElement.computeSampleSize(
								options.outWidth, options.outHeight,
								displayMetrics.widthPixels,
								displayMetrics.heightPixels);
						options = new BitmapFactory.Options();
						// The sample size, computed from the image and screen sizes, shrinks the
						// decode, and RGB_565 uses 2 bytes per pixel instead of 4.
						options.inSampleSize = sampleSize;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = BitmapFactory.decodeFile(smilImgElement.bitmapPath,
								options);
						smilImgElement.bitmap = bitmap;
					}
				}
				if (bitmap != null) {
					Log.i("smilImgElement", "bitmap is null: bitmap rebuilded.");
					drawContent(canvas, smilImgElement, bitmap, true);
					return;
				}
				Log.e("smilImgElement", "bitmap is null: bitmap rebuilded failed.");
				drawContent(canvas, smilImgElement, null, false);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		drawContent(canvas, smilImgElement, smilImgElement.bitmap, false);

	}

	private void drawContent(Canvas canvas, SmilImgElement smilImgElement,
			Bitmap bitmap, boolean isRebuilt) {
		// 画背景
		imgPaint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, mWidth, mHeight, imgPaint);
		
		int showCurPageTemp = showCurPage - 1;
		int showPageNumsTemp = showPageNums - 1;
		// 页码区域
		String pageNumStr = null;
		// Example: with showPageNums 10, page 1 is the cover and page 10 the back cover, and page
		// 5 shows 4/8, because the total leaves out both covers.
		if (showCurPageTemp == 0) {
			pageNumStr = getContext().getString(R.string.pagenum_cover);
		} else {
			if (showCurPageTemp == showPageNumsTemp) {
				pageNumStr = getContext().getString(R.string.pagenum_back_cover);
			} else {
				pageNumStr = getContext().getString(R.string.page_count, 
						showCurPageTemp + "/" + (showPageNumsTemp - 1));
			}
		}
		if (mPrevNextSetCallBack != null) {
			mPrevNextSetCallBack.onSetPageNums(pageNumStr);
		}
		// 画图
		if (bitmap != null && !bitmap.isRecycled()) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = pageWidth;
			int newHeight = this.pageContentHeight;
			RectF dst = new RectF();
			// 算出要显示的宽高
			if ((width - newWidth) * height / width > height - newHeight) {
				newHeight = height * newWidth / width;
			} else {
				newWidth = width * newHeight / height;
			}

			// 画图， 图片居中显示
			canvas.save();
			// Subtraction binds tighter than >>, so this halves the spare width; in the example
			// (500 - 400) >> 1 = 50. A negative margin is clamped to 0.
			int x = pageWidth - newWidth >> 1;
			if (x < 0) {
				x = 0;
			}
			int y = pageHight - newHeight >> 1;
			if (y < 0) {
				y = 0;
			}
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			dst.set(x, y, x + newWidth, y + newHeight);
			imgPaint.setAntiAlias(true);
			canvas.drawBitmap(bitmap, rect, dst, imgPaint);
			canvas.restore();

		} else {
			// 图片不可用, 显示错误提示
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, smilImgElement.width, smilImgElement.height,
					paint);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(30);
			canvas.drawText(getResources().getString(R.string.resolve_err),
					mWidth >> 1, mHeight >> 1, paint);

		}
	}

	@Override
	protected void release() {
		if (smilSeqData != null) {
			smilSeqData.releaseRes();
		}
		if (smilPageData != null) {
			smilPageData.releaseRes();
		}
	}

	/**
	 * From index -1 the index is set to 1, and the step goes through the base class's
	 * previous-page request instead.
	 */
	@Override
	public Integer requestNextPage() {
		if (mCurrentPageIndex == -1) {
			mCurrentPageIndex = 1;
			return super.requestPrePage();
		}
		return super.requestNextPage();
	}

	@Override
	public int findPageIndexByWordPosition(int position) {
		return 0;
	}

	@Override
	protected AbsBaseReadView.SettingParam getSettingParam() {
		return null;
	}

	@Override
	protected void init() {
	}
	
	@Override
	public boolean preferPictureCache() {
		return false;
	}
}
