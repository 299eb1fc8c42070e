/*
 * Binds each shelf book into a reusable grid cell. getView inflates the cell once and caches its
 * child views in a ViewHolder tag. On every bind it fills in the cover, name, edit-mode check
 * marker, type icon and a reading-progress label. The progress and the edit-mode flag both come
 * from the per-user SESharedPerferencesUtil instance. Depending on the book's status and type,
 * progress is keyed by audio id, by name without its extension, or by book id. A change to the
 * flag or to a bean's checked state shows only after the cells are rebound.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import logic.hzdracom.reader.bean.BookInfoBean;
import logic.hzdracom.reader.data.SharedStatic;

public class ZQShelfGridAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes made to that list appear after the next
     * notifyDataSetChanged.
     */
    private List<BookInfoBean> mShelfBookList = new ArrayList<>();
    /**
     * Suffixes stripped from the displayed name of status-4 books; the first suffix that matches
     * ends the search.
     */
    private final ArrayList<String> FileSuffix = new ArrayList<>();
    private Context mContext;
    private SESharedPerferencesUtil mPrefs;

    public ZQShelfGridAdapter(Context context, List<BookInfoBean> bookInfoList) {
        this.mShelfBookList = bookInfoList;
        mContext = context;
        // The preferences are scoped to the current user id; getView fetches them again on each
        // bind.
        mPrefs = SESharedPerferencesUtil.getInstance(mContext, ActionConstant.user_id);
    }

    @Override
    public int getCount() {
        return mShelfBookList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null instead of throwing.
        if (position < mShelfBookList.size()) {
            return mShelfBookList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available, so the layout is inflated, its
        // views are looked up once and the holder is stored as the tag; recycled cells reuse that
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.book_download_grid_item, null);
            viewHolder.itemView = convertView
                    .findViewById(R.id.readshelf_item_layout);
            viewHolder.ivCover = (ImageView) convertView
                    .findViewById(R.id.zqShelfItemCover);
            viewHolder.ivRecommend = (ImageView) convertView
                    .findViewById(R.id.read_shelf_grid_item_recommend);
            viewHolder.tvRecent = (TextView) convertView
                    .findViewById(R.id.read_shelf_grid_item_recent_books);
            // The recent-books label is hidden once at creation and is never shown again here.
            viewHolder.tvRecent.setVisibility(View.GONE);
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.zqShelfItemBookName);
            viewHolder.Book_type = (ImageView) convertView
                    .findViewById(R.id.zqShelfItemBookType);
            viewHolder.vPlaying = convertView
                    .findViewById(R.id.bookshelf_play_flag);
            viewHolder.ivPlay = (ImageView) convertView
                    .findViewById(R.id.bookself_page_play_iv);
            viewHolder.ivPlay.setImageResource(R.drawable.music_playing_flag);
            viewHolder.tvIHaveAlreadRead = (TextView) convertView
                    .findViewById(R.id.zqShelfItemIHaveAlreadyRead);
            viewHolder.tvHowManyPeopleReading = (TextView) convertView
                    .findViewById(R.id.zqShelfItemHowManyPeopleReading);
            viewHolder.vImgsfl = convertView
                    .findViewById(R.id.download_imgs);
            viewHolder.ivOnOff = (ImageView) convertView
                    .findViewById(R.id.download_start_stop);
            viewHolder.loadBar = (ProgressBar) convertView
                    .findViewById(R.id.download_progress_bar);
            viewHolder.tvDownloadPercent = (TextView) convertView
                    .findViewById(R.id.zqShelfItemDownloadPercent);
            viewHolder.llOnOff = convertView.findViewById(R.id.download_start);
            viewHolder.ivCheckState = (ImageView) convertView.findViewById(R.id.zqShelfItemCheckState);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BookInfoBean item = (BookInfoBean) getItem(position);
        // The default cover is set first so a recycled cell does not keep the previous book's
        // cover while the new one loads, or when there is no logo URL.
        viewHolder.ivCover.setImageBitmap(ZQUtils.getDefaultBookCover());
        // Re-fetched from the main activity on every bind, replacing the instance taken in the
        // constructor.
        mPrefs = SESharedPerferencesUtil.getInstance(ZQUtils.getMainActivity(), ActionConstant.user_id);
        // In edit mode each cell shows a checked or unchecked marker from the bean's checked flag;
        // otherwise the marker is hidden.
        if (mPrefs.getEditState()) {
            viewHolder.ivCheckState.setVisibility(View.VISIBLE);
            if (item.getChecked()) {
                viewHolder.ivCheckState.setImageResource(R.drawable.shelf_item_checked);
            } else {
                viewHolder.ivCheckState.setImageResource(R.drawable.shelf_item_unchecked);
            }
        } else {
            viewHolder.ivCheckState.setVisibility(View.GONE);
        }
        // Status-4 books show their name minus a known suffix and keep the default cover; other
        // books show the raw name and load the logo asynchronously when its URL is non-empty.
        if (item.getStatus() == 4) {
            String bookname = item.getName();
            for (String s : FileSuffix) {
                if (bookname.endsWith(s)) {
                    bookname = bookname.replace(s, "");
                    break;
                }
            }
            viewHolder.tvName.setText(bookname);
        } else {
            viewHolder.tvName.setText(item.getName());
            if (Util.isNotEmpty(item.getLogoUrl())) {
                ZQUtils.displayImageAsync(mContext, item.getLogoUrl(), viewHolder.ivCover);
            }
        }
        setBookTypeIcon(item, viewHolder.Book_type, viewHolder.vPlaying);
        // Type-2 progress comes from the saved audio index, where -1 means nothing has been
        // played. Stored indexes start at 0, so index 4 shows "已收听5章" (listened to 5 chapters).
        if (item.getType() == 2) {
            long iHaveAlreadRead = mPrefs.getAudioId(Integer.valueOf(item
                    .getId()));
            if (iHaveAlreadRead == -1) {
                viewHolder.tvIHaveAlreadRead.setText("未听");
            } else {
                viewHolder.tvIHaveAlreadRead.setText("已收听"
                        + (iHaveAlreadRead + 1) + "章");
            }
        } else {
            if (4 == item.getStatus()) {
                // Status-4 books are keyed by the name up to its last dot, so "novel.txt" uses
                // "novel", and a name without a dot is used whole.
                int dot = item.getName().lastIndexOf(".");
                String key = dot < 0 ? item.getName() : item.getName().substring(0,
                        dot);
                int iHaveAlreadRead = mPrefs.getCurrentChapterIndex(key);
                // A negative saved index shows "未读" (unread); index 0 shows "已阅读1页" (read 1 page).
                if (iHaveAlreadRead < 0) {
                    viewHolder.tvIHaveAlreadRead.setText("未读");
                } else {
                    iHaveAlreadRead++;
                    viewHolder.tvIHaveAlreadRead.setText("已阅读"
                            + iHaveAlreadRead + "页");
                }
            } else {
                // Other books are keyed by their id as a string; type 3 counts progress in pages,
                // every other type in chapters.
                int iHaveAlreadRead = mPrefs.getCurrentChapterIndex(""
                        + item.getId());
                if (iHaveAlreadRead < 0) {
                    viewHolder.tvIHaveAlreadRead.setText("未读");
                } else {
                    iHaveAlreadRead++;
                    if (3 == item.getType()) {
                        viewHolder.tvIHaveAlreadRead.setText("已阅读"
                                + iHaveAlreadRead + "页");
                    } else {
                        viewHolder.tvIHaveAlreadRead.setText("已阅读"
                                + iHaveAlreadRead + "章");
                    }
                }
            }
        }
        // Only loading states 0 and 2 hide the download widgets and show the progress label. In
        // any other state the cell keeps whatever visibility it already had, including from a
        // recycled cell.
        if (SharedStatic.isLoading == 2 || SharedStatic.isLoading == 0) {
            viewHolder.vImgsfl.setVisibility(View.GONE);
            viewHolder.tvDownloadPercent.setVisibility(View.GONE);
            viewHolder.tvIHaveAlreadRead.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the cell's child views so each bind avoids repeated findViewById lookups.
     */
    static class ViewHolder {
        View itemView;
        ImageView ivRecommend;
        ImageView ivPlay;
        TextView tvRecent;
        ImageView ivCover;
        TextView tvName;
        ImageView Book_type;
        TextView tvHowManyPeopleReading;
        TextView tvIHaveAlreadRead;
        ImageView ivOnOff;
        ImageView ivCheckState;
        TextView tvDownloadPercent;
        ProgressBar loadBar;
        View vImgsfl;
        View llOnOff;
        View vPlaying;
    }


    /**
     * Always hides the play flag. The type icon is shown, with the audio background, only for type
     * 2 and is hidden for all other types.
     */
    private void setBookTypeIcon(BookInfoBean bookInfo, ImageView imgView, View vPlayFlag) {
        imgView.setVisibility(View.VISIBLE);
        vPlayFlag.setVisibility(View.GONE);
        if (2 == bookInfo.getType()) {
            imgView.setBackgroundResource(R.drawable.readshelf_music_type);
        } else {
            imgView.setVisibility(View.GONE);
        }

    }
}
