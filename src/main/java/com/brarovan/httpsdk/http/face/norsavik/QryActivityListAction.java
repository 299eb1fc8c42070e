/*
 * Requests one page of activities for an account and turns the reply into an ActivityList for the
 * listener. The constructor stores the query. getParameter fills the form fields and a cid derived
 * from them, and doRequestHeader adds an optional from_tag header. doResponseXml parses the JSON
 * reply: code 1000 yields OK with the page data and ActivityInfo list. Any other code, or a reply
 * missing an expected key, yields ERROR with the code and the raw reply text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.ActivityInfo;
import com.brarovan.httpsdk.bean.ActivityList;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//活动列表
public class QryActivityListAction extends AbstractHttpPostNorsavik {

    private String account;
    private int length;
    private int pageNum;
    From_tag_enum fromTag_enum;


    /**
     * pageNum and length are sent exactly as given, with no range check, and the same values also
     * feed the cid key.
     */
    public QryActivityListAction(Context context,String account, int pageNum,  int length,From_tag_enum fromTagEnum,
                                 ActionListener listener) {
        super(context,"qryActivityList.do", listener);
        this.account = account;
        this.pageNum = pageNum;
        this.length = length;
        this.fromTag_enum = fromTagEnum;
    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("account", account);
        map.put("enterpriseId", AppConfig.getEnterpriseId());
        map.put("clientType", AppConfig.getClientType(context));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("length",String.valueOf(length));

        // The cid key joins the values with no separator in the order account, enterprise id,
        // client type, page, length. For example, account u1, enterprise 7, client type t, page 2
        // and length 10 give u17t210, so reordering the arguments changes the cid even though the
        // fields sent stay the same.
        String key = String.format("%s%s%s%s%s", account, AppConfig.getEnterpriseId(), AppConfig.getClientType(context), pageNum, length);
        map.put("cid",cid(key));
    }

    @Override
    public void doResponseXml(String response) {
        System.err.println("qryActivityList --> " + response);
        // Stays -1 when the reply is not valid JSON or has no integer resultCode, so ERROR then
        // reports -1.
        int resultCode =-1;
        try {
            JSONObject result = new JSONObject(response);
            resultCode = result.getInt("resultCode");
            switch (resultCode) {
                case 1000:
                    JSONObject res = result.getJSONObject("returnObject");

                    JSONArray activitys = res.getJSONArray("activityInfoList");
                    // An empty activity list is reported as OK with null rather than an empty
                    // ActivityList, so the page fields below are not read and listeners must
                    // accept null.
                    if (activitys == null || activitys.length() <= 0){
                        listener.OK(null);
                        return;
                    }

                    ActivityList activityList = new ActivityList();

                    // The paging numbers come from the reply's page object, not from the pageNum
                    // and length that were sent.
                    JSONObject pageJson = res.getJSONObject("page");
                    activityList.page = pageJson.getInt("page");
                    activityList.pageNum = pageJson.getInt("pageNum");
                    activityList.totalNum = pageJson.getInt("totalNum");
                    activityList.totalPage = pageJson.getInt("totalPage");

                    List<ActivityInfo> infos = new ArrayList<ActivityInfo>();
                    JSONObject jo;
                    ActivityInfo info;
                    for (int i = 0; i < activitys.length(); i++) {
                        jo = activitys.getJSONObject(i);
                        if (jo == null) continue;

                        // Every key here is required: one missing or mistyped field throws
                        // JSONException, which drops the whole page and reports ERROR with code
                        // 1000 and the raw reply.
                        info = new ActivityInfo(jo.getLong("activityCreateTime"),
                                jo.getLong("activityId"),
                                jo.getString("activityImg"),
                                jo.getString("activityImg2"),
                                jo.getString("activityLongIntro"),
                                jo.getString("activityRemark"),
                                jo.getString("activityRuleDesc"),
                                jo.getString("activityShortIntro"),
                                jo.getString("activityTitle"),
                                jo.getString("activityUrl"),
                                jo.getLong("enterpriseId")
                        );
                        infos.add(info);
                    }

                    activityList.list = infos;
                    listener.OK(activityList);
                    break;
                default:
                    listener.ERROR(resultCode, response);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, response);
        }
    }
    @Override
    protected void doRequestHeader(HashMap<String, String> header) {
        // The header is added only when a source tag was passed to the constructor.
        if (fromTag_enum != null)
            header.put("from_tag", fromTag_enum.getValue());
    }

    @Override
    public void dispose() {

    }
}
