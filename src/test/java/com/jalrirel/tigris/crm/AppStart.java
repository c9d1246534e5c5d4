/*
 * Launches the app's launcher activity under Robolectric and prints what it shows. It first points
 * Java's HTTP proxy properties at localhost on the port given by -Dcrm.port, so the app's HTTP
 * requests go there. It then resolves the launcher class from the package manager's launch intent,
 * builds that activity through setup(), and prints its title. Last, it walks the window's view
 * tree and prints the text of each visible TextView.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Not a test: the README's start. It starts the app from the launcher that the manifest declares, under
// Robolectric, against the backend stand-in on -Dcrm.port (default 6601), and prints the screen it shows.
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws ClassNotFoundException
    {
        // These are JVM-wide properties, so every later HTTP connection in this process goes
        // through the proxy, not only this activity's.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("crm.port", "6601"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // When the manifest declares no launcher activity, getLaunchIntentForPackage gives null
        // and this line throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + launcher.getSimpleName() + " — " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view)
    {
        // Returning here skips the whole subtree, so children of a GONE or INVISIBLE parent are
        // never printed, even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            // A field with no text falls back to its hint in brackets, and a field with neither
            // prints nothing.
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
