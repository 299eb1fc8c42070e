/*
 * Shows ContentInfo items in a list with optional selection checkboxes, overriding hooks of
 * BaseContentSelecterAdapter. newConvertView builds a row and stores its ViewHolder as the tag.
 * fillViewData reads that tag to bind an item. The setSelectItem methods change the row's checkbox
 * state, visibility and enabled flag through the same tag. Constructor flags decide whether a
 * bookmark-time line and a voice-book tag appear. One ImageLoader is shared by all binds, and when
 * the list reports a row moved to the scrap heap, its cover bitmap is dropped.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.util.AuthorNameUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class ContentItemAdapter extends BaseContentSelecterAdapter<com.quavivex.android.sfreader.data.ContentInfo> implements
        AbsListView.RecyclerListener {

    /**
     * When true, voice items get the voice-book tag in fillViewData.
     */
    private boolean mNeedVoiceTip = false;
    private LayoutInflater inflater;
    private boolean isBookmark;
    private ImageLoader mImageLoader;

    public ContentItemAdapter(Context context, ArrayList<com.quavivex.android.sfreader.data.ContentInfo> list) {
        // Defaults to no bookmark-time line and no voice tag.
        this(context, list, false, false);

    }

    public ContentItemAdapter(Context context, ArrayList<com.quavivex.android.sfreader.data.ContentInfo> list, boolean isBookmark, boolean isNeedVoiceTip) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        this.isBookmark = isBookmark;
        this.mNeedVoiceTip = isNeedVoiceTip;
        // A single loader is created per adapter and reused for every bind.
        mImageLoader = new ImageLoader(getContext());
    }

    private class ViewHolder {
        TextView bookNameTV;
        TextView authorNameTV;
        ImageView bookCoverImg;
        ImageView onLineTip;
        ImageView updatedTip;
        TextView bookmarkTimeTV;
        CheckBox checkBox;
        ImageView voiceBookTip;
    }

    @Override
    protected View newConvertView(int position, ViewGroup parent) {
        View view = inflater.inflate(R.layout.common_item_in_list, null);
        ViewHolder holder = new ViewHolder();
        holder.bookNameTV = (TextView) view.findViewById(R.id.common_frist_line);
        holder.authorNameTV = (TextView) view.findViewById(R.id.commone_second_line);
        holder.bookCoverImg = (ImageView) view.findViewById(R.id.common_logo);
        holder.checkBox = (CheckBox) view.findViewById(R.id.commone_select_cb);
        holder.bookmarkTimeTV = (TextView) view.findViewById(R.id.commone_three_line);
        holder.voiceBookTip = (ImageView) view.findViewById(R.id.voice_book_tip);
        // The bookmark line's visibility is fixed when the row is built and never changed in
        // fillViewData.
        if (isBookmark) {
            holder.bookmarkTimeTV.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkTimeTV.setVisibility(View.GONE);
        }

        holder.onLineTip = (ImageView) view.findViewById(R.id.online_tip);
        holder.updatedTip = (ImageView) view.findViewById(R.id.book_updated_tip);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillViewData(int position, View view, boolean isCheck) {
        // Positions at or past the count leave the view unchanged.
        if (position < getCount()) {
            ViewHolder holder = (ViewHolder) view.getTag();
            ContentInfo item = getItem(position);
            // The names are rewritten in place on the item, so each later bind passes the already
            // changed value to AuthorNameUtil.getName again.
            if (!TextUtils.isEmpty(item.announcer)) {
                item.announcer = AuthorNameUtil.getName(item.announcer);
            }
            if (!TextUtils.isEmpty(item.authorName)) {
                item.authorName = AuthorNameUtil.getName(item.authorName);
            }
            holder.bookNameTV.setText(item.contentName);
            // contentType must be non-null here. Types "3" and "6", and items with no author, hide
            // the author line.
            if (item.contentType.equals("3") || item.contentType.equals("6") || TextUtils.isEmpty(item.authorName)) {
                holder.authorNameTV.setVisibility(View.GONE);
            } else {
                holder.authorNameTV.setText(getContext().getString(R.string.book_item_author, item.authorName));
                holder.authorNameTV.setVisibility(View.VISIBLE);
            }
            // 增加书签更新时间
            if (isBookmark) {
                String bookmarkTimeString = item.addBookmarkTime;
                // An empty or one-character string is shown as is; longer ones go through
                // CommonUtil.getNowDay. addBookmarkTime must be non-null whenever isBookmark is
                // set.
                if (bookmarkTimeString.length() > 1) {
                    bookmarkTimeString = CommonUtil.getNowDay(bookmarkTimeString);
                }
                holder.bookmarkTimeTV.setText(bookmarkTimeString);

            }
            // 是否显示语音图书的标签
            if (mNeedVoiceTip && item.contentType.equals(ContentInfo.CONTENT_TYPE_VOICE)) {
                holder.voiceBookTip.setVisibility(View.VISIBLE);
            } else if (holder.voiceBookTip.getVisibility() == View.VISIBLE) {
                holder.voiceBookTip.setVisibility(View.GONE);
            }

            // Rows with mimeType 0 or canDownload get the online icon. For voice items, chosen by
            // type or by contentType, the icon becomes the voice variant and the voice-book tag is
            // hidden again. Only this branch hides a tag that the earlier check showed.
            if (item.mimeType == 0 || item.canDownload) {
                holder.onLineTip.setVisibility(View.VISIBLE);
                if ("VALUE_DOWNLOAD_TYPE_VOICE".equals(item.type) || ContentInfo.CONTENT_TYPE_VOICE.equals(item.contentType)) {
                    holder.onLineTip.setImageResource(R.drawable.online_read_voice);
                    holder.voiceBookTip.setVisibility(View.GONE);
                } else {
                    holder.onLineTip.setImageResource(R.drawable.online_read);
                }
            } else {
                holder.onLineTip.setVisibility(View.GONE);
            }
            // Set in both branches so that a reused row does not keep the previous item's update
            // mark.
            if (item.hasNewChapter) {
                holder.updatedTip.setVisibility(View.VISIBLE);
            } else {
                holder.updatedTip.setVisibility(View.GONE);
            }
            // Passes the shared loader logoUrl, contentID, the cover view, the row and the
            // book_default drawable.
            mImageLoader.setImageViewBitmap(item.logoUrl, item.contentID, holder.bookCoverImg, view, R.drawable.book_default);
        }
    }

    @Override
    protected void setSelectItemCheck(View view, boolean isCheck) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Views without a ViewHolder tag are skipped; the next two methods do the same.
        if (holder == null) {
            return;
        }
        holder.checkBox.setChecked(isCheck);
    }

    @Override
    protected void setSelectItemCheckView(View view, boolean isSee) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        if (isSee) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setSelectItemEnabled(View view, boolean isEnabled) {
        ViewHolder holder = (ViewHolder) view.getTag();

        if (holder == null) {
            return;
        }
        holder.checkBox.setEnabled(isEnabled);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // Dropping the bitmap and drawing cache lets a scrapped row hold no cover; fillViewData
        // asks the loader for the cover again when the row is rebound.
        holder.bookCoverImg.setImageBitmap(null);
        view.destroyDrawingCache();
    }

}
