/*
 * Keeps recent search keywords in the private "search" SharedPreferences file as one string under
 * SEARCH_KEY, joined with SEARCH_SPLIT2 and split back with its regex form SEARCH_SPLIT.
 * setSearchHistory reads the list, moves the new keyword to the front and writes back at most
 * SEARCH_COUNT entries. It also provides two short horizontal slide animations for a pair of
 * views, which report start, end and cancel of the whole set to an optional AnimationListener.
 */
package com.norsavik.android.sfreader.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchUtils {

    public static final String SEARCH_KEY = "SEARCH_HISTORY";
    /**
     * Regex form of SEARCH_SPLIT2 for String.split, with ^ and $ escaped so they match literally;
     * the two must stay in step.
     */
    public static final String SEARCH_SPLIT = ",\\^\\$";
    public static final String SEARCH_SPLIT2 = ",^$";
    /**
     * Most keywords setSearchHistory writes back.
     */
    public static final int SEARCH_COUNT = 5;

    public interface AnimationListener {
        public boolean onAnimationStart(View... v);
        public boolean onAnimationEnd(View... v);
        public boolean onAnimationCancel(View... v);
    }

    public static int ANIMATION_DURATION_LONG = 800;
    public static int ANIMATION_DURATION_MEDIUM = 400;
    public static int ANIMATION_DURATION_SHORT = 150;

    /**
     * Over 150 ms with deceleration, moves v1 from its layout left to x 0 and v2 from its layout
     * left to v1's width, both at once; start values are layout lefts, not current positions.
     */
    public static void translateXAndDisappear(final View v1, final View v2, final AnimationListener l) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v1, "X", v1.getLeft(), 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v2, "X", v2.getLeft(), v1.getWidth());
        animatorSet.setDuration(ANIMATION_DURATION_SHORT);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animator1).with(animator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (l != null) {
                    l.onAnimationStart(v1, v2);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (l != null) {
                    l.onAnimationEnd(v1, v2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (l != null) {
                    l.onAnimationCancel(v1, v2);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Slides both views from wherever they now sit back to their layout left positions over 150
     * ms, reversing translateXAndDisappear.
     */
    public static void translateXAndShow(final View v1, final View v2, final AnimationListener l) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v1, "X", v1.getX(), v1.getLeft());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v2, "X", v2.getX(), v2.getLeft());
        animatorSet.setDuration(ANIMATION_DURATION_SHORT);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animator1).with(animator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (l != null) {
                    l.onAnimationStart(v1, v2);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (l != null) {
                    l.onAnimationEnd(v1, v2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (l != null) {
                    l.onAnimationCancel(v1, v2);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Splits the stored string into keywords, newest first; a missing or empty value gives an
     * empty list, and a new ArrayList is returned so callers may change it.
     */
    public static List<String> getSearchHistory(Context context) {
        SharedPreferences search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        String s = search.getString(SEARCH_KEY, null);
        ArrayList<String> strings;
        if (!TextUtils.isEmpty(s)) {
            String[] split = s.split(SEARCH_SPLIT);
            strings = new ArrayList<>(Arrays.asList(split));
        } else {
            strings = new ArrayList<>();
        }
        return strings;
    }

    /**
     * Moves str to the front and writes back at most SEARCH_COUNT keywords. E.g. stored a,b,c with
     * str b gives b,a,c, saved as "b,^$a,^$c"; with five stored and a new keyword f, only f and
     * the first four old ones are written.
     */
    public static void setSearchHistory(Context context, String str) {
        List<String> searchHistory = getSearchHistory(context);
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = searchHistory.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            if (s.equals(str)) {
                // Stops after the first match, since a further iterator.next() after removing from
                // the list would throw ConcurrentModificationException.
                searchHistory.remove(s);
                break;
            }
        }
        searchHistory.add(0, str);

        for (int i = 0; i < searchHistory.size(); i++) {
            sb.append(searchHistory.get(i));
            // A separator goes only between entries; the loop stops after the last entry or the
            // fifth, whichever comes first, so no separator trails.
            if (i != searchHistory.size() - 1 && i != SEARCH_COUNT - 1) {
                sb.append(SEARCH_SPLIT2);
            } else {
                break;
            }
        }
        SharedPreferences search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        search.edit().putString(SEARCH_KEY, sb.toString()).apply();
    }

    /**
     * Clears the whole "search" preferences file, not only SEARCH_KEY.
     */
    public static void clearSearchHistory(Context context) {
        SharedPreferences search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        search.edit().clear().apply();
    }
}
