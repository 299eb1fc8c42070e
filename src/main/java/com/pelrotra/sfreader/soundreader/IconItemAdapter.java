/*
 * Builds one view per IconItemPO for the voice bar and keeps a single item selected, matched by
 * voicer name. getView paints each view by comparing the item's name with mSelectedName, and it
 * remembers the view that matches. The click handler moves the selected look from that remembered
 * view to the tapped one, records the new name and then notifies the listener. mSelectedName,
 * mSelectedView and mSelectedTextView are shared between getView and every click handler it
 * installs.
 */
package com.pelrotra.sfreader.soundreader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.util.List;

/**
 * The items of the voice bar, each inflated from the given layout (icon voice_item_icon, label
 * voice_item_text). The item whose name is the selected voicer is shown selected; a tap selects
 * the tapped item, shows the previous one normal again and tells the listener.
 */
public class IconItemAdapter extends BaseAdapter {

	private final Context mContext;
	private final int mLayoutResId;
	private final List<IconItemPO> mList;
	private final boolean mIsNight;
	/**
	 * Compared with IconItemPO.getName through TextUtils.equals, so a null value matches only an
	 * item whose name is also null.
	 */
	private String mSelectedName;
	/**
	 * The view last painted as selected; a click repaints it normal unless it is the tapped view
	 * itself.
	 */
	private View mSelectedView;
	private TextView mSelectedTextView;
	private IconChooseListener mListener;

	public IconItemAdapter(Context context, int layoutResId, List<IconItemPO> list, boolean isNight, String selectedName) {
		mContext = context;
		mLayoutResId = layoutResId;
		mList = list;
		mIsNight = isNight;
		mSelectedName = selectedName;
	}

	public void setListener(IconChooseListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is reached only for positions below this count.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public IconItemPO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view can carry the look of its previous position, so both branches below must
		// set the look every time.
		final View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
		ImageView icon = (ImageView) view.findViewById(R.id.voice_item_icon);
		final TextView text = (TextView) view.findViewById(R.id.voice_item_text);
		IconItemPO item = getItem(position);
		icon.setImageResource(item.getIconResId());
		text.setText(item.getTextResId());
		if (TextUtils.equals(item.getName(), mSelectedName)) {
			setSelectedLook(view, text);
			mSelectedView = view;
			mSelectedTextView = text;
		} else {
			setNormalLook(view, text);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the tapped item is already selected, the repaint to normal is skipped and
				// the item is painted selected again.
				if (mSelectedView != null && mSelectedView != view) {
					setNormalLook(mSelectedView, mSelectedTextView);
				}
				setSelectedLook(view, text);
				mSelectedView = view;
				mSelectedTextView = text;
				// Keeping the name makes later getView calls paint this item as selected.
				mSelectedName = getItem(position).getName();
				if (mListener != null) {
					mListener.chooseIcon(position, view, text);
				}
			}
		});
		return view;
	}

	private void setNormalLook(View view, TextView text) {
		// Night mode uses the dark background and gray text; the selected look is the same in both
		// modes.
		view.setBackgroundResource(mIsNight ? R.drawable.corner_button_black : R.drawable.corner_button_white);
		text.setTextColor(mContext.getResources().getColor(mIsNight ? R.color.black_mode_gray : R.color.common_text_black));
	}

	private void setSelectedLook(View view, TextView text) {
		view.setBackgroundResource(R.drawable.corner_button_selected);
		text.setTextColor(mContext.getResources().getColor(R.color.sound_voice_selected));
	}
}
