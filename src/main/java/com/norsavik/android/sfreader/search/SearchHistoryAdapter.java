/*
 * Lists saved search keywords from SearchUtils below a header row that holds a clear button.
 * Adapter position 0 is the header and position n shows history entry n-1, so each lookup
 * subtracts one. The list is read when the adapter is built and again in update, which the clear
 * button calls after wiping the history. A tap on an entry is passed to the OnHistoryItemListener
 * when one is set.
 */
package com.norsavik.android.sfreader.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnHistoryItemListener onHistoryItemListener;
    /**
     * Snapshot of the stored history; it is replaced only in the constructor and in update.
     */
    private List<String> history;
    /*
    headerviewholder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView clearTv;

        /**
         * The clear button wipes the stored history and reloads, which drops the count to 0 and so
         * removes the header as well.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            clearTv = (TextView) itemView.findViewById(R.id.history_clear);
            clearTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchUtils.clearSearchHistory(context);
                    update();
                }
            });
        }
    }

    /*
    historyviewholder
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private View itemLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            title = (TextView) itemView.findViewById(R.id.item_title);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracts one for the header row; e.g. the first keyword sits at adapter
                    // position 1 and is reported as index 0.
                    int position = getAdapterPosition();
                    String s = history.get(position - 1);
                    if (onHistoryItemListener != null) {
                        onHistoryItemListener.onHistoryItemClick(position - 1, s, view);
                    }
                }
            });
        }
    }

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        this.history = SearchUtils.getSearchHistory(context);
    }

    public void update() {
        this.history = SearchUtils.getSearchHistory(context);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the header and anything else a history row, as getItemViewType assigns
        // them.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.recyclerviw_search_header, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            return headerViewHolder;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_search_item, parent, false);
        HistoryViewHolder historyViewHolder = new HistoryViewHolder(view);
        return historyViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            String s = history.get(position - 1);
            historyViewHolder.title.setText(s);
        }
    }

    @Override
    public int getItemCount() {
        // An empty history shows no rows at all, not even the header; otherwise one extra row
        // holds it, e.g. 3 keywords give 4 rows.
        return history.size() == 0 ? 0 : history.size() + 1;
    }

    public SearchHistoryAdapter.OnHistoryItemListener getOnHistoryItemListener() {
        return onHistoryItemListener;
    }

    public void setOnHistoryItemListener(SearchHistoryAdapter.OnHistoryItemListener onHistoryItemListener) {
        this.onHistoryItemListener = onHistoryItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Receives the tapped keyword, its index in the history list and the tapped row view.
     */
    public interface OnHistoryItemListener {
        public void onHistoryItemClick(int pos, String content, View v);
    }
}
