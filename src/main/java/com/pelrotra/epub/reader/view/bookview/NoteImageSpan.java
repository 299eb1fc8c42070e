/*
 * An ImageSpan built from a bitmap that carries a note id, which stays null until setNoteId is
 * called.
 */
package com.pelrotra.epub.reader.view.bookview;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class NoteImageSpan extends ImageSpan {

	String noteId;

	public NoteImageSpan(Bitmap spanDrawabler) {
		super(spanDrawabler);
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
}
