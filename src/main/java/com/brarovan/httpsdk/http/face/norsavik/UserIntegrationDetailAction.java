/*
 * Fetches one page of integration detail records from "integration/getIntegrationDetails.do" for
 * the account stored in ActionConstant.phone_number. The page comes from the constructor and the
 * page size is fixed at 10, and both are sent and folded into the cid. On resultCode 1000 the
 * reply's returnObject supplies curPage, totalPage and a rows array. Gson turns the rows into a
 * typed list, and all three are packed into one UserIntegrationDetailInfo for OK.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.bean.UserIntegrationDetailInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户积分详情
 */
public class UserIntegrationDetailAction extends AbstractHttpPostNorsavik {

    /**
     * The default of 1 is always replaced, because the only constructor assigns page.
     */
    private int page = 1;
    /**
     * Fixed page size; no constructor or setter changes it, so every request asks for 10 rows.
     */
    private int count = 10;

    public UserIntegrationDetailAction(Context context, int page, ActionListener listener) {
        super(context, "integration/getIntegrationDetails.do", listener);
        this.page = page;
    }

    @Override
    public void getParameter(HashMap<String, String> headParameter) {
        headParameter.put("account", ActionConstant.phone_number);
        headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
        // The page number itself goes out as "start", so page 3 sends start "3" and count "10".
        headParameter.put("start", String.valueOf(page));
        headParameter.put("count", String.valueOf(count));
        // The page and count are appended as decimal text, so account "A", enterprise "E" and page
        // 3 give cid input "AE310".
        String cid = ActionConstant.phone_number + AppConfig.getEnterpriseId() + String.valueOf(page) + String.valueOf(count);
        headParameter.put("cid", cid(cid));
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> headParameter) {

    }

    @Override
    public void doResponseXml(final String xml) {
        int resultCode = -1;
        try {
            JSONObject object = new JSONObject(xml);
            resultCode = object.getInt("resultCode");
            if (resultCode == 1000) {
                JSONObject returnObj = object.getJSONObject("returnObject");
                JSONArray rows = returnObj.getJSONArray("rows");
                UserIntegrationDetailInfo listInfo = new UserIntegrationDetailInfo();
                // curPage and totalPage are read with getInt; if either is missing the
                // JSONException reaches the catch, and ERROR then gets 1000 with a null message.
                listInfo.curPage = returnObj.getInt("curPage");
                listInfo.totalPage = returnObj.getInt("totalPage");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds UserIntegrationDetailListInfo objects rather than untyped maps.
                Type type = new TypeToken<ArrayList<UserIntegrationDetailInfo.UserIntegrationDetailListInfo>>() {
                }.getType();
                ArrayList<UserIntegrationDetailInfo.UserIntegrationDetailListInfo> detailInfos = gson.fromJson(rows.toString(), type);
                listInfo.listInfos = detailInfos;
                listener.OK(listInfo);
            } else {
                String returnObject = object.getString("returnObject");
                listener.ERROR(resultCode, returnObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, null);
        }
    }

    @Override
    public void dispose() {
    }

}
