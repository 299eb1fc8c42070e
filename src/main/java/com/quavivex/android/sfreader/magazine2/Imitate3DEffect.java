/*
 * Flips the page around its vertical axis over 25 updates. For the first 12 updates the old images
 * turn towards edge-on; after that the new images are drawn turned 180 degrees further, so they
 * swing from edge-on back to facing front. Each update rebuilds mMatrix from a fresh camera
 * rotation, and draw chooses old or new images from mCount.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.util.ArrayList;

public class Imitate3DEffect extends Effect{
	
	public static final int TURN_LEFT = 0;
	
	public static final int TURN_RIGHT = 1;
	
    private int mCenterX;

    private int mCenterY;

    private Camera mCamera;

    private Matrix mMatrix;

    private float mStep;

    private int mTimes;

    private int mCount;
    
	public Imitate3DEffect(
			ArrayList<SmilImgElement> oldImgs, 
			ArrayList<SmilImgElement> newImgs, 
			View view, 
			int layoutWidth, 
			int layoutHeight) {
		super(oldImgs, newImgs, view, layoutWidth, layoutHeight);
		init();
	}
	
    /**
     * Rotation happens about the layout center: the pre and post translations move that center to
     * the origin and back.
     */
    private void change() {
        mCamera.rotateY(-mStep * mCount);
        mCamera.getMatrix(mMatrix);
        mMatrix.preTranslate(-mCenterX, -mCenterY);
        mMatrix.postTranslate(mCenterX, mCenterY);
    }

	@Override
	public void draw(Canvas canvas) {
		if(mCount < mTimes / 2){
			for(int i = 0; i < oldImgSize; i++) {
				canvas.drawBitmap(oldImgs.get(i).bitmap, mMatrix, paint);
			}
		}else{
			if(newImgs != null){
				for(int i = 0; i < newImgSize; i++) {
					canvas.drawBitmap(newImgs.get(i).bitmap, mMatrix, paint);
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
		// 7.2 degrees per update: at count 12 the turn is 86.4 degrees, near edge-on, and in the
		// second half 180 minus the count's turn brings the new images back to 0 degrees at count
		// 25.
		mStep = 180f / mTimes;
		mCenterX = layoutWidth / 2;
		mCenterY = layoutHeight / 2;
		nextImg(0);
	}

	@Override
	protected void initImgBounds() {
		SmilImgElement smilImgElement = newImgs.get(currentImgIndex);
        mCamera.translate(smilImgElement.left, -smilImgElement.top, 0);
	}

	@Override
	public boolean update() {
		if(mCount < mTimes / 2) {
            mCount++;
            // save and restore stop each rotation from adding to the next; only the translation
            // made in initImgBounds carries over.
            mCamera.save();
            change();
            mCamera.restore();
            return false;
        } else if(mCount < mTimes) {
            mCount++;
            mCamera.save();
            mCamera.rotateY(180);
            change();
            mCamera.restore();
            return false;
        }else{
        	return true;
        }
	}
}
