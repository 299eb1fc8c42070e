/*
 * Asks the server to send an SMS check code for an account through "getSmsCheckCode.do". The form
 * carries the account and a cid over the account alone. Reply code 1000 calls OK with the account
 * that was sent; any other code calls ERROR with the text ResultCode gives for that code.
 */
package logic.action;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class GetQyCradCodeAction extends AbstractHttpPostNorsavik {

	private String mAccount;

	/**
	 * @param context
	 * @param account
	 * @param listener
	 */
	public GetQyCradCodeAction(Context context, String account,
			ActionListener listener) {
		super(context, "getSmsCheckCode.do", listener);
		mAccount = account;
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("account", mAccount);
		// The cid input is just the account string.
		param.put("cid", cid(mAccount));
	}

	@Override
	public void doResponseXml(String xmlStr) {
		println(xmlStr);

		try {
			JSONObject json = new JSONObject(xmlStr);
			int resultCode = json.getInt("resultCode");
			if (resultCode == 1000) {
				// The listener gets the requested account back, not any field of the reply.
				listener.OK(mAccount);
			} else {
				// The error text comes from ResultCode's lookup, not from the reply body.
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header) {

	}

}
