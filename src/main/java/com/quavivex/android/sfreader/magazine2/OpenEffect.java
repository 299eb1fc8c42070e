/*
 * Reveals each new image of a sequence over the old ones by clipping the canvas to a region that
 * grows on every update, in one of thirteen shapes chosen by openType. initImgBounds sets the
 * starting geometry for the image at currentImgIndex. update advances that geometry by one step
 * and returns updateOver() once the image is fully open. draw paints the old images and the
 * earlier new images unclipped, then the current image through a clip built from the same fields.
 * Only update changes these fields, and draw only reads them.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import java.util.ArrayList;

/**
 * 打开/收缩效果
 * @ClassName: OpenEffect
 */
public class OpenEffect extends Effect {

	/**
	 * 从左到右开
	 */
	public static final byte OPEN_TYPE_LEFT = 1;
	/**
	 * 从右到左开
	 */
	public static final byte OPEN_TYPE_RIGHT = 2;
	/**
	 * 从上到下开
	 */
	public static final byte OPEN_TYPE_TOP = 3;
	/**
	 * 从下到上开
	 */
	public static final byte OPEN_TYPE_BOTTOM = 4;
	/**
	 * 中间向左右开
	 */
	public static final byte OPEN_TYPE_MIDDLE_TO_LR = 5;
	/**
	 * 左右向中间开
	 */
	public static final byte OPEN_TYPE_LR_TO_MIDDLE = 6;
	/**
	 * 中间向上下开
	 */
	public static final byte OPEN_TYPE_MIDDLE_TO_TB = 7;
	/**
	 * 上下向中间开
	 */
	public static final byte OPEN_TYPE_TB_TO_MIDDLE = 8;
	/**
	 * 矩形打开
	 */
	public static final byte OPEN_TYPE_RECT = 9;
	/**
	 * 圆形打开
	 */
	public static final byte OPEN_TYPE_CIRCLE = 10;
	/**
	 * 顺时针打开
	 */
	public static final byte OPEN_TYPE_CLOCKWISE = 11;
	/**
	 * 逆时针打开
	 */
	public static final byte OPEN_TYPE_ANTI_CLOCKWISE = 12;
	/**
	 * 蛇形（从左到右）打开
	 */
	public static final byte OPEN_TYPE_SNAKE = 13;
	
	/**
	 * 打开方式
	 */
	private byte openType = OPEN_TYPE_LEFT;
	/**
	 * 每次打开大小
	 */
	private int offWidth;
	/**
	 * 左边界偏移
	 */
	private int offLeft;
	/**
	 * 右边界偏移
	 */
	private int offRight;
	/**
	 * 下边界偏移
	 */
	private int offBottom;
	/**
	 * 上边界偏移
	 */
	private int offTop;
	/**
	 * 每次打开大小
	 */
	private int offHeight;
	/**
	 * 裁剪路径
	 */
	private Path path;
	/**
	 * 圆形半径
	 */
	private float radius;
	/**
	 * 圆形半径最大值
	 */
	private float radiusLen;
	/**
	 * 每次半径递增值
	 */
	private float radiusOff;
	
	/**
	 * 蛇形绘制每行的高度
	 */
	private int yMoveOff;
	/**
	 * 蛇形当前行已打开的宽度
	 */
	private int xWidth;
	/**
	 * 蛇形当前行的方向，1为从左到右
	 */
	private int moveDiration;
	/**
	 * 蛇形当前行号
	 */
	private int yNum;
	/**
	 * 蛇形总行数
	 */
	private int ySplitNum;
	
	/**
	 * 蛇形每次水平递增宽度
	 */
	private int xMoveOff;
	
	/**
	 * 每次偏移角度
	 */
	private float angleOff;
	
	/**
	 * 起始角度
	 */
	private float angleStart;
	
	/**
	 * 结束角度
	 */
	private float angleEnd;
	
	/**
	 * 扇形所在的外接矩形
	 */
	private RectF oval;
	
