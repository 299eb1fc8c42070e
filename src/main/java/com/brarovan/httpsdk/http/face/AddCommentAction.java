/*
 * Posts a comment or a reply to addComment.do through AbstractHttpPostUser1, so the account
 * travels in the URL. The constructor keeps the optional reply fields only when they are given.
 * getParameter sends those fields only when set, along with the enterprise id, target, content and
 * a cid. In the JSON reply, resultCode 1000 maps to listener.OK(true) and any other code maps to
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
 * <p>评论</p>
 * <p>发送评论到服务器</p>
 */
public class AddCommentAction extends AbstractHttpPostUser1 {

    /**
     * 评论类型
     */
    private String targetType;
    /**
     * 对应类型的ID
     */
    private String targetValue;
    /**
     * 留言内容
     */
    private String content;

    /**
     * 评论用户ID
     */
    private Long targetUserId;

    /**
     * 回复人的手机号
     */
    private String targetUserAccount;

    /**
     * 评论的ID 回复的
     */
    private Long commentId;

    /**
     * 添加评论
     *
     * @param targetUserId      评论用户ID
     * @param targetUserAccount 回复人的手机号
     * @param commentId         评论的ID
     */
    public AddCommentAction(Context context, String targetType, String targetValue,
            String content, Long targetUserId, String targetUserAccount, Long commentId,
            ActionListener listener) {
        super(context, "addComment.do", listener);
        this.targetType = targetType;
        this.targetValue = targetValue;
        this.content = content;

        // The optional fields start as null, so a null argument leaves them unsent; an empty
        // account is treated like null.
        if (targetUserId != null) {
            this.targetUserId = targetUserId;
        }

        if (Utils.isNotEmpty(targetUserAccount)) {
            this.targetUserAccount = targetUserAccount;
        }

        if (commentId != null) {
            this.commentId = commentId;
        }
    }

    @Override
    public void getParameter(HashMap<String, String> parameter_map) {
        parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
        parameter_map.put("targetType", targetType);
        parameter_map.put("targetValue", targetValue);
        // A null content is sent as an empty string rather than the text "null".
        parameter_map.put("content", content == null ? "" : content);

        if (targetUserId != null) {
            parameter_map.put("targetUserId", String.valueOf(targetUserId));
        }
        if (targetUserAccount != null) {
            parameter_map.put("targetUserAccount", targetUserAccount);
        }
        if (commentId != null) {
            parameter_map.put("commentId", String.valueOf(commentId));
        }

        // The cid covers only the account, enterprise id, type and value, e.g. A, E, 1 and 9 give
        // AE19; content and the reply fields do not change it.
        parameter_map.put("cid", cid(ActionConstant.phone_number + AppConfig.getEnterpriseId() + targetType + targetValue));
    }

    @Override
    public void doResponseXml(String xml) {
        println("addComment --> " + xml);
        try {
            JSONObject object = new JSONObject(xml);
            int resultCode = object.getInt("resultCode");
            if (resultCode == 1000) {
                listener.OK(true);
            } else {
                listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
            }
        } catch (Exception e) {
            // Parse failures are only logged; the listener hears nothing.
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
