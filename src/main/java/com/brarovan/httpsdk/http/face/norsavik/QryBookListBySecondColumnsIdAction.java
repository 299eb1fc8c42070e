/*
 * Requests one page of books in a second-level category, or with no category filter when the id is
 * -1, and returns them with page totals. getParameter sends the account from ActionConstant, the
 * client type, the enterprise id and the paging values. It adds bookType and secondColumnId only
 * when they are not -1 and picks the matching cid key. doResponseXml reads bookInfoList into
 * ZQBookInfo objects, reading optional keys only when present, then wraps the list and the page
 * block in a SearchBookResultColumninfos. Code 1000 gives OK with that result, other codes give
 * ERROR with ResultCode text, and any exception gives ERROR with an empty message.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.bean.SearchBookResultColumninfos;
import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

// 二级分类列表
public class QryBookListBySecondColumnsIdAction extends AbstractHttpPostNorsavik {

    private int mPageNum;
    private int mLength;
    // 书的二级分类ID
    private int mSecondColumnId;
    /**
     * -1 means no book type filter, in which case bookType is left out of the request.
     */
    private int mBookType;

    /**
     * @param secondColumnId
     *            二级分类ID
     * @param pageNum
     *            页码
     * @param length
     *            每页返回的数目
     * @param callBack
     *            http回调
     */
    public QryBookListBySecondColumnsIdAction(Context context,
                                              int bookType,
                                              int secondColumnId, Integer pageNum,
                                              Integer length, ActionListener callBack) {
        super(context,"qryBookListBySecondColumnid.do", callBack);
        // pageNum and length arrive as Integer and are unboxed on assignment, so a null for either
        // throws NullPointerException here.
        this.mLength = length;
        this.mPageNum = pageNum;
        this.mBookType = bookType;
        this.mSecondColumnId = secondColumnId;
    }

    @Override
    public void getParameter(HashMap<String, String> parames) {
        // The account is taken from ActionConstant.phone_number, not from a constructor argument.
        parames.put("account", ActionConstant.phone_number);
        parames.put("clientType", AppConfig.getClientType(context));
        parames.put("enterpriseId", AppConfig.getEnterpriseId());
        parames.put("pageNum", String.valueOf(mPageNum));
        parames.put("length", String.valueOf(mLength));

        // bookType is optional in the request but is never part of the cid key in either branch.
        if (-1 != mBookType) {
            parames.put("bookType", String.valueOf(mBookType));
        }
        // A category id of -1 means no category: secondColumnId is omitted and the key joins five
        // values in the order phone, client type, enterprise id, page, length. This puts client
        // type before enterprise id, the reverse of QryActivityListAction.
        if (-1 == mSecondColumnId) {
            String key = String.format("%s%s%s%s%s",
                    ActionConstant.phone_number, AppConfig.getClientType(context),
                    AppConfig.getEnterpriseId(), mPageNum, mLength);

            parames.put("cid", cid(key));

        } else {
            parames.put("secondColumnId", String.valueOf(mSecondColumnId));
            // With a category, its id goes between the enterprise id and the page values. For
            // example, phone p, client type t, enterprise e, category 12, page 1 and length 20
            // give pte12120.
            String infoid = String.format("%s%s%s%s%s%s",
                    ActionConstant.phone_number, AppConfig.getClientType(context),
                    AppConfig.getEnterpriseId(), mSecondColumnId, mPageNum, mLength);
            parames.put("cid", cid(infoid));
        }
    }

    @Override
    public void doResponseXml(String response) {
        int resultCode =-1;
        try {
            JSONObject result = new JSONObject(response);
            resultCode = result.getInt("resultCode");
            switch (resultCode) {
                case 1000:
                    JSONObject resultObject = result.getJSONObject("returnObject");

                    List<ZQBookInfo> bookList = new ArrayList<>();
                    JSONArray resultArray = resultObject.getJSONArray("bookInfoList");

                    int arrayLength = resultArray.length();
                    for (int j = 0; j < arrayLength; j++) {
                        JSONObject arrayResult = resultArray.getJSONObject(j);
                        ZQBookInfo bookInfo = new ZQBookInfo();
                        // These keys are required: a missing one throws, and the whole page is
                        // reported as ERROR with code 1000 and an empty message.
                        bookInfo.tagName = arrayResult.getString("tagName");
                        bookInfo.recommend = arrayResult.getString("recommend");
                        bookInfo.bookId = arrayResult.getString("bookId");
                        bookInfo.logoUrl = arrayResult.getString("logoUrl");
                        bookInfo.author = arrayResult.getString("author");
                        bookInfo.shortIntro = arrayResult.getString("shortIntro");
                        bookInfo.longIntro = arrayResult.getString("longIntro");
                        bookInfo.type = arrayResult.getString("bookType2");
                        bookInfo.name = arrayResult.getString("name");
                        bookInfo.editorRecommend = arrayResult.getString("editorRecommend");
                        bookInfo.columnId = arrayResult.getInt("columnId");
                        bookInfo.firstSortId = arrayResult.getInt("firstSortId");
                        bookInfo.secondSortId = arrayResult.getInt("secondSortId");
                        // 有些字段的key不存在，所以先判断
                        if (arrayResult.has("logoUrl2")) {
                            // When logoUrl2 is present, it replaces the logoUrl read above.
                            bookInfo.logoUrl = arrayResult.getString("logoUrl2");
                        }
                        if (arrayResult.has("keyWords")) {
                            bookInfo.keyWords = arrayResult.getString("keyWords");
                        }
                        if (arrayResult.has("mark")) {
                            bookInfo.mark = arrayResult.getString("mark");
                        }
                        if (arrayResult.has("popularityCount")) {
                            bookInfo.popularityCount = arrayResult .getString("popularityCount");
                        }
                        bookList.add(bookInfo);
                    }

                    SearchBookResultColumninfos resultInfo = new SearchBookResultColumninfos();
                    // The page block is read again from returnObject after the list is built, so a
                    // reply without it still ends in ERROR and the parsed books are discarded.
                    JSONObject page = result.getJSONObject("returnObject").getJSONObject("page");
                    resultInfo.setTotalPage(page.getInt("totalPage"));
                    resultInfo.setPage(page.getInt("page"));
                    resultInfo.setPageNum(page.getInt("pageNum"));
                    resultInfo.setTotalNum(page.getInt("totalNum"));
                    resultInfo.setBookList(bookList);

                    listener.OK(resultInfo);
                    break;
                default:
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
            }
        } catch (Exception e) {
            // resultCode is -1 here when parsing failed before it was read; otherwise it is the
            // code from the reply.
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
