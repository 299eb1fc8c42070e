/*
 * Holds one raw contact's fields and fills them from vCard text. vCardDecode unfolds continuation
 * lines and splits each line into property, parameters and value. It routes known properties into
 * temporary lists or single fields, and turns the lists into arrays at the end, null when empty.
 * The static helpers split compound values on unescaped semicolons and undo backslash escapes. The
 * IDs come only from the constructor and setContactID, never from the vCard.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One raw contact as the contact tasks read and write it. The array slots follow the data
 * columns: name {display, prefix, given, middle, family, suffix, -}; a phone {number, type,
 * label}; an address {formatted, type, pobox, neighborhood, street, city, region, postcode,
 * country, label}; an organization {company, type, label, title, -}; an email {address, type}.
 * Types are the ContactsContract type numbers as text.
 */
public class RawContactProfile {

	/** what a write does: 1 delete, 2 insert, 4 replace */
	public byte toDo;
	public String lookUpKey;
	public String displayName;
	public String[] name;
	public String[][] phones;
	public String[][] addresses;
	public String[][] orgs;
	public String[][] emails;
	public String birthday;
	public String[] webUrls;
	public String note;
	public String nickName;
	/** the photo, Base64 */
	public String photoEncoded;

	private final int rawContactID;
	private int contactID;

	public RawContactProfile(int rawContactID) {
		this.rawContactID = rawContactID;
	}

	public int getRawContactID() {
		return rawContactID;
	}

	public int getContactID() {
		return contactID;
	}

	public void setContactID(int contactID) {
		this.contactID = contactID;
	}

	public void dispose() {
		lookUpKey = displayName = birthday = note = nickName = photoEncoded = null;
		name = webUrls = null;
		phones = addresses = orgs = emails = null;
	}

	/** Fills the profile from a vCard (2.1 or 3.0) text. */
	public void vCardDecode(String vcard) {
		List<String[]> tels = new ArrayList<String[]>();
		List<String[]> adrs = new ArrayList<String[]>();
		List<String[]> orgList = new ArrayList<String[]>();
		List<String[]> mails = new ArrayList<String[]>();
		List<String> urls = new ArrayList<String>();
		for (String line : unfold(vcard)) {
			int colon = line.indexOf(':');
			// Lines without a colon, or starting with one, have no property and are skipped.
			if (colon <= 0)
				continue;
			// head[0] is the property, possibly with a group prefix such as item1.TEL, which the
			// dot check strips.
			String[] head = line.substring(0, colon).split(";");
			String prop = head[0].toUpperCase(Locale.US);
			int dot = prop.indexOf('.');
			if (dot >= 0)
				prop = prop.substring(dot + 1);
			// The upper-cased parameter text between property and colon: TEL;type=cell:... gives
			// ";TYPE=CELL", which is later matched with contains.
			String types = colon > head[0].length() ? line.substring(head[0].length(), colon).toUpperCase(Locale.US) : "";
			String value = line.substring(colon + 1);
			if ("FN".equals(prop)) {
				ensureName();
				// FN fills both displayName and the display slot of name.
				displayName = name[0] = unescape(value);
			} else if ("N".equals(prop)) {
				// N parts are family;given;middle;prefix;suffix, stored in name slots 4, 2, 3, 1,
				// 5. For example "Fam;Giv;;Pre;" gives family Fam, given Giv, prefix Pre and null
				// middle and suffix.
				String[] p = split(value, 5);
				ensureName();
				name[4] = p[0];
				name[2] = p[1];
				name[3] = p[2];
				name[1] = p[3];
				name[5] = p[4];
			} else if ("TEL".equals(prop)) {
				tels.add(new String[] { unescape(value), String.valueOf(phoneType(types)), null });
			} else if ("ADR".equals(prop)) {
				// The seven parts are copied unchanged into slots 2 to 8; parts beyond seven are
				// dropped.
				String[] p = split(value, 7);
				StringBuilder formatted = new StringBuilder();
				// Joins the non-empty parts with single spaces: ";;1 Main St;Town;;12345;" gives
				// "1 Main St Town 12345".
				for (int i = 0; i < 7; i++) {
					if (p[i] != null) {
						if (formatted.length() > 0)
							formatted.append(' ');
						formatted.append(p[i]);
					}
				}
				// WORK is checked before HOME, so a line marked both counts as work.
				int type = types.contains("WORK") ? StructuredPostal.TYPE_WORK
						: types.contains("HOME") ? StructuredPostal.TYPE_HOME : StructuredPostal.TYPE_OTHER;
				adrs.add(new String[] { formatted.toString(), String.valueOf(type), p[0], p[1], p[2], p[3], p[4], p[5], p[6], null });
			} else if ("ORG".equals(prop)) {
				// Only the first ;-part, the company, is kept.
				orgList.add(new String[] { split(value, 1)[0], String.valueOf(Organization.TYPE_WORK), null, null, null });
			} else if ("TITLE".equals(prop)) {
				// TITLE fills the last organization unless it already has a title, in which case a
				// company-less entry is started. So ORG, TITLE, TITLE gives two entries, and a
				// TITLE before any ORG makes its own entry.
				if (orgList.isEmpty() || orgList.get(orgList.size() - 1)[3] != null)
					orgList.add(new String[] { null, String.valueOf(Organization.TYPE_WORK), null, null, null });
				orgList.get(orgList.size() - 1)[3] = unescape(value);
			} else if ("EMAIL".equals(prop)) {
				int type = types.contains("WORK") ? Email.TYPE_WORK : types.contains("HOME") ? Email.TYPE_HOME : Email.TYPE_OTHER;
				mails.add(new String[] { unescape(value), String.valueOf(type) });
			} else if ("BDAY".equals(prop)) {
				birthday = unescape(value);
			} else if ("URL".equals(prop)) {
				urls.add(unescape(value));
			} else if ("NOTE".equals(prop)) {
				note = unescape(value);
			} else if ("NICKNAME".equals(prop)) {
				nickName = unescape(value);
			} else if ("PHOTO".equals(prop)) {
				// Removes the whitespace left by folding so the Base64 text is contiguous.
				photoEncoded = value.replaceAll("\\s", "");
			}
		}
		// These array fields are replaced even when the vCard had none, while single-value fields
		// keep their earlier values unless the vCard sets them.
		phones = tels.isEmpty() ? null : tels.toArray(new String[0][]);
		addresses = adrs.isEmpty() ? null : adrs.toArray(new String[0][]);
		orgs = orgList.isEmpty() ? null : orgList.toArray(new String[0][]);
		emails = mails.isEmpty() ? null : mails.toArray(new String[0][]);
		webUrls = urls.isEmpty() ? null : urls.toArray(new String[0]);
	}

