/*
 * Loads organisation-structure entries, either for the whole enterprise or for one
 * organizationStructureId, and gives them to the listener as a List of NimOrgInfo. Which
 * constructor is used decides orgId, and getParameter chooses between two parameter sets on that
 * value. doResponseXml maps the returnObject JSON array into the list with Gson.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.bean.NimOrgInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NimOrgAction extends AbstractHttpPostNorsavik
{
    /**
     * Passing -1 here behaves exactly like the two-argument constructor, because -1 is the marker
     * that getParameter tests.
     */
    public NimOrgAction(Context context, int organizationStructureId, ActionListener listener) {
        super(context,"user/getOrganizationStructureList.do", listener);
        this.orgId = organizationStructureId;
    }

    public NimOrgAction(Context context, ActionListener listener) {
        super(context,"user/getOrganizationStructureList.do", listener);
    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        // With orgId -1, organizationStructureId is left out and cid covers the enterprise id
        // alone.
        if(orgId != -1)
        {
            map.put("organizationStructureId", String.valueOf(orgId));
            map.put("enterpriseId", AppConfig.getEnterpriseId());
            // orgId is an int, but adding the enterprise id string makes this string
            // concatenation. For example, id 12 with enterprise id "E1" gives "12E1".
            map.put("cid", cid(orgId + AppConfig.getEnterpriseId()));
        }
        else
        {
            map.put("enterpriseId", AppConfig.getEnterpriseId());
            map.put("cid", cid(AppConfig.getEnterpriseId()));
        }
    }

    @Override
    public void doResponseXml(String result) {

        Gson gson = new Gson();

        int res = -1;
        try {
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");

            // The array is read before the code check, so a reply without it reports ERROR through
            // the catch even when resultCode was read.
            JSONArray jsonArray = obj.getJSONArray("returnObject");
            if (res == 1000) {
                // The anonymous TypeToken subclass keeps the generic List<NimOrgInfo> type, which
                // Gson needs in order to build each element as a NimOrgInfo.
                Type listType = new TypeToken<List<NimOrgInfo>>() {
                }.getType();
                List<NimOrgInfo> data = gson.fromJson(jsonArray.toString(), listType);
                listener.OK(data);
            } else {
                listener.ERROR(res, result);
            }
        } catch (JSONException e) {
            listener.ERROR(res, result);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> map) {

    }

    /**
     * This field is declared after the methods, but field initialisers run before the constructor
     * body, so the id set in the constructor is not reset to -1.
     */
    private int orgId = -1;

}
