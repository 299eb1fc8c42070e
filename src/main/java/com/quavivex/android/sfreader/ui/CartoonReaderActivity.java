/*
 * Reads cartoons by plugging a MagazineReadView into the SmilReaderActivity base.
 * newReaderContentView creates the view and forwards its previous and next chapter requests to
 * gotoPreChapter and gotoNextChapter. The flag overrides turn off the catalog, settings, font zoom
 * and pulling, and keep brightness control on. Page data, typeface, page count, touch and bitmap
 * hooks are passed on to the view.
 */
package com.quavivex.android.sfreader.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.quavivex.android.sfreader.magazine2.MagazineReadView;
import com.quavivex.android.sfreader.magazine2.SmilPageData;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;

/**
 * 漫画
 */
public class CartoonReaderActivity extends SmilReaderActivity {

	private MagazineReadView magazineReadView;

	@Override
	protected View newReaderContentView() {

		// Methods below that skip the null check, such as setChapterData, setFontTypeface and
		// getCurrentPageBitmap, need this to have run first.
		magazineReadView = new MagazineReadView(this);
		magazineReadView.setTurnChapterListener(new AbsBaseReadView.TurnChapterListener() {
			@Override
			public void preChapter() {
				gotoPreChapter();
			}

			@Override
			public void nextChapter() {
				gotoNextChapter();
			}

			@Override
			public void onCurrentPageChange(int currentPage, int totalPage) {

			}
		});
		// Uses the prev/next-set callback the base class supplies.
		magazineReadView.setPrevNextSetCallBack(newPrevNextSetCallBack());
		return magazineReadView;
	}
	@Override
	protected boolean isShowCatalogViewEnabled() {
		return false;
	}

	@Override
	protected boolean isShowSettingsViewEnabled() {
		return false;
	}

	@Override
	protected boolean isZoomFontSizeEnabled() {
		return false;
	}

	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}
	@Override
	protected void sethasPrevSet(boolean hasPrevChapter, boolean hasPrevSet) {
		magazineReadView.sethasPrevSet(hasPrevChapter, hasPrevSet);
	}

	@Override
	protected void sethasNextSet(boolean hasNextChapter, boolean hasNextSet) {
		magazineReadView.sethasNextSet(hasNextChapter, hasNextSet);
	}

	@Override
	protected void setPageNums(int pageNums) {
		// The null guard makes a call before the view exists do nothing.
		if (magazineReadView != null) {
			magazineReadView.setShowPageNums(pageNums);
		}
	}

	@Override
	protected boolean touchEvent(MotionEvent event) {
		if (magazineReadView != null) {
			return magazineReadView.touchEvent(event);
		}
		return false;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (magazineReadView != null) {
			// The view releases its resources after the base class has torn down.
			magazineReadView.releaseRes();
		}
	}


	@Override
	protected void setChapterData(SmilPageData data, int curChapterDirection) throws Exception {
		// The second argument is true when curChapter is greater than curChapterDirection, and the
		// third is curChapterDirection + 1. For example, curChapter 3 and curChapterDirection 2
		// pass true and 3.
		magazineReadView.setPageData(data, curChapter > curChapterDirection, curChapterDirection+1);
	}

	@Override
	protected MSCSpeechService.MSCListener getMSCListener() {
		// This reader gives the speech service no listener.
		return null;
	}

	@Override
	protected PageData getPageData() {
		return null;
	}

	@Override
	protected void setFontTypeface(Typeface typeface) {
		magazineReadView.setFontTypeface(typeface);
	}

	@Override
	protected Bitmap getCurrentPageBitmap() {
		return magazineReadView.getCurrentPageBitmap();
	}

	@Override
	protected boolean allowPull() {
		return false;
	}
}