	/**
	 * init must run after openType is stored, because init reads openType to decide whether a Path
	 * is needed.
	 */
	public OpenEffect(ArrayList<SmilImgElement> oldImgs,
			ArrayList<SmilImgElement> newImgs, View view, int layoutWidth,
			int layoutHeight, byte openType) {
		super(oldImgs, newImgs, view, layoutWidth, layoutHeight);
		this.openType = openType;
		init();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		if(oldImgs!=null){
			// When the base flag isClearLastSeqData is set, the previous sequence's images are not
			// painted, so only new images appear.
			if (!this.isClearLastSeqData) {
				for (SmilImgElement imgElement : oldImgs) {
					if (imgElement.bitmap!=null&&!imgElement.bitmap.isRecycled()) {
						canvas.drawBitmap(imgElement.bitmap, imgElement.left, imgElement.top, paint);
					}
				}
			}
		}
		canvas.restore();
		if(newImgs!=null){
			// Images before currentImgIndex are drawn whole and only the one at currentImgIndex is
			// clipped, so a sequence builds up one image at a time.
			for (int i=0;i<=currentImgIndex;i++) {
				SmilImgElement imgElement = newImgs.get(i);
				if (i==currentImgIndex) {
					canvas.save();
					// The two edge-to-middle types clip with Region.Op.DIFFERENCE, which cuts the
					// rectangle between the offsets away. The edges therefore show first, and the
					// hole shrinks as update grows the offsets.
					if (openType==OPEN_TYPE_LR_TO_MIDDLE
							||openType==OPEN_TYPE_TB_TO_MIDDLE) {
						int off = imgElement.top+offTop;
						if(off>offBottom){
							off = offBottom;
						}
						canvas.clipRect(imgElement.left+offLeft, off, imgElement.width-offRight, imgElement.height-offBottom, Region.Op.DIFFERENCE);
					} else if (openType==OPEN_TYPE_CIRCLE) {
						// The circle is centred on the image, and its radius grows by radiusOff
						// per update until it reaches radiusLen, which is past the corners.
						path.reset();
						path.addCircle(imgElement.left+currentWidthHalf, imgElement.top+currentHeightHalf, radius, Path.Direction.CW);
						try {
							canvas.clipPath(path);
						} catch (Exception e) {
						}
					} else if (openType==OPEN_TYPE_CLOCKWISE) {
						// Once angleEnd reaches 360, no clip is set and the image is drawn whole.
						// Otherwise addArc sweeps angleEnd degrees from angleStart, and
						// setLastPoint moves the arc's last point to the image centre, so the clip
						// approximates a pie slice.
						if (angleEnd < 360) {
							path.reset();
							path.addArc(oval, angleStart, angleEnd);
							path.setLastPoint(imgElement.left+currentWidthHalf, imgElement.top+currentHeightHalf);
							try {
								canvas.clipPath(path);
							} catch (Exception e) {
							}
						}
					} else if (openType==OPEN_TYPE_ANTI_CLOCKWISE) {
						// Mirrors the clockwise case with a negative sweep; clipping stops once
						// the sweep reaches -360.
						if (angleEnd > -360) {
							path.reset();
							path.addArc(oval, angleStart, angleEnd);
							path.setLastPoint(imgElement.left+currentWidthHalf, imgElement.top+currentHeightHalf);
							try {
								canvas.clipPath(path);
							} catch (Exception e) {
							}
						}
					} else if (openType==OPEN_TYPE_SNAKE) {
						path.reset();
						int height;
						
						// Rows before the last start at yNum*yMoveOff. On the last row, update has
						// already replaced yMoveOff with the remaining height, so that row starts
						// at currentHeight-yMoveOff. For example, height 100 and splitNums 3 give
						// rows at 0 and 33, then a last row of 34 starting at 66.
						if (yNum<ySplitNum-1) {
							height = yNum*yMoveOff;
						} else {
							height = currentHeight-yMoveOff;
						}
						
						// The clip is the union of two rectangles: every finished row, plus the
						// part of the current row opened so far.
						path.addRect(imgElement.left, imgElement.top, imgElement.left+currentWidth, imgElement.top+height, Path.Direction.CW);
						// When moveDiration is 1 the row grows from the left edge, otherwise from
						// the right edge, which gives the alternating snake pattern.
						if (moveDiration==1) {
							path.addRect(imgElement.left, imgElement.top+height, imgElement.left+xWidth, imgElement.top+height+yMoveOff, Path.Direction.CW);
						} else {
							path.addRect(imgElement.left+currentWidth-xWidth, imgElement.top+height, imgElement.left+currentWidth-xWidth+xWidth, imgElement.top+height+yMoveOff, Path.Direction.CW);
						}
						
						try {
							canvas.clipPath(path);
						} catch (Exception e) {
						}
					} else {
						// All remaining types use a plain rectangle, inset by the four offsets
						// inside the image's width and height.
						canvas.clipRect(imgElement.left+offLeft, imgElement.top+offTop, imgElement.left+currentWidth-offRight, imgElement.top+currentHeight-offBottom);
					}
					if (imgElement.bitmap!=null&&!imgElement.bitmap.isRecycled()) {
						canvas.drawBitmap(imgElement.bitmap, imgElement.left, imgElement.top, paint);
					}
					canvas.restore();
				} else {
					if (imgElement.bitmap!=null&&!imgElement.bitmap.isRecycled()) {
						canvas.drawBitmap(imgElement.bitmap, imgElement.left, imgElement.top, paint);
					}
				}
			}
		}
	}

