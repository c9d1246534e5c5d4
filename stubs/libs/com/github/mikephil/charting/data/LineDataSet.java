// Stand-in for MPAndroidChart 2.x: the points of a line chart series.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
