/*
 * Lists comments in a RecyclerView, with an optional header view shown above them. When
 * setHeaderView has supplied a view, that view takes position 0 with view type 0 and every comment
 * row moves down by one. getItemViewType, onBindViewHolder and getItemCount all account for this
 * shift. Comment rows show the author name, avatar, time and text, and the name falls back to a
 * masked account string when the nickname is empty.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import logic.bean.ZQCommentBean;
import logic.util.DateUtil;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ZQCommentBean> comments;

    /**
     * Shared avatar options: the default avatar for an empty URL or a failed load, in-memory
     * caching, and RGB_565 bitmaps, which use half the memory per pixel of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zq_user_avatar_default)
            .showImageOnFail(R.drawable.zq_user_avatar_default)
            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();

    private View headerView;

    public CommentAdapter(Context context) {
        this.context = context;
        comments = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so addComments later appends to that same caller-owned list.
     */
    public void setComments(List<ZQCommentBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void addComments(List<ZQCommentBean> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Adding or removing the header shifts every row's position, hence the full refresh.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) { // header view
            // getItemViewType returns 0 only while headerView is non-null, so this holder is built
            // only when a header view is set.
            return new HeaderViewHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_comment_item, parent, false);
            return new CommentViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding; the supplied view is shown as it is.
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // With a header, position 1 shows comments[0]; without one, positions map directly.
            int index = headerView != null ? position - 1 : position;
            ZQCommentBean comment = comments.get(index);

            // The nickname is used first; otherwise the account is shown, masked by formatPhone.
            String userAccount = TextUtils.isEmpty(comment.commentUserNick) ?
                    formatPhone(comment.commentUserAccount) : comment.commentUserNick;
            commentViewHolder.userAccount.setText(userAccount);
            ImageLoader.getInstance().displayImage(comment.commentUserHeadImage, commentViewHolder.userAvatar, options);
            commentViewHolder.commentDate.setText(DateUtil.getRegionTime(comment.timestamp));
            commentViewHolder.commentContent.setText(comment.commentContent);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 comments plus a header give 6 rows.
        return comments.size() + (headerView == null ? 0 : 1);
    }

    /**
     * Strings longer than 7 characters keep their first 3 characters and everything from the 8th
     * on, with the 4 characters between replaced by asterisks: "12345678901" becomes
     * "123****8901". Empty, null or shorter strings are returned unchanged.
     */
    public String formatPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() > 7) {
            String formattedPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            return formattedPhone;
        }
        return phone;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView userAvatar;
        TextView userAccount;
        TextView commentDate;
        TextView commentContent;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userAvatar = (ImageView) itemView.findViewById(R.id.comment_user_avatar);
            userAccount = (TextView) itemView.findViewById(R.id.comment_user_name);
            commentDate = (TextView) itemView.findViewById(R.id.comment_date);
            commentContent = (TextView) itemView.findViewById(R.id.comment_content);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
