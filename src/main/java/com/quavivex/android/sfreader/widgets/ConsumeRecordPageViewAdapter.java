/*
 * Binds consume-record entries to list rows. getView inflates a row or reuses one, keeps its three
 * text views in a ViewHolder stored as the row's tag, then writes the record's date, title line
 * and amount. The tab index given to the constructor decides how the title is drawn. 0 gives an
 * underlined, bracketed title, and 1 separates single items from series. Any other value leaves
 * the title text a reused row already showed.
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
import com.quavivex.android.sfreader.data.ConsumeRecordItem;
import com.quavivex.android.sfreader.util.Html;
import com.quavivex.android.util.PriceUtil;
import com.pelrotra.sfreader.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ConsumeRecordPageViewAdapter extends BaseAdapter {

	private ArrayList<ConsumeRecordItem> list;
	private LayoutInflater inflater = null;
	private Context mContext;

	/**
	 * A shared field that every getView call reassigns, so it only holds the holder of the row
	 * being bound at that moment.
	 */
	ViewHolder holder = null;
	/**
	 * getView only acts on 0 and 1.
	 */
	private int tabIdConsumerecordBooksIndex;// 标签标记 标志是不是选择图书

	public ConsumeRecordPageViewAdapter(Context c, ArrayList<ConsumeRecordItem> book, int tabIdConsumerecordBooksIndex) {
		this.list = book;
		inflater = LayoutInflater.from(c);
		mContext = c;
		this.tabIdConsumerecordBooksIndex = tabIdConsumerecordBooksIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Built once per new row; the setTag below lets later binds of a reused row skip the
			// findViewById lookups.
			convertView = inflater.inflate(R.layout.adapter_page_consume_recordview, null);

			holder.consumesum_dateTv = (TextView) convertView.findViewById(R.id.consumesum_date_tv);
			holder.consumesum_bookTv = (TextView) convertView.findViewById(R.id.consumesum_book_tv);
			holder.consumesum_blanceTv = (TextView) convertView.findViewById(R.id.consumesum_blance_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConsumeRecordItem item = list.get(position);
		// item.time is parsed by Utils.getDateFromFormattedDateString and shown again through
		// SIMPLE_DATE_FORMAT2.
		holder.consumesum_dateTv.setText(Utils.SIMPLE_DATE_FORMAT2.format(Utils
				.getDateFromFormattedDateString(item.time)));
		if (tabIdConsumerecordBooksIndex == 0) {
			holder.consumesum_bookTv.setText(Html.fromHtml("<u>《" + item.contentName + "》</u>"));
		} else if (tabIdConsumerecordBooksIndex == 1) {
			// An empty or null seriesId gives the plain underlined title, without brackets or an
			// expiry date.
			if (TextUtils.isEmpty(item.seriesId)) {// 非系列
				holder.consumesum_bookTv.setText(Html.fromHtml("<u>" + item.contentName + "</u>"));
			} else {
				// 有些系列没有类别SeriesType
				String seriesType = "";
				// Only "1" and "2" get a prefix; null or any other value leaves it empty, so the
				// line starts directly with the bracketed title.
				if (null != item.seriesType) {
					if (item.seriesType.equals("1")) {
						seriesType = "杂志系列：";
					} else if (item.seriesType.equals("2")) {
						seriesType = "漫画系列：";
					}
				}
				// The expiry date is reformatted with SIMPLE_DATE_FORMAT3 and placed after a
				// <br/>, so title and expiry show as two lines under one underline.
				String expiryDateString = Utils.SIMPLE_DATE_FORMAT3.format(Utils.getDateFromFormattedDateString(item
						.expiryDate));
				holder.consumesum_bookTv.setText(Html.fromHtml("<u>" + seriesType + "《" + item.contentName
						+ "》<br/> 过期时间：" + expiryDateString + "</u>"));// 系列过期时间
			}
		}
		String price = "";
		// Channel 2 shows readPoint with the read_point string; every other channel shows fee as a
		// BigDecimal formatted by PriceUtil with the yuan string.
		if (item.chargeChannel == 2) {
			price = PriceUtil.formatReadPoint(item.readPoint) + mContext.getString(R.string.read_point);
		} else {
			price = PriceUtil.formatPrice(new BigDecimal(item.fee)) + mContext.getString(R.string.yuan);
		}
		holder.consumesum_blanceTv.setText(price);
		return convertView;
	}

	/**
	 * Stored as each row's tag, so one instance lives as long as its row view.
	 */
	class ViewHolder {
		private TextView consumesum_dateTv; // 日期
		private TextView consumesum_bookTv; // 书名
		private TextView consumesum_blanceTv; // 余额
		private ImageView lineImg;// 中间分割线

	}

}
