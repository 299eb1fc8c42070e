/*
 * Supplies the two pages of a messaging screen, a message fragment and a contract fragment, with
 * titles read from string resources. Each fragment is created on first request and then returned
 * again from the cached field.
 */
package com.norsavik.android.sfreader.ui.nim;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;

public class NimFragmentAdapter extends FragmentPagerAdapter {
    private NimMessageFragment nimMessageFragment;
    private NimContractFragment nimContractFragment;
    /**
     * Filled by a field initializer, which runs before the constructor body, so
     * ZQReaderApp.getInstance() must already return the running app when the adapter is
     * constructed.
     */
    private final String[] titles = {
            getString(R.string.nim_message),
            getString(R.string.nim_contract),
    };

    public NimFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Position 0 gives the message fragment and 1 the contract fragment; any other position
     * returns null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (nimMessageFragment == null) {
                    nimMessageFragment = NimMessageFragment.newInstance();
                }
                return nimMessageFragment;
            case 1:
                if (nimContractFragment == null) {
                    nimContractFragment = NimContractFragment.newInstance();
                }
                return nimContractFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title instead of an array index exception.
        if (position >= 0 && position < titles.length) {
            return titles[position];
        } else {
            return "";
        }
    }

    public String getString(@StringRes int id) {
        return ZQReaderApp.getInstance().getApplicationContext().getString(id);
    }

}
