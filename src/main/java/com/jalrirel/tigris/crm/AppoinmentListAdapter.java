/*
 * Builds appointment list rows from six parallel arrays, where one position picks one entry from
 * each array. Date1 is handed to the ArrayAdapter superclass, so its length sets the row count,
 * and the other arrays must be at least that long. getView fills five text fields and colours the
 * time from Color1.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AppoinmentListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] Date1;
    private final String[] Date2;
    private final String[] Name;
    private final String[] Discription;
    private final String[] Time;
    private final Integer[] Color1;


    public AppoinmentListAdapter(Activity context,
                                 String[] Date1, String[] Date2,String[] Name,String[] Discription,String[] Time,Integer[] Color1) {
        // Passing Date1 as the backing list is what gives the adapter its item count.
        super(context, R.layout.appoinmentlist_row, Date1);

        this.context=context;
        this.Date1=Date1;
            this.Date2=Date2;
        this.Name=Name;
        this.Discription=Discription;
        this.Time=Time;
        this.Color1=Color1;


    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is not used.
        View rowView=inflater.inflate(R.layout.appoinmentlist_row, null,true);

        TextView Date1T = (TextView) rowView.findViewById(R.id.AppoinmentListDate1);
        TextView Date2T = (TextView) rowView.findViewById(R.id.AppoinmentListDate2);
        TextView NameT = (TextView) rowView.findViewById(R.id.textView1);
        TextView DiscriptionT = (TextView) rowView.findViewById(R.id.textView31);
        TextView TimeT=(TextView)rowView.findViewById(R.id.textView5);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface font2 = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

        Date1T.setText(Date1[position]);
        Date2T.setText(Date2[position]);
        NameT.setText(Name[position]);
        DiscriptionT.setText(Discription[position]);
        TimeT.setText(Time[position]);

        // Time text is blue for 1, green for 2, and red for any other value.
        if(Color1[position]==1)
        {
            TimeT.setTextColor(Color.BLUE);
        }
        else if (Color1[position]==2)
        {
            TimeT.setTextColor(Color.GREEN );
        }
        else {
            TimeT.setTextColor(Color.RED);
        }

        return rowView;
    };
}
