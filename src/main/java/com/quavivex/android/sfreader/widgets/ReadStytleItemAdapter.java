/*
 * Binds reading-style items to rows of an icon and a check mark. The chosen state lives in each
 * item's isSelected flag, which setSeleted rewrites and getView reads.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.model.ReadStyleItem;

import java.util.ArrayList;

/** The reading background choices as round swatches; the chosen one carries a mark. */
public class ReadStytleItemAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<ReadStyleItem> mItems;

	public ReadStytleItemAdapter(Context context, ArrayList<ReadStyleItem> items) {
		mContext = context;
		// A null list is replaced by an empty one, so the other methods need no null check.
		mItems = items != null ? items : new ArrayList<ReadStyleItem>();
	}

	/** Marks the item at position as the chosen one (and no other). */
	public void setSeleted(int position) {
		for (int i = 0; i < mItems.size(); i++) {
			// Every item is rewritten: with position 2 of 4 items only item 2 becomes true, and a
			// position out of range clears them all.
			mItems.get(i).isSelected = i == position;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ReadStyleItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.read_style_item, parent, false);
		ReadStyleItem item = getItem(position);
		((ImageView) view.findViewById(R.id.read_style_icon)).setImageResource(item.iconResId);
		// INVISIBLE rather than GONE keeps the mark's space, so rows keep the same size whether
		// chosen or not.
		view.findViewById(R.id.read_style_check).setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
