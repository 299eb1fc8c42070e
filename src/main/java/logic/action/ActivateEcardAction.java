/*
 * Sends an enterprise card activation request to "activateEcard.do" and turns the JSON reply into
 * a listener callback. The constructor stores the request values. The getParameter override copies
 * them into the request form, adds the enterprise id and a cid checksum, and includes
 * acceptAccount only when it is non-empty. The doResponseXml override reads resultCode and calls
 * OK or ERROR. A reply that cannot be parsed is reported as ERROR with code -1.
 */
package logic.action;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class ActivateEcardAction extends AbstractHttpPostNorsavik {
	/**
	 * 企业用户登录账户
	 */
	private String account;
	/**
	 * 手机短信验证码
	 */
	private String smsCheckCode;
	/**
	 * 企业卡密码
	 */
	private String cardNum;
	/**
	 * 卡密激活方式
	 */
	private String type;
	/**
	 * 卡密生成来源
	 */
	private String fromType;
	/**
	 * 验证手机（原账号），不参与cid计算
	 */
	private String acceptAccount;

	public ActivateEcardAction(Context context,
			String account,
			String smsCheckCode,
			String cardNum,
			String type,
			String fromType,
			String acceptAccount,// 验证手机（原账号）
			ActionListener listener) {
		// "activateEcard.do" is the endpoint name handed to the base class; the listener it
		// receives is the one that doResponseXml reports to.
		super(context, "activateEcard.do", listener);
		this.account = account;
		this.smsCheckCode = smsCheckCode;
		this.cardNum = cardNum;
		this.type = type;
		this.fromType = fromType;
		this.acceptAccount = acceptAccount;
	}

	/**
	 * No extra headers are added for this request.
	 */
	@Override
	protected void doRequestHeader(HashMap<String, String> header) {

	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("account", account);
		param.put("smsCheckCode", smsCheckCode);
		// timeStamp is a field of the base class; it is sent but is not part of the cid input
		// below.
		param.put("timeStamp", String.valueOf(timeStamp));
		param.put("cardNum", cardNum);
		param.put("activateType", type);
		param.put("fromType", fromType);
		// acceptAccount is sent only when non-empty, so an empty or null value leaves the key out
		// of the form entirely.
		if (Util.isNotEmpty(acceptAccount)) {
			param.put("acceptAccount", acceptAccount);
		}
		param.put("enterpriseId", AppConfig.getEnterpriseId());
		// The cid input is account, enterprise id, cardNum, type and fromType joined in that order
		// with no separator. For example, "a" + "e" + "c" + "1" + "2" gives "aec12". smsCheckCode,
		// timeStamp and acceptAccount are left out, and changing the order or the set changes the
		// checksum.
		param.put("cid", cid(account + AppConfig.getEnterpriseId() + cardNum
				+ type + fromType));
	}

	@Override
	public void doResponseXml(String xmlStr) {
		println(xmlStr);
		try {
			JSONObject json = new JSONObject(xmlStr);
			int resultCode = json.getInt("resultCode");
			// Both 1000 and 2101 count as success; the returnObject string is passed to OK.
			if (resultCode == 1000 || resultCode == 2101) {
				String returnObject = json.getString("returnObject");
				listener.OK(returnObject);
			} else {
				// Any other code passes returnObject as the error text. If that key is absent,
				// getString throws and the catch below reports -1 instead.
				String returnObject = json.getString("returnObject");
				listener.ERROR(resultCode, returnObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	public void dispose() {

	}

}
