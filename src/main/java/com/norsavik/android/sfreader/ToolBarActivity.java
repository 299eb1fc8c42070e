/*
 * Base activity that installs a Toolbar as the support action bar and shows the title in a
 * separate TextView instead of the toolbar's own title. The up arrow routes to onBackPressed.
 * Subclasses call initToolBar after their layout is set, because the views are looked up with
 * findViewById.
 */
package com.norsavik.android.sfreader;

import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Toolbar基础Activity
 */
public abstract class ToolBarActivity extends BaseBusinessActivity {
    protected TextView textView;
    protected Toolbar toolbar;

    protected void initToolBar(@StringRes int r) {
        initToolBar(R.id.zqCommonToolbar, R.id.zqCommonToolbarTitle, getString(r));
    }

    protected void initToolBar(String title) {
        initToolBar(R.id.zqCommonToolbar, R.id.zqCommonToolbarTitle, title);
    }

    protected void initToolBar(int toolbarRes, int textViewRes, String title) {
        toolbar = (Toolbar) findViewById(toolbarRes);
        textView = (TextView) findViewById(textViewRes);

        // Clearing the built-in title leaves the TextView as the only visible title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e){
        }
        // Unlike the line above, this call is not guarded, so a missing action bar throws here.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_toolbar_back);
        setTitle(title);

        // The shadow view is shown below Lollipop and hidden on Lollipop and later; a layout
        // without it is tolerated by the catch.
        try {
            View dropshadow = findViewById(R.id.toolbar_dropshadow);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dropshadow.setVisibility(View.VISIBLE);
            } else {
                dropshadow.setVisibility(View.GONE);
            }
        } catch (Exception e){
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Does nothing before initToolBar has set textView, or for a null or empty title; otherwise it
     * updates both the TextView and the activity title.
     */
    public void setTitle(String title) {
        if (textView != null && !TextUtils.isEmpty(title)) {
            textView.setText(title);
            setTitle((CharSequence) title);
        }
    }
}
