/*
 * Drives the e-card activation screen reached from the login screen, with a local server started
 * from StandInServer answering the requests. The only place the test can read a check code is the
 * server's console output on stderr, so stderr is teed into a buffer and a regex pulls the code
 * out. Each test types into the screen's fields, taps its buttons and waits for a toast, whose
 * text is the outcome compared.
 */
package com.norsavik.android.sfreader.activity;

import static com.norsavik.android.sfreader.AppScreens.next;
import static com.norsavik.android.sfreader.AppScreens.tap;
import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.AppScreens;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.login.ZQLoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** E-card activation from the login screen: the stand-in refuses every card; a card number is required. */
@RunWith(RobolectricTestRunner.class)
public class EcardTest {
    /**
     * Shared by all tests and never cleared, so a search can find codes printed by earlier tests.
     * Each test uses its own phone number to pick out its own code.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static StandInServer server;
    private QyCardNoLoginActivity card;

    @BeforeClass
    public static void startServer() throws Exception {
        // the stand-in prints check codes on its console (echoed on stderr) in place of an SMS
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                err.write(b);
            }
        }, true));
        // Started after stderr is redirected, so its console output is captured.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void cardScreen() throws Exception {
        AppScreens.newProcess();
        ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class).setup().get();
        tap(login.findViewById(R.id.qycard_activate_rl));
        // Tapping the activate row starts QyCardNoLoginActivity, which next() returns.
        card = next(login, QyCardNoLoginActivity.class);
    }

    private void type(int field, String text) {
        ((EditText) card.findViewById(field)).setText(text);
    }

    private String activate() {
        // Reset so that a toast left over from sending the code is not taken as the answer.
        ShadowToast.reset();
        tap(card.findViewById(R.id.qycard_activate_nologin_card_btn));
        // Waits for any toast after the tap; its text is the answer returned.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cardIsRefusedWithTheServersAnswer() {
        type(R.id.qycard_activate_nologin_account_tv, "13800000001");
        tap(card.findViewById(R.id.qycard_activate_nologin_send_code_tv));
        Pattern sent = Pattern.compile("check code for 13800000001: (\\d+)");
        waitUntil(() -> "验证码已发送到您的手机上".equals(ShadowToast.getTextOfLatestToast()));
        // find() must run before group(1). The digits after the phone number are the code the
        // server printed.
        Matcher code = sent.matcher(console.toString(StandardCharsets.UTF_8));
        code.find();
        type(R.id.qycard_activate_nologin_code_et, code.group(1));
        type(R.id.qycard_activate_nologin_card_number_et, "EC20260001");
        assertEquals("充值失败", activate());
    }

    @Test
    public void aCardForAnotherNumberIsSentAsAGift() {
        String savedPhone = ActionConstant.phone_number;
        // Restored in finally because phone_number is process-wide. It differs from the typed
        // 13800000003, which makes the card a gift.
        ActionConstant.phone_number = "13800000001";
        try {
            // Reopened with frompage 1 in place of the screen built in cardScreen.
            card = AppScreens.open(QyCardNoLoginActivity.class, new Intent(card, QyCardNoLoginActivity.class).putExtra("frompage", 1));
            type(R.id.qycard_activate_nologin_account_tv, "13800000003");
            tap(card.findViewById(R.id.qycard_activate_nologin_send_code_tv));
            waitUntil(() -> "验证码已发送到您的手机上".equals(ShadowToast.getTextOfLatestToast()));
            Matcher code = Pattern.compile("check code for 13800000003: (\\d+)").matcher(console.toString(StandardCharsets.UTF_8));
            code.find();
            type(R.id.qycard_activate_nologin_code_et, code.group(1));
            type(R.id.qycard_activate_nologin_card_number_et, "EC20260002");
            assertEquals("充值失败", activate());
            Pattern gift = Pattern.compile("activateEcard\\.do\\?\\S*cardNum=EC20260002\\S*");
            // Waits for the server's console to show the activateEcard.do request with this card
            // number, then checks that the request carries activateType=2.
            waitUntil(() -> gift.matcher(console.toString(StandardCharsets.UTF_8)).find());
            Matcher sent = gift.matcher(console.toString(StandardCharsets.UTF_8));
            sent.find();
            assertTrue(sent.group(), sent.group().contains("activateType=2"));
        } finally {
            ActionConstant.phone_number = savedPhone;
        }
    }

    @Test
    public void missingCardNumberIsRefused() {
        type(R.id.qycard_activate_nologin_account_tv, "13800000002");
        type(R.id.qycard_activate_nologin_code_et, "123456");
        // No code is sent first; the toast reports the missing card number.
        assertEquals("请输入充值卡号", activate());
    }
}
