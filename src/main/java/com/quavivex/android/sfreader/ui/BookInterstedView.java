/*
 * Shows a list of recommended books or voice items and opens the matching info page when one is
 * tapped. The constructor stores the items and the book-or-voice flag and inflates the layout. The
 * list widgets are built in onCreate, so setListCanScroll and setNeedTitle take effect only if
 * called before it. The isScroll flag picks one of two list views from the layout: a plain
 * scrolling ListView with the tip hidden, or a ReaderListView with the tip shown.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.widget.ReaderListView;
import com.pelrotra.sfreader.ui.adapter.BookItemAdapter;

import java.util.ArrayList;

public class BookInterstedView extends BaseNetPanelView {

	private Activity mContext;
	
	private View likeTipLay;
	private ReaderListView mInterestedBookLV;
	private ListView mInterestedBookCanScrollLV;
	private BookItemAdapter mBookItemAdapter;
	private View titleLay;
	/**
	 * Read only inside initView. True selects the scrolling ListView; false selects the
	 * ReaderListView.
	 */
	private boolean isScroll = false;
	//是否显示标题
	private boolean isNeedTitle = true;
	/**
	 * Chooses between openBookInfoActivity and openVoiceInfoActivity on click, and is also passed
	 * to the adapter.
	 */
	private boolean isRead;//是书籍还是声音

	private ArrayList<ContentInfo> contentInfos;//加载的数据
	public BookInterstedView(Activity context, ArrayList<ContentInfo> contentInfos, boolean isRead) {
		super(context);
		this.mContext = context;
		this.contentInfos = contentInfos;
		this.isRead = isRead;
		LayoutInflater.from(mContext).inflate(R.layout.book_intersted_lay, this, true);
	}

	@Override
	public void onCreate() {
		initView();
	}

	@Override
	public void onDestroy() {
	}

	private void initView() {
		likeTipLay = findViewById(R.id.like_tip_lay);
		// The adapter is built on the same contentInfos list, so a click position indexes straight
		// into that list.
		mBookItemAdapter = new BookItemAdapter(mContext, contentInfos, isRead, null);
		mInterestedBookCanScrollLV = (ListView)findViewById(R.id.like_book_list_scroll);
		mInterestedBookLV = (ReaderListView)findViewById(R.id.like_book_list);

		titleLay = findViewById(R.id.lay_title);
		// The title is hidden only when setNeedTitle(false) was called before onCreate.
		if (isNeedTitle) {
			titleLay.setVisibility(VISIBLE);
		} else {
			titleLay.setVisibility(GONE);
		}

		if(isScroll) {
			likeTipLay.setVisibility(GONE);
			mInterestedBookCanScrollLV.setVisibility(VISIBLE);
			mInterestedBookCanScrollLV.setAdapter(mBookItemAdapter);
			mInterestedBookCanScrollLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position comes from the adapter over contentInfos, so it is a valid
					// index into this list.
					ContentInfo contentInfo = contentInfos.get(position);
					if (isRead) {
						BookInfoActivity.openBookInfoActivity(
								mContext, contentInfo.contentID, contentInfo.contentName);
					} else {
						BookInfoActivity.openVoiceInfoActivity(
								mContext, contentInfo.contentID, contentInfo.contentName);
					}
				}
			});
		} else {
			likeTipLay.setVisibility(VISIBLE);
			mInterestedBookLV.setVisibility(VISIBLE);
			mInterestedBookLV.setAdapter(mBookItemAdapter);
			mInterestedBookLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ContentInfo contentInfo = contentInfos.get(position);
					if (isRead) {
						BookInfoActivity.openBookInfoActivity(
								mContext, contentInfo.contentID, contentInfo.contentName);
					} else {
						BookInfoActivity.openVoiceInfoActivity(
								mContext, contentInfo.contentID, contentInfo.contentName);
					}
				}
			});
			// Tells the ReaderListView that the adapter data is ready after it is attached.
			mBookItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the flag only; initView reads it during onCreate.
	 */
	public void setListCanScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public void setNeedTitle (boolean isNeedTitle) {
		this.isNeedTitle = isNeedTitle;
	}
}
