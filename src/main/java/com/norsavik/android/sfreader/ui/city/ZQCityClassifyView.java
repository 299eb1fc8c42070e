/*
 * A FrameLayout that fetches the second-level column list through QrySecondColumnsListAction and
 * shows it with a BaseAdapter. A successful reply is posted to the handler, which swaps in the new
 * list and notifies mClassifyAdapter. A failure schedules message 3, which runs the query again
 * one minute later. Each row is built in code, showing an image, a name and a book count. Tapping
 * a row sends pop event 35 carrying that ZQClassifyInfo.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QrySecondColumnsListAction;

import java.util.ArrayList;

public class ZQCityClassifyView extends FrameLayout {
    Context mContext;

    ArrayList<ZQClassifyInfo> mClassifyInfoList = new ArrayList<ZQClassifyInfo>();

    /**
     * Created with the looper of the thread that builds the view. Message 3 is the only one
     * handled, and it reissues the query.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    dispatchQueryIfNeeded();
                    break;
                default:
                    break;
            }
        }
    };

    protected void dispatchQueryIfNeeded() {
        Context c = mContext;
        // Each call creates a new listener. Results reach the list only through mH, so the list
        // and adapter change on the handler's thread.
        ZQThreadDispatcher.dispatch(new QrySecondColumnsListAction(c,
                ActionConstant.phone_number,
                new ZQCityClassifyQueryColumnsListener()));
    }

    protected void buildLayoutTree(Context context) {
    }

    protected class ZQCityClassifyQueryColumnsListener extends ActionListenerStub {
        @Override
        public void OK(Object result) {
            // The result must be an ArrayList of ZQClassifyInfo, or this unchecked cast fails when
            // the list is used.
            final ArrayList<ZQClassifyInfo> list = (ArrayList<ZQClassifyInfo>) result;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    // The new list replaces the old one rather than being merged into it.
                    mClassifyInfoList = list;
                    mClassifyAdapter.notifyDataSetChanged();
                }
            });
        }

        // 失败后一分钟重试
        @Override
        public void ERROR(int errorCode, String errorMsg) {
            mH.sendEmptyMessageDelayed(3, 60000L);
        }

        @Override
        public void HTTPERROR(int responseCode) {
            // Both failure paths schedule the same retry, so attempts continue until an OK
            // arrives.
            mH.sendEmptyMessageDelayed(3, 60000L);
        }
    }

    /**
     * Stored as the row's tag so a recycled row reuses its three child views.
     */
    private static final class ZQListViewHolder {
        TextView tvName;
        TextView tvNumber;
        ImageView ivImage;
    }

    ZQCityClassifyListAdapter mClassifyAdapter;

    protected class ZQCityClassifyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mClassifyInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassifyInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context c = mContext;
            ZQListViewHolder vh = null;
            if (convertView == null) {
                vh = new ZQListViewHolder();
                LinearLayout row = new LinearLayout(c);
                vh.ivImage = new ImageView(c);
                vh.tvName = new TextView(c);
                vh.tvNumber = new TextView(c);
                row.addView(vh.ivImage);
                row.addView(vh.tvName);
                row.addView(vh.tvNumber);
                convertView = row;
                convertView.setTag(vh);
            } else {
                // Assumes convertView is a row made by this adapter, with a holder as its tag.
                vh = (ZQListViewHolder) convertView.getTag();
            }

            final ZQClassifyInfo info = mClassifyInfoList.get(position);
            vh.tvName.setText(info.name);
            vh.tvNumber.setText(info.bookNum + "本");
            ZQUtils.displayImageAsync(c, info.imageUrl, vh.ivImage);
            // A new listener is bound on each call and captures the current item, so a recycled
            // row reports the item it now shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends event 35 with the item as the object and its name as the string, with
                    // no delay.
                    ZQBinder.dispatchPopEvent(c,
                            35,
                            new ZQBinder.BinderData().setObject(info).setString(info.name),
                            0L);
                }
            });
            return convertView;
        }
    }

    private ZQCityClassifyView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    public static ZQCityClassifyView newZQCityClassifyView(Context context) {
        return new ZQCityClassifyView(context);
    }


    public void handleEvent(int event, ZQBinder.BinderData data) {
    	switch(event) {
    		
    	}
    }

}
