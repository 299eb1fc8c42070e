/*
 * Shows the user's comments, each with a book title, content, time and a review-state label.
 * Theme-based text colors are applied once when a row is inflated, while the state label's text
 * and color are set again on every bind. State 2 uses the passed string in green, 3 the
 * passed_fault string in red, and any other value the unpassed string in blue. A null list gives
 * an empty adapter.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.CommentItem;
import com.quavivex.android.sfreader.theme.Theme;
import com.quavivex.android.sfreader.theme.ThemeController;

import java.util.ArrayList;

public class ListModelAdapter extends BaseAdapter {

	private ArrayList<CommentItem> commentArrayList;
	private LayoutInflater inflater;
	private Context context;
	private Resources res;

	public ListModelAdapter(Context context,
			ArrayList<CommentItem> commentArrayList) {

		this.context = context;
		this.commentArrayList = commentArrayList;
		res = context.getResources();
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		if (commentArrayList != null) {
			return commentArrayList.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than the CommentItem at it.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private int getColor(int id) {
		return res.getColor(id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_comment_list_item, null);
			holder = new ViewHolder();
			holder.booknameTV = (TextView) convertView.findViewById(R.id.my_comment_book_name);
			holder.contentTV = (TextView) convertView.findViewById(R.id.my_comment_content);
			holder.dateTV = (TextView) convertView.findViewById(R.id.my_comment_time);
			holder.currentStatusTV = (TextView) convertView.findViewById(R.id.my_comment_state);
			convertView.setTag(holder);
			// The theme is read only when a row is inflated, so a recycled row keeps the content
			// colors of the theme in effect when it was created.
			Theme theme = ThemeController.getInstance().getTheme();

			// 评论内容
			holder.contentTV.setTextColor(getColor(theme.textColorContent()));
			// 评论时间
			holder.dateTV.setTextColor(getColor(R.color.comment_time_color));
			// 评论当前状态
			holder.currentStatusTV.setTextColor(getColor(theme.textColorContent()));

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentItem mComment = commentArrayList.get(position);

		// 书名
		holder.booknameTV.setText(context.getString(R.string.book_title,
				mComment.bookName));
		// 评论内容
		holder.contentTV.setText(mComment.content);
		// 评论时间
		holder.dateTV.setText(mComment.commentTime);


		// 评论当前状态
		if (mComment.currentState == 2) {
			// Every branch sets both text and color, so a recycled row never keeps a previous
			// row's state color.
			holder.currentStatusTV
					.setText(context.getString(R.string.my_comment_current_state_passed));
			holder.currentStatusTV.setTextColor(getColor(R.color.personal_comment_green));
		} else if (mComment.currentState == 3) {
			holder.currentStatusTV
					.setText(context.getString(R.string.my_comment_current_state_passed_fault));
			holder.currentStatusTV.setTextColor(getColor(R.color.personal_comment_red));

		} else {
			holder.currentStatusTV
					.setText(context.getString(R.string.my_comment_current_state_unpassed));
			holder.currentStatusTV.setTextColor(getColor(R.color.personal_comment_blue));

		}

		return convertView;
	}

	public class ViewHolder {

		TextView booknameTV;
		TextView contentTV;
		TextView dateTV;
		TextView currentStatusTV;
	}
}
