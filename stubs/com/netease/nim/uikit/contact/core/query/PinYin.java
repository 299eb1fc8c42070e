// Stand-in for the NIM UI kit (com.netease.nim.uikit.contact.core.query.PinYin): pinyin of contact names, handed on to pinyin4j.
package com.netease.nim.uikit.contact.core.query;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

public final class PinYin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private static volatile boolean ready;

    private PinYin() {
    }

    /** Loads pinyin4j's table (the first conversion reads it). */
    public static void init(Context context) {
        getPinYin("\u4e2d");
        ready = true;
    }

    /** Whether conversion works: the table is loaded and gives "zhong" for U+4E2D. */
    public static boolean validate() {
        return ready && "zhong".equals(getPinYin("\u4e2d"));
    }

    /** Each Chinese character as its toneless pinyin (first reading), other characters lower-cased as they are. */
    public static String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(Character.toString(c).toLowerCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }
}
