// Stand-in for MPAndroidChart: the chart library is not served by any package registry reachable
// here. Writes a percentage with one decimal, e.g. 75 as "75.0 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PercentFormatter implements ValueFormatter {
    private final DecimalFormat format =
            new DecimalFormat("###,###,##0.0", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
