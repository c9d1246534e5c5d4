/*
 * Shows a message list by binding five parallel arrays into rows of messagelist_row. The subject
 * array given to the superclass sets the row count, and getView reads the same position from every
 * array, so each array must be at least as long as subject. Each call inflates a new row and loads
 * its fonts from assets, then sets subject, description, date, time and image.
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

public class MessageListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] Subject;
    private final String[] Discription;
    private final String[] date;
    private final String[] time;
    private final Integer[] Imageid;
    public MessageListAdapter(Activity context,
                              String[] subject, String[] discription, Integer[] imageid, String[] date, String[] time) {
        // Passing subject as the backing list makes getCount return subject.length.
        super(context, R.layout.messagelist_row, subject);
        this.context = context;
        this.Subject=subject;
        this.Discription=discription;
        this.Imageid=imageid;
        this.date = date;
        this.time = time;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // With a null parent, the true attach flag has no effect and the inflated row is returned
        // unattached for the ListView to place.
        View rowView=inflater.inflate(R.layout.messagelist_row, null,true);
        TextView subjectT = (TextView) rowView.findViewById(R.id.MessageListMessageSubject);
        TextView DiscriptionT = (TextView) rowView.findViewById(R.id.MessageListMessageDescription);
        ImageView personI = (ImageView) rowView.findViewById(R.id.MessagetListPersonImage);
        TextView dateT = (TextView) rowView.findViewById(R.id.MessageListMessageDate);
        TextView timeT = (TextView) rowView.findViewById(R.id.MessageListMessageTime);
        Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

        subjectT.setTypeface(Roboto_Thin);
        DiscriptionT.setTypeface(DroidSan);
        dateT.setTypeface(DroidSan);
        timeT.setTypeface(DroidSan);
        subjectT.setText(Subject[position]);
        DiscriptionT.setText(Discription[position]);
        dateT.setText(date[position]);
        timeT.setText(time[position]);
        // Imageid holds drawable resource ids, one for each row.
        personI.setImageResource(Imageid[position]);
        return rowView;
    };
}
