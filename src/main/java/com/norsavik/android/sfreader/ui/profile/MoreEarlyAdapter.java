/*
 * Binds a list of ReadBook entries to cells that show a cover, an optional tag and a title, and
 * reports taps through an OnOpenBookListener. The list starts empty and setData replaces it whole,
 * which triggers a full rebind. Covers load through the shared ImageLoader, using one set of
 * options built in the constructor.
 */
package com.norsavik.android.sfreader.ui.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import logic.bean.ReadBook;

public class MoreEarlyAdapter extends RecyclerView.Adapter<MoreEarlyAdapter.MoreEarlyViewHolder> {
    private List<ReadBook> mReadBooks;
    private Context mContext;

    /**
     * Built once in the constructor. The default cover stands in while an image loads, when it
     * fails and when the URI is empty. Images are cached on disk but not in memory.
     */
    private DisplayImageOptions option;
    private OnOpenBookListener mListener;

    public MoreEarlyAdapter(Context context) {
        mContext = context;
        mReadBooks = new ArrayList<>();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.zq_book_cover_default).
                showImageOnFail(R.drawable.zq_book_cover_default).
                showImageForEmptyUri(R.drawable.zq_book_cover_default).
                cacheInMemory(false).
                cacheOnDisk(true);
        option = builder.build();
    }

    public void setData(List<ReadBook> readBooks) {
        // Keeps the given list itself, so later changes to that list show only after another
        // notify call.
        mReadBooks = readBooks;
        notifyDataSetChanged();
    }

    public void setOnListener(OnOpenBookListener listener) {
        mListener = listener;
    }

    @Override
    public MoreEarlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recycler_read_footprint_more_early_item, parent, false);
        return new MoreEarlyViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(MoreEarlyViewHolder holder, int position) {
        final ReadBook readBook = mReadBooks.get(position);
        // Null entries are skipped without touching the holder's views.
        if (readBook == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(readBook.getLogoUrl(), holder.bookCover, option);

        // Both branches set visibility because holders are recycled and may still carry the tag
        // from an earlier item. A bookType2 of 2 shows the audio tag; any other value hides it.
        if (readBook.bookType2 == 2) {
            holder.bookTag.setVisibility(View.VISIBLE);
            holder.bookTag.setImageResource(R.drawable.book_tag_audio);
        } else {
            holder.bookTag.setVisibility(View.GONE);
        }
        holder.bookTitle.setText(readBook.name);

        holder.bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read when the click happens, so a listener set after binding still
                // gets the tap. With no listener set, the tap is ignored.
                if (mListener != null) {
                    mListener.openBook(readBook);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReadBooks.size();
    }

    class MoreEarlyViewHolder extends RecyclerView.ViewHolder {
        private View bookLayout;
        private ImageView bookCover;
        private ImageView bookTag;
        private TextView bookTitle;

        public MoreEarlyViewHolder(View itemView) {
            super(itemView);
            bookLayout = itemView.findViewById(R.id.book_layout);
            bookCover = (ImageView) itemView.findViewById(R.id.book_cover);
            bookTag = (ImageView) itemView.findViewById(R.id.book_tag);
            bookTitle = (TextView) itemView.findViewById(R.id.book_title);
        }
    }
}
