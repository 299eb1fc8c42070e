/*
 * Writes one contact profile into the Android contacts provider as a background task, using the
 * profile's action code to choose insert, replace or delete. Either constructor stores the profile
 * and the account. The vCard-string constructor also reads the action from a four-character prefix
 * and decodes the rest into a new profile. run hands the stored profile to writeProfile. For
 * insert or replace, writeProfile gathers one ContentProviderOperation for the raw contact and one
 * per data item and applies them all in a single batch, while delete goes straight through the
 * resolver. Once writing finishes without throwing, a set progress listener gets one step of the
 * type chosen by setTaskProgressType.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import base.tina.core.task.infc.ITaskProgress;
import base.tina.external.io.IoUtil;

import com.pelnelor.tina.android.plugin.contacts.base.ContactTask;

import java.util.ArrayList;

public class RawContactWriteTask extends ContactTask {
	/**
	 * Profile that run writes; dispose releases it.
	 */
	protected RawContactProfile rawContactProfile;
	/**
	 * Account whose name and type go on newly inserted raw contacts; null makes both columns null.
	 */
	Account mAccount = null;

	/**
	 * Uses the profile's own action code as given; nothing here checks it, and an unknown code
	 * ends up writing nothing.
	 */
	public RawContactWriteTask(Context context, RawContactProfile profile, Account account) {
		super(context);
		rawContactProfile = profile;
		mAccount = account;
	}

	/**
	 * Prefix "add|" gives action 2, "rep|" gives 4 and "del|" gives 1; for example "rep|..." sets
	 * 4 and decodes the text after the bar. With any other prefix the action keeps the
	 * constructor's value, and a zero there throws IllegalStateException. A null string fails in
	 * startsWith.
	 */
	public RawContactWriteTask(Context context, String vcardProfileStr, Account account) {
		super(context);
		RawContactProfile profile = new RawContactProfile(-1);
		if (vcardProfileStr.startsWith("add|")) {
			profile.toDo = 2;
		} else if (vcardProfileStr.startsWith("rep|")) {
			profile.toDo = 4;
		} else if (vcardProfileStr.startsWith("del|")) {
			profile.toDo = 1;
		}

		if (profile.toDo == 0) {
			throw new IllegalStateException("not initlized what to do!");
		}
		// All three accepted prefixes are four characters long, so substring(4) passes only the
		// vCard body to the decoder.
		profile.vCardDecode(vcardProfileStr.substring(4));
		this.mAccount = account;
		this.rawContactProfile = profile;
	}

	/**
	 * Fixed value returned by getSerialNum for every instance of this task.
	 */
	public static final int SerialNum = -16377;

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	public void dispose() {
		if (rawContactProfile != null) {
			rawContactProfile.dispose();
		}
		mAccount = null;
		progressType = null;
		super.dispose();
	}

	/**
	 * Kind of progress reported after a write; horizontal unless setTaskProgressType changes it.
	 */
	ITaskProgress.TaskProgressType progressType = ITaskProgress.TaskProgressType.horizontal;

	public void setTaskProgressType(ITaskProgress.TaskProgressType type) {
		progressType = type;
	}

	/**
	 * A null profile returns at once and reports no progress. An exception from the lookup, delete
	 * or batch propagates to the caller and also skips the progress update.
	 */
	public void writeProfile(RawContactProfile profile) throws Exception {
		if (profile == null)
			return;
		ContentResolver resolver = context.getContentResolver();
		String lookUpKey = profile.lookUpKey;
		byte todo = profile.toDo;
		Uri rawContactUri = null;
		long rawContactId = -1l;

		// Operations are applied in list order, and back references below point at list index 0.
		final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(8);
		boolean needInsert = false;
		// deleting or an unknown action writes no data rows
		write: do {
			// The labelled do/while(false) runs once. `break write` in the delete and default
			// branches jumps past the batch to the progress update, while a plain break only
			// leaves the switch.
			switch (todo) {
			case 2:
				needInsert = true;
				break;
			// Replace with a known raw contact id first deletes every data row of that raw
			// contact, then re-adds rows under the same id. Without an id (zero or less) it
			// inserts a new raw contact, the same as add.
			case 4:
				rawContactId = profile.getRawContactID();
				if (rawContactId > 0) {
					ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(rawContactId) })
							.build());
					needInsert = false;
				} else {
					needInsert = true;
				}
				break;
			// Delete prefers the contact id and falls back to resolving the lookup key. If neither
			// yields a URI, nothing is deleted and no batch runs.
			case 1:
				if (profile.getContactID() > 0) {
					rawContactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(profile.getContactID()));
				} else if (lookUpKey != null) {
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookUpKey));
					rawContactUri = ContactsContract.Contacts.lookupContact(resolver, lookupUri);
				}
				if (rawContactUri != null) {
					// Marks the delete as coming from a sync adapter by adding the
					// caller_is_syncadapter=true query parameter.
					rawContactUri = rawContactUri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
					if (rawContactUri != null) {
						resolver.delete(rawContactUri, null, null);
					}
				}
				break write;
			default:
				break write;
			}

			// The raw contact insert is added before any data row, so it sits at index 0, which
			// every back reference to 0 below relies on. On a replace with an id, index 0 is
			// instead the data-row delete, which is why those rows use the literal id.
			if (needInsert) {
				ContentValues values = new ContentValues();

				// With no account the raw contact is created with null account name and type.
				if (mAccount != null) {
					values.put(ContactsContract.RawContacts.ACCOUNT_NAME, mAccount.name);
					values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, mAccount.type);
				} else {
					values.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
					values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
				}

				final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
				builder.withValues(values);
				ops.add(builder.build());
			}

			// Name slots are read in order: display, prefix, given, middle, family, suffix. The
			// array needs at least six entries, and null slots are left out of the row.
			if (profile.name != null) {
				final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				if (needInsert) {
					builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
				} else {
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				}

				if (profile.name[0] != null) { // DISPLAY_NAME
					builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, profile.name[0]);
				}
				if (profile.name[1] != null) {// PREFIX
					builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, profile.name[1]);
				}

				if (profile.name[2] != null) {// GIVEN_NAME
					builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, profile.name[2]);
				}

				if (profile.name[3] != null) {// MIDDLE_NAME
					builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, profile.name[3]);
				}

				if (profile.name[4] != null) {// FAMILY_NAME
					builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, profile.name[4]);
				}

				if (profile.name[5] != null) {// SUFFIX
					builder.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, profile.name[5]);
				}

				ops.add(builder.build());
			}

			if (profile.phones != null) {
				// Each phone entry is read as [number, type, label]; all three are written even
				// when null.
				for (String[] lines : profile.phones) {
					final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, lines[0]).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, lines[1])
							.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, lines[2]);
					if (needInsert) {
						builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
					} else {
						builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					}
					ops.add(builder.build());
				}
			}

			if (profile.addresses != null) {
				// Address slots: 0 formatted address, 1 type, 2 PO box, 3 neighborhood, 4 street,
				// 5 city, 6 region, 7 postcode, 8 country, 9 label. An entry needs ten slots, and
				// slots 2 to 9 are skipped when null.
				for (String[] lines : profile.addresses) {
					final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, lines[1]).withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, lines[0]);
					if (needInsert) {
						builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
					} else {
						builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					}
					if (lines[9] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, lines[9]);
					}
					if (lines[4] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, lines[4]);
					}
					if (lines[2] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, lines[2]);
					}
					if (lines[3] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, lines[3]);
					}
					if (lines[5] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, lines[5]);
					}
					if (lines[6] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, lines[6]);
					}
					if (lines[7] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, lines[7]);
					}
					if (lines[8] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, lines[8]);
					}
					ops.add(builder.build());
				}
			}

			if (profile.orgs != null) {
				// Organization slots: 0 company, 1 type, 2 label, 3 title; each is written only
				// when not null.
				for (String[] lines : profile.orgs) {
					final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
					if (needInsert) {
						builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
					} else {
						builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					}
					if (lines[0] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, lines[0]);
					}
					if (lines[1] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, lines[1]);
					}

					if (lines[2] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.Organization.LABEL, lines[2]);
					}

					if (lines[3] != null) {
						builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, lines[3]);
					}
					ops.add(builder.build());
				}
			}

			// The birthday string is stored unchanged as the event start date, with the birthday
			// event type.
			if (profile.birthday != null) {
				final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Event.START_DATE, profile.birthday)
						.withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
				if (needInsert) {
					builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
				} else {
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				}
				ops.add(builder.build());
			}

			if (profile.emails != null) {
				// Each email entry is read as [address, type].
				for (String[] lines : profile.emails) {
					final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, lines[0])
							.withValue(ContactsContract.CommonDataKinds.Email.TYPE, lines[1]);
					if (needInsert) {
						builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
					} else {
						builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					}
					ops.add(builder.build());
				}
			}

			if (profile.webUrls != null) {
				// Web URLs are plain strings, each stored with the "other" website type.
				for (String lines : profile.webUrls) {
					final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Website.URL, lines)
							.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_OTHER);
					if (needInsert) {
						builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
					} else {
						builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					}
					ops.add(builder.build());
				}
			}

			if (profile.note != null) {
				final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Note.NOTE, profile.note);
				if (needInsert) {
					builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
				} else {
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				}
				ops.add(builder.build());
			}

			if (profile.nickName != null) {
				final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Nickname.NAME, profile.nickName);
				if (needInsert) {
					builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
				} else {
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				}
				ops.add(builder.build());
			}

			// The photo arrives as base64 text and is decoded from offset 0 into the bytes stored
			// in the photo column.
			if (profile.photoEncoded != null) {
				final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
						IoUtil.base64Decoder(profile.photoEncoded.toCharArray(), 0));
				if (needInsert) {
					builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
				} else {
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				}
				ops.add(builder.build());
			}

			// Applies every gathered operation in one batch. For example, an add with a name and
			// two phones sends four operations: raw contact, name, phone, phone. If the batch
			// throws, the exception leaves the method and no progress is reported.
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			ops.clear();
		} while (false);

		// Reached after a finished batch, after a delete, and after an unknown action code alike.
		if (progress != null) {
			progress.updateProgress(progressType, 1);
		}
	}

	@Override
	public void run() throws Exception {
		writeProfile(rawContactProfile);
	}
}
