/*
 * Shows a read-only preview of one follow-up. onCreate copies the visit fields from the launching
 * intent's extras into string fields, then calls initView, which finds the layout's views and
 * writes those strings into them. The time extra arrives in 24-hour "HH:mm:ss" form and is
 * reformatted to a lowercase 12-hour string before display. initView must run after the extras are
 * read, because it copies the fields into the views only once and never refreshes them.
 */
package com.jalrirel.tigris.crm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VisitListDetailsActivity extends AppCompatActivity {

    private TextView dateandtime,purpose_text,description,comapny_name,contact_name,address,CustomerDetailsTabName2,time,purpose1,textView5
    ,textView4,textView3,address_texts;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    int colour;
    /**
     * Values copied from the intent extras; mahesh holds the formatted time and stays null if the
     * time cannot be parsed.
     */
    String purpouse,date_new,description_new,companyname,contactname,address_new,timedatas,mahesh;
    ImageView editvist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitlist_details);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        // The mask drops the alpha byte so the colour fits a six-digit HTML colour: for example
        // 0xFF3F51B5 becomes "#3F51B5".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Followup Preview</font>"));

        Bundle extras=getIntent().getExtras();
        // Without extras every field stays null, and the text views below are given null text.
        if(extras!=null){
            purpouse=extras.getString("purpouse");
            date_new=extras.getString("date_new");
            description_new=extras.getString("description");
            companyname=extras.getString("companyname");
            contactname=extras.getString("contactname");
            address_new=extras.getString("address_new");
            timedatas=extras.getString("newTimeData");
        }

        System.out.println("purpouse"+purpouse);
        System.out.println("date_new"+date_new);
        System.out.println("description"+description_new);
        System.out.println("companyname"+companyname);
        System.out.println("contactname"+contactname);
        System.out.println("address_new"+address_new);
        System.out.println("timeeeeeee"+timedatas);

        initView();
    }


    private void initView(){
        dateandtime=(TextView) findViewById(R.id.dateandtime);
        purpose_text=(TextView) findViewById(R.id.purpose);
        description=(TextView) findViewById(R.id.textView31);
        comapny_name=(TextView) findViewById(R.id.comapny_name);
        contact_name=(TextView) findViewById(R.id.contact_name);
        address=(TextView) findViewById(R.id.address);
        CustomerDetailsTabName2=(TextView) findViewById(R.id.customerName);
        editvist=(ImageView)findViewById(R.id.editvist);
        time=(TextView)findViewById(R.id.time);
        purpose1=(TextView)findViewById(R.id.purpose1);
        textView5=(TextView)findViewById(R.id.textView5);
        textView4=(TextView)findViewById(R.id.textView4);
        textView3=(TextView)findViewById(R.id.textView31);
        address_texts=(TextView)findViewById(R.id.address_texts);



        dateandtime.setText(date_new);
        purpose_text.setText(purpouse);
        description.setText(description_new);
        comapny_name.setText(companyname);
        contact_name.setText(contactname);
        address.setText(address_new);
        // The contact name fills both the contact row and the header view.
        CustomerDetailsTabName2.setText(contactname);

        // convert 24-hour time to e.g. "3:05pm"
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        try {
            // A ParseException is caught below and leaves mahesh null, so the time view is cleared
            // rather than showing the raw value.
            Date ds = f1.parse(timedatas);
            DateFormat f2 = new SimpleDateFormat("h:mma");
           // "h:mma" has no space between minutes and marker, and the marker comes from the
           // default locale; toLowerCase turns "PM" into "pm".
           mahesh = f2.format(ds).toLowerCase();


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing succeeded.
        time.setText(mahesh);



    }




}
