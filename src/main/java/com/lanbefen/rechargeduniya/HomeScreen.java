/*
 * Shows a grid of service tiles and turns each tap into either another screen or a request to the
 * recharge backend. The login number and password saved in the PrechargePrefs preferences are
 * loaded once in onCreate, before GCM registration and Hotline user setup run, and are then reused
 * by the requests. Taps are routed by the tag stored in each HomeMenuModel; most features first
 * check an on/off flag in the local HomeTable, and many then open an input dialog. Plain GET
 * requests go through threadTask, which fetches on a worker thread, parses the reply into static
 * lists on PrechargeApplication or passes it on raw, and opens a result screen; SOAP calls run in
 * nested AsyncTask classes. The progress dialog, title and result fields are shared by all these
 * paths.
 */
package com.lanbefen.rechargeduniya;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.HotlineUser;
import com.google.android.gcm.GCMRegistrar;
import com.lanbefen.rechargeduniya.Adapter.HomeMenuAdapter;
import com.lanbefen.rechargeduniya.Dmt.SearchCustomerActivity;
import com.lanbefen.rechargeduniya.Utils.DrCr;
import com.lanbefen.rechargeduniya.model.HomeMenuModel;
import com.lanbefen.rechargeduniya.model.SV_Last15Transaction;
import com.lanbefen.rechargeduniya.model.SV_Last15TransactionTest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Node;

import pellaVik.MyDatabaseManager;

/**
 * Home activity; the grid, its click routing and the backend calls in this file all live on one
 * instance, so the fields below are read and written from dialogs, a worker thread and AsyncTask
 * callbacks.
 */
@SuppressWarnings("deprecation")
public class HomeScreen extends AppCompatActivity {

    /**
     * Adapter built in onCreate over homelist, after getmenulist has filled it.
     */
    HomeMenuAdapter homeadpter;
    Context mContext;

    /**
     * Opened and closed around each single getActiveStatus lookup rather than kept open for the
     * life of the screen.
     */
    MyDatabaseManager dbmanager;

    /**
     * Single progress dialog slot shared by threadTask, Check_Balance and Call_Back; each new
     * dialog replaces the reference, and onPause dismisses whichever one is current.
     */
    ProgressDialog dialog;
    /**
     * Worker thread for one GET request; threadTask creates and starts a new one per request.
     */
    Thread callService;
    /**
     * title is set by a feature just before its request and read when the result screen opens;
     * result is written by the worker thread and read by the Handler on the main thread. Both hold
     * only the latest request's values.
     */
    String title = "", result = "";
    /**
     * Used as the heading of the progress dialogs shown by Check_Balance and Call_Back.
     */
    String appName = "MobileTopup";

    /**
     * Filled from PrechargePrefs in onCreate, defaulting to empty strings; they form the first
     * tokens of most GET messages and the SOAP header credentials.
     */
    String usernumber = "", password = "";
    /**
     * Read from the code preference, with 0 when the key is absent.
     */
    int usercode = 0;
    SharedPreferences prefs;

    GridView gridview;
    /**
     * Tile list; its order is the grid order, while each entry's third constructor argument, the
     * tag, decides the action in onItemClick.
     */
    public ArrayList<HomeMenuModel> homelist = new ArrayList<HomeMenuModel>();

    //<!--Radio Button-->
    private static final int radio_button1 = 1;
    /**
     * Ids given to the two radio buttons in each choice dialog; the checked id is sent as text, so
     * the first option sends 1 and the second sends 2.
     */
    private static final int radio_button2 = 2;
    private static final int radio_button3 = 3;

    /**
     * Appends 20 tiles. It is called once from onCreate; a second call would add every tile again,
     * because homelist is never cleared. Tags need not follow list order: Money Remittance sits
     * near the end with tag 1, and DMT Ledger Report uses tag 27.
     */
    public void getmenulist() {
        homelist.add(new HomeMenuModel("Recharge", R.drawable.recharge, 0));
        homelist.add(new HomeMenuModel("BBPS", R.drawable.bbps, 2));
        homelist.add(new HomeMenuModel("Fund Transfer", R.drawable.btn_fund_transfer, 3));
        homelist.add(new HomeMenuModel("Fund Request", R.drawable.btn_fund_request, 4));

        homelist.add(new HomeMenuModel("Check Balance", R.drawable.btn_check_balance, 5));
        homelist.add(new HomeMenuModel("Last 5 Transaction", R.drawable.btn_last_five_transaction, 6));

        homelist.add(new HomeMenuModel("Last 5 tranx of a number", R.drawable.btn_last_txn_of_no, 7));
        homelist.add(new HomeMenuModel("Helpdesk Status", R.drawable.btn_help_desk, 8));

        homelist.add(new HomeMenuModel("Register Complaint", R.drawable.btn_registercomplaint, 9));
        homelist.add(new HomeMenuModel("Margin Of Day", R.drawable.btn_margineofday, 10));

        homelist.add(new HomeMenuModel("Recharge Status", R.drawable.btn_rechargestatus, 11));
        homelist.add(new HomeMenuModel("Last 5 Dr/Cr.", R.drawable.btn_drcr, 12));

        homelist.add(new HomeMenuModel("Last 5 Refund", R.drawable.btn_last_5_refunds, 13));
        homelist.add(new HomeMenuModel("Contact Detail", R.drawable.btn_contactdetail, 14));

        homelist.add(new HomeMenuModel("Bank Details", R.drawable.bank_details, 15));
        homelist.add(new HomeMenuModel("Call Back", R.drawable.call_back, 16));

        homelist.add(new HomeMenuModel("Ditto TV Registration", R.drawable.ditto_tv, 17));
        homelist.add(new HomeMenuModel("Notification", R.drawable.notification, 18));
        homelist.add(new HomeMenuModel("Money Remittance", R.drawable.money_remittance, 1));
        homelist.add(new HomeMenuModel("DMT Ledger Report", R.drawable.dmt_ledger, 27));
    }

