/*
 * Runs a two-step sign-up screen for a phone-number account, and after a successful sign-up it
 * logs the new user in. In step one the user asks for a check code, which starts a 60-second
 * countdown, and then submits that code for validation. Once the code is accepted, swithcUI moves
 * the view to step two, where the password is checked and the register request is sent. Every
 * server request runs through ZQThreadDispatcher with a listener, and each listener posts its UI
 * work to mH. After registering, login() either asks for the account's enterprise list or logs in
 * directly, and a successful login is stored in preferences and the user DAO.
 */
package com.norsavik.android.sfreader.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.IDialogClickListener;
import com.norsavik.android.sfreader.dialog.LoginChooseEnterpriseDialog;
import com.norsavik.android.sfreader.dialog.NetworkDialog;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.bean.EnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseListByAccountAction;
import com.brarovan.httpsdk.http.face.norsavik.UserGetCheckCodeAction;
import com.brarovan.httpsdk.http.face.norsavik.UserLoginAction;
import com.brarovan.httpsdk.http.face.norsavik.UserRegisterAction;
import com.brarovan.httpsdk.http.face.norsavik.UserValidateCheckCodeAction;
import com.brarovan.httpsdk.util.NetUtil;
import com.brarovan.httpsdk.util.Util;

import java.util.List;

import logic.action.AddViewPointAction;
import logic.bean.UserBean;
import logic.dao.external.User_Dao;
import logic.util.AppConfig;
import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * Holds the flow state in fields shared by the click handlers, the listeners and the countdown:
 * registerStep, mAccount, mPassword, currEnterpriseInfo and currentRunTime. Create it only through
 * newZQRegisterContentView.
 */
public class ZQRegisterContentView extends FrameLayout
{
    Context mContext;

    /**
     * Seconds left on the resend countdown. The TimeRunningThread loop reads it, and the mH
     * handler counts it down.
     */
    private int currentRunTime;

    /**
     * Length of the resend countdown in seconds. setGetCodeButton loads it into currentRunTime.
     */
    private static final int DEFAULT_MAX_PERIOD = 60;

    private EditText et_account;

    private LinearLayout ll_getcheckcode;

    private EditText et_checkcode;

    private LinearLayout ll_sendedthecheckcode;

    private LinearLayout ll_progress;

    private TextView tv_getcheckcode;

    private final static int REGISTERSTEP1 = 1;

    private final static int REGISTERSTEP2 = 2;

    /**
     * Chooses what btn_register does: step 1 validates the check code, and step 2 submits the
     * password. Only swithcUI changes it after the layout is built.
     */
    private int registerStep = REGISTERSTEP1;

    private LinearLayout ll_setpassword;

    private EditText et_password;

    private EditText et_confirmpwd;

    InputMethodManager mInputMethodManager;

    private TextView tv_errorhint;

    private User_Dao userDao;

    /**
     * Last-login user, read once when the view is built. The login success path uses it to decide
     * whether to save the returned password.
     */
    private UserBean user;

    /**
     * Phone number used by every request. getCheckCode sets it, and submitCheckCode overwrites it
     * if the field has been edited since.
     */
    private String mAccount;

    private String mPassword;

    private String mConfirmPassword;

    private String mCheckCode;

    /**
     * Enterprise chosen for login, either the single result of the list query or the one picked in
     * the dialog. Stays null when no enterprise list was fetched.
     */
    private EnterpriseInfo currEnterpriseInfo;

