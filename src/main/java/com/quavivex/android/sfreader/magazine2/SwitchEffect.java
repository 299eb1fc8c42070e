/*
 * Reveals the current image of newImgs over the old ones with one of four clip-based transitions
 * picked by switchType: blinds, a 2x2 grid that opens from its cell edges, or strips sliding in
 * from opposite sides, horizontally or vertically. The constructor must store switchType before
 * calling init, because init and initImgBounds branch on it. initImgBounds derives the strip sizes
 * and per-step amounts from the layout size and splitNums. Each update call shrinks the hiding
 * mask or slide offset by one step and returns updateOver() once it reaches zero. draw paints the
 * old images, then the earlier new images unclipped, then the current image through the mask.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Region.Op;
import android.view.View;

import java.util.ArrayList;

/**
 * 闪屏效果
 */
public class SwitchEffect extends Effect {

	/**切换类型*/
	public static final byte SWITCH_TYPE_BLINDS=1,SWITCH_TYPE_MOUTH=2,SWITCH_TYPE_HOR=3,SWITCH_TYPE_VAR=4;//百页窗,分裂,水平,垂直
	
	private byte switchType=SWITCH_TYPE_BLINDS;
	/**
	 * Number of strips the layout is cut into; HOR uses it for rows, VAR and BLINDS for their
	 * strip size, and it is 2 for MOUTH.
	 */
	private int clipVNum;
	private int clipHNum;
	
	private float clipHeight;
	private float clipWidth;
	/**
	 * Size of the mask kept inside each strip to hide the new image; it runs from the full strip
	 * size down to 0, and the image shows where the mask is not.
	 */
	private float clipMoveHeight;
	private float clipMoveWidth;
	/**
	 * Amount taken off the mask per update; with clipHeight 100 and splitNums 10 this is 10, so
	 * the blinds open in ten updates.
	 */
	private float clipVOff;
	private float clipHOff;
	
	private Path path;
	private Path secondPath;
	
	/**
	 * Slide offset of the strips, counted down from the full layout size to 0, at which point the
	 * image sits in place.
	 */
	private float xMove;
	private float xMoveSpeed;
	private float yMove;
	private float yMoveSpeed;
	
	public SwitchEffect(ArrayList<SmilImgElement> oldImgs,
			ArrayList<SmilImgElement> newImgs,
			View view,
			int layoutWidth,
			int layoutHeight,
			byte switchType) {
		super(oldImgs,newImgs,view,layoutWidth,layoutHeight);
		this.switchType = switchType;
		init();
	}
	
	@Override
	public void init() {
		path = new Path();
		secondPath = new Path();
		// HOR and VAR also set clipHNum, because VAR loops over clipHNum while sizing its strips
		// by clipVNum.
		if(switchType==SWITCH_TYPE_BLINDS || switchType==SWITCH_TYPE_HOR || switchType==SWITCH_TYPE_VAR){
			clipVNum=8;
			clipHNum=clipVNum;
		}else if(switchType==SWITCH_TYPE_MOUTH){
			clipVNum=2;
			clipHNum=2;
		}
		nextImg(0);
	}
	
