/*
 * Covers signing in. It holds the shared helpers that other test classes use: type, rules,
 * nextDialog, awaitToast and signIn. It also tests the Login screen's notice dialog, home tiles,
 * errors, cancel and privacy link, plus two older sign-in screens. Asynchronous results are
 * awaited through Host.await with callables that return null until a new dialog or a new toast
 * appears. StandIn.start runs once before the tests.
 */
package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in: Login, its links and errors, and the older sign-in screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /**
     * Sets the text directly, so no key events or focus changes are sent.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types each case's values into the fields in order, taps the button and expects the case's last value as the toast. */
    static void rules(Activity a, int button, int[] fields, String[][] cases) {
        // Each case has one more entry than fields; the last entry is the expected toast. Fields
        // not listed keep their earlier values from case to case.
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) type(a, fields[i], c[i]);
            a.findViewById(button).performClick();
            assertEquals(c[fields.length], ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for the framework AlertDialog that follows the previous one. */
    static AlertDialog nextDialog(final AlertDialog before) throws Exception {
        return Host.await(new Callable<AlertDialog>() {
            @Override public AlertDialog call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // Skips the dialog that was latest before the action, a null, a hidden dialog and
                // a ProgressDialog, which is itself an AlertDialog, so a loading indicator is
                // never taken as the next dialog.
                return d != before && d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog) ? d : null;
            }
        });
    }

    static String awaitToast(final String before) throws Exception {
        return Host.await(new Callable<String>() {
            @Override public String call() {
                String t = ShadowToast.getTextOfLatestToast();
                // Only a toast whose text differs from before counts, so a repeat of the same text
                // cannot be waited for.
                return t != null && !t.equals(before) ? t : null;
            }
        });
    }

    /** Signs in through the Login screen and goes on past the notification dialog to the home screen. */
    static Activity signIn(String user, String password) throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.txtUsername, user);
        type(login, R.id.txtPassword, password);
        // Captured before the click, so that a dialog left by an earlier sign-in is not taken for
        // this one's notice.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.btnLogin).performClick();
        // Accepting the notice is what moves on to the home screen that Host.follow then returns.
        nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Host.follow(login);
    }

    @Test
    public void signInShowsTheNoticeThenTheHomeTiles() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.txtUsername, "9800000001");
        type(login, R.id.txtPassword, "asha@123");
        login.findViewById(R.id.btnLogin).performClick();
        // Passing null accepts any showing dialog, since no dialog preceded this sign-in on the
        // new screen.
        AlertDialog notice = nextDialog(null);
        assertTrue(Host.text(shadowOf(notice).getView()).contains("DTH recharges earn 3% margin"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity home = Host.follow(login);
        assertEquals(HomeScreen.class, home.getClass());
        ListAdapter tiles = ((GridView) home.findViewById(R.id.gridview)).getAdapter();
        // The first tile of the home grid must be Recharge.
        assertEquals("Recharge", ((com.lanbefen.rechargeduniya.model.HomeMenuModel) tiles.getItem(0)).name);
    }

    @Test
    public void loginErrorsAndCancel() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.txtUsername, "9800000001");
        type(login, R.id.txtPassword, "");
        login.findViewById(R.id.btnLogin).performClick();
        // An empty password is rejected at once, so the toast is read without waiting.
        assertEquals("Please enter Username and Password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.txtPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong-password reply is awaited as the first toast that differs from the empty-field
        // message.
        assertEquals("Invalid Username or Password", awaitToast("Please enter Username and Password"));

        login.findViewById(R.id.btnLoginCancel).performClick();
        // Cancel clears both the username and the password.
        assertEquals("", ((EditText) login.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void privacyPolicyLinkShowsThePolicy() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.textPrivacyPolicy).performClick();
        Activity policy = Host.follow(login);
        assertEquals(Activity_Privacy_Policay.class, policy.getClass());
        // The content view's first child is a container whose first child holds the policy text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("This app is used by registered retailers"));
    }

    @Test
    public void olderSignInScreens() throws Exception {
        Activity old = Robolectric.buildActivity(Login_29_12_2015.class).setup().get();
        type(old, R.id.txtUsername, "9800000002");
        type(old, R.id.txtPassword, "wrong");
        old.findViewById(R.id.btnLogin).performClick();
        // This older screen words its error with "and", not "or", and a failed attempt must leave
        // no password saved under "PrechargePrefs".
        assertEquals("Invalid Username and Password", awaitToast(ShadowToast.getTextOfLatestToast()));
        assertEquals("", old.getSharedPreferences("PrechargePrefs", 0).getString("password", ""));

        type(old, R.id.txtPassword, "ravi@123");
        old.findViewById(R.id.btnLogin).performClick();
        AlertDialog notice = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeScreen.class, Host.follow(old).getClass());

        old.findViewById(R.id.btnLoginCancel).performClick();
        assertEquals("", ((EditText) old.findViewById(R.id.txtUsername)).getText().toString());

        Activity test = Robolectric.buildActivity(Login_Test.class).setup().get();
        test.findViewById(R.id.btnSubmit).performClick();
        assertEquals("not Authenticated", awaitToast(ShadowToast.getTextOfLatestToast()));
        // After this call on StandIn, the same submit must give the unavailable toast, which is
        // awaited as a change from "not Authenticated".
        StandIn.outage("ChekAuthentication");
        test.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Temporary service is not available", awaitToast("not Authenticated"));
    }
}
