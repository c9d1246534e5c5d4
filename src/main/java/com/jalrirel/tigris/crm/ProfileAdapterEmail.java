/*
 * Adapts two parallel arrays of email addresses and their type labels into list rows. The email
 * array drives the row count. For each position, a new row is inflated and the address and label
 * at the same index are written into it.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ProfileAdapterEmail  extends ArrayAdapter<String>
{

    private final Activity context;
    private final String[] email;
    private final String[] type;

    public ProfileAdapterEmail(Activity context, String[] email, String[] type)
    {

        // The superclass counts rows from email, so type must be at least as long, or getView will
        // index past its end.
        super(context, R.layout.profile_email_list_row, email);
        this.context=context;
        this.email=email;
        this.type = type;

    }

    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        // The row is inflated fresh each time rather than reused from the view argument.
        View rowView=inflater.inflate(R.layout.profile_email_list_row, null, true);
        TextView txtemail = (TextView) rowView.findViewById(R.id.email_List);
        TextView txttype = (TextView) rowView.findViewById(R.id.email_type);

        txtemail.setText(email[position]);
        txttype.setText(type[position]);

        return rowView;
    }
}
