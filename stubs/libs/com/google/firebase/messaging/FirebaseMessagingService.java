// Stand-in for Firebase Cloud Messaging, a plain stand-in for the push service: no messages arrive from a
// server; a test builds a RemoteMessage and calls onMessageReceived on the service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
