/*
 * Base for the transitions that replace one sequence of images with another. It keeps both image
 * lists, their sizes read once at construction, the container size, a paint and the index of the
 * new image being shown. Subclasses supply init, update, initImgBounds and draw. When updateOver
 * is called, it either moves to the next new image, resizing it through initImgBounds, or reports
 * that the whole effect is finished.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

public abstract class Effect
{
	protected int splitNums = 8;

	/**
	 * 特效容器
	 */
	public View view;
	/**
	 * 原有seq的img队列
	 */
	public ArrayList<SmilImgElement> oldImgs;
	/**
	 * 将要演示的seq中的img队列
	 */
	public ArrayList<SmilImgElement> newImgs;
	/**
	 * 特效容器宽度
	 */
	public int layoutWidth;
	/**
	 * 特效容器高度
	 */
	public int layoutHeight;
	/**
	 * 原有img的数量
	 */
	public int oldImgSize;
	/**
	 * 将要演示的img的数量
	 */
	public int newImgSize;
	/**
	 * 当前要播放的img索引数
	 */
	protected int currentImgIndex;
	public boolean isPageIn;
	/**
	 * 图片宽度
	 */
	public int picWidth;
	/**
	 * 图片高度
	 */
	public int picHeight;
	/**
	 * 矩形宽度
	 */
	public int rWidth;
	/**
	 * 矩形高度
	 */
	public int rHeight;
	public int left;
	public int top;
	/**
	 * 画笔工具
	 */
	public Paint paint = new Paint();
	/**
	 * 当前高
	 */
	protected int currentHeight;
	/**
	 * 当前容器的高度一半
	 */
	protected int currentHeightHalf;
	/**
	 * 当前容器宽度
	 */
	protected int currentWidth;
	/**
	 * 当前容器的宽度一半
	 */
	protected int currentWidthHalf;
	private int x = 50;
	private int y = 100;
	/**
	 * 飞入方式
	 */
	public int flyType;
	public boolean isClearLastSeqData;
	
	public Effect(ArrayList<SmilImgElement> oldImgs, ArrayList<SmilImgElement> newImgs, View view, int layoutWidth, int layoutHeight)
	{
		this.oldImgs = oldImgs;
		this.newImgs = newImgs;
		this.view = view;
		isClearLastSeqData = false;
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		if (oldImgs != null)
		{
			oldImgSize = oldImgs.size();
		}
		if (newImgs != null)
		{
			newImgSize = newImgs.size();
		}
		currentImgIndex = 0;
	}

	/**
	 * 初始化
	 */
	public abstract void init();

	/**
	 * 时钟更新,在更新期间，子类特效必须实时刷新界面。
	 * @return 是否已播放完毕，true为完毕。
	 */
	public abstract boolean update();

	/**
	 * 特效已播放完毕后，设置初始化图片大小，只需初始化未特效之前图片的大小
	 */
	protected abstract void initImgBounds();

	/**
	 * 绘制，也可以在onDraw()中调用。<br>
	 * 一切效果初始化均放入init()，并在update()中更新参数。
	 */
	public abstract void draw(Canvas c);

	/**
	 * Example with newImgSize 3: index 0 advances to 1 and returns false, and index 2 returns
	 * true. With no new images (size 0), 0 >= -1 holds, so it finishes at once. Every call also
	 * sets isClearLastSeqData.
	 */
	protected boolean updateOver()
	{
		isClearLastSeqData = true;
		if (currentImgIndex >= newImgSize - 1)
		{
			return true;
		}else
		{
			nextImg(currentImgIndex + 1);
			return false;
		}
	}

	/**
	 * 切换单张图片,并调用initImgBounds初始化图片大小
	 * 
	 */
	protected void nextImg(int imgIndex)
	{
		if (newImgs != null)
		{
			// A null list or an out-of-range index leaves the current index unchanged and skips
			// initImgBounds.
			if (imgIndex < newImgSize && imgIndex >=0)
			{
				currentImgIndex = imgIndex;
				initImgBounds();
			}
		}
	}

	public void onDraw(Canvas c)
	{
		// Any exception from draw is swallowed, so a failing frame is just not drawn and the
		// caller is never told.
		try
		{
			draw(c);
		} catch (Exception e)
		{
			// 忽略绘制异常
		}
	}

	public void dispose()
	{

		// After dispose, view and paint are null, so the effect must not be drawn or updated
		// again.
		view = null;
		paint = null;
	}
}
