package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older remittance flow, started by intent, as retailer 9800000008 (transaction password 8888). */
@RunWith(RobolectricTestRunner.class)
public class OldRemittanceTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    static Activity moneyRemittance(String user, String password) throws Exception {
        // Signing in stores the session the remittance screens use; the home screen it returns is
        // not needed here.
        SignInTest.signIn(user, password);
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), Money_Remittance.class));
    }

    /**
     * Toasts are reset first, so the awaited toast is the one this click shows.
     */
    static String toastAfter(View button) throws Exception {
        ShadowToast.reset();
        button.performClick();
        return SignInTest.awaitToast(null);
    }

    /** Checks the customer from Money_Remittance's dialog and returns the screen it opens. */
    static Activity customer(Activity remittance, String mobile) throws Exception {
        // The latest dialog is kept so that nextDialog waits for the dialog this button opens, not
        // an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        remittance.findViewById(R.id.btnMoneyRemittance).performClick();
        // The mobile fills the dialog's first field, and ok idles so the reply can start the next
        // screen.
        HomeTilesTest.ok(SignInTest.nextDialog(before), mobile);
        return Host.follow(remittance);
    }

    /**
     * Waits until the list holds exactly that many rows, which both lets loading finish and checks
     * the count.
     */
    static ListView list(Activity screen, int id, int rows) throws Exception {
        return Host.awaitItems((ListView) screen.findViewById(id), rows);
    }

    /**
     * Returns the first row whose flattened text contains the given text, each row built fresh
     * from the adapter.
     */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.text(row).contains(text)) return row;
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps the beneficiary row and picks the menu option (0 OTC confirmation, 1 remit money, 2 delete). */
    static void menu(ListView list, String name, int option) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Host.text(list.getAdapter().getView(i, null, list)).contains(name)) {
                // Every row containing the name is clicked, so the name must match exactly one row
                // for the menu below to belong to it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The menu is the latest dialog. Its options are the children of layoutGroup in order, and
        // the click goes to the text view inside the chosen child.
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup group = (ViewGroup) menu.findViewById(R.id.layoutGroup);
        group.getChildAt(option).findViewById(R.id.textView1).performClick();
        Host.idle();
    }

    @Test
    public void moduleCustomerCheckAndRegistration() throws Exception {
        // A retailer without the module gets an alert asking to apply with a document instead of
        // the customer check.
        Activity unauthorized = moneyRemittance("9800000007", "arjun@123");
        AlertDialog alert = SignInTest.nextDialog(null);
        assertEquals("Apply Document", shadowOf(alert).getMessage().toString());

        Activity remittance = moneyRemittance("9800000008", "mohan@123");
        String mobile = DmtTest.newMobile();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        remittance.findViewById(R.id.btnMoneyRemittance).performClick();
        HomeTilesTest.ok(SignInTest.nextDialog(before), mobile);
        // A fresh mobile is not a customer yet, so a toast asks for registration and the
        // registration screen is started.
        assertEquals("Customer " + mobile + " is not registered, please register", SignInTest.awaitToast(null));
        final Activity register = Host.follow(remittance);
        assertEquals(Remittance_Customer_Register.class, register.getClass());
        final Spinner states = (Spinner) register.findViewById(R.id.spState);
        Host.awaitItems(states, 4);
        // Pairs of view id, kept as text, and value. They are parsed back below so a single loop
        // types all nine fields.
        String[][] fields = {{"" + R.id.txtMobileNumber, mobile}, {"" + R.id.txtFirstName, "Nilesh"}, {"" + R.id.txtMiddleName, "K"},
            {"" + R.id.txtLastName, "Joshi"}, {"" + R.id.txtMothersName, "Mehta"}, {"" + R.id.txtAddressLine1, "5 Lake View"},
            {"" + R.id.txtAddressLine2, "Vadodara"}, {"" + R.id.txtPinCode, "390001"}, {"" + R.id.txtDOB, "02/03/1985"}};
        for (String[] f : fields) SignInTest.type(register, Integer.parseInt(f[0]), f[1]);
        states.setSelection(1);
        // Position 1 is a state. The account number in the toast differs each time, so only its
        // MRA prefix and digits are matched.
        assertTrue(toastAfter(register.findViewById(R.id.btnSave)).matches("Customer " + mobile + " is registered with account MRA\\d+"));

        // Checking the same mobile again now opens the beneficiary list, showing the name just
        // registered.
        Activity beneficiaries = customer(remittance, mobile);
        assertEquals(Remittance_Beneficiaries.class, beneficiaries.getClass());
        assertEquals(mobile, ((TextView) beneficiaries.findViewById(R.id.txtMobile)).getText().toString());
        assertEquals("Nilesh", ((TextView) beneficiaries.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void beneficiariesAddConfirmResendAndDelete() throws Exception {
        // Opened without a customer check, the screen shows an empty account number.
        Activity unchecked = Host.start(new Intent(RuntimeEnvironment.getApplication(), Remittance_Beneficiaries.class));
        assertEquals("", ((TextView) unchecked.findViewById(R.id.txtAcNo)).getText().toString());
        Activity remittance = moneyRemittance("9800000008", "mohan@123");
        Activity beneficiaries = customer(remittance, "9600000001");
        // The customer starts with two beneficiaries, and the count is kept so the added one can
        // be checked as one more.
        int before = list(beneficiaries, R.id.lstBeneficiary, 2).getAdapter().getCount();
        beneficiaries.findViewById(R.id.btnAddBeneficiary).performClick();
        Activity add = Host.follow(beneficiaries);
        SignInTest.type(add, R.id.txtBeneficiaryMobile, "9811122233");
        SignInTest.type(add, R.id.txtBeneficiaryName, "Sunil Shah");
        SignInTest.type(add, R.id.txtBeneficiaryAccNo, "7788990011");
        SignInTest.type(add, R.id.txtCBeneficiaryAccNo, "7788990011");
        SignInTest.type(add, R.id.txtIsfcCode, "PUNB0000003");
        ((Spinner) add.findViewById(R.id.spAccType)).setSelection(1);
        // Adding a beneficiary sends an OTC to the customer's mobile and returns to the list,
        // where the new row shows PENDING.
        assertEquals("Beneficiary Sunil Shah is added. The OTC is sent to 9600000001", toastAfter(add.findViewById(R.id.btnAdd)));
        beneficiaries = Host.follow(add);
        ListView list = list(beneficiaries, R.id.lstBeneficiary, before + 1);
        assertTrue(Host.text(row(list, "Sunil Shah")).contains("PENDING"));

        // Option 0 opens the OTC screen for the pending beneficiary.
        menu(list, "Sunil Shah", 0);
        Activity otc = Host.follow(beneficiaries);
        StandIn.outage("ResendBeneficiaryOTC");
        // The first resend meets the outage; the second identical click is sent again normally.
        assertEquals("Temporary service is not available", toastAfter(otc.findViewById(R.id.btnResendOTC)));
        assertEquals("OTC is sent again to 9600000001", toastAfter(otc.findViewById(R.id.btnResendOTC)));
        // The code typed is the one DmtTest.otp gives for the customer's mobile.
        SignInTest.type(otc, R.id.txtBeneficiaryOtc, DmtTest.otp("9600000001"));
        StandIn.outage("PendingBenfOTCConfirmation");
        assertEquals("Temporary service is not available", toastAfter(otc.findViewById(R.id.btnConfirmOTC)));
        // Confirmation gets the same treatment: a failure under the outage, then approval on the
        // next click.
        assertEquals("Beneficiary Sunil Shah is approved", toastAfter(otc.findViewById(R.id.btnConfirmOTC)));

        // The list is reopened through a new customer check, so the beneficiary's status is read
        // fresh, now APPROVE.
        beneficiaries = customer(remittance, "9600000001");
        list = list(beneficiaries, R.id.lstBeneficiary, before + 1);
        assertTrue(Host.text(row(list, "Sunil Shah")).contains("APPROVE"));
        // Option 2 asks for confirmation in a dialog. Its positive button deletes the beneficiary,
        // and the list shrinks back to the starting count.
        menu(list, "Sunil Shah", 2);
        ShadowToast.reset();
        SignInTest.nextDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Beneficiary Sunil Shah is deleted", SignInTest.awaitToast(null));
        list(beneficiaries, R.id.lstBeneficiary, before);
    }

    @Test
    public void remitMoneyWithItsCharges() throws Exception {
        Activity remittance = moneyRemittance("9800000008", "mohan@123");
        Activity beneficiaries = customer(remittance, "9600000001");
        ListView list = list(beneficiaries, R.id.lstBeneficiary, 2);
        // Option 1 asks for an amount in a dialog, then opens the remit screen with the fee worked
        // out.
        menu(list, "Amit Shah", 1);
        HomeTilesTest.ok(SignInTest.nextDialog(null), "2000");
        Activity remit = Host.follow(beneficiaries);
        // A 2000 transfer carries a 20.00 fee, that is 1 percent, so the total shown is 2020.00.
        assertEquals("20.00", ((TextView) remit.findViewById(R.id.txtTransactionFee)).getText().toString());
        assertEquals("2020.00", ((TextView) remit.findViewById(R.id.txtTotalAmount)).getText().toString());
        SignInTest.type(remit, R.id.txtNarration, "school fees");
        SignInTest.type(remit, R.id.txtTransactionPwd, "1234");
        // The wrong password is refused before the outage is set, so the outage falls on the
        // submit with the correct password.
        assertEquals("Invalid Transaction Password", toastAfter(remit.findViewById(R.id.btnRemitMoney)));
        SignInTest.type(remit, R.id.txtTransactionPwd, "8888");
        StandIn.outage("SaveMoneyRemittanceTrnasaction");
        assertEquals("Temporary service is not available", toastAfter(remit.findViewById(R.id.btnRemitMoney)));
        // After the outage, the same submit goes through. The reference differs each time, so only
        // its MR prefix and digits are matched.
        assertTrue(toastAfter(remit.findViewById(R.id.btnRemitMoney)).matches("Rs\\.2000\\.00 sent to Amit Shah\\. Ref MR\\d+"));
        // A successful remit returns to the beneficiary list.
        assertEquals(Remittance_Beneficiaries.class, Host.follow(remit).getClass());
    }

    @Test
    public void transactionListAndStatus() throws Exception {
        Activity remittance = moneyRemittance("9800000008", "mohan@123");
        remittance.findViewById(R.id.btnCheckTransactionStatus).performClick();
        Activity status = Host.follow(remittance);
        // The status screen takes dates as month/day/year without zero padding, and today is used
        // for both ends of the range.
        String today = new SimpleDateFormat("M/d/yyyy").format(new Date());
        SignInTest.type(status, R.id.txtFrom, today);
        SignInTest.type(status, R.id.txtTo, today);
        status.findViewById(R.id.btnGo).performClick();
        final ListView list = (ListView) status.findViewById(R.id.lstTransaction);
        // At least three of today's transfers must be listed; more are allowed, since remitting
        // adds transfers.
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() >= 3; }
        });
        // The failed transfer's row shows its reason, and its button toasts the id, status and
        // reason.
        View failed = row(list, "750.00");
        assertTrue(Host.text(failed).contains("Bank server timeout"));
        assertEquals("Transaction MR1003 FAILED: Bank server timeout", toastAfter(Host.find(failed, android.widget.Button.class)));
    }

    @Test
    public void reinitiateFailedTransfersToTheSameOrAnotherBeneficiary() throws Exception {
        Activity remittance = moneyRemittance("9800000008", "mohan@123");
        remittance.findViewById(R.id.btnReinitTxn).performClick();
        Activity reinit = Host.follow(remittance);
        // Three failed transfers are waiting to be reinitiated.
        ListView list = list(reinit, R.id.lstReinit, 3);
        // Each row gives the amount that picks the list row, the beneficiary to choose and the
        // expected toast. The first row repeats the second under an outage.
        String[][] cases = {{"1000.00", "Amit Shah", "Temporary service is not available"},
            {"1000.00", "Amit Shah", "Transaction MR1001 of Rs.1000.00 is re-initiated to Amit Shah"},
            {"1500.00", "Amit Shah", "Transaction MR1002 of Rs.1500.00 is re-initiated to Amit Shah"}};
        for (String[] c : cases) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            Host.find(row(list, c[0]), android.widget.Button.class).performClick();
            AlertDialog dialog = SignInTest.nextDialog(before);
            // The target beneficiary is chosen by name from the dialog's spinner, which lets a
            // transfer go to the same or another beneficiary.
            Spinner choice = Host.find(dialog.getWindow().getDecorView(), Spinner.class);
            for (int i = 0; i < choice.getAdapter().getCount(); i++) {
                if (choice.getAdapter().getItem(i).toString().equals(c[1])) choice.setSelection(i);
            }
            ShadowToast.reset();
            // The outage is set only for the row whose expected toast is the unavailable message.
            if (c[2].startsWith("Temporary")) StandIn.outage("SaveReInitFailedTransaction");
            // The transaction password fills the dialog's first field.
            HomeTilesTest.ok(dialog, "8888");
            assertEquals(c[2], SignInTest.awaitToast(null));
        }
    }

    @Test
    public void uploadDocumentPickedFromTheDevice() throws Exception {
        Activity remittance = moneyRemittance("9800000008", "mohan@123");
        remittance.findViewById(R.id.btnSaveDocument).performClick();
        Activity document = Host.follow(remittance);
        ((Spinner) document.findViewById(R.id.spIDValue)).setSelection(3);
        // Registers the provider under its authority, so the content URI below resolves to a row
        // that has only a display name.
        Robolectric.setupContentProvider(NameOnlyProvider.class, "documents.test");
        document.findViewById(R.id.btnBackFile).performClick();
        ShadowToast.reset();
        // The returned URI has a name but no file path, so the screen refuses it and asks for a
        // picture from the gallery.
        shadowOf(document).receiveResult(shadowOf(document).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://documents.test/pan.jpg")));
        assertEquals("Something went wrong. Please select picture from gallery.", ShadowToast.getTextOfLatestToast());
        // Pairs of picker button and file size; each size lets the toast be checked against the
        // bytes actually written.
        int[][] pickers = {{R.id.btnFrontFile, 1234}, {R.id.btnBackFile, 2345}};
        for (int[] picker : pickers) {
            File file = new File(document.getFilesDir(), "aadhar-" + picker[1] + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Writes that many zero bytes, so each file's length equals the number in its name.
            out.write(new byte[picker[1]]);
            out.close();
            document.findViewById(picker[0]).performClick();
            Intent chooser = shadowOf(document).getNextStartedActivityForResult().intent;
            // Each picker starts a chooser that wraps a GET_CONTENT intent, and the result is
            // delivered to that chooser intent as the system would.
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            shadowOf(document).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        assertEquals("aadhar-1234.jpg", ((TextView) document.findViewById(R.id.txtFrontFileName)).getText().toString());
        assertEquals("Aadhar Card uploaded: aadhar-1234.jpg (1234 bytes) and aadhar-2345.jpg (2345 bytes). It will be verified.",
                toastAfter(document.findViewById(R.id.btnUpload)));
        // A successful upload also finishes the document screen.
        assertTrue(document.isFinishing());
    }

    /** A documents provider whose rows carry a display name and no file path. */
    public static class NameOnlyProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
