/*
 * Shows top-level channels as tiles and, on tap, hands the listener that channel's id, name and
 * child entries. setData splits the flat input by parentId into the displayed channel list and a
 * map of children per parent, then refreshes the whole list. Binding cycles tile backgrounds by
 * position and sets left and right margins by whether the tile is first, last or in between.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.brarovan.httpsdk.bean.ChannelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>{

    private Context context;
    private List<ChannelBean> channels;
    /**
     * Child entries grouped by their parentId, in input order; a parent's list is created on its
     * first child and may belong to a channel not in the displayed list.
     */
    private Map<Integer, ArrayList<ChannelBean>> channelMap;
    /** 按位置循环分配背景 */
    @DrawableRes
    private int[] ids = {R.drawable.channel_red1, R.drawable.channel_red2, R.drawable.channel_red3,
            R.drawable.channel_red1, R.drawable.channel_red2, R.drawable.channel_red3,
            R.drawable.channel_red1, R.drawable.channel_red2};

    public ChannelAdapter(Context context) {
        this.context = context;
        channels = new ArrayList<>();
        channelMap = new HashMap<>();
    }

    public void setData(List<ChannelBean> data) {
        channels.clear();
        channelMap.clear();
        // A null list throws here; entries are taken in one pass, so children may come before or
        // after their parent.
        for(ChannelBean bean : data) {
            int parentId = bean.getParentId();
            if(parentId == 0) { // 频道
                channels.add(bean);
            } else { // 频道下信息
                ArrayList<ChannelBean> child = channelMap.get(parentId);
                if(null == child && !channelMap.containsKey(parentId)) {
                    child = new ArrayList<>();
                }
                child.add(bean);
                channelMap.put(parentId, child);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_channel_item, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        final ChannelBean bean = channels.get(position);
        holder.channelName.setText(bean.getName());
        int size = position % ids.length; // 循环使用背景图，防止下标越界
        // With the eight ids, position 9 gives 9 % 8 = 1 and uses channel_red2.
        holder.channelBg.setImageResource(ids[size]);
        holder.measureMargin();
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != onChannelListener) {
                    // A channel with no children yields null from the map, so the listener must
                    // handle a null list.
                    onChannelListener.gotoChannel(bean.getId(), bean.getName(), channelMap.get(bean.getId()));
                }
            }
        });
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout layout;
        private ImageView channelBg;
        private TextView channelName;

        ChannelViewHolder(View itemView) {
            super(itemView);
            layout = (FrameLayout) itemView.findViewById(R.id.channel_layout);
            channelBg = (ImageView) itemView.findViewById(R.id.channel_bg);
            channelName = (TextView) itemView.findViewById(R.id.channel_name);
        }

        void measureMargin() {
            // With three tiles, position 0 gets 16dp left and 8dp right, position 1 gets 0 and 8,
            // position 2 gets 0 and 16, so neighbours sit 8dp apart and the ends 16dp from the
            // edges; a single tile takes the first-tile margins.
            int position = this.getAdapterPosition();
            if(position == 0) {
                addFirstMargin();
            } else if(position == getItemCount() - 1) {
                addLastMargin();
            } else {
                restoreMargin();
            }
        }

        void addFirstMargin() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
            params.leftMargin = dp2px(16);
            params.rightMargin = dp2px(8);
            layout.setLayoutParams(params);
        }

        void addLastMargin() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
            params.leftMargin = dp2px(0);
            params.rightMargin = dp2px(16);
            layout.setLayoutParams(params);
        }

        void restoreMargin() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
            params.leftMargin = dp2px(0);
            params.rightMargin = dp2px(8);
            layout.setLayoutParams(params);
        }

        /**
         * Converts with the screen density and truncates, so 16dp at density 1.5 gives 24px.
         */
        int dp2px(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Optional; while null, tile taps do nothing.
     */
    private OnChannelListener onChannelListener;

    public void setOnChannelListener(OnChannelListener listener) {
        this.onChannelListener = listener;
    }

    public interface OnChannelListener {

        void gotoChannel(int channelId, String channelName, ArrayList<ChannelBean> channelBeans);
    }

}
