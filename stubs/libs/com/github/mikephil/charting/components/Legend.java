// Stand-in for MPAndroidChart 2.x: a chart legend, reduced to its on/off switch.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
