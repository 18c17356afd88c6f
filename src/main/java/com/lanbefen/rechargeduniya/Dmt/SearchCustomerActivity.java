/*
 * Lets a user look up a money-transfer customer by mobile number and check their own balance, both
 * through SOAP calls to one web service. onCreate loads the saved username, password and numeric
 * code from the "PrechargePrefs" preferences, and the button listeners pass them as positional
 * params to the two AsyncTasks. Each task builds a SecureAuthentication header from params[0] and
 * params[1], sends a nested request object, and returns the response text, or "" if anything
 * throws. Both tasks share the one dialog field: onPreExecute assigns it and onPostExecute
 * dismisses it. The lookup result chooses between the registration screen and the beneficiary
 * list.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.CustomerValidationResponse;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SearchCustomerActivity extends AppCompatActivity {

    private EditText edtMobile;
    private Button btnSearch;
    /**
     * Shared by both tasks. Starting a second task before the first finishes overwrites the
     * reference, so only the newer dialog gets dismissed.
     */
    private ProgressDialog dialog;

    String appName = "MobileTopUp";
    String usernumber="";
    String password="";
    /**
     * Read with a default of 0 and sent to the service as the UserID text, so a missing preference
     * is sent as "0".
     */
    int code;
    SharedPreferences prefs;

    TextView balnce;
    View checkbalnce;

    private Context mContext;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_customer_search);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mContext = this;
        // Credentials are read once here. Any later change to the preferences is not seen until
        // the activity is recreated, and absent keys give empty strings.
        prefs = mContext.getSharedPreferences("PrechargePrefs", MODE_PRIVATE);
        usernumber =prefs.getString("username","");
        password =prefs.getString("password","");
        code = prefs.getInt("code",0);

        edtMobile = (EditText) findViewById(R.id.edtMobile);
        checkbalnce= findViewById(R.id.checkbalnce);
        balnce= (TextView) findViewById(R.id.balnce);

        btnSearch = (Button) findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected. Input of spaces passes and is sent as
                // typed.
                if (edtMobile.getText().toString().equals(""))
                    Toast.makeText(SearchCustomerActivity.this, "Enter mobile number", Toast.LENGTH_SHORT).show();
                else
                    new CustomerValidate().execute(usernumber, password, edtMobile.getText().toString(),""+code);
            }
        });

        checkbalnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and input field are built on every tap, so no text is kept from an
                // earlier attempt.
                AlertDialog.Builder alert=new AlertDialog.Builder(mContext);
                LinearLayout layout=new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(5,5,5,5);
                final EditText txtPassword=new EditText(mContext);
                txtPassword.setHint("Transaction Password");
                // The input is numeric only and capped at 13 characters by the length filter.
                txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                txtPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});
                layout.addView(txtPassword);
                alert.setView(layout);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("ResourceType")
                    public void onClick(DialogInterface dialog, int which) {
                        if(txtPassword.getText().toString().trim().equals(""))
                        {
                            Toast.makeText(mContext,"Please Enter Transaction Password",Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // params[2] is sent unchanged as the BalanceType property and
                            // params[3] as TxnPassword.
                            new Check_Balance().execute(usernumber,password,"2",txtPassword.getText().toString());
                        }
                    }
                });
                alert.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar Up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Sends the customer lookup off the UI thread. It returns the raw response string, or "" on
     * any exception, which onPostExecute then ignores.
     */
    public class CustomerValidate extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {
                String SOAP_ACTION = "http://service.example/DMT_CustomerValidate";
                String METHOD_NAME = "DMT_CustomerValidate";
                String NAMESPACE = "http://service.example/";
                String URL = "https://service.example/appservice.asmx";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // The header element carries MustUnderstand="1" and holds the UserName and
                // Password children, in that order.
                Element h = new Element().createElement("http://service.example/",
                        "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element authtoken = new Element().createElement("http://service.example/",
                        "UserName");
                authtoken.addChild(Node.TEXT, params[0]);

                Element password = new Element().createElement("http://service.example/",
                        "Password");
                password.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, authtoken);
                h.addChild(Node.ELEMENT, password);
                envelope.headerOut = new Element[]{h};


                // The body nests an object named DMT_CustomerVali, holding CustomerMobile and
                // UserID, under the request property "obj".
                SoapObject obj=new SoapObject(NAMESPACE, "DMT_CustomerVali");
                obj.addProperty("CustomerMobile", params[2]);
                obj.addProperty("UserID",params[3]);
                request.addProperty("obj", obj);
                // With dotNet set, ksoap2 serializes the request in the style expected by .NET
                // asmx services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The transport waits up to 60000 ms, i.e. 60 seconds, for the call.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The response is expected to be JSON text, which onPostExecute parses.
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if(dialog!=null)
                    dialog.dismiss();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // This dialog is indeterminate and has no title.
            dialog = ProgressDialog.show(SearchCustomerActivity.this, "", "Processing...",true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if(dialog!=null)
                dialog.dismiss();

            Log.d("Customer Validate",result);

            // An empty result, whether from a failed call or an empty reply, only closes the
            // dialog and does nothing else.
            if (!result.equals("")) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject message = json.getJSONObject("Message");
                    // The reply looks like {"Message":{"Code":0,"Message":"text"}}. A Code of 0
                    // opens registration for the entered mobile, and any other code is treated as
                    // an existing customer.
                    if (message.getInt("Code")==0) {
                        Toast.makeText(mContext,message.getString("Message"),Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SearchCustomerActivity.this,CustomerRegistrationActivity.class).putExtra("mobile",edtMobile.getText().toString()));
                    }
                    else {
                         // In this branch the inner Message is itself a JSON string, so it is
                         // parsed a second time with Gson.
                         String s = message.getString("Message");

                        CustomerValidationResponse customerValidationResponse = new Gson().fromJson(s, CustomerValidationResponse.class);

                        Log.d("RemitterId",customerValidationResponse.getData().getRemitter().getId());

                        Intent intent = new Intent(SearchCustomerActivity.this, BeneficiaryListActivity.class);
                        intent.putExtra("mobile", edtMobile.getText().toString());
                        // The limits are turned into strings with ""+ before being added, so the
                        // receiving screen must read string extras under these exact keys,
                        // including the spelling "remiainingLimit".
                        intent.putExtra("remitId", customerValidationResponse.getData().getRemitter().getId());
                        intent.putExtra("perTransactionLimit", ""+customerValidationResponse.getData().getRemitter().getPermTxnLimit());
                        intent.putExtra("remiainingLimit", ""+customerValidationResponse.getData().getRemitter().getRemaininglimit());

                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Fetches the user's balance with the same header scheme. The body is a CheckBalanceMembers
     * object holding BalanceType and TxnPassword.
     */
    class Check_Balance extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {
                String SOAP_ACTION = "http://service.example/CheckUserBalance";
                String METHOD_NAME = "CheckUserBalance";
                String NAMESPACE = "http://service.example/";
                String URL = "https://service.example/appservice.asmx";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                Element h = new Element().createElement("http://service.example/",
                        "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element authtoken = new Element().createElement("http://service.example/",
                        "UserName");
                authtoken.addChild(Node.TEXT, params[0]);

                Element password = new Element().createElement("http://service.example/",
                        "Password");
                password.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, authtoken);
                h.addChild(Node.ELEMENT, password);

                envelope.headerOut = new Element[]{h};

                SoapObject ObjBal=new SoapObject(NAMESPACE, "CheckBalanceMembers");
                ObjBal.addProperty("BalanceType",params[2]);
                ObjBal.addProperty("TxnPassword",params[3]);
                request.addProperty("ObjBal",ObjBal);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                if(dialog!=null)
                    dialog.dismiss();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // Unlike the lookup dialog, this one has the app name as its title and an
            // HTML-formatted message.
            dialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if(dialog!=null)
                dialog.dismiss();
            try{
                // Parsing "" throws, so a failed call leaves the balance text unchanged. On
                // success the top-level Message string is shown after "Balance: ".
                JSONObject json=new JSONObject(result);
                String message=json.getString("Message");


                balnce.setText("Balance: "+message);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

}
