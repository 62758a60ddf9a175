// Stand-in for MPAndroidChart: the chart library is not served by any package registry reachable
// here. Turns a value into the text drawn on its slice.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
