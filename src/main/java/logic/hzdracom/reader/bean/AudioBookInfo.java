/*
 * Holds one book's fields and the chapters loaded so far. Pages fetched later are folded in with
 * mergeChapter, which copies the book fields through copyBookInfo and merges chapters by id, so
 * the list grows in arrival order without duplicate ids. clone gives a copy whose list can change
 * without touching this one.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio book with one page of its chapters.
 */
public class AudioBookInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String cover;
	public int chargeType;
	/** chapters in the whole book */
	public int count;
	public int pageIndex;
	public int pageSize;
	public int price;
	public int readPoint;
	public List<AudioBookChapter> list;

	/** One audio file of a chapter. */
	public static class AudioFile implements Serializable {

		private static final long serialVersionUID = 1L;

		public int kbps;
		public long size;
		public String url;
	}

	/** Takes the book's fields (not its chapters) from another copy of it. */
	public void copyBookInfo(AudioBookInfo book) {
		id = book.id;
		name = book.name;
		cover = book.cover;
		chargeType = book.chargeType;
		count = book.count;
		pageIndex = book.pageIndex;
		pageSize = book.pageSize;
		price = book.price;
		readPoint = book.readPoint;
	}

	/**
	 * Takes another copy of the same book: its fields, and its chapters, which replace chapters
	 * of the same id and are added after the others.
	 */
	public void mergeChapter(AudioBookInfo book) {
		copyBookInfo(book);
		// A page without chapters still updates the book fields, which were copied first.
		if (book.list == null)
			return;
		if (list == null)
			list = new ArrayList<AudioBookChapter>();
		for (AudioBookChapter c : book.list) {
			// A linear search for each incoming chapter, so merging n chapters into m takes up to
			// n*m comparisons. Example: ids 1,2,3 merged with 3,4 replace the third chapter and
			// append 4, giving 1,2,3,4. A repeated id within one page leaves the later chapter.
			int i = indexOf(c.id);
			if (i >= 0)
				list.set(i, c);
			else
				list.add(c);
		}
	}

	private int indexOf(int chapterId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id == chapterId)
				return i;
		}
		return -1;
	}

	/** A copy with a list of its own (the chapters are shared). */
	@Override
	public AudioBookInfo clone() {
		try {
			AudioBookInfo b = (AudioBookInfo) super.clone();
			// super.clone copies the fields only; without a new list both copies would share and
			// change one list.
			if (list != null)
				b.list = new ArrayList<AudioBookChapter>(list);
			return b;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
