/*
 * Queries reading-guidance columns from readingGuidance/blockList.do and flattens them into one
 * string. The request carries an Action header, the client type, the enterprise ID, start and
 * count, with a cid over the enterprise ID only. On resultCode 1000 each column becomes
 * "blockId-blockName", and the entries are joined by commas. Other codes and parse errors pass the
 * raw reply to ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询栏目列表，获取栏目id
 * 
 */
public class GuidanceQueryColumnListAction extends AbstractHttpPostNorsavik {

	/**
	 * The offset and number of columns requested, sent unchanged as start and count.
	 */
	private int mStart;
	private int mCount;

	/**
	 * 构造一个栏目列表请求
	 * 
	 * @param context
	 * @param start
	 *            请求资源的起始点
	 * @param count
	 *            请求总数目
	 * @param listener
	 */
	public GuidanceQueryColumnListAction(Context context, int start, int count,
			ActionListener listener) {
		super(context, "readingGuidance/blockList.do", listener);
		mStart = start;
		mCount = count;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header) {
		// This is the only action among these that sets a request header.
		header.put("Action", "authenticateByIsmi");
	}

	@Override
	public void getParameter(HashMap<String, String> params) {
		params.put("clientType", "ZQSW_Android_2_2");
		params.put("enterpriseId", AppConfig.getEnterpriseId());
		params.put("start", String.valueOf(mStart));
		params.put("count", String.valueOf(mCount));
		params.put("cid", cid(AppConfig.getEnterpriseId()));
	}
	
	@Override
	public void doResponseXml(String xml) {
		int resultCode = -1;
		try {
			// 将数据源串，生成一个Json对象
			JSONObject obj = new JSONObject(xml);
			// 获取返回码
			resultCode = obj.getInt("resultCode");
			switch (resultCode) {

			case 1000:
				JSONObject jsonObject = obj.getJSONObject("returnObject");
				JSONArray columns = jsonObject.getJSONArray("list");
				int length = columns.length();
				String blockIds = "";
				for (int i = 0; i < length; i++) {
					JSONObject blockItemObj = columns.getJSONObject(i);
					String blockId = blockItemObj.getString("blockId");
					String blockName = blockItemObj.getString("blockName");
					// Example: columns {blockId 3, blockName A} and {blockId 7, blockName B} give
					// "3-A,7-B", and an empty list gives "". Names containing "-" or "," are
					// passed through without escaping.
					blockIds = blockIds + blockId + "-" + blockName;
					if (i != length - 1) {
						blockIds = blockIds + ",";
					}
				}
				listener.OK(blockIds);
				break;
			default:
				// 失败处理
				listener.ERROR(resultCode, xml);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The whole reply text is the error message, both for server codes and for parse
			// failures.
			listener.ERROR(resultCode, xml);
		}
	}

	@Override
	public void dispose() {
	}
}
