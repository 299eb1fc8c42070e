/*
 * Shows a text cut to four lines with a coloured "更多>>" link appended, or in full when not
 * limited. The cut is made on the first draw, when a layout with line positions exists.
 * getDrawText then measures the fourth line and keeps as many characters as fit beside the link. A
 * DrawDone flag makes this happen once, and setDrawDone(false) lets the next draw cut again;
 * setLimit and setText() put the full text back.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 定制的plaintext，实现内容的动态展开和收起的效果
 * 
 */
public class MoreTextView extends TextView{
    /**设置已经显示字符串*/
	private String mText="";
    /**设置显示的行数*/
	private static final int LIMIT_LINES=4;
    /**设置连接字符串*/
	private static final String MORE_TEXT="   更多>>";
    /**是否限制显示行数*/
	public   boolean limit = true;
	/**
	 * Set on the first draw; while true, later draws do not recompute the cut.
	 */
	private boolean DrawDone = false;
	
	public MoreTextView(Context context) {
		super(context);
	}

	public MoreTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * 设置textview的基本显示属性
	 * @param text 设置设定显示的内容
	 */
	public void init(CharSequence text){

		// The text must be a String, since the cast fails for other CharSequence types such as a
		// Spanned.
		mText=(String)text;

		setText(mText);
	}

	public void setLimit(boolean limit){
		this.limit=limit;
		setText(mText);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Line positions are read here rather than in init because the layout is in place by the
		// time drawing starts.
		if(!isDrawDone()){
			DrawDone = true;
			getDrawText();
		}
		super.onDraw(canvas);
	}
	/**
	 * 计算限制行数后显示的文字
	 */
	private void getDrawText() {
		// Four lines or fewer fit whole, so limiting is turned off.
		if(getLayout().getLineCount()<=LIMIT_LINES){
			limit=false;
			return ;
		}

		if(getLayout().getLineCount()>LIMIT_LINES&&limit){

		// Line index 3 is the fourth line; the text is cut after its last character that still
		// leaves room for the link.
		int endIndex=getLimitLineText(LIMIT_LINES- 1);
		setText(Html.fromHtml(mText.subSequence(0, endIndex+ 1)+"<font color=\"#ab8765\">"+MORE_TEXT+"</font>"));

		}

		if(limit==false){
			setText(mText);
		}
	}

	/**
	 * 重新显示完整文字
	 */
	public void setText(){
		setText(mText);
	}
	/**
	 * 得到指定行中可显示的最后字符位置
	 * @param index 行号
	 * @return 最后字符位置
	 */
	private int getLimitLineText(int index) {

		int start=getLayout().getLineStart(index);
		int end=getLayout().getLineEnd(index);
		TextPaint tp=getPaint();
		return getEndIndex(getLayout().getWidth(),start,end,tp);
	}

	/**
	 * 得到在追加连接字符串后该行仍能显示的最后字符位置
	 * @param width 布局显示宽度
	 * @param start 行起始位置
	 * @param end 行结束位置
	 * @param tp 屏幕Paint类
	 * @return 最后字符位置
	 */
	private int getEndIndex(int width,int start ,int end,Paint tp){
		int endwidth=0;
		// Each character width is rounded up before summing, so the space reserved is not less
		// than the drawn link.
		float[] length=new float[MORE_TEXT.length()];
		tp.getTextWidths(MORE_TEXT, length);
		for(int i=0;i<length.length;i++){
			endwidth=endwidth+(int)(Math.ceil(length[i]));
		}
		int lastwidth=0;
		for(int n=start;n<end;n++){
			char c= mText.charAt(n);
			float[] lengths=new float[1];
			tp.getTextWidths(String.valueOf(c), lengths);
			lastwidth=(int)(Math.ceil(lengths[0]))+lastwidth;
			// Take width 300, a link 60 wide, and 20-pixel characters from start 100. At n 112 the
			// total is 260+60 = 320, so 111 is returned, and characters up to 111 fill 240+60 =
			// 300.
			if(lastwidth+endwidth>width){
			return n-1;
			}

		}
		// The whole line fits beside the link, so the cut falls at the line's last character.
		return end-1;
	}

	public Boolean getLimit() {
		return limit;
	}

	public boolean isDrawDone() {
		return DrawDone;
	}

	public void setDrawDone(boolean drawDone) {
		DrawDone = drawDone;
	}
	
}
