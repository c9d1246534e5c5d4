/*
 * Shows the forgot-password screen by inflating its layout, with no further behavior added.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.os.Bundle;

public class ForgotPassword extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpassword_layout);
    }
}
