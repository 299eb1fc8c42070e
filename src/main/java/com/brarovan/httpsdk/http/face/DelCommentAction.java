/*
 * Deletes a comment through delComment.do using AbstractHttpPostUser1, so the account travels in
 * the URL. The optional comment id and comment author account are kept only when given and sent
 * only when present. A cid is computed over the account, enterprise id, comment id, type and
 * value. A JSON reply with resultCode 1000 calls listener.OK(true), and other codes call
 * listener.ERROR with the ResultCode text.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostUser1;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;
import logic.util.Utils;

import org.json.JSONObject;

/**
 * <p>删除个人留言</p>
 */
public class DelCommentAction extends AbstractHttpPostUser1 {

    /**
     * 评论类型 *
     */
    private String targetType;

    /**
     * 对应类型的ID *
     */
    private String targetValue;
    /**
     * 评论的ID 回复的 *
     */
    private Long commentId;

    /**
     * 评论用户手机号 *
     */
    private String CommentUserAccount;

    /**
     * 删除评论
     *
     * @param CommentUserAccount 评论用户手机号
     * @param commentId          评论的ID
     */
    public DelCommentAction(Context context, String targetType, String targetValue, Long commentId,
            String CommentUserAccount, ActionListener listener) {
        super(context, "delComment.do", listener);
        this.targetType = targetType;
        this.targetValue = targetValue;

        if (commentId != null) {
            this.commentId = commentId;
        }
        // An empty account stays null, so getParameter skips it.
        if (Utils.isNotEmpty(CommentUserAccount)) {
            this.CommentUserAccount = CommentUserAccount;
        }
    }

    @Override
    public void getParameter(HashMap<String, String> parameter_map) {
        parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
        if (Utils.isNotEmpty(CommentUserAccount)) {
            // Sent under the name targetUserAccount.
            parameter_map.put("targetUserAccount", CommentUserAccount);
        }
        if (commentId != null) {
            parameter_map.put("commentId", String.valueOf(commentId));
        }
        parameter_map.put("targetType", targetType);
        parameter_map.put("targetValue", targetValue);

        // String concatenation writes a null commentId as the text "null"; e.g. A, E, 55, 1 and 9
        // give AE5519.
        parameter_map.put("cid", cid(ActionConstant.phone_number + AppConfig.getEnterpriseId() + commentId + targetType + targetValue));
    }

    @Override
    public void doResponseXml(String xml) {
        println("delComment --> " + xml);
        try {
            JSONObject object = new JSONObject(xml);
            int resultCode = object.getInt("resultCode");
            if (resultCode == 1000) {
                listener.OK(true);
            } else {
                listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
            }
        } catch (Exception e) {
            // The listener is not notified when parsing fails.
            e.printStackTrace();
        }
    }
	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}
	 @Override
	    public void dispose() {
	    }
}
