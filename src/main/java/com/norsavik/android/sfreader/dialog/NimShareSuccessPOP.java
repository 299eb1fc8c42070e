/*
 * Shows a centered popup one second after construction, over whichever activity is resumed at that
 * moment, offering to finish that activity or to stay. The constructor only schedules initView on
 * handler; initView finds the activity by reflection through getGlobeActivity, builds and shows
 * the popup on its decor view, dims the activity window to 0.7 and registers a dismiss listener
 * that restores full alpha.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class NimShareSuccessPOP extends PopupWindow {
    private View contentView;
    private TextView back, stay;
    private View parent;
    private Activity mActivity;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the popup, which must have one; handleMessage is empty and the handler only
     * carries the delayed Runnable.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public NimShareSuccessPOP(Context mContext) {
        super(mContext);
        // Because of the 1000 ms delay, the activity picked is the one resumed a second later, not
        // necessarily the one current when the popup was created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 1000);
    }

    private void initView() {

        try {
            mActivity = getGlobeActivity();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Without a resumed activity, the popup is not shown.
        if (mActivity == null)
            return;
        parent = mActivity.getWindow().getDecorView();

        LayoutInflater mLayoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.pop_nim_share_success, null);
        setContentView(contentView);
        setAnimationStyle(R.style.popwin_push_anim);
        setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.zq_nim_share_pop_white_bg));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // showAtLocation does nothing without a content view, so setContentView has to come before
        // it.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        setOutsideTouchable(false);
        setFocusable(true);

        back = (TextView) contentView.findViewById(R.id.nim_share_success_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity found by getGlobeActivity, not the Context passed to the
                // constructor; the popup itself is not dismissed here.
                mActivity.finish();
            }
        });

        stay = (TextView) contentView.findViewById(R.id.nim_share_success_stay);
        stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers popOnDismissListener, which resets the window alpha to 1.
                dismiss();
            }
        });
        backgroundAlpha(0.7f);
        setOnDismissListener(new popOnDismissListener());
    }

    /**
     * Sets alpha on the activity window's layout params. If called before the delayed initView has
     * run, mActivity is still null and the resulting exception is caught and printed.
     */
    public void backgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            mActivity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class popOnDismissListener implements OnDismissListener {

        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Same reflective lookup as NimSharePOP.getGlobeActivity: returns the activity of the first
     * non-paused record in ActivityThread's private mActivities map, or null when there is none.
     */
    public static Activity getGlobeActivity() throws ClassNotFoundException,
            IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, NoSuchFieldException {

        Activity currentActivity = null;
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Method activityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
        Object activityThread = activityThreadMethod.invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map activities = (Map) activitiesField.get(activityThread);
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);

            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                currentActivity = (Activity) activityField.get(activityRecord);

                break;
            }
        }
        return currentActivity;
    }
}