	@Override
	public void init() {
		// Only the shape-based types need a Path. The rectangle types use clipRect and leave path
		// null, and draw never reads path for them.
		if (openType==OPEN_TYPE_CIRCLE
				||this.openType==OPEN_TYPE_CLOCKWISE
				||openType==OPEN_TYPE_ANTI_CLOCKWISE
				||openType==OPEN_TYPE_SNAKE) {
			path = new Path();
		}
		nextImg(0);
	}

	@Override
	protected void initImgBounds() {
		final SmilImgElement currentImgElementTmp = this.newImgs.get(currentImgIndex);
		currentWidth = currentImgElementTmp.width;
		// A zero width or height from the region falls back to the bitmap's size, so the bitmap
		// must be non-null in that case.
		if(currentWidth==0){
			currentWidth = currentImgElementTmp.bitmap.getWidth();
		}
		currentHeight = currentImgElementTmp.height;
		if(currentHeight==0){
			currentHeight = currentImgElementTmp.bitmap.getHeight();
		}
		this.currentWidthHalf = (currentWidth>>1);
		this.currentHeightHalf = (currentHeight>>1);
		offLeft = 0;
		offRight = 0;
		offTop = 0;
		offBottom = 0;
		// Each case sets up the first frame so that one step of the image is visible and the
		// offsets cover the rest. For example, LEFT with width 300 and splitNums 10 gives offWidth
		// 30 and offRight 270, so 30px show; update subtracts 30 each time and finishes after 9
		// steps.
		switch (this.openType) {
		case OPEN_TYPE_BOTTOM://从下到上开
			offHeight = currentHeight/splitNums;
			offTop = currentHeight-offHeight;
			break;
		case OPEN_TYPE_LEFT://从左到右开
			offWidth = currentWidth/splitNums;
			offRight = currentWidth-offWidth;
			break;
		case OPEN_TYPE_RIGHT://从右到左开
			offWidth = currentWidth/splitNums;
			offLeft = currentWidth-offWidth;
			break;
		case OPEN_TYPE_TOP://从上到下开
			offHeight = currentHeight/splitNums;
			offBottom = currentHeight-offHeight;
			break;
		case OPEN_TYPE_LR_TO_MIDDLE://左右向中间开
			// Edge-to-middle types start with each offset at half a step, so only thin bands at
			// the two edges are uncovered.
			offWidth = currentWidth/(splitNums<<1);
			offRight = offWidth >>1;
			offLeft = offRight;
			break;
		case OPEN_TYPE_MIDDLE_TO_LR://中间向左右开
			offWidth = currentWidth/(splitNums<<1);
			// For example, width 300 and splitNums 10 give offWidth 15 and offLeft = offRight =
			// 142, which leaves a 16px strip at the centre.
			offRight = (currentWidth-offWidth)>>1;
			offLeft = offRight;
			break;
		case OPEN_TYPE_MIDDLE_TO_TB://中间向上下开
			offHeight = currentHeight/(splitNums<<1);
			offTop = (currentHeight-offHeight)>>1;
			offBottom = offTop;
			break;
		case OPEN_TYPE_TB_TO_MIDDLE://上下向中间开
			offHeight = currentHeight/(splitNums<<1);
			offBottom = offHeight>>1;
			offTop = offBottom;
			break;
		case OPEN_TYPE_RECT://矩形打开
			offHeight = currentHeight/(splitNums<<1);
			offTop = (currentHeight-offHeight)>>1;
			offBottom = offTop;
			offWidth = currentWidth/(splitNums<<1);
			offRight = (currentWidth-offWidth)>>1;
			offLeft = offRight;
			break;
		case OPEN_TYPE_CIRCLE:
			// radiusLen is the half-diagonal plus 2, so the full circle reaches past the corners.
			// For example, halves of 200 and 150 give 252, and splitNums 10 gives a radiusOff of
			// 25.2.
			radiusLen = (float)Math.sqrt(Math.pow(currentHeightHalf, 2)+Math.pow(currentWidthHalf, 2))+2;
			radiusOff = radiusLen/splitNums;
			radius = radiusOff;
			break;
		case OPEN_TYPE_CLOCKWISE://顺时针打开
		case OPEN_TYPE_ANTI_CLOCKWISE://逆时针打开
			radiusLen = (float)Math.sqrt(Math.pow(currentHeightHalf, 2)+Math.pow(currentWidthHalf, 2))+2;
			// oval is the square bounding that circle, centred on the image in canvas coordinates,
			// so the arc also reaches the corners.
			oval = new RectF(
					currentWidthHalf+currentImgElementTmp.left-radiusLen, 
					currentHeightHalf+currentImgElementTmp.top-radiusLen, 
					currentWidthHalf+currentImgElementTmp.left+radiusLen, 
					currentHeightHalf+currentImgElementTmp.top+radiusLen);
			// This is integer division: splitNums 7 gives 51 degrees per step, and update clamps
			// the final step to 360.
			angleOff = 360/splitNums;
			angleEnd = angleStart = 0;
			break;
		case OPEN_TYPE_SNAKE:
			// The snake opens splitNums rows, and each row is crossed in steps of xMoveOff.
			yMoveOff = currentHeight/splitNums;
			xMoveOff = currentWidth/splitNums;
			ySplitNum = splitNums;
			yNum = 0;
			xWidth = 0;
			moveDiration = 1;
			break;
		default:
			break;
		}
		// A size smaller than splitNums gives a zero step; forcing it to 1 keeps update moving
		// toward its end condition.
		if(offWidth == 0) offWidth = 1;
		if(offHeight == 0) offHeight = 1;
		if(xMoveOff == 0) xMoveOff = 1;
	}

