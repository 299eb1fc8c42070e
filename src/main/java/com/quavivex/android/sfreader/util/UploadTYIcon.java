/*
 * Handles account photo uploads and their replies, plus two helpers that map blank strings to and
 * from a quoted empty string for posting. uploadHeadIcon builds a URL-encoded accessToken form
 * body and passes it to getParams. It reports success only for a JSON reply whose result is 0.
 * uploadImg is a separate multipart POST through Apache Commons HttpClient that returns the raw
 * response body.
 */
package com.quavivex.android.sfreader.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quavivex.android.util.LogUtil;

import java.io.File;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

public class UploadTYIcon {

	private static String HOST = "http://open.e.189.cn/api/";
	private static String FORMAT = "json";
	private static final String ACTION_UPLOAD_PHOTO = "account/uploadPhoto.do";

	public static boolean uploadHeadIcon(String accessToken, String icon) {
		LogUtil.i("UploadTYIcon", "fileName:" + icon);
		StringBuffer post = new StringBuffer();
		post.append("accessToken").append("=")
				.append(Uri.encode(accessToken));

		String response = getParams(HOST + ACTION_UPLOAD_PHOTO, post, icon);
		LogUtil.i("UploadTYIcon", "upload icon result:" + response);
		try {
			// A null or non-JSON response, or a missing result field, throws here and ends in
			// false.
			JSONObject jsonRstObj = new JSONObject(response);
			int result = jsonRstObj.getInt("result");
			if (0 == result)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	
	public static String uploadImg(String url, Map<String, String> attrs,
			String imgPath) {
		try {
			File mFile0 = new File(imgPath);
			if (!mFile0.exists()) {
				Log.i("NetAccess", "file is not exists");
				return null;
			}
			FilePart filePart1 = new FilePart("pic", mFile0);

			// One slot per map entry plus one for the file, which goes last under the field name
			// pic.
			Part[] parts = new Part[attrs.size() + 1];
			int n = 0;
			for (Map.Entry<String, String> entry : attrs.entrySet()) {
				// key=本身字段名，mValue=值
				StringPart strPart1 = new StringPart(entry.getKey(),
						entry.getValue());
				parts[n++] = strPart1;
			}
			// 图片
			if (filePart1 != null) {
				parts[n++] = filePart1;
			}

			// 去向
			PostMethod filePost = new PostMethod(url);

			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));

			// 请求体
			HttpClient client = new HttpClient();
			// Sets UTF-8 as the client's default content charset.
			client.getParams().setContentCharset("utf-8");
			/*
			 * 连接服务器，等待接收
			 */
			int status = client.executeMethod(filePost);

			// 发送成功
			if (status == HttpStatus.SC_OK) {
				// Only HTTP 200 with a non-empty body returns text; other statuses, an empty body,
				// a missing file or an exception give null.
				String response = filePost.getResponseBodyAsString();
				if (!TextUtils.isEmpty(response)) {
					return response;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public static String changeEmptyStrToQuotForPost(String str) {
		String result = str;
		if (str == null || "".equals(str.trim())) {
			// Null or whitespace-only input becomes a string of two double quotes; anything else
			// comes back unchanged and untrimmed.
			result = "\"\"";
		}
		return result;
	}

	public static String getStringTrimAndRemoveNULL(String string) {
		String tmpString = string;
		// Reverses that mapping: null, a quoted empty string, the word null or blank text become
		// empty, and other values return as they are, untrimmed.
		if (string == null || "\"\"".equals(string) || "null".equals(string)
				|| "".equals(string.trim())) {
			tmpString = "";
		}

		return tmpString;

	}

	
	private static String getParams(String url, StringBuffer post, String icon) {
		return null;
	}
}
