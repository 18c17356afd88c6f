/*
 * Collects a fund transfer (receiver, amount, date, count, remarks and transaction password),
 * checks it locally, then submits it through a SOAP call that carries the stored username and
 * password in an authentication header. The "type" intent extra is passed to the server as
 * FundType, and "2" also relabels the screen as a remit transfer. On a reply, the second
 * ';'-separated part of the server message is shown in ResultScreen under the current title. The
 * class also holds a plain HTTP GET path, threadTask with sendMessage, that reports its raw
 * response to ResultScreen the same way.
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class FundTransfer extends AppCompatActivity implements View.OnClickListener {

    EditText txtRecvNumber, txtConfirmRecvNumber, txtAmount, txtMTPwd, txtCount, txtDate, txtRemarks, txtTransferReAmount;
    /**
     * State shared across methods: usernumber and password come from preferences in onCreate, type
     * comes from the intent, and title and result are read by the result handlers.
     */
    String appName = "TopupApp", title = "", result = "", usernumber = "", type = "", password = "", Transpwd = "", receuverID = "";
    Button btnTransfer, btnCancel;
    String amount = "", address = "";
    public static final String NoInternetError = "You are not connected to Internet, please check your internet connection.";
    ProgressDialog dialog;
    Thread callService;
    SharedPreferences prefs;
    /**
     * Applies to each insertion as a whole: if any inserted character is not a letter or digit,
     * returning "" discards the entire chunk, e.g. pasting "AB-12" inserts nothing; returning null
     * keeps the input unchanged.
     */
    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence arg0, int arg1, int arg2,
                                   Spanned arg3, int arg4, int arg5) {
            for (int k = arg1; k < arg2; k++) {
                if (!Character.isLetterOrDigit(arg0.charAt(k))) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * Receiver numbers are capped at 12 characters by the LengthFilter built from this value.
     */
    int maxLengthReceiver = 12;
    InputFilter lengthFilter = new InputFilter.LengthFilter(maxLengthReceiver);
    TextView textView1;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fundtransfer);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        txtRecvNumber = (EditText) findViewById(R.id.txtRecvNumber);
        txtConfirmRecvNumber = (EditText) findViewById(R.id.txtConfirmRecvNum);
        txtAmount = (EditText) findViewById(R.id.txtTransferAmount);
        txtMTPwd = (EditText) findViewById(R.id.txtTransferTransPwd);
        txtCount = (EditText) findViewById(R.id.txtTransferCount);
        txtDate = (EditText) findViewById(R.id.txtTransferDate);
        txtRemarks = (EditText) findViewById(R.id.txtTransferRemarks);
        txtTransferReAmount = (EditText) findViewById(R.id.txtTransferReAmount);

        // Both receiver fields get the same filters, so both the typed value and its confirmation
        // are alphanumeric and at most 12 characters.
        txtRecvNumber
                .setFilters(new InputFilter[]{alphaNumericFilter, lengthFilter});
        txtConfirmRecvNumber
                .setFilters(new InputFilter[]{alphaNumericFilter, lengthFilter});

        btnTransfer = (Button) findViewById(R.id.btnTransfer);
        btnCancel = (Button) findViewById(R.id.btnCancelTransfer);

        btnTransfer.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Credentials are read from the "PrechargePrefs" file and default to "" when absent.
        prefs = getSharedPreferences("PrechargePrefs", MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");

        type = getIntent().getStringExtra("type");
        textView1 = (TextView) findViewById(R.id.textView1);
        // Only the value "2" changes the heading; every other type keeps the layout's default
        // text.
        if (type.equals("2")) {
            textView1.setText("Remit Fund Transfer");
        }
    }

    /**
     * Checks fields in a fixed order and reports only the first failure in a toast; returns true
     * only when every check passes.
     */
    private boolean Validate() {
        boolean result = false;
        if (txtRecvNumber.getText().toString().length() == 0) {
            Toast.makeText(FundTransfer.this, "Please enter receiver number",
                    Toast.LENGTH_LONG).show();
        } else if (!txtRecvNumber
                .getText()
                .toString()
                .equals(txtConfirmRecvNumber.getText()
                        .toString())) {
            Toast.makeText(FundTransfer.this,
                    "Re-enter Receiver Number Doesn't match",
                    Toast.LENGTH_LONG).show();
        } else if (txtAmount.getText().toString().length() == 0) {
            Toast.makeText(FundTransfer.this, "Please Enter Amount",
                    Toast.LENGTH_LONG).show();
        } else if (txtTransferReAmount.getText().toString().equals("")) {
            Toast.makeText(FundTransfer.this, "Please Enter Re-Amount",
                    Toast.LENGTH_LONG).show();
        } else if (!txtTransferReAmount.getText().toString()
                .equals(txtAmount.getText().toString())) {
            Toast.makeText(FundTransfer.this, "Re-Amount does not match",
                    Toast.LENGTH_LONG).show();
        } else if (txtDate.getText().toString().length() == 0) {
            Toast.makeText(FundTransfer.this, "Please Enter Date",
                    Toast.LENGTH_LONG).show();
        } else if (txtCount.getText().toString().length() == 0) {
            Toast.makeText(FundTransfer.this, "Please Enter Count",
                    Toast.LENGTH_LONG).show();
        } else if (txtRemarks.getText().toString().length() == 0) {
            Toast.makeText(FundTransfer.this, "Please Enter Remarks",
                    Toast.LENGTH_LONG).show();
        } else if (txtMTPwd.getText().toString().length() == 0) {
            Toast.makeText(FundTransfer.this,
                    "Please Enter Transaction Password", Toast.LENGTH_LONG)
                    .show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Performs a blocking GET and returns the body with "\n" after each line; on any exception it
     * logs and returns "", so callers cannot tell a failure from an empty body.
     */
    private String sendMessage(String address) {
        Log.d("SV", "URL - " + address);
        String st = "";
        try {
            URL url = new URL(address);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));
            String line = "";
            StringBuilder sb = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
            Log.d("SB", sb.toString());
            st = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }

    /**
     * Dismissing and clearing the dialog here stops it outliving the screen; the later null checks
     * then skip it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows a progress dialog, fetches the address on a worker thread, then hands off to the
     * Handler, which dismisses the dialog and opens ResultScreen with the title and result fields.
     */
    private void threadTask(final String address) {
        dialog = ProgressDialog.show(this, appName, "Processing...", true);
        // A Handler built without a Looper attaches to the calling thread's looper, so this must
        // be called from the UI thread for handleMessage to run there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                Log.d("Title", title);
                Log.d("Result", result);
                Intent iResult = new Intent(FundTransfer.this, ResultScreen.class);
                iResult.putExtra("title", title);
                iResult.putExtra("result", result);
                startActivity(iResult);
            }
        };

        callService = new Thread() {
            @Override
            public void run() {
                try {
                    // Written to the shared field before the message is sent, so handleMessage
                    // reads the new value.
                    result = sendMessage(address);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        };
        callService.start();
    }

    @Override
    public void onClick(View src) {
        if (src == btnTransfer) {
            if (Validate()) {
                // The entered values are copied into fields before the task starts so the request
                // and the result screen see the same data.
                receuverID = txtRecvNumber.getText().toString();
                Transpwd = txtMTPwd.getText().toString();
                amount = txtAmount.getText().toString();
                String date = txtDate.getText().toString();
                String remarks = txtRemarks.getText().toString();
                txtCount.getText().toString();
                title = "Fund Transfer";
                if (type.equals("2")) {
                    title = "Remit Fund Transfer";
                }
                // The order of these arguments matches params[0] to params[7] in doInBackground:
                // credentials, transaction password, amount, date, receiver, remarks and type.
                new Fund_Transfer().execute(usernumber, password, Transpwd, amount, date + "", receuverID, remarks, type);
            }
        } else if (src == btnCancel) {
            // Cancel clears the form and then goes to HomeScreen.
            txtRecvNumber.setText("");
            txtAmount.setText("");
            txtConfirmRecvNumber.setText("");
            txtCount.setText("");
            txtDate.setText("");
            txtMTPwd.setText("");
            txtRemarks.setText("");

            Intent goHome = new Intent(FundTransfer.this, HomeScreen.class);
            startActivity(goHome);
        }
    }


    /**
     * Sends one transfer to SaveMoneyRemittanceFundTransfer and shows the server's reply in
     * ResultScreen.
     */
    class Fund_Transfer extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            // Stays "" if the call fails; onPostExecute then cannot parse it and shows the error
            // toast.
            String result = "";
            try {
                SoapObject request = new SoapObject("http://topup-api.example/", "SaveMoneyRemittanceFundTransfer");


                // 110 is the value of ksoap2's SoapEnvelope.VER11, the same SOAP 1.1 version the
                // other screens pass by name.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

                // SOAP header carrying the user's credentials
                Element h = new Element().createElement("http://topup-api.example/", "SecureAuthentication");

                // MustUnderstand="1" marks the header as one the service must process rather than
                // ignore.
                h.setAttribute(null, "MustUnderstand", "1");

                Element username = new Element().createElement("http://topup-api.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);

                Element pass = new Element().createElement("http://topup-api.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                // The authentication element is the only header sent with the request.
                envelope.headerOut = new Element[]{h};

                // The transfer details go inside a nested FundTransferMembers object, sent as the
                // request's ObjSaveMTFR property.
                SoapObject ObjSaveMTFR = new SoapObject("http://topup-api.example/", "FundTransferMembers");

                ObjSaveMTFR.addProperty("TransactionPwd", params[2]);
                ObjSaveMTFR.addProperty("Amount", params[3]);
                ObjSaveMTFR.addProperty("Date", params[4]);
                ObjSaveMTFR.addProperty("RecieverUserCode", params[5]);
                ObjSaveMTFR.addProperty("Remarks", params[6]);
                ObjSaveMTFR.addProperty("FundType", params[7]);

                request.addProperty("ObjSaveMTFR", ObjSaveMTFR);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://topup-api.example/rdappservice.asmx", 60000);
                androidHttpTransport.debug = true;

                androidHttpTransport.call("http://topup-api.example/SaveMoneyRemittanceFundTransfer", envelope);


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
        protected void onPreExecute() {
            // Shown before doInBackground starts; onPostExecute or onPause dismisses it.
            dialog = ProgressDialog.show(FundTransfer.this, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                // Expects JSON with a "Message" string split on ';', e.g. "1;Transfer done" shows
                // "Transfer done"; a message without ';' throws on msgs[1] and falls into the
                // toast below.
                String msgs[] = new JSONObject(result).getString("Message").split(";");
                Intent iResult = new Intent(FundTransfer.this, ResultScreen.class);
                iResult.putExtra("title", title);
                iResult.putExtra("result", msgs[1]);
                startActivity(iResult);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(FundTransfer.this, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }
    }
}
