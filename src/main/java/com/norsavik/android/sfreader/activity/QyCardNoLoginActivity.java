/*
 * Lets a user activate a card by entering a phone number, a verification code and a card number,
 * and shows a resend countdown for the code. onCreate reads the launch extras, binds the views in
 * initView and wires the listeners in setLinstener, and onClick then routes each tap. Requests go
 * out through ZQThreadDispatcher, and the listener objects post their UI updates to myHandler.
 * After a code is sent, the send time is stored in SharedPreferences and doEnable counts down on
 * the resend label, keeping its state in view tags. When the count ends, message 1234567 to
 * myHandler brings the send button back.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.NetworkDialog;
import com.norsavik.android.sfreader.dialog.QyCardActivateDialog;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import logic.action.ActivateEcardAction;
import logic.action.GetQyCradCodeAction;
import logic.beanenum.Qycard_Enum;
import logic.util.NetWorkUtil;
import logic.util.Utils;

public class QyCardNoLoginActivity extends BaseBusinessActivity implements View.OnClickListener {
	
	/**
	 * SharedPreferences key under which MyAction stores the time the last code was sent;
	 * validateRegTime reads it back to measure the elapsed time.
	 */
	protected String RETRIEVE_TIME  = "retrieve_key";
	/**
	 * 按钮，激活
	 */
	private TextView tvActivate;
	
	/**
	 * Taken from the "frompage" extra; it stays 0 when the extras or that key are missing, and
	 * check uses it to pick the ActivateEcardAction arguments.
	 */
	private int    fromType;
	
	/**
	 * 输入框，手机号
	 */
	private EditText etAccount;
	/**
	 * 输入框，验证码
	 */
	private EditText etCheckCode;
	/**
	 * 输入框，卡号
	 */
	private EditText etCardNumber;
	
	/**
	 * 按钮，发送验证码
	 */
	private TextView tvSendCode;
	/**
	 * 按钮，再次发送验证码
	 */
	private TextView tvSendCodeAgain;
	
	/**
	 * Label shown after a code is sent successfully and hidden again when message 4206 is handled.
	 */
	private TextView tvSendCodeSuccessed;
	
	/**
	 * 显隐效果
	 */
	private ImageView ivAccountClear, ivCheckCodeClear, ivCardNumberClear;
	
	private Context mContext;
    
    private WebView  wvRegulation;
    
    
	/**
	 * Same object as mContext; kept typed so that dialogs, toasts and the countdown can reach
	 * getUIHandler.
	 */
	private QyCardNoLoginActivity  bActivity;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qycard_activate_nologin);
		bActivity = this;
		mContext = QyCardNoLoginActivity.this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromType = bundle.getInt("frompage");
		}
		initView();
		setLinstener();				
	}
	
	
	private void initView() {
		//初始化控件
		tvActivate = (TextView) findViewById(R.id.qycard_activate_nologin_card_btn);
		
		etAccount = (EditText) findViewById(R.id.qycard_activate_nologin_account_tv);//手机号码
		etCheckCode = (EditText) findViewById(R.id.qycard_activate_nologin_code_et);//验证码
		etCardNumber = (EditText) findViewById(R.id.qycard_activate_nologin_card_number_et);//点卡号码
		
		//发送验证码
		tvSendCode = (TextView) findViewById(R.id.qycard_activate_nologin_send_code_tv);
		tvSendCodeAgain = (TextView) findViewById(R.id.qycard_activate_nologin_send_code_again_tv);
		tvSendCodeSuccessed=(TextView) findViewById(R.id.qycard_activate_nologin_send_code_successed_tv);
		
		
		// Starting state: only the send button is visible, and the resend and sent labels stay
		// hidden until MyAction.OK runs.
		tvActivate.setVisibility(View.VISIBLE);
		
		tvSendCode.setVisibility(View.VISIBLE);
		tvSendCodeAgain.setVisibility(View.GONE);
		tvSendCodeSuccessed.setVisibility(View.GONE);
		
		//输入框，删除按钮
		ivAccountClear       =   	(ImageView)this.findViewById(R.id.qycard_activate_nologin_account_clear_iv);
		ivCheckCodeClear     =   	(ImageView)this.findViewById(R.id.qycard_activate_nologin_code_clear_iv);;
		ivCardNumberClear    =   	(ImageView)this.findViewById(R.id.qycard_activate_nologin_card_number_clear_iv);
		
		//服务提示：： 规则说明
		
		wvRegulation = (WebView) this.findViewById(R.id.qycard_activate_nologin_regulation_wv);
		wvRegulation.getSettings().setJavaScriptEnabled(true);
		wvRegulation.loadUrl(ActionConstant.getStaticUrl("http://203.0.113.10/static/zqsw/file/zqswshenming/hints.html"));
		// Links open inside this WebView instead of an external browser, and a load error hides
		// the whole view so the hint area disappears rather than showing an error page.
		wvRegulation.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				wvRegulation.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.setVisibility(View.GONE);
			}
		});
		
		ZQUtils.buildToolBar(this,getString(R.string.activate_text));
	}
	

	private void setLinstener() {
		tvActivate.setOnClickListener(this);
		tvSendCode.setOnClickListener(this);
		tvSendCodeAgain.setOnClickListener(this);
		ivAccountClear.setOnClickListener(this);
		ivCheckCodeClear.setOnClickListener(this);
		ivCardNumberClear.setOnClickListener(this);
		
		// The text watchers show a clear icon whenever its field holds any text, even untrimmed
		// spaces; the focus listeners below also hide it when the field loses focus.
		etAccount.addTextChangedListener(new TextChangedListener(ivAccountClear));
		etCheckCode.addTextChangedListener(new TextChangedListener(ivCheckCodeClear));
		etCardNumber.addTextChangedListener(new TextChangedListener(ivCardNumberClear));
		
		etAccount.setOnFocusChangeListener(new FocusChangeListener(etAccount, ivAccountClear));
		etCheckCode.setOnFocusChangeListener(new FocusChangeListener(etCheckCode, ivCheckCodeClear));
		etCardNumber.setOnFocusChangeListener(new FocusChangeListener(etCardNumber, ivCardNumberClear));
		
	}
	
	@Override
	public Handler getUIHandler() {
		return myHandler;
	}
	
	/**
	 * Created in a field initializer on the thread that constructs the activity, so posted
	 * runnables and messages run on the main thread where views may be touched.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 4206:
				tvSendCodeSuccessed.setVisibility(View.GONE);
				finish();
				break;
			// Sent by doEnable when the countdown reaches its end; it swaps the resend label back
			// to the send button.
			case 1234567:
				tvSendCodeAgain.setVisibility(View.GONE);
				tvSendCode.setVisibility(View.VISIBLE);
				break;	
			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qycard_activate_nologin_card_btn://激活按钮
			gotoActivate();
			break;
		case R.id.qycard_activate_nologin_account_clear_iv://输入框，用户帐号 ，清除
			// setText("") already fires the text watcher, which hides the icon; hiding it here as
			// well keeps the result independent of that listener.
			etAccount.setText("");
			ivAccountClear.setVisibility(View.GONE);
			break;
		case R.id.qycard_activate_nologin_code_clear_iv://输入框，验证码，清除
			etCheckCode.setText("");
			ivCheckCodeClear.setVisibility(View.GONE);
			break;
		case R.id.qycard_activate_nologin_card_number_clear_iv://输入框，充值卡号码，清除
			etCardNumber.setText("");
			ivCardNumberClear.setVisibility(View.GONE);
			break;
		case R.id.qycard_activate_nologin_send_code_tv://发送验证码
			clickGetcode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The network check runs first so that check and its request are skipped offline; instead a
	 * NetworkDialog is shown.
	 */
	private void gotoActivate() {//激活
		if(NetWorkUtil.isNetAvailable(this)){
			check();
		}else{
			new NetworkDialog(this).show();
		}
	}
	/**
	 * 检查输入内容，显示错误提示或提交事件
	 */
	private void check() {
		// Only the phone number is trimmed; the code and card number are checked and sent exactly
		// as typed, and the first failing check shows its toast and stops.
		String account = etAccount.getText().toString().trim();
		String code = etCheckCode.getText().toString();
		String cardNumber = etCardNumber.getText().toString();
		if (Utils.isEmpty(account)) {
			Utils.showToast(mContext, "请输入手机号");
		} else if (!Utils.isMobile(account)) {
			Utils.showToast(mContext, "请输入正确的手机号");
		} else if (Utils.isEmpty(code)) {
			Utils.showToast(mContext, "请输入验证码");
		} else if (Utils.isEmpty(cardNumber)) {
			Utils.showToast(mContext, "请输入充值卡号");
		} else {
			// With fromType 0 the entered phone is sent with "0"; otherwise "1" is sent, and if
			// the phone differs from ActionConstant.phone_number the request becomes GIVE, sent
			// with that stored number and the entered phone as the last argument.
			if(fromType==0){
				ZQThreadDispatcher.dispatch(new ActivateEcardAction(mContext, account, code, cardNumber, Qycard_Enum.ACTIVATE.getValue(), "0","", new MActionListener()));
			}
			else{
				if(ActionConstant.phone_number.equals(account)){
					ZQThreadDispatcher.dispatch(new ActivateEcardAction(mContext, account, code, cardNumber, Qycard_Enum.ACTIVATE.getValue(), "1","", new MActionListener()));
				}else{
					ZQThreadDispatcher.dispatch(new ActivateEcardAction(mContext, ActionConstant.phone_number, code, cardNumber, Qycard_Enum.GIVE.getValue(), "1",account, new MActionListener()));
					
				}
			}
		}
	}
	
	/**
	 * Callbacks post to myHandler so that the result dialog and toasts are shown on the main
	 * thread whatever thread calls them.
	 */
	class MActionListener implements ActionListener {

		@Override
		public void OK(Object data) {
			final String strData = (String) data;
			myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					QyCardActivateDialog qyCardActivateDialog = new QyCardActivateDialog(bActivity, strData);
					qyCardActivateDialog.show();
				}
				
			});
		}

		@Override
		public void ERROR(int errorCode, final String msg) {
			
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					Utils.showToast(mContext, msg);
				}
				
			});
		
		}

		@Override
		public void HTTPERROR(int errorCode) {
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					Utils.showToast(mContext, "请求超时，请重试！");
				}
				
			});
			
		}
		
	}

	
	/**
	 * Validates the phone the same way check does, then requests a code; MyAction reacts to the
	 * outcome.
	 */
	private void clickGetcode() {
		final String phone = etAccount.getText().toString().trim();
		if (Utils.isEmpty(phone)) {
			Utils.ToastShow(bActivity, "请输入手机号");
		} else if (!Utils.isMobile(phone)) {
			Utils.ToastShow(bActivity, "请输入正确的手机号");
		} else {
			ZQThreadDispatcher.dispatch(new GetQyCradCodeAction(mContext, phone, new MyAction()));
		}
	}
	
	private class MyAction implements ActionListener {
		@Override
		public void OK(Object data) {
			bActivity.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// On success the send button is swapped for a disabled resend label, the send
					// time is saved, and the countdown starts, in that order, because
					// validateRegTime measures its elapsed time from the value just stored.
					tvSendCode.setVisibility(View.GONE);
					tvSendCodeAgain.setVisibility(View.VISIBLE);
					tvSendCodeAgain.setEnabled(false);
					
					Utils.ToastShow(mContext, "验证码已发送到您的手机上");
					tvSendCodeSuccessed.setVisibility(View.VISIBLE);
					putLongValue(mContext, RETRIEVE_TIME, System.currentTimeMillis());
					validateRegTime(tvSendCodeAgain,RETRIEVE_TIME);
				}
			});
		}

		@Override
		public void ERROR(int errorCode, String msg) {
			bActivity.getUIHandler().post(new Runnable() {

				@Override
				public void run() {
					// On failure the send button comes back so the user can request a code again.
					tvSendCode.setVisibility(View.VISIBLE);
					tvSendCodeAgain.setVisibility(View.GONE);
					tvSendCode.setEnabled(true);
				}
			});
		}

		@Override
		public void HTTPERROR(int errorCode) {

		}
	}
	
	/**
	 * 输入框获得焦点且有内容时显示清除按钮
	 */
	private class FocusChangeListener implements View.OnFocusChangeListener {
		View view;
		EditText editText;
		public FocusChangeListener(EditText editText, View view) {
			this.view = view;
			this.editText = editText;
		}

		/**
		 * Focus plus trimmed, non-empty text are both needed to show the icon, so a field of
		 * spaces shows no icon on focus.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			boolean hasContent = hasFocus && Util.isNotEmpty(editText.getText().toString().trim());
			view.setVisibility(hasContent ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 输入框内容改变时显示清除按钮
	 */
	private class TextChangedListener implements TextWatcher {
		View view;

		public TextChangedListener(View view) {
			this.view = view;
		}

		/**
		 * Checks the untrimmed text, so a single space makes the icon visible.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			view.setVisibility(Util.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}
	
	/****************************验证码计时器开始*****************************/
	private static final int  VALIDATE_SEC = 60;//60s
	/**
	 * SharedPreferences file name used by getLongValue and putLongValue; the countdown length
	 * VALIDATE_SEC above is 60 seconds.
	 */
	public static final String NAME = "food_xml";
	
	public static long toLong(Object obj) {
		return toLong(obj, 0L);
	}
	
	/**
	 * Any failure, including a null obj or non-numeric text, is caught and defaultVal is returned;
	 * for example toLong("abc", 5) gives 5.
	 */
	public static long toLong(Object obj, long defaultVal) {
		long temp = defaultVal;
		try {
			temp = Long.parseLong(obj.toString());
		} catch (Exception e) {
		}

		return temp;
	}
	
	public static long getLongValue(Context context, String key, long defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defaultValue);
	}
	
	/**
	 * commit writes synchronously before returning, so a read that follows sees the new value.
	 */
	public static void putLongValue(Context context, String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putLong(key, value).commit();
	}
	
	/**
	 * Uses the default 60-second length and this activity.
	 */
	public synchronized boolean validateRegTime(TextView textView,String RETRIEVE_TIME) {
		return validateRegTime(bActivity, textView,RETRIEVE_TIME, VALIDATE_SEC);
	}
	

	/**
	 * Returns false without starting anything if more than validate_second seconds have passed
	 * since the stored time or a countdown is already running on this view; otherwise it starts
	 * doEnable and returns true. A validate_second of zero or less falls back to 60.
	 */
	public synchronized boolean validateRegTime(final BaseBusinessActivity activity, final TextView tvSendCodeAgain,String RETRIEVE_TIME, final long validate_second) {
		// The three tag keys are read once, on first use, from the first three declared fields of
		// the app's R$id class; any exception is ignored and the keys keep their current values.
		if (tagDoing == 0) {
			try {
				String className = tvSendCodeAgain.getContext().getPackageName() + ".R$id";
				Class<?> clz = Class.forName(className);
				Object ins = clz.newInstance();
				tagDoing = Integer.parseInt(clz.getDeclaredFields()[0].get(ins).toString());
				tagText  = Integer.parseInt(clz.getDeclaredFields()[1].get(ins).toString());
				tagTime  = Integer.parseInt(clz.getDeclaredFields()[2].get(ins).toString());
			} catch (Exception e) {
				
			}
		}
		// Saves the label's current text so doEnable can restore it when the countdown ends.
		tvSendCodeAgain.setTag(tagText, tvSendCodeAgain.getText().toString());
		long pass = toLong(
		getLongValue(tvSendCodeAgain.getContext(), RETRIEVE_TIME, 0L));
		// Elapsed milliseconds since the stored send time; with no stored value the default 0
		// makes this the current epoch time, which exceeds the limit.
		long time = System.currentTimeMillis() - pass;
		final long second = validate_second > 0 ? validate_second : VALIDATE_SEC;
		final long wait_second = 1000L * second;
		if (time > wait_second) {
			return false;
		}
		// A non-null doing tag holds the pending runnable, meaning a countdown is already in
		// progress.
		if (tvSendCodeAgain.getTag(tagDoing) != null) {
			return false;
		}
		doEnable(bActivity, time, tvSendCodeAgain, second);
		return true;
	}

	static int tagDoing = 0;
	static int tagText = 0;
	static int tagTime = 0;
	/**
	 * Called once per second with time growing by 1000. Traced from time 0 with 60 seconds: the
	 * runnable shows 60s, then 59s, and at time 60000 (still <= 60000) it shows 0s. The next call
	 * at 61000 takes the else branch.
	 */
	private synchronized void doEnable(final BaseBusinessActivity activity,
	long time, final TextView tvSendCodeAgain, final long validate_second) {
		tvSendCodeAgain.setEnabled(false);
		tvSendCodeAgain.setTag(tagTime, time);
		if (time <= 1000L * validate_second) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// Reads the time saved in the tag by the call that scheduled this runnable, so
					// the value shown matches that step.
					long time = (Long) tvSendCodeAgain.getTag(tagTime);
					//<br/>表示换行
				tvSendCodeAgain.setText(Html.fromHtml("<FONT COLOR='#007aff'>重新获取</FONT><br><FONT COLOR='#007aff'>"+((validate_second - (time/1000))+"")+"s</FONT>"));
					
					doEnable(bActivity, time + 1000, tvSendCodeAgain,
					validate_second);
				}
			};
			// Stored before posting so validateRegTime can tell that a countdown is running.
			tvSendCodeAgain.setTag(tagDoing, r);
			tvSendCodeAgain.postDelayed(r, 1000);
		} else {
			// End of the countdown: the original text comes back, the label is enabled, and the
			// doing tag is cleared so a later validateRegTime may start a new count.
			tvSendCodeAgain.setText(tvSendCodeAgain.getTag(tagText).toString());
			tvSendCodeAgain.setEnabled(true);
			tvSendCodeAgain.setTag(tagDoing, null);
			bActivity.getUIHandler().sendEmptyMessage(1234567);
		}
	}
	/****************************验证码计时器结束*****************************/
}
