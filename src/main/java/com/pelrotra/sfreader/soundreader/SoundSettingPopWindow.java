/*
 * Full-screen popup for read-aloud settings. It loads the stored voicer and speed into its
 * controls, lets the user pick one of eight voices from a horizontal icon bar, and lets them set a
 * speed on a seek bar. Each choice is written back to preferences before the listener's
 * onParamChanged is called. The quit button tells the listener to stop speech and reports how long
 * listening lasted, while tapping the transparent area only closes the popup. Opening slides the
 * panel up, and closing resets the activity window's full-screen flags.
 */
package com.pelrotra.sfreader.soundreader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.widget.BasePopupWindow;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.pelrotra.sfreader.analysis.CommonAnalysts;
import com.pelrotra.sfreader.ui.widget.AdapterHorizontalScrollView;

import java.util.ArrayList;

import logic.action.AddViewPointAction;

/**
 * Registered as the voice adapter's listener, so chooseIcon receives each voice tap from the icon
 * bar.
 */
public class SoundSettingPopWindow extends BasePopupWindow implements IconChooseListener{
    
    private static final String TAG = "SoundSettingPopWindow";
    /**
     * Fixed at construction; when true, night colors and drawables are applied to the panel, the
     * texts and the unselected voice items, and when false the layout's own colors stay.
     */
    private boolean isNight = false;
    private final Context ctx;
    private IconItemAdapter adapter;
    private AdapterHorizontalScrollView scrollBar;
    /**
     * May be null; every callback on it is guarded, and the popup still closes and saves settings
     * without one.
     */
    private OnMSCSettingsListener mListener;
    private View contentView;
    /**
     * View and label of the last chosen voice item, kept so the next different choice can reset
     * them to the unselected style; both are null until the first choice.
     */
    private View oldView;
    private TextView oldTextView;
    
    //朗读参数
    private String mVoicer;
    
    private LinearLayout settingLL;
    private TextView quitBtn;
    private SeekBar seekbar;
    
    private TextView speedText, speedSlowText, speedFastText;
    /**
     * Used only to tag the listening-time event sent when the quit button is pressed.
     */
    private String contentId;
    