	private void ensureName() {
		// Seven slots, per the name layout; the last slot is never set here.
		if (name == null)
			name = new String[7];
	}

	/**
	 * Order matters: FAX beats CELL, and a fax not marked HOME counts as a work fax;
	 * ";TYPE=CELL;TYPE=HOME" gives mobile.
	 */
	private static int phoneType(String types) {
		if (types.contains("FAX"))
			return types.contains("HOME") ? Phone.TYPE_FAX_HOME : Phone.TYPE_FAX_WORK;
		if (types.contains("CELL"))
			return Phone.TYPE_MOBILE;
		if (types.contains("PAGER"))
			return Phone.TYPE_PAGER;
		if (types.contains("HOME"))
			return Phone.TYPE_HOME;
		if (types.contains("WORK"))
			return Phone.TYPE_WORK;
		return Phone.TYPE_OTHER;
	}

	/** Joins folded lines (a line starting with a blank continues the one before). */
	private static List<String> unfold(String text) {
		List<String> lines = new ArrayList<String>();
		// Accepts CRLF and LF line ends and drops empty lines. A continuation loses only its first
		// blank. A continuation before any line is kept as a line of its own.
		for (String l : text.split("\r?\n")) {
			if ((l.startsWith(" ") || l.startsWith("\t")) && !lines.isEmpty())
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + l.substring(1));
			else if (l.length() > 0)
				lines.add(l);
		}
		return lines;
	}

	/** The value's ;-separated parts, unescaped, at least n of them; empty parts are null. */
	private static String[] split(String value, int n) {
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Escape pairs are copied whole so that an escaped semicolon stays inside its part;
			// unescape then runs on each part.
			if (c == '\\' && i + 1 < value.length()) {
				cur.append(c).append(value.charAt(++i));
			} else if (c == ';') {
				parts.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		parts.add(cur.toString());
		// Padded to n so callers can index fixed slots: split("A", 5) gives {A, null, null, null,
		// null}.
		String[] out = new String[Math.max(n, parts.size())];
		for (int i = 0; i < parts.size(); i++) {
			String s = unescape(parts.get(i));
			out[i] = s.length() == 0 ? null : s;
		}
		return out;
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				// \n or \N becomes a newline and any other escaped character stands for itself (\,
				// gives a comma); a lone trailing backslash is kept.
				sb.append(n == 'n' || n == 'N' ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
