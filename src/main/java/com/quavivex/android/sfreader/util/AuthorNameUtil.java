/*
 * Normalizes author-name separators: ASCII, full-width and enumeration commas all become ASCII
 * commas; empty or null input is returned unchanged.
 */
package com.quavivex.android.sfreader.util;

import android.text.TextUtils;

public class AuthorNameUtil {

    public static String getName(String name) {
        
        if (!TextUtils.isEmpty(name)) {
           return name.replaceAll("(,|，|、)", ",");
        }
        
        return name;
        
    }
    
}
