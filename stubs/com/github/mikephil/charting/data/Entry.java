// Stand-in for MPAndroidChart: the chart library is not served by any package registry reachable
// here. One value of a chart, tied by xIndex to the label at that position in PieData's list.
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
