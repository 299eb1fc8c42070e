/*
 * Adapter that backs a grid or list of five fixed book-city sections, each a string resource shown
 * beside a drawable icon. The constructor copies two parallel resource arrays into lists. getView
 * then reads from those lists by position and recycles each row's views through a tag-held holder.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;

public class BookCityBlockAdapter extends BaseAdapter {

	private ArrayList<Integer> blockNameList = null;
	private ArrayList<Integer> blockIconList = null;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Label resource ids; entry i pairs with blockIcos[i], so both arrays must keep the same order
	 * and length.
	 */
	private int[] blocksName = new int [] {R.string.tab_item_free_reader,R.string.tab_item_free_public,R.string.tab_item_free_magazine,R.string.tab_item_free_cartoon,R.string.tab_item_free_audios};
	
	private int[] blockIcos = new int[]{R.drawable.icon_yuanchuang,R.drawable.icon_chuban,R.drawable.icon_zazhi,R.drawable.icon_manhua,R.drawable.icon_tingshu};
	
	public BookCityBlockAdapter(Context context) {
		blockNameList = new ArrayList<Integer>();
		blockIconList = new ArrayList<Integer>();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
			// The loop runs over blocksName.length and indexes blockIcos with the same i, so a
			// shorter icon array would throw here.
			for(int i=0;i<blocksName.length;i++)
			{
			    blockNameList.add(blocksName[i]);
			    blockIconList.add(blockIcos[i]);
			}

	}

	@Override
	public int getCount() {
		return blockNameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id, not the resolved text; callers map it to a section by
		// this int or by position.
		return blockNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated only when no recycled view is supplied; its child lookups are
		// cached once in the holder so later binds skip findViewById.
		if (convertView == null) {
			convertView = newView();
			viewHolder = new ViewHolder();
			viewHolder.blockIconIV = (ImageView) convertView.findViewById(R.id.block_icon_iv);
			viewHolder.blockNameTV = (TextView) convertView.findViewById(R.id.block_name);
			viewHolder.dividedIconRight = convertView.findViewById(R.id.block_divided_right);
			viewHolder.dividedIconLeft = convertView.findViewById(R.id.block_divided_left);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The last position hides both dividers so no separator trails the final block; every
		// other position hides only the left one.
		if (position == blockNameList.size() - 1) {
			viewHolder.dividedIconLeft.setVisibility(View.INVISIBLE);
			viewHolder.dividedIconRight.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.dividedIconLeft.setVisibility(View.INVISIBLE);
		}
		
		// The name is resolved from its resource id on each bind, so the text follows the
		// context's current locale.
		String blockName = mContext.getString(blockNameList.get(position));
		int blocksIco = blockIconList.get(position);
		viewHolder.blockIconIV.setBackgroundResource(blocksIco);
		viewHolder.blockNameTV.setText(blockName);
		return convertView;
	}

	
	private View newView() {
		// Inflating with a null parent means the root's layout_* attributes in the item layout are
		// not applied.
		View convertView = mInflater.inflate(R.layout.book_city_block_item, null);
		return convertView;
	}

	/**
	 * Holds the four child views found once per inflated row and stored as the row's tag.
	 */
	private class ViewHolder {
		private ImageView blockIconIV;
		private TextView blockNameTV;
		private View dividedIconRight;
		private View dividedIconLeft;
	}
}
