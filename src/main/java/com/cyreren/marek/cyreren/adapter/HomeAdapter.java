package com.cyreren.marek.cyreren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyreren.marek.cyreren.fragment.HomeActiveFragment;
import com.cyreren.marek.cyreren.fragment.HomeArchiveFragment;
import com.cyreren.marek.cyreren.fragment.HomeStatsFragment;

/**
 * Three home pages: position 0 is the active issues, 1 the archive and any other position the
 * stats. getCount limits positions to 0, 1 and 2.
 */
public class HomeAdapter extends FragmentStatePagerAdapter {

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HomeActiveFragment();
        }
        else if (position == 1) {
            return new HomeArchiveFragment();
        }
        else {
            return new HomeStatsFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
