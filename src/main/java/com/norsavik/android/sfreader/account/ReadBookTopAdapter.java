/*
 * Feeds a RecyclerView ranking list of books. The first three positions use a large item with a
 * rank badge, cover, author and intro, and later positions use a compact row with a numeric index
 * and title. getItemViewType picks the layout by position and onCreateViewHolder inflates it.
 * onBindViewHolder then calls the holder's loadData, which reads the book from the shared list at
 * the holder's current adapter position. Clicks on the row or the title go to the listener set
 * through setOnItemActionListener, which is read at click time, so a listener set after binding
 * still gets clicks.
 */
package com.norsavik.android.sfreader.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.util.List;

public class ReadBookTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Common base so onBindViewHolder can bind either row kind through a single loadData call.
     */
    protected abstract class ColumnViewHolder extends RecyclerView.ViewHolder {

        public ColumnViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Implementations read the list at getAdapterPosition rather than taking a position
         * argument.
         */
        abstract void loadData();

    }

    private class TopThreeViewHolder extends ColumnViewHolder {

        View itemLayout;
        ImageView itemCover;
        ImageView itemType;
        TextView itemTitle;
        TextView itemAuthor;
        TextView itemDescription;

        public TopThreeViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ItemLayout);
            itemCover = (ImageView) itemView.findViewById(R.id.ItemCover);
            itemType = (ImageView) itemView.findViewById(R.id.ItemType);
            itemTitle = (TextView) itemView.findViewById(R.id.ItemTitle);
            itemAuthor = (TextView) itemView.findViewById(R.id.ItemAuthor);
            itemDescription = (TextView) itemView.findViewById(R.id.ItemDescription);
        }

        @Override
        void loadData() {
            int position = getAdapterPosition();
            final ZQBookInfo bookInfo = list.get(position);
            if (bookInfo != null) {
                // Only positions 0 to 2 reach this holder, so exactly one badge branch applies:
                // position 0 gets badge 1, 1 gets 2, and 2 gets 3.
                if (position == 0) {
                    itemType.setBackgroundResource(R.drawable.read_book_top_1);
                } else if (position == 1) {
                    itemType.setBackgroundResource(R.drawable.read_book_top_2);
                } else if (position == 2) {
                    itemType.setBackgroundResource(R.drawable.read_book_top_3);
                }
                itemType.setVisibility(View.VISIBLE);
                ZQUtils.displayImageAsync(context, bookInfo.logoUrl, itemCover);
                itemTitle.setText(bookInfo.name);
                itemAuthor.setText(bookInfo.author);
                itemDescription.setText(bookInfo.shortIntro);
                // The listener captures the book bound now, so a click reports that book even if
                // the list changes later.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The getter and the field are the same value, so the check guards the
                        // call below.
                        if (getOnItemActionListener() != null) {
                            onItemActionListener.onBookClick(bookInfo);
                        }
                    }
                };
                itemLayout.setOnClickListener(clickListener);
                itemTitle.setOnClickListener(clickListener);
            }
        }

    }

    private class TopOtherViewHolder extends ColumnViewHolder {

        View itemLayout;
        TextView itemIndex;
        TextView itemTitle;

        public TopOtherViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ItemLayout);
            itemIndex = (TextView) itemView.findViewById(R.id.ItemIndex);
            itemTitle = (TextView) itemView.findViewById(R.id.ItemTitle);
        }

        @Override
        void loadData() {
            final ZQBookInfo bookInfo = list.get(getAdapterPosition());
            if (bookInfo != null) {
                // Ranks are one-based and carry on after the top three: adapter position 3 shows
                // "4".
                int position = getAdapterPosition() + 1;
                itemIndex.setText(String.valueOf(position));
                itemTitle.setText(bookInfo.name);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOnItemActionListener() != null) {
                            onItemActionListener.onBookClick(bookInfo);
                        }
                    }
                };
                itemLayout.setOnClickListener(clickListener);
                itemTitle.setOnClickListener(clickListener);
            }
        }

    }

    private Context context;
    private List<ZQBookInfo> list;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemActionListener onItemActionListener;

    public ReadBookTopAdapter(Context context, List<ZQBookInfo> list) {
        this.context = context;
        // Keeps the caller's list reference, so later changes to that list show up on the next
        // bind.
        this.list = list;
    }

    public OnItemActionListener getOnItemActionListener() {
        return onItemActionListener;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType produces only 0 (large item) and 1 (compact row).
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_read_book_top_item1, parent, false);
            return new TopThreeViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_read_book_top_item2, parent, false);
            return new TopOtherViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds extend ColumnViewHolder, so the position argument is unused and
        // loadData looks it up itself.
        if (holder instanceof ColumnViewHolder) {
            ((ColumnViewHolder) holder).loadData();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 gives type 0 and position 3 gives type 1.
        return position < 3 ? 0 : 1;
    }

    /**
     * Receives the book whose row or title was tapped.
     */
    public interface OnItemActionListener {

        void onBookClick(ZQBookInfo bookInfo);

    }

}
