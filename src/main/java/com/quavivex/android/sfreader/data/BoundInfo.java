/*
 * Plain holder for a bound account: its token, channel, uid, nick name and secret.
 */
package com.quavivex.android.sfreader.data;

public class BoundInfo {
	public String token;
	public String channel;
	public String uid;
	public String nickName;
	public String secret;
}
