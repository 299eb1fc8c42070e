/*
 * Builds the channel list from two sources: the getEnterpriseChannels.do reply, and
 * OldChannelAction's getDataFromServer, which is called from inside doResponseXml. On resultCode
 * 1000, Gson maps the returnObject array to ChannelBean objects. The second source's channels are
 * appended after them whatever the first code was. listener.OK gets the combined list if it has
 * any entry, and ERROR gets the first reply's code and raw text if it is empty.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.bean.ChannelBean;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsAction extends AbstractHttpPostNorsavik {

	public ChannelsAction(Context context, ActionListener ol) {
		super(context, "getEnterpriseChannels.do", ol);
	}

	@Override
	public void doResponseXml(String rs) {
		Gson gson = new Gson();
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject(rs);// 总JsonOject
			int resultCode = jsonObject.getInt("resultCode");
			result = resultCode;
			List<ChannelBean> alist=new ArrayList<ChannelBean>();
			if (resultCode == 1000) {
				JSONArray jsonArray = jsonObject.getJSONArray("returnObject");
				Type type = new TypeToken<ArrayList<ChannelBean>>(){}.getType();
				List<ChannelBean>alist2 = gson.fromJson(jsonArray.toString(), type);
				alist.addAll(alist2);
			}
			// The result is used straight away, so any code other than 1000 still leads to OK when
			// this call returns channels. For example, a non-1000 code plus two old channels gives
			// OK with a two-entry list.
			List<ChannelBean>alist3=new OldChannelAction(context).getDataFromServer();
			if(alist3!=null && alist3.size()>0){
				alist.addAll(alist3);
			}
			if(alist.size()>0){
				listener.OK(alist);
			}else{
				listener.ERROR(result, rs);
			}
		} catch ( JSONException e) {
			e.printStackTrace();
			listener.ERROR(result, rs);
		}
	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter.put("account", ActionConstant.phone_number);// 用户号码
		parameter.put("cid", cid(ActionConstant.phone_number));
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		
	}
}
