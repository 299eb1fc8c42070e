/*
 * Asks the qryUseServiceFinished.do endpoint for the expiry reminder text and hands it to the
 * listener as a String. The constructor turns off the default network error toast. getParameter
 * sends the account, timestamp and enterprise id, plus a cid computed over the account followed by
 * the enterprise id.
 */
package logic.action;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 到期提醒
 */
public class QryUseServiceFinishedAction extends AbstractHttpPostNorsavik {

	public QryUseServiceFinishedAction(Context context, ActionListener listener) {
		super(context, "qryUseServiceFinished.do", listener);
		cancelShowSysNetErrorToast();// 不显示默认的网络错误提示
	}

	public void getParameter(HashMap<String, String> params) {
		params.put("account", ActionConstant.phone_number);
		params.put("timeStamp", String.valueOf(timeStamp));
		params.put("enterpriseId", AppConfig.getEnterpriseId());
		params.put("cid", cid(ActionConstant.phone_number + AppConfig.getEnterpriseId()));
	}

	public void doResponseXml(String xml) {
		println("到期提醒内容：" + xml);
		try {
			JSONObject object = new JSONObject(xml);
			int resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				String content = object.getString("returnObject");
				// When Util.isNotEmpty rejects the content, an empty string is passed to OK
				// instead.
				content = !Util.isNotEmpty(content) ? "" : content;
				listener.OK(content);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void doRequestHeader(HashMap<String, String> headers) {

	}

	public void dispose() {

	}

}
