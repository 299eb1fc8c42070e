/*
 * Pairs a Channel list with a long validTimeMillis value. validTimeMillis is 0 until set, and the
 * list is null until setChannels runs.
 */
package com.quavivex.android.sfreader.entity;

import com.quavivex.android.sfreader.data.Channel;
import java.util.ArrayList;

public class RankChannelData {
	private long validTimeMillis;
	private ArrayList<Channel> channels;

	public long getValidTimeMillis() {
		return validTimeMillis;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
	 */
	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}

	public void setValidTimeMillis(long validTimeMillis) {
		this.validTimeMillis = validTimeMillis;
	}
}
