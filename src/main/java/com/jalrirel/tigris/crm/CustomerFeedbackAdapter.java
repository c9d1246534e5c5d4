/*
 * Fills list rows from parallel arrays: each position shows the feedback text, description, date
 * and image resource at that index. The row count comes from the feedback array passed to the
 * super constructor, so the other three arrays must be at least as long as it.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomerFeedbackAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] feedback;
    private final String[] Discription;
    private final String[] date;
    private final Integer[] Imageid;
    public CustomerFeedbackAdapter(Activity context, String[] feedback, String[] Discription, String[] date, Integer[] imageid) {
        super(context, R.layout.customerfeedbacklist_row, feedback);
        this.context = context;
        this.feedback = feedback;
        this.Discription = Discription;
        this.date = date;
        this.Imageid = imageid;

}

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.customerfeedbacklist_row, null, true);
        TextView feedbackt = (TextView) rowView.findViewById(R.id.CustomerFeadbackListFeedback);
        TextView DiscriptionT = (TextView) rowView.findViewById(R.id.CustomerFeadbackListDescription);
        TextView dateT = (TextView) rowView.findViewById(R.id.CustomerFeadbackListDate);
        ImageView ImageidT = (ImageView) rowView.findViewById(R.id.CustomerFeadbackListImage);

        Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
        feedbackt.setText(feedback[position]);
        DiscriptionT.setText(Discription[position]);
        dateT.setText("" + date[position]);
        ImageidT.setImageResource(Imageid[position]);


        return rowView;


    }

}
