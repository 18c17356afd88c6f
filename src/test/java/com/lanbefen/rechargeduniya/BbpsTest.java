/*
 * Robolectric tests of the BBPS bill payment screen, reached from the home tiles after signing in.
 * bbps waits for the service list, choose sets service then operator with an idle after each, and
 * press clicks Process and waits for the toast that click produces. The button reads Recharge
 * after a successful bill fetch and Process again after payment, which the tests use to tell which
 * step the form is in.
 */
package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** BBPS bill payment. */
@RunWith(RobolectricTestRunner.class)
public class BbpsTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    static Activity bbps(String user, String password) throws Exception {
        Activity home = SignInTest.signIn(user, password);
        HomeTilesTest.tap(home, "BBPS");
        Activity bbps = Host.follow(home);
        // Five entries are awaited: the prompt at index 0 and the four services choose picks by
        // index.
        Host.awaitItems((Spinner) bbps.findViewById(R.id.spinnerService), 5);
        return bbps;
    }

    /** Picks the service (1: landline 5, 2: electricity 6, 3: gas 7, 4: insurance 8) and its operator. */
    static void choose(Activity bbps, int service, int operator) {
        ((Spinner) bbps.findViewById(R.id.spinnerService)).setSelection(service);
        // Idling after the service lets the operator spinner be refilled for it before an operator
        // index is set.
        Host.idle();
        ((Spinner) bbps.findViewById(R.id.spinnerOperator)).setSelection(operator);
        Host.idle();
    }

    static void form(Activity bbps, String number, String amount, String reAmount) {
        SignInTest.type(bbps, R.id.edtMobile, number);
        SignInTest.type(bbps, R.id.edtAmount, amount);
        SignInTest.type(bbps, R.id.edtReAmount, reAmount);
    }

    static String press(Activity bbps) throws Exception {
        // The current toast text is passed on so the wait ignores it and returns the toast this
        // click shows.
        String before = ShadowToast.getTextOfLatestToast();
        bbps.findViewById(R.id.btnProcess).performClick();
        return SignInTest.awaitToast(before);
    }

    static void awaitButton(final Activity bbps, final String text) throws Exception {
        Host.await(new Callable<Boolean>() {
            // Recharge means the fetch step is done; Process means the form is back at its first
            // step.
            @Override public Boolean call() { return ((Button) bbps.findViewById(R.id.btnProcess)).getText().toString().equals(text); }
        });
    }

    @Test
    public void fetchedBillAfterTorrentPowerIsPaidOnce() throws Exception {
        Activity bbps = bbps("9800000006", "neha@123");
        choose(bbps, 2, 1);
        // Switching from operator 1 to 2 checks the fetch still works after an operator change.
        choose(bbps, 2, 2);
        // Amounts of 1 only pass validation; the fetched bill of 640.00 replaces them and disables
        // the amount field.
        form(bbps, "100200300", "1", "1");
        bbps.findViewById(R.id.btnProcess).performClick();
        awaitButton(bbps, "Recharge");
        EditText amount = (EditText) bbps.findViewById(R.id.edtAmount);
        assertEquals("640.00", amount.getText().toString());
        assertEquals("25/12/2026", ((EditText) bbps.findViewById(R.id.edtDueDate)).getText().toString());
        assertFalse(amount.isEnabled());
        SignInTest.type(bbps, R.id.edtReAmount, "640.00");
        SignInTest.type(bbps, R.id.edtTransactionPwd, "1234");
        // The outage makes this payment fail with the service message; the next press, still with
        // 1234, is refused as a wrong password and the button stays Recharge.
        StandIn.outage("BBPS_Recharge");
        assertEquals("Temporary service is not available", press(bbps));
        assertEquals("Invalid Transaction Password", press(bbps));
        assertEquals("Recharge", ((Button) bbps.findViewById(R.id.btnProcess)).getText().toString());

        SignInTest.type(bbps, R.id.edtTransactionPwd, "6666");
        // With the right password 640.00 is debited and the balance drops to 2360.00, so it stood
        // at 3000.00 before.
        String paid = press(bbps);
        assertTrue(paid, paid.matches("Bill of Rs\\.640\\.00 for 100200300 is paid\\. TxnId TX\\d+\\. Balance Rs\\. 2360\\.00"));
        // After payment the button returns to Process, ready for a new fetch.
        assertEquals("Process", ((Button) bbps.findViewById(R.id.btnProcess)).getText().toString());

        // A second fetch for the paid number finds no bill, so the typed 1 stays and the field
        // stays editable.
        form(bbps, "100200300", "1", "1");
        bbps.findViewById(R.id.btnProcess).performClick();
        awaitButton(bbps, "Recharge");
        assertTrue(amount.isEnabled());
        assertEquals("1", amount.getText().toString());
    }

    @Test
    public void numberWithNoBillIsPaidWithTheTypedAmount() throws Exception {
        Activity bbps = bbps("9800000005", "vikas@123");
        choose(bbps, 3, 0);
        form(bbps, "555666777", "300", "300");
        // The account number typed here is echoed in brackets in the paid message.
        SignInTest.type(bbps, R.id.edtAccountNo, "BG12");
        bbps.findViewById(R.id.btnProcess).performClick();
        awaitButton(bbps, "Recharge");
        SignInTest.type(bbps, R.id.edtTransactionPwd, "5555");
        String paid = press(bbps);
        assertTrue(paid, paid.matches("Bill of Rs\\.300\\.00 for 555666777 \\(BG12\\) is paid\\. .*"));
    }

    @Test
    public void formRules() throws Exception {
        Activity bbps = bbps("9800000006", "neha@123");
        // Nothing chosen yet, so the first rule hit is the service; each later block fills just
        // enough to reach the next rule.
        bbps.findViewById(R.id.btnProcess).performClick();
        assertEquals("please select service type", ShadowToast.getTextOfLatestToast());

        choose(bbps, 2, 2);
        bbps.findViewById(R.id.btnProcess).performClick();
        assertEquals("please enter consumer number", ShadowToast.getTextOfLatestToast());

        // Service 1 demands an account number and service 4 a date of birth, even with number and
        // amounts valid.
        choose(bbps, 1, 0);
        form(bbps, "123", "10", "10");
        bbps.findViewById(R.id.btnProcess).performClick();
        assertEquals("please enter account no", ShadowToast.getTextOfLatestToast());

        choose(bbps, 4, 0);
        form(bbps, "123", "10", "10");
        bbps.findViewById(R.id.btnProcess).performClick();
        assertEquals("please enter date of birth", ShadowToast.getTextOfLatestToast());

        choose(bbps, 2, 2);
        // A blank re-amount is caught first; 10 against 11 then fails the equality rule.
        form(bbps, "123", "10", "");
        bbps.findViewById(R.id.btnProcess).performClick();
        assertEquals("please enter re-amount", ShadowToast.getTextOfLatestToast());
        form(bbps, "123", "10", "11");
        bbps.findViewById(R.id.btnProcess).performClick();
        assertEquals("amount and re-amount should be same", ShadowToast.getTextOfLatestToast());

        // Operator 1 of service 2 brings a six-entry city spinner, and leaving it unpicked blocks
        // the submit.
        choose(bbps, 2, 1);
        Spinner city = (Spinner) bbps.findViewById(R.id.spinnerCityName);
        assertEquals(6, city.getAdapter().getCount());
        form(bbps, "123", "10", "10");
        bbps.findViewById(R.id.btnProcess).performClick();
        assertEquals("please select city", ShadowToast.getTextOfLatestToast());
    }
}
