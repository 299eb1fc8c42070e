// Stand-in for the iFlytek speech SDK's SpeechUtility (a speech service): a plain stand-in, no engine runs.
package com.iflytek.cloud;

import android.content.Context;

/** Entry point of the speech SDK. The stand-in only keeps what it was set up with. */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    /** Creates the single utility from "key=value,key=value" parameters (e.g. "appid=..."). */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }
}
