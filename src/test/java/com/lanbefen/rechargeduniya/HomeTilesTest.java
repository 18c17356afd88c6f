package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.lanbefen.rechargeduniya.model.HomeMenuModel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's tiles, as retailer 9800000001 (transaction password 1111) unless said otherwise. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /** Taps the tile and returns the dialog it opens, if any. */
    static AlertDialog tap(Activity home, String tile) {
        // The dialog shown before the tap is remembered; if the latest dialog is still that one
        // afterwards, the tile opened none and null is returned.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        // Tiles are matched by their model's name, so a missing or renamed tile ends in the
        // AssertionError below instead of a click on the wrong tile.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HomeMenuModel) grid.getAdapter().getItem(i)).name.equals(tile)) {
                // getView builds a fresh view for the item to click; position and id are both
                // passed as i.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog == before ? null : dialog;
            }
        }
        throw new AssertionError("no tile " + tile);
    }

    /**
     * Collects every EditText under the view, depth first and in child order, which is the order
     * ok fills them in.
     */
    static List<EditText> fields(View view) {
        List<EditText> found = new ArrayList<EditText>();
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(fields(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Fills the dialog's fields in order and presses Ok. */
    static void ok(AlertDialog dialog, String... values) {
        List<EditText> fields = fields(dialog.getWindow().getDecorView());
        // Only the first values.length fields are set. Fewer values leave later fields untouched,
        // and more values than fields throw IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the Ok click's work, such as starting a screen or showing a
        // toast, run before the caller checks for it.
        Host.idle();
    }

    /** The title and the result ResultScreen shows. */
    static String result(Activity from) throws Exception {
        // Waits for from to start its next activity. The assertion makes a tile that answers any
        // other way fail here.
        Activity result = Host.follow(from);
        assertEquals(ResultScreen.class, result.getClass());
        // Joins title and result with ": ", the form every expected string in these tests is
        // written in.
        return ((TextView) result.findViewById(R.id.lblTitle)).getText() + ": " + ((TextView) result.findViewById(R.id.lblResult)).getText();
    }

    static List<String> rows(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.lvLastTrx);
        List<String> rows = new ArrayList<String>();
        // Each row is built from the adapter and flattened by Host.text into one line per
        // TextView.
        for (int i = 0; i < view.getAdapter().getCount(); i++) rows.add(Host.text(view.getAdapter().getView(i, null, view)));
        return rows;
    }

    @Test
    public void checkBalance() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        // An empty transaction password is refused with a toast, and no result screen follows.
        ok(tap(home, "Check Balance"), "");
        assertEquals("Please Enter Transaction Password", ShadowToast.getTextOfLatestToast());
        ok(tap(home, "Check Balance"), "9999");
        assertEquals("Recharge Balance: Invalid Transaction Password", result(home));
        // The third tap clicks option id 2 in the dialog before the correct password is entered,
        // which switches the check to the remit balance.
        AlertDialog remit = tap(home, "Check Balance");
        remit.getWindow().getDecorView().findViewById(2).performClick();
        ok(remit, "1111");
        assertEquals("Remit Balance: Your current remit balance is Rs. 20000.00", result(home));
    }

    @Test
    public void lastTransactionsComplaintAndHelpdeskStatus() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        ok(tap(home, "Last 5 Transaction"), "1111");
        Activity list = Host.follow(home);
        List<String> rows = rows(list);
        // At least four rows are required, and the fixed transaction looked for is the last one.
        assertTrue(rows.size() >= 4);
        assertTrue(rows.get(rows.size() - 1), rows.get(rows.size() - 1).contains(" - TX1001 - ARTL - 9876543210 - 199.00 - SUCCESS"));

        ListView view = (ListView) list.findViewById(R.id.lvLastTrx);
        // The last row is built again from the adapter so its complain button can be clicked. The
        // dialog that opens is prefilled with that row's transaction id.
        View last = view.getAdapter().getView(rows.size() - 1, null, view);
        last.findViewById(R.id.buttonComplain).performClick();
        AlertDialog complain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TX1001", fields(complain.getWindow().getDecorView()).get(0).getText().toString());
        List<EditText> f = fields(complain.getWindow().getDecorView());
        // The second field takes the transaction password; the first keeps the prefilled id.
        f.get(1).setText("1111");
        complain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result screen is started by the list screen here, not by home, so it is followed
        // from list.
        String answer = result(list);
        assertTrue(answer, answer.startsWith("Complain: Complaint registered for transaction TX1001. Complaint No CMP"));

        tap(home, "Helpdesk Status");
        Activity status = Host.follow(home);
        assertEquals(LastTraxResultTest.class, status.getClass());
        String complaint = rows(status).get(0);
        // The complaint just registered is the first helpdesk row, still OPEN, and carries both
        // the transaction id and a complaint number.
        assertTrue(complaint, complaint.startsWith("9876543210\n199.00 - \nOPEN\n") && complaint.contains("TX1001\nCMP"));
    }

    @Test
    public void lastTransactionsOfANumber() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        // The two values fill the dialog's mobile number field, then its password field.
        ok(tap(home, "Last 5 tranx of a number"), "9876500000", "1111");
        List<String> rows = rows(Host.follow(home));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(" - TX1002 - VODA - 9876500000 - 50.00 - FAILED"));
    }

    @Test
    public void registerComplaintStatusAndMargin() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        ok(tap(home, "Register Complaint"), "TX9999", "1111");
        // Replies for an unknown id and for a wrong password both end in a newline, which the
        // expected strings keep.
        assertEquals("Register Complaint: Transaction TX9999 not found\n", result(home));
        ok(tap(home, "Register Complaint"), "TX1003", "0000");
        assertEquals("Register Complaint: Invalid Transaction Password\n", result(home));

        ok(tap(home, "Recharge Status"), "TX1002");
        assertTrue(result(home).endsWith(": FAILED\n"));

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        ok(tap(home, "Margin Of Day"), "" + today);
        String margin = result(home);
        assertTrue(margin, margin.startsWith("Check Margine of Day: Margin of day " + today + ": Rs. 17.98 on 2 recharges of Rs. 699.00"));
    }

    @Test
    public void balanceEntriesAndRefunds() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        // This tile's dialog takes no input, so ok only presses Ok.
        ok(tap(home, "Last 5 Dr/Cr."));
        List<String> entries = rows(Host.follow(home));
        // Exactly five entries are listed, with the fixed 400.00 recharge debit expected at the
        // top.
        assertEquals(5, entries.size());
        assertTrue(entries.get(0), entries.get(0).contains(" Dr 400.00 Bal 5000.00 Recharge TX1004 1234567890"));
        ok(tap(home, "Last 5 Refund"));
        List<String> refunds = rows(Host.follow(home));
        assertEquals(1, refunds.size());
        assertTrue(refunds.get(0), refunds.get(0).contains(" Refund 50.00 TX1002 9876500000"));
    }

    @Test
    public void companyContactAndBank() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        // These tiles start ResultScreen without a dialog, so result follows it straight from
        // home.
        tap(home, "Contact Detail");
        assertTrue(result(home).startsWith("Company Contact Detail: Customer care: 1800-000-111\n"));
        tap(home, "Bank Details");
        assertTrue(result(home).startsWith("Company Bank Detail: State Bank of India, A/c 30000000001"));
    }

    @Test
    public void callBackOnceWhilePending() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        tap(home, "Call Back");
        // The first tap schedules a call and shows a confirming toast.
        assertEquals("Call scheduled successfully", SignInTest.awaitToast(null));
        tap(home, "Call Back");
        // The first toast's text is passed to awaitToast, so the wait is for the second message
        // rather than the one that is still latest.
        assertEquals("A call back is already scheduled for you. Please wait for our call.",
                SignInTest.awaitToast("Call scheduled successfully"));
    }

    @Test
    public void switchedOffServicesAreGated() throws Exception {
        Activity home = SignInTest.signIn("9800000004", "kiran@123");
        // This retailer has some services switched off. Those tiles open no dialog, so tap returns
        // null, and a toast explains instead.
        assertEquals(null, tap(home, "Call Back"));
        assertEquals("Temporary service is not available", ShadowToast.getTextOfLatestToast());
        // Reset so the second toast check cannot pass on the first tile's toast.
        ShadowToast.reset();
        assertEquals(null, tap(home, "Margin Of Day"));
        assertEquals("Temporary service is not available", ShadowToast.getTextOfLatestToast());
        // A service that is still on opens its dialog as usual for the same retailer.
        assertTrue(tap(home, "Check Balance") != null);
    }

    @Test
    public void chatOpensTheSupportScreenForTheUser() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        // The chat menu item starts the support screen; it is built from the next intent the
        // application saw started.
        shadowOf(home).clickMenuItem(R.id.action_chat);
        Activity chat = Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Host.text(chat.getWindow().getDecorView()).startsWith("Support chat for 9800000001"));
    }

    @Test
    public void homeSavesTheDeviceIdForTheRetailer() throws Exception {
        // A registration id unique to this run is stored in the preferences the app reads, so a
        // registration reply for it can only come from this sign-in.
        String regId = "regid-" + System.nanoTime();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", regId).commit();
        SignInTest.signIn("9800000002", "ravi@123");
        final String push = "https://topup.example/GPrsSMS/Gprs2.aspx?msg=PUSHNOTI%20" + regId + "%20000000000000000%20x";
        assertEquals("Device registered for 9800000002\n", Host.await(new java.util.concurrent.Callable<String>() {
            @Override public String call() throws Exception {
                String answer = StandIn.get(push);
                return answer.startsWith("Device registered") ? answer : null;
            }
        }));
    }
}
