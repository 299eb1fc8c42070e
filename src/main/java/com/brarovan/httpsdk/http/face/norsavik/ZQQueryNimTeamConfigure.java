/*
 * Posts the configured enterprise id to the team configure endpoint and hands the returnObject
 * value to the listener as a lower-case string. A 1000 result is success; other codes and parse
 * failures reach ERROR with the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class ZQQueryNimTeamConfigure extends AbstractHttpPostNorsavik
{
	public ZQQueryNimTeamConfigure ( Context context, ActionListener listener)
	{
		super(context, "/enterpriseConfigure/getTeamConfigure.do", listener);
	}

	@Override
	public void getParameter(HashMap<String, String> param)
	{
		param.put("enterpriseId", AppConfig.getEnterpriseId());
	}

	@Override
	public void doResponseXml(String content)
	{
		int resultCode = -1;
		try
		{
			JSONObject json = new JSONObject(content);
			resultCode = json.getInt("resultCode");
			if (resultCode == 1000)
			{// 成功
				String returnObject = json.getString("returnObject");
				// Lower-casing lets listeners compare the value without regard to case, so "TRUE"
				// arrives as "true".
				listener.OK(returnObject.toLowerCase());
			}
			else
			{
				listener.ERROR(resultCode, content);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			listener.ERROR(resultCode, content);
		}
	}

	@Override
	public void dispose()
	{
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head)
	{

	}
}
