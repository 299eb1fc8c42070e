/*
 * Public fields filled from the reply and read directly. The version is held both as text
 * (versionCode) and as an int (versionCode2), and every flag is false until set.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;

/**
 * The reply of the new version query.
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String versionId;
	public String versionCode;
	public int versionCode2;
	public String descInfo;
	public String sizeInfo;
	public String enterpriseId;
	public String fileUrl;
	public int sysType;
	public boolean hasNewVersion;
	public boolean isForce;
	public boolean isReleased;
	public boolean isTest;
}
