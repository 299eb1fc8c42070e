// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.rts.model.RTSData): an incoming real-time session (whiteboard).
package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

public class RTSData implements Serializable {
}
