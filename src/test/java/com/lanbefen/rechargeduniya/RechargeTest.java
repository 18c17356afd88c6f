/*
 * Exercises recharge and bill payment through the screens a retailer taps: sign in, the Recharge
 * tile, a category, an operator button and then the form. fill and screen prepare a form, and the
 * results read back from it are checked against exact success and failure texts.
 * rechargeScreenRules walks the form's validation in the order it reports errors, using
 * SignInTest.rules for the table-driven cases. StandIn.start runs once before the tests.
 */
package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recharges and bills: Recharge tile -> category -> operator -> RechargeScreen -> ResultScreen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /** Signs in, opens the Recharge tile, then the category, and returns the operator screen. */
    static Activity category(String user, String password, String name) throws Exception {
        Activity home = SignInTest.signIn(user, password);
        HomeTilesTest.tap(home, "Recharge");
        Activity recharge = Host.follow(home);
        HomeTilesTest.tap(recharge, name);
        return Host.follow(recharge);
    }

    /**
     * Number and amount are each typed into both their field and the matching confirm field, so
     * the match checks pass unless a test later overwrites one of them.
     */
    static void fill(Activity screen, String number, String amount, String txnPassword) {
        SignInTest.type(screen, R.id.txtmbrNumber, number);
        SignInTest.type(screen, R.id.txtmbrConfirmNumber, number);
        SignInTest.type(screen, R.id.txtmbrAmount, amount);
        SignInTest.type(screen, R.id.txtmbrReAmount, amount);
        SignInTest.type(screen, R.id.txtmbrTransPass, txnPassword);
    }

    @Test
    public void mobileRechargeTakesTheAmountAndNamesTheTransaction() throws Exception {
        Activity mobile = category("9800000002", "ravi@123", "Mobile");
        mobile.findViewById(R.id.btnAirtel).performClick();
        Activity screen = Host.follow(mobile);
        assertEquals("Mobile Recharge", ((TextView) screen.findViewById(R.id.lblRecharge)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.logoRecharge)).getDrawable());
        // Rs.100 succeeds and the result reports a balance of Rs. 200.00, so the next try of 250
        // exceeds that balance and must fail for insufficient balance.
        fill(screen, "9811111111", "100", "2222");
        screen.findViewById(R.id.btnmbrRecharge).performClick();
        String result = HomeTilesTest.result(screen);
        assertTrue(result, result.matches("Mobile Recharge: Success: Rs\\.100\\.00 recharge of 9811111111 \\(ARTL\\) done\\. "
                + "TxnId TX\\d+\\. Balance Rs\\. 200\\.00\n"));

        fill(screen, "9811111111", "250", "2222");
        screen.findViewById(R.id.btnmbrRecharge).performClick();
        assertEquals("Mobile Recharge: Failed: Insufficient balance. Your balance is Rs. 200.00\n", HomeTilesTest.result(screen));
        // Uses a wrong transaction password with an amount the balance covers, so only the
        // password check can fail.
        fill(screen, "9811111111", "50", "11&11");
        screen.findViewById(R.id.btnmbrRecharge).performClick();
        assertEquals("Mobile Recharge: Failed: Invalid Transaction Password\n", HomeTilesTest.result(screen));
    }

    @Test
    public void billWithItsBillingUnit() throws Exception {
        Activity electricity = category("9800000004", "kiran@123", "electricity");
        electricity.findViewById(R.id.btnMSEDC).performClick();
        Activity screen = Host.follow(electricity);
        // For this operator, the account-number field is shown with the hint "Billing Unit", and
        // its value 4567 appears after the operator code in the result.
        EditText unit = (EditText) screen.findViewById(R.id.txtAccountNumber);
        assertEquals(View.VISIBLE, unit.getVisibility());
        assertEquals("Billing Unit", unit.getHint().toString());
        fill(screen, "123456789012", "150", "4444");
        unit.setText("4567");
        screen.findViewById(R.id.btnmbrRecharge).performClick();
        String result = HomeTilesTest.result(screen);
        assertTrue(result, result.matches("electricity Bill: Success: Rs\\.150\\.00 bill of 123456789012 \\(MSEDC 4567\\) paid\\. .*\n"));
    }

    @Test
    public void torrentPowerSendsTheChosenCity() throws Exception {
        Activity electricity = category("9800000004", "kiran@123", "electricity");
        electricity.findViewById(R.id.btnTorrentPower).performClick();
        Activity screen = Host.follow(electricity);
        Spinner city = (Spinner) screen.findViewById(R.id.spTorrentCity);
        assertEquals(View.VISIBLE, city.getVisibility());
        // Picks the third city entry. The result is expected to carry "TP Agra", which ties index
        // 2 to that city.
        city.setSelection(2);
        fill(screen, "123456789012345", "20", "4444");
        screen.findViewById(R.id.btnmbrRecharge).performClick();
        String result = HomeTilesTest.result(screen);
        assertTrue(result, result.matches("electricity Bill: Success: Rs\\.20\\.00 bill of 123456789012345 \\(TP Agra\\) paid\\. .*\n"));
    }

    @Test
    public void switchedOffOperatorIsGated() throws Exception {
        Activity mobile = category("9800000002", "ravi@123", "Mobile");
        mobile.findViewById(R.id.btnAircel).performClick();
        assertEquals("Temporary service is not available", ShadowToast.getTextOfLatestToast());
        // A switched-off operator only shows the toast, and no activity is started.
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }

    @Test
    public void electricityFragmentOpensTheElectricityForm() throws Exception {
        // The "electricity" extra set to true makes MainActivity show the electricity operator
        // list, whose entry opens the form with the bill title and consumer-number hint.
        Activity host = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("electricity", true));
        host.findViewById(R.id.layoutNdpl).performClick();
        Activity screen = Host.follow(host);
        assertEquals("electricity Bill", ((TextView) screen.findViewById(R.id.lblRecharge)).getText().toString());
        assertEquals("Enter Consumer Number", ((EditText) screen.findViewById(R.id.txtmbrNumber)).getHint().toString());
        // Builds Activity_New_RechargeScreen with no extras and only requires that setup
        // completes.
        assertNotNull(Robolectric.buildActivity(Activity_New_RechargeScreen.class).setup().get());
    }

    @Test
    public void rechargeScreenRules() throws Exception {
        Activity mobile = screen("Mobile Recharge", "ARTL");
        // Columns are number, confirm number, amount, re-entered amount and the expected toast.
        // The transaction password is never typed in these cases and stays empty, so the last case
        // passes the 5-digit number and reaches the password check.
        String[][] cases = {
            {"", "", "", "", "Please Enter Customer Number"},
            {"98111", "98111", "10", "", "Please Re-Enter Amount"},
            {"9811111111", "9811111112", "10", "10", "Re-enter Customer Number Doesn't match"},
            {"9811111111", "9811111111", "", "10", "Please Enter Amount"},
            {"98111", "98111", "10", "10", "Please Enter Transaction Password"},
        };
        SignInTest.rules(mobile, R.id.btnmbrRecharge,
                new int[] {R.id.txtmbrNumber, R.id.txtmbrConfirmNumber, R.id.txtmbrAmount, R.id.txtmbrReAmount}, cases);
        // With a password of "1", the same 5-digit number now fails as "Invalid Customer Number",
        // which shows that the number's length is checked after the password.
        fill(mobile, "98111", "10", "1");
        mobile.findViewById(R.id.btnmbrRecharge).performClick();
        assertEquals("Invalid Customer Number", ShadowToast.getTextOfLatestToast());
        fill(mobile, "9811111111", "10", "1");
        // The re-entered amount of 20 differs from 10 while everything else is valid.
        SignInTest.type(mobile, R.id.txtmbrReAmount, "20");
        mobile.findViewById(R.id.btnmbrRecharge).performClick();
        assertEquals("Re-Enter Amount does not match", ShadowToast.getTextOfLatestToast());

        Activity rvvnl = screen("electricity Bill", "RVVNL");
        // The 12-digit number starts with 1, which breaks the rule that it must start with 2 or 3
        // for this operator code.
        fill(rvvnl, "123456789012", "10", "1");
        rvvnl.findViewById(R.id.btnmbrRecharge).performClick();
        assertEquals("Customer number should start with either 2 or 3", ShadowToast.getTextOfLatestToast());

        Activity msedc = screen("electricity Bill", "MSEDC");
        fill(msedc, "123456789012", "10", "1");
        msedc.findViewById(R.id.btnmbrRecharge).performClick();
        // The expected text is matched literally, without a space after "enter".
        assertEquals("Please enterBilling Unit", ShadowToast.getTextOfLatestToast());
        // A 2-digit billing unit is rejected, while 4567 was accepted earlier.
        SignInTest.type(msedc, R.id.txtAccountNumber, "12");
        msedc.findViewById(R.id.btnmbrRecharge).performClick();
        assertEquals("Invalid billing unit", ShadowToast.getTextOfLatestToast());

        Activity landline = screen("Landline", "MTNLD");
        fill(landline, "12345678", "10", "1");
        // A 3-digit account number is rejected for this landline code.
        SignInTest.type(landline, R.id.txtAccountNumber, "123");
        landline.findViewById(R.id.btnmbrRecharge).performClick();
        assertEquals("Invalid Account Number", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts RechargeScreen directly with its title and operator code as extras, skipping sign-in
     * and the tile screens.
     */
    static Activity screen(String screen, String code) throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), RechargeScreen.class)
                .putExtra("Screen", screen).putExtra("Code", code));
    }
}
