/*
 * Sends every item tap through toggle instead of the AbsListView click path, and lets a listener
 * veto or observe each change. The checked state lives in the grid's own choice state, read with
 * isItemChecked and written with setItemChecked, so the grid needs a choice mode for a change to
 * stick.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items toggle checked on click (single choice: checking one unchecks the other).
 * Before a change the listener is asked: {@link OnItemCheckedStateChangeListener
 * #onPreItemCheckedStateChange} returning true takes the click as handled and keeps the state;
 * otherwise the change is made and reported.
 */
public class CheckedGridView extends GridView {

	public interface OnItemCheckedStateChangeListener {
		/** The item is about to become checked (or unchecked); true keeps its state as it is. */
		boolean onPreItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked);

		void onItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked);
	}

	private OnItemCheckedStateChangeListener mListener;

	public CheckedGridView(Context context) {
		super(context);
	}

	public CheckedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A tap goes through toggle alone: the list's own choice handling would flip the item first. */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		toggle(position);
		// Returns true without calling super, so an OnItemClickListener set on the grid is never
		// called.
		return true;
	}

	public void setOnItemCheckedStateChangeListener(OnItemCheckedStateChangeListener listener) {
		mListener = listener;
	}

	/** Asks the listener, then flips the item's checked state unless it handled the click. */
	void toggle(int position) {
		boolean wasChecked = isItemChecked(position);
		boolean checked = !wasChecked;
		// For example, tapping an unchecked item asks with checked true; if the listener returns
		// true, the item is set unchecked again and no change is reported.
		if (mListener != null && mListener.onPreItemCheckedStateChange(this, position, checked)) {
			// handled: the view keeps the state it had before the click
			setItemChecked(position, wasChecked);
			return;
		}
		// In single choice mode the list itself clears the other checked item here; only this
		// position is reported below.
		setItemChecked(position, checked);
		if (mListener != null) {
			mListener.onItemCheckedStateChange(this, position, checked);
		}
	}
}
