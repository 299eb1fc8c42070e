/*
 * Binds read-point records to rows of value and deadline. The list is held as passed, so new
 * records show after notifyDataSetChanged.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ReadPointRecord;

import java.util.List;

/** Read points over the single-purchase limit: the amount and until when it holds. */
public class OverReadPointAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ReadPointRecord> mRecords;

	public OverReadPointAdapter(Context context, List<ReadPointRecord> records) {
		mContext = context;
		mRecords = records;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows. getItem still needs a non-null
		// list and a position below getCount().
		return mRecords == null ? 0 : mRecords.size();
	}

	@Override
	public ReadPointRecord getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, or inflates the row layout without attaching it
		// to parent.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.over_read_point_item, parent, false);
		// String.valueOf turns the value into text whatever its type; the deadline is set as
		// given.
		ReadPointRecord record = getItem(position);
		((TextView) view.findViewById(R.id.over_read_point_value)).setText(String.valueOf(record.readPointValue));
		((TextView) view.findViewById(R.id.over_read_point_deadline)).setText(record.deadline);
		return view;
	}
}
