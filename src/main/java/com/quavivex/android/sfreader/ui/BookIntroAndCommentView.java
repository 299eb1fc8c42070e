/*
 * Holds a book's intro and comments panel, with a left and a right tab button and a callback
 * interface for the comment page. The constructor keeps only the activity, which is later used for
 * color resources. showLeftTagView and showRightTagView switch which tab looks selected by giving
 * one tab a white background and the other the book_info_tab drawable.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.Comment;

import java.util.ArrayList;

public class BookIntroAndCommentView extends BasePanelView {
	private Activity mContext;
	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;

	/**
	 * Callbacks a host implements to supply a list adapter, refresh the UI, open the comment page,
	 * scroll, and hide the comment view.
	 */
	public interface IGotoCommentPage {
		public  BaseAdapter listAdapter(Object ... objects);

		public void refreshUI();

		public void gotoCommentPage();

		public void commitScroll();

		public void hideCommentView();
	}

	public BookIntroAndCommentView(Activity context, String intro,
			int minScore, boolean showEstimate, boolean noComment,
			String noCommentHint, ArrayList<Comment> commentList,
			float totalScore, String contentID,
			IGotoCommentPage gotoCommentPage,
			boolean haveEvaluation, boolean isShowScore) {
		super(context);
		mContext = context;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	// 显示左边布局
	protected void showLeftTagView() {
		// The left tab gets the plain white background and the right tab gets the tab drawable.
		leftBtn.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
		rightBtn.setBackgroundResource(R.drawable.book_info_tab);
	}

	// 显示右边布局
	protected void showRightTagView() {
		// Mirrors showLeftTagView: the right tab gets the white background and the left tab gets
		// the drawable.
		leftBtn.setBackgroundResource(R.drawable.book_info_tab);
		rightBtn.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
	}
}
