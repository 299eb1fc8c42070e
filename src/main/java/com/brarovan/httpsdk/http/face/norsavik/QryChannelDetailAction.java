/*
 * Requests one page of a channel's resources from getChannelResourceListByChannelId.do and maps
 * the rows into ChannelContentBean objects with Gson. The action keeps paging state. doResponseXml
 * overwrites currentPage and totalPage from a reply with code 1000, and getCurrentPage and
 * getTotalPage expose them, so they hold server values only after such a reply. No cid is sent
 * with this request.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.bean.ChannelContentBean;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按频道分页查询资源列表
 *
 */
public class QryChannelDetailAction extends AbstractHttpPostNorsavik {

    private int channelId;
    /**
     * The default of 1 lasts only until the constructor sets the requested page; a successful
     * reply then replaces it with the server's currentPage.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private int flag;

    /**
     * Fixed page size, sent as length; callers cannot change it.
     */
    private static final int perPage = 20;

    public QryChannelDetailAction(Context context, int channelId, int currentPage, int flag, ActionListener listener) {
        super(context, "getChannelResourceListByChannelId.do", listener);
        this.currentPage = currentPage;
        this.channelId = channelId;
        this.flag = flag;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        // The account comes from the shared ActionConstant.phone_number value, not from a
        // constructor argument.
        params.put("account", ActionConstant.phone_number);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("pageNum", String.valueOf(currentPage));
        params.put("length", String.valueOf(perPage));
        params.put("channelId", String.valueOf(channelId));
        params.put("flag", String.valueOf(flag));
    }

    @Override
    public void doResponseXml(String jsonstring) {
        JSONObject jObject;
        int errorCode = -1;
        try {
            jObject = new JSONObject(jsonstring);
            errorCode = jObject.getInt("resultCode");
            if (errorCode == 1000) {
                JSONObject returnObject = jObject.getJSONObject("returnObject");
                // The paging fields are stored before the rows are parsed, so a later Gson failure
                // still leaves them updated.
                currentPage = returnObject.getInt("currentPage");
                totalPage = returnObject.getInt("totalPage");
                JSONArray rowArr = returnObject.getJSONArray("rows");

                List<ChannelContentBean> channelContentList = new ArrayList<ChannelContentBean>();

                Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the generic List<ChannelContentBean> type
                // so that Gson can build typed elements; it replaces the empty list created above.
                channelContentList = gson.fromJson(rowArr.toString(), new TypeToken<List<ChannelContentBean>>() {
                }.getType());

                listener.OK(channelContentList);

            } else {
                // The error text comes from ResultCode's mapping of the code, not from the reply.
                listener.ERROR(errorCode, ResultCode.getResultText(errorCode));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from Gson, ends here with a fixed message.
            listener.ERROR(errorCode, "json 解析出错");
        }

    }

    @Override
    public void dispose() {

    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
    }
}
