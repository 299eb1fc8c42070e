/*
 * Spots a one-finger horizontal swipe from its down and up points and reports its direction
 * through the callback: positive horizontal travel calls onOneFinger2Left, and negative travel
 * calls onOneFinger2Right.
 */
package com.quavivex.android.sfreader.widgets;

import android.view.MotionEvent;

public class TabHostTouchHandler {
	
	private int mWidth;
	private int mHeight;
	private int mTabHeight;
	
	private int mEffectiveWidth;
	private int mEffectiveHeight;
	
	private float mDownX;
	private float mDownY;
	
	private TabHostTouchCallBack mTouchCallBack;
	
	public interface TabHostTouchCallBack{
		public void onOneFinger2Left();
		public void onOneFinger2Right();
	}

	public TabHostTouchHandler(int width, int height,int tabHeight, TabHostTouchCallBack touchCallBack){
		mWidth = width;
		mHeight = height;
		mTabHeight = tabHeight;
		mTouchCallBack = touchCallBack;
		
		intParams();
	}
	
	private void intParams(){
		mEffectiveWidth = mWidth/3;
		mEffectiveHeight = mHeight;
	}
	
	public boolean handleTouch(MotionEvent event){
		boolean result = false;
		switch(event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Swipes that start at or below the tab height, or at or past the full height, are
				// ignored.
				if(mDownY>=mEffectiveHeight || mDownY<=mTabHeight){
					break;
				}
				int deltaX = (int) Math.abs(event.getX() - mDownX);
				int deltaY = (int) Math.abs(event.getY() - mDownY);
				int delta = (int) (event.getX() - mDownX);
				// A swipe must travel more than a third of the width and more than twice its
				// vertical distance; only then is true returned.
				if(deltaX > mEffectiveWidth && deltaX>deltaY*2){//判定为横向滑动
					if(delta>0){
						if(mTouchCallBack!=null){
							mTouchCallBack.onOneFinger2Left();
						}
					}else{
						if(mTouchCallBack!=null){
							mTouchCallBack.onOneFinger2Right();
						}
					}
					result = true;
				}
				
				break;
			default:
				break;
		}
		
		return result;
	}
}
