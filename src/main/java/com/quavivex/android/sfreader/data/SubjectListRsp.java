/*
 * Pairs a total record count with a SpecialSubjectInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class SubjectListRsp {
	public int totalRecordCount;
	public ArrayList<SpecialSubjectInfo> specialSubjectInfoList;
}
