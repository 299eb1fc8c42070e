/*
 * Shows fuzzy-search book results in a RecyclerView. SearchActivity appends pages with addBooks or
 * empties the list with clear, and each row's holder fills the cover, title, author, intro and
 * star score, then opens the book's detail screen on tap. Each change calls notifyDataSetChanged,
 * so every visible row is bound again.
 */
package com.norsavik.android.sfreader.search;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.widget.StarRankView;
import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.BookViewHolder> {
    private Context context;
    private List<ZQBookInfo> bookInfos;

    public SearchAdapter(Context context) {
        this.context = context;
        bookInfos = new ArrayList<>();
    }

    /**
     * Appends a page after the current rows; infos must not be null, since addAll would throw.
     */
    public void addBooks(List<ZQBookInfo> infos) {
        bookInfos.addAll(infos);
        notifyDataSetChanged();
    }

    public void clear() {
        bookInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself as the backing list, so later addBooks or clear also change the
     * caller's list.
     */
    public void setBooks(List<ZQBookInfo> bookInfos) {
        this.bookInfos = bookInfos;
        notifyDataSetChanged();
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_search_item, parent, false);
        BookViewHolder viewHolder = new BookViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        holder.loadData(bookInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return bookInfos.size();
    }

    /**
     * Holds one result row's views, looked up once when the row is created and reused across
     * binds.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {

        ImageView bookCover;
        ImageView bookTag;
        TextView bookTitle;
        TextView bookAuthor;
        StarRankView starView;
        TextView scoreView;
        TextView bookDescription;
        View bookLayout;

        public BookViewHolder(View view) {
            super(view);
            bookCover = (ImageView) view.findViewById(R.id.book_cover);
            bookTag = (ImageView) view.findViewById(R.id.book_tag);
            bookTitle = (TextView) view.findViewById(R.id.book_title);
            starView = (StarRankView) view.findViewById(R.id.star_rank);
            scoreView = (TextView) view.findViewById(R.id.rank_score);
            bookLayout = view.findViewById(R.id.book_layout);

            bookAuthor = (TextView) view.findViewById(R.id.book_author);
            bookDescription = (TextView) view.findViewById(R.id.book_description);
        }

        /**
         * Binds one book to a reused row; a null book returns at once and leaves the views as they
         * were.
         */
        public void loadData(final ZQBookInfo book) {
            if (book == null) {
                return;
            }
            ZQUtils.displayImageAsync(context, book.logoUrl, bookCover);
            bookTitle.setText(book.name);
            // Only type "2" shows the badge, with the book_tag_audio drawable; other types hide
            // it, which is needed because a reused row may still show it.
            if ("2".equals(book.type)) {
                bookTag.setVisibility(View.VISIBLE);
                bookTag.setImageResource(R.drawable.book_tag_audio);
            } else {
                bookTag.setVisibility(View.GONE);
            }

            bookAuthor.setText(book.author);
            bookDescription.setText(book.shortIntro);

            // Tapping the row opens the book detail screen with this book; the cast needs the
            // adapter's context to be an Activity.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ZQBinder.BinderData binderData = new ZQBinder.BinderData().setObject(book);
                    ZQUtils.startZQBookInfoActivity((Activity) context, binderData);
                }
            };

            // The star widget takes the mark scaled by 10, e.g. "4.5" → 45; a null or non-numeric
            // mark shows no stars.
            int progress = 0;
            if (book.mark != null) {
                try {
                    progress = (int)(Float.parseFloat(book.mark) * 10);
                } catch (NumberFormatException e) {
                    progress = 0;
                }
            }
            starView.setProgress(progress);
            // The score text shows the raw mark string followed by 分, even when it could not be
            // parsed.
            scoreView.setText(book.mark + "分");
            bookLayout.setOnClickListener(onClickListener);
        }
    }
}
