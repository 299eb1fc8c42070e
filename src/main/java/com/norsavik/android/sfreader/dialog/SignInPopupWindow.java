/*
 * Shows a full-screen daily sign-in popup. showFullScreen fetches the sign-in details through
 * ZQThreadDispatcher, then one second later on the main thread stores them in info, fills the
 * eight day slots in initData and shows the window. Tapping the circular view sends a single
 * sign-in request, guarded by todaySign, and starts the frame animation. On success, storeSignData
 * updates today's slot, the streak count and the per-user timestamp, and showTipAnimation floats
 * the points tip and then dismisses the popup. storeSignData relies on todayIndex and todayPoint,
 * so initData must already have found today's unsigned entry.
 */
package com.norsavik.android.sfreader.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.SignInView;
import com.brarovan.httpsdk.bean.UserSignDetailInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.UserSignInAction;
import com.brarovan.httpsdk.http.face.norsavik.UserSignInDetailsAction;

import java.util.ArrayList;
import java.util.List;

public class SignInPopupWindow extends PopupWindow {

    /**
     * Frame animation taken from gifView's background when the user taps to sign in.
     */
    private AnimationDrawable anim;
    private Context context;
    private View contentView;

    private View closeView;
    private TextView continueDay;
    private TextView signTv;
    private View circularView;
    private ImageView gifView;

    private TextView tipTv;
    private CheckBox checkBox;

    /**
     * Eight day slots in layout order sign1 to sign8, so slot i shows day detail i from the
     * server.
     */
    private List<SignInView> signList;

    private UserSignDetailInfo info;

    /**
     * Position of today's unsigned entry as found by initData; it stays -1 when no such entry
     * exists, and storeSignData indexes with it.
     */
    private int todayIndex = -1;
    private int todayPoint = 0;
    private int continueSign = 0;

    /**
     * True whenever no sign-in should be sent: today is already signed, or a request is in flight.
     * The circular click checks it and ERROR clears it.
     */
    private boolean todaySign;

    /**
     * Created without an explicit looper, so it binds to the constructing thread's looper; network
     * callbacks post through it to touch the views.
     */
    private Handler uiHandler = new Handler();

    public SignInPopupWindow(Context context) {

        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_signin, null);

        setContentView(contentView);

        signList = new ArrayList<>();

        initView();

        setAnimationStyle(R.style.popwin_push_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);

