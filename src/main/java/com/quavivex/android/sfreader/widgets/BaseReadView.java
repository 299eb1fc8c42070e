/*
 * Reading-view base that fills in the inherited setup hooks with this app's fonts, preferences,
 * reading styles and cover image. Subclasses must supply the lookup of a page index by word
 * position. initVar builds the text paint, and getResolution sets the title sizes and padding in
 * inherited fields.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.DimensionsUtil;
import com.quavivex.android.sfreader.util.FontUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;
import com.quavivex.android.util.BitmapUtil;

/**
 * 阅读组件基类
 */
public abstract class BaseReadView extends AbsBaseReadView{	
	
	/***
	 * 首选项
	 */
	protected PreferencesUtil preferencesUtil;

	public BaseReadView(Context context) {
		super(context);
	}
	
	public BaseReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseReadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initVar() {
		// The preferences are loaded before super.initVar runs, and they supply the page-turn
		// animation type set at the end.
		preferencesUtil = PreferencesUtil.getInstance(getContext());
		super.initVar();
		// Header and footer text uses the size FontUtil returns for 18, which is separate from the
		// body size set next.
		FONT_SIZE_FRAME=FontUtil.getFontSize(mContext,18);//设置绘制分页头尾使用的字号
		textSize = FontUtil.getFontSize(mContext);
        textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		// The line height is measured from the finished paint, so it must come after the size is
		// set, and any new size needs it measured again.
		mTextHeight = getTextHeight(textPaint);
		// 初始化翻页效果类型
		setAnimType(preferencesUtil.getAnimType());
	}
	
	@Override
	protected boolean checkStyleIsColor(int style) {
		return ReadStyleUtil.isColor(style);
	}
	
	@Override
	protected int getStyleBackgroud(int style) {
		return ReadStyleUtil.getBackgroud(style);
	}
	
	@Override
	protected int getStyleBackgroudColor(int style) {
		return ReadStyleUtil.getBackgroudColor(style);
	}
	
	/**
	 * 初始化分辨率参数
	 * 
	 * @param width
	 * @param height
	 */
	@Override
	protected void getResolution(int width, int height) {
		// These sizes are given in dp and converted to pixels for the current screen.
		chapterNameTextSize = DimensionsUtil.DIPToPX(12f);// 章节名字体大小
		bookNameTextSize = DimensionsUtil.DIPToPX(25f);// 书名字体大小
		bookAuthorTextSize = DimensionsUtil.DIPToPX(18f);// 作者字体大小
		// The big title sits at 20% of the height, e.g. 800 gives 160.
		bookNameTextPosition = (int) ((float) height * 0.2f);// 大标题位置
		
		//偏移变量初始化
		PADDING_TOP = DimensionsUtil.DIPToPX(15f);
		// The top, left and right padding are each 15 dp; no bottom padding is set here.
		PADDING_LEFT = DimensionsUtil.DIPToPX(15f);
		PADDING_RIGHT = DimensionsUtil.DIPToPX(15f);
	}

	@Override
	protected Bitmap getCoverBitmap(int resId) { 
		return BitmapUtil.getBitmap(mContext, resId);
	}
	
	@Override
	protected int getCoverBitmapRes() {
		return R.drawable.book_second_cover;
	}
	/**
	 * 通过文字位置查找页码index
	 * @param wordPosition
	 * 			文字位置
	 * @return 返回页码Index
	 */
	public abstract int findPageIndexByWordPosition(int wordPosition);
}
