/*
 * Reads the contact data rows for a set of raw contact IDs and builds one profile per contact,
 * gathered into a pack that run commits as its result. getPack first puts an empty profile for
 * each requested ID into profileMap. It then queries the Data table sorted by raw contact ID and
 * fills each profile's fields according to the row's MIME type. A profile is added to the pack
 * when the cursor reaches a new ID, and the last one after the loop. The disable flag stops
 * reading between rows, and progress advances by one for each completed profile.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.util.SparseArray;

import base.tina.core.task.infc.ITaskProgress.TaskProgressType;
import base.tina.core.task.infc.ITaskRun.CommitAction;
import base.tina.external.io.IoUtil;

import com.pelnelor.tina.android.plugin.contacts.base.ContactTask;

public class RawContactReadTask extends ContactTask
{
	/**
	 * Identifier returned by getSerialNum for this task type.
	 */
	public static final int SerialNum = -16379;
	/**
	 * IDs to read; when null, run returns without committing anything.
	 */
	protected int[] rawContactIDs;
	private TaskProgressType progressType = TaskProgressType.horizontal;
	/**
	 * Keyed by raw contact ID; filled by initProfileMap and cleared in dispose.
	 */
	protected SparseArray<RawContactProfile> profileMap;
	
	public RawContactReadTask(Context context, int[] rawContactIDs)
	{
		super(context);
		this.rawContactIDs = rawContactIDs;
		profileMap = new SparseArray<RawContactProfile>();
	}
	
	@Override
	public void dispose()
	{
		profileMap.clear();
		rawContactIDs = null;
		progressType = null;
		super.dispose();
	}

	public void setTaskProgressType(TaskProgressType progressType)
	{
		this.progressType = progressType;
	}

	@Override
	public void run() throws Exception
	{
		if (rawContactIDs == null)
			return;
		// getPack returns null when the read was cancelled, and that null is what gets committed
		// here.
		commitResult(getPack(), CommitAction.WAKE_UP);
	}

	/**
	 * An ID that appears twice replaces its earlier entry with a fresh profile, so the map holds
	 * one profile per distinct ID.
	 */
	protected void initProfileMap()
	{
		RawContactProfile profile;
		for (int i = 0; i < rawContactIDs.length; i++)
		{
			profile = new RawContactProfile(rawContactIDs[i]);
			profileMap.put(rawContactIDs[i], profile);
		}
	}

	/* returns null when the task was cancelled while reading */
	protected RawContactPack getPack() throws Exception
	{
		RawContactPack pack = new RawContactPack();
		// The query's selection arguments must be strings, so each ID is converted once here.
		String[] rawContactIdList = new String[rawContactIDs.length];
		for (int i = 0; i < rawContactIDs.length; i++)
		{
			rawContactIdList[i] = String.valueOf(rawContactIDs[i]);
		}
		initProfileMap();
		// -1 means no row has been seen yet; the check below that the ID is greater than zero
		// relies on real IDs being positive.
		int raw_contact_id, curr_raw_contact_id = -1;
		String mimeType;
		RawContactProfile currProfile = null;
		StringBuffer selectionWords = new StringBuffer();
		// For three IDs this builds the selection "raw_contact_id IN (?,?,?)": one placeholder
		// first, then one more for each remaining ID.
		selectionWords.append(Data.RAW_CONTACT_ID + " IN (");
		selectionWords.append("?");
		for (int i = 1; i < rawContactIDs.length; i++)
		{
			selectionWords.append(",?");
		}
		selectionWords.append(")");
		// Sorting by raw contact ID keeps each contact's rows together, which the change detection
		// in the loop depends on.
		Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, RawContactReadAllTask.DATA_PROJECTION_STRINGS, selectionWords.toString(), rawContactIdList, Data.RAW_CONTACT_ID);
		if (cursor != null)
		{
			try
			{
				while (cursor.moveToNext())
				{
					// Checked before each row, so cancellation takes effect between rows rather
					// than partway through one.
					if (disable)
						break;
					raw_contact_id = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
					// The selection only returns requested IDs, so this lookup finds the profile
					// that initProfileMap created.
					currProfile = profileMap.get(raw_contact_id);
					// For rows with IDs 5, 5, 9, the first row for 9 adds profile 5 to the pack
					// and advances progress by 1, then 9 becomes the current ID.
					if (raw_contact_id != curr_raw_contact_id)
					{
						if (curr_raw_contact_id > 0)
						{
							pack.addProfile(profileMap.get(curr_raw_contact_id));
							if (progress != null)
								progress.updateProgress(progressType, 1);
						}
						curr_raw_contact_id = raw_contact_id;
					}
					currProfile.setContactID(cursor.getInt(cursor.getColumnIndex(Data.CONTACT_ID)));
					mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE)); // mimetype
					if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						// Slot 0 holds DATA1, which is also the display name; slots 1 to 5 take
						// prefix, given, middle, family and suffix (DATA4, DATA2, DATA5, DATA3,
						// DATA6). Slot 6 is left unset.
						currProfile.name = new String[7];
						currProfile.displayName = currProfile.name[0] = cursor.getString(cursor.getColumnIndex(Data.DATA1));
						currProfile.name[1] = cursor.getString(cursor.getColumnIndex(Data.DATA4));
						currProfile.name[2] = cursor.getString(cursor.getColumnIndex(Data.DATA2));
						currProfile.name[3] = cursor.getString(cursor.getColumnIndex(Data.DATA5));
						currProfile.name[4] = cursor.getString(cursor.getColumnIndex(Data.DATA3));
						currProfile.name[5] = cursor.getString(cursor.getColumnIndex(Data.DATA6));
					}
					else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						// Each phone row grows the array by one row and copies the earlier rows
						// across; slot 0 is the number, slot 1 the type, and slot 2 is left unset.
						if (currProfile.phones == null)
							currProfile.phones = new String[1][3];
						else
						{
							String[][] tempArray = new String[currProfile.phones.length + 1][3];
							System.arraycopy(currProfile.phones, 0, tempArray, 0, currProfile.phones.length);
							currProfile.phones = tempArray;
						}
						currProfile.phones[currProfile.phones.length - 1][0] = cursor.getString(cursor.getColumnIndex(Data.DATA1));
						currProfile.phones[currProfile.phones.length - 1][1] = cursor.getString(cursor.getColumnIndex(Data.DATA2));
					}
					else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						if (currProfile.addresses == null)
							currProfile.addresses = new String[1][10];
						else
						{
							String[][] tempArray = new String[currProfile.addresses.length + 1][10];
							System.arraycopy(currProfile.addresses, 0, tempArray, 0, currProfile.addresses.length);
							currProfile.addresses = tempArray;
						}
						// The slots do not follow column order: DATA3 (label) goes to slot 9,
						// DATA5 to slot 2, DATA6 to slot 3, DATA4 to slot 4, and DATA7 to DATA10
						// go to slots 5 to 8.
						currProfile.addresses[currProfile.addresses.length - 1][0] = cursor.getString(cursor.getColumnIndex(Data.DATA1));
						currProfile.addresses[currProfile.addresses.length - 1][1] = cursor.getString(cursor.getColumnIndex(Data.DATA2));
						currProfile.addresses[currProfile.addresses.length - 1][9] = cursor.getString(cursor.getColumnIndex(Data.DATA3));
						currProfile.addresses[currProfile.addresses.length - 1][4] = cursor.getString(cursor.getColumnIndex(Data.DATA4));
						currProfile.addresses[currProfile.addresses.length - 1][2] = cursor.getString(cursor.getColumnIndex(Data.DATA5));
						currProfile.addresses[currProfile.addresses.length - 1][3] = cursor.getString(cursor.getColumnIndex(Data.DATA6));
						currProfile.addresses[currProfile.addresses.length - 1][5] = cursor.getString(cursor.getColumnIndex(Data.DATA7));
						currProfile.addresses[currProfile.addresses.length - 1][6] = cursor.getString(cursor.getColumnIndex(Data.DATA8));
						currProfile.addresses[currProfile.addresses.length - 1][7] = cursor.getString(cursor.getColumnIndex(Data.DATA9));
						currProfile.addresses[currProfile.addresses.length - 1][8] = cursor.getString(cursor.getColumnIndex(Data.DATA10));
					}
					else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						if (currProfile.orgs == null)
							currProfile.orgs = new String[1][5];
						else
						{
							String[][] tempArray = new String[currProfile.orgs.length + 1][5];
							System.arraycopy(currProfile.orgs, 0, tempArray, 0, currProfile.orgs.length);
							currProfile.orgs = tempArray;
						}
						// Company and type go to slots 0 and 1, DATA3 to slot 2 and DATA4 to slot
						// 3; slot 4 stays unset.
						currProfile.orgs[currProfile.orgs.length - 1][0] = cursor.getString(cursor.getColumnIndex(Data.DATA1));
						currProfile.orgs[currProfile.orgs.length - 1][1] = cursor.getString(cursor.getColumnIndex(Data.DATA2));
						currProfile.orgs[currProfile.orgs.length - 1][3] = cursor.getString(cursor.getColumnIndex(Data.DATA4));
						currProfile.orgs[currProfile.orgs.length - 1][2] = cursor.getString(cursor.getColumnIndex(Data.DATA3));
					}
					else if (Email.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						if (currProfile.emails == null)
							currProfile.emails = new String[1][2];
						else
						{
							String[][] tempArray = new String[currProfile.emails.length + 1][2];
							System.arraycopy(currProfile.emails, 0, tempArray, 0, currProfile.emails.length);
							currProfile.emails = tempArray;
						}
						currProfile.emails[currProfile.emails.length - 1][0] = cursor.getString(cursor.getColumnIndex(Data.DATA1));
						currProfile.emails[currProfile.emails.length - 1][1] = cursor.getString(cursor.getColumnIndex(Data.DATA2));
					}
					else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) // birthday
					{
						// Only birthday events are kept; if there are several birthday rows, the
						// last one read wins.
						if (cursor.getInt(cursor.getColumnIndex(Data.DATA2)) == Event.TYPE_BIRTHDAY)
						{
							currProfile.birthday = cursor.getString(cursor.getColumnIndex(Data.DATA1));
						}
					}
					else if (Website.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						// Grows by one entry for each website row, keeping the earlier entries.
						if (currProfile.webUrls == null)
						{
							currProfile.webUrls = new String[1];
						}
						else
						{
							String[] tempArray = currProfile.webUrls;
							currProfile.webUrls = new String[tempArray.length + 1];
							System.arraycopy(tempArray, 0, currProfile.webUrls, 0, tempArray.length);
						}
						currProfile.webUrls[currProfile.webUrls.length - 1] = cursor.getString(cursor.getColumnIndex(Data.DATA1));
					}
					else if (Note.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						// Note and nickname each hold a single value, so a later row of the same
						// kind replaces the earlier one.
						currProfile.note = cursor.getString(cursor.getColumnIndex(Data.DATA1));
					}
					else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						currProfile.nickName = cursor.getString(cursor.getColumnIndex(Data.DATA1));
					}
					else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType))
					{
						// The photo bytes from DATA15 are stored as base64 text.
						currProfile.photoEncoded = IoUtil.base64Encoder(cursor.getBlob(cursor.getColumnIndex(Data.DATA15)), 0, 76);
					}
				}
				// The last contact never sees an ID change in the loop, so it is added here.
				RawContactProfile profile = profileMap.get(curr_raw_contact_id);
				// On cancel, this disposes the last and current profiles and returns null instead
				// of a pack.
				if (disable)
				{
					if (profile != null)
						profile.dispose();
					if (currProfile != null)
						currProfile.dispose();
					return null;
				}
				pack.addProfile(profile);
			}
			catch (Exception ex)
			{
				// Any failure marks progress as an error before rethrowing; the finally block
				// closes the cursor in every case, including the null return.
				if (progress != null)
					progress.finishProgress(TaskProgressType.error);
				throw ex;
			}
			finally
			{
				cursor.close();
			}
		}
		if (progress != null)
		{
			// When reading was cancelled, the method has already returned null above, so this line
			// only runs after a normal read or a null cursor.
			progress.finishProgress(disable ? TaskProgressType.cancel : TaskProgressType.complete);
		}
		return pack;
	}

	@Override
	public int getSerialNum()
	{
		return SerialNum;
	}

}
