/*
 * Shows a grid of numbered ranges, each spanning 50 items, and reports the range the user taps.
 * The constructor inflates the layout, builds the ranges from the given count and pads them with
 * blank cells to a multiple of four, then hands that list to a view-holder adapter. A tap clears
 * every selection flag, marks the tapped cell, redraws the grid and passes the cell's start and
 * end to the listener set through setSoundListSelectClick, which is expected before the first tap.
 */
package com.norsavik.android.sfreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

public class ZqPlayerSoundListSelectDialog extends Dialog
{
    private Context mContext;
    private GridView mGridView;
    private GridViewAdapter mAdapter;
    private List<ItemWrapper> mItemWrapperList;
    private int mCount=0;
    /**
     * findViews has to run before initData, since initData attaches the adapter and click handler
     * to the grid view that findViews looks up; mCount is stored first because initData reads it.
     */
    public ZqPlayerSoundListSelectDialog(Context context, int count)
    {

        super(context, R.style.common_dialog);
        mContext = context;
        mCount=count;
        findViews();
        initData();

        this.setCanceledOnTouchOutside(true);

        // The window is stretched to the full screen width in pixels and centred.
        Window mWindow = getWindow();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = width;
        mWindow.setAttributes(params);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    @Override
    public void show()
    {
        super.show();
    }

    public interface SoundListSelectClickListener
    {
        /**
         * Receives the first and last number of the tapped range, both inclusive, or 0 and 0 for a
         * blank padding cell.
         */
        void SoundListSelectClick(int start, int end);
    }

    SoundListSelectClickListener listener;
    public void setSoundListSelectClick(SoundListSelectClickListener listener)
    {
        this.listener = listener;
    }

    private void findViews()
    {


        View view = LayoutInflater.from(mContext).inflate(R.layout.zq_player_read_book_sound_list_select_dialog, null);
        mGridView = (GridView) view.findViewById(R.id.read_book_sound_list_select_dialog_gridview);
        this.setContentView(view);
    }

    /**
     * Builds one ItemWrapper per block of 50, starting at 1. A count of 50 or less still yields
     * the single range 1-50; a count of zero or below yields no ranges and no padding.
     */
    private void initData()
    {
        mItemWrapperList = new ArrayList<ItemWrapper>();
        if(mCount>0)
        {
            if(mCount<=50)
            {
                ItemWrapper wrapper=new ItemWrapper();
                wrapper.startDownload=1;
                wrapper.endDownload=50;
                mItemWrapperList.add(wrapper);
            }
            else
            {
                // The division is integer division, so page is (mCount-1)/50 rounded down and the
                // loop makes page+1 ranges; for mCount 120, page is 119/50 = 2, giving 1-50,
                // 51-100 and 101-150. The last range ends on a multiple of 50, not at mCount.
                int page=(int)Math.ceil((mCount-1)/50);
                int start=0;
                int end=0;
                for(int i=0;i<=page;i++)
                {
                    start=end+1;
                    end=end+50;
                    ItemWrapper wrapper=new ItemWrapper();
                    wrapper.startDownload=start;
                    wrapper.endDownload=end;
                    mItemWrapperList.add(wrapper);
                }
            }

        }


        // Pad the list with empty cells so the last grid row is full
        if (mItemWrapperList.size() > 0)
        {
            // For three ranges, temp is 3, so one blank cell is added to reach four.
            int temp = mItemWrapperList.size() % 4;
            if (temp > 0)
            {
                temp = 4 - temp;
                for (int i = 0; i < temp; i++)
                {
                    mItemWrapperList.add(new ItemWrapper());
                }
            }
        }

        mAdapter = new GridViewAdapter(mContext, mItemWrapperList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clearing all flags first keeps at most one cell highlighted;
                // notifyDataSetChanged makes getView redraw colours and tip icons.
                mAdapter.setAllUnSelected();
                mAdapter.setSelected(position);
                mAdapter.notifyDataSetChanged();
                ZqPlayerSoundListSelectDialog.ItemWrapper wrapper = mAdapter.getItem(position);
                // Padding cells are real ItemWrapper objects, so they pass this check too and
                // report 0 and 0.
                if (wrapper != null)
                {
                    listener.SoundListSelectClick(wrapper.startDownload, wrapper.endDownload);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The menu key closes the dialog but is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A start or end of 0 marks a padding cell, which getView draws with empty text.
     */
    public class ItemWrapper
    {
        public boolean isSelected = false;
        public int startDownload= 0;
        public int endDownload= 0;
    }

    public class GridViewAdapter extends BaseAdapter
    {

        /**
         * The same list the dialog built, so flags set here are what getView reads.
         */
        private List<ZqPlayerSoundListSelectDialog.ItemWrapper> list;
        private Context context;

        public GridViewAdapter(Context context, List<ZqPlayerSoundListSelectDialog.ItemWrapper> list)
        {
            this.context = context;
            this.list = list;
        }

        public void setSelected(int pos)
        {
            ZqPlayerSoundListSelectDialog.ItemWrapper item = getItem(pos);
            if (item != null)
            {
                item.isSelected = true;
            }
        }

        public void setAllUnSelected()
        {
            if (list == null)
            {
                return;
            }
            for (ZqPlayerSoundListSelectDialog.ItemWrapper item : list)
            {
                item.isSelected = false;
            }
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public ZqPlayerSoundListSelectDialog.ItemWrapper getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // Recycled views carry their GridViewHolder in the tag, so child lookups happen once
            // per inflated cell.
            ZqPlayerSoundListSelectDialog.GridViewHolder holder = null;
            if (view == null)
            {
                holder = new ZqPlayerSoundListSelectDialog.GridViewHolder();
                view = getLayoutInflater().inflate(R.layout.zq_player_read_book_sound_list_select_dialog_item, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.read_book_sound_list_select_dialog_item_tv);
                holder.ivTip = (ImageView) view.findViewById(R.id.read_book_sound_list_select_dialog_item_tip_iv);
                view.setTag(holder);
            }
            else
            {
                holder = (ZqPlayerSoundListSelectDialog.GridViewHolder) view.getTag();
            }

            ZqPlayerSoundListSelectDialog.ItemWrapper data = getItem(position);
            if (data.startDownload == 0||data.endDownload==0)
            {
                holder.tvTitle.setText("");
            } else
            {
                holder.tvTitle.setText(data.startDownload+"-"+data.endDownload);
            }

            // Every branch resets both colour and icon, because a recycled view still shows the
            // previous cell's state.
            if (data.isSelected)
            {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.recharge_area_selected_border_color));
                holder.ivTip.setVisibility(View.VISIBLE);
            } else
            {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
                holder.ivTip.setVisibility(View.GONE);
            }

            return view;
        }
    }

    private class GridViewHolder
    {
        TextView tvTitle;
        ImageView ivTip;
    }

}
