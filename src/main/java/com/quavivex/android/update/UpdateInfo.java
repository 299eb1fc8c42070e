package com.quavivex.android.update;

/**
 * An update the server offers: its version, address, size and message, and whether it must be
 * installed; with the version of the running client.
 */
public class UpdateInfo {

	private final boolean mustUpdate;
	private final String updateMessage;
	private final int updateSize;
	private final String updateURL;
	private final String updateVersion;
	private final String clientVersion;

	public UpdateInfo(boolean mustUpdate, String updateMessage, int updateSize, String updateURL,
			String updateVersion, String clientVersion) {
		this.mustUpdate = mustUpdate;
		this.updateMessage = updateMessage;
		this.updateSize = updateSize;
		this.updateURL = updateURL;
		this.updateVersion = updateVersion;
		this.clientVersion = clientVersion;
	}

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public int getUpdateSize() {
		return updateSize;
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	/** True when there is an address and its version is not the running one. */
	public boolean hasUpdate() {
		return updateURL != null && updateURL.length() > 0 && updateVersion != null
				&& !updateVersion.equals(clientVersion);
	}
}
