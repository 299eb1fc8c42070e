package com.quavivex.android.sfreader.entity;

/**
 * 获取计费通道信息
 * 
 */
public class FeeChannelInfo {
	/*
	 * "feevalue":"121" "feechanname":"本地移动" "feetype":"01" "isuse":"1"
	 * "entryurl":"..." "orderurl":"..." "feeurl":"..."
	 * "sid":"3005" PID:"2001" SPID:"00000000"
	 */
	private String feevalue;
	/**
	 * Every field here is stored verbatim; no getter or setter trims, parses or validates.
	 */
	private String feechanname;
	/**
	 * Kept as a string so a code such as "01" keeps its leading zero; compare it as text, not as a
	 * number.
	 */
	private String feetype;
	/**
	 * isuse stays a string flag with no boolean conversion, so callers compare the text
	 * themselves.
	 */
	private String isuse;
	private String entryurl;
	private String orderurl;
	private String feeurl;
	/**
	 * The setters take lowercase parameter names but write these uppercase fields.
	 */
	private String SID;
	private String PID;
	private String SPID;

	/**
	 * @return the feevalue
	 */
	public String getFeevalue() {
		return feevalue;
	}

	/**
	 * @param feevalue
	 *            the feevalue to set
	 */
	public void setFeevalue(String feevalue) {
		this.feevalue = feevalue;
	}

	/**
	 * @return the feechanname
	 */
	public String getFeechanname() {
		return feechanname;
	}

	/**
	 * @param feechanname
	 *            the feechanname to set
	 */
	public void setFeechanname(String feechanname) {
		this.feechanname = feechanname;
	}

	/**
	 * @return the feetype
	 */
	public String getFeetype() {
		return feetype;
	}

	/**
	 * @param feetype
	 *            the feetype to set
	 */
	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	/**
	 * @return the isuse
	 */
	public String getIsuse() {
		return isuse;
	}

	/**
	 * @param isuse
	 *            the isuse to set
	 */
	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}

	/**
	 * @return the entryurl
	 */
	public String getEntryurl() {
		return entryurl;
	}

	/**
	 * @param entryurl
	 *            the entryurl to set
	 */
	public void setEntryurl(String entryurl) {
		this.entryurl = entryurl;
	}

	/**
	 * @return the orderurl
	 */
	public String getOrderurl() {
		return orderurl;
	}

	/**
	 * @param orderurl
	 *            the orderurl to set
	 */
	public void setOrderurl(String orderurl) {
		this.orderurl = orderurl;
	}

	/**
	 * @return the feeurl
	 */
	public String getFeeurl() {
		return feeurl;
	}

	/**
	 * @param feeurl
	 *            the feeurl to set
	 */
	public void setFeeurl(String feeurl) {
		this.feeurl = feeurl;
	}

	/**
	 * @return the sID
	 */
	public String getSID() {
		return SID;
	}

	/**
	 * @param sid
	 *            the sID to set
	 */
	public void setSID(String sid) {
		SID = sid;
	}

	/**
	 * @return the pID
	 */
	public String getPID() {
		return PID;
	}

	/**
	 * @param pid
	 *            the pID to set
	 */
	public void setPID(String pid) {
		PID = pid;
	}

	/**
	 * @return the sPID
	 */
	public String getSPID() {
		return SPID;
	}

	/**
	 * @param spid
	 *            the sPID to set
	 */
	public void setSPID(String spid) {
		SPID = spid;
	}
}
