/*
 * Requests app configuration with the Action header appConfig and exposes the values parsed from
 * the reply. Each SAX callback inherited from BasicInfo is forwarded to one AppConfigHandler,
 * which holds all parsed state. needUploadLogs, getSSOAccessMode and getRewardAmountList only read
 * from that handler, so they reflect a response only after parsing has run.
 */
package com.pelrotra.sfreader.http;

import com.quavivex.android.sfreader.net.parser.AppConfigHandler;
import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *用于从服务器查询应该配置信息的数据
 */
public abstract class AppConfig extends BasicInfo
{

	public static final String TAG = "AppConfig";

	AppConfigHandler handler = new AppConfigHandler();

	public static final int PAY_ACCESS_MODE_OLD_SSO = 0;

	public static final int PAY_ACCESS_MODE_SSO_SDK = 1;

	public AppConfig()
	{
		// 60 × 60 × 1000 = 3,600,000, one hour counted in milliseconds.
		setValidTime(60L * 60L * 1000L);
	}

	/**
	 * 客户端是否需要上传日志
	 */
	public boolean needUploadLogs()
	{
		return handler.needUploadLogs();
	}

	public int getSSOAccessMode() {
		return handler.getSSOAccessMode();
	}

	public String getRewardAmountList() {
		return handler.getRewardAmountList();
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers)
	{
		headers.put("Action", "appConfig");
	}

	@Override
	protected void onStartElement(String uri, String localName, String name, Attributes attributes)
			throws NumberFormatException
	{
		// A SAXException from the handler is printed and swallowed, so parsing carries on with the
		// next event instead of failing.
		try
		{
			handler.startElement(uri, localName, name, attributes);
		} catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String name)
			throws NumberFormatException
	{
		try
		{
			handler.endElement(uri, localName, name);
		} catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException
	{
		try
		{
			handler.characters(ch, start, length);
		} catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(BasicInfo info)
	{
		if (info instanceof AppConfig)
		{
			AppConfig appConfig = (AppConfig) info;
		}
	}

	@Override
	protected void onError(BasicInfo info)
	{

	}

}
