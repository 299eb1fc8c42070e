/*
 * Screen for a playback sleep timer with two modes: stop after a chosen duration, counted down by
 * CountDownObserver, or stop after a chosen number of episodes, stored as a target position in
 * SharedStatic. The chosen duration, episode count and total count are kept in static fields, so
 * callers can preset them through the static setters before opening the screen, and they outlive
 * each instance. Tapping a value button picks a value and repaints both button groups. The two
 * switch images then start or cancel the matching mode. Countdown ticks come back through the
 * registered observer, which updates the remaining-time label and, when the countdown ends, can
 * pause playback.
 */
package com.norsavik.android.sfreader.play.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.play.CountDownObserver;
import com.norsavik.android.sfreader.play.PlayManager;
import com.norsavik.android.sfreader.play.PlayService;
import com.brarovan.httpsdk.util.Util;

import logic.hzdracom.reader.data.SharedStatic;
import logic.util.Utils;

public class ZQPlayerTimingActivity extends BaseBusinessActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvTime10;
    private TextView mTvTime20;
    private TextView mTvTime30;
    private TextView mTvTime45;
    private TextView mTvTime60;
    private TextView mTvTime120;
    private TextView mTvTime180;
    private TextView mTvTime240;
    private TextView mTvSet1;
    private TextView mTvSet2;
    private TextView mTvSet3;
    private TextView mTvSet4;
    private TextView mTvSet5;
    private TextView mTvSet6;
    private TextView mTvSet7;
    private TextView mTvSet8;
    private View viewBg;
    private ImageView mTimingTimeIv;
    private ImageView mTimingSetIv;
    private TextView mTimingTimeStopTv;
    private TextView mTimingSetStopTv;
    /**
     * Whether each mode's switch is on; seeded from the intent extras in initData and flipped by
     * the switch clicks.
     */
    private boolean mIsTimingTime;
    private boolean mIsTimingSet;
    /**
     * Static, so the chosen duration in milliseconds and the chosen episode count persist across
     * instances; 0 (TAG_TIME_NULL / TAG_SET_NULL) means nothing is chosen, which blocks turning
     * the matching switch on.
     */
    private static int mTimeTag;
    private static int mSetTag;
    public static final int TAG_TIME_NULL = 0;
    public static final int TAG_SET_NULL = 0;
    /**
     * Durations in milliseconds, also used to tell which button is selected: 10 * 60 * 1000 =
     * 600000, and the largest, 240 minutes, is 14400000, well within int range.
     */
    public static final int TAG_TIME_10 = 10 * 60 * 1000;
    public static final int TAG_TIME_20 = 20 * 60 * 1000;
    public static final int TAG_TIME_30 = 30 * 60 * 1000;
    public static final int TAG_TIME_45 = 45 * 60 * 1000;
    public static final int TAG_TIME_60 = 60 * 60 * 1000;
    public static final int TAG_TIME_120 = 120 * 60 * 1000;
    public static final int TAG_TIME_180 = 180 * 60 * 1000;
    public static final int TAG_TIME_240 = 240 * 60 * 1000;
    /**
     * Number of episodes to play before stopping; added to SharedStatic.currPosition when the
     * episode switch turns on.
     */
    public static final int TAG_SET_1 = 1;
    public static final int TAG_SET_2 = 2;
    public static final int TAG_SET_3 = 3;
    public static final int TAG_SET_4 = 4;
    public static final int TAG_SET_5 = 5;
    public static final int TAG_SET_6 = 6;
    public static final int TAG_SET_7 = 7;
    public static final int TAG_SET_8 = 8;
    private Context mContext;
    /**
     * Set to true only when this instance starts a countdown; it decides whether the
     * end-of-countdown callback stops playback.
     */
    private boolean mIsStart;
    /**
     * Total episode count used as the upper bound of the episode target; 0 disables the cap.
     */
    private static int mCount;

    /**
     * Intent extra keys carrying the on/off state of each mode; read back in initData.
     */
    public static final String TAG_PLAYER_TIMING_TIME = "player_timing_time";
    public static final String TAG_PLAYER_TIMING_SET = "player_timing_set";

    /**
     * onCreate highlights whatever the static tags hold when it runs, so any preset through the
     * setters must happen before this call.
     */
    public static void openZQPlayerTimingActivity(Context context, boolean isTimingTime, boolean isTimingSet) {
        Intent intent = new Intent(context, ZQPlayerTimingActivity.class);
        intent.putExtra(TAG_PLAYER_TIMING_TIME, isTimingTime);
        intent.putExtra(TAG_PLAYER_TIMING_SET, isTimingSet);
        context.startActivity(intent);
    }

    /**
     * Writes the static state only and repaints nothing, so a value set while the screen is open
     * shows up on the next onCreate.
     */
    public static void setTimeTag(int timeTag) {
        mTimeTag = timeTag;
    }

    public static void setSetTag(int setTag) {
        mSetTag = setTag;
    }

    public static void setCount(int count) {
        mCount = count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners and initData touch them, and initData must read the
        // intent flags before the stop labels' visibility is decided.
        setContentView(R.layout.zq_player_timing);
        mContext = this;
        findViewById();
        setListeners();
        initData();
        updateTimeUI(mTimeTag);
        updateSetUI(mSetTag);
        showTimingTimeStop();
        showTimingSetStop();
        // Registered last, after every view the callback writes to has been bound; onDestroy
        // removes it.
        CountDownObserver.getInstance(this).registerObserver(mIObserver);
    }

    private void findViewById() {
        mTvTitle = (TextView) findViewById(R.id.common_title_tv);
        mTvTitle.setText(mContext.getResources().getString(R.string.zq_player_timing));
        mTvTitle.setVisibility(View.VISIBLE);
        mIvBack = (ImageView) findViewById(R.id.common_title_back);
        mTimingTimeStopTv = (TextView) findViewById(R.id.zq_player_timing_time_stop_tv);
        mTimingSetStopTv = (TextView) findViewById(R.id.zq_player_timing_set_stop_tv);
        mTvTime10 = (TextView) findViewById(R.id.zq_player_timing_time_btn_10);
        mTvTime20 = (TextView) findViewById(R.id.zq_player_timing_time_btn_20);
        mTvTime30 = (TextView) findViewById(R.id.zq_player_timing_time_btn_30);
        mTvTime45 = (TextView) findViewById(R.id.zq_player_timing_time_btn_45);
        mTvTime60 = (TextView) findViewById(R.id.zq_player_timing_time_btn_60);
        mTvTime120 = (TextView) findViewById(R.id.zq_player_timing_time_btn_120);
        mTvTime180 = (TextView) findViewById(R.id.zq_player_timing_time_btn_180);
        mTvTime240 = (TextView) findViewById(R.id.zq_player_timing_time_btn_240);
        mTvSet1 = (TextView) findViewById(R.id.zq_player_timing_set_btn_1);
        mTvSet2 = (TextView) findViewById(R.id.zq_player_timing_set_btn_2);
        mTvSet3 = (TextView) findViewById(R.id.zq_player_timing_set_btn_3);
        mTvSet4 = (TextView) findViewById(R.id.zq_player_timing_set_btn_4);
        mTvSet5 = (TextView) findViewById(R.id.zq_player_timing_set_btn_5);
        mTvSet6 = (TextView) findViewById(R.id.zq_player_timing_set_btn_6);
        mTvSet7 = (TextView) findViewById(R.id.zq_player_timing_set_btn_7);
        mTvSet8 = (TextView) findViewById(R.id.zq_player_timing_set_btn_8);
        mTimingTimeIv = (ImageView) findViewById(R.id.zq_player_timing_time_switch_iv);
        mTimingSetIv = (ImageView) findViewById(R.id.zq_player_timing_set_switch_iv);
    }

    private void setListeners() {
        mIvBack.setOnClickListener(this);
        mTimingTimeIv.setOnClickListener(this);
        mTimingSetIv.setOnClickListener(this);
        mTvTime10.setOnClickListener(this);
        mTvTime20.setOnClickListener(this);
        mTvTime30.setOnClickListener(this);
        mTvTime45.setOnClickListener(this);
        mTvTime60.setOnClickListener(this);
        mTvTime120.setOnClickListener(this);
        mTvTime180.setOnClickListener(this);
        mTvTime240.setOnClickListener(this);
        mTvSet1.setOnClickListener(this);
        mTvSet2.setOnClickListener(this);
        mTvSet3.setOnClickListener(this);
        mTvSet4.setOnClickListener(this);
        mTvSet5.setOnClickListener(this);
        mTvSet6.setOnClickListener(this);
        mTvSet7.setOnClickListener(this);
        mTvSet8.setOnClickListener(this);
    }

    /**
     * Restores the switch states passed in by the caller; the static selections are not touched
     * here.
     */
    private void initData() {
        mIsTimingTime = getIntent().getBooleanExtra(TAG_PLAYER_TIMING_TIME, false);
        mIsTimingSet = getIntent().getBooleanExtra(TAG_PLAYER_TIMING_SET, false);
        // Uses the static episode count as it stands, so with nothing chosen the label reads with
        // 0.
        mTimingSetStopTv.setText(mSetTag + "集后停止播放");
        setImageViewChecked(mTimingTimeIv, mIsTimingTime);
        setImageViewChecked(mTimingSetIv, mIsTimingSet);
        // A new instance never owns a countdown, even one still running from an earlier instance,
        // so such a countdown ending while this screen is open hides the label but does not stop
        // playback.
        mIsStart = false;
    }

    /**
     * Gives the pressed background and white text to at most one duration button, the one whose
     * value equals timeTag; passing TAG_TIME_NULL resets all eight.
     */
    private void updateTimeUI(int timeTag) {
        mTvTime10.setBackgroundResource(timeTag == TAG_TIME_10 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvTime20.setBackgroundResource(timeTag == TAG_TIME_20 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvTime30.setBackgroundResource(timeTag == TAG_TIME_30 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvTime45.setBackgroundResource(timeTag == TAG_TIME_45 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvTime60.setBackgroundResource(timeTag == TAG_TIME_60 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvTime120.setBackgroundResource(timeTag == TAG_TIME_120 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvTime180.setBackgroundResource(timeTag == TAG_TIME_180 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvTime240.setBackgroundResource(timeTag == TAG_TIME_240 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        setColor(mTvTime10, timeTag == TAG_TIME_10);
        setColor(mTvTime20, timeTag == TAG_TIME_20);
        setColor(mTvTime30, timeTag == TAG_TIME_30);
        setColor(mTvTime45, timeTag == TAG_TIME_45);
        setColor(mTvTime60, timeTag == TAG_TIME_60);
        setColor(mTvTime120, timeTag == TAG_TIME_120);
        setColor(mTvTime180, timeTag == TAG_TIME_180);
        setColor(mTvTime240, timeTag == TAG_TIME_240);
    }

    /**
     * Same scheme for the episode buttons, matched against the counts 1 to 8; TAG_SET_NULL resets
     * all of them.
     */
    private void updateSetUI(int setTag) {
        mTvSet1.setBackgroundResource(setTag == TAG_SET_1 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvSet2.setBackgroundResource(setTag == TAG_SET_2 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvSet3.setBackgroundResource(setTag == TAG_SET_3 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvSet4.setBackgroundResource(setTag == TAG_SET_4 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvSet5.setBackgroundResource(setTag == TAG_SET_5 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvSet6.setBackgroundResource(setTag == TAG_SET_6 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvSet7.setBackgroundResource(setTag == TAG_SET_7 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        mTvSet8.setBackgroundResource(setTag == TAG_SET_8 ? R.drawable.zq_player_timing_btn_press : R.drawable.zq_player_timing_btn_normal);
        setColor(mTvSet1, setTag == TAG_SET_1);
        setColor(mTvSet2, setTag == TAG_SET_2);
        setColor(mTvSet3, setTag == TAG_SET_3);
        setColor(mTvSet4, setTag == TAG_SET_4);
        setColor(mTvSet5, setTag == TAG_SET_5);
        setColor(mTvSet6, setTag == TAG_SET_6);
        setColor(mTvSet7, setTag == TAG_SET_7);
        setColor(mTvSet8, setTag == TAG_SET_8);
    }

    /**
     * The remaining-time label is shown only while the duration mode is on; its text is filled in
     * by the countdown callback.
     */
    private void showTimingTimeStop() {
        if (mIsTimingTime) {
            mTimingTimeStopTv.setVisibility(View.VISIBLE);
        } else {
            mTimingTimeStopTv.setVisibility(View.GONE);
        }
    }

    private void showTimingSetStop() {
        if (mIsTimingSet) {
            mTimingSetStopTv.setVisibility(View.VISIBLE);
        } else {
            mTimingSetStopTv.setVisibility(View.GONE);
        }
    }

    /**
     * Selected buttons get white text and the others a grey tone; this pairs with the background
     * chosen in updateTimeUI and updateSetUI.
     */
    private void setColor(TextView tv, boolean tag) {
        if (tag) {
            tv.setTextColor(mContext.getResources().getColor(R.color.common_white));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: back, the two switches, eight duration buttons and
        // eight episode buttons.
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
            case R.id.zq_player_timing_time_switch_iv:
                // The duration switch cannot turn on or off while no duration is chosen; a toast
                // asks the user to pick one and the switch image stays unchanged.
                if (mTimeTag == TAG_TIME_NULL) {
                    Utils.showToast(mContext, "请选择定时时间");
                    return;
                }
                mIsTimingTime = !mIsTimingTime;
                setImageViewChecked(mTimingTimeIv, mIsTimingTime);
                if (mIsTimingTime) {
                    // The duration is published to SharedStatic before the countdown starts; later
                    // ticks arrive through mIObserver.
                    SharedStatic.currTimingTag = mTimeTag;
                    mIsStart = true;
                    CountDownObserver.getInstance(mContext).startTask(mTimeTag);
                } else {
                    // Turning off forgets the chosen duration, clears the highlight of both groups
                    // and cancels the countdown; mSetTag keeps its value.
                    mTimeTag = TAG_TIME_NULL;
                    SharedStatic.currTimingTag = TAG_TIME_NULL;
                    updateTimeUI(TAG_TIME_NULL);
                    updateSetUI(TAG_SET_NULL);
                    mIsStart = false;
                    CountDownObserver.getInstance(mContext).cancelTask();
                }
                showTimingTimeStop();
                break;
            case R.id.zq_player_timing_set_switch_iv:
                // As with the duration switch, a toast is shown and nothing changes while no
                // episode count is chosen.
                if (mSetTag == TAG_SET_NULL) {
                    Utils.showToast(mContext, "请选择定集集数");
                    return;
                }
                mIsTimingSet = !mIsTimingSet;
                setImageViewChecked(mTimingSetIv, mIsTimingSet);
                if (mIsTimingSet) {
                    // Stop position: current episode plus the chosen count, capped at the total count
                    int tag = SharedStatic.currPosition + mSetTag;
                    // Example: currPosition 5, mSetTag 3 and mCount 7 give 8, which is at least 7,
                    // so the target becomes 7; with mCount 0 the target stays 8.
                    if (mCount != 0 && tag >= mCount) {
                        tag = mCount;
                    }
                    // The position at switch-on is stored next to the target, so readers of
                    // SharedStatic get both the start and the end of the episode range.
                    SharedStatic.currTimingSetTempPosition = SharedStatic.currPosition;
                    SharedStatic.currTimingSetTag = tag;
                    // Refreshes the label with the count just applied.
                    mTimingSetStopTv.setText(mSetTag + "集后停止播放");
                } else {
                    // Turning off clears the chosen count, the shared target and the saved start
                    // position, and removes the highlight from both groups.
                    mSetTag = TAG_SET_NULL;
                    SharedStatic.currTimingSetTag = TAG_SET_NULL;
                    SharedStatic.currTimingSetTempPosition = 0;
                    updateTimeUI(TAG_TIME_NULL);
                    updateSetUI(TAG_SET_NULL);
                }
                showTimingSetStop();
                break;
            case R.id.zq_player_timing_time_btn_10:
                // Each duration button ignores a repeat tap and any tap while either mode is on,
                // so the value cannot change under an active timer; otherwise it selects its
                // duration and clears the episode highlight, while mSetTag keeps its value.
                if (mTimeTag == TAG_TIME_10) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_10;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            case R.id.zq_player_timing_time_btn_20:
                if (mTimeTag == TAG_TIME_20) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_20;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            case R.id.zq_player_timing_time_btn_30:
                if (mTimeTag == TAG_TIME_30) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_30;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            case R.id.zq_player_timing_time_btn_45:
                if (mTimeTag == TAG_TIME_45) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_45;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            case R.id.zq_player_timing_time_btn_60:
                if (mTimeTag == TAG_TIME_60) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_60;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            case R.id.zq_player_timing_time_btn_120:
                if (mTimeTag == TAG_TIME_120) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_120;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            case R.id.zq_player_timing_time_btn_180:
                if (mTimeTag == TAG_TIME_180) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_180;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            case R.id.zq_player_timing_time_btn_240:
                if (mTimeTag == TAG_TIME_240) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mTimeTag = TAG_TIME_240;
                updateTimeUI(mTimeTag);
                updateSetUI(TAG_SET_NULL);
                break;
            // The episode buttons follow the same pattern: repeat taps and taps during an active
            // mode are ignored, otherwise the count is selected and the duration highlight is
            // cleared while mTimeTag keeps its value.
            case R.id.zq_player_timing_set_btn_1:
                if (mSetTag == TAG_SET_1) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_1;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            case R.id.zq_player_timing_set_btn_2:
                if (mSetTag == TAG_SET_2) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_2;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            case R.id.zq_player_timing_set_btn_3:
                if (mSetTag == TAG_SET_3) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_3;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            case R.id.zq_player_timing_set_btn_4:
                if (mSetTag == TAG_SET_4) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_4;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            case R.id.zq_player_timing_set_btn_5:
                if (mSetTag == TAG_SET_5) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_5;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            case R.id.zq_player_timing_set_btn_6:
                if (mSetTag == TAG_SET_6) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_6;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            case R.id.zq_player_timing_set_btn_7:
                if (mSetTag == TAG_SET_7) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_7;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            case R.id.zq_player_timing_set_btn_8:
                if (mSetTag == TAG_SET_8) {
                    return;
                }
                if (isTimingRun()) {
                    return;
                }
                mSetTag = TAG_SET_8;
                updateTimeUI(TAG_TIME_NULL);
                updateSetUI(mSetTag);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the duration mode first, so with both modes on only its toast appears; returns true
     * if either mode is on.
     */
    private boolean isTimingRun() {
        if (mIsTimingTime) {
            Utils.showToast(mContext, "定时关闭已在运行");
            return true;
        } else if (mIsTimingSet) {
            Utils.showToast(mContext, "定集关闭已在运行");
            return true;
        }
        return false;
    }

    /**
     * The state is shown only through the background drawable; the ImageView keeps no checked flag
     * of its own.
     */
    private void setImageViewChecked(ImageView iv, boolean isChecked) {
        if (isChecked) {
            iv.setBackgroundResource(R.drawable.zq_player_timing_toggle_open);
        } else {
            iv.setBackgroundResource(R.drawable.zq_player_timing_toggle_close);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means CountDownObserver no longer calls back into a
        // destroyed screen.
        CountDownObserver.getInstance(this).unRegisterObserver(mIObserver);
        super.onDestroy();
    }

    /**
     * Callback for countdown ticks: a non-empty time string is the remaining time, and an empty
     * one marks the end of the countdown.
     */
    private CountDownObserver.IObserver mIObserver = new CountDownObserver.IObserver() {

        @Override
        public void onChanged(int tag, String time) {
            if (Util.isEmpty(time)) {
                // Only the instance that started the countdown cancels PlayService and sends the
                // pause command; the flag is cleared first so a repeated empty tick does nothing
                // more.
                if (mIsStart) {
                    mIsStart = false;
                    PlayService.cancelService();
                    PlayManager.getInstance(mContext).sendPauseCommand();
                }
                mTimingTimeStopTv.setVisibility(View.GONE);
                // Resets the shared duration tag to 0 whether or not this instance stopped
                // playback, though the static mTimeTag and the switch image are left as they were.
                SharedStatic.currTimingTag = 0;
            } else {
                // Each tick rewrites the label and makes it visible again, even if
                // showTimingTimeStop hid it.
                mTimingTimeStopTv.setText(time + " 后停止播放");
                mTimingTimeStopTv.setVisibility(View.VISIBLE);
            }
        }
    };
}
