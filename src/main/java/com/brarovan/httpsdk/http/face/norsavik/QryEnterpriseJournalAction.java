/*
 * Queries one page of enterprise journals and hands the parsed result to the listener. The
 * constructor stores the account, page number, page length and an optional from-tag. getParameter
 * fills the POST map with these values, the enterprise id from AppConfig and a cid value built
 * from them. doRequestHeader adds from_tag only when a tag was given. doResponseXml turns a 1000
 * reply into a ZQClubInfo holding page counters and a list of ZQBookInfo, and sends every other
 * outcome to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClubInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集团杂志
 */
public class QryEnterpriseJournalAction extends AbstractHttpPostNorsavik {
    private String account;
    private String pageNum;
    private String length;
    /**
     * May be null; in that case doRequestHeader adds no from_tag entry.
     */
    From_tag_enum fromTag_enum;
    public QryEnterpriseJournalAction(Context context,
                                      String account, String pageNum, String length,From_tag_enum fromTag_enum,
                                      ActionListener listener) {
        // The endpoint name and the listener go to the superclass; the listener is what OK and
        // ERROR are called on in doResponseXml.
        super(context, "qryEnterpriseJournalList.do", listener);
        this.account = account;
        this.pageNum = pageNum;
        this.length = length;
        this.fromTag_enum=fromTag_enum;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        // The enterprise id is read from AppConfig each time parameters are built, not stored at
        // construction, so it reflects the value current at that moment.
        params.put("enterpriseId",AppConfig.getEnterpriseId());
        params.put("pageNum", pageNum);
        params.put("length", length);
        // The cid input is the plain concatenation account, enterpriseId, pageNum, length in that
        // order; for example "u1", "e9", "1", "10" give "u1e9110".
        params.put("cid", cid(account+AppConfig.getEnterpriseId()+pageNum+length));

    }

    @Override
    public void doResponseXml(String data) {
        // Stays -1 if the text is not valid JSON or has no integer resultCode, so listener.ERROR
        // then receives -1.
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(data);
            resultCode = obj.getInt("resultCode");
            // returnObject is read before the code is checked, so a reply without it goes through
            // the catch to listener.ERROR with the code already read.
            JSONObject mObject=obj.getJSONObject("returnObject");
            // Only 1000 is handled as success; any other code is passed to listener.ERROR together
            // with the raw reply.
            if (resultCode == 1000 ) {
                ZQClubInfo zqClubInfo=new ZQClubInfo();
                // The four page counters are copied as strings, whatever their JSON type.
                JSONObject object=mObject.getJSONObject("page");
                zqClubInfo.currentPage=object.getString("page");
                zqClubInfo.pageNum=object.getString("pageNum");
                zqClubInfo.totalPage=object.getString("totalPage");
                zqClubInfo.totalNum=object.getString("totalNum");
                JSONArray arrays=mObject.getJSONArray("journalList");
                ArrayList<ZQBookInfo> zqBookInfos=new ArrayList<>();
                // The required keys use getString or getInt, which throw when a key is missing, so
                // one incomplete entry makes the whole reply fail through the catch.
                for (int i=0;i<arrays.length();i++){
                    JSONObject object1=arrays.getJSONObject(i);
                    ZQBookInfo zqBookInfo=new ZQBookInfo();
                    zqBookInfo.tagName=object1.getString("tagName");
                    zqBookInfo.recommend=object1.getString("recommend");
                    zqBookInfo.bookId=object1.getString("bookId");
                    zqBookInfo.logoUrl=object1.getString("logoUrl");
                    zqBookInfo.author=object1.getString("author");
                    zqBookInfo.shortIntro=object1.getString("shortIntro");
                    zqBookInfo.longIntro=object1.getString("longIntro");
                    zqBookInfo.name=object1.getString("name");
                    zqBookInfo.editorRecommend=object1.getString("editorRecommend");
                    // These four keys are optional: when absent or JSON null, the field keeps the
                    // default it has in a new ZQBookInfo.
                    if(!object1.isNull("columnId"))
                        zqBookInfo.columnId=	object1.getInt("columnId");
                    if(!object1.isNull("columnName"))
                        zqBookInfo.columnName=object1.getString("columnName");
                    if(!object1.isNull("mark"))
                        zqBookInfo.mark=object1.getString("mark");
                    if(!object1.isNull("popularityCount"))
                        zqBookInfo.popularityCount=object1.getString("popularityCount");
                    zqBookInfo.firstSortId=object1.getInt("firstSortId");
                    zqBookInfo.secondSortId=object1.getInt("secondSortId");
                    zqBookInfo.firstSortName=object1.getString("firstSortName");
                    zqBookInfo.secondSortName=object1.getString("secondSortName");
                    zqBookInfo.period=object1.getString("period");
                    zqBookInfos.add(zqBookInfo);
                }
                zqClubInfo.bookinfos=zqBookInfos;
                listener.OK(zqClubInfo);
            } else {
                listener.ERROR(resultCode, data);
            }
        }catch(Exception e) {
            e.printStackTrace();
            listener.ERROR(resultCode, data);
        }
    }
    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        if(fromTag_enum!=null){
            params.put("from_tag",fromTag_enum.getValue());
        }
    }
}
