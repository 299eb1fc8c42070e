/*
 * Collects RawContactProfile objects as a task result; getSerialNum always answers the fixed
 * SerialNum, and listenSerial is only stored for whoever reads it back.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import java.util.ArrayList;
import java.util.List;

import base.tina.core.task.infc.ITaskResult;

/**
 * The raw contacts a read task hands back.
 */
public class RawContactPack implements ITaskResult {

	public static final int SerialNum = 16379;

	private final List<RawContactProfile> profiles = new ArrayList<RawContactProfile>();
	private int listenSerial;

	/** Null profiles are skipped. */
	public void addProfile(RawContactProfile profile) {
		if (profile != null)
			profiles.add(profile);
	}

	public List<RawContactProfile> getProfiles() {
		// Returns the live list, not a copy, so dispose empties what callers hold.
		return profiles;
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	public int getListenSerial() {
		return listenSerial;
	}

	@Override
	public void setListenSerial(int listenSerial) {
		this.listenSerial = listenSerial;
	}

	@Override
	public void dispose() {
		// Clears the list without disposing the profiles in it.
		profiles.clear();
	}
}
