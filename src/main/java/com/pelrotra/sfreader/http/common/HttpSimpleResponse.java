/*
 * Holds a single public map, created empty with the object, that callers fill and read directly.
 */
package com.pelrotra.sfreader.http.common;

import java.util.HashMap;

/**
 * The attributes of the latest response element, by local name (filled by BasicInfo.readXmlAttrs).
 */
public class HttpSimpleResponse {
	public HashMap<String, String> mRspHashMap = new HashMap<String, String>();
}
