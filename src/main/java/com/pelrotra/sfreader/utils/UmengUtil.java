/*
 * Defines the event-name strings used to track reader actions, along with static hooks that take
 * an Android Context and either an event ID alone, an event ID with a single key, or an event ID
 * with a map of string attributes. All members are static, so callers reference the constants and
 * call the hooks directly without creating an instance.
 */
package com.pelrotra.sfreader.utils;

import android.content.Context;

import java.util.HashMap;

public class UmengUtil {

    private static final String DEFAULT_CHANNEL_ID = "pre_installed";

    private static final String APP_ID = "YOUR_UMENG_APP_ID";

    /**
     * Events from the reading screen: file download, opening the text-selection menu and each of
     * its actions (highlight, note, colour change, copy, share, error), note-tip clicks and
     * opening app recommendations.
     */
    public static final String EVENT_ID_DOWNLOADFILE = "Download_File";
    public static final String EVENT_ID_OPENTEXTSELECTORMENU = "OpenTextSelectorMenu";
    public static final String EVENT_ID_TEXTSELECTORMENU_HIGHLIGHT = "TextSelectorMenu_Highlight";
    public static final String EVENT_ID_TEXTSELECTORMENU_NOTE = "TextSelectorMenu_Note";
    public static final String EVENT_ID_CLICKBOOKNOTETIP = "clickBookNoteTip";
    public static final String EVENT_ID_TEXTSELECTORMENU_CHANGECOLOR = "TextSelectorMenu_ChangeColor";
    public static final String EVENT_ID_TEXTSELECTORMENU_COPY = "TextSelectorMenu_Copy";
    public static final String EVENT_ID_TEXTSELECTORMENU_SHARE = "TextSelectorMenu_Share";
    public static final String EVENT_ID_TEXTSELECTORMENU_ERROR = "TextSelectorMenu_Error";
    public static final String EVENT_ID_OPENAPPRECOMMEND = "OpenAppRecommend";

    /**
     * General interaction events that cover buttons, search origin, TTS, bookshelf adds, caught
     * exceptions, intro channel clicks, the bookshelf popup ad and its clicks, bookshelf pull-down
     * and magazine series.
     */
    public static final String EVENT_ID_COMMON = "common_event";
    public static final String EVENT_ID_CLICK_BUTTON = "click_button";
    public static final String EVENT_ID_SEARCH_FROM = "search_from";
    public static final String EVENT_ID_OPEN_TTS = "tts";
    public static final String EVENT_ID_ADD_TO_BOOKSHELF = "add_to_bookshelf";
    public static final String EVENT_ID_EXCEPTION = "catched_exception";
    public static final String EVENT_ID_INTRO_CHANNEL_CLICK = "intro_channel_click";
    public static final String EVENT_ID_BOOKSHELF_POPUP_AD = "bookshelf_popup_ad";
    public static final String EVENT_ID_BOOKSHELF_POPUP_AD_CLICK = "bookshelf_popup_ad_click";
    public static final String EVENT_ID_BOOKSHELF_PULL_DOWN = "bookshelf_pull_down";
    public static final String EVENT_ID_MAGAZINE_SERIES = "magazine_series";

    /**
     * Events for the emp validation flow, in the order the dialog opens, its click, then SMS
     * success.
     */
    public static final String EVENT_ID_OPEN_EMP_VALIDATE_DIALOG = "open_emp_validate_dialog";
    public static final String EVENT_ID_EMP_VALIDATE_CLICK = "emp_validate_click";
    public static final String EVENT_ID_EMP_VALIDATE_SMS_SUCCESS = "emp_validate_sms_success";

    private static String getChannelID() {
        return "";
    }

    public static void onEvent(Context context, String event) {
    }

    /**
     * Overload whose third argument is a single key string, for events that carry one value.
     */
    public static void onEvent(Context context, String event, String key) {
    }

    /**
     * Overload whose third argument is a map of string pairs, for events that carry several named
     * attributes.
     */
    public static void onEvent(Context context, String event, HashMap<String, String> map) {
    }

    public static void onResume(Context context) {

    }

    /**
     * Counterpart to onResume, taking the same Context argument.
     */
    public static void onPause(Context context) {
    }
}
