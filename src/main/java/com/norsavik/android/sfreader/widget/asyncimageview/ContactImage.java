/*
 * Loads the photo stored for one contact from the Android contacts provider and decodes it into a
 * Bitmap. getBitmap builds the contact's URI from the id given at construction and opens its photo
 * stream through the caller's content resolver.
 */
package com.norsavik.android.sfreader.widget.asyncimageview;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactImage implements SmartImage
{

    private long contactId;

    public ContactImage(long contactId)
    {
        this.contactId = contactId;
    }

    @Override
    public Bitmap getBitmap(Context ctx)
    {
        ContentResolver cr = ctx.getContentResolver();
        Bitmap rst = null;

        // Fetch photo file info within Contacts db
        InputStream input;
        try
        {
            input = ContactsContract.Contacts
                    .openContactPhotoInputStream(
                            cr,
                            ContentUris.withAppendedId(
                                    ContactsContract.Contacts.CONTENT_URI,
                                    contactId));
            // Convert to bitmap, if found
            if (input != null)
            {
                // Returns null when the contact has no photo, when decoding fails, or when opening
                // the stream throws, since the exception is caught and only printed.
                rst = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e)
        {

            e.printStackTrace();

        }
        return rst;
    }
}
