/*
 * Keeps sequences in document order; seqList is null until the first addSeqElement, so readers
 * must check for null.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

import java.util.ArrayList;

/**
 * The body of a SMIL document: its sequences in order.
 */
public class SMILBody {
	public ArrayList<SMILSeqElement> seqList;

	public void addSeqElement(SMILSeqElement element) {
		if (seqList == null) {
			seqList = new ArrayList<SMILSeqElement>();
		}
		seqList.add(element);
	}
}
