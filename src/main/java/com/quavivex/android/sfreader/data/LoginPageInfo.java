/*
 * Groups a record count, a customState flag and block, special-subject and ContentInfo lists; each
 * list is null until set.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class LoginPageInfo {
	public int recordCount;
	public ArrayList<BlockInfo> blockInfoList;
	public boolean customState;
	public ArrayList<SpecialSubjectInfo> specialSubjectList;
	public ArrayList<ContentInfo> contentInfoList;
}
