/*
 * Supplies the two login pages: position 0 is a new SignInFragment, and every other position is a
 * SignUpFragment. The page count is fixed at 2.
 */
package com.cyreren.marek.cyreren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyreren.marek.cyreren.activity.MainActivity;
import com.cyreren.marek.cyreren.fragment.SignInFragment;
import com.cyreren.marek.cyreren.fragment.SignUpFragment;

public class LoginPagerAdapter extends FragmentStatePagerAdapter {

    MainActivity mActivity;

    public LoginPagerAdapter(FragmentManager fm, MainActivity activity) {
        super(fm);
        mActivity = activity;
    }

    /**
     * Returns a new instance on every call; the pager calls this when it needs to create a page.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SignInFragment();
        }
        else {
            return new SignUpFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