    /**
     * Copies the stored user number into the Hotline user name. It reads usernumber, so it must
     * run after onCreate has loaded the preferences, which the call order in onCreate and hotline
     * keeps.
     */
    private void updateHotlineUser() {
        HotlineUser hlUser = Hotline.getInstance(getApplicationContext()).getUser();
        hlUser.setName(usernumber);
        Hotline.getInstance(getApplicationContext()).updateUser(hlUser);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_chat has an action, which opens the Hotline conversation list; true is
        // returned for every item, so any selection counts as handled here.
        switch (item.getItemId()) {
            case R.id.action_chat:
                Hotline.showConversations(getApplicationContext());
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Sets the screen up in a fixed order: first the database helper and the preferences, then
     * hotline(), which needs usernumber and password already loaded, then the tile list, and the
     * adapter only once getmenulist has filled it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_section_launchpad);

        mContext = this;

        dbmanager = new MyDatabaseManager(mContext);

        // Private preferences file; a missing key yields an empty string or 0 through the defaults
        // passed below.
        prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);

        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        usercode = prefs.getInt("code", 0);
        // Must stay after the three preference reads, because Save_DeviceId and updateHotlineUser
        // send usernumber and password.
        hotline();

        gridview = (GridView) findViewById(R.id.gridview);


        getmenulist();

