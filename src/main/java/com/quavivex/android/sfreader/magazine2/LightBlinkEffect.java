/*
 * Shows the new images up to the current one and, for one second after each image starts, covers
 * the whole layout in black on every other frame so the page blinks. initImgBounds restarts the
 * timer and the frame count. update counts frames and reports done once 1000 ms have passed, which
 * also turns the blinking off.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

public class LightBlinkEffect extends Effect{
    
	private boolean isLightBlink;
    
    private long lastTime;
    
    private int count;
    
	public LightBlinkEffect(
			ArrayList<SmilImgElement> oldImgs, 
			ArrayList<SmilImgElement> newImgs, 
			View view, 
			int layoutWidth, 
			int layoutHeight) {
		super(oldImgs, newImgs, view, layoutWidth, layoutHeight);
		init();
	}

	@Override
	public void draw(Canvas canvas) {
		if(newImgs != null){
			SmilImgElement smilImgElement;
			Bitmap bitmap;
			for(int i = 0; i <= currentImgIndex; i++){
				smilImgElement = newImgs.get(i);
				bitmap = smilImgElement.bitmap;
				if(bitmap != null && !bitmap.isRecycled()){
					canvas.drawBitmap(bitmap, smilImgElement.left, smilImgElement.top, paint);
				}
			}
			if(isLightBlink){
				// Even counts are dark, so the first frame, drawn at count 0 before any update, is
				// black.
				if(count % 2 == 0){
					paint.reset();
					paint.setColor(Color.BLACK);
					canvas.drawRect(0, 0, layoutWidth, layoutHeight, paint);
					paint.reset();
				}
			}
		}
	}

	@Override
	public void init() {
		nextImg(0);
	}

	@Override
	protected void initImgBounds() {
		lastTime = System.currentTimeMillis();
		isLightBlink = true;
		count = 0;
	}

	@Override
	public boolean update() {
		count ++;
		if(System.currentTimeMillis() - lastTime >= 1000){
			isLightBlink = false;
			return true;
		}
		return false;
	}
}
