/*
 * Adapter for a filterable list of inviters that shows each user name. Filtering matches names by
 * case-insensitive prefix against a snapshot of the list taken on the first filter run, then
 * replaces the adapter's list contents with the result, so the list given to the constructor is
 * itself changed. An empty or null constraint restores the full snapshot.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.model.InviterInfo;

import java.util.ArrayList;

public class InviteAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;

	private ArrayList<InviterInfo> arrayPeopleList;
	private Context context;
	private ArrayList<InviterInfo> mOriginalPeopleList;

	public InviteAdapter(Context context, ArrayList<InviterInfo> arrayPeopleList) {
		this.arrayPeopleList = arrayPeopleList;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrayPeopleList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the InviterInfo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.invaite_friend_item, null);
			holder.userNameTV = (TextView) convertView
					.findViewById(R.id.checked_tip_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InviterInfo item = arrayPeopleList.get(position);

		if (!TextUtils.isEmpty(item.getUserName())) {
			holder.userNameTV.setText(item.getUserName());
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			// Filter calls publishResults on the UI thread after performFiltering has run on a
			// worker thread.
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Clearing here leaves the snapshot intact, because the snapshot is a separate
				// copy even when results.values refers to it.
				arrayPeopleList.clear();
				arrayPeopleList.addAll((ArrayList<InviterInfo>) (results.values));
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults mNewResults = new FilterResults();
				ArrayList<InviterInfo> arrayList = new ArrayList<InviterInfo>();
				// keep a copy of the full list on first filtering
				if (mOriginalPeopleList == null) {
					mOriginalPeopleList = new ArrayList<InviterInfo>(
							arrayPeopleList);
				}
				if (constraint == null || constraint.length() == 0) {
					mNewResults.count = mOriginalPeopleList.size();
					mNewResults.values = mOriginalPeopleList;
				} else {
					// Both sides are lowercased, so "an" matches "Anna" and "ANDY"; startsWith
					// means "nn" does not match "Anna".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalPeopleList.size(); i++) {
						InviterInfo people = mOriginalPeopleList.get(i);
						String codeContent0 = people.getUserName().toLowerCase();
						if (codeContent0.startsWith(constraint.toString())) {
							arrayList.add(people);
						}
					}
					mNewResults.count = arrayList.size();
					mNewResults.values = arrayList;
				}
				return mNewResults;
			}
		};
	}

	private class ViewHolder {
		private TextView userNameTV;
	}
}
