/*
 * Shows one of three inflated sub-layouts (unchecked, checked, signed), each with its own day and
 * point TextViews. Each mode method makes its layout the only visible one and points dayTv and
 * pointTv at that layout's views, so later text writes land on the visible layout. The view starts
 * in unchecked mode. setMode picks a layout from a flag and then fills in the day and point texts.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class SignInView extends RelativeLayout {
    private static final int CHECK_MODE = 0;
    private static final int UNCHECK_MODE = 1;
    private static final int SIGN_MODE = 2;
    private TextView dayTv;
    private TextView pointTv;
    private View checkLayout;
    private View signLayout;
    private View uncheckLayout;
    private int mode;

    public SignInView(Context context) {
        super(context);
        initView(context, null);
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * This constructor needs API 21, the level of the four-argument RelativeLayout constructor it
     * calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SignInView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout directly, so the findViewById calls that
        // follow search its children.
        LayoutInflater.from(context).inflate(R.layout.signin_check_layout, this);
        checkLayout = findViewById(R.id.check_layout);
        signLayout = findViewById(R.id.sign_layout);
        uncheckLayout = findViewById(R.id.uncheck_layout);
        // Calling unCheckMode here also sets dayTv and pointTv, so setSignPoint can be used right
        // after construction.
        unCheckMode();
    }

    /**
     * The layout switch must come before the text writes, because it replaces dayTv and pointTv.
     * With CHECK_MODE and point 5, isSign true shows the signed layout with "+5积分"; isSign false
     * shows the unchecked layout with "+5". UNCHECK_MODE shows the checked layout and SIGN_MODE
     * the unchecked one. Any other flag leaves the layout unchanged and writes an empty point
     * text.
     */
    public void setMode(int flag, int point, String day, boolean isSign) {
        String pointStr = "";
        switch (flag) {
            case CHECK_MODE:
                if (isSign) {
                    signMode();
                    pointStr = "+" + String.valueOf(point) + "积分";
                } else {
                    unCheckMode();
                    pointStr = "+" + String.valueOf(point);
                }
                break;
            case UNCHECK_MODE:
                checkMode();
                pointStr = "+" + String.valueOf(point);
                break;
            case SIGN_MODE:
                unCheckMode();
                pointStr = "+" + String.valueOf(point);
                break;
        }
        dayTv.setText(day);
        pointTv.setText(pointStr);
    }

    public void unCheckMode() {
        mode = UNCHECK_MODE;
        uncheckLayout.setVisibility(VISIBLE);
        checkLayout.setVisibility(GONE);
        signLayout.setVisibility(GONE);
        dayTv = (TextView) findViewById(R.id.uncheck_day);
        pointTv = (TextView) findViewById(R.id.uncheck_point);
    }

    public void checkMode() {
        mode = CHECK_MODE;
        uncheckLayout.setVisibility(GONE);
        checkLayout.setVisibility(VISIBLE);
        signLayout.setVisibility(GONE);
        dayTv = (TextView) findViewById(R.id.check_day);
        pointTv = (TextView) findViewById(R.id.check_point);
    }

    public void signMode() {
        mode = SIGN_MODE;
        uncheckLayout.setVisibility(GONE);
        checkLayout.setVisibility(GONE);
        signLayout.setVisibility(VISIBLE);
        dayTv = (TextView) findViewById(R.id.sign_day);
        pointTv = (TextView) findViewById(R.id.sign_point);
    }

    /**
     * Writes the given strings unchanged to whichever layout the last mode call made visible.
     */
    public void setSignPoint(String day, String point) {
        dayTv.setText(day);
        pointTv.setText(point);

    }
}
