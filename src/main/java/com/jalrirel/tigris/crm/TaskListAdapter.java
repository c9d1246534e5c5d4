/*
 * Shows a JSONArray of task objects as list rows, one per array element, filling the subject,
 * description and created date from the element at each row's position.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskListAdapter extends BaseAdapter {
    JSONArray items;
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    /**
     * The array is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    public TaskListAdapter(Activity c, JSONArray json){
        this.context=c;
        this.items=json;
        imageLoader=new ImageLoader(c);
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The row count follows the array's current length.
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * getItem returns null and getItemId 0 for every row, so row data comes only from the array
     * here.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a new row. A missing key throws JSONException, which is printed, and
        // the fields not yet filled keep their layout text.
        View v = inflater.inflate(R.layout.tasklist_row, null, true);
        TextView NameT = (TextView) v.findViewById(R.id.TaskListName);
        TextView DiscriptionT = (TextView) v.findViewById(R.id.TasklistDiscription);
        TextView Date= (TextView) v.findViewById(R.id.TextListDate);
        TextView personName= (TextView) v.findViewById(R.id.TextListPersonName);
        Typeface roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface roboto_thin= Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface droid_Sans=Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");
        try {
            NameT.setText(items.getJSONObject(position).getString("tasksubject"));
            DiscriptionT.setText(items.getJSONObject(position).getString("taskdescription"));
            Date.setText(items.getJSONObject(position).getString("createddate"));
            // The person label gets the fixed text "name", not a value from the task object.
            personName.setText("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

}
