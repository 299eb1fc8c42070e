package base.tina.external.io;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the socket layer: urls and Base64.
 */
public class IoUtil {

	private static final Pattern URL = Pattern.compile("^(\\w+)://([^:/]+)(?::(\\d+))?(/.*)?$");
	private static final char[] B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Splits scheme://host:port/path into {scheme, host, port, path}; a missing port or path is
	 * null. Null when the text is no such url.
	 */
	public static String[] splitURL(String url) {
		Matcher m = URL.matcher(url.trim());
		if (!m.matches())
			return null;
		return new String[] { m.group(1), m.group(2), m.group(3), m.group(4) };
	}

	/**
	 * Base64 of data from offset on, with a line break after every lineLength characters (0 for
	 * one line).
	 */
	public static String base64Encoder(byte[] data, int offset, int lineLength) {
		if (data == null)
			return null;
		StringBuilder sb = new StringBuilder();
		int line = 0;
		// Each pass takes up to three bytes; only the last pass may have one or two.
		for (int i = offset; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			int len = Math.min(3, data.length - i);
			if (len > 1)
				n |= (data[i + 1] & 0xff) << 8;
			if (len > 2)
				n |= data[i + 2] & 0xff;
			for (int j = 0; j < 4; j++) {
				// The break is written before the next character, so the text never ends in a
				// newline; with lineLength 4, every group of four is followed by '\n' except the
				// last.
				if (lineLength > 0 && line == lineLength) {
					sb.append('\n');
					line = 0;
				}
				// j <= len writes len+1 real characters and pads the rest, so two leftover bytes
				// give three characters and one '='.
				sb.append(j <= len ? B64[(n >> (18 - 6 * j)) & 0x3f] : '=');
				line++;
			}
		}
		return sb.toString();
	}

	/** The bytes of Base64 text from offset on; characters outside the alphabet are skipped. */
	public static byte[] base64Decoder(char[] text, int offset) {
		// Upper bound on the output: three bytes per four characters, plus room for a partial
		// group; the array is trimmed at the end.
		byte[] out = new byte[(text.length - offset) * 3 / 4 + 3];
		int n = 0, bits = 0, count = 0;
		for (int i = offset; i < text.length; i++) {
			int v = value(text[i]);
			if (v < 0)
				continue;
			bits = (bits << 6) | v;
			if (++count == 4) {
				out[n++] = (byte) (bits >> 16);
				out[n++] = (byte) (bits >> 8);
				out[n++] = (byte) bits;
				bits = count = 0;
			}
		}
		// Leftover characters: two carry 12 bits, giving one byte (drop 4 bits), and three carry
		// 18 bits, giving two bytes (drop 2 bits). For example, the values 19, 22 and 4 give bits
		// 79236, and so bytes 77 and 97. '=' is skipped as a non-alphabet character, so padding
		// needs no handling.
		if (count == 2) {
			out[n++] = (byte) (bits >> 4);
		} else if (count == 3) {
			out[n++] = (byte) (bits >> 10);
			out[n++] = (byte) (bits >> 2);
		}
		byte[] r = new byte[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	private static int value(char c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		return -1;
	}
}
