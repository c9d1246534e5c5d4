/*
 * Adapts two parallel arrays of phone numbers and their type labels into list rows. The phone
 * array sets the row count. Each call to getView inflates a new row and fills both text views from
 * the same index.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ProfileAdapterPhone  extends ArrayAdapter<String>
{

    private final Activity context;
    private final String[] ph;
    private final String[] type;

    public ProfileAdapterPhone(Activity context, String[] ph, String[] type)
    {

        // The row count comes from ph, so type needs at least ph.length entries.
        super(context, R.layout.profile_phone_list_row, ph);
        this.context=context;
        this.ph=ph;
        this.type = type;

    }

    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.profile_phone_list_row, null, true);
        TextView txtph = (TextView) rowView.findViewById(R.id.ph_list);
        TextView txttype = (TextView) rowView.findViewById(R.id.ph_type);
        txtph.setText(ph[position]);
        txttype.setText(type[position]);

        return rowView;
    }
}
