/*
 * Shared base for the app's fragments: it shows short toasts and snackbars from string resources,
 * and pushes a toolbar below the status bar by reading the bar's height through reflection on the
 * platform's internal dimension class.
 */
package com.norsavik.android.sfreader.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * @Description 基本Fragment
 */

public abstract class BaseFragment extends Fragment {
    public void showSnackBar(View view, @StringRes int resId) {
        Snackbar.make(view, getString(resId), Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Returns before getString, which needs the fragment to be attached to a host, so a detached
     * fragment shows nothing rather than throwing.
     */
    public void showToast(int resId) {
        if (getActivity() == null) {
            return;
        }
        showToast(getString(resId));
    }

    public void showToast(String content) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * From KitKat on, replaces all four toolbar margins with a single top margin equal to the
     * status bar height; the toolbar's layout params must be MarginLayoutParams or the cast
     * throws.
     */
    protected void fixToolbar(Toolbar mToolBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //fix toolbar height while status bar height changed
            int statusBarHeight = getStatusBarHeight(getActivity());
            ((ViewGroup.MarginLayoutParams) mToolBar.getLayoutParams()).setMargins(0, statusBarHeight, 0, 0);
        }

    }

    public int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = 0;
        // Any failure in the lookup is caught and printed, leaving the height at 0, so fixToolbar
        // then sets a zero top margin.
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
