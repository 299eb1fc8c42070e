/*
 * Shows up to five tags of a content item as tappable colored labels, and opens a label page for a
 * tapped tag. onCreate builds the labels from the list given to the constructor, giving each label
 * its index in that list as its view id. The shared click listener reads that id back to find the
 * tag and to report its one-based position.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.DimensionsUtil;
import com.pelrotra.sfreader.analysis.BookInfoAnalysts;
import com.pelrotra.sfreader.http.GetTagsByContentId.TagsInfo;
import com.pelrotra.sfreader.ui.CommonLabelWebActivity;

import java.util.ArrayList;

public class TagsListView extends BasePanelView {
	private ViewGroup mTagsListLay;
	private Activity mContext;
	private static final int MAX_TAG_SIZE = 5;//最多显示5个
	private ArrayList<TagsInfo> mTagsInfos;
	private View mainView;

	
	public TagsListView(Activity context, ArrayList<TagsInfo> tagsInfos) {
		super(context);
		mContext = context;
		mTagsInfos = tagsInfos;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mainView = inflater.inflate(R.layout.tags_list_lay, this, true);
		mTagsListLay = (ViewGroup) mainView.findViewById(R.id.tags_list_lay);
	}
	
	@Override
	public void onCreate() {
		fillTagsLay();
	}
	
	private void fillTagsLay(){
		// Rebuilds from scratch on each call; a null list leaves the layout empty, and tags past
		// index 4 are skipped.
		mTagsListLay.removeAllViews();
		if(mTagsInfos!=null){
			for(int i = 0; i < mTagsInfos.size(); i++){
				if(i<MAX_TAG_SIZE){
					TagsInfo tagsInfo = mTagsInfos.get(i);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER);
					// The view id is the tag's index, which the click listener uses to look the
					// tag up.
					textView.setId(i);
					textView.setText(tagsInfo.tagName);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					textView.setOnClickListener(itemClickListener);
					// Labels alternate between two color and background styles, even positions
					// first.
					if(i%2!=0){
						textView.setTextColor(mContext.getResources().getColor(R.color.color_ffa9a9)); //文字颜色
						textView.setBackgroundResource(R.drawable.search_hotkey_voice_bg);
					}else{
						textView.setTextColor(mContext.getResources().getColor(R.color.color_79d8f4)); //文字颜色
						textView.setBackgroundResource(R.drawable.search_hotkey_word_bg);
					}
					textView.setOnClickListener(itemClickListener);
					// Padding is 13dp on the sides and 4dp top and bottom, converted to pixels.
					textView.setPadding(DimensionsUtil.DIPToPX(13), DimensionsUtil.DIPToPX(4), DimensionsUtil.DIPToPX(13), DimensionsUtil.DIPToPX(4));
					mTagsListLay.addView(textView);
				}
			}
		}
		
	}
	
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			TextView textView = (TextView)view;
			if(mTagsInfos!=null && textView.getId()<=mTagsInfos.size()){
				TagsInfo tagsInfo = mTagsInfos.get(textView.getId());
				if(tagsInfo!=null){
					// Analytics get the position counting from 1, so the first tag reports 1.
					BookInfoAnalysts.clickLabel(textView.getId()+1);
					CommonLabelWebActivity.openActivity(mContext,tagsInfo.tagId,tagsInfo.tagName);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
	}

}
