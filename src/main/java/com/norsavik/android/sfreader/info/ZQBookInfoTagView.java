/*
 * Draws a single keyword tag: one line, at most 10 ems, with the middle ellipsized and fixed
 * padding. Each new tag takes the next background and text color from two parallel 10-entry
 * tables, using a static index shared by every instance. setData sets the text and makes a tap
 * send message 38 with the keyword to the given handler.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQBookInfoTagView extends TextView {

	private static final int TEXT_LEFT_PAD = ZQUtils.dp2px(12);
	private static final int TEXT_RIGHT_PAD = ZQUtils.dp2px(12);
	private static final int TEXT_TOP_PAD = ZQUtils.dp2px(5);
	private static final int TEXT_BOTTOM_PAD = ZQUtils.dp2px(5);
	private static final int TEXTVIEW_FONT_SIZE = 14;
	/**
	 * Shared by every instance and never reset per screen, so tag colors keep cycling across all
	 * screens that create tags.
	 */
	private static int S_selector = 0;

	private static final int BKS_SELECT[] = {
		R.drawable.zq_book_info_tag_bk_0,
		R.drawable.zq_book_info_tag_bk_1,
		R.drawable.zq_book_info_tag_bk_2,
		R.drawable.zq_book_info_tag_bk_3,
		R.drawable.zq_book_info_tag_bk_4,
		R.drawable.zq_book_info_tag_bk_5,
		R.drawable.zq_book_info_tag_bk_6,
		R.drawable.zq_book_info_tag_bk_7,
		R.drawable.zq_book_info_tag_bk_8,
		R.drawable.zq_book_info_tag_bk_9
	};

	private static final int COLORS_SELECT[] = {
		0xFFFFA200,
		0xFF23C7B2,
		0xFFA4DD40,
		0xFF6D93D7,
		0xFFAB6566,
		0xFF2723C7,
		0xFFC540DD,
		0xFF42A0DB,
		0xFFDD4047,
		0xFF23C73A
	};

	public ZQBookInfoTagView (Context context) {
		super(context);
		setMaxEms(10);
		setSingleLine(true);
		setTextSize(TEXTVIEW_FONT_SIZE);
		setGravity(Gravity.CENTER);
		
		// Wraps to 0 before use, so after bk_9 the eleventh tag returns to bk_0 and its color.
		if (S_selector >= BKS_SELECT.length) {
			S_selector = 0;
		}
		setTextColor(COLORS_SELECT[S_selector]);		
		// Post-increment: this tag uses the current index, and the next one gets the following
		// pair.
		setBackgroundResource(BKS_SELECT[S_selector++]);
		setEllipsize(TextUtils.TruncateAt.MIDDLE);
		setPadding(TEXT_LEFT_PAD, TEXT_TOP_PAD, TEXT_RIGHT_PAD, TEXT_BOTTOM_PAD);
	}

	public void setData (final String keyword, final Handler handler) {
		setText(keyword);
		setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				// The keyword rides in the message's obj field with what set to 38.
				Message msg = handler.obtainMessage(38, keyword);
				handler.sendMessage(msg);
			}
		});
	}
}
