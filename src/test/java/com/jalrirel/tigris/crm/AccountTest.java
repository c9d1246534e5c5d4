/*
 * Runs push handling, the push-token flow and registration through Robolectric. push() hands a
 * RemoteMessage to the messaging service and returns the notification it posted, while opens()
 * unwraps the notification's tap Intent and checks it carries "from" = "FCM". Sign-in and
 * registration drive the real screens by filling their fields and clicking, then use waitUntil
 * until the asynchronous replies have had their effect.
 */
package com.jalrirel.tigris.crm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalrirel.tigris.crm.Util.MyFirebaseInstanceIDService;
import com.jalrirel.tigris.crm.Util.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Push notifications, the push token on sign-in, and registration of a new account
public class AccountTest extends CrmTestBase
{
    // What the push service hands the app's messaging service; the notification it shows
    private static Notification push(String tag, String... keysAndValues)
    {
        // The arguments alternate key and value: ("message", "Hi", "activity", "visit") gives two
        // entries, and push("image") gives an empty map.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, tag));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads back the notification posted with id 0.
        return shadowOf(manager).getNotification(0);
    }

    private static Intent opens(Notification notification)
    {
        // Recovers the Intent wrapped in the notification's PendingIntent.
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("FCM", target.getStringExtra("from"));
        return target;
    }

    @Test
    public void aPushMessageWithAPictureOpensTheNamedScreenWhoseBackGoesHome()
    {
        signedInAs("1002", "501");
        Notification notification = push("image", "message", "A note was added", "activity", "feedback",
                "image", "http://203.0.113.10:6601/images/push/offer.png");
        assertEquals("SalesPAD", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A note was added", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        Intent target = opens(notification);
        assertEquals(CustomerFeedBackActivity.class.getName(), target.getComponent().getClassName());

        // The target screen is built from the exact tap Intent, so it sees "from" = "FCM" and its
        // back press starts the home screen.
        CustomerFeedBackActivity notes = Robolectric.buildActivity(CustomerFeedBackActivity.class, target).setup().get();
        notes.onBackPressed();
        assertEquals(Salespad_navigation.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutATagShowsItsTextWithoutAPicture()
    {
        Notification notification = push(null, "message", "Visit planned", "activity", "visit");
        assertEquals("Visit planned", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(VisitsList.class.getName(), opens(notification).getComponent().getClassName());
    }

    @Test
    public void anUnknownOrMissingActivityOpensTheHomeScreen()
    {
        assertEquals(Salespad_navigation.class.getName(),
                opens(push(null, "message", "Hello", "activity", "calendar")).getComponent().getClassName());
        // With an empty data map there is no "activity" key at all, and the tap still leads home.
        assertEquals(Salespad_navigation.class.getName(), opens(push("image")).getComponent().getClassName());
    }

    @Test
    public void aNewPushTokenIsSentAtTheNextSignIn()
    {
        // a device creates the manifest's providers as the process starts (Robolectric only when first used);
        // the push service's provider then starts the app's token service
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Creating the provider is what starts the token service; that service must be the first
        // one started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseInstanceIDService.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1, after which the token and its flag are
        // expected in prefs.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, started).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs().getString("FCM_token", null));
        assertEquals("y", prefs().getString("istokenUpdated", null));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_password)).setText("user@tigris.example");
        ((EditText) login.findViewById(R.id.input_password_edit)).setText("user123");
        login.findViewById(R.id.button_login).performClick();
        // Signing in is asynchronous; the next screen being started shows the reply has been
        // handled.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // After sign-in the screen holds the same token, and the flag has gone from "y" to "n".
        assertEquals(token, login.fcmid);
        assertEquals("n", prefs().getString("istokenUpdated", null));
    }

    /**
     * Opens registration from the login screen's link, fills the five fields and clicks, without
     * waiting for the reply.
     */
    private RegisterActivity register(String orgname, String email, String phone)
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_not_yet_registered).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.register_orgname)).setText(orgname);
        ((EditText) register.findViewById(R.id.register_fullname)).setText("Nila New");
        ((EditText) register.findViewById(R.id.register_email)).setText(email);
        ((EditText) register.findViewById(R.id.register_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.register_password)).setText("nila123");
        register.findViewById(R.id.button_register).performClick();
        return register;
    }

    @Test
    public void aNewAccountRegistersAndSignsInAsAdminOfItsOrganization()
    {
        final RegisterActivity register = register("Tigris Tea House", "nila@tea.example", "9000012345");
        waitUntil(register::isFinishing);
        assertEquals("Registration successful, please login", ShadowToast.getTextOfLatestToast());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_password)).setText("9000012345");
        ((EditText) login.findViewById(R.id.input_password_edit)).setText("nila123");
        login.findViewById(R.id.button_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("Tigris Tea House", prefs().getString("organization_name", null));
        // Resetting to 0 means the wait below passes only once the dashboard's settings reply
        // writes 1 for the new organization.
        Constantss.IS_ADMIN = 0;
        Robolectric.buildActivity(Salespad_navigation.class).setup();
        waitUntil(() -> Constantss.IS_ADMIN == 1);
    }

    @Test
    public void anEmailAlreadyTakenIsRefusedWithTheServersMessage()
    {
        // This e-mail is already registered, so the server's own message is shown and the screen
        // stays open.
        final RegisterActivity register = register("Other Org", "user@tigris.example", "9000099999");
        waitUntil(() -> "This e-mail or phone is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }
}
