/*
 * Plugs ProductInfo rows into BaseContentSelecterAdapter by filling in its hooks: the title text
 * and the checkbox's checked state, visibility and enabled state. Each hook casts the row's tag to
 * ViewHolder, so any row view it is given must carry one.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavivex.android.sfreader.entity.ProductInfo;

import java.util.ArrayList;

public class SeriesProductInfoAdapter extends BaseContentSelecterAdapter<ProductInfo> {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	public SeriesProductInfoAdapter(Context context,ArrayList<ProductInfo> contents){
		super(context, contents);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	protected View newConvertView(int position, ViewGroup parent) {
		return null;
	}

	@Override
	protected void fillViewData(int position, View contentView, boolean isSelected) {
		ViewHolder holder = (ViewHolder)contentView.getTag();
		// Only the title is shown; the isSelected argument does not affect what this method
		// writes.
		ProductInfo playInfo = getItem(position);
		
		//显示标题
		holder.playTextView.setText(playInfo.getTitle());
	}
	
	@Override
	protected void setSelectItemCheck(View contentView, boolean isSelector) {
		ViewHolder holder = (ViewHolder)contentView.getTag();
		holder.checkBox.setChecked(isSelector);
	}

	@Override
	protected void setSelectItemCheckView(View contentView, boolean isShow) {
		ViewHolder holder = (ViewHolder)contentView.getTag();
		if(isShow){
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the checkbox from the layout entirely, so the title area widens while
			// selection mode is off.
			holder.checkBox.setVisibility(View.GONE);
		}
	}


	@Override
	protected void setSelectItemEnabled(View contentView, boolean isEnable) {
		ViewHolder holder = (ViewHolder)contentView.getTag();
		// The check is cleared on every call, enabling or disabling, so a row never keeps a mark
		// across this change.
		holder.checkBox.setEnabled(isEnable);
		holder.checkBox.setChecked(false);
	}
	
	/**
	 * The hooks here read only playTextView and checkBox; the other fields are never assigned in
	 * this file.
	 */
	private final class ViewHolder{
		public TextView playTextView;
		public TextView timeTextView;
		public CheckBox checkBox;
		public View contetnLay;
	}

}
