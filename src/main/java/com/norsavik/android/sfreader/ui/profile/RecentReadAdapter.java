/*
 * Lists the recent-section books as rows with cover, title, author, chapter details and a read
 * button. The parent adapter supplies the list through setData, and the activity installs the
 * listener that the button calls with the row's book.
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
import com.norsavik.android.sfreader.main.ZQUtils;

import java.util.ArrayList;
import java.util.List;

import logic.bean.ReadBook;

/**
 * Function:近一个月阅读适配器
 */
public class RecentReadAdapter extends RecyclerView.Adapter<RecentReadAdapter.RecentReadViewHolder> {

    private Context mContext;
    /**
     * Holds the list object passed to setData, not a copy; it must not be null because
     * getItemCount calls size on it.
     */
    private List<ReadBook> mReadBooks;
    private OnOpenBookListener mListener;

    public RecentReadAdapter(Context context) {
        this.mContext = context;
        mReadBooks = new ArrayList<>();
    }

    public void setData(List<ReadBook> readBooks) {
        this.mReadBooks = readBooks;
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setOnListener(OnOpenBookListener listener) {
        mListener = listener;
    }

    class RecentReadViewHolder extends RecyclerView.ViewHolder {
        private ImageView bookCover;
        private ImageView bookTag;
        private TextView bookTitle;
        private TextView bookChapterId;
        private TextView bookChapterName;
        private TextView bookAuthor;
        private TextView bookRead;

        public RecentReadViewHolder(View itemView) {
            super(itemView);
            bookCover = (ImageView) itemView.findViewById(R.id.book_cover);
            bookTag = (ImageView) itemView.findViewById(R.id.book_tag);
            bookTitle = (TextView) itemView.findViewById(R.id.book_title);
            bookChapterId = (TextView) itemView.findViewById(R.id.book_chapterId);
            bookChapterName = (TextView) itemView.findViewById(R.id.book_chapterName);
            bookAuthor = (TextView) itemView.findViewById(R.id.book_author);
            bookRead = (TextView) itemView.findViewById(R.id.book_read);
        }

    }

    @Override
    public RecentReadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout
                .recycler_read_footprint_recent_month_item, parent, false);
        return new RecentReadViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecentReadViewHolder holder, int position) {
        final ReadBook readBook = mReadBooks.get(position);
        // A null entry is skipped without binding.
        if (readBook == null) {
            return;
        }
        //显示封面
        holder.bookCover.setImageBitmap(ZQUtils.getDefaultBookCover());
        // The default bitmap set just before replaces any cover a reused row still shows; then the
        // cover at getLogoUrl is requested asynchronously.
        ZQUtils.displayImageAsync(mContext, readBook.getLogoUrl(), holder.bookCover);
        //有声书与其他书籍分别显示
        if (readBook.bookType2 == 2) {
            // bookType2 2 is the same value openBook sends to the player. Example: chapterId 5
            // shows 第5集 for such a book and 第5章 for any other.
            holder.bookRead.setText("收听");
            holder.bookTag.setVisibility(View.VISIBLE);
            holder.bookTag.setImageResource(R.drawable.book_tag_audio);
            //显示第x集
            holder.bookChapterId.setText("第" + String.valueOf(readBook.chapterId) + "集");
        } else {
            holder.bookRead.setText("阅读");
            holder.bookTag.setVisibility(View.GONE);
            //显示第x章
            holder.bookChapterId.setText("第" + String.valueOf(readBook.chapterId) + "章");
        }
        holder.bookTitle.setText(readBook.name);
        holder.bookAuthor.setText(readBook.author);
        holder.bookChapterName.setText(readBook.chapterName);
        //点击阅读
        holder.bookRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured readBook is the one bound to this row; with no listener set, a tap
                // does nothing.
                if (mListener != null) {
                    mListener.openBook(readBook);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per entry of the current list.
        return mReadBooks.size();
    }

}
