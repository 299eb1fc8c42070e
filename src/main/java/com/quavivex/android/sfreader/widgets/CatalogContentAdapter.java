/*
 * Binds a list of ContentInfo items to list rows inflated from book_info_item. getView builds a
 * row and its MViewHolder once, and applies the adapter-wide choices there: whether the author
 * shows, whether the announcer line shows, and how many description lines fit. On every call it
 * then fills the holder from the item at that position. It sets the name, an optional new-content
 * tip, a description picked from catalog, channel or summary text, the badges and the audio-only
 * lines, and loads the cover through Universal Image Loader.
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
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.util.AuthorNameUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CatalogContentAdapter extends BaseAdapter {

    private Context mContext;
    private DisplayImageOptions defaultOptions;
    /**
     * When true, rows show the announcer line, a formatted author line and the serial badge. When
     * false, the description is given three lines.
     */
    private boolean isAudioContent;
    /**
     * Cleared only by the boolean constructor. Rows then hide the author line and let the
     * description wrap to two lines, unless a non-audio row raises that to three.
     */
    private boolean needAuthor = true;
    private String packageName;
    private boolean isShowFree = true;
    private int viewType = 0; //1：显示新内容标记
    private boolean isFreeBook;
    private LayoutInflater inflater;

    private ArrayList<ContentInfo> books;

    public boolean isAudioContent() {
        return isAudioContent;
    }

    /**
     * 标记为免费书籍
     */
    public void setFreeBook() {
        isFreeBook = true;
    }

    /**
     * 设置是否是有声书，true：是，false：否
     * */
    public void setAudioContent(boolean isAudioContent) {
        this.isAudioContent = isAudioContent;
    }

    public CatalogContentAdapter(Context context, ArrayList<ContentInfo> list) {
        this.mContext = context;
        this.books = list;
        inflater = LayoutInflater.from(context);

        // Covers show book_default while loading, for an empty URL and on failure.
        // resetViewBeforeLoading clears the image a recycled row held before the new cover loads.
        defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.book_default).showImageOnFail(R.drawable.book_default).showImageOnLoading(R.drawable.book_default).cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).build();

    }


    /**
     * 设置是否显示作者信息
     * */
    public CatalogContentAdapter(Context context, ArrayList<ContentInfo> list, boolean needAuthor) {
        this(context, list);
        this.needAuthor = needAuthor;
    }

    /**
     * viewType为1时需要显示是否新内容
     * */
    public CatalogContentAdapter(Context context, ArrayList<ContentInfo> list, int viewType) {
        this(context, list);
        this.viewType = viewType;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIsShowFree(boolean isShowFree) {
        this.isShowFree = isShowFree;
    }


    static class MViewHolder {

        TextView bookNameTV, desTV, authorNameTV, announcerTV;

        ImageView freeIV, isSerialIV, bookCoverImg, recommendTipIV, copyrightMarkIV, isNewIV;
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
    public ContentInfo getItem(int position) {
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
        // The id is the position, so ids follow positions rather than items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = convertView;
        MViewHolder holder;
        // A null convertView means there is no recycled row. The row is built, its views are
        // looked up once and they are kept in the tag, so recycled rows skip findViewById.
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
            holder.isSerialIV = (ImageView) convertView1.findViewById(R.id.is_serial_iv); //是否连续剧
            holder.isNewIV = (ImageView) convertView1.findViewById(R.id.new_tip);
            // These visibility and line settings are applied only when a row is inflated, and
            // recycled rows keep them.
            if (!needAuthor) {
                holder.authorNameTV.setVisibility(View.GONE);
                holder.desTV.setSingleLine(false);
                holder.desTV.setMaxLines(2);
            }
            if (isAudioContent) {
                holder.announcerTV.setVisibility(View.VISIBLE);
            } else {
                holder.announcerTV.setVisibility(View.GONE);
                // This runs after the needAuthor branch, so a non-audio row with needAuthor false
                // ends up with three lines, not two.
                holder.desTV.setMaxLines(3);
                holder.desTV.setLines(3);
            }
            convertView1.setTag(holder);
        } else {
            holder = (MViewHolder) convertView1.getTag();
        }

        ContentInfo info = books.get(position);

        holder.bookNameTV.setText(info.contentName);
        // The new-content tip is considered only when the adapter was built with viewType 1. Any
        // other value hides it.
        if (viewType == 1) {
            if (CommonUtil.isUpdateOutOfDay(info.updateTime)) {
                holder.isNewIV.setVisibility(View.VISIBLE);
                // Caps the title width at the screen width minus what DensityUtil.dip2px(mContext,
                // 120) returns. For example, a 1080 px screen with that call giving 360 leaves 720
                // px.
                holder.bookNameTV.setMaxWidth(CommonUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 120));

            } else {
                holder.isNewIV.setVisibility(View.GONE);
            }
        } else {
            holder.isNewIV.setVisibility(View.GONE);
        }
        //昵称
        if (!TextUtils.isEmpty(info.announcer)) {
            // The formatted names are written back into the item itself. The shared list therefore
            // changes, and the next bind of this position passes the already formatted value to
            // getName again.
            info.announcer = AuthorNameUtil.getName(info.announcer);
        }
        if (!TextUtils.isEmpty(info.authorName)) {
            info.authorName = AuthorNameUtil.getName(info.authorName);
        }

        // Reset to visible first, because a recycled row may have had the line hidden by a branch
        // below.
        holder.desTV.setVisibility(View.VISIBLE);
        // The first match wins. A free-book adapter shows the catalog name; otherwise the order is
        // channel plus catalog, then channel alone, then catalog alone, then the plain
        // description. For example, channelName "A" with an empty catalogName fills
        // book_content_kind with "A". When channel, catalog and description are all empty, the
        // line is hidden.
        if (isFreeBook && !TextUtils.isEmpty(info.catalogName)) {
            holder.desTV.setText(mContext.getString(R.string.book_content_kind, info.catalogName));
        } else if (!TextUtils.isEmpty(info.channelName) && !TextUtils.isEmpty(info.catalogName)) {
            holder.desTV.setText(mContext.getString(R.string.book_content_kind_type, info.channelName, info.catalogName));
        } else if (!TextUtils.isEmpty(info.channelName)) {
            holder.desTV.setText(mContext.getString(R.string.book_content_kind, info.channelName));
        } else if (!TextUtils.isEmpty(info.catalogName)) {
            holder.desTV.setText(mContext.getString(R.string.book_content_kind, info.catalogName));
        } else if (TextUtils.isEmpty(info.description)) {
            holder.desTV.setVisibility(View.GONE);
        } else {
            holder.desTV.setVisibility(View.VISIBLE);
            holder.desTV.setText(info.description);
        }

        // Sets the bare name for every row. Audio rows replace it below with the book_item_author
        // format.
        holder.authorNameTV.setText(info.authorName);

        if (info.isRecommend) {
            holder.recommendTipIV.setVisibility(View.VISIBLE);
        } else {
            holder.recommendTipIV.setVisibility(View.GONE);
        }
        if ("1".equals(info.copyrightMark)) {
            holder.copyrightMarkIV.setVisibility(View.VISIBLE);
        } else {
            holder.copyrightMarkIV.setVisibility(View.GONE);
        }

        if (isAudioContent) {
            if (!TextUtils.isEmpty(info.announcer)) {
                holder.announcerTV.setVisibility(View.VISIBLE);
                holder.announcerTV.setText(mContext.getString(R.string.book_item_announcer, info.announcer));
            } else {
                holder.announcerTV.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.authorName)) {
                // Even when a name is present, an adapter built with needAuthor false keeps the
                // author line hidden.
                holder.authorNameTV.setVisibility(needAuthor ? View.VISIBLE : View.GONE);
                holder.authorNameTV.setText(mContext.getString(R.string.book_item_author, info.authorName));
            } else {
                holder.authorNameTV.setVisibility(View.GONE);
            }

            if ("2".equals(info.voiceContentType)) {
                holder.isSerialIV.setVisibility(View.VISIBLE);
            } else {
                holder.isSerialIV.setVisibility(View.GONE);
            }
        } else {
            // Non-audio rows always hide the serial badge. Their announcer and author visibility
            // stays as it was set at row creation.
            holder.isSerialIV.setVisibility(View.GONE);
        }
        // Loading is asynchronous, so with the options above a recycled row shows book_default
        // until this item's cover arrives.
        ImageLoader.getInstance().displayImage(info.logoUrl, holder.bookCoverImg, defaultOptions);
        return convertView1;
    }

    private View newView() {
        return inflater.inflate(R.layout.book_info_item, null);
    }

}
