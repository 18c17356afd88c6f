/*
 * Robolectric tests of the remittance flow: search a customer, register them, add and activate a
 * beneficiary by OTP, remit, read the ledger and delete, plus the refusals and form checks.
 * Helpers chain screens with Host.follow, read OTPs from the SMS text StandIn keeps per mobile,
 * and drive beneficiary rows through their popup menus. Each test creates its own customer with
 * newMobile, so beneficiaries added by other tests never appear in its list.
 */
package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import com.lanbefen.rechargeduniya.Dmt.AddBeneficiaryActivity;
import com.lanbefen.rechargeduniya.Dmt.BeneficiaryListActivity;
import com.lanbefen.rechargeduniya.Dmt.CustomerRegistrationActivity;
import com.lanbefen.rechargeduniya.Dmt.DMTLedgerListviewActivity;
import com.lanbefen.rechargeduniya.Dmt.RemitMoneyActivity;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** DMT money remittance and its ledger, as retailer 9800000007 (transaction password 7777). */
@RunWith(RobolectricTestRunner.class)
public class DmtTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /** A ten-digit mobile number that no test has used yet. */
    static String newMobile() {
        // Keeps the last eight digits of nanoTime, with the second modulo turning a negative
        // remainder positive, then pads them after 97: a remainder of -42 becomes 99999958, giving
        // 9799999958.
        return String.format("97%08d", (System.nanoTime() % 100000000L + 100000000L) % 100000000L);
    }

    /** The last OTP the stand-in sent to the mobile. */
    static String otp(String mobile) throws Exception {
        // Every OTP message has " is " then six digits; the loop keeps the last match, so a resent
        // code wins over earlier ones, and null comes back when there is none.
        Matcher m = Pattern.compile(" is (\\d{6})").matcher(StandIn.sms(mobile));
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    static Activity search(Activity home, String mobile) throws Exception {
        HomeTilesTest.tap(home, "Money Remittance");
        Activity search = Host.follow(home);
        SignInTest.type(search, R.id.edtMobile, mobile);
        // The caller follows to whatever the search opens: registration for a new customer, the
        // beneficiary list for a known one.
        search.findViewById(R.id.btnSearch).performClick();
        return search;
    }

    /** Registers the customer from the search screen and returns the beneficiary list it opens. */
    static Activity register(Activity home, String mobile) throws Exception {
        Activity search = search(home, mobile);
        Activity registration = Host.follow(search);
        // A fresh mobile must lead to registration, not to a list.
        assertEquals(CustomerRegistrationActivity.class, registration.getClass());
        SignInTest.type(registration, R.id.edtFName, "Anil");
        SignInTest.type(registration, R.id.edtSName, "Verma");
        SignInTest.type(registration, R.id.edtDob, "01/01/1990");
        SignInTest.type(registration, R.id.edtAddress, "4 Ring Road");
        SignInTest.type(registration, R.id.edtPinCode, "395009");
        registration.findViewById(R.id.btnSubmit).performClick();
        // Submitting registration opens the beneficiary list, which is returned.
        return Host.follow(registration);
    }

    static AlertDialog otpDialog(android.app.Dialog before) throws Exception {
        return AccountTest.nextDialog(before);
    }

    static void submitOtp(AlertDialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.edtOtp)).setText(otp);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Adds a beneficiary from the list screen and answers the OTP sent to the customer, rightly or not (then cancels). */
    static Activity addBeneficiary(Activity list, String customer, String account, boolean rightOtp) throws Exception {
        list.findViewById(R.id.btnAddBeneficiary).performClick();
        final Activity add = Host.follow(list);
        assertEquals(AddBeneficiaryActivity.class, add.getClass());
        final Spinner banks = (Spinner) add.findViewById(R.id.spinnerBankName);
        // Three bank entries are awaited and index 1 picked; the IFSC field reaching the expected
        // code shows the bank's details arrived.
        Host.awaitItems(banks, 3);
        banks.setSelection(1);
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return ((EditText) add.findViewById(R.id.edtIfscCode)).getText().toString().equals("HDFC0000002"); }
        });
        SignInTest.type(add, R.id.edtFName, "Ravi");
        SignInTest.type(add, R.id.edtLName, "Kumar");
        SignInTest.type(add, R.id.edtBeneficiaryMobileNo, "9876500011");
        SignInTest.type(add, R.id.edtAccNo, account);
        SignInTest.type(add, R.id.edtReAccNo, account);
        SignInTest.type(add, R.id.edtBranchName, "Ring Road");
        SignInTest.type(add, R.id.edtAadharCardNo, "123412341234");
        SignInTest.type(add, R.id.edtAddress, "9 Park Street");
        SignInTest.type(add, R.id.edtPinCode, "395009");
        // The latest dialog is captured so the OTP dialog awaited is the one this submit raises.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnSubmit).performClick();
        AlertDialog dialog = otpDialog(before);
        if (!rightOtp) {
            // Clearing earlier toasts lets awaitToast(null) see only the refusal from this submit.
            ShadowToast.reset();
            submitOtp(dialog, otp(customer).equals("000000") ? "111111" : "000000");
            assertEquals("Invalid OTP", SignInTest.awaitToast(null));
            // A wrong OTP leaves the dialog open; cancelling it finishes the add screen with the
            // beneficiary still not active.
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idle();
            return add;
        }
        submitOtp(dialog, otp(customer));
        // A right OTP closes the add screen, which is awaited before returning.
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return add.isFinishing(); }
        });
        return add;
    }

    static Activity listOf(Activity home, String customer) throws Exception {
        final Activity list = Host.follow(search(home, customer));
        // The adapter being set marks the beneficiaries as loaded.
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return ((RecyclerView) list.findViewById(R.id.rvBeneficiary)).getAdapter() != null; }
        });
        return list;
    }

    /** Opens the row's menu and picks the item (0 confirm OTP, 1 delete, 2 remit money). */
    static void rowMenu(Activity list, int row, int item) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvBeneficiary);
        // Measuring and laying out by hand creates the row views, so getChildAt works without a
        // drawn window.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(row).findViewById(R.id.btnMenu).performClick();
        Host.idle();
        // The row menu is a popup; its ListView is found in the content, and the item is clicked
        // with a view built by the adapter.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = Host.find(popup.getContentView(), ListView.class);
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        Host.idle();
    }

    static String row(Activity list, int row) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvBeneficiary);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Returns all text in the row, after the same manual layout.
        return Host.text(rv.getChildAt(row));
    }

    static Activity remitScreen(Activity list, String amount, String txnPassword) throws Exception {
        // Menu item 2 of row 0 opens remittance; amount and re-amount are typed alike, so only the
        // amount and password vary.
        rowMenu(list, 0, 2);
        final Activity remit = Host.follow(list);
        assertEquals(RemitMoneyActivity.class, remit.getClass());
        SignInTest.type(remit, R.id.edtAmount, amount);
        SignInTest.type(remit, R.id.edtReAmount, amount);
        SignInTest.type(remit, R.id.edtNarration, "family");
        SignInTest.type(remit, R.id.edtTransactionPwd, txnPassword);
        return remit;
    }

    @Test
    public void registerAddRemitLedgerAndDelete() throws Exception {
        Activity home = SignInTest.signIn("9800000007", "arjun@123");
        final String customer = newMobile();
        Activity list = register(home, customer);
        assertEquals(BeneficiaryListActivity.class, list.getClass());
        // The per-transaction limit shown here, 5000.00, is the one the over-limit test exceeds.
        assertEquals("PER TXN LIMIT : 5000.00", ((TextView) list.findViewById(R.id.txtPerTranLimit)).getText().toString());
        // The not-registered toast is skipped, so the next one reports the empty list.
        assertEquals("no beneficiary found", SignInTest.awaitToast("Customer " + customer + " is not registered. Please register the customer."));
        // Answering wrongly and cancelling still stores the beneficiary, as the next search shows.
        assertTrue(addBeneficiary(list, customer, "50100200300", false).isFinishing());

        list = listOf(home, customer);
        assertTrue(row(list, 0), row(list, 0).contains("Ravi Kumar") && row(list, 0).contains("De-Active"));
        // Confirm OTP resends a code; the wait holds until the customer's SMS text has two lines,
        // the add OTP and the resent one, then takes the latest.
        rowMenu(list, 0, 0);
        AlertDialog confirm = otpDialog(null);
        final String resent = Host.await(new Callable<String>() {
            @Override public String call() throws Exception { return StandIn.sms(customer).split("\n").length == 2 ? otp(customer) : null; }
        });
        ((EditText) confirm.findViewById(R.id.edtOtp)).setText(resent);
        // This dialog is submitted through its own btnSubmit rather than a positive button.
        confirm.findViewById(R.id.btnSubmit).performClick();
        final Activity shown = list;
        Host.await(new Callable<Boolean>() {
            // The wait checks De-Active is gone, because the following "Active" check alone would
            // also pass on "De-Active".
            @Override public Boolean call() { return !row(shown, 0).contains("De-Active"); }
        });
        assertTrue(row(list, 0), row(list, 0).contains("Active"));

        final Activity remit = remitScreen(list, "2000", "7777");
        // On 2000.00 the fee field shows 20.00; submitting before it fills would race the fee
        // lookup.
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return ((TextView) remit.findViewById(R.id.edtTransactionFee)).getText().toString().equals("20.00"); }
        });
        remit.findViewById(R.id.btnSubmit).performClick();
        String sent = SignInTest.awaitToast(ShadowToast.getTextOfLatestToast());
        // The toast confirms the IMPS transfer with its reference and the 20.00 charge.
        assertTrue(sent, sent.matches("Rs\\.2000\\.00 sent to Ravi Kumar by IMPS\\. Ref DMT\\d+\\. Charge Rs\\.20\\.00"));
        assertTrue(remit.isFinishing());

        HomeTilesTest.tap(home, "DMT Ledger Report");
        Activity report = Host.follow(home);
        // The ledger is searched by beneficiary name; its first row must hold amount, fee and the
        // account number.
        SignInTest.type(report, R.id.search, "Ravi");
        report.findViewById(R.id.btnsearch).performClick();
        Activity ledger = Host.follow(report);
        assertEquals(DMTLedgerListviewActivity.class, ledger.getClass());
        String entry = row(ledger, 0);
        assertTrue(entry, entry.contains("2000.00") && entry.contains("20.00") && entry.contains("IMPS to Ravi Kumar A/c 50100200300"));

        // Delete runs from the list kept since before the remittance; its OTP is the latest SMS
        // code, and success shows the empty layout.
        rowMenu(list, 0, 1);
        AlertDialog delete = otpDialog(null);
        submitOtp(delete, otp(customer));
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return shown.findViewById(R.id.layoutNoDataFound).getVisibility() == View.VISIBLE; }
        });
        assertTrue(ShadowToast.showedToast("Beneficiary Ravi Kumar is deleted"));
    }

    @Test
    public void remittanceOverTheLimitOrBalanceIsRefused() throws Exception {
        Activity home = SignInTest.signIn("9800000007", "arjun@123");
        String customer = newMobile();
        Activity list = register(home, customer);
        addBeneficiary(list, customer, "60100200300", true);
        list = listOf(home, customer);
        // 6000 exceeds the 5000.00 limit; toasts are reset so the refusal is what awaitToast(null)
        // returns.
        Activity remit = remitScreen(list, "6000", "7777");
        ShadowToast.reset();
        remit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Amount is over the per transaction limit of Rs. 5000.00", SignInTest.awaitToast(null));
        // A new remit screen opens from the same list; 4000 is within the limit, but 1234 is the
        // wrong password.
        remit = remitScreen(list, "4000", "1234");
        remit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalid Transaction Password", SignInTest.awaitToast("Amount is over the per transaction limit of Rs. 5000.00"));
        SignInTest.type(remit, R.id.edtTransactionPwd, "7777");
        // With the right password the outage on DMT_MoneyRemittance gives the service message,
        // each wait skipping the previous refusal.
        StandIn.outage("DMT_MoneyRemittance");
        remit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Temporary service is not available", SignInTest.awaitToast("Invalid Transaction Password"));
    }

    @Test
    public void formRules() throws Exception {
        Activity home = SignInTest.signIn("9800000007", "arjun@123");
        Activity search = search(home, "");
        // An empty mobile is refused at once, without any wait.
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.checkbalnce).performClick();
        // Balance check asks for the transaction password in a dialog; it is answered with 7777,
        // and the label fills later.
        HomeTilesTest.ok(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), "7777");
        final TextView balance = (TextView) search.findViewById(R.id.balnce);
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return balance.getText().toString().startsWith("Balance: Your current remit balance is Rs. "); }
        });

        // Started directly with mobile, remit id and a JSON row naming the beneficiary, skipping
        // the list.
        Activity remit = Host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), RemitMoneyActivity.class)
                .putExtra("mobile", "9700000001").putExtra("remitId", "R1001")
                .putExtra("json", "{\"dmt_beneficiaryname\":\"Ravi Kumar\",\"dmt_BeneficiaryCode\":\"B1\"}"));
        // Each row gives amount, re-amount, narration, password and the expected toast, filling
        // one more field so the next rule is reached; 5 fails the minimum, reported as more than
        // 10.
        String[][] cases = {
            {"", "", "", "", "please enter amount"},
            {"5", "", "", "", "please enter more than 10"},
            {"50", "", "", "", "please enter re amount"},
            {"50", "60", "", "", "amount and re amount should be same"},
            {"50", "50", "", "", "please enter narration"},
            {"50", "50", "rent", "", "please enter transaction password"},
        };
        SignInTest.rules(remit, R.id.btnSubmit,
                new int[] {R.id.edtAmount, R.id.edtReAmount, R.id.edtNarration, R.id.edtTransactionPwd}, cases);
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return !ShadowDialog.getLatestDialog().isShowing(); }
        });
    }
}
