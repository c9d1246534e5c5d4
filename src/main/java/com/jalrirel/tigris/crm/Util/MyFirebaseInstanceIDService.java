/*
 * Stores each refreshed Firebase registration token in the "User" preferences under FCM_token and
 * sets istokenUpdated to "y" alongside it.
 */
package com.jalrirel.tigris.crm.Util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    AppPreferences appPrefes;

    @Override
    public void onTokenRefresh() {
        // Built on every refresh from the application context, so the service keeps no preferences
        // state of its own between calls.
        appPrefes = new AppPreferences(getApplicationContext(), "User");

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //The token itself is kept out of logcat
        Log.d(TAG, "Refreshed token received");
        appPrefes.SaveData("FCM_token",refreshedToken);
        appPrefes.SaveData("istokenUpdated","y");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

    }
}