    public SoundSettingPopWindow(View view, Context c, boolean isNight, OnMSCSettingsListener listener, String contentId){
           // Both dimensions match the parent so the popup covers the screen and the transparent
           // view around the panel can catch taps that close it.
           super(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
           this.ctx = c;
           this.isNight = isNight;
           this.mListener = listener;
           this.contentId = contentId;
    }

    @Override
    protected View onCreateContentView() {
        contentView = getLayoutInflater().inflate(R.layout.dialog_sound_setting, null);
        settingLL = (LinearLayout) contentView.findViewById(R.id.sound_setting_ll);
        seekbar = (SeekBar) contentView.findViewById(R.id.speed_seekBar);
        quitBtn = (TextView) contentView.findViewById(R.id.quit_voice_read);
        scrollBar = (AdapterHorizontalScrollView) contentView.findViewById(R.id.choose_scrollbar);
        
        speedText = (TextView) contentView.findViewById(R.id.speed_text);
        speedSlowText = (TextView) contentView.findViewById(R.id.speed_slow_text);
        speedFastText = (TextView) contentView.findViewById(R.id.speed_fast_text);
        
        // Must run before initChooseVoiseBar, which reads mVoicer to build the adapter.
        initParam();
        
        initChooseVoiseBar();
        initViewAction();
        return contentView;
    }
    
    private void initParam() {
        mVoicer = PreferencesUtil.getInstance(ctx).getTagVoicer();
        // The stored speed is used directly as seek bar progress, the same scale
        // onStopTrackingTouch writes back.
        int speed = PreferencesUtil.getInstance(ctx).getTagSpeed();
        if (seekbar != null ) {
            seekbar.setProgress(speed);
        }
    }
    
    private void initViewAction() {
        // Tapping outside the settings panel only closes the popup and changes no setting.
        contentView.findViewById(R.id.transparent_view).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    dismiss();
                }
            }
        });
        
        // Only the night case restyles views here; the day look comes from the layout itself.
        if (isNight) {
            settingLL.setBackgroundColor(ctx.getResources().getColor(R.color.reading_night_bg));
            quitBtn.setTextColor(ctx.getResources().getColor(R.color.black_mode_gray));
            Drawable drawable = ctx.getResources().getDrawable(R.drawable.close_voice_reader_night);
            quitBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            speedText.setTextColor(ctx.getResources().getColor(R.color.black_mode_gray));
            speedFastText.setTextColor(ctx.getResources().getColor(R.color.black_mode_gray));
            speedSlowText.setTextColor(ctx.getResources().getColor(R.color.black_mode_gray));
        } 
        
        
        quitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stopping speech and the timing event happen only with a listener, but the popup
                // is dismissed either way.
                if (mListener != null ) {
                    mListener.onExitSpeech();
                    //统计听书进入到退出的时间间隔
                    long   readerSpeechTime = SESharedPerferencesUtil.getInstance(ctx,
                                ActionConstant.user_id).getReaderSpeech();
                    // Elapsed milliseconds since the start time stored in the per-user
                    // preferences; a stored 1,000 and a current 61,000 give 60000, sent as
                    // bookReaderSpeechOpen_<contentId>_60000.
                    long time = System.currentTimeMillis() - readerSpeechTime;
                    
                    AddViewPointAction.start("bookReaderSpeechOpen_"+contentId+"_"+time);
                }
                if(isShowing()) {
                    dismiss();
                    CommonAnalysts.sendAnalysts("BookReaderActivity", "SoundSettingPopWindow", "soundQuit", "");
                }
            }
        });
        
        //朗读速度
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The released position is snapped before saving: under 10 becomes 10, 10 to 94
                // drops to a multiple of ten because progr/10 is integer division (47 gives 4,
                // then 40), and 95 to 100 becomes 100; the bar itself keeps the released position.
                int progr = seekBar.getProgress();
                if (progr < 10) {
                    progr = 10;
                    PreferencesUtil.getInstance(ctx).setTagSpeed(progr);
                    CommonAnalysts.sendAnalysts("BookReaderActivity", 
                            "SoundSettingPopWindow", 
                            "soundSpeed", 
                            String.valueOf(progr) );//统计语速
                    
                } else if (progr < 95) {
                    int temp = Math.round(progr/10);
                    progr = temp * 10;
                    PreferencesUtil.getInstance(ctx).setTagSpeed(progr);
                    CommonAnalysts.sendAnalysts("BookReaderActivity", 
                            "SoundSettingPopWindow", 
                            "soundSpeed", 
                            String.valueOf(progr) );//统计语速
                } else if (progr >= 95 && progr <=100 ) {
                    progr = 100;
                    PreferencesUtil.getInstance(ctx).setTagSpeed(progr);
                    CommonAnalysts.sendAnalysts("BookReaderActivity", 
                            "SoundSettingPopWindow", 
                            "soundSpeed", 
                            String.valueOf(progr) );//统计语速
                }
                if (mListener != null ) {
                    mListener.onParamChanged();
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        
    }

    /**
     * Builds the eight voice entries in display order, each pairing the voicer name stored on
     * choice with an icon and a label; the third and fourth entries share one label string.
     */
    private void initChooseVoiseBar() {
        ArrayList<IconItemPO> list = new ArrayList<IconItemPO>();
        IconItemPO item1 = new IconItemPO("xiaoyu", R.drawable.man_voice, R.string.man_voice);
        list.add(item1);
        
        IconItemPO item2 = new IconItemPO("xiaoyan", R.drawable.woman_voice, R.string.woman_voice);
        list.add(item2);
        
        IconItemPO item3 = new IconItemPO("aisdalong", R.drawable.guangdong_man_voice, R.string.guangdong_voice);
        list.add(item3);
        
        IconItemPO item4 = new IconItemPO("xiaomei", R.drawable.guangdong_woman_voice, R.string.guangdong_voice);
        list.add(item4);
        
        IconItemPO item5 = new IconItemPO("aisxrong", R.drawable.sichuan_voice, R.string.sichuan_voice);
        list.add(item5);
        
        IconItemPO item6 = new IconItemPO("aisxqian", R.drawable.northeast_voice, R.string.northeast_voice);
        list.add(item6);
        
        IconItemPO item7 = new IconItemPO("aisxqiang", R.drawable.hunan_voice, R.string.hunan_voice);
        list.add(item7);
        
        IconItemPO item8 = new IconItemPO("aisxkun", R.drawable.henan_voice, R.string.henan_voice);
        list.add(item8);
        
        // With no stored voicer, the second entry's name is used as the current one.
        if (TextUtils.isEmpty(mVoicer)) { //未选中主播时使用默认主播
            mVoicer = "xiaoyan";
        }
        // The adapter receives the current voicer and the night flag along with the list, and this
        // popup as its choose listener.
        adapter = new IconItemAdapter(ctx, R.layout.dialog_sound_voice_choose_item, list, isNight, mVoicer);
        adapter.setListener(this);
        scrollBar.setAdapter(ctx, adapter);
    } 
    
    @Override
    public void showAtLocation() {
        // The superclass shows the window first, so the panel is attached before its slide-in
        // starts.
        super.showAtLocation();
        showAnimation();
    }
    
    /**
     * The translation starts two of each view's own heights below its place and moves to rest over
     * 300 ms. One Animation instance drives both the settings panel and the bottom line so they
     * move together, and both are cleared when it ends.
     */
    public void showAnimation() {
        // 弹出的动画
        Animation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF,
                0f);
        mAnimation.setDuration(300);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if (settingLL != null) {
                    settingLL.clearAnimation();
                }
                if (contentView != null) {
                    contentView.findViewById(R.id.line_bottom).clearAnimation();
                }
            }
        });
        if (settingLL != null) {
            settingLL.startAnimation(mAnimation);
        }
        if (contentView != null) {
            contentView.findViewById(R.id.line_bottom).startAnimation(mAnimation);
        }
    }
    
    @Override
    protected void onDismiss() {
        // setFlags(flags, mask) changes only the masked bits: on Samsung devices FLAG_FULLSCREEN
        // is set, and elsewhere FLAG_FORCE_NOT_FULLSCREEN is cleared, since the inverted value has
        // that masked bit at zero.
        super.onDismiss();
        //需求恢复为无状态栏
        if(ctx instanceof Activity){
            if(Build.MANUFACTURER.equals("samsung")){
                ((Activity)ctx).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                ((Activity)ctx).getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    /**
     * onParamChanged follows each stored speed or voicer change; onExitSpeech follows a
     * quit-button press.
     */
    public interface OnMSCSettingsListener {
        public void onParamChanged();
        
        public void onExitSpeech();
    }
    
    @Override
    public void chooseIcon(int position, View view, TextView textView) {
        if (adapter != null) {
            IconItemPO item = adapter.getItem(position);
            if (!TextUtils.isEmpty(item.getName()) ) {
                PreferencesUtil.getInstance(ctx).setTagVoicer(item.getName());
                CommonAnalysts.sendAnalysts("BookReaderActivity", 
                        "SoundSettingPopWindow", 
                        "soundVoicer", 
                        item.getName() );//统计主播
                if (mListener != null ) {
                    mListener.onParamChanged();
                }
            } 
            if (oldView != null && oldView != view) {
                try {
                    if (isNight ) {
                        oldView.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.corner_button_black));
                        oldTextView.setTextColor(ctx.getResources().getColor(R.color.black_mode_gray));
                    } else {
                        oldView.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.corner_button_white));
                        oldTextView.setTextColor(ctx.getResources().getColor(R.color.common_text_black));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "chooseIcon: ", e);
                }
            }
            oldView = view;
            oldTextView = textView;
        }
    }

    public void updateLightState(int state) {
    }
    
}
