/*
 * Builds one list row per product from four parallel arrays: name, description, amount and image
 * resource id. The superclass gets the name array, so the row count is its length, and the other
 * three arrays must be at least that long. Each row shows the name, the description, the amount
 * after a rupee sign, and the drawable.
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

class ProductListAdapters extends ArrayAdapter<String>
{

    private final Activity context;
    private final String[] Name;
    private final String[] Discription;
    private final String[] Amount;
    private final Integer[] Imageid;

    public ProductListAdapters(Activity context, String[] Name, String[] Discription, String[] Amount, Integer[] imageid)
    {

        // Passing Name to the superclass makes getCount equal Name.length.
        super(context, R.layout.productlist_row, Name);
        this.context=context;
        this.Name=Name;
        this.Discription = Discription;
        this.Amount = Amount;
        Imageid = imageid;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view argument is never used, so no
        // row state carries over between positions.
        View rowView=inflater.inflate(R.layout.productlist_row, null, true);
        TextView NameT = (TextView) rowView.findViewById(R.id.ProductListProductName);
        TextView DiscriptionT = (TextView) rowView.findViewById(R.id.ProductListProductDescription);
        TextView AmountT = (TextView) rowView.findViewById(R.id.ProductListProductAmount);
        ImageView ImageidT = (ImageView) rowView.findViewById(R.id.ProductListImage);

        Typeface Roboto_Light  = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");

        NameT.setText(Name[position]);
        DiscriptionT.setText(Discription[position]);
        AmountT.setText("\u20b9 "+Amount[position]);
        ImageidT.setImageResource(Imageid[position]);


        return rowView;
    }
}
