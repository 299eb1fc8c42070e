/*
 * Requests one page of e-card order records from the qryEcardOrderRecorderList.do endpoint and
 * turns the JSON reply into a QyCardColumninfos. getParameter fills in the request fields, with
 * pageNum and length taken from the constructor. doResponseXml parses the reply text and reports
 * to the ActionListener from the constructor, through OK or ERROR.
 */
package logic.action;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.bean.QyCardColumninfos;
import logic.bean.QyCardRecordInfo;
import logic.util.AppConfig;

import org.json.JSONObject;

public class QryEcardOrderRecorderListAction extends AbstractHttpPostNorsavik {
	
	/**
	 * pageNum and length are sent as given and are also folded into the cid signature.
	 */
	private int pageNum;
	private int length;

	public QryEcardOrderRecorderListAction(Context context,int pageNum,int length,
			ActionListener listener) {
		super(context, "qryEcardOrderRecorderList.do", listener);
		this.pageNum = pageNum;
		this.length = length;
	}

	public void getParameter(HashMap<String, String> params) {
		params.put("account", ActionConstant.phone_number);
		params.put("timeStamp", String.valueOf(timeStamp));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("length", String.valueOf(length));
		params.put("enterpriseId", AppConfig.getEnterpriseId());
		// The cid input joins account, enterprise id, pageNum and length with no separator; for
		// pageNum 2 and length 10 the string ends in "210", so changing any of these fields or
		// their order changes the signature.
		params.put("cid",
				cid(ActionConstant.phone_number + AppConfig.getEnterpriseId()+pageNum+length));
	}

	public void doResponseXml(String xml) {
		println(xml);
		// Starts at -1, so an exception thrown before resultCode is read, such as text that is not
		// JSON, is reported as ERROR(-1, ...).
		int resultCode = -1;
		try {
			JSONObject object = new JSONObject(xml);
			resultCode = object.getInt("resultCode");
			// 1000 is the only code treated as success; any other code goes to ERROR with the text
			// that ResultCode gives for it.
			if (resultCode == 1000) {

				QyCardColumninfos qyCardColumninfos=new QyCardColumninfos();
				JSONObject returnObject = object.getJSONObject("returnObject");
				// The paging counters come from returnObject.page; a missing key throws and ends
				// in the catch block.
				JSONObject pageObject = returnObject.getJSONObject("page");
				qyCardColumninfos.setTotalPage(	pageObject.getInt("totalPage"));
				qyCardColumninfos.setPage(pageObject.getInt("page"));
				qyCardColumninfos.setPageNum(pageObject.getInt("pageNum"));
				qyCardColumninfos.setTotalNum(pageObject.getInt("totalNum"));
				
				List<QyCardRecordInfo> list = new ArrayList<QyCardRecordInfo>();
				Gson gson = new Gson();
				JSONObject orderObject = object.getJSONObject("returnObject");
				// cardList is read as a string and parsed by Gson into QyCardRecordInfo objects,
				// which replace the empty list created above.
				String cardList=orderObject.getString("cardList");
				list = gson.fromJson(cardList, new TypeToken<List<QyCardRecordInfo>>() {}.getType());
				qyCardColumninfos.setCardList(list);
				listener.OK(qyCardColumninfos);

			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, "失败");

		}

	}

	protected void doRequestHeader(HashMap<String, String> headers) {

	}

	public void dispose() {

	}

}
