/*
 * Declares an adapter whose constructor keeps neither its context nor its audio list, and whose
 * visibility check returns false.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;

import com.quavivex.android.sfreader.entity.Audio;

import java.util.ArrayList;

public class SingleTextViewAdapter {

	public SingleTextViewAdapter(Context mContext,
			ArrayList<Audio> audios) {
	}

	/**
	 * 时间条目是否可见
	 */
	protected boolean isTimeTextViewVisible() {
				
		return false;
	}

	
}
