package com.quavivex.android.sfreader.ui;

/**
 * Reader of stream magazines (book type "6"). Their format plugin gives each catalog item as one
 * page of parsed HTML content (PageData), the same content a book chapter gives, so the pages are
 * read, laid out and turned as the chapters of BookReaderActivity.
 */
public class StreamMagazineReaderActivity extends BookReaderActivity {
}
