/*
 * Binds a list of contacts to rows that show each contact's name and number, inflating the row
 * layout given to the constructor.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.Contact;

import java.util.List;

/** Rows of the phone's contacts to pick a number from: name and number. */
public class ContactAdapter extends ArrayAdapter<Contact> {

	/**
	 * Kept so getView can inflate the same row layout that was passed to super.
	 */
	private final int mResource;

	public ContactAdapter(Context context, int resource, List<Contact> contacts) {
		super(context, resource, contacts);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled again. The layout must hold views with ids contact_name and
		// contact_number, or the casts below hit null.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		Contact contact = getItem(position);
		((TextView) view.findViewById(R.id.contact_name)).setText(contact.name);
		((TextView) view.findViewById(R.id.contact_number)).setText(contact.number);
		return view;
	}
}
