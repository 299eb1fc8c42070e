/*
 * Binds PackProductInfo items to rows showing a catalog name, a description, a price line and a
 * logo. The price line always has the price text and gains a read-point part only when
 * readPointPrice is non-empty. Logos load through the app's own ImageLoader, keyed by the logo URL
 * and catalog id, with the default book drawable as fallback.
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
import com.quavivex.android.sfreader.data.PackProductInfo;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class PackProductInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<PackProductInfo> mDatas;

    public PackProductInfoAdapter(Context context, ArrayList<PackProductInfo> mDatas) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    @Override
    public PackProductInfo getItem(int position) {
        // Going through getCount means a null list yields null instead of throwing; a negative
        // position is not checked.
        if (position < getCount()) {
            return mDatas.get(position);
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
        if (convertView == null) {
            // Rows are inflated without a parent through newView, and the holder is tagged before
            // its fields are filled; the same holder object is later read back.
            convertView = newView();
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.areaNameTV = (TextView) convertView.findViewById(R.id.area_item_name_tv);
            holder.desTV = (TextView) convertView.findViewById(R.id.area_item_des_tv);
            holder.priceTV = (TextView) convertView.findViewById(R.id.area_item_price_tv);
            holder.logoIV = (ImageView) convertView.findViewById(R.id.area_item_logo);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns null only past the end, and the list calls getView only for positions
        // below getCount.
        PackProductInfo item = getItem(position);
        holder.areaNameTV.setText(item.catalogName);
        holder.desTV.setText(mContext.getString(R.string.book_content_description, item.description));
        // For example, price "5" with an empty readPointPrice gives just the area_price text; a
        // non-empty readPointPrice adds the area_read_point text after it.
        StringBuilder price_point = new StringBuilder();
        price_point.append(mContext.getString(R.string.area_price, item.price));
        if (!TextUtils.isEmpty(item.readPointPrice)) {
            price_point.append(mContext.getString(R.string.area_read_point, item.readPointPrice));
        }
        holder.priceTV.setText(price_point.toString());

        // A new loader is created on every bind; it gets the URL, the catalog id and the fallback
        // drawable for this row.
        ImageLoader logoIL = new ImageLoader(mContext);
        logoIL.setImageViewBitmap(item.logoUrl, item.catalogID, holder.logoIV, R.drawable.book_default);
        return convertView;
    }

    private View newView() {
        return inflater.inflate(R.layout.recommend_order_item, null);
    }

    private class ViewHolder {
        TextView areaNameTV;
        TextView desTV;
        TextView priceTV;
        ImageView logoIV;
    }
}
