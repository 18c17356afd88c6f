/*
 * Collects an amount, narration and transaction password for a money transfer to one beneficiary,
 * whose details arrive as JSON in the launching Intent, and submits them to a SOAP web service.
 * Stored credentials and a numeric user code come from the PrechargePrefs SharedPreferences file
 * and go into each request. Editing either amount field, once both hold the same non-zero text,
 * starts a GetCharge task whose reply fills the transaction fee view. Pressing submit runs
 * validation() and, if it passes, a MoneyRemittance task. Both tasks keep their progress dialog in
 * the shared dialog field, parse the reply as JSON on the UI thread and react to its code.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.BeneficiaryItem;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class RemitMoneyActivity extends AppCompatActivity {
    /**
     * Shared by both AsyncTasks: each onPreExecute stores its new progress dialog here, and
     * onPostExecute or the exception path dismisses whatever dialog this field holds at that
     * moment.
     */
    private ProgressDialog dialog;

    private TextView edtName;
    private TextView edtBeneficiaryCode;
    private TextView edtBeneAccount;
    private TextView edtIfscCode;
    private TextView edtActivationFee;
    private TextView edtTransactionFee;
    private TextView edtTotalAmount;
    private TextView txtBeneName;
    private SearchableSpinner spinnerBankName;

    EditText edtAmount;
    EditText edtReAmount;
    EditText edtNarration;
    EditText edtTransactionPwd;
    Button btnLookup;
    Button btnSubmit;
    private String mobile;
    private String remitId;
    String appName = "SamplePayApp";
    String usernumber = "";
    String password = "";
    Context mContext;
    SharedPreferences prefs;
    /**
     * User id read from preferences as an int, defaulting to 0, and sent as text in the UserId
     * property of the remittance.
     */
    int code;
    private RadioGroup rgMoneyTransferType;
    /**
     * Built from the json Intent extra in onCreate; supplies the beneficiary code, mobile, IFSC,
     * account number and name sent with the remittance, and the name shown in the heading.
     */
    private BeneficiaryItem beneficiaryItem;
    private String json;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_remit_money);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // initView has to run before txtBeneName and btnSubmit are used further down, since it
        // assigns them.
        initView();
        mobile = getIntent().getStringExtra("mobile");
        remitId = getIntent().getStringExtra("remitId");
        json = getIntent().getStringExtra("json");
        Gson gson = new Gson();
        beneficiaryItem = gson.fromJson(json,BeneficiaryItem.class);
        mContext = this;
        // Missing preference entries fall back to empty strings and 0, and those values are sent
        // to the service unchanged.
        prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        code = prefs.getInt("code",0);
        mobile  = getIntent().getStringExtra("mobile");

        rgMoneyTransferType = (RadioGroup) findViewById(R.id.rgMoneyTransferType);
        txtBeneName.setText("Transfer to "+beneficiaryItem.getDmtBeneficiaryname());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a passing validation() starts a remittance. The eighteen arguments are
                // positional and must stay in the order doInBackground reads them as params[0] to
                // params[17].
                if(validation()){
                    MoneyRemittance moneyRemittance = new MoneyRemittance();
                    // The routing type is the label of the checked radio button, Mode is fixed to
                    // GPRS, RemitterId is the remitId extra, and the three trailing empty strings
                    // fill IpAddress, RequestNo and Response.
                    moneyRemittance.execute(usernumber, password, ""+code,
                    beneficiaryItem.getDmtBeneficiaryCode(), beneficiaryItem.getDmtBeneficiarymobile(), mobile, beneficiaryItem.getDmtIfsc(),
                            beneficiaryItem.getDmtAccountnumber(), edtTransactionPwd.getText().toString(),
                            (((RadioButton) findViewById(rgMoneyTransferType.getCheckedRadioButtonId())).getText().toString()),
                            beneficiaryItem.getDmtBeneficiaryname(), edtNarration.getText().toString(), edtAmount.getText().toString(),
                            "GPRS", remitId, "", "", "");
                }
            }
        });
    }

    /**
     * Binds the views and attaches matching watchers to both amount fields, so whichever field is
     * edited last can trigger the fee lookup.
     */
    void initView(){
        edtName = (TextView) findViewById(R.id.edtName);
        edtBeneAccount = (TextView) findViewById(R.id.edtBeneAccount);
        edtIfscCode = (TextView) findViewById(R.id.edtIfscCode);
        edtBeneficiaryCode = (TextView) findViewById(R.id.edtBeneficiaryCode);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        edtReAmount = (EditText) findViewById(R.id.edtReAmount);
        edtActivationFee = (TextView) findViewById(R.id.edtActivationFee);
        edtTransactionFee = (TextView) findViewById(R.id.edtTransactionFee);
        edtTotalAmount = (TextView) findViewById(R.id.edtTotalAmount);
        edtNarration = (EditText) findViewById(R.id.edtNarration);
        edtTransactionPwd = (EditText) findViewById(R.id.edtTransactionPwd);
        txtBeneName = (TextView) findViewById(R.id.txtBeneName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The charge is requested only when the amount is neither empty nor exactly "0"
                // and equals the re-entered amount as text. For example, with 500 in the other
                // field, typing 5, 50, 500 here requests a fee once, at 500; every edit that
                // leaves the two equal starts a new GetCharge. The "0" test is an exact string
                // match, so 00 passes it.
                if(!edtAmount.getText().toString().equals("") && !edtAmount.getText().toString().equals("0") &&
                        !s.toString().equals("") && !s.toString().equals("0") && edtAmount.getText().toString().equals(edtReAmount.getText().toString())){
                    GetCharge getCharge = new GetCharge();
                    getCharge.execute(usernumber, password, edtAmount.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtReAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here s is the re-entered amount, so the same rule is checked when this field is
                // the one being edited.
                if(!edtAmount.getText().toString().equals("") && !edtAmount.getText().toString().equals("0") &&
                        !s.toString().equals("") && !s.toString().equals("0") && edtAmount.getText().toString().equals(edtReAmount.getText().toString())){
                    GetCharge getCharge = new GetCharge();
                    getCharge.execute(usernumber, password, edtAmount.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only, returning
     * true when all pass. The minimum is inclusive: 9 is rejected, 10 passes. Amounts are compared
     * as text, so 010 and 10 count as different. The amount goes through Integer.parseInt, so text
     * such as 10.5 throws NumberFormatException out of this method instead of showing a toast.
     */
    private boolean validation() {
        boolean flag = false;
        if(edtAmount.getText().toString().equals("")){
            Toast.makeText(this, "please enter amount", Toast.LENGTH_SHORT).show();
        }else if(Integer.parseInt(edtAmount.getText().toString()) < 10) {
            Toast.makeText(this, "please enter more than 10", Toast.LENGTH_SHORT).show();
        }else if(edtReAmount.getText().toString().equals("")){
            Toast.makeText(this, "please enter re amount", Toast.LENGTH_SHORT).show();
        }else if(!edtAmount.getText().toString().equals(edtReAmount.getText().toString())){
            Toast.makeText(this, "amount and re amount should be same", Toast.LENGTH_SHORT).show();
        }else if(edtNarration.getText().toString().equals("")){
            Toast.makeText(this, "please enter narration", Toast.LENGTH_SHORT).show();
        }else if(edtTransactionPwd.getText().toString().equals("")){
            Toast.makeText(this, "please enter transaction password", Toast.LENGTH_SHORT).show();
        }else {
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the transfer on a background thread and reports the service's answer on the UI thread;
     * execute() takes the eighteen strings passed from the submit listener.
     */
    public class MoneyRemittance extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String resultData = "";
            try {
                //Using the SoapObject to store the namespace and the name of webservice method
                SoapObject request = new SoapObject("http://service.example/", "DMT_MoneyRemittance");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // The SOAP header carries the user name and password from params[0] and params[1]
                // inside a SecureAuthentication element marked MustUnderstand.
                Element EnelementHeader = new Element().createElement("http://service.example/", "SecureAuthentication");
                EnelementHeader.setAttribute(null, "MustUnderstand", "1");

                Element EelementUise = new Element().createElement("http://service.example/", "UserName");
                EelementUise.addChild(Node.TEXT, params[0]);

                Element EelementPass = new Element().createElement("http://service.example/", "Password");
                EelementPass.addChild(Node.TEXT, params[1]);

                EnelementHeader.addChild(Node.ELEMENT, EelementUise);
                EnelementHeader.addChild(Node.ELEMENT, EelementPass);

                envelope.headerOut = new Element[]{EnelementHeader};

                // The transfer fields go into a nested DMT_Remitt object that is added to the
                // request under the name obj. Property names are sent as element names exactly as
                // written, so their spelling must match what the service expects.
                SoapObject apiData = new SoapObject("http://service.example/", "DMT_Remitt");
                apiData.addProperty("UserId", params[2]);
                apiData.addProperty("BeneficiryCode", params[3]);
                apiData.addProperty("BeneficiryMobile", params[4]);
                apiData.addProperty("CustomerMobile", params[5]);
                apiData.addProperty("IFSC", params[6]);
                apiData.addProperty("AccountNo", params[7]);
                apiData.addProperty("TranPwd", params[8]);
                apiData.addProperty("RountingType", params[9]);
                apiData.addProperty("BeneficiaryName", params[10]);
                apiData.addProperty("Remakrs", params[11]);
                apiData.addProperty("Amount", params[12]);
                apiData.addProperty("Mode", params[13]);
                apiData.addProperty("RemitterId", params[14]);
                apiData.addProperty("IpAddress", params[15]);
                apiData.addProperty("RequestNo", params[16]);
                apiData.addProperty("Response", params[17]);

                request.addProperty("obj", apiData);

                // dotNet makes ksoap2 serialize the body in the form .NET ASMX services expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                // The transport times out after 60000 ms; a timeout or any other failure lands in
                // the catch and leaves resultData empty.
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.example/rdappservice.asmx", 60000);

                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://service.example/DMT_MoneyRemittance", envelope);

                // The response is read as a string and parsed as JSON only in onPostExecute.
                resultData = envelope.getResponse().toString();


            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
            // An empty string is how a failed call reaches onPostExecute.
            return resultData;
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(RemitMoneyActivity.this, "", "Processing...", true);

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Log.d("Money Remittance", result);
            // Replies are JSON with a Message object holding Code and Message. Code 0 shows the
            // message briefly and keeps the screen open; any other code shows it for longer and
            // finishes the activity. The local code shadows the field read from preferences. A
            // reply that does not parse is only printed.
            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Message");
                    int code = jsonObject1.getInt("Code");
                    if (code == 0) {
                        Toast.makeText(mContext, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, jsonObject1.getString("Message"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Reached when doInBackground caught an exception or the service returned an empty
                // string.
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Asks the service for the charge on an amount, sending the same credential header as
     * MoneyRemittance but only a single Amount property in the body; params are user name,
     * password and amount.
     */
    public class GetCharge extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String resultData = "";
            try {
                //Using the SoapObject to store the namespace and the name of webservice method
                SoapObject request = new SoapObject("http://service.example/", "DMT_GetCharge");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                Element EnelementHeader = new Element().createElement("http://service.example/", "SecureAuthentication");
                EnelementHeader.setAttribute(null, "MustUnderstand", "1");

                Element EelementUise = new Element().createElement("http://service.example/", "UserName");
                EelementUise.addChild(Node.TEXT, params[0]);

                Element EelementPass = new Element().createElement("http://service.example/", "Password");
                EelementPass.addChild(Node.TEXT, params[1]);

                EnelementHeader.addChild(Node.ELEMENT, EelementUise);
                EnelementHeader.addChild(Node.ELEMENT, EelementPass);

                envelope.headerOut = new Element[]{EnelementHeader};

                request.addProperty("Amount", params[2]);

                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.example/rdappservice.asmx", 60000);

                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://service.example/DMT_GetCharge", envelope);

                resultData = envelope.getResponse().toString();


            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
            return resultData;
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(RemitMoneyActivity.this, "", "Processing...", true);

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Log.d("Get Charge", result);
            // Unlike MoneyRemittance, an empty result here shows nothing to the user.
            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Message");
                    int code = jsonObject1.getInt("Code");
                    // Code 0 shows the message as a toast; any other code writes the Message text,
                    // as it stands, into the transaction fee view.
                    if (code == 0) {
                        Toast.makeText(mContext, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                    } else {
                        String message = jsonObject1.getString("Message");
                        edtTransactionFee.setText(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
