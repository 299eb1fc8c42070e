/*
 * Adapts a list of ContentInfo to rows in one of two layouts. While isLineShow is true, getView
 * goes to lineGetView, which fills a cached ViewHolder with title, author, description, audio
 * markers and cover. Otherwise it goes to singleGetView, which shows only a cover. Within this
 * class the constructor is the only place that sets isLineShow, and it sets it to true. needAuthor
 * is read when a row is first inflated and decides whether the author line is hidden and the
 * description given two lines. Each bind creates its own ImageLoader for the cover.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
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
import com.quavivex.android.sfreader.util.ImageLoader;
import com.quavivex.android.util.LogUtil;

import java.util.ArrayList;

public class ContentInfoAdapter extends BaseAdapter
{
	private Context mContext;

	private ArrayList<ContentInfo> books;

	private LayoutInflater inflater;

	private boolean isLineShow;

	private boolean isAudioContent;

	public ContentInfoAdapter(Context activity, ArrayList<ContentInfo> books)
	{
		super();
		this.mContext = activity;
		this.books = books;
		inflater = LayoutInflater.from(mContext);
		isLineShow = true;
	}

	public int getCount()
	{
		// A null list counts as empty, so an adapter built with null shows no rows.
		if (books != null)
		{
			return books.size();
		} else
		{
			return 0;
		}
	}

	public ContentInfo getItem(int position)
	{
		// Positions at or past the count give null instead of an exception.
		if (books != null && position < getCount())
		{
			return books.get(position);
		} else
		{
			return null;
		}
	}

	public long getItemId(int position)
	{
		// Row ids are simply positions, so they change when the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (isLineShow)
		{
			return lineGetView(position, convertView, parent);
		} else
		{
			return singleGetView(position, convertView, parent);
		}
	}

	private View lineGetView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// The layout and holder are built once per row view; reused rows take the holder back
			// from the tag.
			convertView = inflater.inflate(R.layout.book_info_item, null);
			holder = new ViewHolder();
			holder.bookNameTV = (TextView) convertView.findViewById(R.id.book_name);
			holder.authorNameTV = (TextView) convertView.findViewById(R.id.book_author);
			holder.announcerTV = (TextView) convertView.findViewById(R.id.book_announcer);
			holder.desTV = (TextView) convertView.findViewById(R.id.book_des);
			holder.bookCoverImg = (ImageView) convertView.findViewById(R.id.book_logo);

			holder.freeIV = (ImageView) convertView.findViewById(R.id.is_free_iv);
			holder.isSerialIV = (ImageView) convertView.findViewById(R.id.is_serial_iv);

			// Read only at inflation, so a reused row keeps the author and description setup it
			// was created with.
			if (!needAuthor)
			{
				holder.authorNameTV.setVisibility(View.GONE);
				holder.desTV.setSingleLine(false);
				holder.desTV.setMaxLines(2);
			}
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ContentInfo item = getItem(position);
		// For audio content the names are rewritten in place on the ContentInfo through
		// AuthorNameUtil.getName. The shared list item itself changes, and every later bind passes
		// the already rewritten value to getName again.
		if (isAudioContent)
		{
			if (!TextUtils.isEmpty(item.announcer))
			{
				item.announcer = AuthorNameUtil.getName(item.announcer);
			}
			if (!TextUtils.isEmpty(item.authorName))
			{
				item.authorName = AuthorNameUtil.getName(item.authorName);
			}
		}
		// A non-empty recSentence takes the title slot in place of contentName.
		if (!TextUtils.isEmpty(item.recSentence))
		{
			holder.bookNameTV.setText(item.recSentence);
		} else
		{
			holder.bookNameTV.setText(item.contentName);
		}
		holder.authorNameTV.setText(mContext.getString(R.string.book_item_author, item.authorName));
		// The fallback order is channel and catalog together, then channel alone, then catalog
		// alone, then the description. For example, channelName "X" with an empty catalogName
		// gives book_content_kind filled with "X".
		if (!TextUtils.isEmpty(item.channelName) && !TextUtils.isEmpty(item.catalogName))
		{
			holder.desTV.setText(mContext.getString(R.string.book_content_kind_type, item.channelName, item.catalogName));
		} else if (!TextUtils.isEmpty(item.channelName))
		{
			holder.desTV.setText(mContext.getString(R.string.book_content_kind, item.channelName));
		} else if (!TextUtils.isEmpty(item.catalogName))
		{
			holder.desTV.setText(mContext.getString(R.string.book_content_kind, item.catalogName));
		} else
		{
			holder.desTV.setText(mContext.getString(R.string.book_content_description, item.description));
		}
		// A new loader on every bind. It receives logoUrl, contentID, the cover view, the row and
		// the book_default drawable.
		ImageLoader loader = new ImageLoader(mContext);
		LogUtil.i("item.logoUrl: ", item.logoUrl);
		loader.setImageViewBitmap(item.logoUrl, item.contentID, holder.bookCoverImg, convertView, R.drawable.book_default);
		if (isAudioContent)
		{
			// Every branch sets visibility, because a reused row keeps whatever the previous item
			// left.
			if (!TextUtils.isEmpty(item.announcer))
			{
				holder.announcerTV.setText(mContext.getString(R.string.book_item_announcer, item.announcer));
				holder.announcerTV.setVisibility(View.VISIBLE);
			} else
			{
				holder.announcerTV.setVisibility(View.GONE);
			}
			// The literal is compared first, so a null voiceContentType just hides the icon.
			if("2".equals(item.voiceContentType)){
				holder.isSerialIV.setVisibility(View.VISIBLE);
			}else{
				holder.isSerialIV.setVisibility(View.GONE);
			}
		} else
		{
			
				// Non-audio rows always hide the icon, clearing a state a reused audio row may
				// carry.
				holder.isSerialIV.setVisibility(View.GONE);
		}
		// The headset drawable goes to the right of the title; the else clears it for reused rows.
		if (item.isVoiceRead)
		{
			holder.bookNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.headset), null);
		} else
		{
			holder.bookNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// Giving the cover a click listener makes it clickable, so taps on the cover are taken by
		// this empty handler rather than passed on to the row.
		holder.bookCoverImg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
			}
		});
		return convertView;
	}

	private View singleGetView(int position, View convertView, ViewGroup parent)
	{
		// No holder here. The three text lines are hidden once per new row, and the logo is looked
		// up again on every call.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.common_item_in_grid, null);
			convertView.findViewById(R.id.common_frist_line).setVisibility(View.GONE);
			convertView.findViewById(R.id.commone_second_line).setVisibility(View.GONE);
			convertView.findViewById(R.id.commone_three_line).setVisibility(View.GONE);
		}
		ImageView logoImg = (ImageView) convertView.findViewById(R.id.common_logo);
		ContentInfo item = getItem(position);
		ImageLoader loader = new ImageLoader(mContext);
		loader.setImageViewBitmap(item.logoUrl, item.contentID, logoImg, convertView, R.drawable.book_default);
		return convertView;
	}

	private class ViewHolder
	{
		// 书名
		TextView bookNameTV;
		// 作者
		TextView authorNameTV;
		// 主播
		TextView announcerTV;
		// 书籍描述
		TextView desTV;
		// 图书封面
		ImageView bookCoverImg;
		// 是否是免费的图标
		ImageView freeIV;
		// 连载的\完本的的图标
		ImageView isSerialIV;
	}

	/**
	 * Starts true; lineGetView reads it when it inflates a row.
	 */
	private boolean needAuthor = true;
}
