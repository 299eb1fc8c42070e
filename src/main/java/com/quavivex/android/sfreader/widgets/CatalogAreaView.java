/*
 * Builds a titled section of content entries inside a LinearLayout inflated from catalog_area,
 * laid out either as a vertical list or as a horizontal row. The shorter constructors chain to the
 * full one, and needAuthor defaults to true. The title is hidden when the name is empty, the
 * "more" view is hidden when no listener is given, and the whole section is hidden when the list
 * is null or empty. Each entry view carries its ContentInfo as its tag. On click, an entry opens
 * either the voice info or the book info screen through BookInfoActivity, depending on
 * isVoiceRead.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.ui.BookInfoActivity;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class CatalogAreaView extends LinearLayout {

	private boolean needAuthor;
	private Activity mContext;
	private TextView catalogTitleTV;
	private TextView catalogContentMoreTV;
	private LinearLayout catalogContentLay;
	private LayoutInflater inflater;
	private int orientation;

	private ArrayList<View> contentViewList;

	private String mCatalogName;
	/**
	 * Any orientation other than VERTICAL, not only HORIZONTAL, takes the horizontal branch.
	 */
	public static final int HORIZONTAL = 0x00;
	public static final int VERTICAL = 0x01;
	private boolean isNewBook = false;
	private boolean isVoiceRead = false;
	/**
	 * Shorthand that keeps the author line visible.
	 */
	public CatalogAreaView(Activity activity, String catalogName,ArrayList<ContentInfo> contentInfoList, int orientation, OnClickListener onClickListener, boolean isVoiceRead){
		this(activity, catalogName, contentInfoList, orientation, onClickListener, true, isVoiceRead);
	}

	public CatalogAreaView(Activity activity, String catalogName,ArrayList<ContentInfo> contentInfoList, int orientation, OnClickListener onClickListener,boolean needAuthor, boolean isVoiceRead){
		this(activity, catalogName, contentInfoList, orientation, onClickListener,needAuthor, false, isVoiceRead);
	};
	
	public CatalogAreaView(Activity activity,
			String catalogName, ArrayList<ContentInfo> contentInfoList,
			int orientation, OnClickListener onClickListener,boolean needAuthor, boolean isNewBook, boolean isVoiceRead) {
		super(activity);
		mContext = activity;
		this.orientation = orientation;
		this.needAuthor=needAuthor;
		this.isVoiceRead=isVoiceRead;
		inflater = LayoutInflater.from(mContext);
		// Attaching the layout to this view makes the catalog_area children reachable by the
		// findViewById calls below.
		inflater.inflate(R.layout.catalog_area, this, true);

		mCatalogName = catalogName;
		catalogTitleTV = (TextView) findViewById(R.id.catalog_title_tv);
		catalogContentMoreTV = (TextView) findViewById(R.id.catalog_content_more_tv);
		catalogContentLay = (LinearLayout) findViewById(R.id.catalog_content_lay);
		catalogTitleTV.setTextColor(mContext.getResources().getColor(R.color.search_normal));
		if (TextUtils.isEmpty(catalogName)) {
			catalogTitleTV.setVisibility(View.GONE);
		} else {
			catalogTitleTV.setText(catalogName);
		}

		if (onClickListener != null) {
			catalogContentMoreTV.setOnClickListener(onClickListener);
		} else {
			catalogContentMoreTV.setVisibility(View.GONE);
		}

		contentViewList = new ArrayList<View>();
		// A null or empty list hides the whole section, leaving contentViewList empty.
		if (contentInfoList != null && !contentInfoList.isEmpty()) {
			if (orientation == VERTICAL) {
				catalogContentLay.setOrientation(LinearLayout.VERTICAL);
				int size = contentInfoList.size();
				for (int i = 0; i < size; i++) {
					View view = newVerticalView(contentInfoList.get(i));
					contentViewList.add(view);
					catalogContentLay.addView(view);
					// Dividers go only between entries, so n entries get n-1 lines.
					if (i != size - 1) {
						catalogContentLay.addView(splitLineView());
					}
				}

			} else {
				// This is the container's own LayoutParams object. Its weight is set to 1, and the
				// same object is passed for every child added below.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) catalogContentLay
						.getLayoutParams();
				layoutParams.weight = 1;
				catalogContentLay.setOrientation(LinearLayout.HORIZONTAL);
				int size = contentInfoList.size();
				// Caps the row at three entries; any further entries are dropped, not wrapped.
				size = size > 3 ? 3 : size;
				for (int i = 0; i < size; i++) {
					View view = newHorizontalView(contentInfoList.get(i));
					contentViewList.add(view);
					catalogContentLay.addView(view, layoutParams);
				}
			}
		} else {
			this.setVisibility(View.GONE);
		}
	}

	private View newVerticalView(final ContentInfo contentInfo) {
		View view = inflater.inflate(R.layout.book_info_item, null);
		view.setTag(contentInfo);
		view.setBackgroundResource(R.drawable.list_selector_background);
		view.setFocusable(true);
		// setPadding takes raw pixels, so this spacing does not scale with screen density.
		view.setPadding(5, 8, 5, 8);
		TextView bookName = (TextView) view.findViewById(R.id.book_name);
		TextView bookAuthor = (TextView) view.findViewById(R.id.book_author);
		TextView bookDes = (TextView) view.findViewById(R.id.book_des);
		
		// Without the author line, the description may span up to two lines.
		if(!needAuthor){
			bookAuthor.setVisibility(View.GONE);
			bookDes.setMaxLines(2);
			bookDes.setSingleLine(false);
			
		}
		setImageViewBitmap((ImageView) view.findViewById(R.id.book_logo),
				contentInfo);
		bookName.setText(contentInfo.contentName);
		// The author text is filled even when that view is hidden.
		bookAuthor.setText(mContext.getString(R.string.book_item_author,
				contentInfo.authorName));
		bookDes.setText(mContext.getString(
				R.string.book_content_description, contentInfo.description));

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isVoiceRead is read from the field at click time; it is set once in the
				// constructor.
				if(isVoiceRead)
					BookInfoActivity.openVoiceInfoActivity(mContext,
							contentInfo.contentID, contentInfo.contentName);
				else
					BookInfoActivity.openBookInfoActivity(mContext,
							contentInfo.contentID, contentInfo.contentName);
			}
		});

		return view;
	}

	private void setImageViewBitmap(ImageView imageView,
			ContentInfo contentInfo) {
		// A new ImageLoader is created for each image and given the logo URL, content id and the
		// book_default drawable.
		new ImageLoader(mContext)
				.setImageViewBitmap(contentInfo.logoUrl,
						contentInfo.contentID, imageView,
						R.drawable.book_default);
	}

	private View splitLineView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setBackgroundResource(R.drawable.line);
		// Each divider spans the full width of the vertical container.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return imageView;
	}

	private View newHorizontalView(final ContentInfo contentInfo) {
		View view = inflater.inflate(R.layout.common_item_in_grid, null);
		view.setTag(contentInfo);
		view.setBackgroundResource(R.drawable.list_selector_background);
		view.setFocusable(true);

		setImageViewBitmap((ImageView) view.findViewById(R.id.common_logo),
				contentInfo);

		TextView frist = (TextView) view.findViewById(R.id.common_frist_line);
		frist.setText(contentInfo.contentName);

		frist.setTextColor(getResources().getColor(R.color.book_item_name));
		LinearLayout.LayoutParams frisLayoutParams = (LinearLayout.LayoutParams) frist
				.getLayoutParams();

		// Grid entries show only the name line; the second and third lines are hidden.
		view.findViewById(R.id.commone_second_line).setVisibility(View.GONE);
		view.findViewById(R.id.commone_three_line).setVisibility(View.GONE);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same voice-or-book choice as the vertical entries.
				if(isVoiceRead)
					BookInfoActivity.openVoiceInfoActivity(mContext,
							contentInfo.contentID, contentInfo.contentName);

				else
					BookInfoActivity.openBookInfoActivity(mContext,
							contentInfo.contentID, contentInfo.contentName);
			}
		});
		return view;
	}
}