        // With clipping off, the MATCH_PARENT window may extend past the screen edges when
        // showFullScreen offsets it by the status bar height.
        setClippingEnabled(false);
    }

    private void initView() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        closeView = contentView.findViewById(R.id.sign_close);
        continueDay = (TextView) contentView.findViewById(R.id.sign_continue_day);
        signTv = (TextView) contentView.findViewById(R.id.sign_text);
        circularView = contentView.findViewById(R.id.sign_circular);
        gifView = (ImageView) contentView.findViewById(R.id.sign_gif);
        // Setting the animation as background here makes gifView show it before any tap; the click
        // handler sets it again before starting it.
        gifView.setBackgroundResource(R.drawable.signin_animation);

        tipTv = (TextView) contentView.findViewById(R.id.sign_tip);
        checkBox = (CheckBox) contentView.findViewById(R.id.sign_checkbox);

        // The order of these adds defines the slot index that initData and storeSignData match
        // against the server's day list.
        signList.add((SignInView) contentView.findViewById(R.id.sign1));
        signList.add((SignInView) contentView.findViewById(R.id.sign2));
        signList.add((SignInView) contentView.findViewById(R.id.sign3));
        signList.add((SignInView) contentView.findViewById(R.id.sign4));
        signList.add((SignInView) contentView.findViewById(R.id.sign5));
        signList.add((SignInView) contentView.findViewById(R.id.sign6));
        signList.add((SignInView) contentView.findViewById(R.id.sign7));
        signList.add((SignInView) contentView.findViewById(R.id.sign8));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        circularView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todaySign) {
                    return;
                }
                // Set before the request goes out, so a second tap during the network call is
                // ignored; a failed request resets it to allow a retry.
                todaySign = true;
                signIn();
                gifView.setBackgroundResource(R.drawable.signin_animation);
                anim = (AnimationDrawable) gifView.getBackground();
                anim.start();

            }
        });

        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is stored per ActionConstant.user_id, and initData reads it back
                // to set the box.
                SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).autoPopSignin(isChecked);
            }
        });

    }

    private void initData() {
        // Nothing is filled until showFullScreen has assigned the fetched details.
        if (info == null) {
            return;
        }
        continueSign = info.getContinuityDayCount();
        continueDay.setText(String.valueOf(continueSign) + "天");

        List<UserSignDetailInfo.SignDayDetailsBean> signDayDetails = info.getSignDayDetails();

        // Starts true and flips to false only when an entry is both today and has status 0. For
        // example, if the third entry is today and unsigned, todayIndex becomes 2 and todayPoint
        // takes that entry's points.
        todaySign = true;
        // Capped at 8 because there are only eight slots; a shorter list leaves the remaining
        // slots as inflated.
        for (int i = 0; i < signDayDetails.size() && i < 8; i++) {
            UserSignDetailInfo.SignDayDetailsBean bean = signDayDetails.get(i);
            if (bean.isToday() && bean.getSignStatus() == 0) {
                todayIndex = i;
                todayPoint = bean.getIntegration();
                todaySign = false;
            }
            signList.get(i).setMode(bean.getSignStatus(), bean.getIntegration(), bean.getDayDesc(), bean.isToday());
        }
        signTv.setText(todaySign ? "已签到" : "签到");

        boolean autoPopSignin = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).getAutoPopSignin();
        checkBox.setChecked(autoPopSignin);

        // When today is already signed, the timestamp is recorded at once, just as storeSignData
        // does after a successful sign-in.
        if (todaySign) {
            SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).setSignInInfo(System.currentTimeMillis());
        }

    }

    private void requestData(ActionListenerStub callback) {

        ZQThreadDispatcher.dispatch(new UserSignInDetailsAction(context, callback));

    }

    private void signIn() {

        ZQThreadDispatcher.dispatch(new UserSignInAction(context, new ActionListenerStub() {

            @Override
            public void OK(Object request) {
                super.OK(request);
                // The success callback may run off the main thread, so the view updates are posted
                // to uiHandler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        storeSignData();
                        showTipAnimation();

                    }
                });
            }

            @Override
            public void ERROR(int toastType, String message) {
                super.ERROR(toastType, message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // Clearing the flag lets the user tap the circle again after a failure.
                todaySign = false;
            }
        }));

    }

    /**
     * Applies a successful sign-in locally without refetching: marks today's entry with status 1,
     * redraws its slot and raises the streak, for example from 4 to 5 days, then records the time.
     */
    private void storeSignData() {
        todaySign = true;
        tipTv.setText("+" + todayPoint + "积分");

        UserSignDetailInfo.SignDayDetailsBean bean = info.getSignDayDetails().get(todayIndex);
        bean.setSignStatus(1);
        signList.get(todayIndex).setMode(bean.getSignStatus(), bean.getIntegration(), bean.getDayDesc(), bean.isToday());

        continueSign++;
        info.setContinuityDayCount(continueSign);
        continueDay.setText(String.valueOf(continueSign) + "天");

        SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).setSignInInfo(System.currentTimeMillis());

        signTv.setText(todaySign ? "已签到" : "签到");
    }

    /**
     * The popup appears only after the details request succeeds; the window is shown from a
     * runnable posted with a 1000 ms delay.
     */
    public void showFullScreen(final View parent) {


        requestData(new ActionListenerStub() {
            @Override
            public void OK(final Object obj) {
                super.OK(obj);

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // info has to be assigned before initData, which returns early while it is
                        // null.
                        info = (UserSignDetailInfo) obj;

                        initData();
                        // Centered, with a vertical offset equal to the status bar height.
                        showAtLocation(parent, Gravity.CENTER, 0, getStatusBarHeight());

                    }
                }, 1000);
            }
        });

    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the system dimension by name; if the identifier is not found, the height stays
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Kept so a running tip animation can be cancelled before a new one starts.
     */
    private ValueAnimator tipAnimator;

    public void showTipAnimation() {

        // Half the vertical distance from the tip to the circle. For example, with the circle at
        // y=600 and the tip at y=200, the tip moves 200 px.
        final float offsetY = (circularView.getY() - tipTv.getY()) / 2;

        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
        tipAnimator = new ValueAnimator();
        // The range -1→0→0.5 drives two phases over 2000 ms. Negative values move the tip: at -1
        // it is shifted 0, at -0.5 it is shifted offsetY/2, and at 0 it is shifted the full
        // offsetY. Values from 0 upward fade it: alpha is 1 at 0, 0.5 at 0.25 and 0 at 0.5.
        tipAnimator.setFloatValues(-1, 0, 0.5f);
        tipAnimator.setTarget(tipTv);
        tipAnimator.setDuration(2000);
        tipAnimator.setInterpolator(new DecelerateInterpolator());
        tipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
                if (value < 0) {
                    tipTv.setTranslationY(offsetY * (value + 1));
                } else {
                    tipTv.setAlpha(1 - value * 2);
                }

            }
        });
        tipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Resets position and opacity so each run starts from the tip's resting state.
                tipTv.setAlpha(1);
                tipTv.setTranslationY(0);
                tipTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tipTv.setAlpha(0);
                tipTv.setTranslationY(0);
                tipTv.setVisibility(View.INVISIBLE);
                // Dismissing here closes the whole popup once the tip has faded out.
                dismiss();
            }
        });
        tipAnimator.start();
    }

}
