/*
 * Binds ProductInfo items to rows inflated from book_info_item. getView builds the holder once per
 * inflated row and applies the author and announcer visibility flags there. On each call it sets
 * the title, shows the new tip based on the item's update time, and fills in the brief, the author
 * and, for audio adapters, the announcer. It then asks the package's own ImageLoader to fill the
 * cover.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.util.AuthorNameUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.DensityUtil;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class CatalogProductAdapter extends BaseAdapter {

    private Context mContext;
    private boolean isAudioContent;
    /**
     * Cleared only by the boolean constructor. Rows then hide the author line, and the description
     * wraps to two lines.
     */
    private boolean needAuthor = true;
    private boolean isShowFree = true;
    private LayoutInflater inflater;
    private ArrayList<ProductInfo> books;

    public boolean isAudioContent() {
        return isAudioContent;
    }

    /**
     * 设置是否是有声书，true：是，false：否
     * */
    public void setAudioContent(boolean isAudioContent) {
        this.isAudioContent = isAudioContent;
    }

    public CatalogProductAdapter(Context context, ArrayList<ProductInfo> list) {
        this.mContext = context;
        this.books = list;
        inflater = LayoutInflater.from(context);
    }

    public CatalogProductAdapter(Context context, ArrayList<ProductInfo> list, boolean needAuthor) {
        this(context, list);
        this.needAuthor = needAuthor;
    }

    public void setIsShowFree(boolean isShowFree) {
        this.isShowFree = isShowFree;
    }

    static class MViewHolder {

        TextView bookNameTV, desTV, authorNameTV, announcerTV;

        ImageView freeIV, bookCoverImg, recommendTipIV, copyrightMarkIV, isNewIV;
    }

    @Override
    public int getCount() {
        if (books != null) {
            return books.size();
        } else {
            return 0;
        }
    }

    @Override
    public ProductInfo getItem(int position) {
        // Positions at or past the end give null instead of throwing. A null list gives null for
        // every position.
        if (books != null && position < getCount()) {
            return books.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = convertView;
        MViewHolder holder;
        // The visibility choices made here apply once per inflated row, and a recycled row keeps
        // them.
        if (convertView1 == null) {

            convertView1 = newView();
            holder = new MViewHolder();
            //listView子项类
            holder.bookNameTV = (TextView) convertView1.findViewById(R.id.book_name);// 名称
            holder.announcerTV = (TextView) convertView1.findViewById(R.id.book_announcer);// 播音员
            holder.authorNameTV = (TextView) convertView1.findViewById(R.id.book_author);// 作者
            holder.desTV = (TextView) convertView1.findViewById(R.id.book_des);// 简介
            holder.bookCoverImg = (ImageView) convertView1.findViewById(R.id.book_logo); // 作品Logo
            holder.recommendTipIV = (ImageView) convertView1.findViewById(R.id.recommend_tip_iv); // 推荐角标
            holder.copyrightMarkIV = (ImageView) convertView1.findViewById(R.id.copyright_makr_iv); // 版权角标
            holder.freeIV = (ImageView) convertView1.findViewById(R.id.is_free_iv); // 是否免费
            holder.isNewIV = (ImageView) convertView1.findViewById(R.id.new_tip);

            if (!needAuthor) {
                holder.authorNameTV.setVisibility(View.GONE);
                holder.desTV.setSingleLine(false);
                holder.desTV.setMaxLines(2);
            }
            if (isAudioContent) {
                holder.announcerTV.setVisibility(View.VISIBLE);
            } else {
                holder.announcerTV.setVisibility(View.GONE);
            }

            convertView1.setTag(holder);
        } else {
            holder = (MViewHolder) convertView1.getTag();
        }

        ProductInfo info = books.get(position);

        holder.bookNameTV.setText(info.getTitle());
        // There is no view-type switch, so every row checks the update time for the new tip. The
        // title cap is the screen width minus what DensityUtil.dip2px(mContext, 120) returns, for
        // example 1080 - 360 = 720 px.
        if (CommonUtil.isUpdateOutOfDay(info.getUpdateTime())) {
            holder.isNewIV.setVisibility(View.VISIBLE);
            holder.bookNameTV.setMaxWidth(CommonUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 120));
        } else {
            holder.isNewIV.setVisibility(View.GONE);
        }

        //昵称
        if (!TextUtils.isEmpty(info.getAnnouncer())) {
            // The formatted names are stored back into the item through its setters, so the list's
            // own data is rewritten on each bind.
            info.setAnnouncer(AuthorNameUtil.getName(info.getAnnouncer()));
        }
        if (!TextUtils.isEmpty(info.getAuthor())) {
            info.setAuthor(AuthorNameUtil.getName(info.getAuthor()));
        }

        //简介
        holder.desTV.setVisibility(View.VISIBLE);
        // The brief always goes through book_content_description, even when it is empty, and this
        // line is shown on every bind.
        holder.desTV.setText(mContext.getString(R.string.book_content_description, info.getBrief()));
        //作者名称
        holder.authorNameTV.setText(mContext.getString(R.string.book_item_author, info.getAuthor()));

        //播音员
        if (isAudioContent) {
            // Only audio adapters set announcer text. In other adapters the line stays hidden from
            // row creation.
            holder.announcerTV.setText(mContext.getString(R.string.book_item_announcer, info.getAnnouncer()));
        }
        //封面
        ImageLoader imgLoader = new ImageLoader(mContext);
        // A new loader is created on every bind. It is given the cover URL, a fixed string, the
        // cover view, the row itself and book_default.
        imgLoader.setImageViewBitmap(info.getCover(), "33360", holder.bookCoverImg, convertView1, R.drawable.book_default);
        if (isAudioContent) {
            // An empty listener still makes the cover clickable, so taps on the cover are consumed
            // there instead of reaching the list's item click.
            holder.bookCoverImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击封面暂无操作
                }
            });
        }

        return convertView1;
    }

    private View newView() {
        return inflater.inflate(R.layout.book_info_item, null);
    }

}
