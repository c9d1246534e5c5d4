// Stand-in for MPAndroidChart 2.x: the entries of one chart series, and its colours.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    private final List<Entry> yVals;
    private final List<Integer> colors = new ArrayList<>();

    protected DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        colors.add(Color.LTGRAY);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int[] colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    /** The ints are colour resource ids; each is looked up in the context's resources. */
    public void setColors(int[] colorIds, Context context) {
        colors.clear();
        for (int id : colorIds) {
            colors.add(context.getResources().getColor(id, context.getTheme()));
        }
    }

    /** Colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
