/*
 * Shows the first-run guide as a swipeable pager of three full-screen images and records when the
 * user leaves it. The constructor inflates the guide_page layout and prepares the gesture detector
 * and image list, but the pager is filled only when handleEvent receives code 14. There are two
 * exits: the enter button shown on the last page, and a long leftward fling on that page. Both
 * mark the guide as seen, store the current APK version and dispatch pop event 12.
 */
package com.norsavik.android.sfreader.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.BasePagerAdapter;

import java.util.ArrayList;

import logic.util.AppConfig;

public class ZQPageGuideContentView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Button tbn_enter;
    private ViewPager viewPager;
    private ArrayList<View> imageViews = new ArrayList<View>();
    private PagerAdapter pagerAdapter;
    private int currentItem = 0;

    private GestureDetector gestureDetector;
    /**
     * Minimum horizontal fling distance in pixels, a third of the screen width; on a 1080-pixel
     * screen that is 360.
     */
    private int flaggingWidth;

    private int[] images;

    Context mContext;

    private ZQPageGuideContentView(Context context) {
        super(context);

        mContext = context;
        buildLayoutTree(context);
    }

    public static ZQPageGuideContentView newZQPageGuideContentView(Context context){
        return new ZQPageGuideContentView(context);
    }

    private void buildLayoutTree(Context context){
        View rootView = inflate(context, R.layout.guide_page, null);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, layout);

        gestureDetector = new GestureDetector(context, new GuideViewTouch());
        flaggingWidth = ZQUtils.getScreenWidth() / 3;
        images = new int[]{R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};
    }


    public void handleEvent(int code, ZQBinder.BinderData data) {
        if(14 == code) {
            handleInitData();
        }
    }


    private void handleInitData(){
        final Context c = mContext;
        // These views are looked up inside the layout inflated by buildLayoutTree, so this must
        // run after construction.
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        tbn_enter = (Button) findViewById(R.id.tbn_enter);

        // Builds one image page per drawable, in the order of the images array.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setPadding(2, 0, 2, 0);
            imageView.setBackgroundResource(images[i]);
            imageViews.add(imageView);
        }

        pagerAdapter = new BasePagerAdapter(this.imageViews);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageTransformer(true, ZQUtils.getPagerTransformer());

        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    // 当执行完当前手势Gesture后，下面这句代码再执行，会帮助我们避免二次点击
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                }
                // Returning false lets the pager still receive the event and scroll; the detector
                // only watches it for flings.
                return false;
            }
        });

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        tbn_enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same three steps as the leftward fling on the last page: mark the guide as seen,
                // store the APK version, and dispatch pop event 12 to move on.
                SESharedPerferencesUtil.getInstance(c, 0).setIsFirstIn(false);
                SESharedPerferencesUtil.getInstance(c, 0).setOldVersion(AppConfig.getCurApkVersion());
                ZQBinder.dispatchPopEvent(c, 12, null, 0);
            }
        });

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The enter button is visible only on the last page; currentItem is kept for the fling
        // handler.
        if (position == imageViews.size() - 1) {
            tbn_enter.setVisibility(View.VISIBLE);
        } else {
            tbn_enter.setVisibility(View.INVISIBLE);
        }
        currentItem = position;
    }

    /**
     * Treats a fling as leaving the guide only on the last page, only when it is more horizontal
     * than vertical, and only when the finger moved left by at least flaggingWidth. With
     * flaggingWidth 360, a fling from x 900 to x 500 gives 400 and ends the guide. One from 500 to
     * 900 gives -400, passes the outer distance check, and still returns false.
     */
    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	Context c = mContext;
            if (currentItem == images.length - 1
                    && Math.abs(e1.getX() - e2.getX()) > Math
                    .abs(e1.getY() - e2.getY()))
                if (e1.getX() - e2.getX() <= -flaggingWidth
                        || e1.getX() - e2.getX() >= flaggingWidth) {
                    if (e1.getX() - e2.getX() >= flaggingWidth) {
                    	SESharedPerferencesUtil.getInstance(c, 0).setIsFirstIn(false);
                    	SESharedPerferencesUtil.getInstance(c, 0).setOldVersion(AppConfig.getCurApkVersion());
                    	ZQBinder.dispatchPopEvent(c, 12, null, 0);
                        return true;
                    }
                }

            return false;
        }
    }
}
