/*
 * Shows the user's points balance and an eight-slot daily sign-in strip, and lets the user sign in
 * for today. onCreate builds the views and queues GET_DETAIL_INTEGRAL on the Handler mH, which
 * dispatches the sign-in details request. The balance comes from the launching Intent, or from a
 * separate points request when the total extra is 0. Every network callback posts its UI work back
 * through mH. The sign button sends SIGN_BUTTON, which dispatches the sign-in request; on success
 * storeSignData updates the balance, today's slot and the streak, using todayIndex and todayPoint,
 * which initDetailData must have set first.
 */
package com.norsavik.android.sfreader.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.SignInView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.UserIntegrationInfo;
import com.brarovan.httpsdk.bean.UserSignDetailInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.UserIntegrationAction;
import com.brarovan.httpsdk.http.face.norsavik.UserSignInAction;
import com.brarovan.httpsdk.http.face.norsavik.UserSignInDetailsAction;

import java.util.ArrayList;
import java.util.List;

public class ZQUserSignActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by initTotalData; a launcher passes the remaining and the accumulated
     * points under them.
     */
    public static final String ZQ_USER_LEFT_INTEGRAL = "zq_left_integral";
    public static final String ZQ_USER_TOTAL_INTEGRAL = "zq_total_integral";

    Context mContext;

    private TextView rightTitleBtn;

    /**
     * What-codes for messages sent to mH. They reuse the numbers 0 and 1 that also serve as
     * sign-status values below, but the two sets are only compared within their own context.
     */
    private final int GET_DETAIL_INTEGRAL = 0;
    private final int SIGN_BUTTON = 1;
    /**
     * Sign-status values compared with SignDayDetailsBean.getSignStatus(); SIGN_FINISHED is also
     * written into today's entry after a successful sign-in.
     */
    private final int UN_SIGN = 0;
    private final int SIGN_FINISHED = 1;

    /**
     * 签到模块
     */
    private LinearLayout signIntegralLayout;
    /*连续签到天数*/
    private TextView signDayCount;
    /*实际剩余积分*/
    private TextView signIntegralTv;
    /*累计获得积分和已消费积分*/
    private TextView signIntegralInstruction;
    /**
     * Starts as an empty object and is replaced by the server response in dispatchIntegralQuery;
     * storeSignData later reads its day list by todayIndex.
     */
    private UserSignDetailInfo mUserSignDetailInfo = new UserSignDetailInfo();

    /**
     * The eight SignInView slots, in the same order as the server's day list; initDetailData fills
     * at most this many.
     */
    private List<SignInView> signList;

    private Button signBtn;

    private CheckBox checkBox;
    private int left; // 剩余
    private int total; // 累计获得
    /**
     * Position of today's unsigned entry in the day list, set by initDetailData; it stays -1 when
     * no such entry was found, and storeSignData uses it to choose the entry and slot to mark.
     */
    private int todayIndex = -1;
    /**
     * Points today's unsigned entry awards; storeSignData adds it to both left and total.
     */
    private int todayPoint = 0;
    /**
     * Consecutive sign-in days from the server, incremented locally after a successful sign-in.
     */
    private int continueSign = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_user_sign_layout);
        initToolBar(getResources().getString(R.string.zq_account_integral));
        initView();
    }

    private void initView() {
        mContext = this;

        rightTitleBtn = (TextView) findViewById(R.id.zq_user_sign_right_btn);
        rightTitleBtn.setOnClickListener(this);
        signIntegralLayout = (LinearLayout) findViewById(R.id.sign_integral_layout);
        signIntegralLayout.setOnClickListener(this);
        signDayCount = (TextView) findViewById(R.id.sign_integral_days);
        signIntegralTv = (TextView) findViewById(R.id.sign_integral_tv);
        signIntegralInstruction = (TextView) findViewById(R.id.sign_integral_used_instruction);
        signList = new ArrayList<SignInView>();
        signList.add((SignInView) findViewById(R.id.sign1));
        signList.add((SignInView) findViewById(R.id.sign2));
        signList.add((SignInView) findViewById(R.id.sign3));
        signList.add((SignInView) findViewById(R.id.sign4));
        signList.add((SignInView) findViewById(R.id.sign5));
        signList.add((SignInView) findViewById(R.id.sign6));
        signList.add((SignInView) findViewById(R.id.sign7));
        signList.add((SignInView) findViewById(R.id.sign8));

        signBtn = (Button) findViewById(R.id.zq_sign_btn);
        signBtn.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.sign_checkbox);
        // The checkbox shows a stored per-user preference keyed by ActionConstant.user_id, and
        // each toggle writes the new value back at once.
        boolean value = SESharedPerferencesUtil.getInstance(mContext,ActionConstant.user_id).getAutoPopSignin();
        checkBox.setChecked(value);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SESharedPerferencesUtil.getInstance(mContext,ActionConstant.user_id).autoPopSignin(isChecked);
            }
        });

        // Progress stays visible until a callback of dispatchIntegralQuery calls hideProgress,
        // whatever the outcome.
        findViewById(R.id.zqUserIntegralDetailLoadProgress).setVisibility(View.VISIBLE);
        // The request goes through mH's message queue, so it is dispatched after initView returns
        // rather than inline.
        mH.sendEmptyMessage(GET_DETAIL_INTEGRAL);
        initTotalData();
    }

    /**
     * A total of 0 is taken as "no balance passed" and triggers a server fetch; otherwise the
     * extras are shown as given, e.g. left 30 and total 100 show 30 and "累计获得100积分，已消费70积分".
     */
    private void initTotalData() {
        Intent intent = getIntent();
        left = intent.getIntExtra(ZQ_USER_LEFT_INTEGRAL,0);
        total = intent.getIntExtra(ZQ_USER_TOTAL_INTEGRAL,0);
        if(total == 0) {
            refreshTotalData();
            return;
        }

        setTotalData();
    }

    /**
     * Consumed points are not stored; they are derived as total minus left each time.
     */
    private void setTotalData(){
        signIntegralTv.setText(""+left);
        StringBuffer sb = new StringBuffer();
        sb.append("累计获得").append(total).
                append("积分，已消费").append(total-left).
                append("积分");
        signIntegralInstruction.setText(sb.toString());
    }

    private void refreshTotalData() {
        ZQThreadDispatcher.dispatch(new UserIntegrationAction(this,
                new ActionListenerStub() {
                    @Override
                    public void ERROR(int errorCode, String exception) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(ZQUserSignActivity.this,
                                        R.string.comment_fail_text);
                            }
                        });
                    }

                    @Override
                    public void HTTPERROR(int httpCode) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(ZQUserSignActivity.this,
                                        R.string.comment_fail_text);
                            }
                        });
                    }

                    @Override
                    public void OK(final Object obj) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                UserIntegrationInfo integrationInfo = (UserIntegrationInfo) obj;
                                left = integrationInfo.getRemainIntegration();
                                // The server reports remaining and consumed points, so the total
                                // is rebuilt from them: remaining 30 and consumed 70 give total
                                // 100, and setTotalData again shows 70 consumed.
                                total = integrationInfo.getConsumeIntegration() +left;
                                setTotalData();
                            }
                        });
                    }
                }));
    }

    /**
     * Returns early on a null info object or a null day list, leaving the streak or slots as they
     * were.
     */
    private void initDetailData() {
        if (mUserSignDetailInfo == null) {
            return;
        }

        continueSign = mUserSignDetailInfo.getContinuityDayCount();
        signDayCount.setText(""+ continueSign);
        List<UserSignDetailInfo.SignDayDetailsBean> beans = mUserSignDetailInfo
                .getSignDayDetails();
        if (beans == null) {
            return;
        }

        // Capped at the eight slots; a shorter list leaves the trailing slots untouched.
        int size = beans.size() < 8 ? beans.size() : 8;
        for (int i = 0; i < size; i++) {
            UserSignDetailInfo.SignDayDetailsBean info = beans.get(i);
            // Today unsigned records its index and points for storeSignData; today already signed
            // switches the button to its signed look and makes it unclickable, so the sign path
            // cannot start.
            if (info.isToday() && info.getSignStatus() == UN_SIGN) {
                todayIndex = i;
                todayPoint = info.getIntegration();
            } else if (info.isToday() && info.getSignStatus() == SIGN_FINISHED) {
                signBtn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.zq_user_sign_integral_on));
                signBtn.setText(getResources().getString(R.string.zq_account_signed));
                signBtn.setClickable(false);
            }
            // Each entry within the cap redraws its slot, whatever its status.
            signList.get(i).setMode(info.getSignStatus(), info.getIntegration(),
                    info.getDayDesc(), info.isToday());
        }

    }


    /**
     * Routing compares view identity with the stored fields; other views do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == rightTitleBtn) {
            startActivity(new Intent(this, ZQUserIntegralRuleActivity.class));
            return;
        }

        if(view == signIntegralLayout){
            startActivity(new Intent(this, ZQUserIntegralDetailActivity.class));
            return;
        }

        if (view == signBtn) {
            // The button is disabled at once to block repeat taps during the request; only the
            // error callbacks re-enable it, so after success it stays disabled.
            signBtn.setClickable(false);
            findViewById(R.id.zqUserIntegralDetailLoadProgress).setVisibility(View.VISIBLE);
            mH.sendEmptyMessage(SIGN_BUTTON);
            return;
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper; it both
     * routes the two what-codes and runs every callback body via post.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DETAIL_INTEGRAL:
                    dispatchIntegralQuery();
                    break;
                case SIGN_BUTTON:
                    dispatchSignQuery();
                    break;
                default:
                    break;

            }
        }
    };

    private void dispatchIntegralQuery(){
        final Context activity = this;
        ZQThreadDispatcher.dispatch(new UserSignInDetailsAction(this,
                new ActionListenerStub() {
                    @Override
                    public void ERROR(int errorCode, String exception) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(activity,
                                        R.string.comment_fail_text);
                                hideProgress();
                            }
                        });
                    }

                    @Override
                    public void HTTPERROR(int httpCode) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(activity,
                                        R.string.comment_fail_text);
                                hideProgress();
                            }
                        });
                    }

                    @Override
                    public void OK(final Object obj) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces the placeholder info; initDetailData then fills the
                                // slots and sets todayIndex and todayPoint for a later sign-in.
                                mUserSignDetailInfo = (UserSignDetailInfo) obj;
                                initDetailData();
                                hideProgress();
                            }
                        });
                    }
                }));
    }

    private void hideProgress(){
        findViewById(R.id.zqUserIntegralDetailLoadProgress).setVisibility(View.GONE);
    }

    private void dispatchSignQuery(){
        final Context activity = this;
        ZQThreadDispatcher.dispatch(new UserSignInAction(this,
                new ActionListenerStub() {
                    @Override
                    public void ERROR(int errorCode, String exception) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                signBtn.setClickable(true);
                                ToastUtil.showToast(activity,
                                        R.string.comment_fail_text);
                                hideProgress();
                            }
                        });

                    }

                    @Override
                    public void HTTPERROR(int httpCode) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                signBtn.setClickable(true);
                                ToastUtil.showToast(activity,
                                        R.string.comment_fail_text);
                                hideProgress();
                            }
                        });
                    }

                    @Override
                    public void OK(final Object obj) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception from storeSignData is caught here so that
                                // hideProgress still runs.
                                try {
                                    storeSignData();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                hideProgress();
                            }
                        });
                    }
                }));
    }

    /**
     * Applies a successful sign-in locally instead of refetching. With left 30, total 100 and
     * todayPoint 5, the screen shows 35 with 105 gained and 70 consumed, and a streak of 3 becomes
     * 4.
     */
    private void storeSignData(){
        signBtn.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.zq_user_sign_integral_on));
        signBtn.setText(getResources().getString(R.string.zq_account_signed));
        left += todayPoint;
        total += todayPoint;
        setTotalData();

        // Today's entry in the cached info is marked SIGN_FINISHED and its slot is redrawn from
        // it.
        UserSignDetailInfo.SignDayDetailsBean info =
                mUserSignDetailInfo.getSignDayDetails().get(todayIndex);
        info.setSignStatus(SIGN_FINISHED);
        signList.get(todayIndex).setMode(
                info.getSignStatus(),info.getIntegration(),
                info.getDayDesc(), info.isToday());

        //保存签到信息
        continueSign += 1;
        mUserSignDetailInfo.setContinuityDayCount(continueSign);
        signDayCount.setText(String.valueOf(continueSign));
        // The current time is stored as the sign-in timestamp in the per-user preferences.
        SESharedPerferencesUtil.getInstance(mContext,ActionConstant.user_id)
                .setSignInInfo(System.currentTimeMillis());
    }
}
