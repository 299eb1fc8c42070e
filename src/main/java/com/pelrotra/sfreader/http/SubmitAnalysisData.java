/*
 * Sends a record request as a GET with Action recordClientHead. The module data, passed through
 * PathRecordUtil.urlEncode, goes into a from_module header, and the extra query text is split into
 * request parameters. The response body is not parsed, and only onError acts, logging the module
 * data.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;
import android.util.Log;

import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.HashMap;

/**
 * 功能：记录片段信息
 */
public class SubmitAnalysisData extends BasicInfo {
	private static final String TAG = "SubmitAnalysisData";

	private static final String MODULE_DATA_KEY = "from_module";

	private String mModuleData;

	private String mUrlParams;

	public SubmitAnalysisData(String moduleData, String urlParams) {
		mModuleData = PathRecordUtil.urlEncode(moduleData);
		this.mUrlParams = urlParams;
		setDoNotParseResponseBody(true);
		setMethod(HttpRunnable.HttpMethod.GET);
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		super.fillInParams(params);
		// 将 "k1=v1&k2=v2" 形式的参数拆分后加入请求参数
		if (!TextUtils.isEmpty(mUrlParams)) {
			// E.g. a=1&b=2&c&d=x=y gives a→1 and b→2. c and d=x=y are skipped because they do not
			// split into exactly two parts, and a repeated key keeps its last value.
			String[] paramsStr = mUrlParams.split("&");
			if (paramsStr != null && paramsStr.length > 0) {
				String[] temp = null;
				int len = paramsStr.length;
				for (int i = 0; i < len; i++) {
					String str = paramsStr[i];
					temp = str.split("=");
					if (temp != null && temp.length == 2) {
						params.put(temp[0], temp[1]);
					}
				}
			}
		}
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "recordClientHead");
		if (!TextUtils.isEmpty(mModuleData)) {
			headers.put(MODULE_DATA_KEY, mModuleData);
		}
	}

	@Override
	protected void onSuccess(BasicInfo resultObj) {
	}

	@Override
	protected void onError(BasicInfo resultObj) {
		Log.e(TAG, "Analysis onError: " + mModuleData);
	}

}
