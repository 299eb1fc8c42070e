/*
 * Feeds a search box's suggestion list from three sources wrapped in ItemType: books on the shelf
 * (type 1), past search strings (type 2) and server suggestions (type 3). The shelf is flattened
 * into mShelfList at construction and by resetShelfList, and history is added through
 * addSearchHistory. filter rebuilds the shown list, mTotalList, from these and appends suggestions
 * when a GetSearchSuggestionsInfo request returns. Subclasses decide what happens when a shelf
 * book's read button or any row is tapped.
 */
package com.pelrotra.sfreader.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.pelrotra.sfreader.analysis.SearchAnalysts;
import com.pelrotra.sfreader.http.GetSearchSuggestionsInfo;
import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpLoader;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchHistoryAdapter extends BaseAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ArrayList<ItemType> mHistoryList = new ArrayList<ItemType>();
    private ArrayList<ItemType> mTotalList = new ArrayList<ItemType>();
    private ArrayList<ItemType> mShelfList = new ArrayList<ItemType>();
    /**
     * Incremented by each filter call; a suggestion reply is applied only if no later filter call
     * has happened since its request was made.
     */
    private int mFilterVersion = 0;

    public SearchHistoryAdapter() {
        super();
        List<ShelfManager.ShelfItemInfo> shelfList = ShelfManager.getInstance().getShownItemList();
        fillShelfList(shelfList);
    }

    /**
     * Walks the shelf depth-first. An entry with contents or with itemType 2 is descended into. An
     * itemType 0 entry becomes a type 1 row carrying the shelf entry, its author and its content
     * type. Any other entry is skipped.
     */
    private void fillShelfList(List<ShelfManager.ShelfItemInfo> shelfList) {
        for (ShelfManager.ShelfItemInfo info : shelfList) {
            if (info.folderContentList.size() > 0 || info.itemType == 2) {
                fillShelfList(info.folderContentList);
            } else if (info.itemType == 0) {
                ItemType item = new ItemType(info.contentInfo.contentName, info,
                        info.contentInfo.authorName, info.contentInfo.contentType, 1);
                mShelfList.add(item);
            }
        }
    }

    public void resetShelfList() {
        ShelfManager shelfManager = ShelfManager.getInstance();
        mShelfList.clear();
        List<ShelfManager.ShelfItemInfo> shelfList = shelfManager.getShownItemList();
        fillShelfList(shelfList);
        notifyDataSetChanged();
    }

    /**
     * Appends the strings to the history, then copies the whole history list into the shown list.
     */
    public void addSearchHistory(ArrayList<String> history) {
        for (String string : history) {
            mHistoryList.add(new ItemType(string, 2));
        }
        mTotalList.addAll(mHistoryList);
        notifyDataSetChanged();
    }

    /**
     * The shelf list is kept, so a later filter call can still match shelf books.
     */
    public void clear() {
        mHistoryList.clear();
        mTotalList.clear();
        notifyDataSetChanged();
    }

    public void filter(String constraint) {
        final int version = ++mFilterVersion;
        // An empty query shows only the history and sends no request.
        if (TextUtils.isEmpty(constraint)) {
            mTotalList.clear();
            mTotalList.addAll(mHistoryList);
            notifyDataSetChanged();
            return;
        }

        // A shelf book matches if its title contains the query, or else if its author does. The
        // match is case-sensitive, and each book is added at most once. For example, query "Liu"
        // matches a book whose author contains "Liu" even when the title does not.
        List<ItemType> filterList = new ArrayList<ItemType>();
        for (ItemType itemType : mShelfList) {
            if (!TextUtils.isEmpty(itemType.text) && itemType.text.contains(constraint)) {
                filterList.add(itemType);
            } else if (!TextUtils.isEmpty(itemType.author) && itemType.author.contains(constraint)) {
                filterList.add(itemType);
            }
        }

        mTotalList.clear();
        mTotalList.addAll(filterList);
        // Shelf matches are shown at once; suggestions are appended after them when the reply
        // arrives.
        notifyDataSetChanged();
        HttpLoader.getInstance().submit(new GetSearchSuggestionsInfo(constraint) {
            @Override
            protected void onSuccess(BasicInfo basicInfo) {
                super.onSuccess(basicInfo);
                // Stale replies are dropped. If filter("a") takes version 1 and filter("ab") takes
                // version 2 before the first reply, that reply sees 1 != 2 and returns without
                // touching the list.
                if (version != mFilterVersion) {
                    return;
                }
                GetSearchSuggestionsInfo suggetsInfo = (GetSearchSuggestionsInfo) basicInfo;
                ArrayList<ItemType> suggetsSearch = new ArrayList<ItemType>();
                for (String string : suggetsInfo.suggests) {
                    suggetsSearch.add(new ItemType(string, 3));
                }
                mTotalList.addAll(suggetsSearch);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mTotalList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTotalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.search_history_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.btn_read.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemType itemType = (ItemType) getItem(position);
        // Only shelf rows show the read button, tagged with the position so onClick can find the
        // row; its label depends on whether the content type is voice. Other rows use INVISIBLE so
        // the layout keeps the button's space.
        if (itemType.type == 1) {
            holder.btn_read.setVisibility(View.VISIBLE);
            holder.btn_read.setTag(position);
            if (ContentInfo.CONTENT_TYPE_VOICE.equals(itemType.contentType)) {
                holder.btn_read.setText(R.string.start_listen);
            } else {
                holder.btn_read.setText(R.string.strat_read);
            }

            holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shujia, 0, 0, 0);
        } else if (itemType.type == 2) {
            holder.btn_read.setVisibility(View.INVISIBLE);
            holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_time, 0, 0, 0);
        } else if (itemType.type == 3) {
            holder.btn_read.setVisibility(View.INVISIBLE);
            holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_transparent, 0, 0, 0);
        }
        holder.text.setText(itemType.text);
        return convertView;
    }

    /**
     * Acts only on type 1 rows, whose object holds the ShelfItemInfo.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ItemType itemType = (ItemType) getItem(position);
        if (itemType.type == 1) {
            ShelfManager.ShelfItemInfo shelfItemInfo = (ShelfManager.ShelfItemInfo) itemType.object;
            onShelfItemClick(shelfItemInfo);
        }
    }

    /**
     * Positions at or past the parent's count are ignored. Every row type, shelf books included,
     * forwards its text as a history query, and the position is reported to SearchAnalysts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= parent.getCount()) {
            return;
        }

        ItemType itemType = (ItemType) parent.getItemAtPosition(position);
        onHistoryItemClick(itemType.text);
        SearchAnalysts.clickSearchHistory(position);
    }

    public abstract void onShelfItemClick(ShelfManager.ShelfItemInfo shelfItemInfo);

    public abstract void onHistoryItemClick(String history);

    class ViewHolder {
        TextView text;
        TextView btn_read;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(net.cpacm.library.R.id.text);
            btn_read = (TextView) view.findViewById(R.id.btn_read);
        }
    }

    /**
     * object holds the ShelfItemInfo for type 1 rows and is null otherwise; author and contentType
     * are set only for shelf rows.
     */
    class ItemType {
        int type;// 1书架书，2历史记录，3推荐词
        String text;
        Object object;
        String author;
        String contentType;

        public ItemType(String t, int type) {
            this.type = type;
            text = t;
            object = null;
            author = null;
            contentType = null;
        }

        public ItemType(String t, Object object, String author, String contentType, int type) {
            this.type = type;
            text = t;
            this.object = object;
            this.author = author;
            this.contentType = contentType;
        }
    }
}
