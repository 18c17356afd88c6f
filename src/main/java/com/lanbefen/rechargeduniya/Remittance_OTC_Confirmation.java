/*
 * Shows a pending beneficiary's details, taken from the launching Intent, and lets the user either
 * confirm that beneficiary with a one-time code or ask the server to send the code again. onCreate
 * copies the Intent extras and the stored login into fields, and onClick checks them before
 * starting one of two AsyncTasks, which read those fields on the background thread. Each task
 * builds a SOAP 1.1 request with a SecureAuthentication header that carries the login and posts it
 * to the same .asmx endpoint. Its onPostExecute then parses the reply as JSON and toasts the text
 * part of its Message. Cancel and Back both close this screen and open Remittance_Beneficiaries.
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Remittance_OTC_Confirmation extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    private Context mContext;
    private Button btnConfirmOTC,btnCancel,btnResendOTC;
    private TextView txtBeneficiaryName,txtBeneficiaryAccNo,txtBeneficiaryAccType,txtBeneficiaryIfscCode;
    private EditText txtBeneficiaryOtc;
    /**
     * Shown on screen only; neither request sends the account type.
     */
    private String BeneficiaryAccType = "";
    /**
     * Shared by both tasks: each onPreExecute assigns it, and the same task's failure path and
     * onPostExecute dismiss it.
     */
    private ProgressDialog pDialog;
    private String appName = "RechargeDuniya";
    private String usernumber = "";
    private String password = "";
    /**
     * Shown on screen only; neither request sends the name.
     */
    private String BeneficiaryName = "";
    /**
     * BeneficiaryCode, CustomerMobile, AcoountNo and IFSCCode are sent in both requests, and
     * onClick starts neither task while any of them is empty.
     */
    private String BeneficiaryCode = "";
    private String CustomerMobile = "";
    private String AcoountNo = "";
    private String IFSCCode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remittance_otc_confirmation);
        mContext = this;
        // The login is read from the private "PrechargePrefs" store; if a key is absent, getString
        // returns "" and the tasks send an empty header value.
        prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        // These extras come from the screen that started this one, so each key, including the
        // spelling "AcoountNo", must match the one the sender used.
        BeneficiaryName = getIntent().getStringExtra("BeneficiaryName");
        BeneficiaryCode = getIntent().getStringExtra("BeneficiaryCode");
        CustomerMobile = getIntent().getStringExtra("CustomerMobile");
        AcoountNo = getIntent().getStringExtra("AcoountNo");
        IFSCCode = getIntent().getStringExtra("IFSCCode");
        BeneficiaryAccType = getIntent().getStringExtra("BeneficiaryAccType");
        btnConfirmOTC = (Button) findViewById(R.id.btnConfirmOTC);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnResendOTC = (Button) findViewById(R.id.btnResendOTC);
        txtBeneficiaryName = (TextView) findViewById(R.id.txtBeneficiaryName);
        txtBeneficiaryAccNo = (TextView) findViewById(R.id.txtBeneficiaryAccNo);
        txtBeneficiaryAccType = (TextView) findViewById(R.id.txtBeneficiaryAccType);
        txtBeneficiaryIfscCode = (TextView) findViewById(R.id.txtBeneficiaryIfscCode);
        txtBeneficiaryOtc = (EditText) findViewById(R.id.txtBeneficiaryOtc);
        txtBeneficiaryName.setText(BeneficiaryName);
        txtBeneficiaryAccNo.setText(AcoountNo);
        txtBeneficiaryAccType.setText(BeneficiaryAccType);
        txtBeneficiaryIfscCode.setText(IFSCCode);
        btnConfirmOTC.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnResendOTC.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==btnConfirmOTC){
            // Only an exactly empty field is rejected here, and the code is sent without trimming.
            if(txtBeneficiaryOtc.getText().toString().equals("")){
                Toast.makeText(mContext,"Please Enter OTC Code",Toast.LENGTH_LONG).show();
            }else {
                if (!BeneficiaryCode.equals("") && !CustomerMobile.equals("") && !AcoountNo.equals("") && !IFSCCode.equals("")) {
                    // The tasks read their arguments by position: [0] is the username, [1] the
                    // password and [2] the code typed by the user.
                    new Beneficiary_OTC_Confirmation().execute(usernumber, password, txtBeneficiaryOtc.getText().toString());
                } else {
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }else if (v==btnCancel){
            onBackPressed();
        }else if (v==btnResendOTC){
            if (!BeneficiaryCode.equals("") && !CustomerMobile.equals("") && !AcoountNo.equals("") && !IFSCCode.equals("")) {
                // Only the login is passed, because the resend request carries no code.
                new Beneficiary_OTC_ReSend().execute(usernumber, password);
            } else {
                Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Calling finish first takes this screen off the back stack, so Back from the beneficiary
        // list does not return here.
        finish();
        Intent intent = new Intent(mContext,Remittance_Beneficiaries.class);
        startActivity(intent);
    }
    class Beneficiary_OTC_Confirmation extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, and Html.fromHtml renders the leading
            // words in bold.
            pDialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... UserName) {
            String result = "";
            try {

                // The outer object names the web method, and its single property ObjOtcConfirm
                // below wraps the member fields.
                SoapObject Request = new SoapObject("http://remitservice.example/", "PendingBenfOTCConfirmation");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element[] header = new Element[1];
                header[0] = new Element().createElement("http://remitservice.example/", "SecureAuthentication");
                // MustUnderstand="1" marks the header as one the server must process.
                header[0].setAttribute(null, "MustUnderstand", "1");
                Element h = new Element().createElement("http://remitservice.example/", "UserName");
                h.addChild(Node.TEXT, UserName[0]);
                Element h2 = new Element().createElement("http://remitservice.example/", "Password");
                h2.addChild(Node.TEXT, UserName[1]);
                header[0].addChild(Node.ELEMENT, h);
                header[0].addChild(Node.ELEMENT, h2);
                // headerOut places the authentication element in the SOAP Header, not the Body.
                envelope.headerOut = header;
                // UserName[2] is the code the user typed; the other four values come from the
                // Intent extras.
                SoapObject ObjOtcConfirm = new SoapObject("http://remitservice.example/", "BenfOTCConfirmMember");
                ObjOtcConfirm.addProperty("BeneficiaryCode", BeneficiaryCode);
                ObjOtcConfirm.addProperty("CustomerMobile", CustomerMobile);
                ObjOtcConfirm.addProperty("AcoountNo", AcoountNo);
                ObjOtcConfirm.addProperty("OtcCode", UserName[2]);
                ObjOtcConfirm.addProperty("IFSCCode", IFSCCode);
                Request.addProperty("ObjOtcConfirm", ObjOtcConfirm);
                // With dotNet set, ksoap2 writes the body in the namespace-qualified form that
                // ASP.NET .asmx services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                // The timeout is in milliseconds, so 60 * 1000 gives 60000 ms, one minute.
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://remitservice.example/rdappservice.asmx", 60 * 1000);
                androidHttpTransport.debug = true;
                // The SOAPAction is the namespace followed by the method name, and it has to match
                // the method named in the request object.
                androidHttpTransport.call("http://remitservice.example/" + "PendingBenfOTCConfirmation", envelope);
                Object response = envelope.getResponse();
                // The reply is taken as the text of the response, which onPostExecute expects to
                // be a JSON object.
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure result stays "", and new JSONObject("") in onPostExecute then
                // throws, so the user sees the fallback toast.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            try {
                JSONObject mainObj = new JSONObject(result);
                // Message has the form "<status>;<text>"
                String response = mainObj.getString("Message");
                // For example, "1;Beneficiary confirmed" splits into ["1", "Beneficiary
                // confirmed"] and the toast shows the second part. A Message without ';' gives a
                // single element, and reading [1] then throws into the catch below.
                String[] ArrayResponse = response.split(";");
                Toast.makeText(mContext, ArrayResponse[1], Toast.LENGTH_LONG).show();
                if (ArrayResponse[0].equals("1")) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when the reply is not JSON, has no Message key, or the Message has no
                // ';'.
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
    class Beneficiary_OTC_ReSend extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... UserName) {
            String result = "";
            try {

                // Same header and transport as the confirmation task; only the method name and the
                // wrapped member object differ.
                SoapObject Request = new SoapObject("http://remitservice.example/", "ResendBeneficiaryOTC");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element[] header = new Element[1];
                header[0] = new Element().createElement("http://remitservice.example/", "SecureAuthentication");
                header[0].setAttribute(null, "MustUnderstand", "1");

                Element h = new Element().createElement("http://remitservice.example/", "UserName");
                h.addChild(Node.TEXT, UserName[0]);

                Element h2 = new Element().createElement("http://remitservice.example/", "Password");
                h2.addChild(Node.TEXT, UserName[1]);

                header[0].addChild(Node.ELEMENT, h);

                header[0].addChild(Node.ELEMENT, h2);

                envelope.headerOut = header;


                // Carries the same four identifying fields as the confirmation request, without a
                // code.
                SoapObject ObjBenfResendOTC = new SoapObject("http://remitservice.example/", "BenfResendOTCMember");
                ObjBenfResendOTC.addProperty("BeneficiaryCode", BeneficiaryCode);
                ObjBenfResendOTC.addProperty("CustomerMobile", CustomerMobile);
                ObjBenfResendOTC.addProperty("AcoountNo", AcoountNo);
                ObjBenfResendOTC.addProperty("IFSCCode", IFSCCode);

                Request.addProperty("ObjBenfResendOTC", ObjBenfResendOTC);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://remitservice.example/rdappservice.asmx", 60 * 1000);
                androidHttpTransport.debug = true;
                // The SOAPAction again pairs the namespace with the method named in the request
                // object.
                androidHttpTransport.call("http://remitservice.example/" + "ResendBeneficiaryOTC", envelope);
                Object response = envelope.getResponse();
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
            // Stays "" when the call failed, which sends onPostExecute to its fallback toast.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            try {
                JSONObject mainObj = new JSONObject(result);
                // Message has the form "<status>;<text>"
                String response = mainObj.getString("Message");
                // The reply is parsed the same way as in the confirmation task: the text after ';'
                // is toasted.
                String[] ArrayResponse = response.split(";");
                Toast.makeText(mContext, ArrayResponse[1], Toast.LENGTH_LONG).show();
                if (ArrayResponse[0].equals("1")) {

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Covers a non-JSON reply, a missing Message key, or a Message with no ';'.
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
