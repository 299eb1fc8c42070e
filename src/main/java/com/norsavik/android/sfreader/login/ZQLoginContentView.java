/*
 * Builds and runs a login screen. It inflates the form, fills in the account and password from
 * stored users, and on a login tap either offers offline reading or sends a login request through
 * ZQThreadDispatcher. Login results come back through OK, ERROR and HTTPERROR, which post their
 * view work to the handler mH. In multi-enterprise mode an enterprise-list query runs first, and
 * EnterpriseAccountAction either shows a chooser or logs in straight away. setEnable locks the
 * form while a request is pending, and each error callback unlocks it. handleEvent must deliver
 * event 14 before the form has data, because only handleInitData loads the users the account
 * switcher lists.
 */
package com.norsavik.android.sfreader.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.IDialogClickListener;
import com.norsavik.android.sfreader.dialog.IDialogCommonClickListener;
import com.norsavik.android.sfreader.dialog.LoginChooseEnterpriseDialog;
import com.norsavik.android.sfreader.dialog.NetworkDialog;
import com.norsavik.android.sfreader.dialog.ServiceTimeOutDialog;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.utils.UIUtil;
import com.quavivex.android.sfreader.cache.DataCache;
import com.brarovan.httpsdk.bean.EnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseListByAccountAction;
import com.brarovan.httpsdk.http.face.norsavik.UserLoginAction;
import com.brarovan.httpsdk.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import logic.action.AddViewPointAction;
import logic.bean.UserBean;
import logic.dao.external.User_Dao;
import logic.hzdracom.reader.data.SharedStatic;
import logic.util.AppConfig;
import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * 
 * <br>类描述: 登录界面
 */
