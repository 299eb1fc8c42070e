/*
 * Effect subclass whose every hook is empty: it draws nothing and sizes nothing, and update always
 * returns false, so a caller waiting on update would never see it finish.
 */
package com.quavivex.android.sfreader.magazine2;

import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

public class FloatEffect extends Effect{

	public FloatEffect(ArrayList<SmilImgElement> oldImgs, ArrayList<SmilImgElement> newImgs, View view, int layoutWidth, int layoutHeight) {
		super(oldImgs, newImgs, view, layoutWidth, layoutHeight);
	}

	@Override
	public void draw(Canvas c) {

	}

	@Override
	protected void initImgBounds() {

	}

	@Override
	public void init() {

	}

	@Override
	public boolean update() {
		return false;
	}

}
