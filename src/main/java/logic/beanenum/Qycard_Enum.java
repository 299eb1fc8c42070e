/*
 * Two fixed activation types, each carrying the string code that getValue hands to the request.
 */
package logic.beanenum;

/**
 * How a card code is used: activated for oneself or given to another account. The value is the
 * activateType sent to the server.
 */
public enum Qycard_Enum {
	ACTIVATE("1"), GIVE("2");

	private final String value;

	Qycard_Enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
