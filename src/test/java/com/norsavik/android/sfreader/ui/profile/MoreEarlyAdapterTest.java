/*
 * Checks the adapter for the footprint's earlier-reads list on its own, without a screen. Two
 * ReadBooks are set as data, both rows are bound through one holder, the audio tag's visibility is
 * checked, and a tap on the row must hand the bound book to the listener set with setOnListener.
 * The image loader singleton is set up first for the adapter's use.
 */
package com.norsavik.android.sfreader.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logic.bean.ReadBook;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreEarlyAdapterTest {

    /**
     * The helper builds a ReadBook with only a name and bookType2; per the test's names, 2 is the
     * audio kind and 1 the text kind.
     */
    private static ReadBook read(String name, int bookType2) {
        ReadBook book = new ReadBook();
        book.name = name;
        book.bookType2 = bookType2;
        return book;
    }

    /** The earlier-reads list of the footprint: one row per stored read, the audio tag only on
     *  audio books (also on a recycled row), a tap opens that row's book. */
    @Test
    public void listsStoredReadsAndOpensTheTappedOne() {
        Context context = RuntimeEnvironment.getApplication();
        // The singleton is initialised only when it is not yet inited, so a second run in the same
        // JVM does not initialise it twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        ReadBook audio = read("Audio", 2);
        ReadBook text = read("Text", 1);
        final List<ReadBook> opened = new ArrayList<>();
        MoreEarlyAdapter adapter = new MoreEarlyAdapter(context);
        adapter.setOnListener(new OnOpenBookListener() {
            @Override
            public void openBook(ReadBook readBook) {
                opened.add(readBook);
            }
        });
        adapter.setData(Arrays.asList(audio, text));
        assertEquals(2, adapter.getItemCount());

        // One holder is bound to both positions in turn, so the second bind must hide the tag that
        // the first one showed, as a recycled row would.
        MoreEarlyAdapter.MoreEarlyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        View row = holder.itemView;
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.book_tag).getVisibility());
        assertEquals("Audio", ((TextView) row.findViewById(R.id.book_title)).getText().toString());

        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, row.findViewById(R.id.book_tag).getVisibility());
        assertEquals("Text", ((TextView) row.findViewById(R.id.book_title)).getText().toString());

        // The click comes after binding position 1, so the listener must receive that exact Text
        // object and nothing else.
        row.findViewById(R.id.book_layout).performClick();
        assertEquals(1, opened.size());
        assertSame(text, opened.get(0));
    }
}
