/*
 * Shows a five-star rating for a score out of 100, using an inflated layout of five ImageViews in
 * which each star stands for 20 points. setProgress resets every star to blank and then fills
 * stars in half and full steps.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;

public class StarRankView extends FrameLayout{
    private ImageView star20, star40, star60, star80, star100;
    private Context context;

    public StarRankView(Context context) {
        this(context, null);
    }

    public StarRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.starrank_layout, this, true);
        star20 = (ImageView) findViewById(R.id.star_20);
        star40 = (ImageView) findViewById(R.id.star_40);
        star60 = (ImageView) findViewById(R.id.star_60);
        star80 = (ImageView) findViewById(R.id.star_80);
        star100= (ImageView) findViewById(R.id.star_100);
    }
    public void setProgress(int param){
        // Resetting first means a lower score clears stars left over from an earlier call.
        star20.setImageResource(R.drawable.ic_star_blank);
        star40.setImageResource(R.drawable.ic_star_blank);
        star60.setImageResource(R.drawable.ic_star_blank);
        star80.setImageResource(R.drawable.ic_star_blank);
        star100.setImageResource(R.drawable.ic_star_blank);
        // Each star turns half at its starting score plus 10 and full at its starting score plus
        // 20, with the later check overwriting the half image. For 55, the first two stars are
        // full, the third is half and the last two are blank. Below 10 all stay blank, and 100 or
        // more fills all five.
        if(param >= 10){
            star20.setImageResource(R.drawable.ic_star_half);
        }
        if(param >= 20){
            star20.setImageResource(R.drawable.ic_star_full);
        }
        if(param >= 30){
            star40.setImageResource(R.drawable.ic_star_half);
        }
        if(param >= 40){
            star40.setImageResource(R.drawable.ic_star_full);
        }
        if(param >= 50){
            star60.setImageResource(R.drawable.ic_star_half);
        }
        if(param >= 60){
            star60.setImageResource(R.drawable.ic_star_full);
        }
        if(param >= 70){
            star80.setImageResource(R.drawable.ic_star_half);
        }
        if(param >= 80){
            star80.setImageResource(R.drawable.ic_star_full);
        }
        if(param >= 90){
            star100.setImageResource(R.drawable.ic_star_half);
        }
        if(param >= 100){
            star100.setImageResource(R.drawable.ic_star_full);
        }
    }

}
