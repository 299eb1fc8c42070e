/*
 * Shows a two-entry menu under a message row, offering delete-one and delete-all. The choice goes
 * back as a push event with the caller's action id: the row index for the first entry and -1 for
 * the second. The window closes after any tap, and its position uses offsets computed once when
 * the class loads.
 */
package com.norsavik.android.sfreader.account.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQUserMessagePopWindow {

    static int Y_OFFSET = -ZQUtils.dp2px(30);
    /**
     * Centres the 90dp-wide popup across the screen when the anchor starts at the left edge. On a
     * 1080px screen at 3x density this gives (1080 - 270) / 2 = 405px, and Y_OFFSET lifts the
     * popup by 90px.
     */
    static int X_OFFSET = (ZQUtils.getScreenWidth() - ZQUtils.dp2px(90)) / 2;



    public static void show(View view, final Context c, final int actionId, final int index) {
        //自定义PopupWindow的View
        View contentView = View.inflate(c, R.layout.zq_user_message_popwin_layout, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popwinList);
        listView.setAdapter(new ListViewAdapter(c));

        // -2 is WRAP_CONTENT, so the height follows the two rows while the width stays at 90dp.
        final PopupWindow win = new PopupWindow(ZQUtils.dp2px(90), -2);
        win.setContentView(contentView);

        // A background combined with outside-touchable and focusable lets a tap outside the window
        // or the back key dismiss it.
        win.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.zq_shelf_pop_bk));
        win.setOutsideTouchable(true);
        win.setFocusable(true);

        win.showAsDropDown(view, X_OFFSET, Y_OFFSET);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (0 == position) {
                    ZQBinder.dispatchPushEvent(c, actionId, new ZQBinder.BinderData().setInt(index), 0);
                } else if (1 == position) {
                    ZQBinder.dispatchPushEvent(c, actionId, new ZQBinder.BinderData().setInt(-1), 0);//删除全部
                }
                win.dismiss();
            }
        });

    }

    /**
     * getCount is always 2, and each row's label depends only on its position. getItem returns
     * null, and the click handler uses the position alone.
     */
    protected static class ListViewAdapter extends BaseAdapter {


        Context mContext;

        ListViewAdapter(Context c) {
            this.mContext = c;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.zq_message_popwin_listitem, null);
            }
            TextView itemText = (TextView) convertView.findViewById(R.id.winItemText);
            if (0 == position) {
                itemText.setText(R.string.zq_user_message_pop_delete);
            } else if (1 == position) {

                itemText.setText(R.string.zq_user_message_pop_deleteall);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

    }

}
