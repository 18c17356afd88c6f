package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Fund transfer, fund request and Ditto TV registration, as retailer 9800000005 (transaction password 5555). */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /** Taps the tile, picks the choice (1 or 2) in its dialog and returns the screen it opens. */
    static Activity choose(Activity home, String tile, int choice) throws Exception {
        // tap returns null when the tile opens no new dialog, so this helper is only for tiles
        // that answer with a choice dialog.
        AlertDialog dialog = HomeTilesTest.tap(home, tile);
        // The choice is used as a view id inside the dialog's window, so 1 and 2 must be the ids
        // of the dialog's option views, not list positions.
        dialog.getWindow().getDecorView().findViewById(choice).performClick();
        // No values are passed, so ok fills no fields; it only presses the positive button and
        // idles the main looper.
        HomeTilesTest.ok(dialog);
        // Waits until home starts the screen the chosen option leads to, then builds that activity
        // as the system would.
        return Host.follow(home);
    }

    /**
     * Types all eight transfer fields. Passing an empty string leaves a field empty, which the
     * rule table uses to trip each check in turn.
     */
    static void transferForm(Activity transfer, String receiver, String confirm, String amount, String reAmount, String date,
            String count, String remarks, String txnPassword) {
        SignInTest.type(transfer, R.id.txtRecvNumber, receiver);
        SignInTest.type(transfer, R.id.txtConfirmRecvNum, confirm);
        SignInTest.type(transfer, R.id.txtTransferAmount, amount);
        SignInTest.type(transfer, R.id.txtTransferReAmount, reAmount);
        SignInTest.type(transfer, R.id.txtTransferDate, date);
        SignInTest.type(transfer, R.id.txtTransferCount, count);
        SignInTest.type(transfer, R.id.txtTransferRemarks, remarks);
        SignInTest.type(transfer, R.id.txtTransferTransPwd, txnPassword);
    }

    @Test
    public void fundTransferMovesTheBalance() throws Exception {
        Activity home = SignInTest.signIn("9800000005", "vikas@123");
        Activity transfer = choose(home, "Fund Transfer", 1);
        assertEquals(FundTransfer.class, transfer.getClass());
        transferForm(transfer, "9800000004", "9800000004", "250", "250", "17/12", "1", "stock", "5555");
        transfer.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Fund Transfer: Rs.250.00 transferred to Kiran Communication (9800000004). Your balance is Rs. 1750.00",
                HomeTilesTest.result(transfer));

        // Choice 2 opens the same transfer screen in its remit mode, which is told apart by the
        // title checked below.
        Activity remit = choose(home, "Fund Transfer", 2);
        assertEquals("Remit Fund Transfer", ((TextView) remit.findViewById(R.id.textView1)).getText().toString());
        // As the expected message shows, 9000 is more than this remit balance, so the reply is a
        // refusal instead of a debit.
        transferForm(remit, "9800000004", "9800000004", "9000", "9000", "17/12", "1", "stock", "5555");
        remit.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Remit Fund Transfer: Insufficient balance", HomeTilesTest.result(remit));
        // An unknown receiver with a small amount gets past the form. The lookup failure then
        // comes back through ResultScreen, the same path as a success.
        transferForm(remit, "9800000999", "9800000999", "10", "10", "17/12", "1", "stock", "5555");
        remit.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Remit Fund Transfer: Receiver 9800000999 not found", HomeTilesTest.result(remit));
    }

    @Test
    public void fundTransferRules() throws Exception {
        // Started directly by intent with type "1", so no sign-in or tile tap is needed. Every
        // expected toast comes from a check on the form itself.
        Activity transfer = Host.start(new Intent(RuntimeEnvironment.getApplication(), FundTransfer.class).putExtra("type", "1"));
        // Each row fills one more field than the row before, and the last column is the toast for
        // the first check still failing. For example, row four has amount 10 and an empty
        // re-amount, so the re-amount check fires.
        String[][] cases = {
            {"", "", "", "", "", "", "", "", "Please enter receiver number"},
            {"9800000004", "9800000003", "", "", "", "", "", "", "Re-enter Receiver Number Doesn't match"},
            {"9800000004", "9800000004", "", "", "", "", "", "", "Please Enter Amount"},
            {"9800000004", "9800000004", "10", "", "", "", "", "", "Please Enter Re-Amount"},
            {"9800000004", "9800000004", "10", "20", "", "", "", "", "Re-Amount does not match"},
            {"9800000004", "9800000004", "10", "10", "", "", "", "", "Please Enter Date"},
            {"9800000004", "9800000004", "10", "10", "17", "", "", "", "Please Enter Count"},
            {"9800000004", "9800000004", "10", "10", "17", "1", "", "", "Please Enter Remarks"},
            {"9800000004", "9800000004", "10", "10", "17", "1", "x", "", "Please Enter Transaction Password"},
        };
        // The same screen is reused for every row, so each row overwrites all eight fields rather
        // than adding to the previous row's input.
        for (String[] c : cases) {
            transferForm(transfer, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]);
            transfer.findViewById(R.id.btnTransfer).performClick();
            // Toasts are not reset between rows; the assertion relies on each click showing its
            // own toast, which becomes the latest.
            assertEquals(c[8], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Types the six request fields. The day goes into the date field, which the rule table shows
     * is checked as a day of the month, not a full date.
     */
    static void requestForm(Activity request, String branch, String amount, String reAmount, String txnPassword, String day, String remarks) {
        SignInTest.type(request, R.id.txtbranchcode, branch);
        SignInTest.type(request, R.id.txtRequestAmount, amount);
        SignInTest.type(request, R.id.txtRequestReAmount, reAmount);
        SignInTest.type(request, R.id.txtRequestTransPwd, txnPassword);
        SignInTest.type(request, R.id.txtRequestDate, day);
        SignInTest.type(request, R.id.txtRequestRemarks, remarks);
    }

    @Test
    public void fundRequestIsRecordedOverHttps() throws Exception {
        Activity home = SignInTest.signIn("9800000005", "vikas@123");
        Activity request = choose(home, "Fund Request", 1);
        assertEquals(Topup.class, request.getClass());
        // Only today's day of the month is typed, because the date check accepts the current or an
        // earlier day. A fixed later day would fail on earlier dates.
        String today = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        requestForm(request, "SBIN0001", "1500", "1500", "5555", today, "cash deposit");
        // View id 2 is a payment-mode option on the request screen, and the expected text shows it
        // is Cheque. Without it, the request stops at the payment-mode check.
        request.findViewById(2).performClick();
        request.findViewById(R.id.btnRequest).performClick();
        String result = HomeTilesTest.result(request);
        // The request number differs on each submit, so only its FR prefix and digits are matched,
        // together with the fixed amount and mode.
        assertTrue(result, result.matches("Fund Request: Fund request FR\\d+ of Rs\\.1500\\.00 by Cheque is submitted\\. .*"));

        // The screen is reused and the payment mode is not clicked again, yet the reply is about
        // the password. So the mode stays selected and only the wrong transaction password
        // differs.
        requestForm(request, "SBIN0001", "1500", "1500", "9999", today, "cash deposit");
        request.findViewById(R.id.btnRequest).performClick();
        assertEquals("Fund Request: Invalid Transaction Password", HomeTilesTest.result(request));
    }

    @Test
    public void fundRequestRules() throws Exception {
        // Type "2" opens the request screen in remit mode, which the title confirms.
        Activity request = Host.start(new Intent(RuntimeEnvironment.getApplication(), Topup.class).putExtra("type", "2"));
        assertEquals("Remit Fund Request", ((TextView) request.findViewById(R.id.textView1)).getText().toString());
        // The columns are branch, amount, re-amount, transaction password, day and remarks,
        // followed by the expected toast. "40" and "17/12" are both refused as dates, while "1"
        // passes because the first of the month is never after today.
        String[][] cases = {
            {"", "", "", "", "", "", "Please enter Branch Code"},
            {"B1", "", "", "", "", "", "Please Enter Amount"},
            {"B1", "10", "", "", "", "", "Please Re-Enter Amount"},
            {"B1", "10", "20", "", "", "", "Re-Enter Amount does not match"},
            {"B1", "10", "10", "", "", "", "Please Enter Transaction Password"},
            {"B1", "10", "10", "1", "", "", "Please Enter Date."},
            {"B1", "10", "10", "1", "40", "", "Please Enter Current/Previouse Date Only."},
            {"B1", "10", "10", "1", "17/12", "", "Please Enter Current/Previouse Date Only."},
            {"B1", "10", "10", "1", "1", "", "Please Enter Remarks."},
            {"B1", "10", "10", "1", "1", "x", "Please select payment mode"},
        };
        // No payment mode is clicked in this loop, so the last row, with every field filled, stops
        // at the payment-mode check.
        for (String[] c : cases) {
            requestForm(request, c[0], c[1], c[2], c[3], c[4], c[5]);
            request.findViewById(R.id.btnRequest).performClick();
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void dittoTvRegistration() throws Exception {
        Activity home = SignInTest.signIn("9800000005", "vikas@123");
        // This tile starts its screen without a dialog, so the returned value is ignored and
        // follow picks up the started screen.
        HomeTilesTest.tap(home, "Ditto TV Registration");
        final Activity ditto = Host.follow(home);
        final Spinner packages = (Spinner) ditto.findViewById(R.id.spDittoPackage);
        Host.awaitItems(packages, 3);
        assertEquals("Select Package", packages.getAdapter().getItem(0).toString());
        String mobile = DmtTest.newMobile();
        // There are two rounds with the same mobile. The first registers and is charged 199.00;
        // the second gets the already-registered reply.
        for (int round = 0; round < 2; round++) {
            // Position 2 is the second package. Selecting it fills the description that the submit
            // in each round hides again.
            packages.setSelection(2);
            // Idling runs the spinner's selection callback on the main looper, and that callback
            // writes the description checked next.
            Host.idle();
            assertEquals("Description >> package charge Rs.199 >> Margin is :(%). 6",
                    ((TextView) ditto.findViewById(R.id.tvDescription)).getText().toString());
            SignInTest.type(ditto, R.id.edtEmail, "viewer@example.com");
            SignInTest.type(ditto, R.id.edtMobile, mobile);
            // The latest dialog is kept so that nextDialog waits for a different one: the dialog
            // carrying the reply's message.
            android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ditto.findViewById(R.id.btnSubmit).performClick();
            String message = AccountTest.message(AccountTest.nextDialog(before));
            assertEquals(round == 0 ? "Ditto TV Ditto Plus is registered for " + mobile + ". Rs.199.00 is deducted."
                    : "Mobile " + mobile + " is already registered for Ditto TV", message);
            // After each reply the description is hidden, in both the success round and the
            // refusal round.
            assertEquals(View.GONE, ditto.findViewById(R.id.tvDescription).getVisibility());
        }
    }

    @Test
    public void outagesAreReported() throws Exception {
        Activity home = SignInTest.signIn("9800000005", "vikas@123");
        Activity transfer = choose(home, "Fund Transfer", 1);
        transferForm(transfer, "9800000004", "9800000004", "250", "250", "17/12", "1", "stock", "5555");
        StandIn.outage("SaveMoneyRemittanceFundTransfer");
        // Clearing toasts lets awaitToast(null) wait for the toast this click produces instead of
        // returning an older one.
        ShadowToast.reset();
        transfer.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Temporary service is not available", SignInTest.awaitToast(null));

        // The home activity stays usable after the transfer screen, so the next tile is tapped on
        // it directly.
        Activity request = choose(home, "Fund Request", 1);
        requestForm(request, "SBIN0001", "1500", "1500", "5555", "1", "cash deposit");
        request.findViewById(2).performClick();
        StandIn.outage("SaveMoneyRemittanceFundRequest");
        ShadowToast.reset();
        request.findViewById(R.id.btnRequest).performClick();
        assertEquals("Temporary service is not available", SignInTest.awaitToast(null));

        HomeTilesTest.tap(home, "Ditto TV Registration");
        Activity ditto = Host.follow(home);
        // awaitItems returns the spinner itself, so the selection is chained once the three items
        // have arrived.
        Host.awaitItems((Spinner) ditto.findViewById(R.id.spDittoPackage), 3).setSelection(2);
        SignInTest.type(ditto, R.id.edtEmail, "viewer@example.com");
        SignInTest.type(ditto, R.id.edtMobile, DmtTest.newMobile());
        StandIn.outage("Save_RegisterDiitoTV");
        ShadowToast.reset();
        ditto.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Temporary service is not available", SignInTest.awaitToast(null));
    }

    @Test
    public void dittoTvRules() throws Exception {
        Activity home = SignInTest.signIn("9800000005", "vikas@123");
        HomeTilesTest.tap(home, "Ditto TV Registration");
        final Activity ditto = Host.follow(home);
        final Spinner packages = (Spinner) ditto.findViewById(R.id.spDittoPackage);
        Host.awaitItems(packages, 3);
        String[][] cases = {
            {"", "", "Please enter email-id"},
            {"a@b.in", "", "Please enter mobile number."},
            {"a@b.in", "98765", "Please enter valid mobile number."},
            {"a@b.in", "9876543210", "Please select package."},
        };
        // Each row supplies the email and mobile for the two field ids, followed by the toast
        // expected when submit is pressed. No package is selected yet, so a valid mobile reaches
        // the package check.
        SignInTest.rules(ditto, R.id.btnSubmit, new int[] {R.id.edtEmail, R.id.edtMobile}, cases);
        // Position 1 is a package, so the package check passes and the malformed email is what the
        // screen rejects.
        packages.setSelection(1);
        SignInTest.type(ditto, R.id.edtEmail, "not-an-email");
        ditto.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid email Id", ShadowToast.getTextOfLatestToast());
    }
}
