/*
 * Supplies the action view for a menu item: an icon ImageView whose clicks are forwarded to a
 * listener given through setOnClickListener. The listener field is read at click time, so it can
 * be set before or after the view is created. A null listener makes clicks do nothing.
 */
package com.norsavik.android.sfreader.ui.focusNews.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;

public class FocusNewsFontSettingActionProvider extends ActionProvider{

    private View.OnClickListener onClickListener;

    public FocusNewsFontSettingActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // With 20dp as the unit, the view is 40dp wide and 20dp high. The 20dp right padding
        // leaves a 20x20dp area for the center-cropped icon.
        int right_margin = ZQUtils.dp2px(20);
        int width = right_margin * 2;
        int height = right_margin;
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(width, height);
        ImageView im = new ImageView(getContext());
        im.setLayoutParams(lay);
        im.setImageResource(R.drawable.focus_news_font_setting_icon);
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setContentDescription("");
        im.setPadding(0, 0, right_margin, 0);
        im.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        return im;
    }

    public void setOnClickListener(View.OnClickListener l) {
        onClickListener = l;

    }
}
