/*
 * Reward-center screen: sets its title and inflates its layout as the activity's content.
 */
package com.pelrotra.sfreader.ui;

import android.os.Bundle;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.ui.BaseActivity;

public class AwardFragmentActivity extends BaseActivity{
    @Override
    protected View newContentView(Bundle bundle) {
        setTitleContent(getString(R.string.reward_center));
        return View.inflate(this, R.layout.activity_award, null);
    }
}
