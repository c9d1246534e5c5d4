/*
 * Shows a fixed two-slice pie chart with the values 2000 and 12000, alongside text labels set in
 * Roboto typefaces. Everything is built once in onCreate, with no data loaded from elsewhere and
 * no later updates.
 */
package com.jalrirel.tigris.crm;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

public class Salespad extends AppCompatActivity {
    int colour;
    TextView visits,wishlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sail_pad);
        PieChart pieChart = (PieChart) findViewById(R.id.piechart);
        // With percent values on, the slices are drawn as shares of 14000: 2000 is about 14.3% and
        // 12000 about 85.7%.
        pieChart.setUsePercentValues(true);
        visits=(TextView)findViewById(R.id.invoiceLabel);
        wishlist=(TextView)findViewById(R.id.quotationLabel);

        TextView productTextView=(TextView)findViewById(R.id.ProductTextView);
        TextView taskTextView=(TextView)findViewById(R.id.TasksTextView);
        TextView addLeadsTextView=(TextView)findViewById(R.id.Add_leadsTextView);
        TextView customersTextView=(TextView)findViewById(R.id.CustomersTextView);
        TextView todaysActionTextView=(TextView)findViewById(R.id.TodaysActionTextView);
        Typeface Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        visits.setTypeface(Roboto_light);
        wishlist.setTypeface(Roboto_light);
        productTextView.setTypeface(Roboto_light);
        taskTextView.setTypeface(Roboto_light);
        addLeadsTextView.setTypeface(Roboto_light);
        customersTextView.setTypeface(Roboto_light);
        todaysActionTextView.setTypeface(Roboto_Thin);


        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Salespad</font>"));
        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        // The second Entry argument is the x-index that pairs each value with the label at the
        // same position in xVals.
        yvalues.add(new Entry(2000, 0));
        yvalues.add(new Entry(12000, 1));

        PieDataSet dataSet = new PieDataSet(yvalues, "");
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("2000");
        xVals.add("12000");

        LineDataSet setComp1 = new LineDataSet(yvalues, "");
        setComp1.setColors(new int[]{R.color.white, R.color.white}, getApplicationContext());


        // Labels and values are matched by index, so xVals and yvalues must have the same length
        // and order.
        PieData data = new PieData(xVals, dataSet);
        data.setValueTextColor(Color.WHITE);
        dataSet.setColor(getResources().getColor(R.color.white));

        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(25f);
        pieChart.setHoleRadius(0f);

        pieChart.setDescription("");

        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setDescription("");

        pieChart.getLegend().setEnabled(false);

        // Replaces the single white colour set earlier. The first slice (2000) gets the lighter
        // red and the second (12000) the stronger red.
        dataSet.setColors(new int[]{Color.rgb(255, 136, 128), Color.rgb(244, 67, 54)});
        data.setValueTextSize(13f);

        // Slice values are not drawn, so the value text size and colours set on data do not show
        // on the chart.
        data.setDrawValues(false);
        data.setValueTextColor(Color.DKGRAY);

    }
}
