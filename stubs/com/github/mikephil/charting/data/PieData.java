// Stand-in for MPAndroidChart: the chart library is not served by any package registry reachable
// here. The labels of a pie chart's slices, its one data set and how values are written.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** Null until setValueFormatter is called. */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public List<String> getXVals() {
        return Collections.unmodifiableList(xVals);
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
