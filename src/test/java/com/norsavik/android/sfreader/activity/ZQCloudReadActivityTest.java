/*
 * Opens the cloud reading screen directly, with no server running, passing a CloudReadFile and a
 * target value in its intent. After the looper runs the pager's first page builds, it checks that
 * the title bar and the bottom panel show the page counter, title and short description taken from
 * that file.
 */
package com.norsavik.android.sfreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarovan.httpsdk.bean.CloudReadFile;
import com.norsavik.android.sfreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZQCloudReadActivityTest {

    @Test
    public void showsTheFileAndBuildsItsPages() {
        CloudReadFile file = new CloudReadFile();
        file.id = 4001;
        file.title = "员工手册";
        file.shortDesc = "新员工须知。";
        file.pages = 3;
        // The asserted texts all come from the file's fields, so nothing fetched from this URL is
        // needed for them.
        file.pdfFileUrl = "http://127.0.0.1:9/files/cloud/4001.txt";
        Intent intent = new Intent().putExtra("CloudReadFile", file).putExtra("targetValue", "4001");

        // the pager builds its first pages at once, each starting its loading animation
        ZQCloudReadActivity read = Robolectric.buildActivity(ZQCloudReadActivity.class, intent).setup().get();
        // Runs the work posted while the pager built its first pages, so the views are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The counter shows page one of file.pages: with pages = 3 it reads as 1 of 3.
        assertEquals("1/3页", ((TextView) read.findViewById(R.id.cloudread_title_name)).getText().toString());
        assertEquals("员工手册", ((TextView) read.findViewById(R.id.cloudread_bottom_title)).getText().toString());
        assertEquals("新员工须知。", ((TextView) read.findViewById(R.id.cloudread_bottom_long_intro)).getText().toString());
    }
}
