package com.quavivex.android.update;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** True when there is an address and its version is above the running one ("1" is "1.0.0"). */
	public boolean hasUpdate() {
		return updateURL != null && updateURL.length() > 0 && updateVersion != null
				&& compareVersions(updateVersion, clientVersion) > 0;
	}

	/** Compares the runs of digits of a and b in turn; a missing one counts as 0. */
	private static int compareVersions(String a, String b) {
		List<Long> x = numbers(a), y = numbers(b);
		for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
			int c = Long.compare(i < x.size() ? x.get(i) : 0, i < y.size() ? y.get(i) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static List<Long> numbers(String version) {
		List<Long> out = new ArrayList<Long>();
		Matcher m = Pattern.compile("\\d+").matcher(version == null ? "" : version);
		while (m.find()) {
			out.add(Long.valueOf(m.group()));
		}
		return out;
	}
}