        homeadpter = new HomeMenuAdapter(getActivity(), homelist);
        gridview.setAdapter(homeadpter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Switches on the tile's tag, not on its position, so reordering homelist keeps
                // each tile's action; a tag with no case here makes the tap do nothing. Example:
                // position 18 holds Money Remittance with tag 1, so MoneyRemittance() runs.
                switch (homelist.get(position).tag) {
                    case 0:
                        recharge();
                        break;
                    case 1:
                        MoneyRemittance();
                        break;
                    case 2:
                        BBPS();
                        break;
                    case 3:
                        fundtransfer();
                        break;
                    case 4:
                        FundRequest();
                        break;
                    case 5:
                        Checkbalance();
                        break;
                    case 6:
                        Last5Transaction();
                        break;
                    case 7:
                        Last5tranxofanumber();
                        break;
                    case 8:
                        HelpdeskStatus();
                        break;
                    case 9:
                        RegisterComplaint();
                        break;
                    case 10:
                        MarginOfDay();
                        break;
                    case 11:
                        RechargeStatus();
                        break;
                    case 12:
                        Last5DrCr();
                        break;
                    case 13:
                        Last5Refund();
                        break;
                    case 14:
                        ContactDetail();
                        break;
                    case 15:
                        bankDetails();
                        break;
                    case 16:
                        callBack();
                        break;
                    case 17:
                        DittoTVregistration();
                        break;
                    case 18:
                        Notification();
                        break;
                    case 27:
                        DMTLedgerReport();
                        break;

                }
            }
        });


    }

    /**
     * Opens the ledger screen directly, with no HomeTable check.
     */
    private void DMTLedgerReport() {
        startActivity(new Intent(mContext, Activity_DMT_Ledger_Report.class));
    }

    /**
     * Registers the device with GCM and reports the id to the backend. When getRegistrationId
     * returns an empty string no id is known yet, so only another register request is made;
     * otherwise the id goes to the server through Save_DeviceId, and a task is started when
     * GCMRegistrar does not mark the device as registered on the server. updateHotlineUser runs in
     * both cases.
     */
    private void hotline() {
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(this);
        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(this);
        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        String regId = GCMRegistrar.getRegistrationId(this);

        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
            // Argument order is user number, password, registration id, matching params[0] to
            // params[2] in Save_DeviceId.
            new Save_DeviceId().execute(usernumber, password, regId);
            // Device is already registered on GCM, check server.
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                // Skips registration.
            } else {
                // Try to register again, but not on the UI thread.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Clearing the field on completion means a non-null mRegisterTask marks a
                        // task that is still pending.
                        mRegisterTask = null;
                    }
                };
                mRegisterTask.execute(null, null, null);
            }
        }
        updateHotlineUser();
    }

    /**
     * Pending re-registration task started in hotline(), or null when none is running.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;




    /**
     * Runs one GET request off the main thread and opens the matching result screen. The Handler
     * is created here on the main thread, so handleMessage runs there and may dismiss the dialog
     * and start activities. code selects the handling: 1 and 3 parse into lists for LastTraxResult
     * (isDrCr false or true), 2 parses for LastTraxResultTest, and any other value hands title and
     * the raw reply to ResultScreen.
     */
    private void threadTask(final String address, final int code) {
        dialog = ProgressDialog.show(mContext, "", "Processing...", true);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                }
                // Example: Last5Transaction passes code 1, so the reply is split into transaction
                // rows before LastTraxResult starts.
                if (code == 1) {
                    parseResult(result);
                    Intent iResult = new Intent(mContext, LastTraxResult.class);
                    iResult.putExtra("isDrCr", false);
                    iResult.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(iResult);
                } else if (code == 2) {

                    // Code 2 is used only by HelpdeskStatus in this file.
                    parseResultTest(result);

                    Intent iResult = new Intent(mContext,
                            LastTraxResultTest.class);
                    iResult.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(iResult);

                } else if (code == 3) {
                    // Code 3 is shared by Last5DrCr and Last5Refund, so both replies are split on
                    // # and shown with isDrCr true.
                    parseResultForDrCr(result);
                    Intent iResult = new Intent(mContext, LastTraxResult.class);
                    iResult.putExtra("isDrCr", true);
                    iResult.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(iResult);

                } else {
                    // Code 0 and any unmatched code skip parsing; the reply text is passed
                    // unchanged with the title set by the caller.
                    Intent iResult = new Intent(mContext, ResultScreen.class);
                    iResult.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    iResult.putExtra("title", title);
                    iResult.putExtra("result", result);
                    startActivity(iResult);
                }
            }
        };

        callService = new Thread() {
            @Override
            public void run() {
                try {
                    // The reply is stored in the shared field before the message is posted, so the
                    // handler always reads the finished text; sendMessage catches its own failures
                    // and returns an empty string, so a failed request still reaches the handler.
                    result = sendMessage(address);

                    handler.sendEmptyMessage(0);
                } catch (Exception e) {

                }
            }
        };
        callService.start();
    }

    /**
     * Performs a GET on the address and returns the body, or an empty string when the status is
     * not 200 or any exception occurs. Each line read gets a newline appended, so a non-empty
     * reply always ends with a newline, which the parsers receive unchanged.
     */
    private String sendMessage(String address) {

        URL url;
        // line doubles as the return value: it stays empty unless the body is read, ends the read
        // loop as null, and is then set to the whole body.
        String line = "";
        try {

            url = new URL(address);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");

            int status = con.getResponseCode();

            Log.d("Response message", con.getResponseMessage());

            // Only a 200 status reads the body; any other status returns the empty string with no
            // error shown.
            if (status == con.HTTP_OK) {

                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));

                StringBuilder sb = new StringBuilder();

                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");

                }
                Log.d("SB", sb.toString());
                line = sb.toString();

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return line;
    }

    /**
     * Rebuilds PrechargeApplication.lastTrxList from comma-separated entries whose fields are
     * separated by hyphens, in the order date, logid, txnid, amount, diff, status. Missing
     * trailing fields stay empty and extra ones are ignored. Example: d1-L7-T9-100-2-OK gives date
     * d1, logid L7, txnid T9, amount 100, diff 2, status OK; d1-L7 leaves the last four empty. An
     * empty reply splits into one empty entry, so one row with every field empty is added.
     */
    private void parseResult(String result) {
        Log.d("result", result);
        List<String> items = Arrays.asList(result.split(","));

        // A new list replaces the old one, so rows from an earlier request never carry over.
        PrechargeApplication.lastTrxList = new ArrayList<SV_Last15Transaction>();

        for (int i = 0; i < items.size(); i++) {

            Log.d("Items", items.get(i));

            String[] strings = items.get(i).split("-");

            String date = "", logid = "", txnid = "", amount = "", diff = "", status = "";

            // Each field is guarded by a length check, so short entries never index past the split
            // array.
            if (strings.length > 0) {
                date = strings[0];
            }
            if (strings.length > 1) {
                logid = strings[1];
            }
            if (strings.length > 2) {
                txnid = strings[2];
            }
            if (strings.length > 3) {
                amount = strings[3];
            }
            if (strings.length > 4) {
                diff = strings[4];
            }
            if (strings.length > 5) {
                status = strings[5];
            }

            // The constructor takes the fields in a different order from the split: amount, diff,
            // status, logid, date, txnid.
            PrechargeApplication.lastTrxList.add(new SV_Last15Transaction(amount,
                    diff, status, logid, date, txnid));

        }

    }

    /**
     * Splits the reply on # and builds one DrCr per piece, in reply order, into a fresh
     * PrechargeApplication.drCrs list; reading each piece is left to the DrCr constructor. An
     * empty reply still yields one piece, the empty string.
     */
    private void parseResultForDrCr(String result) {
        Log.d("result", result);
        List<String> items = Arrays.asList(result.split("#"));

        PrechargeApplication.drCrs = new ArrayList<>();
        DrCr drCr;
        for (int i = 0; i < items.size(); i++) {
            drCr = new DrCr(items.get(i));
            PrechargeApplication.drCrs.add(drCr);
        }

    }

    /**
     * Rebuilds PrechargeApplication.last15TransactionTests from bracket-numbered entries. Each
     * entry's comma-separated fields fill mobileno, an, td, ti and ri in that order; fields past
     * the fifth are ignored, missing ones stay empty, and entries with a blank first field are
     * skipped.
     */
    private void parseResultTest(String result) {

        // Entries are separated by "[n]" markers; fields within an entry by commas.
        List<String> items = Arrays
                .asList(result.split("\\s*\\[*[0-9]*\\]\\s*"));

        String mobileno, an, td, ti, ri;
        // Replaced on every call, so earlier helpdesk rows are discarded.
        PrechargeApplication.last15TransactionTests = new ArrayList<SV_Last15TransactionTest>();

        for (int i = 0; i < items.size(); i++) {

            Log.d("Items", items.get(i));

            // Commas with any spaces around them separate fields, so 222, 20 gives 222 and 20
            // without padding.
            List<String> items1 = Arrays.asList(items.get(i).split("\\s*,\\s*"));

            mobileno = "";
            an = "";
            td = "";
            ti = ""; // trnxid
            ri = "";// reqid
            // The loop walks every piece but only positions 0 to 4 are stored, so a sixth field is
            // read and dropped.
            for (int j = 0; j < items1.size(); j++) {

                if (j == 0) {
                    mobileno = items1.get(j);
                } else if (j == 1) {
                    an = items1.get(j);
                } else if (j == 2) {
                    td = items1.get(j);
                } else if (j == 3) {
                    ti = items1.get(j);
                } else if (j == 4) {
                    ri = items1.get(j);
                }

            }

            Log.d("Data", mobileno + " " + an + " " + td + " " + ti + " " + ri);

            // Drops the empty leading piece from the entry split, and any entry whose first field
            // is blank or only spaces.
            if (mobileno.trim().length() > 0)
                PrechargeApplication.last15TransactionTests
                        .add(new SV_Last15TransactionTest(mobileno, an, td, ti, ri));

        }

    }

    /**
     * Returns this activity; anonymous listeners use it because this inside them means the
     * listener.
     */
    public HomeScreen getActivity() {
        return HomeScreen.this;
    }

    @Override
    public void onPause() {

        // Dismisses a progress dialog still showing before the activity pauses, so no dialog
        // window stays attached to a screen that is leaving; the field keeps its reference.
        if (dialog != null) {

            dialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Runs only when HomeTable marks Fund Transfer active, meaning the flag string equals true
     * ignoring case; otherwise a toast reports the service unavailable. The dialog offers Fund
     * Transfer or Remit Fund Transfer, and OK starts FundTransfer with the checked button id as
     * the type extra.
     */
    private void fundtransfer() {
        // The database is opened only for this lookup and closed before any dialog is built.
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable", "Fund Transfer");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.setPadding(5, 5, 5, 5);

            final RadioGroup rg = new RadioGroup(mContext);
            rg.setGravity(Gravity.CENTER);
            rg.setOrientation(RadioGroup.HORIZONTAL);
            RadioButton rd1 = new RadioButton(mContext);
            RadioButton rd2 = new RadioButton(mContext);

            rd1.setText("Fund Transfer");
            rd2.setText("Remit Fund Transfer");
            rd1.setId(radio_button1);
            rd2.setId(radio_button2);
            rg.addView(rd1);
            rg.addView(rd2);
            // Preselecting the first button makes getCheckedRadioButtonId return 1 or 2 rather
            // than -1 when OK is tapped without a choice.
            rd1.setChecked(true);

            layout.addView(rg);
            alert.setMessage("Fund Transfer");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            Intent intent = new Intent(getActivity(),
                                    FundTransfer.class);
                            // Appending an empty string turns the int id into the text 1 or 2 for
                            // the extra.
                            intent.putExtra("type", rg.getCheckedRadioButtonId()
                                    + "");
                            startActivity(intent);
                        }
                    });

            alert.show();

        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as fundtransfer under the Fund Request flag, but OK opens Topup, passing type 1
     * for Fund Request or 2 for Remit Fund Request.
     */
    private void FundRequest() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable", "Fund Request");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);

            final RadioGroup rg = new RadioGroup(mContext);
            rg.setGravity(Gravity.CENTER);
            rg.setOrientation(RadioGroup.HORIZONTAL);
            RadioButton rd1 = new RadioButton(mContext);
            RadioButton rd2 = new RadioButton(mContext);

            rd1.setText("Fund Request");
            rd2.setText("Remit Fund Request");
            rd1.setId(radio_button1);
            rd2.setId(radio_button2);
            rg.addView(rd1);
            rg.addView(rd2);
            rd1.setChecked(true);

            layout.addView(rg);
            alert.setMessage("Fund Request");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(getActivity(),
                                    Topup.class);
                            intent.putExtra("type", rg.getCheckedRadioButtonId()
                                    + "");
                            startActivity(intent);
                        }
                    });

            alert.show();
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Under the Check Balance flag, asks for the transaction password and a balance type, then
     * runs Check_Balance. A blank password only shows a toast; the dialog still closes, because an
     * AlertDialog positive button dismisses it after the listener runs.
     */
    private void Checkbalance() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable", "Check Balance");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText txtPassword = new EditText(mContext);
            txtPassword.setHint("Transaction Password");
            // Numeric input plus the length filter limit the password to at most 13 digits.
            txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            layout.addView(txtPassword);
            final RadioGroup rg = new RadioGroup(mContext);
            rg.setGravity(Gravity.CENTER);
            rg.setOrientation(RadioGroup.HORIZONTAL);
            RadioButton rd1 = new RadioButton(mContext);
            RadioButton rd2 = new RadioButton(mContext);

            rd1.setText("Balance");
            rd2.setText("Remit Balance");
            rd1.setId(radio_button1);
            rd2.setId(radio_button2);
            rg.addView(rd1);
            rg.addView(rd2);
            rd1.setChecked(true);

            layout.addView(rg);
            alert.setMessage("Check Balance");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            if (txtPassword.getText().toString().trim().equals("")) {
                                Toast.makeText(mContext,
                                        "Please Enter Transaction Password",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // The checked id picks the result title: 1 gives Recharge Balance,
                                // any other id Remit Balance.
                                title = rg.getCheckedRadioButtonId() == radio_button1 ? "Recharge Balance"
                                        : "Remit Balance";

                                // Arguments reach Check_Balance as params[0] user number,
                                // params[1] login password, params[2] balance type 1 or 2,
                                // params[3] the typed transaction password.
                                new Check_Balance()
                                        .execute(
                                                usernumber,
                                                password,
                                                rg.getCheckedRadioButtonId()
                                                        + "", txtPassword
                                                        .getText().toString());
                            }
                        }
                    });

            alert.show();

        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Under the Last 5 Transaction flag, asks for the transaction password and a count, then calls
     * threadTask with code 1. Example: choosing 10 sends LSTTRMODE, user number, password,
     * transaction password and 10, joined by %20.
     */
    private void Last5Transaction() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable",
                "Last 5 Transaction");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Counts offered in the spinner; the selected string is appended as the last message
            // token unchanged.
            List<String> list = new ArrayList<String>();
            list.add("5");
            list.add("10");
            list.add("15");
            list.add("20");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, list);

            final EditText txtPassword = new EditText(mContext);
            txtPassword.setGravity(Gravity.CENTER);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // FILL_PARENT is the older name of MATCH_PARENT, so the label-and-spinner row spans
            // the dialog width.
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(mContext);
            textView.setText("Select Transaction No :");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            final Spinner spinner = new Spinner(mContext);
            linearLayout.addView(textView);
            linearLayout.addView(spinner);
            spinner.setAdapter(dataAdapter);
            txtPassword.setHint("Transaction Password");
            txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            layout.addView(txtPassword);
            layout.addView(linearLayout);
            alert.setMessage("Last 5 Transaction");
            alert.setView(layout);

            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String curpassword = txtPassword.getText()
                                    .toString().trim();
                            Log.d("Transation No - ", spinner.getSelectedItem()
                                    + "");

                            // An empty password only shows a toast; no request is sent.
                            if (curpassword.equals("")) {
                                Toast.makeText(mContext,
                                        "Please Enter Transaction Password",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // Tokens are joined with %20, the encoded space, so the server
                                // receives them space-separated; the typed values are inserted as
                                // entered, with no encoding step.
                                String address = "https://mobiletopup.example/gprssms/gprs2.aspx?msg=LSTTRMODE%20"
                                        + usernumber
                                        + "%20"
                                        + password
                                        + "%20"
                                        + curpassword
                                        + "%20"
                                        + spinner.getSelectedItem();
                                title = "Last 5 Transaction";
                                threadTask(address, 1);
                            }
                        }
                    });

            alert.show();

        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow for a chosen number: asks for the number (at most 14 digits), the transaction
     * password (at most 20 digits) and a count, and sends LSTMDMODE with user number, password,
     * number, transaction password and count through threadTask code 1, so parseResult reads the
     * reply.
     */
    private void Last5tranxofanumber() {

        dbmanager.open();
        // The flag key is looked up with this exact spelling, which differs from the tile label;
        // renaming the tile does not change the lookup.
        String status = dbmanager.getActiveStatus("HomeTable",
                "Last 5 Tranx of a Number");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            List<String> list = new ArrayList<String>();
            list.add("5");
            list.add("10");
            list.add("15");
            list.add("20");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, list);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);

            final EditText txtNumber = new EditText(mContext);
            txtNumber.setHint("Enter Number");
            txtNumber.setGravity(Gravity.CENTER);
            txtNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            layout.addView(txtNumber);

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(mContext);
            textView.setText("Select Transaction No :");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            final Spinner spinner = new Spinner(mContext);
            linearLayout.addView(textView);
            linearLayout.addView(spinner);
            spinner.setAdapter(dataAdapter);

            final EditText txtPassword = new EditText(mContext);
            txtPassword.setHint("Transaction Password");
            txtPassword.setGravity(Gravity.CENTER);
            txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            layout.addView(txtPassword);
            layout.addView(linearLayout);

            alert.setMessage("Last 5 Transaction Number");
            alert.setView(layout);

            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String curpassword = txtPassword.getText()
                                    .toString().trim();
                            String curnumber = txtNumber.getText().toString()
                                    .trim();
                            // The number is checked before the password, so with both blank only
                            // the number toast appears.
                            if (curnumber.equals("")) {
                                Toast.makeText(mContext, "Please Enter Number",
                                        Toast.LENGTH_LONG).show();
                            } else if (curpassword.equals("")) {
                                Toast.makeText(mContext,
                                        "Please Enter Transaction Password",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                String address = "https://mobiletopup.example/gprssms/gprs2.aspx?msg=LSTMDMODE%20"
                                        + usernumber
                                        + "%20"
                                        + password
                                        + "%20"
                                        + curnumber
                                        + "%20"
                                        + curpassword
                                        + "%20"
                                        + spinner.getSelectedItem();
                                title = "Last 5 Transaction Number";
                                threadTask(address, 1);
                            }
                        }
                    });

            alert.show();

        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no dialog, sends HSTUS with the stored credentials; code 2 routes the bracket-numbered
     * reply through parseResultTest to LastTraxResultTest.
     */
    private void HelpdeskStatus() {
        dbmanager.open();
        String status = dbmanager
                .getActiveStatus("HomeTable", "Helpdesk Status");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            String address = "https://www.mobiletopup.example/gprssms/gprs2.aspx?msg=HSTUS%20"
                    + usernumber + "%20" + password;

            title = "Helpdesk";
            threadTask(address, 2);
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a transaction id and the transaction password, checking the id first, then sends
     * GPRSCOM with both after the credentials; code 0 shows the raw reply on ResultScreen. The
     * HomeTable key used is Register Complain.
     */
    private void RegisterComplaint() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable",
                "Register Complain");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);

            final EditText txtNumber = new EditText(mContext);
            txtNumber.setHint("Enter Transaction ID");
            // Text input here, unlike the password fields, so the id may contain letters; the
            // filter caps it at 20 characters.
            txtNumber.setInputType(InputType.TYPE_CLASS_TEXT);
            txtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            layout.addView(txtNumber);

            final EditText txtPassword = new EditText(mContext);
            txtPassword.setHint("Transaction Password");
            txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

            layout.addView(txtPassword);
            alert.setMessage("Register Complaint");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String curpassword = txtPassword.getText()
                                    .toString().trim();
                            String curnumber = txtNumber.getText().toString()
                                    .trim();
                            if (curnumber.equals("")) {
                                Toast.makeText(mContext,
                                        "Please Enter Transaction ID",
                                        Toast.LENGTH_LONG).show();
                            } else if (curpassword.equals("")) {
                                Toast.makeText(mContext,
                                        "Please Enter Transaction Password",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                String address = "https://www.mobiletopup.example/gprssms/gprs2.aspx?msg=GPRSCOM%20"
                                        + usernumber
                                        + "%20"
                                        + password
                                        + "%20"
                                        + curnumber
                                        + "%20"
                                        + curpassword;
                                title = "Register Complaint";
                                threadTask(address, 0);
                            }
                        }
                    });

            alert.show();
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a value of at most two digits and sends MARGIN with it after the credentials; code
     * 0 shows the raw reply under the title Check Margine of Day. The HomeTable key used is
     * Margine Of Day.
     */
    private void MarginOfDay() {
        dbmanager.open();
        String status = dbmanager
                .getActiveStatus("HomeTable", "Margine Of Day");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);

            final EditText txtPassword = new EditText(mContext);
            txtPassword.setHint("Enter Date");
            txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            layout.addView(txtPassword);
            alert.setMessage("Check Margine of Day");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String date = txtPassword.getText().toString()
                                    .trim();
                            if (date.equals("")) {
                                Toast.makeText(mContext, "Please Enter Date",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                String address = "https://www.mobiletopup.example/gprssms/gprs2.aspx?msg=MARGIN%20"
                                        + usernumber + "%20" + password + "%20" + date;
                                title = "Check Margine of Day";
                                threadTask(address, 0);

                            }
                        }
                    });

            alert.show();
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a transaction id of up to 20 characters and sends STUS with it after the
     * credentials; the reply is shown raw on ResultScreen.
     */
    private void RechargeStatus() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable",
                "Recharge Status");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);

            final EditText txtPassword = new EditText(mContext);
            txtPassword.setHint("Transaction ID");
            txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            txtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            layout.addView(txtPassword);
            alert.setMessage("Check Recharge Status");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            String id = txtPassword.getText().toString().trim();
                            if (id.equals("")) {
                                Toast.makeText(mContext,
                                        "Please Enter Transaction ID",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                String address = "https://www.mobiletopup.example/gprssms/gprs2.aspx?msg=STUS%20"
                                        + usernumber + "%20" + password + "%20" + id;
                                title = "Check Recharge Status";
                                threadTask(address, 0);

                            }
                        }
                    });

            alert.show();
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks only for a count from 5, 10, 15 or 20 and sends LSTCDMODE with the user number and that
     * count, no password token; code 3 splits the reply on # into DrCr rows. The HomeTable key
     * used is Last 5 Dr. /Cr.
     */
    private void Last5DrCr() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable",
                "Last 5 Dr. /Cr.");

        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

            List<String> list = new ArrayList<String>();
            list.add("5");
            list.add("10");
            list.add("15");
            list.add("20");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, list);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(mContext);
            textView.setText("Select Transaction No :");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            final Spinner spinner = new Spinner(mContext);
            linearLayout.addView(textView);
            linearLayout.addView(spinner);
            spinner.setAdapter(dataAdapter);
            layout.addView(linearLayout);

            alert.setMessage("Last DrCr");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            // Example: with count 15 the message is LSTCDMODE, the user number and
                            // 15, joined by %20.
                            String address = "https://mobiletopup.example/gprssms/gprs2.aspx?msg=LSTCDMODE%20"
                                    + usernumber + "%20" + spinner.getSelectedItem();
                            Log.d("Last 5 Dr / Cr", address);
                            title = "Last 5 Dr / Cr";
                            threadTask(address, 3);
                        }
                    });

            alert.show();

        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like Last5DrCr but offers 3, 6 or 9 and sends LSTRFMODE; it also uses code 3, so the refund
     * reply goes through parseResultForDrCr and opens LastTraxResult with isDrCr true. The
     * HomeTable key used is Last 5 Refunds.
     */
    private void Last5Refund() {
        dbmanager.open();
        String status = dbmanager
                .getActiveStatus("HomeTable", "Last 5 Refunds");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            List<String> list = new ArrayList<String>();
            list.add("3");
            list.add("6");
            list.add("9");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, list);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(mContext);
            textView.setText("Select Transaction No :");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            final Spinner spinner = new Spinner(mContext);
            linearLayout.addView(textView);
            linearLayout.addView(spinner);
            spinner.setAdapter(dataAdapter);
            layout.addView(linearLayout);

            alert.setMessage("Last Refund");
            alert.setView(layout);
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            String address = "https://mobiletopup.example/gprssms/gprs2.aspx?msg=LSTRFMODE%20"
                                    + usernumber
                                    + "%20"
                                    + spinner.getSelectedItem();
                            Log.d("Last 5 Refund", address);
                            title = "Last 5 Refund";
                            threadTask(address, 3);
                        }
                    });

            alert.show();

        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends CMPINFO with no credentials; code 0 shows the raw reply under Company Contact Detail.
     */
    private void ContactDetail() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable",
                "Contact Detail");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            String address = "https://mobiletopup.example/gprssms/gprs2.aspx?msg=CMPINFO";
            Log.d("Company Contact Detail", address);
            title = "Company Contact Detail";
            threadTask(address, 0);
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends BANK with no credentials; code 0 shows the raw reply under Company Bank Detail.
     */
    private void bankDetails() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable",
                "Bank Details");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            String address = "https://mobiletopup.example/gprssms/gprs2.aspx?msg=BANK";
            Log.d("Company Bank Detail", address);
            title = "Company Bank Detail";
            threadTask(address, 0);
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Under the Call Back Url flag, runs Call_Back with the stored credentials; the outcome
     * appears as a toast, not as a result screen.
     */
    private void callBack() {
        dbmanager.open();
        String status = dbmanager.getActiveStatus("HomeTable",
                "Call Back Url");
        dbmanager.close();
        if (status.equalsIgnoreCase("true")) {
            new Call_Back().execute(usernumber, password);
        } else {
            Toast.makeText(mContext, "Temporary service is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the Ditto TV screen with no HomeTable check, as do the next four methods for their
     * screens.
     */
    private void DittoTVregistration() {
        startActivity(new Intent(mContext, Activity_DittoTV.class));
    }

    private void Notification() {
        startActivity(new Intent(mContext, Notification.class));
    }

    private void recharge() {
        startActivity(new Intent(mContext, RechargeActivity.class));
    }

    private void MoneyRemittance() {
        startActivity(new Intent(mContext, SearchCustomerActivity.class));
    }

    private void BBPS() {
        startActivity(new Intent(mContext, BBPSActivity.class));
    }

    /**
     * Sends the GCM registration id to the SaveDeviceID SOAP operation. params[0] and params[1] go
     * into the SecureAuthentication header as UserName and Password, and params[2] becomes the
     * DeviceID property. The reply text is returned, or an empty string when the call throws.
     */
    class Save_DeviceId extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // call to webservice
            String result = "";
            String SOAP_ACTION = "http://mobiletopup.example/SaveDeviceID";
            String NAMESPACE = "http://mobiletopup.example/";
            String METHOD_NAME = "SaveDeviceID";

            try {

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // SOAP 1.1 envelope; the same setup is repeated in Check_Balance and Call_Back.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                // Soap Header.
                org.kxml2.kdom.Element h = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "SecureAuthentication");
                // A MustUnderstand value of 1 marks the header as one the service must process
                // rather than skip.
                h.setAttribute(null, "MustUnderstand", "1");
                org.kxml2.kdom.Element username = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);

                org.kxml2.kdom.Element pass = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                // The credential header is the only outgoing header element.
                envelope.headerOut = new org.kxml2.kdom.Element[]{h};

                request.addProperty("DeviceID", params[2]);
                // dotNet makes ksoap2 write the body in the form ASP.NET web services read, with
                // the namespace on the parameters.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        "https://mobiletopup.example/rdappservice.asmx", 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse().toString();


            } catch (Exception e) {

                e.printStackTrace();

            }

            return result;
        }
    }

    /**
     * Calls CheckUserBalance with the same credential header as Save_DeviceId and, back on the
     * main thread, shows the Message field of the JSON reply on ResultScreen under the title
     * chosen in Checkbalance. The progress dialog appears in onPreExecute, before the call starts,
     * and is dismissed in onPostExecute.
     */
    class Check_Balance extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // call to webservice
            String result = "";
            String SOAP_ACTION = "http://mobiletopup.example/CheckUserBalance";
            String NAMESPACE = "http://mobiletopup.example/";
            String METHOD_NAME = "CheckUserBalance";

            try {

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                // Soap Header.
                org.kxml2.kdom.Element h = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                org.kxml2.kdom.Element username = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);

                org.kxml2.kdom.Element pass = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new org.kxml2.kdom.Element[]{h};

                // The balance type and transaction password travel inside a nested
                // CheckBalanceMembers object sent as the ObjBal parameter, not as top-level
                // properties.
                SoapObject ObjBal = new SoapObject("http://mobiletopup.example/", "CheckBalanceMembers");

                ObjBal.addProperty("BalanceType", params[2]);
                ObjBal.addProperty("TxnPassword", params[3]);

                request.addProperty("ObjBal", ObjBal);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        "https://mobiletopup.example/rdappservice.asmx", 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse().toString();


            } catch (Exception e) {

                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            return result;
        }

        @Override
        @SuppressWarnings("unused")
        protected void onPreExecute() {
            // Stored in the shared dialog field, so onPause can also dismiss it.
            dialog = ProgressDialog
                    .show(mContext,
                            appName,
                            Html.fromHtml("<b>Please wait,</b>..."));

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if (dialog != null) {
                dialog.dismiss();
            }

            try {
                // The reply must be a JSON object with a Message string; an empty reply from a
                // failed call or a missing field throws, the catch prints it, and no screen opens.
                JSONObject obj = new JSONObject(s);

                String message = obj.getString("Message");

                // title is read now, at completion, so it is the value Checkbalance set just
                // before starting the task.
                Intent iResult = new Intent(mContext, ResultScreen.class);
                iResult.putExtra("title", title);
                iResult.putExtra("result", message);
                startActivity(iResult);

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Calls GetCallBackURL with only the credential header and no body parameters, and reports the
     * outcome by toast.
     */
    class Call_Back extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog
                    .show(mContext,
                            appName,
                            Html.fromHtml("<b>Please wait,</b>..."));

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // call to webservice
            String result = "";
            String SOAP_ACTION = "http://mobiletopup.example/GetCallBackURL";
            String NAMESPACE = "http://mobiletopup.example/";
            String METHOD_NAME = "GetCallBackURL";

            try {

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                // Soap Header.
                org.kxml2.kdom.Element h = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                org.kxml2.kdom.Element username = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);

                org.kxml2.kdom.Element pass = new org.kxml2.kdom.Element().createElement(
                        "http://mobiletopup.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new org.kxml2.kdom.Element[]{h};

                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        "https://mobiletopup.example/rdappservice.asmx", 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse().toString();


            } catch (Exception e) {

                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (dialog != null) {
                dialog.dismiss();
            }

            try {
                Log.e("Callback URL", s);
                JSONObject obj = new JSONObject(s);
                // Message is read as semicolon-separated fields. Example: a message starting with
                // 1; shows the success toast, while 0;Number not found shows Number not found. A
                // message other than 1 with no semicolon throws on message[1], the catch absorbs
                // it, and no toast shows.
                String[] message = obj.getString("Message").split(";");
                if (message[0].equals("1")) {
                    Toast.makeText(mContext,
                            "Call scheduled successfully", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(mContext, message[1], Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches the address in params[0] with GET and, when the body is JSON whose status is
     * success, shows its message field in a toast.
     */
    class Call_Url extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e("Callback URL params[0]", params[0]);
            StringBuilder sb = new StringBuilder();
            try {
                URL url;
                url = new URL(params[0]);
                String line;
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");

                // No status check here: a non-200 reply makes getInputStream throw, the catch
                // prints it, and the text read so far, usually empty, is returned.
                BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));

                // Lines are joined with nothing between them and the whole text is trimmed
                // afterwards.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString().trim();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty body is skipped without parsing; any status other than success, or a body
            // that is not JSON, shows nothing.
            if (!result.equals("")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("status").equals("success")) {
                        Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
