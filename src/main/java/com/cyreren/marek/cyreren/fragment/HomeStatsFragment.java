/*
 * Draws a pie chart of how many tasks each home member has finished, or shows a no-stats panel
 * instead. onCreateView binds both views, turns on percent values and asks getStats to fill the
 * chart. The boolean result decides which of the two views is visible. The stats are read from the
 * shared Data singleton once, at view creation.
 */
package com.cyreren.marek.cyreren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseFragment;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.UserStats;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class HomeStatsFragment extends BaseFragment {

    private PieChart pieChart;
    private LinearLayout noStats;

    public HomeStatsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_stats, container, false);
        pieChart = view.findViewById(R.id.piechart);
        noStats = view.findViewById(R.id.fragment_home_no_stats);
        pieChart.setUsePercentValues(true);
        if (getStats()) {
            pieChart.setVisibility(View.VISIBLE);
            noStats.setVisibility(View.GONE);
        } else {
            pieChart.setVisibility(View.GONE);
            noStats.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false, leaving the chart without data, when the finished-task total is zero, which
     * also covers an empty member list. Otherwise each member becomes one slice at x index i, with
     * its name as the label at the same index, so entries and values stay in the same order.
     */
    private boolean getStats() {
        int userFinishedTasksTotalAmount = 0;
        List<Entry> entries = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<UserStats> userStats = Data.getInstance().getHome().getStats();
        for (UserStats stat : userStats) {
            userFinishedTasksTotalAmount += stat.getFinishedTasks();
        }
        if (userFinishedTasksTotalAmount == 0) {
            return false;
        }

        for (int i = 0; i < userStats.size(); i++) {
            entries.add(new Entry(userStats.get(i).getFinishedTasks(), i));
            values.add(userStats.get(i).getName());
        }

        PieDataSet dataset = new PieDataSet(entries, "");
        dataset.setColors(ColorTemplate.COLORFUL_COLORS);
        PieData data = new PieData(values, dataset);
        pieChart.setDescription("");
        pieChart.setRotationEnabled(false);
        // With percent values on, slices show shares of the total: members with 3 and 1 finished
        // tasks show 75% and 25%.
        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);
        return true;
    }
}
