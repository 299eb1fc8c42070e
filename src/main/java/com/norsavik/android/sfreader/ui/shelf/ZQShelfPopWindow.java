/*
 * Shows a small dropdown menu with three fixed rows under an anchor view. show stores the context
 * in a static field, which the row adapter then uses to inflate its rows. It also builds the
 * PopupWindow and keeps it in a static field, so dismiss can close it from elsewhere. Each row
 * click either dispatches an event through ZQBinder or opens the download popup.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

import java.util.List;

import logic.hzdracom.reader.bean.BookInfoBean;

public class ZQShelfPopWindow {

    /**
     * Only the most recent window is kept; each show call overwrites it.
     */
    static PopupWindow mWindow;
    static Context mContext;

    /**
     * Always three rows; getItem returns null because each row is built only from its position.
     */
    protected static class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates with the static context, so show must have set it before the list lays
                // out.
                convertView = View.inflate(mContext, R.layout.zq_shelf_popwin_listitem, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.winItemText);
            ImageView img = (ImageView) convertView.findViewById(R.id.winItemImage);
            if (position == 0) {
                text.setText(R.string.zq_shelf_function_shelf);
                img.setImageResource(R.drawable.zq_shelf_pop_delete);
            } else if (1 == position) {
                text.setText(R.string.zq_shelf_function_wifi);
                img.setImageResource(R.drawable.zq_shelf_pop_wifi);
            } else if (2 == position) {
                text.setText(R.string.zq_shelf_function_download);
                img.setImageResource(R.drawable.zq_shelf_pop_download);
            }
            return convertView;
        }

    }

    public static void show(View anchorView, final Context context, final List<BookInfoBean> shelfBookList) {
        mContext = context;
        View viewContent = View.inflate(context, R.layout.zq_shelf_popwin_layout, null);
        ListView listView = (ListView) viewContent.findViewById(R.id.popwinList);
        listView.setAdapter(new ListViewAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 pushes event 24 carrying the int 24 and row 1 pops event 26 with no data;
                // neither closes the menu. Row 2 opens BookDownloadPOP for the shelf list and then
                // dismisses.
                if (position == 0) {
                    ZQBinder.BinderData data = new ZQBinder.BinderData();
                    data.setInt(24);
                    ZQBinder.dispatchPushEvent(context, 24, data, 0L);
                } else if (1 == position) {
                    ZQBinder.dispatchPopEvent(context, 26, null, 0L);
                } else if (2 == position) {
                    new BookDownloadPOP(mContext, shelfBookList);
                    mWindow.dismiss();
                }
            }
        });
        // The window is a fixed 120 by 120 dp, converted to pixels.
        mWindow = new PopupWindow(ZQUtils.dp2px(120), ZQUtils.dp2px(120));
        mWindow.setContentView(viewContent);
        mWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zq_shelf_pop_bk));
        // Outside-touchable and focusable, together with the background drawable, let a tap
        // outside or the back key close the menu.
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        // Shifted 45 dp left and 12 dp down from the anchor's bottom-left corner.
        mWindow.showAsDropDown(anchorView, -ZQUtils.dp2px(45), ZQUtils.dp2px(12));
    }

    /**
     * Does nothing when show has never been called.
     */
    public static void dismiss() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }
}
