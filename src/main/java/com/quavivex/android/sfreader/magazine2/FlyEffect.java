/*
 * Slides the current image of a sequence into place, optionally fading it in, while earlier images
 * and any uncleared old images stay where they are. initImgBounds puts the current image one full
 * width and/or height away and sets a per-update speed. update moves that offset towards zero,
 * raises alpha, and hands over to updateOver once the image is at rest. draw only reads this
 * state, so it shows whatever position the last update left.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;

import java.util.ArrayList;

public class FlyEffect extends Effect {
	
	public  static final byte FLY_TYPE_NO_MOVE = 		0;
	
	public  static final byte FLY_TYPE_LEFT = 		1;//从左到右
	
	public  static final byte FLY_TYPE_LEFT_AND_TOP = 	2;//从左上到右下
	
	public  static final byte FLY_TYPE_TOP = 			3;//从上到下
	
	public  static final byte FLY_TYPE_RIGHT_AND_TOP = 	4;//从右上到左下
	
	public  static final byte FLY_TYPE_RIGHT = 			5;//从右到左
	
	public  static final byte FLY_TYPE_RIGHT_AND_BOTTOM = 	6;//从右下到左上
	
	public  static final byte FLY_TYPE_BOTTOM = 		7;//从下到上
	
	public  static final byte FLY_TYPE_LEFT_AND_BOTTOM = 	8;//从左下到右上
	
    private byte flyType = FLY_TYPE_LEFT;//飞出方式
	
	/**
	 * Offset of the current image from its resting position, in pixels; it starts at plus or minus
	 * the width or height and is clamped to 0 when the move ends.
	 */
	private int xOff;
	
	private int yOff;
	
	/**
	 * Opacity factor for the current image, from 0 to 1, applied in draw only when isFade is set.
	 */
	private float alpha;
	
	private float alphaOff;
	
	private int xSpeed;
	
	private int ySpeed;
	
	private boolean isFade = false;

	/**
	 * Fading forces 16 steps, and this is set before init because alphaOff and the speeds are
	 * divided by splitNums.
	 */
	public FlyEffect(
			ArrayList<SmilImgElement> oldImgs, 
			ArrayList<SmilImgElement> newImgs, 
			View view, 
			int layoutWidth, 
			int layoutHeight,
			byte flyType,
			boolean isFade) {
		super(oldImgs, newImgs, view, layoutWidth, layoutHeight);
		this.flyType = flyType;
		this.isFade = isFade;
		if(isFade){
			splitNums = 16;
		}
		init();
	}
	
	public FlyEffect(
			ArrayList<SmilImgElement> oldImgs, 
			ArrayList<SmilImgElement> newImgs, 
			View view, 
			int layoutWidth, 
			int layoutHeight,
			byte flyType) {
		this(oldImgs, newImgs, view, layoutWidth, layoutHeight, flyType, false);
	}

	@Override
	public void draw(Canvas canvas) {
		if(oldImgs != null && !isClearLastSeqData){
			Bitmap bitmap;
			for(SmilImgElement smilImgElement : oldImgs){
				bitmap = smilImgElement.bitmap;
				if(bitmap != null && !bitmap.isRecycled()){
					canvas.drawBitmap(bitmap, smilImgElement.left, smilImgElement.top, paint);
				}
			}
		}
		
		if(newImgs != null){
			SmilImgElement smilImgElement;
			Bitmap bitmap;
			// Images before the current index are drawn at rest; only the one at currentImgIndex
			// is offset and faded.
			for(int i = 0; i <= currentImgIndex; i++){
				smilImgElement = newImgs.get(i);
				if(i == currentImgIndex){
					if(isFade){
						paint.reset();
						// Identity color matrix except for the alpha row, which scales each
						// pixel's alpha by alpha; at alpha 0.25 a fully opaque pixel is drawn at
						// quarter opacity.
						ColorMatrix cm = new ColorMatrix(new float[]{
								1, 0, 0, 0, 0,
								0, 1, 0, 0, 0,
								0, 0, 1, 0, 0, 
								0, 0, 0, alpha,0 });
						paint.setColorFilter(new ColorMatrixColorFilter(cm));
					}
					bitmap = smilImgElement.bitmap;
					if(bitmap != null && !bitmap.isRecycled()){
						canvas.drawBitmap(bitmap, smilImgElement.left + xOff, smilImgElement.top + yOff, paint);
					}
					// Clears the color filter so the shared paint draws old images unfaded on the
					// next frame.
					paint.reset();
				}else{
					bitmap = smilImgElement.bitmap;
					if(bitmap != null && !bitmap.isRecycled()){
						canvas.drawBitmap(bitmap, smilImgElement.left, smilImgElement.top, paint);
					}
				}
			}
		}
	}

	@Override
	public void init() {
		// One opacity step per update; with the fade's 16 steps this is 0.0625, so alpha reaches 1
		// after 16 updates.
		alphaOff = 1.0f / splitNums;
		nextImg(0);
		
	}

	@Override
	protected void initImgBounds() {
		SmilImgElement smilImgElement = newImgs.get(currentImgIndex);

		currentWidth = smilImgElement.width;
		if(currentWidth == 0){
			currentWidth = smilImgElement.bitmap.getWidth();
		}
				
		currentHeight = smilImgElement.height;
		if(currentHeight == 0){
			currentHeight = smilImgElement.bitmap.getHeight();
		}

		currentWidthHalf = currentWidth >> 1;
	    currentHeightHalf = currentHeight >> 1;
	    
		//初始化数据
	    xOff = 0;
	    yOff = 0;
	    xSpeed = 0;
	    ySpeed = 0;
	    alpha = 0.0f;
		switch(flyType){
		case FLY_TYPE_NO_MOVE:
			break;
		case FLY_TYPE_LEFT:
			// Example: width 320 with 16 steps gives xSpeed 20 and xOff -320, so the image arrives
			// after 16 updates.
			xSpeed = currentWidth / splitNums;
			xOff = -currentWidth;
			break;
		case FLY_TYPE_LEFT_AND_TOP:
			xSpeed = currentWidth / splitNums;
			ySpeed = currentHeight / splitNums;
			xOff = -currentWidth;
			yOff = -currentHeight;
			break;
		case FLY_TYPE_RIGHT:
			xSpeed = currentWidth / splitNums;
			xOff = currentWidth;
			break;
		case FLY_TYPE_RIGHT_AND_TOP:
			xSpeed = currentWidth / splitNums;
			ySpeed = currentHeight / splitNums;
			xOff = currentWidth;
			yOff = -currentHeight;
			break;
		case FLY_TYPE_RIGHT_AND_BOTTOM:
			xSpeed = currentWidth / splitNums;
			ySpeed = currentHeight / splitNums;
			xOff = currentWidth;
			yOff = currentHeight;
			break;
		case FLY_TYPE_TOP:
			ySpeed = currentHeight / splitNums;
			yOff = -currentHeight;
			break;
		case FLY_TYPE_BOTTOM:
			ySpeed = currentHeight / splitNums;
			yOff = currentHeight;
			break;
		case FLY_TYPE_LEFT_AND_BOTTOM:
			xSpeed = currentWidth / splitNums;
			ySpeed = currentHeight / splitNums;
			xOff = -currentWidth;
			yOff = currentHeight;
			break;
		}
		// Integer division gives 0 for an image narrower or shorter than splitNums pixels (width
		// 10 with 16 steps); a speed of 1 keeps the move finishing, here after 10 updates.
		if(xSpeed == 0 && xOff != 0) xSpeed = 1;
		if(ySpeed == 0 && yOff != 0) ySpeed = 1;
	}

	@Override
	public boolean update() {
		// Opacity rises on every update, even for moving types, and is forced to 1 whenever a move
		// ends, so a move that finishes before the fade still ends fully opaque.
		if(isFade){
			this.alpha += alphaOff;
			if(this.alpha >= 1){
				this.alpha = 1;
			}
		}
		switch(flyType){
		case FLY_TYPE_NO_MOVE:
			// Without fading this type finishes at once; otherwise when the fade reaches full opacity.
			if(!isFade || alpha >= 1){
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_LEFT:
			xOff += xSpeed;
			if(xOff >= 0){
				xOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_LEFT_AND_TOP:
			xOff += xSpeed;
			yOff += ySpeed;
			// Diagonal moves stop as soon as either axis reaches 0 and snap both axes. Example:
			// width 330, height 160, 16 steps gives xSpeed 20 and ySpeed 10; y reaches 0 after 16
			// updates while x is still -10, and x jumps to 0.
			if(xOff >= 0 || yOff >= 0){
				xOff = 0;
				yOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_RIGHT:
			xOff -= xSpeed;
			if(xOff <= 0){
				xOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_RIGHT_AND_TOP:
			xOff -= xSpeed;
			yOff += ySpeed;
			if(xOff <= 0 || yOff >= 0){
				xOff = 0;
				yOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_RIGHT_AND_BOTTOM:
			xOff -= xSpeed;
			yOff -= ySpeed;
			if(xOff <= 0 || yOff <= 0){
				xOff = 0;
				yOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_TOP:
			yOff += ySpeed;
			if(yOff >= 0){
				yOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_BOTTOM:
			yOff -= ySpeed;
			if(yOff <= 0){
				yOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		case FLY_TYPE_LEFT_AND_BOTTOM:
			xOff += xSpeed;
			yOff -= ySpeed;
			if(xOff >= 0 || yOff <= 0){
				xOff = 0;
				yOff = 0;
				alpha = 1;
				return updateOver();
			}
			break;
		}
		return false;
	}
}
