/*
 * Lists the Data columns read per row: raw and aggregate contact IDs, MIME type, DATA1 to DATA10,
 * and DATA15, where ContactsContract keeps photo bytes.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import android.provider.ContactsContract.Data;

/**
 * The data columns the contact read tasks query.
 */
public class RawContactReadAllTask {

	public static final String[] DATA_PROJECTION_STRINGS = { Data.RAW_CONTACT_ID, Data.CONTACT_ID, Data.MIMETYPE,
			Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8,
			Data.DATA9, Data.DATA10, Data.DATA15 };
}
