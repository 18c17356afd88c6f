/*
 * Screen for adding a bank beneficiary to a remitter. On start it reads the saved username,
 * password and user code and fetches the bank list through a SOAP call. The list fills a
 * searchable spinner, and picking a bank copies its IFSC code into the form. Submit runs
 * validation and then a second SOAP call to register the beneficiary. On success the new
 * beneficiary id and the form values go to the OTP confirmation dialog. Both background tasks
 * share the one progress dialog field and return the response text, or "" when the call throws.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.BankDetailsResponse;
import com.lanbefen.rechargeduniya.model.DataItem;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class AddBeneficiaryActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. The tasks use it for toasts and for the spinner adapter.
     */
    Context mContext;
    private EditText edtReAccNo, edtPinCode,edtFName, edtLName, edtBeneficiaryMobileNo, edtIfscCode,
            edtAccNo, edtBranchName, edtAadharCardNo, edtAddress;
    String appName = "TopUpApp";
    /**
     * Preferences file from which the credentials and user code are read once in onCreate.
     */
    SharedPreferences prefs;
    String usernumber = "";
    String password = "";
    /**
     * Shared by both tasks: each onPreExecute replaces it, and each onPostExecute dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Customer mobile from the "mobile" intent extra. It is sent as CustomerMobile in both
     * requests.
     */
    private String mobile;
    Button btnLookup, btnSubmit;
    /**
     * User id read from preferences, with 0 as the default (the literal 00 is zero). It is sent as
     * text in both requests.
     */
    int code;
    /**
     * Remitter id from the intent, sent as RemitterId and passed on to the OTP dialog.
     */
    private String remitId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_add_beneficiary);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must run before the listeners below are set, because it assigns the spinner and the
        // buttons.
        initView();
        mobile = getIntent().getStringExtra("mobile");
        remitId = getIntent().getStringExtra("remitId");

        mContext = this;
        prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        // Stored as an int and turned into text with "" + code when sent.
        code = prefs.getInt("code", 00);

        mobile = getIntent().getStringExtra("mobile");

        // Argument order is username, password, customer mobile, user id, matching params[0] to
        // params[3] in GetBankDetails.
        new GetBankDetails().execute(usernumber, password, mobile, "" + code);


        spinnerBankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Items are the DataItem objects placed by GetBankDetails. Until that adapter is
                // set there is nothing to select.
                DataItem dataItem = (DataItem) parent.getSelectedItem();

                if (dataItem != null) {
                    // Replaces whatever is in the IFSC field on every selection, so a hand-typed
                    // code is overwritten when the bank changes.
                    edtIfscCode.setText(dataItem.getBranchIfsc());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    // Twenty-one values in a fixed order that BeneficiaryRegistration reads by
                    // index. Index 7 sends "0" as CustomerIDF and index 14 sends "0" as Status.
                    // Indexes 15 to 18 send "" for IpAddress, RequestNo, Response and
                    // BeneficiaryCode. Index 19 is remitId and index 20 is the pincode. The bank
                    // name is the selected item's toString.
                    new BeneficiaryRegistration().execute(usernumber, password, code+"",
                            edtFName.getText().toString(), edtLName.getText().toString(),
                            edtBeneficiaryMobileNo.getText().toString(), mobile, "0",
                            spinnerBankName.getSelectedItem().toString(), edtIfscCode.getText().toString(),
                            edtAccNo.getText().toString(), edtBranchName.getText().toString(),
                            edtAddress.getText().toString(), edtAadharCardNo.getText()
                                    .toString(), "0","", "", "", "", remitId,
                            edtPinCode.getText().toString()
                    );
                }
            }
        });
    }

    /**
     * Looks up every form widget by id. Fields used later stay null if this is not called first.
     */
    void initView() {
        edtFName = (EditText) findViewById(R.id.edtFName);
        edtLName = (EditText) findViewById(R.id.edtLName);
        edtBeneficiaryMobileNo = (EditText) findViewById(R.id.edtBeneficiaryMobileNo);
        edtIfscCode = (EditText) findViewById(R.id.edtIfscCode);
        edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        edtReAccNo = (EditText) findViewById(R.id.edtReAccNo);
        edtBranchName = (EditText) findViewById(R.id.edtBranchName);
        edtAadharCardNo = (EditText) findViewById(R.id.edtAadharCardNo);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtPinCode = (EditText) findViewById(R.id.edtPinCode);
        btnLookup = (Button) findViewById(R.id.btnLookup);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        spinnerBankName = (SearchableSpinner) findViewById(R.id.spinnerBankName);
    }

    /**
     * Assigned in initView, then read by the selection listener, validation and the submit call.
     */
    private SearchableSpinner spinnerBankName;

    /**
     * Checks the fields in order, shows a toast for the first failure only and returns false, so
     * the user sees one message at a time. Values are not trimmed, so a single space counts as
     * filled. For example, a mobile of "98765" passes the empty check, then fails the length-10
     * check. For the pincode only the length is checked, so "12345" fails and any six characters
     * pass.
     */
    private boolean validation() {
        boolean ret = false;

        // Each check runs only if all the checks before it passed.
        if (edtFName.getText().toString().equals("")) {
            Toast.makeText(this, "please enter first name",
                    Toast.LENGTH_SHORT).show();
        } else if (edtLName.getText().toString().equals("")) {
            Toast.makeText(this, "please enter last name",
                    Toast.LENGTH_SHORT).show();
        } else if (edtBeneficiaryMobileNo.getText().toString().equals("")) {
            Toast.makeText(this, "please enter beneficiary mobile",
                    Toast.LENGTH_SHORT).show();
        } else if (edtBeneficiaryMobileNo.getText().toString().length() != 10) {
            Toast.makeText(this, "please enter valid beneficiary mobile",
                    Toast.LENGTH_SHORT).show();
        } else if (spinnerBankName == null || spinnerBankName.getSelectedItem() == null) {
            Toast.makeText(this, "please select bank name",
                    Toast.LENGTH_SHORT).show();
        } else if (edtIfscCode.getText().toString().equals("")) {
            Toast.makeText(this, "please enter IFSC code",
                    Toast.LENGTH_SHORT).show();
        } else if (edtAccNo.getText().toString().equals("")) {
            Toast.makeText(this, "please enter account number",
                    Toast.LENGTH_SHORT).show();
        } else if (edtReAccNo.getText().toString().equals("")) {
            Toast.makeText(this, "please enter re-account number",
                    Toast.LENGTH_SHORT).show();
        } else if (!edtAccNo.getText().toString().equals(edtReAccNo.getText().toString())) {
            Toast.makeText(this, "account number and re account number should be same",
                    Toast.LENGTH_SHORT).show();
        } else if (edtBranchName.getText().toString().equals("")) {
            Toast.makeText(this, "please enter branch name",
                    Toast.LENGTH_SHORT).show();
        } else if (edtAadharCardNo.getText().toString().equals("")) {
            Toast.makeText(this, "please enter aadhar card number",
                    Toast.LENGTH_SHORT).show();
        } else if (edtAddress.getText().toString().equals("")) {
            Toast.makeText(this, "please enter address", Toast.LENGTH_SHORT).show();
        } else if (edtPinCode.getText().toString().length() != 6) {
            Toast.makeText(this, "please enter valid pincode", Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action-bar up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Fetches the bank list for the customer mobile. It expects params in the order username,
     * password, customer mobile, user id. The result fills the bank spinner.
     */
    public class GetBankDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                SoapObject request = new SoapObject("http://service.example/",
                        "DMT_Get_BankDetails");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // authentication header carrying the user's credentials
                Element h = new Element().createElement("http://service.example/",
                        "SecureAuthentication");
                // The header is marked MustUnderstand "1", so the server must process it.
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/",
                        "UserName");
                username.addChild(Node.TEXT, params[0]
                );
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                // This header is the only outgoing header on the envelope.
                envelope.headerOut = new Element[]{h};

                // Customer mobile and user id are wrapped in a DMT_CustomerVali object sent as the
                // request's "obj" property.
                SoapObject obj = new SoapObject("http://service.example/",
                        "DMT_CustomerVali");
                obj.addProperty("CustomerMobile", params[2]);
                obj.addProperty("UserID", params[3]);

                request.addProperty("obj", obj);
                // Uses the .NET-style encoding that ksoap2 needs for ASMX services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        "https://service.example/rdappservice.asmx", 60000);
                androidHttpTransport.debug = true;
                // SOAPAction value; it has to match the method name in the request.
                String url = "http://service.example/DMT_Get_BankDetails";
                androidHttpTransport.call(url, envelope);
                // The response body is JSON text, parsed in onPostExecute.
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null)
                    dialog.dismiss();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog shown before the call starts.
            dialog = ProgressDialog.show(AddBeneficiaryActivity.this, "", "Processing...",
                    true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Log.d("Bank List", result);
            // For an empty result the spinner stays empty and no message is shown, so validation
            // later stops submit with "please select bank name".
            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jObjMessage = jsonObject
                            .getJSONObject("Message");
                    // The response looks like {"Message":{"Code":n,"Message":"..."}}. Code 0 means
                    // the inner Message is text shown to the user. Any other code means the inner
                    // Message is JSON holding the bank data.
                    int Code = jObjMessage.getInt("Code");

                    if (Code == 0) {
                        Toast.makeText(mContext, jObjMessage.getString("Message"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String Message = jObjMessage.getString("Message");
                        Gson gson = new Gson();
                        // The inner Message is parsed a second time, as BankDetailsResponse. Its
                        // data list becomes the spinner items.
                        BankDetailsResponse bankDetailsResponse = gson.fromJson(Message, BankDetailsResponse.class);
                        Log.d("Bank Size", bankDetailsResponse.getData().size() + "");

                        // The spinner shows each DataItem's toString. Selecting an item then
                        // triggers the IFSC copy set up in onCreate.
                        spinnerBankName.setAdapter(new ArrayAdapter<DataItem>(mContext, android.R.layout.simple_spinner_dropdown_item, bankDetailsResponse.getData()));
                    }
                } catch (Exception e) {
                    // A parse error leaves the spinner as it was.
                    e.printStackTrace();
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Registers the beneficiary with the twenty-one values from the submit click. On success it
     * opens the OTP dialog for the new beneficiary id.
     */
    public class BeneficiaryRegistration extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                SoapObject request = new SoapObject("http://service.example/",
                        "DMT_BeneficiaryRegistration");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // authentication header carrying the user's credentials
                Element h = new Element().createElement("http://service.example/",
                        "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/",
                        "UserName");
                username.addChild(Node.TEXT, params[0]
                );
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};

                SoapObject obj = new SoapObject("http://service.example/",
                        "DMT_BeneficiaryClass");
                // Each property takes the params index given in the submit call, so adding or
                // moving a value means changing both lists.
                obj.addProperty("UserId", params[2]);
                obj.addProperty("FName", params[3]);
                obj.addProperty("LName", params[4]);
                obj.addProperty("BeneficiaryMobile", params[5]);
                obj.addProperty("CustomerMobile", params[6]);
                obj.addProperty("CustomerIDF", params[7]);

                obj.addProperty("BankName", params[8]);
                obj.addProperty("IfscCode", params[9]);
                obj.addProperty("AccountNumber", params[10]);
                obj.addProperty("BranchName", params[11]);
                obj.addProperty("Address", params[12]);
                obj.addProperty("AddharCard", params[13]);
                obj.addProperty("Status", params[14]);
                obj.addProperty("IpAddress", params[15]);
                obj.addProperty("RequestNo", params[16]);
                obj.addProperty("Response", params[17]);
                obj.addProperty("BeneficiaryCode", params[18]);
                obj.addProperty("RemitterId", params[19]);
                obj.addProperty("Pincode", params[20]);

                request.addProperty("obj", obj);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        "https://service.example/rdappservice.asmx", 60000);
                androidHttpTransport.debug = true;
                // SOAPAction for the registration method. It must agree with the request name
                // above.
                String url = "http://service.example/DMT_BeneficiaryRegistration";
                androidHttpTransport.call(url, envelope);
                // Response text is JSON, or the call throws and result stays "".
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null)
                    dialog.dismiss();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(AddBeneficiaryActivity.this, "", "Processing...",
                    true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Log.d("Beneficiary Regi.", result);
            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jObjMessage = jsonObject
                            .getJSONObject("Message");
                    // Same envelope as the bank list: Code 0 carries a text message for the user,
                    // and any other code carries JSON.
                    int Code = jObjMessage.getInt("Code");

                    if (Code == 0) {
                        Toast.makeText(mContext, jObjMessage.getString("Message"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // on success the message is itself a JSON document with the new beneficiary
                        String Message = jObjMessage.getString("Message");
                        // Expected shape is {"data":{"beneficiary":{"id":...}}}. A missing key
                        // throws and is caught below with no message shown.
                        JSONObject jsonObjectNew = new JSONObject(Message);
                        JSONObject jObjMessageNew = jsonObjectNew
                                .getJSONObject("data");
                        JSONObject json_beneficiary = jObjMessageNew.getJSONObject("beneficiary");
                        String id = json_beneficiary.getString("id");

                        // The form fields are read at this moment, so they must still hold the
                        // submitted values. The id returned by the server and remitId identify the
                        // beneficiary for OTP confirmation.
                        new DmtOtpConfirmDialog_new(AddBeneficiaryActivity.this, null).openDialog(usernumber, password, id, remitId,
                                edtBeneficiaryMobileNo.getText().toString(), mobile, code + "", edtIfscCode.getText().toString(),
                                edtPinCode.getText().toString(), edtFName.getText().toString(), edtLName.getText().toString(), edtAccNo.getText().toString(),
                                false, false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty result means the call failed, so a generic notice is shown.
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }
}
