/*
 * Shows the new images without any transition while vibrating the device for 1000 ms when the
 * effect is created. initImgBounds stamps the start time, draw paints new images 0 through
 * currentImgIndex, and update reports completion once a second has passed since that stamp.
 */
package com.quavivex.android.sfreader.magazine2;

import android.app.Service;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.View;

import java.util.ArrayList;

public class VibrateEffect extends Effect{
	
	//当前img开始动画时间
	private long lastTime;
	
	public VibrateEffect(ArrayList<SmilImgElement> oldImgs,
			ArrayList<SmilImgElement> newImgs,
			View view,
			int layoutWidth,
			int layoutHeight){
		super(oldImgs,newImgs,view,layoutWidth,layoutHeight);
		init();
	}
	
	@Override
	public void init() {
		Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
		nextImg(0);
	}
	
	@Override
	protected void initImgBounds(){
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void draw(Canvas canvas) {
		//这里只绘制新图片
		if(newImgs!=null){
			// Earlier new images are repainted each frame so they stay on screen under the current
			// one.
			for(int k=0;k<=currentImgIndex;k++){
				SmilImgElement element = newImgs.get(k);
				canvas.drawBitmap(element.bitmap, element.left, element.top,paint);
			}
		}
	}

	@Override
	public boolean update() {
		long currentTime = System.currentTimeMillis();
		return currentTime-lastTime>=1000;
	}

}
