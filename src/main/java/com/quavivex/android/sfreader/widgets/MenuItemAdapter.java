/*
 * Feeds a list of menu items to an adapter view, one row per item, coloured for a day or night
 * theme. Each row layout holds an icon-and-name pair used together plus a separate icon and name
 * used alone, and the item's showType picks which are visible. A few known item ids get day or
 * night icons in place of the item's own icon. setNightMode only changes the flag, and rows pick
 * it up when getView next binds them.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.model.MenuItem;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;  
    private ArrayList<MenuItem> menuItems;
    /**
     * Read in getView for every row, so a change appears only in rows bound after it.
     */
    private boolean isNight = false;
    
    public MenuItemAdapter(Context context,ArrayList<MenuItem> items){
    	inflater = LayoutInflater.from(context);
    	this.menuItems = items;
    }
    public void setNightMode(boolean isNight) {
    	this.isNight=isNight;
    }
	@Override
	public int getCount() {
		// A null list counts as empty.
		if(null != menuItems)
			return menuItems.size();
		return 0;
	}

	@Override
	public MenuItem getItem(int position) {
		// Positions past the end give null instead of throwing; a negative position still reaches
		// the list.
		if(position < getCount())
			return menuItems.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled one is given; its child views are found once and
		// kept in the tag.
		if(view == null){
			view = newView();
			viewHolder = new ViewHolder();
			viewHolder.menu_item_ly = view.findViewById(R.id.menu_item_ly);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.menu_icon);
			viewHolder.textView = (TextView) view.findViewById(R.id.menu_name);
			viewHolder.only_menu_name = (TextView) view.findViewById(R.id.only_menu_name);
			viewHolder.only_menu_icon = (ImageView) view.findViewById(R.id.only_menu_icon);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// position must be below getCount, since getItem returns null otherwise.
		MenuItem menuItem = getItem(position);
		// Both icon views get the same resource, so a recycled row that changes showType needs no
		// reload.
		viewHolder.imageView.setImageResource(resetRes(isNight,menuItem.id,menuItem.iconResId));
		viewHolder.textView.setText(menuItem.name);
		viewHolder.only_menu_name.setText(menuItem.name);
		viewHolder.only_menu_icon.setImageResource(resetRes(isNight,menuItem.id,menuItem.iconResId));
		// Night rows use a dark grey background with white text; day rows use white with blue
		// text.
		if(isNight){
			viewHolder.menu_item_ly.setBackgroundColor(Color.rgb(46, 46, 46));
			viewHolder.textView.setTextColor(Color.WHITE);
			viewHolder.only_menu_name.setTextColor(Color.WHITE);
		}else{
			viewHolder.menu_item_ly.setBackgroundColor(Color.WHITE);
			viewHolder.textView.setTextColor(Color.rgb(0, 120, 255));
			viewHolder.only_menu_name.setTextColor(Color.rgb(0, 120, 255));
		}
		
		// A showType other than 100, 101 or 102 leaves the visibilities a recycled row already
		// had.
		switch(menuItem.showType){
		case 100: // 只显示图标
			viewHolder.only_menu_icon.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.textView.setVisibility(View.GONE);
			viewHolder.only_menu_name.setVisibility(View.GONE);
			break;
		case 101: // 只显示名称
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.textView.setVisibility(View.GONE);
			viewHolder.only_menu_icon.setVisibility(View.GONE);
			viewHolder.only_menu_name.setVisibility(View.VISIBLE);
			// Only the name-only case sets a size, and that size stays on the view when it is
			// reused for another type.
			viewHolder.only_menu_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			break;
		case 102: // 图标和名称都显示
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.only_menu_name.setVisibility(View.GONE);
			viewHolder.only_menu_icon.setVisibility(View.GONE);
			break;
		}
		return view;
	}
	
	/**
	 * Ids 2, 3, 4 and 12 get a fixed day or night drawable whatever icon the item carries; id 3 at
	 * night gives reader_menu_mulu_night, and id 5 returns defalutid unchanged.
	 */
	private int resetRes(boolean isNight,int itemId,int defalutid){
		switch (itemId) {
		case 2: // 亮度
			if(isNight) return R.drawable.reader_menu_brightness_night;
			else return  R.drawable.reader_menu_brightness_day;
		case 3: // 目录
			if(isNight) return R.drawable.reader_menu_mulu_night;
			else return  R.drawable.reader_menu_mulu_day;
		case 4: // 设置
			if(isNight) return R.drawable.reader_menu_config_night;
			else return  R.drawable.reader_menu_config_day;
		case 12: // 日夜间模式
			if(isNight) return R.drawable.reader_menu_daynight_night;
			else return R.drawable.reader_menu_daynight_day;
		
		}
		return defalutid;
	}

	private View newView() {
		return inflater.inflate(R.layout.menu_item, null);
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		public ImageView imageView;
		public TextView textView;
		public TextView only_menu_name;
		public ImageView only_menu_icon;
		public View menu_item_ly;
	}

}