	@Override
	protected void initImgBounds(){
		SmilImgElement element = newImgs.get(currentImgIndex);
		currentWidth = element.width;
		if(currentWidth==0){
			currentWidth = element.bitmap.getWidth();
		}
		currentHeight = element.height;
		if(currentHeight==0){
			currentHeight = element.bitmap.getHeight();
		}
		currentWidthHalf = currentWidth>>1;
		currentHeightHalf = currentHeight>>1;
		switch (switchType) {
		case SWITCH_TYPE_BLINDS:{
			// With layoutHeight 800 and eight strips each strip is 100 high, and the mask starts
			// at that full height, so nothing of the new image shows yet.
			clipHeight = layoutHeight/clipVNum;
			clipMoveHeight = clipHeight;
			clipVOff = clipHeight/splitNums;
		}break;
		case SWITCH_TYPE_MOUTH:{
			clipHeight = layoutHeight/clipVNum;
			clipWidth = layoutWidth/clipHNum;
			clipMoveHeight = clipHeight;
			clipVOff = clipHeight/splitNums;
			clipMoveWidth = clipWidth;
			clipHOff = clipWidth/splitNums;
		}break;
		case SWITCH_TYPE_HOR:{
			clipHeight = layoutHeight/clipVNum;
			xMoveSpeed = layoutWidth/splitNums;
			// Starting at layoutWidth puts the even strips fully off the left edge and the odd
			// ones off the right edge.
			xMove = layoutWidth;
		}break;
		case SWITCH_TYPE_VAR:{
			clipWidth = layoutWidth/clipVNum;
			yMoveSpeed = layoutHeight/splitNums;
			yMove = layoutHeight;
		}break;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		if(oldImgs!=null && !isClearLastSeqData){
			for (SmilImgElement smilImgElement : oldImgs) {
				if(smilImgElement.bitmap==null || smilImgElement.bitmap.isRecycled()){
					continue;
				}
				canvas.drawBitmap(smilImgElement.bitmap, smilImgElement.left, smilImgElement.top, paint);
			}
		}
		canvas.restore();
		if(newImgs!=null){
			for(int k=0;k<=currentImgIndex;k++){
				SmilImgElement element = newImgs.get(k);
				if(k==currentImgIndex){
					switch (switchType) {
					case SWITCH_TYPE_BLINDS:{
						canvas.save();
						//向下裁剪剩余部分
						path.reset();
						for (int ii = 0; ii < clipVNum; ii++) {
							// Centring the mask in each strip makes the image open from both strip
							// edges; with clipHeight 100 and clipMoveHeight 60 the mask covers 20
							// to 80, leaving 0 to 20 and 80 to 100 visible.
							float top = ii * clipHeight + (clipHeight - clipMoveHeight) / 2f;
							// 将画布进行均分裁剪
							path.addRect(0, top, layoutWidth, top+clipMoveHeight,Direction.CW);
						}
						// 裁剪路径内容，设置为不同取相反
						try{
							// DIFFERENCE draws everywhere except the mask. If clipPath throws, the
							// bitmap below is drawn with no clip at all.
							canvas.clipPath(path, Op.DIFFERENCE);
						}catch(Exception e){
							// 忽略裁剪失败
						}
						canvas.drawBitmap(element.bitmap, element.left, element.top,paint);
						canvas.restore();
					}break;
					case SWITCH_TYPE_MOUTH:{
						canvas.save();
						//向下裁剪剩余部分
						path.reset();
						for (int ii = 0; ii < clipVNum; ii++) {
							for (int j = 0; j < clipHNum; j++) {
								// Same centring as blinds, done on both axes so each of the four
								// cells opens outward from its edges.
								float top = ii * clipHeight + (clipHeight - clipMoveHeight) / 2f;
								float left = j * clipWidth + (clipWidth - clipMoveWidth) / 2f;
								
								// 将画布进行均分裁剪
								path.addRect(left, top, left + clipMoveWidth, top+clipMoveHeight,Direction.CW);
							}
						}
						// 裁剪路径内容，设置为不同取相反
						try{
							canvas.clipPath(path, Op.DIFFERENCE);
						}catch(Exception e){
							// 忽略裁剪失败
						}
						canvas.drawBitmap(element.bitmap, element.left, element.top,paint);
						canvas.restore();
					}break;
					case SWITCH_TYPE_HOR:{
						path.reset();
						secondPath.reset();
						for (int ii = 0; ii < clipVNum; ii++) {
							float top = ii * clipHeight;
							// Even strips come from the left and odd strips from the right; each
							// set has its own path so the bitmap can be drawn with a matching
							// opposite shift.
							if(ii%2==0){
								path.addRect(-xMove, top, -xMove+layoutWidth, top+clipHeight,Direction.CW);
							}else{
								secondPath.addRect(xMove, top, xMove+layoutWidth, top+clipHeight,Direction.CW);
							}
						}
						canvas.save();
						try{
							canvas.clipPath(path);
						}catch(Exception e){
							// 忽略裁剪失败
						}
						// The bitmap is shifted by the same xMove as its clip rects, so the strip
						// content moves with the strip instead of being revealed in place.
						canvas.drawBitmap(element.bitmap, element.left-xMove, element.top,paint);
						canvas.restore();
						canvas.save();
						try{
							canvas.clipPath(secondPath);
						}catch(Exception e){
							// 忽略裁剪失败
						}
						canvas.drawBitmap(element.bitmap, element.left+xMove, element.top,paint);
						canvas.restore();
					}break;
					case SWITCH_TYPE_VAR:{
						path.reset();
						secondPath.reset();
						for (int jj = 0; jj < clipHNum; jj++) {
							float left = jj * clipWidth;
							if(jj%2==0){
								path.addRect(left, -yMove, left + clipWidth, -yMove+layoutHeight,Direction.CW);
							}else{
								secondPath.addRect(left, yMove, left + clipWidth, yMove+layoutHeight,Direction.CW);
							}
						
						}
						canvas.save();
						try{
							canvas.clipPath(path);
						}catch(Exception e){
							// 忽略裁剪失败
						}
						canvas.drawBitmap(element.bitmap, element.left, element.top-yMove,paint);
						canvas.restore();
						canvas.save();
						try{
							canvas.clipPath(secondPath);
						}catch(Exception e){
							// 忽略裁剪失败
						}
						canvas.drawBitmap(element.bitmap,  element.left,element.top+yMove,paint);
						canvas.restore();
					}break;
					}
				}else{
					canvas.drawBitmap(element.bitmap, element.left, element.top,paint);
				}
			}
		}
	}

	@Override
	public boolean update() {
		switch (switchType) {
		case SWITCH_TYPE_BLINDS:{
			clipMoveHeight -= clipVOff;
			if(clipMoveHeight<=0){
				clipMoveHeight=0;
				return updateOver();
			}
		}break;
		case SWITCH_TYPE_MOUTH:{
			clipMoveHeight -= clipVOff;
			clipMoveWidth -= clipHOff;
			// Both sizes shrink together, and the first to reach zero ends the transition with
			// both forced to 0 so the last frame draws no mask.
			if(clipMoveHeight<=0 || clipMoveWidth <= 0){
				clipMoveHeight=0;
				clipMoveWidth = 0;
				return updateOver();
			}
		}break;
		case SWITCH_TYPE_HOR:{
			xMove -= xMoveSpeed;
			if(xMove<=0){
				xMove=0;
				return updateOver();
			}
		}break;
		case SWITCH_TYPE_VAR:{
			yMove -= yMoveSpeed;
			if(yMove<=0){
				yMove=0;
				return updateOver();
			}
		}break;
		}
		// false means the transition still needs more update calls.
		return false;
	}
}