    private ZQRegisterContentView(Context context)
    {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    public static ZQRegisterContentView newZQRegisterContentView(Context context)
    {
        return new ZQRegisterContentView(context);
    }

    /**
     * Inflates register_layout into this FrameLayout, caches the child views, wires the two click
     * handlers and opens the user DAO. The findViewById calls only work after the addView above
     * has attached the inflated tree.
     */
    private void buildLayoutTree(Context context)
    {
        View root = View.inflate(context, R.layout.register_layout, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        registerStep = REGISTERSTEP1;
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        et_account = findViewById(R.id.et_account);
        et_checkcode = findViewById(R.id.et_checkcode);
        et_password = findViewById(R.id.et_password);
        et_confirmpwd = findViewById(R.id.et_confirmpwd);

        tv_getcheckcode = findViewById(R.id.tv_getcheckcode);
        tv_errorhint = findViewById(R.id.tv_errorhint);

        // One button serves both steps, so the click is routed by registerStep at the moment it is
        // pressed.
        findViewById(R.id.btn_register).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (registerStep == REGISTERSTEP1)
                {
                    submitCheckCode();
                }
                else if (registerStep == REGISTERSTEP2)
                {
                    setPassWord();
                }
            }
        });

        ll_getcheckcode = findViewById(R.id.ll_getcheckcode);

        ll_sendedthecheckcode = findViewById(R.id.ll_sendedthecheckcode);

        ll_setpassword = findViewById(R.id.ll_setpassword);
        ll_progress = findViewById(R.id.ll_progress);

