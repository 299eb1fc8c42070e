/*
 * Adapter for a RecyclerView of topics. Each row shows a cover image and introduction text, and
 * tapping the image records a view point and opens the topic's detail screen. setData and addData
 * are the only ways the list changes, and each is followed by a full refresh.
 */
package com.norsavik.android.sfreader.ui.topic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.brarovan.httpsdk.bean.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import logic.action.AddViewPointAction;

/**
 * 专题列表adapter
 */

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    /**
     * Starts empty so counting and binding work before any data arrives.
     */
    private List<TopicInfo> topics;
    private Context context;

    public TopicAdapter(Context context) {
        this.context = context;
        this.topics = new ArrayList<>();
    }

    public void setData(List<TopicInfo> topics) {
        // Adopts the caller's list itself, so later addData calls append into that same list.
        this.topics = topics;
        notifyDataSetChanged();
    }

    public void addData(List<TopicInfo> topics) {
        this.topics.addAll(topics);
        // Refreshes every row rather than only the appended range.
        notifyDataSetChanged();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_topic_item, parent, false);
        TopicViewHolder holder = new TopicViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        TopicInfo info = topics.get(position);
        // The cover is loaded asynchronously from its URL.
        ZQUtils.displayImageAsync(context, info.getSpecialCover(), holder.topicBg);
        holder.title.setText(info.getSpecialIntroduction());
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        private ImageView topicBg;
        private TextView title;

        public TopicViewHolder(View itemView) {
            super(itemView);
            topicBg = (ImageView) itemView.findViewById(R.id.topic_iv);
            title = (TextView) itemView.findViewById(R.id.topic_title);

            topicBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter position at click time, since the holder may have been
                    // rebound to another row after it was created.
                    int position = getAdapterPosition();
                    TopicInfo info = topics.get(position);
                    int id = info.getId();
                    String name = info.getSpecialName();
                    // Logs a view point named "specialTopicDetailOpen_" plus the topic id, then
                    // opens the detail screen with the id as a string and the topic name as title.
                    AddViewPointAction.start("specialTopicDetailOpen_" + id);
                    TopicDetailActivity.start(context, "" + id, name);
                }
            });
        }
    }
}
