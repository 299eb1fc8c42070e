/*
 * Holds the current, total and used scores as strings, which need parsing before any arithmetic.
 */
package com.quavivex.android.sfreader.data;

public class ScoreEnquireItem {
	public String currentScore;
	public String totalScore;
	public String usedScore;
}
