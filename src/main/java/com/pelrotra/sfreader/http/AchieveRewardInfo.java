/*
 * Builds a reward-claim request. The constructor stores an activity id and a card id, and
 * fillInParams sends them as parameters under the Action header achieveReward. The response body
 * is flagged not to be parsed, and both result callbacks are empty.
 */
package com.pelrotra.sfreader.http;

import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;

public class AchieveRewardInfo extends BasicInfo{
	
	String activityId;
	String cardId;
	
	public AchieveRewardInfo(String activityId, String cardId) {
		this.activityId = activityId;
		this.cardId = cardId;
		setDoNotParseResponseBody(true);
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		params.put("activityId", activityId);
		params.put("cardId", cardId);
	}
	
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "achieveReward");
	}

	@Override
	protected void onSuccess(BasicInfo info) {

	}

	@Override
	protected void onError(BasicInfo info) {

	}

}
