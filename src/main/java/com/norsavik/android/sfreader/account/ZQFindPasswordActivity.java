/*
 * Lets a user request a password reset by phone number. The click handler checks the number and
 * the network, then dispatches ForgetAccountPwdAction. The request's callbacks only post messages
 * to mH, which shows the outcome. Message 4108 means success: the number has been saved and the
 * screen closes. Any other message shows its obj as a toast.
 */
package com.norsavik.android.sfreader.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.dialog.NetworkDialog;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.ForgetAccountPwdAction;

import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * 找回密码
 */
public class ZQFindPasswordActivity extends ToolBarActivity implements
        View.OnClickListener {

    private EditText etPhone;
    private TextView tvGetPassword;
    private InputMethodManager mInputMethodManager;

    /**
     * What 4108 hides the keyboard, shows the success text and finishes. Every other what,
     * including the default 0 from Message.obtain, is treated as an error whose obj is the text to
     * show.
     */
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (4108 == what) {
                Utils.hideInputMethodManager(mInputMethodManager, etPhone);
                Utils.showToast(ZQFindPasswordActivity.this,
                        getString(R.string.findpwd_new_pasword));
                finish();
            } else {
                String msgStr = (String) msg.obj;
                Utils.showToast(ZQFindPasswordActivity.this, msgStr);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_view);
        initView();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.input_phone_number_et);
        tvGetPassword = (TextView) findViewById(R.id.get_password_tv);
        tvGetPassword.setOnClickListener(this);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initToolBar(R.string.login_forget_password);

        // Focuses the phone field and asks for the soft keyboard so the user can type at once.
        if (!etPhone.hasFocus()) {
            etPhone.requestFocus();
        }
        mInputMethodManager.showSoftInput(etPhone, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_password_tv) {
            String phoneStr = etPhone.getText().toString();

            if (Utils.isEmpty(phoneStr)) {
                Utils.showToast(this, R.string.findpwd_input_phone);
            } else if (!Utils.isNumeric(phoneStr) || phoneStr.length() != 11) {
                Utils.showToast(this,
                        R.string.findpwd_input_phone_correct);
            } else {

                // With no network available, the request is not sent and a NetworkDialog is shown
                // instead.
                if (NetWorkUtil.isNetAvailable(this)) {
                    ZQThreadDispatcher.dispatch(new ForgetAccountPwdAction(
                            this, phoneStr, new ActionListener() {

                        @Override
                        public void OK(Object result) {
                            final SESharedPerferencesUtil share = SESharedPerferencesUtil
                                    .getInstance(
                                            ZQFindPasswordActivity.this,
                                            ActionConstant.user_id);
                            // Saves the field's text as it reads when the response arrives, not
                            // the phoneStr that was checked.
                            share.setPhoneNumber(etPhone.getText()
                                    .toString());
                            mH.sendEmptyMessage(4108);
                        }

                        @Override
                        public void ERROR(final int code,
                                          final String msg) {
                            Message mess = Message.obtain();
                            mess.obj = msg;
                            // Code 1103 replaces the server message with the local illegal-phone
                            // text; every other code shows the server's msg unchanged.
                            if (code == 1103) {
                                mess.obj = getString(R.string.findpwd_phone_illegal);
                            }
                            mH.sendMessage(mess);
                        }

                        @Override
                        public void HTTPERROR(int httpCode) {
                            // Every HTTP failure shows the same network error text, whatever the
                            // status code.
                            Message mess = Message.obtain();
                            mess.obj = getString(R.string.network_error);
                            mH.sendMessage(mess);
                        }
                    }));
                } else {
                    new NetworkDialog(this).show();
                }
            }

        }
    }
}
