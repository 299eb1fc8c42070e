/*
 * Rotates a view about its Y or X axis in 3D while moving it along Z, as an Android Animation.
 * initialize creates the Camera, so it must run before the first frame. On each frame
 * applyTransformation interpolates the angle, builds the camera matrix and re-centres it on the
 * given pivot.
 */
package com.pelrotra.sfreader.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 沿Y轴或X轴的3D旋转动画
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	private boolean mOnYAxis;
	/**
	 * 3D旋转动画
	 * 
	 * @param fromDegrees
	 *            旋转的开始角度
	 * @param toDegrees
	 *            旋转的结束角度
	 * @param centerX
	 *            旋转的X轴中心位置
	 * @param centerY
	 *            旋转的Y轴中心位置
	 * @param reverse
	 *            true的话随着角度的变化图像深入屏幕，false图像跳出屏幕。
	 * @param onYAxis
	 *            true的话图像沿Y轴旋转，false图像沿X轴旋转。
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean reverse,
			boolean onYAxis) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
		mOnYAxis = onYAxis;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = mFromDegrees;
		// The angle is linear in interpolated time; for example, 0 to 90 degrees at 0.5 gives 45.
		float degrees = fromDegrees
				+ ((mToDegrees - fromDegrees) * interpolatedTime);
		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep each frame's translate and rotate from piling up on the shared
		// camera.
		camera.save();
		// With reverse set, the Z offset grows from 0 to depthZ over the animation; otherwise it
		// shrinks from depthZ to 0.
		if (mReverse) {
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		if (mOnYAxis) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// preTranslate moves the pivot to the origin before the rotation and postTranslate moves
		// it back, so the turn happens about (centerX, centerY) instead of the view's top-left
		// corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
