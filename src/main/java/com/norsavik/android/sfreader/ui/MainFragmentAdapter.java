/*
 * Supplies the five main tabs to a ViewPager: each position maps to one fragment, created once on
 * demand and kept in a field, with a title taken from a string resource in the same order. Keeping
 * the instances lets handleEvent forward an event key and its data to every tab fragment made so
 * far, while tabs never built receive nothing.
 */
package com.norsavik.android.sfreader.ui;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.bookstore.BookstoreFragment;
import com.norsavik.android.sfreader.ui.news.NewsFragment;
import com.norsavik.android.sfreader.ui.nim.NimFragment;
import com.norsavik.android.sfreader.ui.profile.ProfileFragment;
import com.norsavik.android.sfreader.ui.shelf.ShelfFragment;

/**
 * @Description 主页Adapter
 */

public class MainFragmentAdapter extends FragmentPagerAdapter {

    /**
     * One cached instance per tab, null until getItem first builds it for its position.
     */
    private BookstoreFragment bookstoreFragment;
    private ShelfFragment shelfFragment;
    private ProfileFragment profileFragment;
    private NimFragment nimFragment;
    private NewsFragment newsFragment;

    /**
     * Read from the ZQReaderApp singleton's context when the adapter is constructed, so that
     * instance must exist first; the order shelf, news, bookstore, communication, profile matches
     * positions 0 to 4 in getItem, and the array length gives the page count.
     */
    private final String[] titles = {getString(R.string.shelf), getString(R.string.news), getString(R.string.bookstore), getString(R.string.communication), getString(R.string.profile)};


    public String getString(@StringRes int id) {
        return ZQReaderApp.getInstance().getApplicationContext().getString(id);
    }

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // 复用已创建的Fragment实例
        Fragment fragment = null;
        // A position outside 0 to 4 falls through to default and returns null.
        switch (position) {
            case 0:
                if (shelfFragment == null) {
                    shelfFragment = ShelfFragment.newInstance();
                }
                fragment = shelfFragment;
                break;
            case 1:
                if (newsFragment == null) {
                    newsFragment = NewsFragment.newInstance();
                }
                fragment = newsFragment;
                break;
            case 2:
                if (bookstoreFragment == null) {
                    bookstoreFragment = BookstoreFragment.newInstance();
                }
                fragment = bookstoreFragment;
                break;
            case 3:
                if (nimFragment == null) {
                    nimFragment = NimFragment.newInstance();
                }
                fragment = nimFragment;
                break;
            case 4:
                if (profileFragment == null) {
                    profileFragment = ProfileFragment.newInstance();
                }
                fragment = profileFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // Five titles give five pages, so a new tab needs both a title here and a case in getItem.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title rather than an exception.
        if (position >= 0 && position < titles.length) {
            return titles[position];
        }
        return "";
    }

    /**
     * Forwards in the order bookstore, shelf, news, nim, profile, which differs from the tab
     * order; a fragment still null is skipped, so an event sent before its tab was built is not
     * replayed later.
     */
    public void handleEvent(final int key, final ZQBinder.BinderData data) {
        if (bookstoreFragment != null) {
            bookstoreFragment.handleEvent(key, data);
        }

        if (shelfFragment != null) {
            shelfFragment.handleEvent(key, data);
        }

        if (newsFragment != null) {
            newsFragment.handleEvent(key, data);
        }

        if (nimFragment != null) {
            nimFragment.handleEvent(key, data);
        }

        if (profileFragment != null) {
            profileFragment.handleEvent(key, data);
        }
    }
}
