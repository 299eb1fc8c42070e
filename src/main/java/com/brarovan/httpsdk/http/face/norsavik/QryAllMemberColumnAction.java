/*
 * Fetches every member column for an account and hands the listener a list of CloudReadColumn
 * entries. getParameter sends the account, the enterprise id and a fixed client type string, plus
 * a cid built from those three values. doResponseXml reads the returnObject array when resultCode
 * is 1000.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.CloudReadColumn;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

//所有列表
public class QryAllMemberColumnAction extends AbstractHttpPostNorsavik {

    private String account;

    public QryAllMemberColumnAction(Context context, String account,
                                    ActionListener callBack) {
        super(context,"qryAllMemberColumn.do", callBack);
        this.account = account;
    }

    @Override
    public void getParameter(HashMap<String, String> parames) {
        parames.put("account", account);
        parames.put("enterpriseId", AppConfig.getEnterpriseId());
        // The client type is a fixed literal rather than AppConfig.getClientType, and the same
        // literal is repeated in the cid key below, joined in the order account, enterprise id,
        // client type.
        parames.put("clientType", "ZQSW_Android_2_2");

        String key = String.format("%s%s%s", account,
                AppConfig.getEnterpriseId(), "ZQSW_Android_2_2");

        parames.put("cid", cid(key));
    }

    @Override
    public void doResponseXml(String response) {
        System.out.println("qryAllMemberColumn.do --> " + response);
        // An empty returnObject array still yields OK with an empty list, not null.
        List<CloudReadColumn> resultList = new ArrayList<CloudReadColumn>();
        JSONObject jsonObject ;
        int resultCode =-1;
        try {
            jsonObject = new JSONObject(response);
            resultCode = jsonObject.getInt("resultCode");

            switch (resultCode) {
                case 1000:
                    // 返回的JSON是一个数组
                    JSONArray resultArray = jsonObject.getJSONArray("returnObject");
                    int arrayLength = resultArray.length();
                    for (int j = 0; j < arrayLength; j++) {
                        JSONObject arrayResult = resultArray.getJSONObject(j);
                        CloudReadColumn column = new CloudReadColumn();
                        column.id = arrayResult.getString("");
                        column.columnName = arrayResult.getString("name");
                        resultList.add(column);
                    }
                    listener.OK(resultList);
                    break;
                default:
                    // Non-success codes pass the text from ResultCode.getResultText instead of the
                    // raw reply.
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing key in a single entry, discards the partial list
            // and reports an empty message. The code passed is the one read so far, or -1 when
            // parsing failed before resultCode.
            listener.ERROR(resultCode, "");
        }

    }

    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {

    }

}
