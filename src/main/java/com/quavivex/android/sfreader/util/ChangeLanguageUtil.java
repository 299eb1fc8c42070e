/*
 * Decides whether the UI shows traditional Chinese, from the stored setting or else the locale,
 * and converts text to match. isTraditional is the gate for the conversions toward the UI, while
 * changeSimplifiedString always converts back. selectLanguage stores an explicit choice and
 * updates the app's resource configuration. The byte-array form keeps an XML response in the
 * encoding the document declares.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivex.android.util.ChineseTranslate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The UI language (simplified or traditional Chinese) and the text conversions it asks for.
 * Servers and the local database hold simplified text; under the traditional setting it is
 * converted for display, and text sent back (names, links) is converted to simplified.
 * The setting is stored as text: "0" simplified, "1" traditional, "-1" follow the system.
 */
public class ChangeLanguageUtil {

	public static final String LANGUAGE_SYSTEM = "-1";
	public static final String LANGUAGE_SIMPLIFIED = "0";
	public static final String LANGUAGE_TRADITIONAL = "1";

	/**
	 * Captures the encoding name from an XML declaration, in single or double quotes.
	 */
	private static final Pattern XML_ENCODING = Pattern.compile("encoding=[\"']([A-Za-z0-9_\\-]+)[\"']");

	/** Whether the stored setting means traditional Chinese ("-1": the system locale decides). */
	public static boolean isTraditionalChinese(String settingLanguage) {
		if (LANGUAGE_TRADITIONAL.equals(settingLanguage)) {
			return true;
		}
		if (LANGUAGE_SIMPLIFIED.equals(settingLanguage)) {
			return false;
		}
		// "-1", and any other value including null, follows the default locale.
		return isTraditionalLocale(Locale.getDefault());
	}

	static boolean isTraditionalLocale(Locale locale) {
		if (locale == null || !"zh".equals(locale.getLanguage())) {
			return false;
		}
		String country = locale.getCountry();
		// Language zh with country TW, HK or MO, or with script Hant, counts as traditional. zh-CN
		// and every non-Chinese locale count as simplified.
		return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
				|| "Hant".equals(locale.getScript());
	}

	/** Whether the app currently shows traditional Chinese. */
	public static boolean isTraditional() {
		Context context = ClientInfoUtil.getContext();
		if (context == null) {
			// Without an application context, the stored setting cannot be read, so the locale
			// decides.
			return isTraditionalLocale(Locale.getDefault());
		}
		return isTraditionalChinese(PreferencesUtil.getInstance(context).getSettingLanguage());
	}

	/** Stores the chosen language and switches the app's resources to it. */
	public static void selectLanguage(Locale locale) {
		Context context = ClientInfoUtil.getContext();
		if (context == null) {
			return;
		}
		boolean traditional = isTraditionalLocale(locale);
		// Only "0" or "1" is stored, so after a selection the setting no longer follows the
		// system.
		PreferencesUtil.getInstance(context).setSettingLanguage(
				traditional ? LANGUAGE_TRADITIONAL : LANGUAGE_SIMPLIFIED);
		Resources res = context.getResources();
		// The configuration is copied and changed, then applied to this context's resources.
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/** Local (simplified) text in the UI language. */
	public static String changeLocalString(String str) {
		// Local text and network text get the same conversion here: unchanged under simplified,
		// converted under traditional.
		if (TextUtils.isEmpty(str) || !isTraditional()) {
			return str;
		}
		return ChineseTranslate.sim2Tra(str);
	}

	/** Text received from a server in the UI language. */
	public static String changeNetworkString(String str) {
		if (TextUtils.isEmpty(str) || !isTraditional()) {
			return str;
		}
		return ChineseTranslate.sim2Tra(str);
	}

	/**
	 * An XML response as a stream in the UI language; the bytes keep the encoding the document
	 * declares (UTF-8 when it declares none). Unchanged under simplified Chinese.
	 */
	public static InputStream changeNetworkString(byte[] data) {
		if (data == null) {
			// Null input gives an empty stream rather than null.
			data = new byte[0];
		}
		if (data.length == 0 || !isTraditional()) {
			return new ByteArrayInputStream(data);
		}
		// ISO-8859-1 maps each byte to one character, so the declaration can be read before the
		// real encoding is known. Only the first 200 bytes are searched.
		String head = new String(data, 0, Math.min(data.length, 200), java.nio.charset.StandardCharsets.ISO_8859_1);
		Matcher m = XML_ENCODING.matcher(head);
		String charset = m.find() ? m.group(1) : "UTF-8";
		try {
			String text = new String(data, charset);
			// The text is re-encoded in the declared charset, so the declaration still matches the
			// bytes.
			return new ByteArrayInputStream(ChineseTranslate.sim2Tra(text).getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			// An encoding name the platform does not support returns the original bytes
			// unconverted.
			return new ByteArrayInputStream(data);
		}
	}

	/** Text in the UI language back to simplified, as servers expect it. */
	public static String changeSimplifiedString(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		return ChineseTranslate.tra2Sim(str);
	}
}
