/*
 * Feeds a list view with rows showing each entry's title, content text and icon, plus an optional
 * badge and a selected-row highlight. getView inflates fragment_item only when no view is handed
 * back for reuse, and caches its child views in a ViewHolder stored as the view's tag. The icon
 * loads through the shared ImageLoader, with a default drawable for loading, failure and empty
 * URLs. The hot-flag array and selected position are read on each getView, so changes show only
 * when rows are redrawn.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class fragmentHuodongAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SlideTextObject.TextEntry> mData;
    /**
     * -1 means no row is highlighted.
     */
    private int selectItem = -1;
    /**
     * Indexed by position; a missing array or a position past its end hides the badge.
     */
    private boolean[] mHots;

    public fragmentHuodongAdapter(Context context, List<SlideTextObject.TextEntry> data) {
        this.mInflater = LayoutInflater.from(context);
        mData = data;
        if (mData == null) {
            mData = new ArrayList<SlideTextObject.TextEntry>();
        }
    }

    /**
     * Null becomes an empty list so getCount never needs a null check; the list view updates only
     * after notifyDataSetChanged.
     */
    public void setData(List<SlideTextObject.TextEntry> data) {
        this.mData = data;
        if (mData == null) {
            mData = new ArrayList<SlideTextObject.TextEntry>();
        }
    }

    public void setHot(boolean[] flag) {
        this.mHots = flag;
    }

    /**
     * Counts the true entries; null gives 0, and {true, false, true} gives 2.
     */
    public int getHotCount() {
        if (this.mHots == null) {
            return 0;
        }
        int c = 0;
        for (boolean flag : this.mHots) {
            if (flag)
                c++;
        }
        return c;
    }

    @Override
    public int getCount() {
        return mData.size();// ListData的长度
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);// 返回ListData中的元素
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public long getItemId(int position) {
        return position;// 返回相对的position
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_img);// 获取控件对象
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.msg = (TextView) convertView.findViewById(R.id.item_msg);
            holder.shortLine = convertView.findViewById(R.id.item_line_short);
            holder.longLine = convertView.findViewById(R.id.item_line_long);
            holder.flagBtn = (ImageView) convertView.findViewById(R.id.flagitem);
            convertView.setTag(holder);// 设置tag
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the recycled row's title, text, image and badge as they were;
        // likewise, a null title or message keeps the previous text.
        if (mData.get(position) != null) {
            String title = mData.get(position).data.adTitle;
            String msg = mData.get(position).data.recContent;
            String imgUrl = mData.get(position).data.iconFile;
            if (title != null)
                holder.title.setText(title);// 设置
            if (msg != null)
                holder.msg.setText(msg);// 设置
            if (imgUrl != null) {
                // 图片缓存
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_huodong)
                        .showImageOnFail(R.drawable.default_huodong).showImageOnLoading(R.drawable.default_huodong).cacheInMemory(true)
                        .cacheOnDisk(true).resetViewBeforeLoading(true).build();
                // The options cache in memory and on disk and reset the view first, so a recycled
                // row shows the default drawable rather than the previous icon while loading.
                ImageLoader.getInstance().displayImage(imgUrl, holder.img, options);

            }
            if (mHots != null && position < mHots.length && mHots[position]) {
                holder.flagBtn.setVisibility(View.VISIBLE);
            } else
                holder.flagBtn.setVisibility(View.GONE);

        }

        // Only the last row gets the long divider; all others get the short one.
        if (position == mData.size() - 1) {
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
        } else {
            holder.longLine.setVisibility(View.GONE);
            holder.shortLine.setVisibility(View.VISIBLE);
        }

        // Both branches set a colour, so a recycled row never keeps a stale highlight.
        if (position == selectItem) {
            // 设置背景
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.fragment_discover_bg_color));
        } else {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.fragment_left_bg_color));
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView msg;
        public View shortLine, longLine;
        public ImageView flagBtn;
    }

}