public class ZQLoginContentView extends FrameLayout implements View.OnClickListener,
		ActionListener, AdapterView.OnItemClickListener {
	// 构造Context 已初始化CONTEXT
	Context mContext;
	/**
	 * The last-logged-in user from the DAO. It is reloaded in buildLayoutTree, handleInitData and
	 * the offline branch of onClick, and read by the remember-password listener and by OK.
	 */
	UserBean user;// 默认上次登录用户
	/**
	 * Null until handleInitData runs. The switcher icon does nothing while this is null or empty.
	 */
	ArrayList<UserBean> users; // 所有的用户
	InputMethodManager mInputMethodManager; // 软键盘控制
	/**
	 * A new popup is built on each switcher click. onItemClick and the adapter's delete buttons
	 * dismiss the current one.
	 */
	private PopupWindow moreAccountPup;// 切换账号
	private RelativeLayout tvQyCardActivate;// 激活企业卡号
	ImageView ivChangeAccount;// 切换账号

	RelativeLayout rlUser;
	/**
	 * Registration result bundle, read once by handleInitData while isRegistered is set.
	 */
	private Bundle mAccountAndPwd;

	/**
	 * Set by handleEvent on a registration result and cleared by handleInitData once it has filled
	 * the fields, so the registered credentials are applied only once.
	 */
	private boolean isRegistered=false;
	/**
	 * Always this view, assigned in the constructor. Every UserLoginAction here receives it, so
	 * all login results arrive at OK, ERROR and HTTPERROR of this class.
	 */
	private ActionListener mActionListener;
	private User_Dao userDao;
	private LoginChangeAccountAdapter mAdapter;

	/**
	 * <br>方法说明: 初始化控件显示隐藏
	 * <br>输入参数: Context context
	 * <br>返回类型: void
	 */
	private void buildLayoutTree(Context context) {
		// Kept in a field as well, because the listeners below and the later callbacks use the
		// same DAO.
		User_Dao userDao = new User_Dao(context);
		this.userDao = userDao;
		mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 控件
		this.addView(View.inflate(context, R.layout.zq_login_layout, null),
				new LayoutParams(-1, -1));
		//输入账号
		etUser = (AutoCompleteTextView) findViewById(R.id.user_accout_autotv);
		//输入密码
		etPassword = (EditText) findViewById(R.id.user_password_et);
		// 注册
		tvRegister = (TextView) findViewById(R.id.register_tv);
		//登录按钮
		tvLogin = (TextView) findViewById(R.id.login_tv);
		// 是否记住密码
		cbRememberPwd = (CheckBox) findViewById(R.id.remember_pwd_cb);
		// 忘记密码
		tvForgetPwd = (TextView) findViewById(R.id.forget_pwd_tv);
		// 切换账号
		ivChangeAccount = (ImageView) findViewById(R.id.change_user_account_iv);
		// 输入账号布局
		rlUser = (RelativeLayout) findViewById(R.id.login_user_rl);
		// 企业卡激活
		tvQyCardActivate = (RelativeLayout) findViewById(R.id.qycard_activate_rl);
		// 设置事件
		cbRememberPwd.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		ivChangeAccount.setOnClickListener(this);
		tvQyCardActivate.setOnClickListener(this);

		// 是否要注册按钮
		if (AppConfig.getRegistShow()) {
			tvRegister.setVisibility(View.VISIBLE);
		} else {
			tvRegister.setVisibility(View.GONE);
		}
		// 是否要激活按钮
		if (AppConfig.getEcardShow()) {
			tvQyCardActivate.setVisibility(View.VISIBLE);
		} else {
			tvQyCardActivate.setVisibility(View.GONE);
		}

		//获取默认登录用户
		user = userDao.getLastLoginUserBean();

		// Emptying the account field also empties the password, so a password is never left in the
		// form with no account.
		etUser.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 账号清空时同时清空密码
				if (s.toString().length() == 0) {
					etPassword.setText("");

				}
			}
		});
		cbRememberPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Checking the box marks the last user as keeping the password in the DAO
						// and writes false to the remember preference for the current
						// ActionConstant.user_id. Unchecking does the opposite on both. The DAO
						// call is skipped when no last user exists.
						if (isChecked) {
							SESharedPerferencesUtil
									.getInstance(context,ActionConstant.user_id)
									.setIsRememberPwd(false);
							if (user != null) {
								userDao.changeIskeekPwd(user.user_id, true);
							}
						} else {
							if (user != null) {
								userDao.changeIskeekPwd(user.user_id, false);
							}
							SESharedPerferencesUtil
									.getInstance(context,ActionConstant.user_id)
									.setIsRememberPwd(true);
						}

					}
				});
	}

	/**
	 * 
	 * <br>类描述: 选择企业对话框点击
	 */
	private class DialogClick implements IDialogClickListener {
		/**
		 * Locks the form and sends the login request with the current field values. The chosen
		 * enterprise is handled by the dialog before this call.
		 */
		@Override
		public void ok(EnterpriseInfo e) {
			setEnable(false);
			ZQThreadDispatcher.dispatch(new UserLoginAction(mContext, "1",
					etUser.getText().toString() + "", etPassword.getText()
					.toString(), mActionListener));

		}

		/**
		 * Unlocks the form so the user can edit and try again.
		 */
		@Override
		public void cancel() {
			setEnable(true);

		}
	}

	/**
	 * <br>方法说明: 主线程处理消息
	 */
	Handler mH = new Handler() {

		// The handler binds to the looper of the thread that builds the view. It is handed to
		// NetworkDialog, LoginChooseEnterpriseDialog and UIUtil, so messages can arrive from
		// those.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Locks the form and repeats the login request with the current fields, the same
			// request DialogClick.ok sends.
			case 4204: // 设置不可选
				setEnable(false);
				ZQThreadDispatcher

						.dispatch(new UserLoginAction(mContext,
								"1",
								etUser.getText().toString() + "",
								etPassword.getText().toString(),
								mActionListener));
				break;
			case 4205:
				setEnable(true);
				break;
			// Both codes dispatch event 16, the same event OK sends after an online login. Offline
			// reading therefore follows the post-login path, using the ActionConstant values
			// copied in onClick.
			case 0:
			case 4210:
				// 离线模式
				ZQBinder.dispatchPopEvent(mContext,
						16, null, 0L);
				break;
			}

		}
	};
	/**
	 * <br>类描述: 点击事件
	 */
	@Override
	public void onClick(View v) {
		Context context = mContext;
		switch (v.getId()) {

		/** 切换账号 */
		case R.id.change_user_account_iv:
			if (users != null && users.size() > 0)
				woinitPup(users);
			break;
		/** 忘记密码 */
		case R.id.forget_pwd_tv:
			ZQBinder.dispatchPopEvent(context, 19,
					null, 0L);
			break;
		/** 登录 */
		case R.id.login_tv:
			// With no connection no request is sent. If a stored user exists, its account, id and
			// token are copied into ActionConstant and a NetworkDialog that holds mH offers
			// offline reading. Otherwise only a plain network dialog appears.
			if (!NetUtil.isNetworkConnected(context)) {
				user = userDao.getLastLoginUserBean();
				if (user == null) {
					NetworkDialog networkDialog = new NetworkDialog(context);
					networkDialog.show();
				}else {
					// 默认读取上次登录的用户
					ActionConstant.phone_number = user.account;
					ActionConstant.user_id = user.user_id;
					ActionConstant.login_token = user.loginToken;
					NetworkDialog networkDialog = new NetworkDialog(context,context.getResources().getString(R.string.offline_read),mH);
					networkDialog.show();
				}
				return;
			}

			String account = etUser.getText().toString();
			String password = etPassword.getText().toString();
			// An empty account or password stops here with a prompt. The password is checked
			// untrimmed, so a password of spaces passes and is sent trimmed in the two branches
			// below.
			if (account.equals("")) {
				UIUtil.showMessageText(context, "请输入账号");
				return;
			}
			if (password.equals("")) {
				UIUtil.showMessageText(context, "请输入密码");
				return;
			}

			if (NetWorkUtil.isNetAvailable(context)) {
							// A second connectivity check through a different utility. If it
							// fails, a message is shown and the form stays unlocked.
							Utils.hideInputMethodManager(mInputMethodManager, etUser);
							Utils.hideInputMethodManager(mInputMethodManager, etPassword);
							// 请求登录
							setEnable(false);


							// The form is locked before dispatch so a second tap cannot start
							// another request. In multi-enterprise mode the enterprise list is
							// queried first and EnterpriseAccountAction decides what follows.
							// Otherwise the login goes out directly.
							if (AppConfig.isMultiEnterprise()) {
								QryEnterpriseListByAccountAction qryEnterpriseListAction = new QryEnterpriseListByAccountAction(
										context, account, AppConfig.getKeyChannelType(),etPassword.getText().toString().trim(), "1",new EnterpriseAccountAction());
								ZQThreadDispatcher.dispatch(qryEnterpriseListAction);
							} else {
								ZQThreadDispatcher
										.dispatch(new UserLoginAction(mContext,
												"1",
												etUser.getText().toString(),
												etPassword.getText().toString().trim(),
												mActionListener));
							}
		}else{
			UIUtil.showMessageText(context, "网络未连接，请检查网络设置！");
		}



			break;
		case R.id.qycard_activate_rl: // 企业卡激活
			ZQBinder.dispatchPopEvent(context,
					15, null, 0L);
			break;
		/** 注册 */
		case R.id.register_tv:
			ZQBinder.dispatchPopEvent(context, 17,
					null, 0L);
			break;
		}
	}
	// 设置控件是否可用
	private void setEnable(boolean isEnable) {
		// Locks or unlocks the inputs, forget-password, remember-password, login and e-card
		// controls together, and swaps the login label to a busy text while locked. The register
		// button and switcher icon are not touched.
		etUser.setEnabled(isEnable);
		etPassword.setEnabled(isEnable);
		tvForgetPwd.setEnabled(isEnable);
		tvLogin.setEnabled(isEnable);
		cbRememberPwd.setEnabled(isEnable);
		tvLogin.setText(isEnable ? "登录" : "正在登录...");
		tvQyCardActivate.setEnabled(isEnable);
	}
	/**
	 * Builds a drop-down listing the given users, as wide as the account field and anchored under
	 * it. Item clicks return to onItemClick. Because it is focusable and outside-touchable with a
	 * background, an outside touch dismisses it.
	 */
	private void woinitPup(ArrayList<UserBean> users) {
		final Context context = mContext;
		View moreAccountView = View.inflate(context,
				R.layout.login_change_account_dialog, null);
		// 账号列表
		ListView listview = (ListView) moreAccountView
				.findViewById(R.id.login_change_account_listview);
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		listview.setDivider(new ColorDrawable(Color.GRAY));
		listview.setCacheColorHint(0);
		listview.setDividerHeight(1);
		// 适配器
		mAdapter = new LoginChangeAccountAdapter(context, users);
		listview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// 在账号输入框下方弹出账号列表
		moreAccountPup = new PopupWindow(moreAccountView, etUser.getWidth(),
				LayoutParams.WRAP_CONTENT);
		moreAccountPup.setFocusable(true);
		moreAccountPup.setOutsideTouchable(true);
		moreAccountPup.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.login_change_account_bg));
		moreAccountPup.showAsDropDown(etUser, 0, 0);
		listview.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Closes the popup and fills the form from the chosen stored user. The saved login name is
		// shown if it is non-empty, otherwise the account: a user with an empty login name
		// preference shows its account.
		UserBean bean = mAdapter.getItem(position);
		if (bean != null) {
			moreAccountPup.dismiss();
			// 设置默认界面账号密码
			String nick_name = SESharedPerferencesUtil.getInstance(
					mContext, bean.user_id).getLoginName();
			String username = "";
			if (nick_name.isEmpty())
				username = bean.account;
			else
				username = nick_name;

			etUser.setText(username);
			etPassword.setText(bean.password);
			// Right after a password change, row 0 gets an empty password instead of the stored
			// one. hasModifyPwdFinish is cleared only in OK.
			if(position == 0 && SharedStatic.hasModifyPwdFinish){
				etPassword.setText("");
			}
		}

	}

	@Override
	public void OK(Object obj) {
		// The result must be a String, or the cast throws. Only AuthenticateByOtherWayAction
		// triggers the success work below. Any other string skips it but still clears the
		// password-change flag and records the userLogin point.
		String str = (String) obj;
		if (str.equals("AuthenticateByOtherWayAction")) {
			final Context context = mContext;
			// Posted to mH because it writes views. It saves account, id and name to preferences
			// keyed by the new user_id, stores the user with the device IMSI, fills DataCache,
			// then marks this user as the last login.
			mH.post(new Runnable() {


				@Override
				public void run() {
					SESharedPerferencesUtil.getInstance(context,ActionConstant.user_id).setLoginAccount(
								etUser.getText().toString());
					SESharedPerferencesUtil.getInstance(context,ActionConstant.user_id).setUserID(ActionConstant.user_id);
					SESharedPerferencesUtil.getInstance(context,ActionConstant.user_id).setLoginName(ActionConstant.user_name);
					// 获取当前默认用户IMSI
					userDao.addUser(ActionConstant.user_id,
								ActionConstant.phone_number, NetUtil
										.getImsi(context), ActionConstant.pwd,ActionConstant.login_token);
					// The empty-string prefix turns both values into Strings before caching.
					DataCache.getInstance().setUserID(""+ActionConstant.user_id);
					DataCache.getInstance().setPhoneNumber(""+ActionConstant.phone_number);


					// The checkbox state at login time decides the stored keep-password flag for
					// the new user.
					if (cbRememberPwd.isChecked()) {
						userDao.changeIskeekPwd(ActionConstant.user_id,
								true);
					} else {
						userDao.changeIskeekPwd(ActionConstant.user_id,
								false);
					}
					userDao.setLastLoginUser(ActionConstant.user_id);
					SESharedPerferencesUtil
							.getInstance(context, ActionConstant.user_id)
							.setLastLoginEnterpriseId(
									AppConfig
											.getEnterpriseId());



					// Stores the returned password only when the previous last user had none saved
					// and a non-empty pwd is available.
					if (user != null
							&& Utils.isEmpty(user.password)
							&& !Utils.isEmpty(ActionConstant.pwd)) {
						userDao.modifyPassword(ActionConstant.user_id,
								ActionConstant.pwd);
					}
					Utils.hideInputMethodManager(mInputMethodManager,
							etUser);
					// 转发登录成功的消息
					ZQBinder.dispatchPopEvent(context,
							16, null, 0L);

					ZQUtils.setOnLineStatus(true);

				}
			});
		}
		if (SharedStatic.hasModifyPwdFinish) {
			SharedStatic.hasModifyPwdFinish = false;
		}
		// 埋点
		AddViewPointAction.start("userLogin");
	}

	@Override
	public void HTTPERROR(int iError) {
		// The message is shown through mH, and the unlock is posted there too, so the form becomes
		// usable again after any HTTP failure.
		UIUtil.showMessageText(mContext,
				mH,
				"服务器异常或本地网络信号不佳, 请稍后再试!");
		mH.post(new Runnable() {

			@Override
			public void run() {
				setEnable(true);
			}
		});


	}

	@Override
	public void ERROR(int iError, String msg) {

		mH.post(new Runnable() {
			@Override
			public void run() {
				final Context context = mContext;
				if (iError != 1106 && iError != 1107) {
					if (iError == 1006) {
						AppConfig.getRegistShow();
						setEnable(true);
						UIUtil.showMessageText(
								context,
								mH,
								ResultCode.getLoginErrorText(iError));
					}else if(iError == 1101){
						setEnable(true);
						UIUtil.showMessageText(context,mH,
								ResultCode.getLoginErrorText(iError));
					}else if(iError == 1102){
						setEnable(true);
						UIUtil.showMessageText(context,mH,
								ResultCode.getLoginErrorText(iError));
					}
				} else if (!AppConfig.getEcardShow()
						&& (AppConfig.getEcardShow()
						|| AppConfig.getRegistShow())) {
					UIUtil.showMessageText(context,
							mH,
							ResultCode.getLoginErrorText(iError));

				} else {
					// 阅读权限到期
					ServiceTimeOutDialog serviceTimeOutDialog = new ServiceTimeOutDialog(
							context, new ServiceDialogClickListener());
					serviceTimeOutDialog.setContent("您的阅读权限已到期");
					serviceTimeOutDialog.show();
				}
				setEnable(true);
			}
		});

	}
	/**
	 * Private, so instances come from newZQLoginContentView. mActionListener is set after
	 * buildLayoutTree, which sends no request, so it is in place before any click can start a
	 * login.
	 */
	private ZQLoginContentView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
		mActionListener = this;
	}


	public static ZQLoginContentView newZQLoginContentView(Context context) {
		return new ZQLoginContentView(context);
	}
	/**
	 * Event 14 loads the form. Event 12289 only stores the registration bundle and sets
	 * isRegistered, so those credentials appear at the next event 14. A null intent is ignored. A
	 * null bundle still sets the flag, but handleInitData then skips the fill.
	 */
	public void handleEvent(int eventCode, ZQBinder.BinderData data) {
		if (14 == eventCode)
		{
			handleInitData();
		}
		// 注册返回的账号密码
		else if (12289 == eventCode) {
			Intent intent = (Intent) data.getObject();
			if (intent != null) {
				Bundle bundle = intent.getBundleExtra("bundle_data");
				isRegistered = true;
				mAccountAndPwd = bundle;
			}
		}
	}

	/**
	 * <br>方法说明: 初始化界面数据
	 * <br>返回类型: void
	 */
	protected void handleInitData() {
		// Clears login_token, then fills the form in layers: the stored user, then registration
		// credentials, then an empty password after a password change. Each later layer overrides
		// the earlier ones.
		Context mContext = this.mContext;
		ActionConstant.login_token="";
		// Runs only when remember-password is set and the saved account is empty. Both branches
		// below rewrite the account field, so the lasting effect of this block is clearing the
		// preference phone number.
		if (SESharedPerferencesUtil
				.getInstance(mContext,ActionConstant.user_id)
				.getIsRememberPwd()
				&& Utils.isEmpty(SESharedPerferencesUtil.getInstance(mContext,ActionConstant.user_id)
					.getLoginAccount())) {
			etUser.setText(SESharedPerferencesUtil
					.getInstance(mContext,ActionConstant.user_id)
					.getLoginAccount());
			etPassword.setText("");
			SESharedPerferencesUtil.getInstance(mContext,ActionConstant.user_id).setPhoneNumber("");
		}
		user = userDao.getLastLoginUserBean();
		// Loads the list the switcher icon and popup use.
		users = userDao.getAllUser();
		if (user == null)// 获取默认账号准备数据
		{
			ivChangeAccount.setVisibility(View.GONE);
			etUser.setText("");
			etPassword.setText("");

		} else {
			ivChangeAccount.setVisibility(View.VISIBLE);
			// 登录时读取用户所存的名字
			String nick_name = SESharedPerferencesUtil.getInstance(
					mContext, user.user_id).getLoginName();
			if (nick_name.isEmpty())
				nick_name = user.account;
			// The stored keep-password flag decides both the checkbox and whether the saved
			// password is shown. setChecked runs the listener from buildLayoutTree when the state
			// changes, which rewrites the DAO flag and preference.
			if (user.iskeeppwd) {
				cbRememberPwd.setChecked(true);
				etUser.setText(nick_name);
				etPassword.setText(user.password);
			} else {
				cbRememberPwd.setChecked(false);
				etUser.setText(nick_name);
				etPassword.setText("");

			}
		}
		// 填入注册返回的账号
		if (isRegistered) {
			isRegistered = false;
			if (mAccountAndPwd != null) {
				etUser.setText(mAccountAndPwd.getString("zq_usercode"));
				etPassword.setText(mAccountAndPwd.getString("zq_password"));
			}
		}
		// Set elsewhere after a password change; cleared in OK after the next login.
		if (SharedStatic.hasModifyPwdFinish) {
			etPassword.setText("");
		}
	}

	// 对话框
	private class ServiceDialogClickListener implements
			IDialogCommonClickListener {
		/**
		 * Expiry dialog callbacks. Both unlock the form; OK also dispatches event 15, the same
		 * event as the e-card row in onClick.
		 */
		@Override
		public void cancel() {
			setEnable(true);
		}

		@Override
		public void ok() {
			setEnable(true);
			ZQBinder.dispatchPopEvent(mContext, 15, null, 0L);

		}

	}
	private EditText etPassword;// 输入密码
	private AutoCompleteTextView etUser;// 输入账号
	private TextView tvRegister;// 注册
	private CheckBox cbRememberPwd;// 记住密码
	private TextView tvForgetPwd, tvLogin;
	protected class EnterpriseAccountAction implements
			ActionListener {

		// 请求企业列表成功
		@Override
		public void OK(Object obj) {
			final Context context = mContext;
			List<EnterpriseInfo> infos = (List<EnterpriseInfo>) obj;
            // More than one enterprise shows the chooser on mH, and its DialogClick.ok sends the
            // login. Exactly one stores its id in ActionConstant.enterprise_number before logging
            // in. Zero or null logs in without setting it.
            if (infos != null && infos.size() > 1) {
            	mH.post(new Runnable() {
					
					@Override
					public void run() {
						LoginChooseEnterpriseDialog dialog = new LoginChooseEnterpriseDialog(
								mContext, new DialogClick(),mH);
						dialog.setEnterprises(infos);
						dialog.show();
					}
				});
            
              
            } else {
                if (infos != null && infos.size() == 1) {
                    EnterpriseInfo info = infos.get(0);
                    ActionConstant.enterprise_number = info.getEnterpriseId();
                }
                ZQThreadDispatcher.dispatch(new UserLoginAction(context, "1", etUser.getText().toString() + "",
                		etPassword.getText().toString(), mActionListener));
            }
		}
		// 请求企业列表失败
		@Override
		public void ERROR(int iError, String msg) {

			// Uses the general result text rather than the login error text, then unlocks the form
			// through mH.
			UIUtil.showMessageText(mContext,
					mH, ResultCode.getResultText(iError));

			mH.post(new Runnable() {
				@Override
				public void run() {
					setEnable(true);
				}
			});
		}

		@Override
		public void HTTPERROR(int iError) {
			// Same handling as the outer HTTPERROR, for a failed enterprise-list query.
			UIUtil.showMessageText(mContext,
					mH,
					"服务器异常或本地网络信号不佳, 请稍后再试!");
			mH.post(new Runnable() {
				@Override
				public void run() {
					setEnable(true);
				}
			});
		}

	}

	/**
	 * Lists stored users for the switcher popup. Each row shows the saved login name or the
	 * account, with a delete button.
	 */
	protected class LoginChangeAccountAdapter extends BaseAdapter {
		Context mContext;
		public ArrayList<UserBean> params;
		UserBean itemBean;

		public LoginChangeAccountAdapter(Context mContext,
										 ArrayList<UserBean> params) {
			super();
			this.mContext = mContext;
			this.params = params;
		}

		public void setParams(ArrayList<UserBean> params) {
			this.params = params;
		}

		@Override
		public int getCount() {
			// A null list counts as empty. getItem on a position outside the list throws from
			// ArrayList.get.
			return params == null ? 0 : params.size();
		}

		@Override
		public UserBean getItem(int position) {

			return params == null ? null : params.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DeviceViewHolder holder = null;
			Context context = mContext;
			// Rows are inflated once and reused through the holder in the view tag.
			if (convertView == null) {
				holder = new DeviceViewHolder();
				convertView = View
						.inflate(context,
								R.layout.login_change_account_item,
								null);
				holder.name = (TextView) convertView
						.findViewById(R.id.login_change_account_tv);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.login_change_account_delete_tv);
				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}
			// itemBean is one shared field overwritten for every row. The delete button therefore
			// carries its own user_id in its tag, and the click reads that instead of itemBean.
			itemBean = getItem(position);
			String nick_name = SESharedPerferencesUtil.getInstance(
					mContext, itemBean.user_id).getLoginName();
			String username = "";
			if (nick_name.isEmpty())
				username = itemBean.account;
			else
				username = nick_name;
			holder.name
					.setText(username);
			holder.delete.setTag(Long.valueOf(itemBean.user_id));
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the form, closes the popup, deletes the user, then reloads the list
					// into the adapter. The switcher icon is hidden only when the reload returns
					// null; onClick separately ignores an empty list.
					etUser.setText("");
					etPassword.setText("");
					moreAccountPup.dismiss();
					long user_id = (Long) v.getTag();
					userDao.delUser(user_id);
					users = userDao.getAllUser();

					if (users == null)
						ivChangeAccount.setVisibility(View.GONE);
					mAdapter.setParams(users);
					mAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Holds one row's name text and delete button so getView avoids repeated lookups.
		 */
		class DeviceViewHolder {
			public TextView name;
			public ImageView delete;
		}

	}
}
