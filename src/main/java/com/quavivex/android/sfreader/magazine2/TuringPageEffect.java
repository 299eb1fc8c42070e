/*
 * Animates a page turn by rotating images about the vertical axis with a Camera, 25 steps of
 * 90/25+2 = 5.6 degrees, so the last frame is at 140 degrees. Each update raises mCount, rebuilds
 * mMatrix in change and requests a redraw until mCount reaches mTimes, then returns updateOver().
 * For PAGE_DOWN the new images are drawn flat and the old ones rotated over them; any other type
 * draws the old flat and the new rotated.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.util.ArrayList;

/**
 * 翻页效果
 */
public class TuringPageEffect extends Effect {

	/**向上翻页*/
	public static final int PAGE_UP=0;
	/**向下翻页*/
	public static final int PAGE_DOWN=1;
	
	private int type;
	private Camera mCamera;
	private Matrix mMatrix;
	private int mTimes;
	private int mCount;
	private int mHeight;
	private int mCenterY;
	private float mStep;

	public TuringPageEffect(ArrayList<SmilImgElement> oldImgs,
			ArrayList<SmilImgElement> newImgs,
			View view,
			int layoutWidth,
			int layoutHeight,
			int type) {
		super(oldImgs,newImgs,view,layoutWidth,layoutHeight);
		this.type = type;
		init();
	}
	
	private void change() {
		mCamera.save();
		// A type of 2 starts 90 degrees further round, edge-on to the viewer, and rotates toward
		// face-on.
		if(type == 2){
			//原Bitmap摇至边缘
			mCamera.rotateY(mStep*mCount-90);
		}else{
			mCamera.rotateY(-mStep*mCount);
		}
		mCamera.getMatrix(mMatrix);
		mCamera.restore();

		// Shifting by -mCenterY before the rotation and back after makes it pivot on the row at
		// half the image height instead of the top edge.
		mMatrix.preTranslate(0, -mCenterY);
		mMatrix.postTranslate(0, mCenterY);
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(type==PAGE_DOWN){
			if(newImgs!=null){
				// A null first bitmap ends the frame before anything is drawn, including the old
				// images.
				if (newImgs.get(0).bitmap == null) {
					return;
				}
				for (SmilImgElement smilImgElement : newImgs) {
					canvas.drawBitmap(smilImgElement.bitmap, smilImgElement.left, smilImgElement.top, paint);
				}
			}
			if(oldImgs!=null && !isClearLastSeqData){
				if (oldImgs.get(0).bitmap == null) {
					return;
				}
				for (SmilImgElement smilImgElement : oldImgs) {
					canvas.drawBitmap(smilImgElement.bitmap, mMatrix, null);
				}
			}
		}else{
			if(oldImgs!=null && !isClearLastSeqData){
				for (SmilImgElement smilImgElement : oldImgs) {
					canvas.drawBitmap(smilImgElement.bitmap, smilImgElement.left, smilImgElement.top, paint);
				}
			}
			if(newImgs!=null){
				for (SmilImgElement smilImgElement : newImgs) {
					canvas.drawBitmap(smilImgElement.bitmap, mMatrix, null);
				}
			}
		}
	}

	@Override
	public void init() {
		mCamera = new Camera();
		mMatrix = new Matrix();
		mTimes = 25;
		mCount = 0;
		mStep = (float)90/mTimes + 2;
		nextImg(0);
	}

	@Override
	protected void initImgBounds() {
		SmilImgElement element = newImgs.get(currentImgIndex);
		currentWidth = element.width;
		if(currentWidth==0){
			currentWidth = element.bitmap.getWidth();
		}
		currentHeight = element.height;
		if(currentHeight==0){
			currentHeight = element.bitmap.getHeight();
		}
		// Camera's y axis points up, so the top offset is negated to move the image down on the
		// canvas.
		mCamera.translate(element.left, -element.top, 0);
		mHeight = currentHeight;
		mCenterY = mHeight / 2;
	}

	@Override
	public boolean update() {
		if(mCount<mTimes){
			mCount++;
			change();
			view.postInvalidate();
			return false;
		}else{
			return updateOver();
		}
	}

}