	@Override
	public boolean update() {
		// Each call advances one step. It returns false while the image is still opening, and the
		// result of updateOver once the image is fully open.
		switch (this.openType) {
		case OPEN_TYPE_BOTTOM://从下到上开
			offTop-=offHeight;
			if(offTop<=0){
				offTop = 0;
				return updateOver();
			}
			break;
		case OPEN_TYPE_LEFT://从左到右开
			offRight-=offWidth;
			if(offRight<=0){
				offRight = 0;
				return updateOver();
			}
			break;
		case OPEN_TYPE_RIGHT://从右到左开
			offLeft-=offWidth;
			if(offLeft<=0){
				offLeft = 0;
				return updateOver();
			}
			break;
		case OPEN_TYPE_TOP://从上到下开
			offBottom-=offHeight;
			if(offBottom<=0){
				offBottom = 0;
				return updateOver();
			}
			break;
		case OPEN_TYPE_LR_TO_MIDDLE://左右向中间开
			offLeft+=offWidth;
			offRight+=offWidth;
			// Both offsets are clamped to the half width, so the two sides meet exactly at the
			// centre.
			if(offLeft>=currentWidthHalf||offRight>=currentWidthHalf){
				offLeft = currentWidthHalf;
				offRight = currentWidthHalf;
				return updateOver();
			}
			break;
		case OPEN_TYPE_MIDDLE_TO_LR://中间向左右开
			offLeft-=offWidth;
			offRight-=offWidth;
			if(offLeft<=0||offRight<=0){
				offLeft = 0;
				offRight = 0;
				return updateOver();
			}
			break;
		case OPEN_TYPE_MIDDLE_TO_TB://中间向上下开
			offTop-=offHeight;
			offBottom-=offHeight;
			if(offTop<=0||offBottom<=0){
				offTop = 0;
				offBottom = 0;
				return updateOver();
			}
			break;
		case OPEN_TYPE_TB_TO_MIDDLE://上下向中间开
			offTop+=offHeight;
			offBottom+=offHeight;
			if(offTop>=currentHeightHalf||offBottom>=currentHeightHalf){
				offTop = currentHeightHalf;
				offBottom = currentHeightHalf;
				return updateOver();
			}
			break;
		case OPEN_TYPE_RECT://矩形打开
			offLeft-=offWidth;
			// Right and bottom mirror left and top. When either axis reaches zero, all four
			// offsets are cleared so the whole image shows.
			offRight = offLeft;
			offTop-=offHeight;
			offBottom = offTop;
			if(offLeft<=0||offRight<=0||offTop<=0||offBottom<=0){
				offLeft = 0;
				offRight = 0;
				offTop = 0;
				offBottom = 0;
				return updateOver();
			}
			break;
		case OPEN_TYPE_CIRCLE:
			radius+=radiusOff;
			if (radius>=radiusLen) {
				radius = radiusLen;
				return updateOver();
			}
			break;
		case OPEN_TYPE_CLOCKWISE:
			angleEnd += angleOff;
			if (angleEnd>=360) {
				angleEnd = 360;
				return updateOver();
			}
			break;
		case OPEN_TYPE_ANTI_CLOCKWISE:
			angleEnd -= angleOff;
			if (angleEnd<=-360) {
				angleEnd = -360;
				return updateOver();
			}
			break;
		case OPEN_TYPE_SNAKE:
			// 当前行走完后换到下一行并反向，最后一行取剩余高度
			xWidth += xMoveOff;
			// When a row is full and rows remain, the direction flips and the next row starts
			// empty; after the last row, the image is done.
			if (xWidth>=currentWidth) {
				if (yNum<ySplitNum-1) {
					moveDiration = -moveDiration;
					yNum++;
					xWidth = 0;
					
					// The last row takes whatever height the integer division left over, so the
					// rows add up exactly to currentHeight.
					if (yNum==ySplitNum-1) {
						yMoveOff = currentHeight-(ySplitNum-1)*yMoveOff;
					}
				} else {
					return updateOver();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
}
