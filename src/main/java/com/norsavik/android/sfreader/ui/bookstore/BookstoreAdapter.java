/*
 * Feeds a bookstore RecyclerView whose rows are, in order, a horizontal channel strip, one row per
 * book column, and an optional trailing category row. getItemViewType turns each position into a
 * type code: 0 for the strip, -1 for the category row, -2 for a column with no books, and
 * otherwise a book count that onCreateViewHolder maps to one of six layouts. The column holders
 * form an inheritance chain in which each loadData first calls its parent's and then fills one
 * more book slot, so a holder for n books fills slots 1 through n. Book and "more" clicks go to an
 * OnColumnActionListener read at click time, while the category row starts
 * BookstoreClassifyActivity itself.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.brarovan.httpsdk.bean.ChannelBean;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQCityColumnInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城adapter
 */
public class BookstoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, to load cover images, and to start the category screen from the
     * category row.
     */
    private Context context;
    /**
     * Book columns shown at positions 1 to size; position p reads index p - 1. It must not be
     * null, because getItemCount reads its size.
     */
    private List<ZQCityColumnInfo> columns;
    /**
     * Categories for the trailing row; null or an empty list leaves that row out of the count.
     */
    private List<ZQClassifyInfo> classifyInfos;
    /**
     * A single channel adapter made with this adapter and shared by every ChannelViewHolder, so
     * channel data and listeners can be set before or after the strip row exists.
     */
    private ChannelAdapter channelAdapter;
    /**
     * Read when a click happens rather than when a row is bound, so setting it late still applies
     * to rows already on screen; while it is null, book and "more" clicks do nothing.
     */
    private OnColumnActionListener onColumnActionListener;

    public BookstoreAdapter(Context context) {
        this.context = context;
        this.channelAdapter = new ChannelAdapter(context);
        this.columns = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addRecommendColumn calls insert
     * into that same list.
     */
    public void setColumns(List<ZQCityColumnInfo> columns) {
        this.columns = columns;
        this.notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 puts the column at position 1, the only row whose view type is not
     * capped at three books; e.g. a recommend column of 5 books gets type 5 and shows all five.
     */
    public void addRecommendColumn(ZQCityColumnInfo column) {
        this.columns.add(0, column);
        this.notifyDataSetChanged();
    }

    /**
     * A non-empty list adds one row after the last column; passing null or an empty list removes
     * that row again.
     */
    public void addClassifyColumn(List<ZQClassifyInfo> classifyInfos) {
        this.classifyInfos = classifyInfos;
        this.notifyDataSetChanged();
    }

    /**
     * Only the inner channel adapter is updated; the outer list is not notified, because the strip
     * row is always at position 0 whatever the channel count.
     */
    public void setChannelData(List<ChannelBean> channels) {
        this.channelAdapter.setData(channels);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each column holder from ColumnViewHolder1 to ColumnViewHolder6 looks up the book views
        // of every smaller type through its parent constructors, so each layout must hold the
        // views for all lower slots as well.
        if (viewType == 0) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_channel, parent, false);
            return new ChannelViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_item1, parent, false);
            return new ColumnViewHolder1(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_item2, parent, false);
            return new ColumnViewHolder2(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_item3, parent, false);
            return new ColumnViewHolder3(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_item4, parent, false);
            return new ColumnViewHolder4(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_item5, parent, false);
            return new ColumnViewHolder5(view);
        } else if (viewType >= 6) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_item6, parent, false);
            return new ColumnViewHolder6(view);
        } else if (viewType == -1) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_bookstore_classify, parent, false);
            return new ClassifyViewHolder(view);
        } else if (viewType == -2) {
            // Columns without books get a bare View that shows nothing, so they keep their place
            // in the position-to-column mapping.
            return new RecyclerView.ViewHolder(new View(this.context)) {
            };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Column holders find their column from their own adapter position, so position is not
        // passed on; channel and empty holders need no binding, because the channel holder set up
        // its inner list when it was created.
        if (holder instanceof ColumnViewHolder) {
            ColumnViewHolder columnViewHolder = (ColumnViewHolder) holder;
            columnViewHolder.loadData();
        } else if (holder instanceof ClassifyViewHolder) {
            ClassifyViewHolder classifyViewHolder = (ClassifyViewHolder) holder;
            classifyViewHolder.loadData();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 columns and categories: the count is 5, so position 0 is the strip,
        // positions 1 to 3 are columns 0 to 2, and position 4 is the category row.
        if (position == 0) {
            return 0;
        }

        // This is checked before position 1, so with no columns but some categories the count is 2
        // and position 1 becomes the category row instead of reading columns.get(0).
        if (position == getItemCount() - 1 && classifyInfos != null && classifyInfos.size() > 0) {
            return -1;
        }

        // Only the first column keeps its full book count as the type; e.g. 4 books give type 4
        // and a ColumnViewHolder4.
        if (position == 1) { // 首页推荐栏目
            ZQCityColumnInfo columnInfo = this.columns.get(position - 1);
            if (columnInfo == null || columnInfo.bookInfos == null || columnInfo.bookInfos.size() == 0) {
                return -2;
            } else {
                return columnInfo.bookInfos.size();
            }
        }

        ZQCityColumnInfo columnInfo = this.columns.get(position - 1);
        if (columnInfo == null || columnInfo.bookInfos == null || columnInfo.bookInfos.size() == 0) {
            return -2;
        }

        // Other columns are capped at three: 2 books give type 2, while 7 books give type 3, so
        // only the first three are shown.
        return columnInfo.bookInfos.size() < 3 ? columnInfo.bookInfos.size() : 3;
    }

    @Override
    public int getItemCount() {
        // Rows are the channel strip, one per column, and one category row when categories exist;
        // e.g. 4 columns plus categories give 6.
        int count = 0;
        if (this.classifyInfos != null && this.classifyInfos.size() != 0) {
            count = 1;
        }
        return this.columns.size() + 1 + count;
    }

    /**
     * Hosts the shared channelAdapter in a horizontal list; the layout manager and adapter are set
     * once here, since onBindViewHolder does nothing for this holder.
     */
    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        ChannelViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setAdapter(channelAdapter);
        }
    }

    /**
     * A shared base lets onBindViewHolder bind every book layout with one loadData call; loadData
     * returns the column's book list so that subclasses can fill further slots from it.
     */
    private abstract class ColumnViewHolder extends RecyclerView.ViewHolder {

        public ColumnViewHolder(View itemView) {
            super(itemView);
        }

        abstract List<ZQBookInfo> loadData();
    }

    /**
     * 显示1本书信息
     */
    private class ColumnViewHolder1 extends ColumnViewHolder {

        TextView columnTitle, columnMore;
        ImageView bookCover, bookTag;
        TextView bookTitle, bookAuthor, bookDescription;
        View bookLayout, bookDetailLayout;

        ColumnViewHolder1(View itemView) {
            super(itemView);
            columnTitle = itemView.findViewById(R.id.column_title);
            columnMore = itemView.findViewById(R.id.column_more);
            bookCover = itemView.findViewById(R.id.book_cover);
            bookTag = itemView.findViewById(R.id.book_tag);
            bookTitle = itemView.findViewById(R.id.book_title);
            bookLayout = itemView.findViewById(R.id.book_layout);
            bookDetailLayout = itemView.findViewById(R.id.book_detail_layout);
            bookAuthor = itemView.findViewById(R.id.book_author);
            bookDescription = itemView.findViewById(R.id.book_description);
        }

        @Override
        public List<ZQBookInfo> loadData() {
            // getAdapterPosition() - 1 maps the row back to its column, using the same offset as
            // getItemViewType.
            final ZQCityColumnInfo columnInfo = columns.get(getAdapterPosition() - 1);
            columnTitle.setText(columnInfo.columnName);
            // The "more" link shows only with a non-negative column id, a non-negative first sort
            // id and a non-empty name; hiding it otherwise also stops a reused holder from showing
            // the link of an earlier column.
            if (columnInfo.columnId < 0 || columnInfo.firstSortId < 0 || TextUtils.isEmpty(columnInfo.columnName)) {
                hideMoreTag();
            } else {
                showMoreTag();
                columnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOnColumnActionListener() != null) {
                            // Passes the column id, first sort id and column name as the type, id
                            // and title arguments of the interface.
                            onColumnActionListener.onColumnMoreClick(columnInfo.columnId,
                                    columnInfo.firstSortId, columnInfo.columnName);
                        }
                    }
                });
            }

            final List<ZQBookInfo> books = columnInfo.bookInfos;
            // Slot 1 always reads index 0; a type of 1 or more is only given when the column has
            // at least one book.
            final ZQBookInfo book = books.get(0);
            if (book == null) {
                return null;
            }
            ZQUtils.displayImageAsync(context, book.logoUrl, bookCover);
            bookTitle.setText(book.name);

            // Book type "2" shows the audio tag drawable; any other value, null included, hides
            // the tag, which also resets a view reused from an earlier book.
            if ("2".equals(book.type)) {
                bookTag.setVisibility(View.VISIBLE);
                bookTag.setImageResource(R.drawable.book_tag_audio);
            } else {
                bookTag.setVisibility(View.GONE);
            }
            // findViewById returns null when a layout lacks these views, so author and description
            // are set only where they were found.
            if (bookAuthor != null) {
                bookAuthor.setText(book.author);
            }
            if (bookDescription != null) {
                bookDescription.setText(book.shortIntro);
            }
            // One listener serves the cover block, the title and the optional detail block, and
            // all of them report the same book.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            };
            bookLayout.setOnClickListener(onClickListener);
            bookTitle.setOnClickListener(onClickListener);
            if (this.bookDetailLayout != null) {
                this.bookDetailLayout.setOnClickListener(onClickListener);
            }

            // Returned so that each subclass can fill its own slot from the same list after this
            // one.
            return books;
        }

        void hideMoreTag() {
            columnMore.setVisibility(View.GONE);
        }

        void showMoreTag() {
            columnMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示2本书
     */
    private class ColumnViewHolder2 extends ColumnViewHolder1 {
        ImageView bookCover2, bookTag2;
        TextView bookTitle2, bookAuthor2, bookDescription2;
        View bookLayout2, bookDetailLayout2;

        ColumnViewHolder2(View itemView) {
            super(itemView);
            bookCover2 = itemView.findViewById(R.id.book_cover2);
            bookTag2 = itemView.findViewById(R.id.book_tag2);
            bookTitle2 = itemView.findViewById(R.id.book_title2);
            bookLayout2 = itemView.findViewById(R.id.book_layout2);
            bookDetailLayout2 = itemView.findViewById(R.id.book_detail_layout2);
            bookAuthor2 = itemView.findViewById(R.id.book_author2);
            bookDescription2 = itemView.findViewById(R.id.book_description2);
        }

        public List<ZQBookInfo> loadData() {
            // The parent fills slot 1 first; this holder then reads index 1, which exists because
            // the view type was at least 2.
            final List<ZQBookInfo> books = super.loadData();
            final ZQBookInfo book = books.get(1);
            if (book == null) {
                return null;
            }
            ZQUtils.displayImageAsync(context, book.logoUrl, bookCover2);
            bookTitle2.setText(book.name);

            if ("2".equals(book.type)) {
                bookTag2.setVisibility(View.VISIBLE);
                bookTag2.setImageResource(R.drawable.book_tag_audio);
            } else {
                bookTag2.setVisibility(View.GONE);
            }
            if (bookAuthor2 != null) {
                bookAuthor2.setText(book.author);
            }
            if (bookDescription2 != null) {
                bookDescription2.setText(book.shortIntro);
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            };
            bookLayout2.setOnClickListener(onClickListener);
            bookTitle2.setOnClickListener(onClickListener);
            if (this.bookDetailLayout2 != null) {
                this.bookDetailLayout2.setOnClickListener(onClickListener);
            }
            return books;
        }
    }

    /**
     * 显示3本书
     */
    private class ColumnViewHolder3 extends ColumnViewHolder2 {
        ImageView bookCover3, bookTag3;
        TextView bookTitle3;
        View bookLayout3;

        ColumnViewHolder3(View itemView) {
            super(itemView);
            bookCover3 = itemView.findViewById(R.id.book_cover3);
            bookTag3 = itemView.findViewById(R.id.book_tag3);
            bookTitle3 = itemView.findViewById(R.id.book_title3);
            bookLayout3 = itemView.findViewById(R.id.book_layout3);
        }

        /**
         * Fills slot 3 from index 2 after slots 1 and 2; only cover, tag, title and click handling
         * are set for this slot, with no author or description.
         */
        public List<ZQBookInfo> loadData() {
            List<ZQBookInfo> books = super.loadData();
            final ZQBookInfo book = books.get(2);
            if (book == null) {
                return null;
            }
            ZQUtils.displayImageAsync(context, book.logoUrl, bookCover3);
            bookTitle3.setText(book.name);

            if ("2".equals(book.type)) {
                bookTag3.setVisibility(View.VISIBLE);
                bookTag3.setImageResource(R.drawable.book_tag_audio);
            } else {
                bookTag3.setVisibility(View.GONE);
            }
            bookLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            });
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            };
            bookLayout3.setOnClickListener(onClickListener);
            bookTitle3.setOnClickListener(onClickListener);

            return books;
        }
    }

    /**
     * 显示4本书
     */
    private class ColumnViewHolder4 extends ColumnViewHolder3 {
        ImageView bookCover4, bookTag4;
        TextView bookTitle4;
        View bookLayout4;

        ColumnViewHolder4(View itemView) {
            super(itemView);
            bookCover4 = itemView.findViewById(R.id.book_cover4);
            bookTag4 = itemView.findViewById(R.id.book_tag4);
            bookTitle4 = itemView.findViewById(R.id.book_title4);
            bookLayout4 = itemView.findViewById(R.id.book_layout4);
        }

        /**
         * Fills slot 4 from index 3; only the first column can reach this, since other columns cap
         * their type at three.
         */
        public List<ZQBookInfo> loadData() {
            List<ZQBookInfo> books = super.loadData();
            final ZQBookInfo book = books.get(3);
            if (book == null) {
                return null;
            }
            ZQUtils.displayImageAsync(context, book.logoUrl, bookCover4);
            bookTitle4.setText(book.name);

            if ("2".equals(book.type)) {
                bookTag4.setVisibility(View.VISIBLE);
                bookTag4.setImageResource(R.drawable.book_tag_audio);
            } else {
                bookTag4.setVisibility(View.GONE);
            }
            bookLayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            });
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            };
            bookLayout4.setOnClickListener(onClickListener);
            bookTitle4.setOnClickListener(onClickListener);
            return books;
        }
    }

    /**
     * 显示5本书
     */
    private class ColumnViewHolder5 extends ColumnViewHolder4 {
        ImageView bookCover5, bookTag5;
        TextView bookTitle5;
        View bookLayout5;

        ColumnViewHolder5(View itemView) {
            super(itemView);
            bookCover5 = itemView.findViewById(R.id.book_cover5);
            bookTag5 = itemView.findViewById(R.id.book_tag5);
            bookTitle5 = itemView.findViewById(R.id.book_title5);
            bookLayout5 = itemView.findViewById(R.id.book_layout5);
        }

        /**
         * Fills slot 5 from index 4 after the four slots filled by the parents.
         */
        public List<ZQBookInfo> loadData() {
            List<ZQBookInfo> books = super.loadData();
            final ZQBookInfo book = books.get(4);
            if (book == null) {
                return null;
            }
            ZQUtils.displayImageAsync(context, book.logoUrl, bookCover5);
            bookTitle5.setText(book.name);

            if ("2".equals(book.type)) {
                bookTag5.setVisibility(View.VISIBLE);
                bookTag5.setImageResource(R.drawable.book_tag_audio);
            } else {
                bookTag5.setVisibility(View.GONE);
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            };
            bookLayout5.setOnClickListener(onClickListener);
            bookTitle5.setOnClickListener(onClickListener);
            return books;
        }
    }

    /**
     * 最多支持6本书的列表
     */
    private class ColumnViewHolder6 extends ColumnViewHolder5 {
        ImageView bookCover6, bookTag6;
        TextView bookTitle6;
        View bookLayout6;

        ColumnViewHolder6(View itemView) {
            super(itemView);
            bookCover6 = itemView.findViewById(R.id.book_cover6);
            bookTag6 = itemView.findViewById(R.id.book_tag6);
            bookTitle6 = itemView.findViewById(R.id.book_title6);
            bookLayout6 = itemView.findViewById(R.id.book_layout6);
        }

        /**
         * Fills slot 6 from index 5; as the end of the chain it also serves every type above six,
         * and books after the sixth are not shown.
         */
        public List<ZQBookInfo> loadData() {
            List<ZQBookInfo> books = super.loadData();
            final ZQBookInfo book = books.get(5);
            if (book == null) {
                return null;
            }
            ZQUtils.displayImageAsync(context, book.logoUrl, bookCover6);
            bookTitle6.setText(book.name);

            if ("2".equals(book.type)) {
                bookTag6.setVisibility(View.VISIBLE);
                bookTag6.setImageResource(R.drawable.book_tag_audio);
            } else {
                bookTag6.setVisibility(View.GONE);
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnColumnActionListener() != null) {
                        onColumnActionListener.onBookClick(book);
                    }
                }
            };
            bookLayout6.setOnClickListener(onClickListener);
            bookTitle6.setOnClickListener(onClickListener);
            return books;
        }
    }

    /**
     * 书城分类
     */
    private class ClassifyViewHolder extends RecyclerView.ViewHolder {

        private TextView columnMore;
        private View layout1, layout2;
        private ImageView cover1, cover2;
        private TextView title1, title2;

        public ClassifyViewHolder(View view) {
            super(view);
            columnMore = view.findViewById(R.id.column_more);
            layout1 = view.findViewById(R.id.classify_layout1);
            layout2 = view.findViewById(R.id.classify_layout2);
            cover1 = view.findViewById(R.id.classify_cover1);
            cover2 = view.findViewById(R.id.classify_cover2);
            title1 = view.findViewById(R.id.classify_title1);
            title2 = view.findViewById(R.id.classify_title2);

            // The "more" link starts the category screen with an "id" extra of -1; it is set once
            // here because it does not depend on the bound data.
            columnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, BookstoreClassifyActivity.class);
                    intent.putExtra("id", -1);
                    context.startActivity(intent);
                }
            });
        }

        public void loadData() {
            // Reached only when getItemViewType returned -1, which needs at least one category, so
            // index 0 exists.
            final int size = classifyInfos.size();
            final ZQClassifyInfo info1 = classifyInfos.get(0);
            ZQUtils.displayImageAsync(context, info1.imageUrl, cover1);
            title1.setText(info1.name);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, BookstoreClassifyActivity.class);
                    context.startActivity(intent);
                }
            };

            // Each tile starts the category screen with its own category id as the "id" extra.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, BookstoreClassifyActivity.class);
                    intent.putExtra("id", info1.id);
                    context.startActivity(intent);
                }
            });

            // With a single category the second tile is made INVISIBLE rather than GONE, so it
            // keeps its space and the first tile stays where it is.
            if (size < 2) {
                layout2.setVisibility(View.INVISIBLE);
                return;
            }

            final ZQClassifyInfo info2 = classifyInfos.get(1);
            // Visibility is restored here because a holder may be reused after a bind with one
            // category hid this tile.
            layout2.setVisibility(View.VISIBLE);
            ZQUtils.displayImageAsync(context, info2.imageUrl, cover2);
            title2.setText(info2.name);
            layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, BookstoreClassifyActivity.class);
                    intent.putExtra("id", info2.id);
                    context.startActivity(intent);
                }
            });
        }
    }

    public OnColumnActionListener getOnColumnActionListener() {
        return onColumnActionListener;
    }

    public void setOnColumnActionListener(OnColumnActionListener onColumnActionListener) {
        this.onColumnActionListener = onColumnActionListener;
    }

    /**
     * Passed to the shared channel adapter, so the listener reaches channel items whenever the
     * strip row is created.
     */
    public void setOnChannelListener(ChannelAdapter.OnChannelListener onChannelListener) {
        this.channelAdapter.setOnChannelListener(onChannelListener);
    }

    /**
     * Receives clicks from column rows; onColumnMoreClick gets a column's id as type, its first
     * sort id as id and its name as title.
     */
    public interface OnColumnActionListener {
        void onBookClick(ZQBookInfo book);

        void onColumnMoreClick(int type, long id, String title);
    }
}
