/*
 * Static helpers that fade a view in or out, or slide it sideways by its own width and then pin it
 * to the right edge of a RelativeLayout parent. Each helper sets the final visibility before the
 * animation starts, so the end state holds whether or not an animation runs. The two slide helpers
 * work as a pair: one parks the view just past the parent's right edge and the other brings it
 * back flush against that edge.
 */
package com.norsavik.android.sfreader.videoplayer;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class AnimationUtils
{

    public static void alphaHideAnimation(final View view, boolean isShowAnimation, int duration)
    {
        // Stops any earlier animation on the view so the fade starts from a clean state instead of
        // overlapping another one.
        view.clearAnimation();
        // Set to INVISIBLE before the fade starts; a parent still draws a child that has an
        // animation attached, so the fade shows and the view stays hidden when it ends.
        view.setVisibility(View.INVISIBLE);
        if (isShowAnimation)
        {
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(duration);
            view.startAnimation(aa);
        }
    }

    public static void alphaShowAnimation(final View view, boolean isShowAnimation, int duration)
    {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        if (isShowAnimation)
        {
            AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
            aa.setDuration(duration);
            view.startAnimation(aa);
        }
    }

    /**
     * Moves the view left by its width. With width 300 it travels from x offset 0 to -300, then
     * the end callback sets right margin 0 with ALIGN_PARENT_RIGHT, so the view rests flush
     * against the parent's right edge. If the view is not laid out yet, getWidth is 0 and nothing
     * moves.
     */
    public static void translateFromScreenRightAndFixAnimation(final View view, int duration)
    {
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.clearAnimation();
                // New params are built from the current ones so the other size and rule settings
                // carry over. RelativeLayout params are used, so the parent is expected to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                view.setLayoutParams(params);
            }
        });
        view.startAnimation(animation);
    }

    public static void translateToScreenRightAndFixAnimation(final View view, int duration)
    {
        view.setVisibility(View.INVISIBLE);
        view.clearAnimation();
        // Mirror of the slide-in: with width 300 the view moves right by 300, and the end callback
        // sets a right margin of -300, which leaves it just beyond the parent's right edge.
        TranslateAnimation animation = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.clearAnimation();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
                params.setMargins(0, 0, -view.getWidth(), 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                view.setLayoutParams(params);
            }
        });
        view.startAnimation(animation);
    }

}
