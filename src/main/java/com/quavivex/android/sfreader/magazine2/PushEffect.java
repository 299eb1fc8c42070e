/*
 * Slides the current new image in from the right edge of the layout by xOff, while pushing what is
 * already shown to the left by the same amount. For the first new image the old images move; for
 * later images, the earlier new images move. initImgBounds resets xOff for each image, and update
 * adds xSpeed until xOff reaches layoutWidth.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

/**
 * 推入效果
 * @ClassName: PushEffect 
 */
public class PushEffect extends Effect{
	
	private int xOff;
	private int xSpeed;
	
	private int yOff;
	private int ySpeed;
	
	public PushEffect(ArrayList<SmilImgElement> oldImgs,
			ArrayList<SmilImgElement> newImgs, View view, int layoutWidth,
			int layoutHeight) {
		super(oldImgs, newImgs, view, layoutWidth, layoutHeight);
		init();
	}

	@Override
	public void draw(Canvas canvas) {
		int offX = 0;
		if(oldImgs!=null){
			if (!this.isClearLastSeqData) {
				if (currentImgIndex==0) {
					offX = xOff;
				}
				for (SmilImgElement imgElement : oldImgs) {
					if (imgElement.bitmap!=null&&!imgElement.bitmap.isRecycled()) {
						canvas.drawBitmap(imgElement.bitmap, imgElement.left-offX, imgElement.top, paint);
					}
				}
			}
		}
		if(newImgs!=null){
			int offX2 = 0;
			if (currentImgIndex!=0) {
				offX2 = xOff;
			}
			for (int i=0;i<=currentImgIndex;i++) {
				SmilImgElement imgElement = newImgs.get(i);
				if (i==currentImgIndex) {
					// At xOff 0 the image sits just past the right edge, and at layoutWidth it
					// reaches its own left position.
					canvas.drawBitmap(imgElement.bitmap, imgElement.left+layoutWidth-xOff, imgElement.top, paint);
				} else {
					canvas.drawBitmap(imgElement.bitmap, imgElement.left-offX2, imgElement.top, paint);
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
		xOff = 0;
		// For example, layoutWidth 600 and splitNums 20 give 30px per update, or 20 updates per
		// image.
		xSpeed = this.layoutWidth/splitNums;
	}

	@Override
	public boolean update() {
		xOff+=xSpeed;
		if(xOff>=layoutWidth){
			xOff = layoutWidth;
			return updateOver();
		}
		return false;
	}
}
