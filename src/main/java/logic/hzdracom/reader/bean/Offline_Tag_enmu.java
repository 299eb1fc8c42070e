/*
 * Two constants pair an online or offline tag with the exact text to send as the status; getValue
 * returns that text.
 */
package logic.hzdracom.reader.bean;

/**
 * Whether a reading record was made online or offline; the value is the status sent with it.
 */
public enum Offline_Tag_enmu {
	ONLINE("online"), DOWNLINE("downLine");

	private final String value;

	Offline_Tag_enmu(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
