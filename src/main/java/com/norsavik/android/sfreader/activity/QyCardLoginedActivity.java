/*
 * Screen for activating a prepaid card for oneself or a friend. Clicks on the activate button pass
 * a network check, then input validation. An ActivateEcardAction is dispatched through
 * ZQThreadDispatcher, and its result is shown as a dialog or toast posted on myHandler. A 4207
 * message to myHandler, exposed through getUIHandler, triggers a QryAccountInfoAction that stores
 * closeTime and then finishes the activity. Text and focus watchers keep each clear icon visible
 * only when its field has text.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.NetworkDialog;
import com.norsavik.android.sfreader.dialog.QyCardActivateLoginedDialog;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryAccountInfoAction;
import com.brarovan.httpsdk.util.Util;

import logic.action.ActivateEcardAction;
import logic.bean.UserBean;
import logic.beanenum.Qycard_Enum;
import logic.util.AppConfig;
import logic.util.NetWorkUtil;
import logic.util.Utils;

public class QyCardLoginedActivity extends BaseBusinessActivity implements View.OnClickListener {
	private QyCardLoginedActivity bActivity;
	private EditText etPhoneNumber;
	private EditText etCardNumber;
	private ImageView ivPhoneNumberClear;//手机号码清除图标
	private ImageView ivCardNumberClear;//充值卡号清除图标
	private TextView tvTitle;	// 标题
	private ImageView btnBack; // 返回
	private TextView tvActivate;//激活
	private Context mContext;
	private WebView wvRegulation;//充值规则
	/**
	 * Only what == 4207 is handled. The query is dispatched before finish, and its listener writes
	 * preferences through mContext.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4207:	
				setSevericeTime();//激活之后查询服务截止时间
				finish();
				break;				
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qycard_activate_logined);	
		bActivity = this;
		mContext = this;
		initView();
		initData();
		setLinstener();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		btnBack = (ImageView) findViewById(R.id.common_title_back);
		tvTitle = (TextView) findViewById(R.id.common_title_tv);
		tvActivate = (TextView) findViewById(R.id.qycard_activate_logined_card_btn);
		
		etPhoneNumber = (EditText) findViewById(R.id.qycard_activate_logined_phone_number_et);
		etCardNumber = (EditText) findViewById(R.id.qycard_activate_logined_card_number_et);
		
		btnBack.setVisibility(View.VISIBLE);
		tvActivate.setVisibility(View.VISIBLE);
		
		tvTitle.setText(getResources().getString(R.string.activate_text));
		
		ivPhoneNumberClear = (ImageView) findViewById(R.id.qycard_activate_logined_phone_number_clear_iv);
		ivCardNumberClear = (ImageView) findViewById(R.id.qycard_activate_logined_card_number_clear_iv);
		
		// Only the phone clear icon is forced visible here; the card clear icon keeps its layout
		// visibility until text or focus changes it.
		ivPhoneNumberClear.setVisibility(View.VISIBLE);
		wvRegulation = (WebView) findViewById(R.id.qycard_activate_logined_regulation_wv);
	}
	private void initData(){
		// Both branches end up showing ActionConstant.phone_number, so the field is prefilled with
		// the logged-in number, or left empty when there is none.
		if(ActionConstant.phone_number.equals("")){
			etPhoneNumber.setText("");
			
		}else{
			etPhoneNumber.setText(ActionConstant.phone_number);
		}
		WebSettings ws = wvRegulation.getSettings();
		ws.setJavaScriptEnabled(true);
		wvRegulation.loadUrl(ActionConstant.getStaticUrl("http://203.0.113.10/static/zqsw/file/zqswshenming/hints.html"));

		wvRegulation.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL keeps every link inside this WebView.
				wvRegulation.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the whole rules view is hidden, not left showing an error page.
				view.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 设置监听事件
	 */
	private void setLinstener() {
		btnBack.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		tvActivate.setOnClickListener(this);
		ivPhoneNumberClear.setOnClickListener(this);
		ivCardNumberClear.setOnClickListener(this);
		
		etPhoneNumber.addTextChangedListener(new TextChangedListener(ivPhoneNumberClear));
		etCardNumber.addTextChangedListener(new TextChangedListener(ivCardNumberClear));
		
		etPhoneNumber.setOnFocusChangeListener(new FocusChangeListener(etPhoneNumber,ivPhoneNumberClear));
		etCardNumber.setOnFocusChangeListener(new FocusChangeListener(etCardNumber,ivCardNumberClear));
	}
	/**
	 * UI更新Handler
	 */
	@Override
	public Handler getUIHandler(){
		return myHandler;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_back:
			finish();
			break;
		// Tapping the title closes the screen just like the back icon.
		case R.id.common_title_tv:
			finish();
			break;
		case R.id.qycard_activate_logined_card_btn://激活
			gotoActivate();					
			break;
		case R.id.qycard_activate_logined_card_number_clear_iv:
			etCardNumber.setText("");
			ivCardNumberClear.setVisibility(View.GONE);
			break;
		case R.id.qycard_activate_logined_phone_number_clear_iv:
			etPhoneNumber.setText("");
			ivPhoneNumberClear.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * 激活
	 */
	private void gotoActivate() {
		if (NetWorkUtil.isNetAvailable(this)) {
			gotoRecharge();
			
		} else {
			new NetworkDialog(this).show();// 如果网络没连接，提示对话框。
		}
	}
	/**
	 * 校验输入并发起激活请求
	 */
	private void gotoRecharge(){
		String phoneNumber = etPhoneNumber.getText().toString().trim();
		String cardNumber = etCardNumber.getText().toString().trim();
		
		// Checks run in order, and the first failure shows its toast and stops: empty phone,
		// invalid phone, then empty card number.
		if(Util.isEmpty(phoneNumber)){
			Utils.showToast(mContext, "请输入手机号");
			return;
		}
		if(!Utils.isMobile(phoneNumber)){
			Utils.showToast(mContext, "请输入正确的手机号");
			return;
		}
		if(Util.isEmpty(cardNumber )){
			Utils.showToast(mContext, "请输入充值卡号");
			return;
		}
		// Same number means self-activation: type ACTIVATE with that number as the account.
		// Otherwise it is a gift: type GIVE, with the logged-in number as account and the entered
		// number passed as the last string argument.
		if(ActionConstant.phone_number.equals(phoneNumber)){//自己充值
			ZQThreadDispatcher.dispatch(new ActivateEcardAction(mContext, phoneNumber, "", cardNumber, Qycard_Enum.ACTIVATE.getValue(), "1", "", new MActionListener()));
		}else{//赠送好友
			ZQThreadDispatcher.dispatch(new ActivateEcardAction(mContext, ActionConstant.phone_number, "", cardNumber, Qycard_Enum.GIVE.getValue(), "1", phoneNumber, new MActionListener()));
		}

	}
	private void setSevericeTime() {
		ZQThreadDispatcher.dispatch(new QryAccountInfoAction(mContext, ActionConstant.phone_number, AppConfig.getEnterpriseId(), new getServiceTimeActionListener()));
	}
	private class getServiceTimeActionListener implements ActionListener {

		@Override
		public void OK(final Object obj0) {
			// A null result is ignored. Otherwise it is cast to UserBean and its closeTime is
			// saved under the preferences for ActionConstant.user_id.
			if(obj0 != null){
				myHandler.post(new Runnable() {
					public void run() {
						UserBean userBean = (UserBean) obj0;
						SESharedPerferencesUtil.getInstance(mContext ,ActionConstant.user_id).setUserInfo("closeTime",
								userBean.closeTime);/** 服务截止时间*/
					}
				});
				}
		}

		@Override
		public void ERROR(int errorId, String msg) {
		}

		@Override
		public void HTTPERROR(int errorId) {
		}

	}
	/**
	 * 充值网络适配器监听器
	 * 
	 */
	class MActionListener implements ActionListener {

		@Override
		public void OK(final Object object) {
			// The result is cast to String. Like the error paths, it is handled by posting through
			// myHandler, so the dialog and toasts are created on the handler's thread.
			final String result = (String) object;
			myHandler.post(new Runnable() {
				public void run() {
					new QyCardActivateLoginedDialog(bActivity, result).show();
				}
			});
		}

		@Override
		public void ERROR(int errorId, final String msg) {
			myHandler.post(new Runnable() {
				public void run() {
					Utils.showToast(mContext, msg);
				}
			});
		}

		@Override
		public void HTTPERROR(int errorId) {
			myHandler.post(new Runnable() {
				public void run() {
					Utils.showToast(mContext, "请求超时，请重试！");
				}
			});
		}
	}
	/**
	 * 文字改变监听器
	 *
	 */
	private class TextChangedListener implements TextWatcher{
		View v;
		public TextChangedListener(View v){
			this.v = v;
		}

		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke shows the clear icon when the field has text and hides it when empty,
			// whatever the focus.
			v.setVisibility(Util.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
		}
		
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		
		public void afterTextChanged(Editable s) {
			
		}
	}
	/**
	 * 焦点改变监听器
	 *
	 */
	private class FocusChangeListener implements View.OnFocusChangeListener{
		View v;
		EditText et;
		public FocusChangeListener(EditText editText,View clearView){
			this.v = clearView;
			this.et = editText;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			// On focus change, the icon is visible only if the field is focused and its trimmed
			// text is non-empty. A field holding only spaces therefore hides it.
			boolean isClear = (hasFocus && Util.isNotEmpty(et.getText().toString().trim()));
			this.v.setVisibility(isClear?View.VISIBLE:View.GONE);
		}
		
	}
	
}
