/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived takes the
 * message text, image URL and target key from the data payload and the tag from the notification
 * part, and downloads the image. sendNotification then maps the key to a screen, wraps it in a
 * one-shot PendingIntent, and posts the notification with a custom sound, adding a big picture
 * when the tag is "image". getBitmapFromURL is static and blocks until the download ends.
 */
package com.jalrirel.tigris.crm.Util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrirel.tigris.crm.AppoinmentList;
import com.jalrirel.tigris.crm.CustomerFeedBackActivity;
import com.jalrirel.tigris.crm.CustomerList;
import com.jalrirel.tigris.crm.OutstandingListAll;
import com.jalrirel.tigris.crm.PaymentListAll;
import com.jalrirel.tigris.crm.PurchaseListActivityMultiple;
import com.jalrirel.tigris.crm.R;
import com.jalrirel.tigris.crm.Salespad_navigation;
import com.jalrirel.tigris.crm.VisitsList;
import com.jalrirel.tigris.crm.WishListMultiple;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    NotificationCompat.Builder notificationBuilder;
    /**
     * Kept on the service instance between messages; when the try block throws before the
     * download, it is not reassigned.
     */
    Bitmap image;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Displaying data in log
        //It is optional

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "FCM Data: " + remoteMessage.getData());


        // The "" defaults keep the later switch from ever receiving null. orderid is never
        // assigned, so it is always passed as "".
        String tag = "",msg="",activity="",orderid="";
        try {

            if (remoteMessage.getData().get("message") != null) msg = (String) remoteMessage.getData().get("message");
            String img = (String) remoteMessage.getData().get("image");
            if (remoteMessage.getData().get("activity") != null) activity = (String) remoteMessage.getData().get("activity");
            // Data-only messages have no notification part, so getNotification() returns null. The
            // exception jumps to the catch, which skips the download and leaves tag as "", giving
            // the plain style.
            tag = remoteMessage.getNotification().getTag();

            // With no "image" key, src is null; new URL(null) throws MalformedURLException, an
            // IOException, so the result is null.
            image = getBitmapFromURL(img);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Calling method to generate notification
        sendNotification(tag, msg, image, activity, orderid);
    }

    //This method is only generating push notification
    private void sendNotification(String tag, String messageBody, Bitmap img, String activity, String orderid) {

        Intent intent;

        // For example "visit" opens VisitsList, while "" or any unknown key opens
        // Salespad_navigation.
        switch (activity) {
            case "appointment":
                intent = new Intent(getApplicationContext(), AppoinmentList.class);
                break;
            case "visit":
                intent = new Intent(getApplicationContext(), VisitsList.class);
                break;
            case "sales":
                intent = new Intent(getApplicationContext(), PurchaseListActivityMultiple.class);
                break;
            case "wish":
                intent = new Intent(getApplicationContext(), WishListMultiple.class);
                break;
            case "feedback":
                intent = new Intent(getApplicationContext(), CustomerFeedBackActivity.class);
                break;
            case "payment":
                intent = new Intent(getApplicationContext(), PaymentListAll.class);
                break;
            case "newcustomer":
                intent = new Intent(getApplicationContext(), CustomerList.class);
                break;
            case "outstanding":
                intent = new Intent(getApplicationContext(), OutstandingListAll.class);
                break;
            default:
                intent = new Intent(getApplicationContext(), Salespad_navigation.class);

        }

        intent.putExtra("from", "FCM");
        Log.e("FCM", activity);

        // Request code 0 with FLAG_ONE_SHOT makes the PendingIntent usable for only one launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri;

        try {
            // Plays the app's raw smb sound; the catch falls back to the system's default
            // notification sound if building this URI throws.
            defaultSoundUri =  Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.smb);
        }
        catch (Exception e){
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }



        // Calling equalsIgnoreCase on the literal is null-safe and also matches "IMAGE".
        if ("image".equalsIgnoreCase(tag)) {

            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.spssl)
                    .setContentTitle("SalesPAD")
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(img))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {

            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.spssl)
                    .setContentTitle("SalesPAD")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the one currently shown.
        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Returns null when the URL cannot be opened or the stream is not a decodable image; the
     * stream and connection are closed afterwards.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // The inner finally closes the stream even when decoding throws.
            try {
                myBitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }

        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
        } finally {
            // Runs even when connect or getInputStream fails, so the connection is released on
            // every path that opened one.
            if (connection != null) connection.disconnect();
        }
        return myBitmap;
    }
}
