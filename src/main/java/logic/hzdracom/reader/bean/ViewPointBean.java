/*
 * A mutable bean with a getter and setter for each private field and no validation. It shares
 * account, enterpriseId, startTime and timeLength with ReadRecordBean, but names an action instead
 * of a book and chapter. Unset numbers stay 0 and unset text stays null.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;

/**
 * A counted page view or action (a row of the viewpoint table).
 */
public class ViewPointBean implements Serializable {

	/**
	 * A fixed UID keeps earlier serialized copies readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String account;
	private long enterpriseId;
	private String actionName;
	private long startTime;
	private long timeLength;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(long enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(long timeLength) {
		this.timeLength = timeLength;
	}
}
