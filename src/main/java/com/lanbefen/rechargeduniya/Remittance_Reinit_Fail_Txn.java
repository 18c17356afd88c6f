/*
 * Lists a customer's failed remittance transactions fetched from a SOAP web service and lets the
 * user re-initiate one of them, either to the original beneficiary or to another active
 * beneficiary. onCreate loads the stored login and starts Get_ReInit_Fail_Txn, whose JSON result
 * fills ARRAY_FAIL_TXN and attaches the Set_Fail_Txn adapter. A row's Re-Init button records its
 * position in i_FAIL and starts Get_Active_Beneficiary, which fills the parallel BENEFICIARY and
 * BENEFICIARY_TEXT lists and opens a dialog. On Continue the dialog starts Save_Reinit_Txn or
 * Save_Change_Reinit_Txn. All four tasks share the pDialog field and send the login in a
 * SecureAuthentication SOAP header.
 */
package com.lanbefen.rechargeduniya;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class Remittance_Reinit_Fail_Txn extends AppCompatActivity {

    private String CustomerMobile = "";
    private String AcoountNo = "";
    private String IFSCCode = "";
    private String BeneficiaryCode = "";

    private SharedPreferences prefs;
    private String appName = "TopUpApp";
    /**
     * Login loaded in onCreate. Every SOAP task receives these as params[0] and params[1] to build
     * its authentication header.
     */
    private String usernumber = "";
    private String password = "";
    private Context mContext;
    /**
     * Shared by all four tasks. Each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog pDialog;

    private ListView lstReinit;
    private Spinner spBeneficiary;
    private EditText txtTranPwd;

    /**
     * Failed transactions from the last successful fetch, indexed by list position. It stays null
     * until Get_ReInit_Fail_Txn parses a response, so the adapter must not be attached before
     * then.
     */
    private ArrayList<FailTxn> ARRAY_FAIL_TXN;
    /**
     * Kept parallel with BENEFICIARY_TEXT: spinner entry k shows BENEFICIARY_TEXT.get(k) and
     * stands for BENEFICIARY.get(k). Index 0 of both is a placeholder.
     */
    private ArrayList<Beneficiaries> BENEFICIARY = new ArrayList<Beneficiaries>();
    private ArrayList<String> BENEFICIARY_TEXT = new ArrayList<String>();
    /**
     * Position of the failed transaction whose Re-Init button was clicked last. The dialog's
     * Continue handler reads it to know which transaction to resubmit.
     */
    private int i_FAIL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remittance_reinit_fail_txn);

        mContext = this;
        // Missing keys fall back to "", so without a stored login the requests are sent with empty
        // UserName and Password elements.
        prefs = mContext.getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");

        // getStringExtra returns null for any extra the starting intent did not supply.
        CustomerMobile = getIntent().getStringExtra("CustomerMobile");
        AcoountNo = getIntent().getStringExtra("AcoountNo");
        IFSCCode = getIntent().getStringExtra("IFSCCode");
        BeneficiaryCode = getIntent().getStringExtra("BeneficiaryCode");

        lstReinit = (ListView) findViewById(R.id.lstReinit);
        // The list stays empty until the task's onPostExecute sets the adapter on the UI thread.
        new Get_ReInit_Fail_Txn().execute(usernumber, password);
    }

    /**
     * Fetches the failed transactions available for re-initiation. It is run with (username,
     * password) and ends by filling ARRAY_FAIL_TXN and the list view.
     */
    class Get_ReInit_Fail_Txn extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // Every task in this activity builds its request the same way: a SOAP 1.1 call to
                // METHOD_NAME, whose SOAP action is the namespace followed by the method name.
                String NAMESPACE = "http://remit-service.example/";
                String METHOD_NAME = "GetReInitFailedTransaction";
                String URL = "https://remit-service.example/rdappservice.asmx";
                String SOAP_ACTION = "http://remit-service.example/" + METHOD_NAME;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // The header element is marked MustUnderstand="1" and carries UserName and
                // Password as child elements whose text is the first two task parameters.
                Element uKey = new Element().createElement(NAMESPACE, "SecureAuthentication");
                uKey.setAttribute(null, "MustUnderstand", "1");
                Element UserName = new Element().createElement(NAMESPACE, "UserName");
                UserName.addChild(Element.TEXT, params[0]);
                Element Password = new Element().createElement(NAMESPACE, "Password");
                Password.addChild(Element.TEXT, params[1]);
                uKey.addChild(0x02, UserName);
                uKey.addChild(0x02, Password);
                envelope.headerOut = new Element[]{uKey};

                // The wrapper object has no properties, so the credentials header is the only
                // caller-specific data in this request.
                SoapObject ObjReInitFailedTxn = new SoapObject(NAMESPACE, "GetReInitTxnMembers");

                request.addProperty("ObjReInitFailedTxn", ObjReInitFailedTxn);
                // dotNet mode makes ksoap2 encode the body in the form ASP.NET .asmx services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The timeout is 60000 ms, that is 60 seconds for the call.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The service's return value is taken as text. onPostExecute parses it as JSON.
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog != null)
                    pDialog.dismiss();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null)
                pDialog.dismiss();
            try {
                // Expects {"ReInitTxnList":[{...}, ...]}. If any entry lacks one of the ten keys,
                // getString throws, the catch shows the toast, and no adapter is set even if
                // earlier entries were added.
                JSONObject obj = new JSONObject(result);
                JSONArray array = obj.getJSONArray("ReInitTxnList");

                ARRAY_FAIL_TXN = new ArrayList<FailTxn>();

                for (int a = 0; a < array.length(); a++) {
                    JSONObject sub = array.getJSONObject(a);
                    // The keys are spelled as the service sends them, for example "ToatalAmout".
                    // Constructor argument order must match the FailTxn constructor.
                    ARRAY_FAIL_TXN.add(new FailTxn(sub.getString("MoneyremitID"), sub.getString("Amount"), sub.getString("Charge"),
                            sub.getString("ToatalAmout"), sub.getString("PaymentDate"), sub.getString("BeneficiaryName"),
                            sub.getString("AccountNo"), sub.getString("IfscCode"), sub.getString("CustomerMobile"), sub.getString("BeneficiaryCode")));
                }
                // The adapter is attached only after the whole list has been built, so getCount
                // never sees a partly filled list.
                lstReinit.setAdapter(new Set_Fail_Txn());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Reads ARRAY_FAIL_TXN directly instead of a copy. Replacing that list without setting a new
     * adapter would leave the view showing stale counts.
     */
    class Set_Fail_Txn extends BaseAdapter {
        @Override
        public int getCount() {
            return ARRAY_FAIL_TXN.size();
        }

        @Override
        public Object getItem(int i) {
            return ARRAY_FAIL_TXN.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position, which is also what the row's button id carries.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call and the recycled view argument is not used, so
            // each row's button gets a fresh id and listener.
            view = inflater.inflate(R.layout.remittance_reinit_txn_fail_row, viewGroup, false);

            FailTxn row = ARRAY_FAIL_TXN.get(i);
            TextView txtCustMobile = (TextView) view.findViewById(R.id.txtCustMobile);
            TextView txtBeneficiary = (TextView) view.findViewById(R.id.txtBeneficiary);
            TextView txtAcNo = (TextView) view.findViewById(R.id.txtAcNo);
            TextView txtIfscCode = (TextView) view.findViewById(R.id.txtIfscCode);
            TextView txtAmount = (TextView) view.findViewById(R.id.txtAmount);
            TextView txtCharges = (TextView) view.findViewById(R.id.txtCharges);
            TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            Button btnReinit = (Button) view.findViewById(R.id.btnReinit);
            // the button id carries the row position for the click handler
            btnReinit.setId(i);

            // Example: tapping the button on the third row gives view id 2, so row 2 is used and
            // i_FAIL becomes 2. i_FAIL is set before the beneficiary task starts so that the later
            // dialog resubmits this same row.
            btnReinit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FailTxn row = ARRAY_FAIL_TXN.get(view.getId());
                    i_FAIL = view.getId();
                    // Beneficiaries are looked up by the failed row's customer mobile, not by the
                    // CustomerMobile intent extra.
                    new Get_Active_Beneficiary().execute(usernumber, password, row.getCustomerMobile());
                }
            });

            txtAcNo.setText(row.getAccountNo());
            txtAmount.setText(row.getAmount());
            txtBeneficiary.setText(row.getBeneficiaryName());
            txtCharges.setText(row.getCharge());
            txtCustMobile.setText(row.getCustomerMobile());
            txtDate.setText(row.getPaymentDate());
            txtIfscCode.setText(row.getIfscCode());
            txtTotal.setText(row.getToatalAmout());

            return view;
        }
    }

    /**
     * Resubmits a failed transaction to its original beneficiary. Parameters in order: username,
     * password, MoneyRemitID, BeneficiaryCode, CustomerMobile, transaction password.
     */
    class Save_Reinit_Txn extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String NAMESPACE = "http://remit-service.example/";
                String METHOD_NAME = "SaveReInitFailedTransaction";
                String URL = "https://remit-service.example/rdappservice.asmx";
                String SOAP_ACTION = "http://remit-service.example/" + METHOD_NAME;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                Element uKey = new Element().createElement(NAMESPACE, "SecureAuthentication");
                uKey.setAttribute(null, "MustUnderstand", "1");
                Element UserName = new Element().createElement(NAMESPACE, "UserName");
                UserName.addChild(Element.TEXT, params[0]);
                Element Password = new Element().createElement(NAMESPACE, "Password");
                Password.addChild(Element.TEXT, params[1]);
                uKey.addChild(0x02, UserName);
                uKey.addChild(0x02, Password);
                envelope.headerOut = new Element[]{uKey};

                // Field names here must match the service's ReInitTxnMembers members. Indices 2 to
                // 5 follow the execute call in the dialog's same-account branch.
                SoapObject ObjSaveReInitFailedTxn = new SoapObject(NAMESPACE, "ReInitTxnMembers");
                ObjSaveReInitFailedTxn.addProperty("MoneyRemitID", params[2]);
                ObjSaveReInitFailedTxn.addProperty("BeneficiaryCode", params[3]);
                ObjSaveReInitFailedTxn.addProperty("CustomerMobile", params[4]);
                ObjSaveReInitFailedTxn.addProperty("TxnPwd", params[5]);

                request.addProperty("ObjSaveReInitFailedTxn", ObjSaveReInitFailedTxn);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // As in the fetch task, any exception leaves result as "", which ends in the
                // generic toast.
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog != null)
                    pDialog.dismiss();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null)
                pDialog.dismiss();
            try {
                JSONObject obj = new JSONObject(result);
                // Expects a Message of the form "code;text" and shows only the part after the
                // first ';'. For example, "1;Request accepted" shows "Request accepted". A message
                // without ';' yields a one-element array, msgs[1] throws, and the generic toast is
                // shown instead.
                String MSG = obj.getString("Message");
                String[] msgs = MSG.split(";");
                Toast.makeText(mContext, msgs[1], Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Re-initiates a failed transaction to a different beneficiary. Parameters in order: username,
     * password, MoneyRemitID, old BeneficiaryCode, new BeneficiaryCode, new BeneficiaryName,
     * CustomerMobile, new account number, new IFSC code, transaction password.
     */
    class Save_Change_Reinit_Txn extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String NAMESPACE = "http://remit-service.example/";
                String METHOD_NAME = "SaveChangeBenfReInitTransaction";
                String URL = "https://remit-service.example/rdappservice.asmx";
                String SOAP_ACTION = "http://remit-service.example/" + METHOD_NAME;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                Element uKey = new Element().createElement(NAMESPACE, "SecureAuthentication");
                uKey.setAttribute(null, "MustUnderstand", "1");
                Element UserName = new Element().createElement(NAMESPACE, "UserName");
                UserName.addChild(Element.TEXT, params[0]);
                Element Password = new Element().createElement(NAMESPACE, "Password");
                Password.addChild(Element.TEXT, params[1]);
                uKey.addChild(0x02, UserName);
                uKey.addChild(0x02, Password);
                envelope.headerOut = new Element[]{uKey};

                // Sends both the original BeneficiaryCode and ChangeBeneficiaryCode, so the
                // request identifies the transaction's old and new beneficiary together.
                SoapObject ObjChangeBenfReInitTxn = new SoapObject(NAMESPACE, "ChangeBenfReInitTxnMembers");
                ObjChangeBenfReInitTxn.addProperty("MoneyRemitID", params[2]);
                ObjChangeBenfReInitTxn.addProperty("BeneficiaryCode", params[3]);
                ObjChangeBenfReInitTxn.addProperty("ChangeBeneficiaryCode", params[4]);
                ObjChangeBenfReInitTxn.addProperty("BeneficiaryName", params[5]);
                ObjChangeBenfReInitTxn.addProperty("CustomerMobile", params[6]);
                ObjChangeBenfReInitTxn.addProperty("AcoountNo", params[7]);
                ObjChangeBenfReInitTxn.addProperty("IFSCCode", params[8]);
                ObjChangeBenfReInitTxn.addProperty("TxnPwd", params[9]);

                request.addProperty("ObjChangeBenfReInitTxn", ObjChangeBenfReInitTxn);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog != null)
                    pDialog.dismiss();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null)
                pDialog.dismiss();
            try {
                JSONObject obj = new JSONObject(result);
                String MSG = obj.getString("Message");
                // Same "code;text" handling as Save_Reinit_Txn: only the text after the first ';'
                // is shown, and a message without ';' falls through to the generic toast.
                String[] msgs = MSG.split(";");
                Toast.makeText(mContext, msgs[1], Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads a customer's beneficiaries and opens the re-init dialog. It is run with (username,
     * password, customer mobile) from a row's Re-Init button.
     */
    class Get_Active_Beneficiary extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String NAMESPACE = "http://remit-service.example/";
                String METHOD_NAME = "GetCustomerBeneficiaryList";
                String URL = "https://remit-service.example/rdappservice.asmx";
                String SOAP_ACTION = "http://remit-service.example/" + METHOD_NAME;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                Element uKey = new Element().createElement(NAMESPACE, "SecureAuthentication");
                uKey.setAttribute(null, "MustUnderstand", "1");
                Element UserName = new Element().createElement(NAMESPACE, "UserName");
                UserName.addChild(Element.TEXT, params[0]);
                Element Password = new Element().createElement(NAMESPACE, "Password");
                Password.addChild(Element.TEXT, params[1]);
                uKey.addChild(0x02, UserName);
                uKey.addChild(0x02, Password);
                envelope.headerOut = new Element[]{uKey};

                // The only body property is the customer mobile of the clicked failed transaction.
                SoapObject ObjCustMobile = new SoapObject(NAMESPACE, "GetBeneficiaryList");
                ObjCustMobile.addProperty("CustomerMobile", params[2]);

                request.addProperty("ObjCustMobile", ObjCustMobile);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog != null)
                    pDialog.dismiss();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null)
                pDialog.dismiss();
            try {
                JSONObject obj = new JSONObject(result);
                // Expects {"BeneficiaryList":[...]}. A missing key in any entry aborts the whole
                // dialog and shows the generic toast.
                JSONArray array = obj.getJSONArray("BeneficiaryList");
                // index 0 is the "Select Beneficiary" placeholder entry
                BENEFICIARY = new ArrayList<Beneficiaries>();
                // The blank placeholder keeps BENEFICIARY aligned with BENEFICIARY_TEXT, so
                // spinner position k indexes BENEFICIARY directly. Both lists are rebuilt on every
                // click.
                BENEFICIARY.add(new Beneficiaries("", "", "", "", "", "", "", "", ""));
                BENEFICIARY_TEXT = new ArrayList<String>();
                BENEFICIARY_TEXT.add("Select Beneficiary");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject subObj = array.getJSONObject(i);
                    // Entries whose status is "D", in any letter case, go into neither list.
                    // Example: A (status "A"), B (status "d"), C (status "A") give spinner items
                    // Select Beneficiary, A, C and BENEFICIARY entries blank, A, C.
                    if (!subObj.getString("status").equalsIgnoreCase("D")) {
                        BENEFICIARY.add(new Beneficiaries(subObj.getString("BeneficiaryCode"), subObj.getString("BeneficiaryName"), subObj.getString("AccountType"),
                                subObj.getString("AcoountNo"), subObj.getString("IFSCCode"), subObj.getString("BankName"), subObj.getString("BankAddress"),
                                subObj.getString("RoutingBankType"),subObj.getString("status")));
                        BENEFICIARY_TEXT.add(subObj.getString("BeneficiaryName"));
                    }
                }

                // The dialog content is built in code as a vertical layout holding a beneficiary
                // spinner above a password field.
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);

                // The spinner and password field are kept in fields because the Continue handler
                // reads them after this method has returned.
                spBeneficiary = new Spinner(mContext);
                spBeneficiary.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, BENEFICIARY_TEXT));
                layout.addView(spBeneficiary, param);

                txtTranPwd = new EditText(mContext);
                txtTranPwd.setGravity(Gravity.CENTER);
                txtTranPwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.payment_shape));
                txtTranPwd.setHint("Enter Transaction Password");
                layout.addView(txtTranPwd, param);
                alert.setMessage("Re-Init Failed Transaction");
                alert.setView(layout);
                alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The checks run in order and only the first failing one shows a toast:
                        // placeholder selected, empty password, routing type not exactly "IMPS"
                        // (case-sensitive), then the account comparison. As with any AlertDialog
                        // button, the dialog closes after the click even when a check fails.
                        if (spBeneficiary.getSelectedItemPosition() == 0)
                            Toast.makeText(mContext, "Please Select beneficiary", Toast.LENGTH_LONG).show();
                        else if (txtTranPwd.getText().toString().equals(""))
                            Toast.makeText(mContext, "Please Enter Txn Password", Toast.LENGTH_LONG).show();
                        else if (!BENEFICIARY.get(spBeneficiary.getSelectedItemPosition()).getRoutingBankType().equals("IMPS"))
                            Toast.makeText(mContext, "Select bank IMPS service temporarily down plz try after 10 min.", Toast.LENGTH_LONG).show();
                        else if (ARRAY_FAIL_TXN.get(i_FAIL).getAccountNo().equals(BENEFICIARY.get(spBeneficiary.getSelectedItemPosition()).getAcoountNo())) {
                            // same account: re-init with the original beneficiary
                            FailTxn row = ARRAY_FAIL_TXN.get(i_FAIL);
                            Beneficiaries beneficiaries = BENEFICIARY.get(spBeneficiary.getSelectedItemPosition());
                            // Uses only data from the failed row plus the typed password. The
                            // selected beneficiary served just to confirm the account number and
                            // IMPS routing.
                            new Save_Reinit_Txn().execute(usernumber, password, row.getMoneyremitID(), row.getBeneficiaryCode(), row.getCustomerMobile(), txtTranPwd.getText().toString());
                        } else {
                            // different account: re-init with the newly selected beneficiary
                            FailTxn row = ARRAY_FAIL_TXN.get(i_FAIL);
                            Beneficiaries row_c = BENEFICIARY.get(spBeneficiary.getSelectedItemPosition());
                            // The old beneficiary code and the customer mobile come from the
                            // failed row. The new code, name, account number and IFSC come from
                            // the selected spinner entry, in the order Save_Change_Reinit_Txn
                            // reads params 2 to 9.
                            new Save_Change_Reinit_Txn().execute(usernumber, password, row.getMoneyremitID(), row.getBeneficiaryCode(), row_c.getBeneficiaryCode(),
                                    row_c.getBeneficiaryName(), row.getCustomerMobile(), row_c.getAcoountNo(), row_c.getIFSCCode(), txtTranPwd.getText().toString());
                        }
                    }
                });

                alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });

                alert.show();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Holds one entry of the beneficiary list response. Field names keep the service's key
     * spelling, such as AcoountNo.
     */
    class Beneficiaries {
        String BeneficiaryCode, BeneficiaryName, AccountType, AcoountNo, IFSCCode;
        String BankName, BankAddress, RoutingBankType, status;

        /**
         * Argument order follows the getString calls in Get_Active_Beneficiary. The placeholder
         * entry passes "" for all nine values.
         */
        public Beneficiaries(String beneficiaryCode, String beneficiaryName, String accountType, String acoountNo, String IFSCCode, String bankName,
                             String bankAddress, String routingBankType, String status) {
            BeneficiaryCode = beneficiaryCode;
            BeneficiaryName = beneficiaryName;
            AccountType = accountType;
            AcoountNo = acoountNo;
            this.IFSCCode = IFSCCode;
            BankName = bankName;
            BankAddress = bankAddress;
            RoutingBankType = routingBankType;
            this.status = status;
        }

        public String getBeneficiaryCode() {
            return BeneficiaryCode;
        }

        public void setBeneficiaryCode(String beneficiaryCode) {
            BeneficiaryCode = beneficiaryCode;
        }

        public String getBeneficiaryName() {
            return BeneficiaryName;
        }

        public void setBeneficiaryName(String beneficiaryName) {
            BeneficiaryName = beneficiaryName;
        }

        public String getAccountType() {
            return AccountType;
        }

        public void setAccountType(String accountType) {
            AccountType = accountType;
        }

        public String getAcoountNo() {
            return AcoountNo;
        }

        public void setAcoountNo(String acoountNo) {
            AcoountNo = acoountNo;
        }

        public String getIFSCCode() {
            return IFSCCode;
        }

        public void setIFSCCode(String IFSCCode) {
            this.IFSCCode = IFSCCode;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public String getBankAddress() {
            return BankAddress;
        }

        public void setBankAddress(String bankAddress) {
            BankAddress = bankAddress;
        }

        /**
         * Compared against "IMPS" in the dialog before any re-init request is sent.
         */
        public String getRoutingBankType() {
            return RoutingBankType;
        }

        public void setRoutingBankType(String routingBankType) {
            RoutingBankType = routingBankType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Holds one failed transaction from ReInitTxnList. All amounts and dates stay as the strings
     * the service sent and are shown without formatting.
     */
    class FailTxn {
        String MoneyremitID, Amount, Charge, ToatalAmout, PaymentDate, BeneficiaryName, AccountNo, IfscCode, CustomerMobile, BeneficiaryCode;

        public FailTxn(String moneyremitID, String amount, String charge, String toatalAmout, String paymentDate, String beneficiaryName,
                       String accountNo, String ifscCode, String customerMobile, String BeneficiaryCode) {
            MoneyremitID = moneyremitID;
            Amount = amount;
            Charge = charge;
            ToatalAmout = toatalAmout;
            PaymentDate = paymentDate;
            BeneficiaryName = beneficiaryName;
            AccountNo = accountNo;
            IfscCode = ifscCode;
            CustomerMobile = customerMobile;
            this.BeneficiaryCode = BeneficiaryCode;
        }

        public String getBeneficiaryCode() {
            return BeneficiaryCode;
        }

        public void setBeneficiaryCode(String beneficiaryCode) {
            BeneficiaryCode = beneficiaryCode;
        }

        public String getMoneyremitID() {
            return MoneyremitID;
        }

        public void setMoneyremitID(String moneyremitID) {
            MoneyremitID = moneyremitID;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public String getCharge() {
            return Charge;
        }

        public void setCharge(String charge) {
            Charge = charge;
        }

        public String getToatalAmout() {
            return ToatalAmout;
        }

        public void setToatalAmout(String toatalAmout) {
            ToatalAmout = toatalAmout;
        }

        public String getPaymentDate() {
            return PaymentDate;
        }

        public void setPaymentDate(String paymentDate) {
            PaymentDate = paymentDate;
        }

        public String getBeneficiaryName() {
            return BeneficiaryName;
        }

        public void setBeneficiaryName(String beneficiaryName) {
            BeneficiaryName = beneficiaryName;
        }

        /**
         * Compared with the selected beneficiary's account number to choose between the
         * same-beneficiary and change-beneficiary requests.
         */
        public String getAccountNo() {
            return AccountNo;
        }

        public void setAccountNo(String accountNo) {
            AccountNo = accountNo;
        }

        public String getIfscCode() {
            return IfscCode;
        }

        public void setIfscCode(String ifscCode) {
            IfscCode = ifscCode;
        }

        public String getCustomerMobile() {
            return CustomerMobile;
        }

        public void setCustomerMobile(String customerMobile) {
            CustomerMobile = customerMobile;
        }
    }
}
