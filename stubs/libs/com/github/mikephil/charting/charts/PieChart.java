// Stand-in for MPAndroidChart 2.x: a pie chart View that draws one slice per entry of its data set,
// in the set's colours, with an optional hole and a translucent ring; no legend, description text or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart, nothing here handles touch, so slices cannot be rotated or highlighted by
 * tapping.
 */
public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private String description = "";
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawSlicesUnderHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        drawSlicesUnderHole = enabled;
        invalidate();
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Radius of the translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the stub draws nothing, while MPAndroidChart shows its no-data text in the
        // view.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        float sum = data.getYValueSum();
        if (sum <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0f) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        float start = -90f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.abs(entries.get(i).getVal()) / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (data.isDrawValuesEnabled()) {
                drawValue(canvas, entries.get(i).getVal(), sum, cx, cy, (radius + hole) / 2f, start + sweep / 2f);
            }
            start += sweep;
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            }
            if (hole > 0f) {
                // slices drawn under the hole still show faintly through it
                paint.setColor(drawSlicesUnderHole ? Color.argb(200, 255, 255, 255) : Color.WHITE);
                canvas.drawCircle(cx, cy, hole, paint);
            }
        }
    }

    private void drawValue(Canvas canvas, float val, float sum, float cx, float cy, float r, float angle) {
        String text = usePercentValues
                ? String.format("%.1f %%", 100f * Math.abs(val) / sum)
                : String.valueOf(val);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        double rad = Math.toRadians(angle);
        canvas.drawText(text, cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), paint);
    }
}
