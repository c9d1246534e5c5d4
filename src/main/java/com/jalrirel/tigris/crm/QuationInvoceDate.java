/*
 * Activity that only shows the activity_quation_invoce_date layout, with no state and no input
 * handling of its own.
 */
package com.jalrirel.tigris.crm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class QuationInvoceDate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quation_invoce_date);
    }
}
