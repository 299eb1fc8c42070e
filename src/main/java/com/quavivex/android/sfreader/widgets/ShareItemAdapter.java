/*
 * Builds, once in the constructor, a sorted, labelled list of the activities that accept a share
 * intent. getView shows each row's icon and label, and intentForPosition turns a row back into an
 * intent aimed at that activity. Icons load on first display and are kept in the row entry.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps that can take a share intent, as a chooser list: each row is an app's icon and label,
 * sorted by label; the intent for a row targets that app.
 */
public class ShareItemAdapter extends BaseAdapter {

	/** One app able to take the intent. */
	public static final class DisplayResolveInfo {
		public final ResolveInfo ri;
		public final CharSequence displayLabel;
		/**
		 * Loaded by getView on first display and cached here, so later binds reuse it.
		 */
		public Drawable displayIcon;

		DisplayResolveInfo(ResolveInfo ri, CharSequence label) {
			this.ri = ri;
			this.displayLabel = label;
		}
	}

	private final Context mContext;
	private final Intent mIntent;
	private final LayoutInflater mInflater;
	private final List<DisplayResolveInfo> mList = new ArrayList<DisplayResolveInfo>();

	public ShareItemAdapter(Context context, Intent intent) {
		mContext = context;
		// The intent is copied and its component cleared, so the query lists every matching
		// activity rather than one named target; the caller's intent stays unchanged.
		mIntent = new Intent(intent);
		mIntent.setComponent(null);
		mInflater = LayoutInflater.from(context);
		PackageManager pm = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that take CATEGORY_DEFAULT, the ones an
		// implicit startActivity can reach.
		List<ResolveInfo> found = pm.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (found != null) {
			for (ResolveInfo ri : found) {
				CharSequence label = ri.loadLabel(pm);
				// A null label falls back to the package name, so every row has text and the sort
				// below has a key.
				mList.add(new DisplayResolveInfo(ri, label != null ? label : ri.activityInfo.packageName));
			}
		}
		// String compareTo orders by char value, so capitals come first: "Zeta" sorts before
		// "alpha".
		Collections.sort(mList, (a, b) -> a.displayLabel.toString().compareTo(b.displayLabel.toString()));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ResolveInfo resolveInfoForPosition(int position) {
		return mList.get(position).ri;
	}

	/** The share intent aimed at the app of the row. */
	public Intent intentForPosition(int position) {
		ResolveInfo ri = mList.get(position).ri;
		// Each call builds a fresh copy, so flags and component never pile up on mIntent.
		Intent intent = new Intent(mIntent);
		// FORWARD_RESULT hands any result of the target to the activity that started the one
		// launching it.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
		return intent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : mInflater.inflate(R.layout.share_item, parent, false);
		DisplayResolveInfo info = mList.get(position);
		// The icon is loaded only the first time the row is shown.
		if (info.displayIcon == null) {
			info.displayIcon = info.ri.loadIcon(mContext.getPackageManager());
		}
		((ImageView) view.findViewById(R.id.share_item_icon)).setImageDrawable(info.displayIcon);
		((TextView) view.findViewById(R.id.share_item_label)).setText(info.displayLabel);
		return view;
	}
}
