/*
 * Reads XML by plain string search, not a parser. findElement finds an opening tag and the first
 * matching closing tag after it, and returns four offsets that getTagValue, getTagList and
 * getTagDataList slice from. getPropValue looks for an attribute name followed by = and a quoted
 * value. Since the first closing tag ends an element, <a><a>x</a></a> gives <a>x as the outer
 * content. Entity references come back as written, and nothing found yields "" or an empty list,
 * never null.
 */
package com.brarovan.httpsdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字符串查找的简单 XML 读取
 */
public class SimpleXmlHelper {

	/**
	 * 第一个 tag 元素的内容（去掉 CDATA 外壳），没有时为 ""
	 */
	public static String getTagValue(String xml, String tag) {
		if (xml == null) {
			return "";
		}
		int[] range = findElement(xml, tag, 0);
		if (range == null) {
			return "";
		}
		// The content is trimmed before the CDATA check, so whitespace around the CDATA markers
		// does not stop the unwrap.
		String value = xml.substring(range[1], range[2]).trim();
		if (value.startsWith("<![CDATA[") && value.endsWith("]]>")) {
			// 9 and 3 are the lengths of the <![CDATA[ and ]]> markers; for example
			// <![CDATA[a<b]]> becomes a<b.
			value = value.substring(9, value.length() - 3);
		}
		return value;
	}

	/**
	 * 第一个带有 name 属性的元素的属性值，没有时为 ""
	 */
	public static String getPropValue(String xml, String name) {
		if (xml == null) {
			return "";
		}
		int from = 0;
		while (true) {
			// Matches anywhere in the text, in element content as well as inside tags.
			int index = xml.indexOf(name, from);
			if (index < 0) {
				return "";
			}
			int after = index + name.length();
			// The character before the name must be whitespace, so when searching for id, data-id=
			// and userid= are passed over.
			boolean startsName = index > 0 && Character.isWhitespace(xml.charAt(index - 1));
			int eq = after;
			while (eq < xml.length() && Character.isWhitespace(xml.charAt(eq))) {
				eq++;
			}
			if (startsName && eq < xml.length() && xml.charAt(eq) == '=') {
				int q = eq + 1;
				while (q < xml.length() && Character.isWhitespace(xml.charAt(q))) {
					q++;
				}
				// Only a quoted value counts; an unquoted one is skipped and the search continues.
				// The value runs to the next quote of the same kind, so id = "7" gives 7.
				if (q < xml.length() && (xml.charAt(q) == '"' || xml.charAt(q) == '\'')) {
					int end = xml.indexOf(xml.charAt(q), q + 1);
					if (end > q) {
						return xml.substring(q + 1, end);
					}
				}
			}
			// Resumes just after this occurrence of the name, so each candidate is tried once.
			from = after;
		}
	}

	/**
	 * 所有 tag 元素，每项含开始和结束标签
	 */
	public static List<String> getTagList(String xml, String tag) {
		List<String> list = new ArrayList<String>();
		int from = 0;
		int[] range;
		while (xml != null && (range = findElement(xml, tag, from)) != null) {
			// Each item includes its opening and closing tags.
			list.add(xml.substring(range[0], range[3]));
			// The next search starts after this element's closing tag, so an element nested inside
			// one already taken is not listed on its own.
			from = range[3];
		}
		return list;
	}

	/**
	 * 所有 tag 元素的内容（不含标签）
	 */
	public static List<String> getTagDataList(String xml, String tag) {
		List<String> list = new ArrayList<String>();
		int from = 0;
		int[] range;
		while (xml != null && (range = findElement(xml, tag, from)) != null) {
			list.add(xml.substring(range[1], range[2]));
			from = range[3];
		}
		return list;
	}

	/**
	 * 自 from 起第一个 tag 元素：{开始标签起点, 内容起点, 内容终点, 结束标签终点}；
	 * 自闭合元素内容为空
	 */
	private static int[] findElement(String xml, String tag, int from) {
		String open = "<" + tag;
		int start = xml.indexOf(open, from);
		while (start >= 0) {
			int next = start + open.length();
			if (next < xml.length()) {
				char c = xml.charAt(next);
				// The character after the tag name must end it, so a search for item does not
				// match <items>.
				if (c == '>' || c == '/' || Character.isWhitespace(c)) {
					int gt = xml.indexOf('>', next);
					if (gt < 0) {
						return null;
					}
					// A self-closing element such as <br/> gets three equal offsets (gt + 1),
					// which makes its content empty. gt is at least next, so gt - 1 is always a
					// valid index.
					if (xml.charAt(gt - 1) == '/') {
						return new int[] { start, gt + 1, gt + 1, gt + 1 };
					}
					String close = "</" + tag + ">";
					// The first closing tag after the opening one ends the element.
					int end = xml.indexOf(close, gt + 1);
					if (end < 0) {
						return null;
					}
					// Example: for "<a>xy</a>" and tag a, start is 0, gt is 2, the closing tag is
					// at 5 with length 4, giving {0, 3, 5, 9}.
					return new int[] { start, gt + 1, end, end + close.length() };
				}
			}
			// A prefix match like <items is skipped and the search goes on from just after the tag
			// name.
			start = xml.indexOf(open, next);
		}
		return null;
	}
}
