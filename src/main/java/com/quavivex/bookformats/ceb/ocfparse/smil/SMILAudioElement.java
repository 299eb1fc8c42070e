/*
 * Value object kept in a sequence's audio list; both fields hold the strings as given.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

/**
 * An audio of a SMIL sequence: its source and region.
 */
public class SMILAudioElement {
	public String src;
	public String regionId;

	public SMILAudioElement(String src, String regionId) {
		this.src = src;
		this.regionId = regionId;
	}
}
