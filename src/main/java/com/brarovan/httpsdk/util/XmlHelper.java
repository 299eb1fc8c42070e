/*
 * Parses a whole XML string with the platform DOM parser and returns the root element; any
 * failure, including a null string, is printed and becomes null.
 */
package com.brarovan.httpsdk.util;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * DOM 方式读取 XML
 */
public class XmlHelper {

	/**
	 * 解析 xml，返回根元素；解析失败时为 null
	 */
	public static Element getElement(String xml) {
		try {
			// The string is turned into UTF-8 bytes before parsing, so the parser reads those
			// bytes rather than the original characters.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
