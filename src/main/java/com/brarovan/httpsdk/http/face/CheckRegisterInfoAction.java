/*
 * Looks up registration by IMSI through a GET to checkRegisterInfo. On result code 0 it stores the
 * returned user id, phone number and password in the shared ActionConstant fields that later
 * requests read, such as the account in AbstractHttpPostUser1 URLs. Any other code goes to
 * listener.ERROR along with the code.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.SimpleXmlHelper;

import java.util.HashMap;

/**
 * <p>检测是否注册，得到用户的信息</p>
 */

public class CheckRegisterInfoAction extends AbstractHttpGet {

    private String imsi;

    /**
     * @param imsi 手机IMSI
     */
    public CheckRegisterInfoAction(Context context, String imsi, ActionListener listener) {
        super(context, "checkRegisterInfo", listener);
        this.imsi = imsi;
    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("imsi", imsi);
    }

    @Override
    public void doResponseXml(int resultCode, String timeStamp, String xml) {
        println("resultCode:" + resultCode + " xml:" + xml);
        if (resultCode == 0) {
            // Long.parseLong throws NumberFormatException when the userID value is not a number,
            // and then none of the three fields below is set by this branch.
            ActionConstant.user_id = Long.parseLong(SimpleXmlHelper
                    .getTagValue(xml, "userID"));
            ActionConstant.phone_number = SimpleXmlHelper.getPropValue(xml, "phoneNumber");
            ActionConstant.pwd = SimpleXmlHelper.getTagValue(xml, "password");
            // The listener gets the class name as its payload, not the parsed data.
            listener.OK("CheckRegisterInfoAction");
        } else {
            listener.ERROR(resultCode, "CheckRegisterInfoAction");
        }
    }

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}

	@Override
	public void dispose() {
		 
	}
}
