/*
 * Spins the current new image while bringing it forward from depth onto its place over mTimes
 * updates, using a Camera to build a Matrix. update increments mCount and calls change, which
 * recomputes mMatrix, and draw paints the current image through that matrix. Old images and
 * earlier new images are drawn flat at their own positions.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.util.ArrayList;

public class SpiralWipeEffect extends Effect{
	
	private int mCount;
	private int mTimes;
	private Camera mCamera;
	private Matrix mMatrix;
	private int mCenterX;
	private int mCenterY;
	private float mRotateStep; // 每次旋转的角度
	private float mMoveStep; // 每次移动的距离
	
	public SpiralWipeEffect(ArrayList<SmilImgElement> oldImgs,
			ArrayList<SmilImgElement> newImgs, View view, int layoutWidth,
			int layoutHeight) {
		super(oldImgs, newImgs, view, layoutWidth, layoutHeight);
		init();
	}
	
	private void change(){
		SmilImgElement imgElement = newImgs.get(currentImgIndex);
		int count = mCount;
		mCamera.save();
		// The z distance mMoveStep*(mTimes-count) falls from 1920 at count 1 to 0 at count 25, so
		// the image approaches from depth. The y offset is negated because Camera's y axis points
		// up, while the canvas's y axis points down.
		mCamera.translate(imgElement.left, -imgElement.top, mMoveStep * (mTimes - count));
		// The rotation reaches -720 degrees at count 25, which is two full turns, so the image
		// ends upright.
		mCamera.rotateZ(-mRotateStep * count);
		mCamera.getMatrix(mMatrix);
		mCamera.restore();
		// The pre- and post-translation move the rotation's pivot to the image centre, mCenterX
		// and mCenterY.
		mMatrix.preTranslate(-mCenterX, -mCenterY);
		mMatrix.postTranslate(mCenterX, mCenterY);
	}

	@Override
	public void draw(Canvas canvas) {
		if(oldImgs!=null){
			if (!this.isClearLastSeqData) {
				for (SmilImgElement imgElement : oldImgs) {
					canvas.drawBitmap(imgElement.bitmap, imgElement.left, imgElement.top, paint);
				}
			}
		}
		if(newImgs!=null){
			for (int i=0;i<=currentImgIndex;i++) {
				SmilImgElement imgElement = newImgs.get(i);
				if (i==currentImgIndex) {
					canvas.save();
					// The matrix already carries the image's position, so no left or top is passed
					// here.
					canvas.drawBitmap(imgElement.bitmap, mMatrix, paint);
					canvas.restore();
				} else {
					canvas.drawBitmap(imgElement.bitmap, imgElement.left, imgElement.top, paint);
				}
			}
		}
	}

	@Override
	public void init() {
		mCamera = new Camera();
		mMatrix = new Matrix();
		mTimes = 25;
		mRotateStep = 720f / mTimes; // 设置每次刷新图片时旋转角度
		// This is integer division: 2000/25 gives 80 per step.
		mMoveStep = 2000 / mTimes; // 设置每次刷新时移动的距离

		nextImg(0);
	}

	@Override
	protected void initImgBounds() {
		SmilImgElement imgElement = newImgs.get(currentImgIndex);
		currentWidth = imgElement.width;
		if (currentWidth==0) {
			currentWidth = imgElement.bitmap.getWidth();
		}
		currentHeight = imgElement.height;
		if (currentHeight==0) {
            currentHeight = imgElement.bitmap.getHeight();
        }
		mCenterX = currentWidth/2+imgElement.left;
		mCenterY = currentHeight/2+imgElement.top;
		mCount = 0;
	}

	@Override
	public boolean update() {
		// The first 25 calls animate, and the 26th returns updateOver.
		if (mCount<mTimes) {
			mCount++;
			change();
			return false;
		}
		return updateOver();
	}

}
