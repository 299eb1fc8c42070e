/*
 * Checks that SMSReceiver pulls the six-digit check code out of a delivered SMS. pdu builds a raw
 * 3GPP SMS-DELIVER message by hand. The test sends it as an ordered SMS_RECEIVED broadcast and
 * idles the main looper so delivery completes. It then finds the SMSReceiver instance among the
 * application's receivers and reads the code that instance kept.
 */
package com.quavivex.android.sfreader.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The check-code SMS of the reading service, delivered as the system does to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

    /** An SMS-DELIVER PDU (3GPP) from sender with text in UCS-2. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: nine digits give 9 here, though they fill
        // five octets.
        pdu.write(sender.length());
        pdu.write(0x81); // a national number
        // An odd digit count is padded with F so every pair packs into one byte.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Semi-octet order puts the second digit of each pair in the high nibble, so the pair
            // "10" becomes 0x01.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x52, 0x21, 0x51, 0x51, 0x21, 0x43, 0x00}, 0, 7); // sent 2025-12-15
        // The UCS-2 length is in bytes, twice the character count here because every character
        // fits in 16 bits.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void checkCodeIsTakenFromTheServicesSms() {
        Application app = RuntimeEnvironment.getApplication();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("106590099", "验证码:381245(本短信仅仅为了验证您的手机号码，您可以忽略)【天翼阅读】")})
                .putExtra("format", "3gpp");
        // Idling the main looper runs onReceive before the receivers are searched.
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();

        String code = null;
        // The code is kept in the receiver instance that handled the broadcast, so it is read from
        // the registered object.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = registered.getBroadcastReceiver();
            if (receiver instanceof SMSReceiver) {
                code = ((SMSReceiver) receiver).getSMSCode();
            }
        }
        assertEquals("381245", code);
    }
}
