// Stand-in for MPAndroidChart: the chart library is not served by any package registry reachable
// here. A plain View that draws one slice per entry, sized by its share of the total, in the data
// set's colours, with each slice's label and value (its percentage when setUsePercentValues(true)).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private boolean usePercentValues;
    private String description = "Description";

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /** An empty description draws none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** This chart never rotates, so there is nothing to turn off. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing at all, whereas MPAndroidChart writes its no-data
        // text instead.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        if (total <= 0) {
            return;
        }

        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = 270;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = entry.getVal() / total * 360f;
            slicePaint.setColor(dataSet.getColor(i));
            // Slices are drawn as full wedges to the centre, while MPAndroidChart draws a centre
            // hole by default.
            canvas.drawArc(oval, start, sweep, true, slicePaint);

            if (sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2f);
                float x = cx + (float) Math.cos(middle) * radius * 0.6f;
                float y = cy + (float) Math.sin(middle) * radius * 0.6f;
                String label = entry.getXIndex() < data.getXVals().size()
                        ? data.getXVals().get(entry.getXIndex()) : "";
                canvas.drawText(label, x, y, textPaint);
                canvas.drawText(valueText(entry.getVal(), total), x, y + textPaint.getTextSize(), textPaint);
            }
            start += sweep;
        }

        // No legend is drawn here, though MPAndroidChart shows one by default.
        if (description != null && !description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.WHITE);
        }
    }

    private String valueText(float value, float total) {
        float shown = usePercentValues ? value / total * 100f : value;
        if (data.getValueFormatter() != null) {
            return data.getValueFormatter().getFormattedValue(shown);
        }
        return String.valueOf(shown);
    }
}
