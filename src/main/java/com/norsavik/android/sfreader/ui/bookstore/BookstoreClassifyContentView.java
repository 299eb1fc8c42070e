/*
 * Shows a two-level category list: top-level categories come back from an asynchronous query, and
 * each becomes a collapsible row whose nested list holds its subcategories three per line. The
 * constructor starts the query, shows a progress indicator and schedules a scroll attempt. The
 * success callback hops to the thread of mH, flattens the results into mRecyclerDataList and
 * reveals the list. An init event (14) carrying an Intent can name a category id to scroll to and
 * expand automatically, and failed queries are retried after a minute through the same handler.
 * Taps on a category or subcategory log a view point and raise pop event 35 carrying that
 * category's info.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QrySecondColumnsListAction;

import java.util.ArrayList;

import logic.action.AddViewPointAction;

public class BookstoreClassifyContentView extends FrameLayout {
    Context mContext;
    RecyclerView mRecyclerView;
    /**
     * A value of -1 means there is no category to scroll to and open. It is cleared back to -1
     * after a scroll that finds the target row already on screen.
     */
    long mWillShowWhichClassifyId = -1;
    /**
     * Adapter for the outer list; it reads mRecyclerDataList directly, so it must be notified
     * after that list changes.
     */
    BookstoreClassifyRecyclerViewDataAdapter mRecyclerViewDataAdapter;
    /**
     * Flattened outer rows: for each category a COLUMN row followed by a BOTTOM row. The outer
     * adapter, the scroll logic and decideWhetherShowDataOrNot all index into this list.
     */
    ArrayList<RecyclerViewData> mRecyclerDataList = new ArrayList<>();
    /**
     * Raw categories from the last successful query, replaced wholesale in the success callback.
     */
    ArrayList<ZQClassifyInfo> mClassifyInfoList = new ArrayList<>();

    /**
     * Codes stored in RecyclerViewData.mDataType and returned unchanged from getItemViewType.
     * COLUMN and BOTTOM appear only in the outer list; HEADER and DATA appear only in a category's
     * nested list.
     */
    private final static int RECYCLER_DATA_TYPE_DATA = 1;
    private final static int RECYCLER_DATA_TYPE_COLUMN = 2;
    private final static int RECYCLER_DATA_TYPE_HEADER = 3;
    private final static int RECYCLER_DATA_TYPE_BOTTOM  = 4;

    private BookstoreClassifyContentView (Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }
    /**
     * The constructor is private, so this factory is the only way to create the view.
     */
    public static BookstoreClassifyContentView newBookstoreClassifyContentView(Context context) {
        return new BookstoreClassifyContentView(context);
    }
    /**
     * Attaches the adapter before the query starts, so the success callback only has to notify it.
     * The list stays hidden behind the progress indicator until data arrives.
     */
    protected void buildLayoutTree(Context context) {
        View view = View.inflate(context, R.layout.zq_city_classify_list, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.bookStoreClassifyRecyclerView);
        mRecyclerViewDataAdapter = new BookstoreClassifyRecyclerViewDataAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mRecyclerViewDataAdapter);;
        dispatchQueryIfNeeded();
        findViewById(R.id.bookStoreClassifyLoadProgress).setVisibility(View.VISIBLE);
        findViewById(R.id.bookStoreClassifyRecyclerView).setVisibility(View.GONE);
        // Message 0 after 5000 ms makes a first jump attempt. If no target is set or no rows are
        // built yet, it does nothing. Later attempts come from binding the target's COLUMN row.
        mH.sendEmptyMessageDelayed(0, 5000);
    }
    /**
     * Only event 14 is acted on; other ids fall through without touching binderData.
     */
    public void handleEvent(int eventId, ZQBinder.BinderData binderData) {
        switch (eventId) {
            case 14:
                Intent intent = (Intent) binderData.getObject();
                handleInitData(intent);
                break;
        }
    }
    /**
     * Takes the target category from the launching intent's "id" extra, defaulting to -1 when
     * absent. The cast requires this view's context to be an AppCompatActivity.
     */
    protected void handleInitData(Intent intent) {
        Context context = mContext;
        mWillShowWhichClassifyId = intent.getLongExtra("id", -1);
        ZQUtils.buildToolBar((AppCompatActivity) context, context.getString(R.string.zq_city_header_classify));
    }
    /**
     * Runs the column query through ZQThreadDispatcher; its result arrives in
     * BookstoreClassifyQueryListener. It is called at construction and again by message 3 after
     * each failure.
     */
    protected void dispatchQueryIfNeeded() {
        Context context = mContext;
        ZQThreadDispatcher.dispatch(new QrySecondColumnsListAction(context, ActionConstant.phone_number, new BookstoreClassifyQueryListener()));
    }
    protected class BookstoreClassifyQueryListener extends ActionListenerStub {
        @Override public void OK(final Object obj) {
            // The result is treated as a list of ZQClassifyInfo without checking element types.
            final ArrayList infos = (ArrayList) obj;
            // The callback may not run on the view's thread, so the list swap and all view changes
            // are posted to mH.
            mH.post(new Runnable() {
                @Override
                public void run() {
                    mClassifyInfoList = infos;
                    buildRecyclerViewData();
                    findViewById(R.id.bookStoreClassifyLoadProgress).setVisibility(View.GONE);
                    findViewById(R.id.bookStoreClassifyRecyclerView).setVisibility(View.VISIBLE);
                    // Notifying only after buildRecyclerViewData finishes means the adapter sees
                    // every row at once.
                    mRecyclerViewDataAdapter.notifyDataSetChanged();
                }
            });
        }
        @Override
        public void ERROR(int i, String s) {
            // Schedules message 3, which re-runs the query after 60 000 ms while the progress
            // indicator stays visible. HTTPERROR does the same.
            mH.sendEmptyMessageDelayed(3, 60 * 1000);
        }
        @Override public void HTTPERROR(int i) {
            mH.sendEmptyMessageDelayed(3, 60 * 1000);
        }
    }
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates this view. Message 0 attempts the jump to the target category; message 3
     * re-dispatches the query.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    smoothJumpToTheWillShowColumn();
                    break;
                case 3:
                    dispatchQueryIfNeeded();
                    break;
            }
        }
    };
    /**
     * Finds the first row whose first info has the target id. BOTTOM rows carry no infos, so only
     * COLUMN rows can match. The target is cleared only when that row already has a view holder,
     * meaning it is laid out. Otherwise the id stays set, so binding the row later expands it and
     * posts another attempt. With no target or no match, nothing happens.
     */
    protected void smoothJumpToTheWillShowColumn() {
        if (-1 == mWillShowWhichClassifyId) {
            return ;
        }
        for (int i = 0; i < mRecyclerDataList.size(); i++) {
            RecyclerViewData emumableRecyclerViewData = mRecyclerDataList.get(i);
            if (emumableRecyclerViewData.mClassifyInfos.size() > 0 && mWillShowWhichClassifyId == emumableRecyclerViewData.mClassifyInfos.get(0).id) {
                mRecyclerView.smoothScrollToPosition(i);
                if (mRecyclerView.findViewHolderForAdapterPosition(i) != null) {
                    mWillShowWhichClassifyId = -1;
                }
                break;
            }
        }
    }
    /**
     * Flattens mClassifyInfoList into outer rows. Each category yields a COLUMN row whose nested
     * list starts with one HEADER entry followed by DATA entries of up to three children, then a
     * BOTTOM row. Example: a category with 7 children gets DATA entries holding children 0–2, 3–5
     * and 6, a nested list of 4 entries, and two outer rows.
     */
    protected void buildRecyclerViewData() {
        ArrayList<ZQClassifyInfo> arrayList = mClassifyInfoList;
        for (int i = 0; i < arrayList.size(); i++) {
            RecyclerViewData _1stRecyclerViewData = new RecyclerViewData();
            _1stRecyclerViewData.mDataType = RECYCLER_DATA_TYPE_COLUMN;
            _1stRecyclerViewData.mClassifyInfos.add(arrayList.get(i));

            RecyclerViewData _1stRecyclerViewData_supportHeader = new RecyclerViewData();
            _1stRecyclerViewData_supportHeader.mDataType = RECYCLER_DATA_TYPE_HEADER;
            _1stRecyclerViewData.mIncludingRecyclerViewDatas.add(_1stRecyclerViewData_supportHeader);

            ArrayList<ZQClassifyInfo> classifyInfos = arrayList.get(i).childList;
            // Steps through children in strides of three. The bound Math.min(j + 3, size) lets the
            // last stride hold fewer, e.g. one child when size is 7. Zero children leave only the
            // HEADER entry.
            for (int j = 0; j < classifyInfos.size(); j += 3) {
                RecyclerViewData _2rdRecyclerViewData = new RecyclerViewData();
                _2rdRecyclerViewData.mDataType = RECYCLER_DATA_TYPE_DATA;
                _1stRecyclerViewData.mIncludingRecyclerViewDatas.add(_2rdRecyclerViewData);
                for (int k = j; k < Math.min(j + 3, classifyInfos.size()); k++) {
                    _2rdRecyclerViewData.mClassifyInfos.add(classifyInfos.get(k));
                }
            }

            // The BOTTOM row is added right after its COLUMN row, so the outer list alternates
            // COLUMN, BOTTOM for each category in query order.
            mRecyclerDataList.add(_1stRecyclerViewData);

            RecyclerViewData _1stRecyclerViewData_supportBottom = new RecyclerViewData();
            _1stRecyclerViewData_supportBottom.mDataType = RECYCLER_DATA_TYPE_BOTTOM;
            mRecyclerDataList.add(_1stRecyclerViewData_supportBottom);
        }
    }
    /**
     * Creates holders only for COLUMN and BOTTOM, the two types the outer list contains. Any other
     * type would get a null holder.
     */
    protected class BookstoreClassifyRecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            Context context = mContext;
            if (RECYCLER_DATA_TYPE_COLUMN == viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.zq_city_classify_list_item_column, parent, false);
                viewHolder = new RecyclerViewHolder_Column(view);
            } else if (RECYCLER_DATA_TYPE_BOTTOM == viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.zq_city_classify_list_item_bottom, parent, false);
                viewHolder = new RecyclerViewHolder_Bottom(view);
            }
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerViewData recyclerViewData = mRecyclerDataList.get(position);
            // Dispatches by holder class; BOTTOM holders have nothing to bind.
            if (holder instanceof RecyclerViewHolder_Column) {
                ((RecyclerViewHolder_Column) holder).updateData(recyclerViewData);
            } else if (holder instanceof RecyclerViewHolder_Bottom) {
                ((RecyclerViewHolder_Bottom) holder).updateData();
            }
        }
        @Override
        public int getItemViewType(int position) {
            int viewType = mRecyclerDataList.get(position).mDataType;
            return viewType;
        }
        @Override
        public int getItemCount() {
            int count = mRecyclerDataList.size();
            return count;
        }
        protected class RecyclerViewHolder_Column extends RecyclerView.ViewHolder {
            /**
             * A true value means collapsed, with the arrow at 0°. It flips when the rotation
             * ends and is reset to collapsed on each bind.
             */
            private boolean mExpandToRight = true; /*向右展开*/
            private TextView mColumnName;
            private ImageView mColumnImage;
            private RecyclerView mColumnRecyclerView;
            private ImageView mColumnExpand;

            public RecyclerViewHolder_Column(View itemView) {
                super(itemView);
                // The nested list gets its layout manager once here. Its adapter is replaced on
                // each bind and each toggle by decideWhetherShowDataOrNot.
                mColumnImage = (ImageView) itemView.findViewById(R.id.zqCityClassifyListItemImage);
                mColumnName = (TextView) itemView.findViewById(R.id.zqCityClassifyListItemName);
                mColumnExpand = (ImageView) itemView.findViewById(R.id.zqCityClassifyListItemExpand);
                mColumnRecyclerView = (RecyclerView) itemView.findViewById(R.id.bookStoreClassifyColumnRecyclerView);
                mColumnRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            }
            /**
             * Resets a recycled holder to collapsed before binding. It clears any kept arrow
             * rotation, sets the flag back to true and gives the nested list an empty adapter, so
             * a row never shows another category's children. get(0) relies on each COLUMN row
             * carrying exactly its own category.
             */
            public void updateData(RecyclerViewData recyclerViewData) {
                final Context context = mContext;
                final ZQClassifyInfo info = recyclerViewData.mClassifyInfos.get(0);
                mColumnExpand.clearAnimation();
                mExpandToRight = true;
                BookstoreClassifyContentView.this.decideWhetherShowDataOrNot(info.id, mColumnRecyclerView, false);
                mColumnName.setText(info.name);
                ZQUtils.displayImageAsync(context, info.imageUrl, mColumnImage);
                // Image and name taps behave the same: log a view point keyed by the category id
                // and raise pop event 35 with the category info.
                mColumnImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddViewPointAction.start("contentClassifyOpen_" + info.id);
                        ZQBinder.dispatchPopEvent(context, 35, new ZQBinder.BinderData().setObject(info), 0);
                    }
                });
                mColumnName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddViewPointAction.start("contentClassifyOpen_" + info.id);
                        ZQBinder.dispatchPopEvent(context, 35, new ZQBinder.BinderData().setObject(info), 0);
                    }
                });
                mColumnExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryMakeItsAnimationRun(info);
                    }
                });
                // When this row is the pending target, it starts expanding and schedules another
                // jump 500 ms later. That attempt clears the target once the row has a view
                // holder, which stops the cycle.
                if (info.id == mWillShowWhichClassifyId) {
                    tryMakeItsAnimationRun(info);
                    mH.sendEmptyMessageDelayed(0, 500);
                }
            }
            /**
             * Rotates the arrow around its centre over 200 ms, from 0° to 90° when collapsed and
             * back from 90° to 0° when expanded. fillAfter keeps the arrow at the end angle. The
             * flag and the nested list change only when the animation ends.
             */
            private void tryMakeItsAnimationRun(final ZQClassifyInfo info) {
                    RotateAnimation rotateAnimation = null;
                    if (mExpandToRight) {
                        rotateAnimation = new RotateAnimation(0, 90,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    } else {
                        rotateAnimation = new RotateAnimation(90, 0,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    }
                    rotateAnimation.setDuration(200);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mExpandToRight = !mExpandToRight;
                            // Passing !mExpandToRight after the flip shows the children when the
                            // row is now expanded (flag false) and clears them when it is now
                            // collapsed.
                            BookstoreClassifyContentView.this.decideWhetherShowDataOrNot(info.id, mColumnRecyclerView, !mExpandToRight);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mColumnExpand.startAnimation(rotateAnimation);
            }
        }
        /**
         * Holder for the spacer row that follows each category; it binds no data.
         */
        protected class RecyclerViewHolder_Bottom extends RecyclerView.ViewHolder {
            public RecyclerViewHolder_Bottom(View itemView) {
                super(itemView);
            }
            public void updateData() {
            }
        }
    }
    /**
     * Renders one category's nested list: a HEADER entry, then DATA rows of up to three
     * subcategories. A new instance is made on every expand or collapse. setRecyclerData must be
     * called before it is attached, because the counts read mColumnRecyclerDatas.
     */
    protected class BookstoreClassifyRecyclerViewColumnDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<RecyclerViewData> mColumnRecyclerDatas;

        protected void setRecyclerData(ArrayList<RecyclerViewData> recyclerViewDatas) {
            // Stores a reference to the COLUMN row's own nested list, not a copy.
            mColumnRecyclerDatas = recyclerViewDatas;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            Context context = mContext;
            // Only HEADER and DATA are handled, matching what buildRecyclerViewData puts in a
            // nested list.
            if (RECYCLER_DATA_TYPE_HEADER == viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.zq_city_classify_list_item_header, parent, false);
                viewHolder = new RecyclerViewHolder_Header(view);
            } else if (RECYCLER_DATA_TYPE_DATA == viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.zq_city_classify_list_item_data, parent, false);
                viewHolder = new RecyclerViewHolder_Data(view);
            }
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerViewData recyclerViewData = mColumnRecyclerDatas.get(position);
            if (holder instanceof RecyclerViewHolder_Header) {
                ((RecyclerViewHolder_Header) holder).updateData();
            } else if (holder instanceof RecyclerViewHolder_Data) {
                ((RecyclerViewHolder_Data) holder).updateData(recyclerViewData);
            }
        }
        @Override
        public int getItemViewType(int position) {
            int viewType = mColumnRecyclerDatas.get(position).mDataType;
            return viewType;
        }
        @Override
        public int getItemCount() {
            int count = mColumnRecyclerDatas.size();
            return count;
        }
        protected class RecyclerViewHolder_Header extends RecyclerView.ViewHolder {
            public RecyclerViewHolder_Header(View itemView) {
                super(itemView);
            }
            public void updateData() {
            }
        }
        /**
         * Three fixed title slots (left, middle, right), matched by index to the up to three infos
         * in a DATA entry. A fourth info would overrun the slots.
         */
        protected class RecyclerViewHolder_Data extends RecyclerView.ViewHolder {
            ArrayList<TextView> mTitleList = new ArrayList<>();
            public RecyclerViewHolder_Data(View itemView) {
                super(itemView);
                mTitleList.add((TextView) itemView.findViewById(R.id.zqCityClassifyListItemDataTitleL));
                mTitleList.add((TextView) itemView.findViewById(R.id.zqCityClassifyListItemDataTitleM));
                mTitleList.add((TextView) itemView.findViewById(R.id.zqCityClassifyListItemDataTitleR));
            }
            public void updateData(RecyclerViewData recyclerViewData) {
                ArrayList<ZQClassifyInfo> classifyInfos = recyclerViewData.mClassifyInfos;
                // All slots are hidden first, so a recycled holder keeps no titles from a fuller
                // row. INVISIBLE keeps each empty slot's space in the layout. Example: with two
                // infos, the right slot stays invisible.
                for (int i = 0; i < mTitleList.size(); i++) {
                    mTitleList.get(i).setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < classifyInfos.size(); i++) {
                    final ZQClassifyInfo info = classifyInfos.get(i);
                    mTitleList.get(i).setVisibility(View.VISIBLE);
                    mTitleList.get(i).setText(info.name);
                    // Each subcategory tap logs its own id and raises pop event 35 with that
                    // subcategory's info.
                    mTitleList.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddViewPointAction.start("contentClassifyOpen_" + info.id);
                            ZQBinder.dispatchPopEvent(mContext, 35, new ZQBinder.BinderData().setObject(info), 0);
                        }
                    });
                }
            }
        }
    }
    /**
     * Swaps a new column adapter into the given nested RecyclerView. With showData false it gets
     * an empty list, so the row shows no children; with true it gets the nested list of the COLUMN
     * row whose category id matches. The loop does not stop at a match, so with duplicate ids the
     * last row wins; with no match the list stays empty.
     */
    protected void decideWhetherShowDataOrNot(long classifyId, RecyclerView recyclerView, boolean showData) {
        ArrayList<RecyclerViewData> tmp = new ArrayList<>();
        BookstoreClassifyRecyclerViewColumnDataAdapter adapter = new BookstoreClassifyRecyclerViewColumnDataAdapter();
        if (showData) {
            ArrayList<RecyclerViewData> data = mRecyclerDataList;
            for (int i = 0; i < data.size(); i++) {
                if (RECYCLER_DATA_TYPE_COLUMN == data.get(i).mDataType
                        && data.get(i).mClassifyInfos.get(0).id == classifyId) {
                    tmp =data.get(i).mIncludingRecyclerViewDatas;
                }
            }
        }
        adapter.setRecyclerData(tmp);
        recyclerView.setAdapter(adapter);;
    }
    /**
     * One entry for either adapter. mClassifyInfos holds the single category for COLUMN, up to
     * three children for DATA, and nothing for HEADER or BOTTOM. mIncludingRecyclerViewDatas is
     * filled only for COLUMN.
     */
    protected static class RecyclerViewData {
        int mDataType;
        ArrayList<ZQClassifyInfo> mClassifyInfos = new ArrayList<>();
        ArrayList<RecyclerViewData> mIncludingRecyclerViewDatas = new ArrayList<>();
    }
}
