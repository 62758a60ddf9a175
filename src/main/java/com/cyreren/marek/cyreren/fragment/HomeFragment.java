/*
 * Hosts the home screen: a three-page ViewPager of sections under a toolbar, with a row of three
 * section labels. onCreateView reads an optional home key from the arguments, binds the views and
 * attaches the pager adapter. It then wires the toolbar buttons through setMenu and the page
 * listener through setPager. Each page selection calls setView, which re-weights, re-sizes and
 * re-colours the labels so the current section stands out. The key is shared by the add and
 * settings buttons, which hand it to the new-issue screen and to the host activity's home dialog.
 */
package com.cyreren.marek.cyreren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.NewIssueActivity;
import com.cyreren.marek.cyreren.adapter.HomeAdapter;
import com.cyreren.marek.cyreren.base.BaseFragment;

public class HomeFragment extends BaseFragment {

    private ImageView mSettings;
    private ImageView mNewIssue;
    private HomeAdapter mPagerAdapter;
    private ViewPager mPager;
    private ImageView mMenu;
    /**
     * Home key from the fragment arguments; stays null when no arguments were given, and becomes
     * an empty string when the arguments lack a "key" entry.
     */
    private String mKey;
    /**
     * Roots whose layout changes setView animates: the section label row and the toolbar holding
     * the add button.
     */
    private ViewGroup transitionsContainer;
    private ViewGroup transitionsToolbar;
    private TextView mSectionArchive;
    private TextView mSectionActive;
    private TextView mSectionStats;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Bundle args = this.getArguments();
        if (args != null){
           mKey = args.getString("key","");
        }
        mSettings = view.findViewById(R.id.toolbar_home_members);
        mNewIssue = view.findViewById(R.id.toolbar_home_add);
        mMenu = view.findViewById(R.id.toolbar_home_option);
        mSectionArchive = view.findViewById(R.id.home_section_archive);
        mSectionActive = view.findViewById(R.id.home_section_active);
        mSectionStats = view.findViewById(R.id.home_section_stats);
        mPager = view.findViewById(R.id.home_pager);

        // Attach the section adapter to the ViewPager.
        mPagerAdapter = new HomeAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Both containers must be bound before any page change, since setView passes them to
        // TransitionManager.
        transitionsContainer = view.findViewById(R.id.home_section);
        transitionsToolbar = view.findViewById(R.id.toolbar_home_layout);
        setMenu();
        // Only page changes trigger setView, so the labels keep their layout-file look until the
        // user first selects another page.
        setPager();
        return view;
    }

    private void setMenu() {
        // The host must be a HomeActivity; the casts in these handlers fail otherwise.
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showBottomDialog();
            }
        });

        mNewIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the home key as the "key" extra; it may be null when the fragment had
                // no arguments.
                Intent intent = new Intent(getActivity(), NewIssueActivity.class);
                intent.putExtra("key", mKey);
                startActivity(intent);
            }
        });

        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showHomeDialog(mKey);
            }
        });
    }

    private void setPager() {

        // Only onPageSelected reacts; scroll progress and scroll state are ignored.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setView works from the pager's current item, not from the position argument.
                setView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Makes the selected label dominant with layout weight 3, headline text size and the orange
     * colour. A neighbour gets weight 1 with subhead size and the white colour, and on pages 0 and
     * 2 the far label gets weight 0. Because all widths are 0, the row is split by weight: on page
     * 0, archive 1, active 3 and stats 0 give active three quarters of the row, archive one
     * quarter and stats none.
     */
    private void setView() {

        // Both transitions must begin before any property changes below, so the framework captures
        // the old layout and animates to the new one.
        TransitionManager.beginDelayedTransition(transitionsContainer);
        TransitionManager.beginDelayedTransition(transitionsToolbar);
        // Pages 0, 1 and 2 emphasise the active, archive and stats labels; any other index changes
        // nothing.
        switch (mPager.getCurrentItem()) {
            case 0:
                // The add button shows only on page 0; page 1 hides it, and page 2 leaves its
                // visibility as it was.
                mNewIssue.setVisibility(View.VISIBLE);
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                mSectionArchive.setLayoutParams(params);
                mSectionArchive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.global_text_size_subhead));
                mSectionArchive.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_White));
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 3);
                mSectionActive.setLayoutParams(params);
                mSectionActive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.global_text_size_headline));
                mSectionActive.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_base));
                // Stats collapses to zero width, so its text size and colour are left as set
                // before.
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0);
                mSectionStats.setLayoutParams(params);
                break;
            case 1:
                mNewIssue.setVisibility(View.GONE);
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                mSectionActive.setLayoutParams(params);
                mSectionActive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.global_text_size_subhead));
                mSectionActive.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_White));
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 3);
                mSectionArchive.setLayoutParams(params);
                mSectionArchive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.global_text_size_headline));
                mSectionArchive.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_base));
                // On page 1 both other labels get weight 1, so with archive at 3 the row splits
                // 1:3:1 and archive takes three fifths.
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                mSectionStats.setLayoutParams(params);
                mSectionStats.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.global_text_size_subhead));
                mSectionStats.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_White));
                break;
            case 2:
                // Active collapses to zero width here, so its text style is not reset.
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0);
                mSectionActive.setLayoutParams(params);
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                mSectionArchive.setLayoutParams(params);
                mSectionArchive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.global_text_size_subhead));
                mSectionArchive.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_White));
                params = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 3);
                mSectionStats.setLayoutParams(params);
                mSectionStats.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.global_text_size_headline));
                mSectionStats.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_base));
                break;
        }

    }


}
