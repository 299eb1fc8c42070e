package com.quavivex.android.sfreader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.quavivex.android.util.LogUtil;

public class SMSReceiver extends BroadcastReceiver{
	
	private final static String TYYD_IMSI_SENDER = "106590099";
	private final static String TYYD_IMSI_CODE_END = "(本短信仅仅为了验证您的手机号码，您可以忽略)【天翼阅读】";
	private final static String TYYD_IMSI_CODE_START = "验证码:";

	private String smsCode = null;

	public String getSMSCode() {
		return smsCode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.v("SMSReceiver", "receive new sms");
		// 获得收到广播时所传入的数据
		Bundle bundle = intent.getExtras();
		// Every PDU is parsed, but only the first message is examined, so a code split across
		// parts is not joined.
		Object[] myOBJpdus = (Object[]) bundle.get("pdus");
		SmsMessage[] messages = new SmsMessage[myOBJpdus.length];
		for (int i = 0; i < myOBJpdus.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);
		}
		SmsMessage currentMessage = messages[0];
		String sentPhoneNumber = currentMessage.getOriginatingAddress();
		String messageBody = currentMessage.getMessageBody();
		if (sentPhoneNumber.equals(TYYD_IMSI_SENDER)) {
			if (messageBody != null) {
				if (messageBody.contains(TYYD_IMSI_CODE_START)
						&& messageBody.contains(TYYD_IMSI_CODE_END)) {
					LogUtil.v("SMSReceiver", "get imsi register sms");
					// 流程中断掉
					abortBroadcast();
					// Takes the text between the first start marker and the first end marker. If
					// the end marker comes first, substring throws. A later match overwrites
					// smsCode.
					smsCode = messageBody.substring(messageBody.indexOf(TYYD_IMSI_CODE_START) + TYYD_IMSI_CODE_START.length(), messageBody.indexOf(TYYD_IMSI_CODE_END));
					LogUtil.v("SMSReceiver", "get imsi register sms code");
				}
			}
		}
	}
}
