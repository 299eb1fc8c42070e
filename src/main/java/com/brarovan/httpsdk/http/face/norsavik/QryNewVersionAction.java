/*
 * Checks the server for a newer app version and turns the reply into a VersionInfo for the
 * listener. The account is read from ActionConstant.phone_number when getParameter runs; it is not
 * a constructor argument. It is sent with the current APK version code and the version type.
 * doResponseXml maps the "y" flags to booleans and fills defaults for sysType and versionCode2
 * when the server gives them as null.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.hzdracom.reader.bean.VersionInfo;
import logic.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统版本更新检查 qryNewVersion.do
 */
public class QryNewVersionAction extends AbstractHttpPostNorsavik {

    public QryNewVersionAction(Context context,String userId, ActionListener listener) {
        super(context, "qryNewVersion.do", listener);

        //此接口不显示网络异常
        cancelShowSysNetErrorToast();
    }

    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> headers) {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        String account = ActionConstant.phone_number;

        params.put("account", account);

        params.put("versionCode", String.valueOf(AppConfig.getCurApkVersion()));
        params.put("sysType", "2");//android 操作系统标识
        params.put("versionType", AppConfig.getVersionType());
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        //参数摘要（客户端抓参）
        String cid = account + String.valueOf(AppConfig.getCurApkVersion())+"2"+AppConfig.getVersionType() +AppConfig.getEnterpriseId();
        params.put("cid", cid(cid));
    }

    @Override
    public void doResponseXml(String service) {
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(service);
            resultCode = jsonObject.getInt("resultCode");

            if (resultCode == 1000) {
                JSONObject obj = jsonObject.getJSONObject("returnObject");
                VersionInfo info = new VersionInfo();
                info.descInfo = obj.getString("descInfo");//版本信息
                info.enterpriseId = obj.getString("enterpriseId");
                info.fileUrl = obj.getString("fileUrl"); //下载路径
                info.isForce = "y".equals(obj.getString("isForce"));//是否强制升级
                info.hasNewVersion = "y".equals(obj.getString("hasNewVersion"));//是否更新
                info.isReleased = "y".equals(obj.getString("isReleased")); //版本是否发布
                info.isTest = "y".equals(obj.getString("isTest"));//标识是否是测试环境发布

                // A JSON null read with getString comes back as the text "null", which falls back
                // to 2, the Android value sent in the request. Non-numeric text makes parseInt
                // throw NumberFormatException, which the JSONException catch does not handle.
                if(!"null".equals(obj.getString("sysType")))
                    info.sysType = Integer.parseInt(obj.getString("sysType"));
                else
                    info.sysType = 2;
                info.versionCode = obj.getString("versionCode");
                // When versionCode2 reads as "null", the installed APK's version code is used in
                // its place.
                if(!"null".equals(obj.getString("versionCode2")))
                    info.versionCode2 = obj.getInt("versionCode2");
                else
                    info.versionCode2 = AppConfig.getCurApkVersion(); //当前版本
                info.sizeInfo = obj.getString("sizeInfo");
                info.versionId = obj.getString("versionId");

                listener.OK(info);
            } else {
                listener.ERROR(resultCode, service);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, service);
        }
    }


}
