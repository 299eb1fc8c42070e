/*
 * An ImageView that swaps its background between a play and a pause drawable. switch_State flips
 * Play_State, then shows the pause drawable when the flag becomes true and the play drawable when
 * it becomes false.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;

public class LockImage extends ImageView {
	private int Play_bg=R.drawable.lock_screen_play;
	private int Pause_bg=R.drawable.lock_screen_pause;
	/**
	 * Starts true whichever constructor runs, so the first switch_State shows the play drawable;
	 * the set methods never change this flag.
	 */
	private boolean Play_State=true;

	public LockImage(Context context) {
		super(context);
	}

	public LockImage(Context context, AttributeSet attrs) {
		super(context,attrs);
		setPause_State();
	}

	public LockImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPlay_State();
	}
	public void switch_State(){
		Play_State=!Play_State;
		if(Play_State)
		{setPause_State();}
		else{
			setPlay_State();
		}
	}
	public void setPlay_State(){
		setBackgroundResource(Play_bg);
	}
	public void setPause_State(){
		setBackgroundResource(Pause_bg);
	}

}
