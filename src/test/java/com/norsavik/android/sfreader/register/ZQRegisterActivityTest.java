/*
 * Walks ZQRegisterActivity through both registration steps by clicking the single next button
 * after each fix, checking every validation message in order. Server replies are not awaited.
 * Instead, the test calls the content view's listener classes directly with OK, as a successful
 * response would. Step 1 reports through toasts and step 2 through the error hint text view.
 */
package com.norsavik.android.sfreader.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZQRegisterActivityTest {

    @Before
    public void setUp() {
        // Must be set before the activity is built, so its first requests already use this URL.
        // tearDown clears it for other test classes.
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    @Test
    public void registerChecksEachStepAndClosesOnceLoggedIn() {
        ZQRegisterActivity register = Robolectric.buildActivity(ZQRegisterActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ZQRegisterContentView content = register.mRootView.mContentView;
        EditText account = (EditText) register.findViewById(R.id.et_account);
        EditText code = (EditText) register.findViewById(R.id.et_checkcode);
        EditText password = (EditText) register.findViewById(R.id.et_password);
        EditText confirm = (EditText) register.findViewById(R.id.et_confirmpwd);
        TextView hint = (TextView) register.findViewById(R.id.tv_errorhint);
        View next = register.findViewById(R.id.btn_register);

        // step 1: phone number and check code
        next.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // "12345" fails the phone-number format check, while the 11-digit number below passes it.
        account.setText("12345");
        next.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        account.setText("13800000000");
        next.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("123456");
        next.performClick();
        // A well-formed number and code send the check-code request, which shows the progress
        // layout.
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_progress).getVisibility());

        // the server accepted the code: step 2, the password
        content.new ValidateCheckCodeActionListener().OK(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_setpassword).getVisibility());
        next.performClick();
        assertEquals("密码不能为空", hint.getText().toString());
        // Five characters fall under the 6 to 16 length rule, and the six below meet it.
        password.setText("abc12");
        next.performClick();
        assertEquals("密码为6-16位哦", hint.getText().toString());
        password.setText("abc123");
        next.performClick();
        assertEquals("确认密码不能为空", hint.getText().toString());
        // The confirmation differs from the password only in its last character, so the mismatch
        // message is expected.
        confirm.setText("abc124");
        next.performClick();
        assertEquals("两次输入的密码不一致", hint.getText().toString());

        // registered and logged in: the screen closes
        content.new UserLoginActionListener().OK("AuthenticateByOtherWayAction");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.isFinishing());
    }
}
