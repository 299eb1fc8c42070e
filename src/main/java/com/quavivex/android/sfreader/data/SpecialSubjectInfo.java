/*
 * One special subject: ID, name, type, URL, logo, description, content ID and an isVoiceRead flag
 * that defaults to false.
 */
package com.quavivex.android.sfreader.data;

public class SpecialSubjectInfo {
	public String specialSubjectID;
	public String specialSubjectName;
	public String specialSubjectType;
	public String specialSubjectUrl;
	public String logoUrl;
	public boolean isVoiceRead;
	public String contentID;
	public String specialSubjectDesc;
}
