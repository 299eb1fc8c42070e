/*
 * Binds a list of ContentInfo books to rows of the book_item layout, one row per entry. getView
 * inflates a row only when no recycled view is passed in and keeps its child views in a ViewHolder
 * tag. It then fills in the title, author, synopsis and catalog name, and loads a cover image
 * through the shared ImageLoader using display options built once in the constructor. The
 * isReadBook flag, fixed at construction, decides whether the announcer line is hidden or shown
 * with formatted author and announcer strings.
 */
package com.pelrotra.sfreader.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.util.AuthorNameUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 封装简单书籍信息的适配器（书籍封面，标题，作者，封面等几个简单信息）
 */
public class BookItemAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private ArrayList<ContentInfo> books;
    
    /**
     * Fixed for the adapter's lifetime, so the visibility and line limit applied when a row is
     * first inflated stay correct when that row is recycled.
     */
    private boolean isReadBook;
    private String catalog;
    
    private DisplayImageOptions defaultOptions;

    private Activity mContext;

    public BookItemAdapter(Activity activity, ArrayList<ContentInfo> books, boolean isReadBook, String catalog) {
        this.mContext = activity;
        this.books = books;
        this.isReadBook = isReadBook;
        this.catalog = catalog;
        inflater = LayoutInflater.from(activity);
        // The loading, empty-URI and failure cases all show the book_default drawable.
        // resetViewBeforeLoading clears a recycled ImageView, so it does not briefly show the
        // previous row's cover.
        defaultOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.book_default)
        .showImageOnFail(R.drawable.book_default)
        .showImageOnLoading(R.drawable.book_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .resetViewBeforeLoading(true)
        .build();
    }
    
    /**
     * A null list is treated as empty, so getView is never asked for a row that would need the
     * null list.
     */
    @Override
    public int getCount() {
        if (books != null) {
            return books.size();
        } else {
            return 0;
        }
    }

    @Override
    public ContentInfo getItem(int position) {
        if (books != null) {
            return books.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and reused through the tag; later calls
        // only rebind data.
        if (convertView == null) {
            convertView = newView();
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.TextViewName);
            holder.author = (TextView) convertView.findViewById(R.id.TextViewAuthor);
            holder.num = (TextView) convertView.findViewById(R.id.TextViewClickNum);
            holder.synopsis = (TextView) convertView.findViewById(R.id.TextViewSynopsis);
            holder.catalog = (TextView) convertView.findViewById(R.id.TextViewCatalog);
            holder.logoIV = (ImageView) convertView.findViewById(R.id.book_logo);
            holder.logoIV.setOnClickListener(this);
            if(isReadBook) {
                holder.num.setVisibility(View.GONE);
            } else {
                holder.num.setVisibility(View.VISIBLE);
                holder.synopsis.setMaxLines(2);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContentInfo bookInfo = getItem(position);
        // The converted names are written back into the ContentInfo held in the list. Each later
        // bind of the same position therefore passes the already converted value through
        // AuthorNameUtil.getName again.
        if (!TextUtils.isEmpty(bookInfo.announcer)) {
            bookInfo.announcer = AuthorNameUtil.getName(bookInfo.announcer);
        }
        if (!TextUtils.isEmpty(bookInfo.authorName)) {
            bookInfo.authorName = AuthorNameUtil.getName(bookInfo.authorName);
        }
        // Prefers logoUrl and falls back to bigLogo; when both are empty, the empty-URI option
        // shows the default cover.
        String url = null;
        if(!TextUtils.isEmpty(bookInfo.logoUrl)) {
            url = bookInfo.logoUrl;
        } else {
            url = bookInfo.bigLogo;
        }
        ImageLoader.getInstance().displayImage(url, holder.logoIV, defaultOptions);
        holder.logoIV.setTag(position);

        holder.name.setText(bookInfo.contentName);
        // In read mode the author is shown as it is; otherwise author and announcer are placed
        // into the search_book_author and book_item_announcer format strings.
        if(isReadBook) {
            holder.author.setText(bookInfo.authorName);
        } else {
            holder.author.setText(mContext.getResources().getString(R.string.search_book_author, bookInfo.authorName));
            holder.num.setText(mContext.getResources().getString(R.string.book_item_announcer, bookInfo.announcer));
        }
        
        if(!TextUtils.isEmpty(bookInfo.description)) {
            holder.synopsis.setText(bookInfo.description);
            boolean mNeedMore = false;
            holder.synopsis.setTag(mNeedMore);
        } else {
            holder.synopsis.setText("");
        }
        holder.catalog.setText(bookInfo.catalogName);
        return convertView;
    }

    private View newView() {
        return inflater.inflate(R.layout.book_item, null);
    }
    
    /**
     * 每个item中的视图
     */
    private class ViewHolder {
        private TextView name;
        private TextView author;
        private TextView num;
        private TextView synopsis;
        private TextView catalog;
        private ImageView logoIV;
    }

    @Override
    public void onClick(View v) {
    }
}
