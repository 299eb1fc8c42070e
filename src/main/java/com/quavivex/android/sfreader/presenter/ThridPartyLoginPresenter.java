/*
 * Reads third-party login details (type, token, secret, nickname, uid) from a private
 * SharedPreferences file named by TAG. It also offers one login entry per platform. Each platform
 * method forwards to thridPartyLogin with its own integer type code. getInstance creates a single
 * instance lazily, and its constructor opens the preference file once through getContext().
 */
package com.quavivex.android.sfreader.presenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 第三方平台登录
 */
public class ThridPartyLoginPresenter extends BasePresenter {
	
	private static final String TAG = "ThridPartyAgent";
	private static final String TAG_TYPE = "tag_type";
	private static final String TAG_TOKEN = "tag_token";
	private static final String TAG_SECRET = "tag_secret";
	private static final String TAG_NICKNAME = "tag_nickname";
	private static final String TAG_UID = "tag_uid";
	
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static ThridPartyLoginPresenter mInstance;
	private SharedPreferences mSharedPref;
	
	private ThridPartyLoginPresenter(){
		// MODE_PRIVATE limits the file to this app, and this one file backs every getter below.
		mSharedPref = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}
	
	public static ThridPartyLoginPresenter getInstance(){
		if(mInstance == null){
			mInstance = new ThridPartyLoginPresenter();
		}
		return mInstance;
	}
	
	public boolean thridPartySinaLogin(String uid, String token, String nickName){
		// This variant takes no secret, so an empty string fills that argument.
		return thridPartyLogin(1, uid, token, "", nickName);
	}
	
	public boolean thridPartyTXWeiboLogin(String uid, String token, String secret, String nickName){
		return thridPartyLogin(2, uid, token, secret, nickName);
	}
	
	public boolean thridPartyQQConnectLogin(String uid, String token, String secret, String nickName){
		return thridPartyLogin(9, uid, token, secret, nickName);
	}
	
	public boolean thridPartyAlipayLogin(String uid, String token, String secret, String nickName){
		return thridPartyLogin(4, uid, token, secret, nickName);
	}
	
	public boolean thridPartyRenRenLogin(String uid, String token, String secret, String nickName){
		return thridPartyLogin(3, uid, token, secret, nickName);
	}
	
	public boolean thridPartyWXLogin(String uid, String token, String secret, String nickName){
		return thridPartyLogin(5, uid, token, secret, nickName);
	}
	
	/**
	 * Each getter returns an empty string when its key has never been written.
	 */
	public String getType(){
		return mSharedPref.getString(TAG_TYPE, "");
	}
	
	public String getToken(){
		return mSharedPref.getString(TAG_TOKEN, "");
	}
	
	public String getSecret(){
		return mSharedPref.getString(TAG_SECRET, "");
	}
	
	public String getNickname(){
		return mSharedPref.getString(TAG_NICKNAME, "");
	}
	
	public String getUid(){
		return mSharedPref.getString(TAG_UID, "");
	}
	
	public boolean thridPartyLogin(int type, String uid, String token, String secret, String nickName){
		return false;
	}
	
}
