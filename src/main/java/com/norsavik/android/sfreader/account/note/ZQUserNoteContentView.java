/*
 * Shows the user's books that have notes, filled by one query started when the host sends event
 * 14. The query runs on the dispatcher, and its result is posted through a Handler to the thread
 * that built the view, where it replaces the list and refreshes the adapter. Each row shows a
 * default cover until the async image load replaces it.
 */
package com.norsavik.android.sfreader.account.note;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryBookNoteListAction;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;

import java.util.ArrayList;

import logic.bean.MyBookNoteResult;
import logic.bean.ZQBookNoteInfo;
import logic.util.AppConfig;

/**
 * The user's books that have notes: cover, name, author and note count each. Event 14 loads the
 * list (page 1, up to 1000 books, as the account page counts them).
 */
public class ZQUserNoteContentView extends FrameLayout {

    private final Context mContext;
    /**
     * Created with the view, so posted updates run on that thread, the only one that touches mData
     * and the adapter.
     */
    private final Handler mH = new Handler();
    private final ArrayList<ZQBookNoteInfo> mData = new ArrayList<ZQBookNoteInfo>();
    private ZQBaseLoadMoreListView mListView;
    private NoteListAdapter mAdapter;

    /**
     * The constructor is private, so this factory is the only way to create the view.
     */
    public static ZQUserNoteContentView newZQUserNoteContentView(Context context) {
        return new ZQUserNoteContentView(context);
    }

    private ZQUserNoteContentView(Context context) {
        super(context);
        mContext = context;
        View contentView = View.inflate(context, R.layout.zq_user_note_layout, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdapter = new NoteListAdapter();
        mListView = (ZQBaseLoadMoreListView) contentView.findViewById(R.id.zqUserNoteListView);
        mListView.setAdapter(mAdapter);
        // Load-more is turned off because a single request fetches up to 1000 books at once.
        mListView.setLoadMoreState(false);
    }

    public void handleEvent(int eventId, ZQBinder.BinderData data) {
        // Every other event id is ignored.
        if (eventId == 14) {
            dispatchQuery();
        }
    }

    private void dispatchQuery() {
        // Asks for page 1 with a page size of 1000 for the current phone number and enterprise id.
        ZQThreadDispatcher.dispatch(new QryBookNoteListAction(mContext, ActionConstant.phone_number,
                AppConfig.getEnterpriseId(), 1, 1000, new ActionListenerStub() {
                    @Override
                    public void OK(Object obj) {
                        final MyBookNoteResult result = (MyBookNoteResult) obj;
                        // A null result leaves the current list unchanged; only OK is overridden,
                        // so failures also change nothing.
                        if (result == null) {
                            return;
                        }
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first makes each answer replace the list rather than
                                // add to it; a null book list leaves it empty.
                                mData.clear();
                                if (result.getBookNoteInfos() != null) {
                                    mData.addAll(result.getBookNoteInfos());
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }));
    }

    private static final class Holder {
        ImageView cover;
        TextView name;
        TextView author;
        TextView count;
    }

    private class NoteListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated and its views looked up once, then reused through the Holder kept
            // in its tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.zq_user_note_list_item, null);
                holder = new Holder();
                holder.cover = (ImageView) convertView.findViewById(R.id.zqUserNoteItemCover);
                holder.name = (TextView) convertView.findViewById(R.id.zqUserNoteItemName);
                holder.author = (TextView) convertView.findViewById(R.id.zqUserNoteItemAuthor);
                holder.count = (TextView) convertView.findViewById(R.id.zqUserNoteItemCount);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ZQBookNoteInfo info = mData.get(position);
            // The default cover is set first so a recycled row does not show the previous book's
            // cover while the new image loads.
            holder.cover.setImageBitmap(ZQUtils.getDefaultBookCover());
            ZQUtils.displayImageAsync(mContext, info.getLogoUrl(), holder.cover);
            holder.name.setText(info.getName());
            holder.author.setText(info.getAuthor());
            // The note count is inserted into the zq_user_note_count string.
            holder.count.setText(mContext.getString(R.string.zq_user_note_count, info.getNoteDetailCount()));
            return convertView;
        }
    }
}
