/*
 * Runs the reader for magazines on top of SmilReaderActivity, with a MagazineReadView as the page
 * surface and a sliding drawer that shows each page's text. The base class calls the overrides
 * here to get the page view, to push chapter data and page counts into it, and to ask which
 * features apply: settings, catalog, font zoom and pull are off, and lightness is on. Page changes
 * from the view close the drawer and reload its text. The back key closes an open drawer before
 * anything else.
 */
package com.quavivex.android.sfreader.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.magazine2.MagazineReadView;
import com.quavivex.android.sfreader.magazine2.SmilPageData;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;

public class MagazineReaderActivity extends SmilReaderActivity {

	private MagazineReadView magazineReadView;
	private SlidingDrawer mTextSlidingDrawer;
	private TextView mContentTextView;

	@Override
	protected View newReaderContentView() {
		magazineReadView = new MagazineReadView(this);
		// Edge-of-chapter turns go to the base activity's gotoPreChapter and gotoNextChapter.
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
			public void onCurrentPageChange(int currentPageIndex, int pageSum) {
				closeTextSlidingDrawer();
				// 显示content
				String text = magazineReadView.getContentText();
				// Pages without text hide the drawer entirely; pages with text show it, scrolled
				// back to the top.
				if(TextUtils.isEmpty(text)){
					mTextSlidingDrawer.setVisibility(View.GONE);
				}else{
					mTextSlidingDrawer.setVisibility(View.VISIBLE);
					//滚动到初始位置
					mTextSlidingDrawer.getContent().findViewById(R.id.reader_text_content_sd_content_scroll).scrollTo(0, 0);
				}
				mContentTextView.setText(text);
			}
		});
		magazineReadView.setPrevNextSetCallBack(newPrevNextSetCallBack());
		return magazineReadView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTextSlidingDrawer();
	}

	@Override
	protected void sethasPrevSet(boolean hasPrev, boolean isNeedNofify) {
		magazineReadView.sethasPrevSet(hasPrev, isNeedNofify);
	}

	@Override
	protected void sethasNextSet(boolean hasNext, boolean isNeedNofify) {
		magazineReadView.sethasNextSet(hasNext, isNeedNofify);
	}

	@Override
	protected boolean allowPull() {
		return false;
	}

	/**
	 * Returns null: pages reach this reader as SmilPageData through setChapterData instead, and no
	 * speech listener is supplied either.
	 */
	@Override
	protected PageData getPageData() {
		return null;
	}

	@Override
	protected MSCSpeechService.MSCListener getMSCListener() {
		return null;
	}

	@Override
	protected boolean isShowSettingsViewEnabled() {
		return false;
	};

	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}

	@Override
	protected boolean isShowCatalogViewEnabled() {
		return false;
	};

	@Override
	protected boolean isZoomFontSizeEnabled() {
		return false;
	};
	
	@Override
	protected boolean isBookViewAnimFinish() {
		if(magazineReadView!=null){
			return magazineReadView.isStartAnimFinished();
		}
		return super.isBookViewAnimFinish();
	}
	
	/**
	 * Inflates the drawer into the reader content container and takes the text size from the
	 * stored read text size, the same value setFontSize rereads.
	 */
	private void initTextSlidingDrawer(){
		getLayoutInflater().inflate(R.layout.reader_text_content_lay, getReaderContentLay());
		
		mTextSlidingDrawer = (SlidingDrawer) findViewById(R.id.reader_text_content_sd);
		mContentTextView = (TextView) mTextSlidingDrawer.findViewById(R.id.reader_text_content_sd_content_tv);
		
		mContentTextView.setTextSize(PreferencesUtil.getInstance(this).getReadTextSize());

		mTextSlidingDrawer.findViewById(R.id.reader_text_content_sd_tag_down).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTextSlidingDrawer.isOpened()){
					mTextSlidingDrawer.animateClose();
				}
			}
		});
		
		mTextSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			@Override
			public void onDrawerOpened() {
				((ImageView)mTextSlidingDrawer.getHandle()).setImageResource(R.drawable.reader_text_sliding_drawer_trans);
				((ImageView)mTextSlidingDrawer.findViewById(R.id.reader_text_content_sd_tag_down)).setImageResource(R.drawable.reader_text_sliding_drawer_tag_down);
				// When the drawer is open and clickable, it takes taps on itself instead of
				// letting them reach the page view below; closing turns this off again. The handle
				// and down-tag images swap between visible and transparent, so only one of the two
				// controls shows at a time.
				mTextSlidingDrawer.setClickable(true);
			}
		});
		
		mTextSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			@Override
			public void onDrawerClosed() {
				((ImageView)mTextSlidingDrawer.getHandle()).setImageResource(R.drawable.reader_text_sliding_drawer_tag);
				((ImageView)mTextSlidingDrawer.findViewById(R.id.reader_text_content_sd_tag_down)).setImageResource(R.drawable.reader_text_sliding_drawer_trans);
				mTextSlidingDrawer.setClickable(false);
			}
		});
		
		final ScrollView scrollView = (ScrollView) findViewById(R.id.reader_text_content_sd_content_scroll);
		// close the drawer when pulled down while the text is scrolled to the top
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			// mVariation is the Y change between the last two samples, not the change since the
			// press. A drag from y=100 to 140 and then to 150 leaves 10, so a final downward step
			// with the text at the top closes the drawer on release.
			float mLastY = 0;
			float mVariation = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastY = event.getY();
					mVariation = 0;
					break;

				case MotionEvent.ACTION_MOVE:
					mVariation = event.getY() - mLastY;
					mLastY = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					if (mVariation > 0 && scrollView.getScrollY() == 0 && mTextSlidingDrawer.isOpened()) {
						mTextSlidingDrawer.animateClose();
					}
				}
				// Returns false so the ScrollView still handles the event and scrolls normally.
				return false;
			}
		});
	}
	
	@Override
	protected void setFontSize(int fontSize) {
		// Ignores fontSize and rereads the stored read text size.
		mContentTextView.setTextSize(PreferencesUtil.getInstance(this).getReadTextSize());
	}
	
	/**
	 * Returns true only when the drawer was open and is now animating closed, which lets onKeyDown
	 * consume the back key.
	 */
	public boolean closeTextSlidingDrawer(){
		if (mTextSlidingDrawer.isOpened()) {
        	mTextSlidingDrawer.animateClose();
        	return true;
        }
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(closeTextSlidingDrawer()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void setChapterData(SmilPageData smilPageData, int index) {
		// The second argument is true when moving to an earlier chapter, and the third is
		// one-based: with curChapter 3 and index 2 it passes true and 3.
		magazineReadView.setPageData(smilPageData, curChapter > index, index + 1);
	}
	 
	@Override
	protected void setPageNums(int pageNums) {
		if(magazineReadView!=null){
			magazineReadView.setShowPageNums(pageNums);
		}
	}
	
	@Override
	protected void onFillFootView(ViewGroup footView) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.reader_pagenums_with_clock_lay, null);
		contentView.findViewById(R.id.pagenum_cdc).setBackgroundResource(R.drawable.reader_pagenums_bg_up);
		footView.addView(contentView);
		// Replaces footView's layout params so it spans the full width and sits at the parent's
		// top-left, which places the page-number and clock bar at the top.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		footView.setLayoutParams(param);
		footView.requestLayout();
	}

	@Override
	protected boolean touchEvent(MotionEvent event) {
		if(magazineReadView!=null){
			return magazineReadView.touchEvent(event);
		}
		return false;
	}
	
	@Override
	protected Bitmap getCurrentPageBitmap() {
		return magazineReadView.getCurrentPageBitmap();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Page view resources are released after the base teardown; the null check covers a
		// destroy that happens before newReaderContentView ran.
		if(magazineReadView!=null){
			magazineReadView.releaseRes();
		}
	}
	
}
