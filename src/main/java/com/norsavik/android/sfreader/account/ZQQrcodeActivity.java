/*
 * Shows the QR-code card screen: it inflates its layout and sets the toolbar title, and does
 * nothing else.
 */
package com.norsavik.android.sfreader.account;

import android.os.Bundle;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;

/**
 * 二维码名片 ZQQrcodeActivity
 */

public class ZQQrcodeActivity extends ToolBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_account_popwin_layout);
        initToolBar(R.string.zq_account_qr_code);
    }
}
