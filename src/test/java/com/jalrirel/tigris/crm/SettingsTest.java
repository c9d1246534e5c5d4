/*
 * Drives the settings screen under Robolectric for an admin and for a non-admin of the same team.
 * It checks that stored switches load, that changes are saved and come back on a fresh screen, and
 * which controls each role gets. Each test builds the screen through the settings helper, which
 * signs in and sets the shared admin flag first. Loads and toasts arrive asynchronously, so the
 * tests poll with until before asserting.
 */
package com.jalrirel.tigris.crm;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.jalrirel.tigris.crm.DsrTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Rami (9001) gets the daily summary and Tigris North (901) mails its invoices; Dana (9002) is no admin
public class SettingsTest extends CrmTestBase
{
    /**
     * Signs into the team as userid and sets the global admin flag before building the activity,
     * because the admin-only layouts shown at setup depend on it (1 shows them, 0 hides them).
     */
    private static Settings settings(String userid, int admin)
    {
        DsrTest.signedInToTheTeamAs(userid);
        Constantss.IS_ADMIN = admin;
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static CheckBox box(Settings screen, int id)
    {
        return screen.findViewById(id);
    }

    @Test
    public void theSwitchesAreLoadedAndSavedAndAnAdminSavesTheGstin()
    {
        final Settings screen = settings("9001", 1);
        // Polls until the stored switches have arrived, with checkbox2 being on as the sign;
        // asserting at once would read the defaults.
        until(() -> box(screen, R.id.checkbox2).isChecked());
        assertTrue(box(screen, R.id.checkbox7).isChecked());
        assertFalse(box(screen, R.id.checkbox1).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.checkbox6Layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.checkbox8Layout).getVisibility());

        // Turning checkbox1 on and checkbox2 off makes the save button's layout visible, and
        // clicking it stores both switches.
        box(screen, R.id.checkbox1).performClick();
        box(screen, R.id.checkbox2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.smsButtonLayout).getVisibility());
        screen.findViewById(R.id.smsButton).performClick();
        until(() -> "Settings saved".equals(ShadowToast.getTextOfLatestToast()));
        EditText gstin = screen.findViewById(R.id.gstnvalue);
        gstin.setText("32AAACT1234F1Z9");
        // The GSTIN is saved by the keyboard's done action rather than by a button, and the test
        // waits for its own toast.
        gstin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> "GSTIN saved".equals(ShadowToast.getTextOfLatestToast()));

        // A second, fresh screen for the same user proves that the values were stored and not just
        // left in the first screen's views.
        final Settings again = settings("9001", 1);
        until(() -> box(again, R.id.checkbox1).isChecked());
        assertFalse(box(again, R.id.checkbox2).isChecked());
        assertEquals("32AAACT1234F1Z9", ((EditText) again.findViewById(R.id.gstnvalue)).getText().toString());

        // The users entry opens Userlist; the permissions entry opens the system app-details page
        // for this package.
        again.findViewById(R.id.users).performClick();
        assertEquals(Userlist.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.permissions).performClick();
        Intent permissions = shadowOf(again).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        assertEquals("package:" + again.getPackageName(), permissions.getData().toString());
    }

    @Test
    public void aUserWhoIsNoAdminCannotChangeTheGstinOrTheMailSwitches()
    {
        final Settings screen = settings("9002", 0);
        // The GST switch being on marks that loading finished, so the disabled GSTIN field and
        // hidden mail rows below are the non-admin layout.
        until(() -> box(screen, R.id.checkboxGstEnable).isChecked());
        assertFalse(screen.findViewById(R.id.gstnvalue).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.checkbox6Layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.checkbox7Layout).getVisibility());
    }
}
