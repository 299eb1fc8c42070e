/*
 * Builds a vertical list of consume records: each call to AddConsumeRecord appends a heading row
 * with the given type text, then one inflated row per item showing its name and price. Nothing is
 * ever removed, so a second call adds a second section below the first. Tapping a row's name, or
 * its play icon where one is shown, goes through choose, which picks the screen to open from the
 * item's chargemode, catalogID and contentID fields.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ConsumeRecordItem;
import com.quavivex.android.sfreader.theme.Theme;
import com.quavivex.android.sfreader.theme.ThemeController;
import com.quavivex.android.sfreader.ui.BookInfoActivity;
import com.quavivex.android.sfreader.ui.WholeStationPkgActivity;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.util.PriceUtil;

import java.util.ArrayList;

/**
 * 消费记录布局
 * 
 */
public class RecordLayout extends LinearLayout {
	private Activity mContext;

	public RecordLayout(Activity context) {
		super(context);
		this.mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 添加消费记录
	 * 
	 * @param list
	 * @param type
	 */
	public void AddConsumeRecord(ArrayList<ConsumeRecordItem> list, String type) {
		int color;
		Theme mTheme = ThemeController.getInstance().getTheme();
		// The colour is read from the current theme once per call and is shared by the heading,
		// every name and every price.
		color = getContext().getResources().getColor(mTheme.textColorContent());
		TextView textView = new TextView(getContext());
		textView.setPadding(
				CommonUtil.convertDipOrPx(mContext, 10), 0, 0, 0);
		textView.setText(type);
		textView.setTextColor(color);
		addView(
				textView,
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final ConsumeRecordItem item : list) {
			// Inflating with a null parent drops the root layout params from the XML, so the
			// params passed to addView below are the ones that apply.
			View v = inflater.inflate(R.layout.consumeview, null);
			ImageView playicon = (ImageView) v.findViewById(R.id.show_voice);
			// The play icon is made visible and clickable only for chargemode "21"; other rows
			// keep whatever visibility the layout gives it.
			if ("21".equals(item.chargemode)) {
				playicon.setVisibility(View.VISIBLE);
				playicon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choose(item);
					}
				});
			}
			TextView consumebookname = (TextView) v
					.findViewById(R.id.bookname);
			consumebookname.setTextColor(color);
			consumebookname.setText(mContext.getString(R.string.book_title, item.contentName));
			// setPaintFlags replaces the whole flag set, so the name is drawn with the underline
			// flag alone.
			consumebookname.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			consumebookname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(item);
				}
			});
			TextView consumeBookPrice = (TextView) v
					.findViewById(R.id.bookprice);
			consumeBookPrice.setTextColor(color);
			String value = null;
			// For chargeChannel 2 the text is readPoint followed by the read_point string; for any
			// other channel it is the fee formatted by PriceUtil followed by the yuan string.
			if(item.chargeChannel == 2){//阅点
				value = item.readPoint + mContext.getString(R.string.read_point);
			}else{
				value = PriceUtil.formatPrice(item.fee)+ mContext.getString(R.string.yuan);
			}
			consumeBookPrice.setText(value);
			addView(v, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * For "21" it opens the voice info screen. For "22" it opens WholeStationPkgActivity only when
	 * catalogID is "0", and otherwise does nothing. Any other mode opens the book info screen only
	 * when catalogID is empty and contentID is not. Because "22" is checked first, a "22" item
	 * with an empty catalogID opens nothing.
	 */
	private void choose(ConsumeRecordItem item) {
		if ("21".equals(item.chargemode)) {// 有声书
			 BookInfoActivity.openVoiceInfoActivity(mContext, item.contentID, item.contentName);
		} else if ("22".equals(item.chargemode)) {// 包月
			if ("0".equals(item.catalogID)) {
				Intent intent = new Intent(mContext, WholeStationPkgActivity.class);
				mContext.startActivity(intent);
			}

		} else if (TextUtils.isEmpty(item.catalogID)) {// 单本书
			if (!TextUtils.isEmpty(item.contentID)) {
				BookInfoActivity.openBookInfoActivity(mContext, item.contentID, item.contentName);
			}
		}
	}
}
