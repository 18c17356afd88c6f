/*
 * Robolectric tests that drive the sign-up and forgot-password screens through their widgets, read
 * the SMS text StandIn keeps per mobile, and assert on toasts, dialogs and visibility. nextDialog
 * finds the newest AlertDialog shown after a given one, so each step waits for the dialog its own
 * click raised, and message reads its text. The password test relies on order: an unknown number,
 * a wrong OTP, then a fresh OTP whose latest code is used, and finally a sign-in with the password
 * sent by SMS.
 */
package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * StandIn.start is called once, before any test in the class builds an activity.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    static AlertDialog nextDialog(final android.app.Dialog before) throws Exception {
        // The callable returns null until a matching dialog exists; the found dialog is what the
        // wait hands back.
        return Host.await(new Callable<AlertDialog>() {
            @Override public AlertDialog call() {
                java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
                // Scans from newest back and stops at before: with shown dialogs A, B, C and
                // before A, it checks C then B and never A. A null before searches the whole list.
                for (int i = shown.size() - 1; i >= 0 && shown.get(i) != before; i--) {
                    if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
                }
                return null;
            }
        });
    }

    static String message(AlertDialog dialog) {
        // Relies on the standard message view; a dialog with only a custom view has none, and
        // getText would throw a NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signUpCreatesAPendingAccountOnce() throws Exception {
        final Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        SignInTest.type(signUp, R.id.textPincode, "395009");
        final Spinner offices = (Spinner) signUp.findViewById(R.id.spinnerOfficeName);
        // Two offices are awaited before index 1 is selected, so the selection exists.
        Host.awaitItems(offices, 2);
        offices.setSelection(1);
        // The details layout turning visible signals that district and state were filled for the
        // chosen office.
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return signUp.findViewById(R.id.layoutPincodeDetail).getVisibility() == View.VISIBLE; }
        });
        assertEquals("Rander S.O", offices.getSelectedItem().toString());
        assertEquals("Surat", ((TextView) signUp.findViewById(R.id.textDistrict)).getText().toString());
        assertEquals("GUJARAT", ((TextView) signUp.findViewById(R.id.texState)).getText().toString());

        // A mobile no test has used makes the first submit new and the second, reusing it, hit the
        // duplicate rule.
        String mobile = DmtTest.newMobile();
        SignInTest.type(signUp, R.id.textUseName, "Nikhil Shah");
        SignInTest.type(signUp, R.id.textOutLetName, "Shah Mobiles");
        SignInTest.type(signUp, R.id.textMobileNumber, mobile);
        SignInTest.type(signUp, R.id.textEmail, "nikhil@example.com");
        SignInTest.type(signUp, R.id.textAddress, "12 Station Road");
        signUp.findViewById(R.id.buttonSubmit).performClick();
        // Nothing was toasted before on this screen, so null is passed as the text to skip.
        String created = SignInTest.awaitToast(null);
        assertTrue(created, created.contains("Congratulations!"));
        assertTrue(signUp.isFinishing());
        // The login id sent by SMS is the mobile number itself.
        assertTrue(StandIn.sms(mobile).contains("Your login id is " + mobile));

        // Same mobile on a second form with another pincode; only one office is awaited, so the
        // office check cannot be what refuses it.
        Activity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        SignInTest.type(again, R.id.textPincode, "400001");
        final Spinner office = (Spinner) again.findViewById(R.id.spinnerOfficeName);
        Host.awaitItems(office, 1);
        SignInTest.type(again, R.id.textUseName, "Nikhil Shah");
        SignInTest.type(again, R.id.textOutLetName, "Shah Mobiles");
        SignInTest.type(again, R.id.textMobileNumber, mobile);
        SignInTest.type(again, R.id.textEmail, "nikhil@example.com");
        SignInTest.type(again, R.id.textAddress, "12 Station Road");
        again.findViewById(R.id.buttonSubmit).performClick();
        // The expected text keeps its trailing newline, so a trimmed message would not match.
        assertEquals("Mobile number " + mobile + " is already registered\n", SignInTest.awaitToast(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgottenPasswordIsResetByOtp() throws Exception {
        Activity forgot = Robolectric.buildActivity(Activity_Forgot_Password.class).setup().get();
        SignInTest.type(forgot, R.id.edtMobile, "9800000099");
        forgot.findViewById(R.id.btnGetOTP).performClick();
        // An unregistered mobile gives an error dialog; after OK the new-password section must
        // stay hidden.
        AlertDialog unknown = nextDialog(null);
        assertEquals("Mobile number is not registered.", message(unknown));
        unknown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after each dialog button lets the work the click posted finish before visibility
        // is checked.
        Host.idle();
        assertEquals(View.GONE, forgot.findViewById(R.id.layoutNewPassword).getVisibility());

        SignInTest.type(forgot, R.id.edtMobile, "9800000003");
        forgot.findViewById(R.id.btnGetOTP).performClick();
        // Passing the previous dialog makes the wait ignore it and return only the dialog this
        // click raised.
        AlertDialog sent = nextDialog(unknown);
        assertEquals("OTP has been sent to your registered mobile number.", message(sent));
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.layoutNewPassword).getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.layoutForgotPwd).getVisibility());

        Matcher otp = Pattern.compile("password reset is (\\d+)").matcher(StandIn.sms("9800000003"));
        assertTrue(otp.find());
        SignInTest.type(forgot, R.id.edtNewMobile, "9800000003");
        // Types a code sure to differ from the one sent: 000000, or 111111 when the real code is
        // 000000.
        SignInTest.type(forgot, R.id.edtOTP, "000000".equals(otp.group(1)) ? "111111" : "000000");
        forgot.findViewById(R.id.btnGetPassword).performClick();
        AlertDialog wrong = nextDialog(sent);
        assertEquals("Invalid OTP", message(wrong));
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // A wrong OTP keeps the screen open for another try.
        assertTrue(!forgot.isFinishing());

        // The mobile is still in the field, so this sends a second OTP; the loop keeps the last
        // match, because the SMS text now holds both codes.
        forgot.findViewById(R.id.btnGetOTP).performClick();
        nextDialog(wrong).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        otp = Pattern.compile("password reset is (\\d+)").matcher(StandIn.sms("9800000003"));
        String last = null;
        while (otp.find()) last = otp.group(1);
        SignInTest.type(forgot, R.id.edtOTP, last);
        // The latest dialog is captured first, since the previous one named in this test is no
        // longer the newest.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        forgot.findViewById(R.id.btnGetPassword).performClick();
        nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Confirming the reset moves on to the Login screen.
        assertEquals(Login.class, Host.follow(forgot).getClass());

        // \S+ takes the new password up to the first whitespace; signing in with it must reach
        // HomeScreen.
        Matcher password = Pattern.compile("Your new password is (\\S+)").matcher(StandIn.sms("9800000003"));
        assertTrue(password.find());
        assertEquals(HomeScreen.class, SignInTest.signIn("9800000003", password.group(1)).getClass());
    }
}
