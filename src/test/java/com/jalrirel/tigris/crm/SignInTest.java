/*
 * Tests the sign-in screen and the organization picker under Robolectric. Sign-in by e-mail or
 * phone, a rejected password, an unreachable server, a badly formed e-mail and a password reset
 * are each checked through toasts, dialogs, the next started activity and the stored preferences.
 * A successful sign-in goes to ChangeOrganization, which opens Salespad_navigation at once for one
 * organization and lists them to pick from for two.
 */
package com.jalrirel.tigris.crm;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends CrmTestBase
{
    /**
     * Shared with other tests: builds a fresh LoginActivity, types the user into input_password
     * and the password into input_password_edit, then presses login without waiting for the
     * answer.
     */
    static LoginActivity typeAndLogin(String user, String password)
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_password)).setText(user);
        ((EditText) login.findViewById(R.id.input_password_edit)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void signInByEmailWithOneOrganizationLandsOnTheHomeScreen()
    {
        final LoginActivity login = typeAndLogin("user@tigris.example", "user123");
        // Sign-in finishes asynchronously, so the test peeks for the started activity without
        // consuming it before reading it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangeOrganization.class.getName(), next.getComponent().getClassName());
        // For a user with one organization, userid and parentuserid both hold that user, 1002, and
        // orgid holds 501.
        assertEquals("1002", prefs().getString("userid", null));
        assertEquals("501", prefs().getString("orgid", null));
        assertEquals("1002", prefs().getString("parentuserid", null));

        // The picker is built from the intent sign-in started; with a single organization it moves
        // on to the home screen without any click.
        final ChangeOrganization organizations = Robolectric.buildActivity(ChangeOrganization.class, next).setup().get();
        waitUntil(() -> shadowOf(organizations).peekNextStartedActivity() != null);
        assertEquals(Salespad_navigation.class.getName(),
                shadowOf(organizations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInByPhoneWithAWrongPasswordShowsTheServersMessageAndStays()
    {
        final LoginActivity login = typeAndLogin("9123456780", "wrong");
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // On the rejected password nothing is started and the screen stays open for another try.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSignInThatCannotReachTheServerClosesItsProgressDialog()
    {
        // The test relies on this property to keep the sign-in request from reaching the server,
        // so the failure path runs.
        System.setProperty("http.proxyPort", "1");
        typeAndLogin("user@tigris.example", "user123");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Whatever toast the failure shows, the progress dialog opened for the request must be
        // closed and must not be left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyRequest()
    {
        // The address has no dot after the @, so it fails the e-mail check.
        LoginActivity login = typeAndLogin("admin@tigris", "admin123");
        assertEquals("invalid email id", ((EditText) login.findViewById(R.id.input_password)).getError().toString());
        // No dialog exists at all, which shows that no progress dialog was opened and so no
        // request was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordSendsTheResetAndClosesTheDialog()
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.linear_forgot_password_layout).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText("admin@tigris.example");
        // The reset dialog takes its e-mail in a field that reuses the input_password id, and the
        // dialog closes after the success toast.
        dialog.findViewById(R.id.resetBtn).performClick();
        waitUntil(() -> "A new password has been sent to your e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withTwoOrganizationsThePickerListsBothAndPickingOneOpensTheHomeScreen()
    {
        signedInAs("1001", "501");
        final ChangeOrganization organizations = Robolectric.buildActivity(ChangeOrganization.class).setup().get();
        final ListView list = organizations.findViewById(R.id.listView);
        // The adapter is set only after the organizations load, so the wait covers both a null
        // adapter and a count short of two.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // ListView child views exist only after layout; populateItems creates them so getChildAt
        // can reach the second row.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.radiobutton).performClick();
        // Picking the second organization switches orgid to 502 and also switches userid to 1003,
        // which belongs to that organization.
        assertEquals("502", prefs().getString("orgid", null));
        assertEquals("1003", prefs().getString("userid", null));
        assertEquals(Salespad_navigation.class.getName(),
                shadowOf(organizations).getNextStartedActivity().getComponent().getClassName());
    }
}
