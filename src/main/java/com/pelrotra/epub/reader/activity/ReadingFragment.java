/*
 * Opens an EPUB on a background thread, then on the UI thread hands its spine to a BookView,
 * flattens its contents tree into NavigationCallback entries and reopens the saved chapter. The
 * host activity's intent supplies the file. onCreateView must run before onActivityCreated,
 * because the latter uses the view. The other public methods are entry points the host forwards
 * to: key, touch, focus and search events, plus getters for the drawer lists. A non-null spine
 * marks a book as shown, and onPause and openContents both depend on that.
 */
package com.pelrotra.epub.reader.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrotra.epub.reader.Configuration;
import com.pelrotra.epub.reader.view.NavigationCallback;
import com.pelrotra.epub.reader.view.bookview.BookView;
import com.pelrotra.epubreader.ReadingActivity;
import com.pelrotra.epubreader.util.EpubRecordHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Reads the EPUB file the activity was started with (its data) through epublib and shows it a
 * chapter at a time; the table of contents comes from the book's NCX. The book reopens at the
 * chapter it was left at. The volume keys turn chapters; a tap opens the contents drawer.
 */
public class ReadingFragment extends Fragment {

	/**
	 * Created in onCreateView and returned as the fragment's whole view, so it exists before
	 * onActivityCreated uses it.
	 */
	private BookView bookView;
	/**
	 * Null when the intent had no data; onPause then saves nothing.
	 */
	private String epubPath;
	/**
	 * Filled on the UI thread by showBook and handed out by reference, so callers see it cleared
	 * and refilled.
	 */
	private final List<NavigationCallback> tableOfContents = new ArrayList<NavigationCallback>();
	private final List<NavigationCallback> bookmarks = new ArrayList<NavigationCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bookView = new BookView(getActivity());
		return bookView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Uri data = getActivity().getIntent().getData();
		// Without data no book is loaded, the spine stays null, and the drawer and position saving
		// stay inactive.
		if (data == null) {
			return;
		}
		epubPath = data.getPath() != null ? data.getPath() : data.toString();
		bookView.applyConfiguration(Configuration.createInstance(getActivity()));
		// Captured now because getActivity() returns null once the fragment is detached, which may
		// happen before the reader thread finishes.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Parsing runs off the UI thread; only the display step is posted back.
				final Book book = readBook(epubPath);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been removed during the read. A null book, from a
						// failed read, leaves the view empty.
						if (book != null && isAdded()) {
							showBook(book);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Returns null on any failure to open or parse the file. The stream is closed in every case,
	 * and errors while closing are ignored.
	 */
	private static Book readBook(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return new EpubReader().readEpub(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void showBook(Book book) {
		// The spine gives the reading order; chapter indexes in BookView are positions in this
		// list.
		List<Resource> spine = new ArrayList<Resource>();
		for (SpineReference ref : book.getSpine().getSpineReferences()) {
			spine.add(ref.getResource());
		}
		bookView.setSpine(spine);
		tableOfContents.clear();
		// Flattened in depth-first order, each entry placed before its children.
		addTocReferences(book.getTableOfContents().getTocReferences());
		String lastHref = EpubRecordHelper.getLastHref(getActivity(), epubPath);
		// False when no chapter was saved (first opening) or the saved href is no longer in the
		// spine, so the book starts at its first chapter.
		if (!bookView.navigateTo(lastHref)) {
			bookView.showChapter(0);
		}
		// The drawer is enabled only here, after the contents list exists.
		if (getActivity() instanceof ReadingActivity) {
			((ReadingActivity) getActivity()).setDrawerUseable(true);
			((ReadingActivity) getActivity()).initDrawerItems();
		}
	}

	/**
	 * Recurses into the children right after each entry, giving an order such as 1, 1.1, 1.2, 2.
	 */
	private void addTocReferences(List<TOCReference> refs) {
		for (final TOCReference ref : refs) {
			// The complete href may carry a #fragment, which navigateTo drops when it looks up the
			// chapter.
			final String href = ref.getCompleteHref();
			tableOfContents.add(new NavigationCallback() {
				public String getTitle() {
					return ref.getTitle();
				}

				public String getSubtitle() {
					// Shows the chapter resource's href, or the raw complete href when the entry
					// has no resource.
					return ref.getResource() == null ? href : ref.getResource().getHref();
				}

				public void onClick() {
					bookView.navigateTo(href);
				}

				public void onLongClick() {
				}
			});
			addTocReferences(ref.getChildren());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves only once a book has been shown; before that there is no position to keep.
		if (epubPath != null && bookView.getSpine() != null) {
			EpubRecordHelper.saveLastHref(getActivity(), epubPath, bookView.getSpine().getCurrentHref());
		}
	}

	public List<NavigationCallback> getTableOfContents() {
		return tableOfContents;
	}

	public List<NavigationCallback> getBookmarks() {
		return bookmarks;
	}

	public BookView getBookView() {
		return bookView;
	}

	/** Closes the contents drawer after a jump. */
	public void hideToolbar() {
		if (getActivity() instanceof ReadingActivity) {
			((ReadingActivity) getActivity()).closeNavigationDrawer();
		}
	}

	/** Search leads to the contents drawer, where the chapters are listed. */
	public void onSearchRequested() {
		openContents();
	}

	/** Settings may have changed while the window was away. */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && bookView != null && getActivity() != null) {
			bookView.applyConfiguration(Configuration.createInstance(getActivity()));
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of a touch opens the drawer; other actions return false so they are not
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			return openContents();
		}
		return false;
	}

	/** Volume down: next chapter, volume up: previous chapter. */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		// Other keys return false, leaving them to the host's normal handling.
		if (code != KeyEvent.KEYCODE_VOLUME_DOWN && code != KeyEvent.KEYCODE_VOLUME_UP) {
			return false;
		}
		// Each ACTION_DOWN, including auto-repeats of a held key, turns one chapter. At either end
		// of the spine nothing happens.
		if (event.getAction() == KeyEvent.ACTION_DOWN && bookView != null) {
			if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
				bookView.nextChapter();
			} else {
				bookView.previousChapter();
			}
		}
		// Both the down and the up event of a volume key are reported as handled.
		return true;
	}

	private boolean openContents() {
		// Needs a ReadingActivity host and a shown book. The result tells onTouchEvent whether the
		// tap was used.
		if (getActivity() instanceof ReadingActivity && bookView.getSpine() != null) {
			((ReadingActivity) getActivity()).openNavigationDrawer();
			return true;
		}
		return false;
	}
}
