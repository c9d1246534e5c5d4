package com.jalrirel.tigris.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import crmstub.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Each test gets a fresh backend stand-in; every http request of the app reaches it through Java's proxy setting.
@RunWith(RobolectricTestRunner.class)
public abstract class CrmTestBase
{
    protected BackendServer server;

    @Before
    public void startBackend()
    {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopBackend()
    {
        // answers still on their way land in this test, not in the next one's screens
        letAnswersLand();
        server.stop();
    }

    // Runs the main looper until the condition holds (Volley answers arrive from its own threads)
    protected static void waitUntil(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        fail("condition not met in time");
    }

    // Lets answers still on their way land before the next step
    protected static void letAnswersLand()
    {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    // What LoginActivity and ChangeOrganization store for a signed-in user
    protected static void signedInAs(String userid, String orgid)
    {
        prefs().edit().putString("loggedIn", "y").putString("userid", userid).putString("orgid", orgid)
                .putString("parentuserid", userid).commit();
    }

    protected static android.content.SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    protected static Intent intent(Class<?> screen)
    {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
