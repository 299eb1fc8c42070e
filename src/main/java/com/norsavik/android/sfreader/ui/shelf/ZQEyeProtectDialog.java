/*
 * Shows a brightness seek bar for an eye-protection mode: moving the bar previews the brightness
 * live, confirm switches the app into night and eye mode and applies the chosen value, and cancel
 * restores the last kept value. The bar starts from the current system brightness. The static
 * mKeepBrightnessValue is shared by all instances and remembers the value between dialogs.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.AlertDialog;
import com.pelrotra.sfreader.utils.ScreenBrightnessTool;

public class ZQEyeProtectDialog extends AlertDialog
{
    SeekBar mSeekBar;
    /**
     * Static, so every dialog shares it; it is set on each construction and on confirm.
     */
    static int mKeepBrightnessValue;
    /**
     * Latest bar position, treated as a percentage when previewed.
     */
    private int brightnessValue;
    private ScreenBrightnessTool tool;
    private Activity mActivity;

    public static void show(Activity activity) {
        ZQEyeProtectDialog dialog = new ZQEyeProtectDialog(activity);
        dialog.mSeekBar.setProgress(mKeepBrightnessValue);
        dialog.show();
    }

    public ZQEyeProtectDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.protected_eye_dialog, null);
        setContentLayout(contentView);
        setContent(R.string.btn_text_eye);
        // Confirm keeps the brightness for good through the tool and records it as the value
        // cancel restores later.
        setButton(R.string.btn_text_confirm, new View.OnClickListener() {
            public void onClick(View view) {
                ZQReaderApp.getInstance().night();
                ZQReaderApp.getInstance().setEyeMode(true);
                ZQEyeProtectDialog.this.tool.setBrightness(ZQEyeProtectDialog.this.brightnessValue);
                mKeepBrightnessValue = ZQEyeProtectDialog.this.brightnessValue;
                ToastUtil.showToastWithStatus(ZQEyeProtectDialog.this.getContext(), R.string.btn_text_eye, true);
            }
        }
                , R.string.btn_text_cancel, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        // Cancel drops the previewed value, previews the kept one again and closes
                        // the dialog.
                        ZQEyeProtectDialog.this.brightnessValue = mKeepBrightnessValue;
                        ScreenBrightnessTool
                                .brightnessPreviewFromPercent(mActivity, (float) (brightnessValue / 100.0));
                        dismiss();
                    }
                });
        showContent(true);
        showContentLayout(true);
        mSeekBar = ((SeekBar) contentView
                .findViewById(R.id.brightness_seek));

        tool = ScreenBrightnessTool.Builder(this.mActivity);
        int systemBrightness = tool.getSystemBrightness();
        // A negative system value, or one that maps to 0 or less, starts the bar at 0.
        if (systemBrightness < 0) {
            mSeekBar.setProgress(0);
            this.brightnessValue = 0;
        } else if (getSeekBarValue(systemBrightness) <= 0) {
            mSeekBar.setProgress(0);
            this.brightnessValue = 0;
        } else {
            mSeekBar.setProgress(getSeekBarValue(systemBrightness));
            this.brightnessValue = getSeekBarValue(systemBrightness);
        }
        // Recording the starting value here lets a cancel right after opening restore it.
        mKeepBrightnessValue = this.brightnessValue;
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Only a preview; the brightness is applied through the tool on confirm.
                ScreenBrightnessTool.brightnessPreviewFromPercent(ZQEyeProtectDialog.this.mActivity, (float) (progress / 100.0));
                ZQEyeProtectDialog.this.brightnessValue = progress;
            }
        });
    }

    // Maps a system brightness value onto the 0-100 seek bar range
    private int getSeekBarValue(int brightness) {
        // Example: 255 gives 100, 120 gives 0 and 187 gives 49 after integer division; values
        // under 120 go negative.
        return (brightness - 120) * 100 / 135;
    }
}
