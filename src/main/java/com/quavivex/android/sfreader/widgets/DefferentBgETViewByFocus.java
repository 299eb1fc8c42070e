/*
 * Keeps an EditText's background in step with its state: onFocusChanged switches between the
 * focused and unfocused drawables, and dispatchErrorState switches between the error drawable with
 * red text and the focused drawable with black text. The padding captured once at construction is
 * reapplied after every background change, because setting a background resource can replace the
 * view's padding with the drawable's own. Gaining focus also asks the input method to show the
 * keyboard.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norsavik.android.sfreader.R;

/**
 * 有焦点和无焦点，等不同状态有不同背景效果，自定义集成EditText，无需对EditText使用selecter
 */
public class DefferentBgETViewByFocus extends EditText {
    private InputMethodManager imm; 
    
    /**所有状态默认pading相同，xml指定padding对selecter无效，使用java动态改变padding*/
    private int mLeft,mTop,mRight,mBottom;
    
	public DefferentBgETViewByFocus(Context context) {
		super(context);
		initDefaultBg();
	}
	public DefferentBgETViewByFocus(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initDefaultBg();
	}
	
	private void initDefaultBg(){
		// Read before the first setBackgroundResource call, so these hold the layout's padding
		// rather than a drawable's.
		mLeft=getPaddingLeft();
		mTop=getPaddingTop();
		mRight=getPaddingRight();
		mBottom=getPaddingBottom();
		setBackgroundResource(R.drawable.input_unfocus_et);
		setPadding(mLeft, mTop, mRight, mBottom);
	}
	
	/**显示虚拟键盘*/
    private void showSoftKeyBoard()
    {
        if (imm == null)
        {
            imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }
    
    /**设置错误状态*/
    public void dispatchErrorState(boolean isError){
    	if(isError){
    		setTextColor(getResources().getColor(R.color.red));
    		setBackgroundResource(R.drawable.input_error_et);
    		setPadding(mLeft, mTop, mRight, mBottom);
    	}else{
    		// Clearing the error always restores the focused look, not the unfocused one, whatever
    		// the current focus.
    		setTextColor(getResources().getColor(R.color.black));
    		setBackgroundResource(R.drawable.input_focus_et);
    		setPadding(mLeft, mTop, mRight, mBottom);
    	}
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction,
    		Rect previouslyFocusedRect) {
    	// super runs first so the input method already serves this view when the keyboard is asked for.
    	super.onFocusChanged(focused, direction, previouslyFocusedRect);
    	if(focused){
    		setBackgroundResource(R.drawable.input_focus_et);
    		setPadding(mLeft, mTop, mRight, mBottom);
    		showSoftKeyBoard();
    	}else{
    		setBackgroundResource(R.drawable.input_unfocus_et);
    		setPadding(mLeft, mTop, mRight, mBottom);
    	}
    }
}