        tv_getcheckcode.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getCheckCode();
            }
        });

        userDao = new User_Dao(context);
        // May return null. Every later use checks user for null first.
        user = userDao.getLastLoginUserBean();
    }

    /**
     * Only event type 14 is handled, and it fills the initial data. Any other type is ignored.
     */
    public void handleEvent(int type, ZQBinder.BinderData arg)
    {
        switch (type)
        {
        case 14:
            handleInitData(arg);
            break;
        default:
            break;
        }
    }

    protected void handleInitData(ZQBinder.BinderData arg)
    {
        Context context = mContext;

        // The event payload must be an Intent, or this cast throws. A missing "zq_usercode" extra
        // leaves the account field empty.
        Intent intent = (Intent) arg.getObject();
        String homeUserCode = intent.getStringExtra("zq_usercode");
        if (Utils.isEmpty(homeUserCode))
        {
            homeUserCode = "";
        }
        et_account.setText(homeUserCode);
        et_account.requestFocus();

        // Sets the toolbar title for step one. Only works when the view's context is an
        // AppCompatActivity.
        ZQUtils.buildToolBar((AppCompatActivity)context, "\u65b0\u7528\u6237\u6ce8\u518c");
    }

    /**
     * ll_progress is the shared loading overlay. Each request path shows it before dispatching,
     * and its listener hides it again.
     */
    protected void showLoading()
    {
        ll_progress.setVisibility(VISIBLE);
    }

    protected void closeLoading()
    {
        ll_progress.setVisibility(GONE);
    }

    /**
     * Validates the phone number and, if the network is up, asks the server for a check code. On
     * an empty or non-mobile number it only shows a toast and sends nothing.
     */
    private void getCheckCode()
    {
        Context context = mContext;

        mAccount = et_account.getText().toString().trim();
        if (Utils.isEmpty(mAccount))
        {
            Utils.showToast(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return;
        }
        if (!Utils.isMobile(mAccount))
        {
            Utils.showToast(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return;
        }

        // With no network, the keyboard is hidden before the network dialog opens, so the dialog
        // is not covered.
        if (NetWorkUtil.isNetAvailable(mContext))
        {
            UserGetCheckCodeAction getCheckCodeAction = new UserGetCheckCodeAction(context,
                mAccount, new GetCheckCodeActionListener());
            ZQThreadDispatcher.dispatch(getCheckCodeAction);

            // Locks the button and the account field while the request is in flight.
            // GetCheckCodeActionListener then starts the countdown on success or calls
            // restoreGetButton on failure.
            changeGetButtonGray();
        }
        else
        {
            Utils.hideInputMethodManager(mInputMethodManager, et_account);

            NetworkDialog d = new NetworkDialog(context);
            d.show();
        }
    }

    /**
     * Pairs with restoreGetButton. Both set the same background, so the visible difference is the
     * text colour (white here) and the clickable and enabled flags.
     */
    private void changeGetButtonGray()
    {
        showLoading();
        tv_getcheckcode.setClickable(false);
        et_account.setEnabled(false);

        tv_getcheckcode.setBackgroundResource(R.drawable.bg_getcheckcode);

        tv_getcheckcode.setTextColor(Color.WHITE);
    }

    /**
     * Undoes changeGetButtonGray after a failed request. 0xFF33B5E6 is an opaque ARGB colour.
     */
    private void restoreGetButton()
    {
        closeLoading();
        tv_getcheckcode.setClickable(true);
        et_account.setEnabled(true);

        tv_getcheckcode.setBackgroundResource(R.drawable.bg_getcheckcode);

        tv_getcheckcode.setTextColor(0xFF33B5E6);
    }

    /**
     * Step one of btn_register: sends the phone number and the typed code to be validated. The
     * number is checked again only if it differs from mAccount. For example, if no code was ever
     * requested, mAccount is null, so the field is validated and copied into mAccount.
     */
    private void submitCheckCode()
    {
        Context context = mContext;

        String account = et_account.getText().toString().trim();
        if (Utils.isEmpty(mAccount) || !mAccount.equals(account))
        {
            mAccount = account;

            if (Utils.isEmpty(mAccount))
            {
                Utils.showToast(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                return;
            }

            if (!Utils.isMobile(mAccount))
            {
                Utils.showToast(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                return;
            }
        }

        // Only emptiness is checked here. The server decides whether the code is right, and
        // ValidateCheckCodeActionListener maps its error codes to messages.
        mCheckCode = et_checkcode.getText().toString().trim();

        if (Utils.isEmpty(mCheckCode))
        {
            Utils.showToast(context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }

        // The loading overlay is shown only when a request was actually dispatched, so an offline
        // tap leaves the view usable.
        if (NetWorkUtil.isNetAvailable(mContext))
        {
            UserValidateCheckCodeAction getCheckCodeAction = new UserValidateCheckCodeAction(
                context, mAccount, mCheckCode, new ValidateCheckCodeActionListener());
            ZQThreadDispatcher.dispatch(getCheckCodeAction);
            showLoading();
        }
        else
        {
            Utils.showToast(context, "\u6ca1\u6709\u7f51\u7edc");
        }
    }

    /**
     * Step two of btn_register: checks the password rules in order, shows the first failure in a
     * toast and in tv_errorhint, and then registers mAccount with mPassword.
     */
    private void setPassWord()
    {
        Context context = mContext;

        // Both passwords are trimmed before checking, so " abcdef " counts as 6 characters and
        // passes the length rule.
        mPassword = et_password.getText().toString().trim();

        if (Utils.isEmpty(mPassword))
        {
            Utils.showToast(context, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            tv_errorhint.setText("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        int length = mPassword.length();
        // The length limit is inclusive: 5 characters are rejected, and 6 or 16 are accepted.
        if (!(length >= 6 && length <= 16))
        {
            Utils.showToast(context, "\u5bc6\u7801\u4e3a6-16\u4f4d\u54e6");
            tv_errorhint.setText("\u5bc6\u7801\u4e3a6-16\u4f4d\u54e6");
            return;
        }

        mConfirmPassword = et_confirmpwd.getText().toString().trim();

        if (Utils.isEmpty(mConfirmPassword))
        {
            Utils.showToast(context, "\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            tv_errorhint.setText("\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // Compared after trimming, so the two entries must match exactly once edge spaces are
        // removed.
        if (!mPassword.equals(mConfirmPassword))
        {
            Utils.showToast(context, "\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
            tv_errorhint.setText("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
            return;
        }

        if (NetWorkUtil.isNetAvailable(mContext))
        {
            UserRegisterAction registerAction = new UserRegisterAction(context, mAccount,
                mPassword, new RegisterActionListener());
            ZQThreadDispatcher.dispatch(registerAction);
            showLoading();
        }
        else
        {
            Utils.showToast(context, "\u6ca1\u6709\u7f51\u7edc");
        }
    }

    /**
     * Toggles between the two steps by swapping the check-code and password panels, retitling the
     * toolbar, moving focus and showing the keyboard. It is called after a successful code
     * validation, which moves from step 1 to step 2.
     */
    private void swithcUI()
    {
        Context context = mContext;

        if (registerStep == REGISTERSTEP1)
        {
            registerStep = REGISTERSTEP2;
            ZQUtils.buildToolBar((AppCompatActivity)context, "\u8bbe\u7f6e\u5bc6\u7801");
            ll_getcheckcode.setVisibility(GONE);
            ll_setpassword.setVisibility(VISIBLE);
            et_password.requestFocus();
            Utils.showInputMethodManager(mContext);
        }
        else if (registerStep == REGISTERSTEP2)
        {
            registerStep = REGISTERSTEP1;
            ZQUtils.buildToolBar((AppCompatActivity)context, "\u65b0\u7528\u6237\u6ce8\u518c");
            ll_getcheckcode.setVisibility(VISIBLE);
            ll_setpassword.setVisibility(GONE);
            et_account.requestFocus();
            Utils.showInputMethodManager(mContext);
        }
    }

    /**
     * Logs in with the just-registered mAccount and mPassword. In multi-enterprise mode it first
     * fetches the account's enterprises (EnterpriseAccountAction); otherwise it logs in directly
     * with enterprise number "1". The loading overlay is still shown from setPassWord, and the
     * listeners clear it.
     */
    private void login()
    {
        if (AppConfig.isMultiEnterprise())
        {
            String type = AppConfig.getKeyChannelType();
            String version = "1";

            QryEnterpriseListByAccountAction enterpriseUserListAction = new QryEnterpriseListByAccountAction(
                mContext, mAccount, type, mPassword, version, new EnterpriseAccountAction());
            ZQThreadDispatcher.dispatch(enterpriseUserListAction);
        }
        else
        {
            String enterpriseNumber = "1";
            UserLoginAction loginAction = new UserLoginAction(mContext, enterpriseNumber, mAccount,
                mPassword, new UserLoginActionListener());
            ZQThreadDispatcher.dispatch(loginAction);
        }
    }

    /**
     * Reads the name and logo of the chosen enterprise when present. A null argument is tolerated.
     */
    private void setAppInfo(EnterpriseInfo currEnterpriseInfo)
    {
        if (currEnterpriseInfo != null
            && Util.isNotEmpty(currEnterpriseInfo.getEnterpriseName()))
        {
            currEnterpriseInfo.getEnterpriseName();
        }
        if (currEnterpriseInfo != null && Util.isNotEmpty(currEnterpriseInfo.getLogoUrl()))
        {
            currEnterpriseInfo.getLogoUrl();
        }
    }

    /**
     * Shows a login-failed toast and collects the account and password into a Bundle.
     */
    private void gotoLoginView()
    {
        Utils.showToast(mContext, "\u767b\u5f55\u5931\u8d25\uff0c\u8df3\u8f6c\u5230\u767b\u5f55\u9875\u91cd\u8bd5");
        Bundle bundle = new Bundle();
        bundle.putString("zq_usercode", mAccount);
        bundle.putString("zq_password", mPassword);
    }

    /**
     * Handles the register response. Success goes straight on to login() without hiding the
     * loading overlay, so it stays up until the login listener finishes.
     */
    class RegisterActionListener implements ActionListener
    {
        @Override
        public void OK(Object responseInfo)
        {
            // Listener callbacks post to mH so that view changes run on the thread that built this
            // view.
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.hideInputMethodManager(mInputMethodManager, et_password);
                    login();
                    AddViewPointAction.start("userRegister");
                }
            });
        }

        @Override
        public void ERROR(final int result, String errorMsg)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    closeLoading();
                    String toast = "";
                    // Code 1108 gets a fixed message. Any other code uses ResultCode's text,
                    // falling back to a generic failure message when that text is empty.
                    if (result == 1108)
                    {
                        toast = "\u6b64\u8d26\u53f7\u5df2\u5b58\u5728\uff0c\u8bf7\u9000\u51fa\u5e76\u91cd\u65b0\u6ce8\u518c";
                    }
                    else
                    {
                        toast = ResultCode.getResultText(result);
                        if (Utils.isEmpty(toast))
                        {
                            toast = "\u6ce8\u518c\u5931\u8d25, \u8bf7\u91cd\u8bd5";
                        }
                    }
                    Utils.showToast(mContext, toast);
                }
            });
        }

        @Override
        public void HTTPERROR(int httpcode)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    closeLoading();
                    Utils.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
                }
            });
        }
    }

    /**
     * Handles the final login response, on success persisting the logged-in user and closing the
     * screen. All failures close the loading overlay and go through gotoLoginView.
     */
    class UserLoginActionListener implements ActionListener
    {
        @Override
        public void OK(Object responseInfo)
        {
            // The response must be a String. Only the "AuthenticateByOtherWayAction" value
            // triggers the success work; any other value makes no UI update.
            String action = (String) responseInfo;
            if (action.equals("AuthenticateByOtherWayAction"))
            {
                mH.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Context context = mContext;

                        setAppInfo(currEnterpriseInfo);
                        // Stores the account and user id under a preferences instance keyed by
                        // ActionConstant.user_id, then records the user in the DAO as the
                        // last-login user.
                        SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).setLoginAccount(
                            mAccount);
                        SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).setUserID(
                            ActionConstant.user_id);
                        userDao.addUser(ActionConstant.user_id, ActionConstant.phone_number,
                            NetUtil.getImsi(mContext), ActionConstant.pwd, ActionConstant.login_token);
                        userDao.setLastLoginUser(ActionConstant.user_id);
                        SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).setLastLoginEnterpriseId(
                            AppConfig.getEnterpriseId());

                        // Saves the returned password only when the last-login user read at
                        // construction had none stored and the server-side value is non-empty.
                        if (user != null && Utils.isEmpty(user.password)
                            && !Utils.isEmpty(ActionConstant.pwd))
                        {
                            userDao.modifyPassword(ActionConstant.user_id, ActionConstant.pwd);
                        }
                        closeLoading();
                        // Fires event 18 through ZQBinder once everything is stored. It is the
                        // last step of a successful sign-up.
                        ZQBinder.dispatchPopEvent(context, 18, null, 0L);
                    }
                });
            }
        }

        @Override
        public void HTTPERROR(int errorCode)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    closeLoading();
                    Utils.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
                    gotoLoginView();
                }
            });
        }

        @Override
        public void ERROR(final int errCode, String errorMsg)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Codes 1106 and 1107 get their own login error text. Every other code shows
                    // the generic failure toast.
                    if (errCode != 1106 && errCode != 1107)
                    {
                        Utils.showToast(mContext, "\u767b\u5f55\u5931\u8d25\uff0c\u8df3\u8f6c\u5230\u767b\u5f55\u9875\u9762\u91cd\u8bd5");
                    }
                    else
                    {
                        Utils.showToast(mContext, ResultCode.getLoginErrorText(errCode));
                    }

                    closeLoading();

                    gotoLoginView();
                }
            });
        }
    }

    /**
     * Handles the enterprise-list query made by login() in multi-enterprise mode.
     */
    protected class EnterpriseAccountAction implements ActionListener
    {
        @SuppressWarnings("unchecked")
        @Override
        public void OK(Object data)
        {
            final List<EnterpriseInfo> infos = (List<EnterpriseInfo>) data;
            // With more than one enterprise, the user picks one in LoginChooseEnterpriseDialog,
            // and DialogClick continues the login. Zero or one enterprise skips the dialog.
            if (infos != null && infos.size() > 1)
            {
                mH.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DialogClick listener = new DialogClick();
                        LoginChooseEnterpriseDialog dialog = new LoginChooseEnterpriseDialog(mContext,
                            listener, mH);
                        dialog.setEnterprises(infos);
                    }
                });
            }
            else
            {
                // A single result becomes the current enterprise and sets
                // ActionConstant.enterprise_number. The login request below still passes "1" as
                // its enterprise argument.
                if (infos != null && infos.size() == 1)
                {
                    // 设置当前的工作企业信息
                    currEnterpriseInfo = infos.get(0);
                    ActionConstant.enterprise_number = infos.get(0).getEnterpriseId();
                }

                // Dispatched from the listener callback itself rather than through mH, since it
                // starts no view work.
                UserLoginAction loginAction = new UserLoginAction(mContext, "1", mAccount,
                    mPassword, new UserLoginActionListener());
                ZQThreadDispatcher.dispatch(loginAction);
            }
        }

        @Override
        public void ERROR(final int result, String errorMsg)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.showToast(mContext, ResultCode.getResultText(result));
                    closeLoading();
                    gotoLoginView();
                }
            });
        }

        @Override
        public void HTTPERROR(int httpcode)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
                    closeLoading();
                    gotoLoginView();
                }
            });
        }
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread running the
     * constructor. The listener runnables and the countdown thread rely on it to reach the views.
     */
    protected Handler mH = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            // 1: countdown tick, 2: countdown finished
            if (1 == what)
            {
                // Shows the current value and then decrements it, so the first tick displays 60s,
                // the next 59s, and so on down to 1s.
                tv_getcheckcode.setText("\u91cd\u65b0\u83b7\u53d6 "
                    + currentRunTime-- + "s");
            }
            else if (2 == what)
            {
                resetGetCodeButton();
            }

        }
    };

    /**
     * Starts the resend countdown after a code was sent: it resets currentRunTime to 60, locks the
     * button and account field, and launches TimeRunningThread. The lock is released by
     * resetGetCodeButton when message 2 arrives.
     */
    private void setGetCodeButton()
    {
        currentRunTime = DEFAULT_MAX_PERIOD;

        tv_getcheckcode.setClickable(false);

        // A new thread is started on each successful request. Its loop reads the shared
        // currentRunTime.
        new TimeRunningThread().start();

        et_account.setEnabled(false);

        tv_getcheckcode.setBackgroundResource(R.drawable.bg_regetcheckcode);
        tv_getcheckcode.setTextColor(Color.WHITE);
    }

    private void resetGetCodeButton()
    {
        tv_getcheckcode.setClickable(true);
        tv_getcheckcode.setText("\u91cd\u65b0\u83b7\u53d6");

        et_account.setEnabled(true);

        tv_getcheckcode.setBackgroundResource(R.drawable.bg_getcheckcode);

        tv_getcheckcode.setTextColor(0xFF33B5E6);
    }

    /**
     * Countdown worker that only sleeps and posts. The decrement happens in mH on the main thread,
     * so the loop exits once the handler has counted currentRunTime down to 0.
     */
    protected class TimeRunningThread extends Thread
    {
        @Override
        public void run()
        {
            // Each pass sleeps about one second and then posts a tick (message 1). An interrupt is
            // printed and the tick is still sent.
            while (currentRunTime > 0)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                mH.sendEmptyMessage(1);
            }
            // Message 2 is sent once after the loop and makes the handler call resetGetCodeButton.
            mH.sendEmptyMessage(2);
        }
    }

    /**
     * Handles check-code validation. Success hides the overlay and switches to the password step.
     */
    class ValidateCheckCodeActionListener implements ActionListener
    {
        @Override
        public void OK(Object responseInfo)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    closeLoading();
                    swithcUI();
                }
            });
        }

        @Override
        public void ERROR(final int result, String errorMsg)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    closeLoading();
                    String toast = "";

                    // Codes 2102, 2103, 1002 and 9999 get fixed messages, and afterwards the code
                    // field is reselected for retyping. Any other code shows ResultCode's text or
                    // a fallback and returns early without refocusing.
                    if (result == 2102)
                    {
                        toast = "\u9a8c\u8bc1\u7801\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6";
                    }
                    else if (result == 2103)
                    {
                        toast = "\u9a8c\u8bc1\u7801\u9519\u8bef";
                    }
                    else if (result == 1002)
                    {
                        toast = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7";
                    }
                    else if (result == 9999)
                    {
                        toast = "\u6ce8\u518c\u4eba\u6570\u5df2\u6ee1";
                    }
                    else
                    {
                        toast = ResultCode.getResultText(result);
                        if (Utils.isEmpty(toast))
                        {
                            toast = "\u68c0\u9a8c\u9a8c\u8bc1\u7801\u5931\u8d25, \u8bf7\u91cd\u8bd5";
                        }
                        Utils.showToast(mContext, toast);
                        return;
                    }

                    Utils.showToast(mContext, toast);
                    // Select-on-focus lets the user overwrite the rejected code in one go.
                    et_checkcode.setSelectAllOnFocus(true);
                    et_checkcode.requestFocus();
                }
            });
        }

        @Override
        public void HTTPERROR(int httpcode)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
                    closeLoading();
                }
            });
        }
    }

    /**
     * Handles the check-code request. Success reveals the "code sent" panel, and failures
     * re-enable the button through restoreGetButton.
     */
    class GetCheckCodeActionListener implements ActionListener
    {
        @Override
        public void OK(Object responseInfo)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    closeLoading();
                    // 开启定时任务
                    setGetCodeButton();
                    // Reveals the code-sent panel and moves focus to the check-code field.
                    ll_sendedthecheckcode.setVisibility(VISIBLE);
                    et_checkcode.requestFocus();
                }
            });
        }

        @Override
        public void ERROR(final int result, String errorMsg)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Context context = mContext;

                    // Re-enables the button before choosing the message, so every error path
                    // leaves the user free to retry.
                    restoreGetButton();
                    String toast = "";

                    // Code 1108 also selects the whole account field so that another number can be
                    // typed. Codes 2104 and 1002 get fixed messages, and any other code uses
                    // ResultCode's text or a fallback.
                    if (result == 1108)
                    {
                        toast = "\u8be5\u53f7\u7801\u5df2\u6ce8\u518c\uff0c\u60a8\u53ef\u4ee5\u7528\u624b\u673a\u53f7\u76f4\u63a5\u767b\u5f55";
                        Utils.showToast(context, toast);
                        et_account.setSelectAllOnFocus(true);
                        et_account.requestFocus();
                    }
                    else if (result == 2104)
                    {
                        toast = "\u6821\u9a8c\u7801\u8bf7\u6c42\u592a\u9891\u7e41";
                        Utils.showToast(context, toast);
                    }
                    else if (result == 1002)
                    {
                        toast = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7";
                        Utils.showToast(context, toast);
                    }
                    else
                    {
                        toast = ResultCode.getResultText(result);
                        if (Utils.isEmpty(toast))
                        {
                            toast = "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25";
                        }
                        Utils.showToast(context, toast);
                    }
                }
            });
        }

        @Override
        public void HTTPERROR(int httpcode)
        {
            mH.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
                    restoreGetButton();
                }
            });
        }
    }

    /**
     * Continues the login after the enterprise dialog. ok() logs in as the chosen enterprise,
     * while cancel() only hides the loading overlay and stays on the password step.
     */
    private class DialogClick implements IDialogClickListener
    {
        @Override
        public void ok(EnterpriseInfo enterprise)
        {
            // The choice is recorded before the login is dispatched, so UserLoginActionListener
            // passes it to setAppInfo on success.
            currEnterpriseInfo = enterprise;
            UserLoginAction loginAction = new UserLoginAction(mContext, "1", mAccount,
                mPassword, new UserLoginActionListener());
            ZQThreadDispatcher.dispatch(loginAction);
        }

        @Override
        public void cancel()
        {
            closeLoading();
        }
    }
}
