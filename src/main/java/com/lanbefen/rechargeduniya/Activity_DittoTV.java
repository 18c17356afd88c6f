/*
 * Fetches DittoTV packages from a SOAP service and registers an email and mobile number against
 * the package the user chooses. onCreate loads the stored username, password and code and, when a
 * connection is reported, runs Call_GetDiitoTvPackageService. That task fills ARRAY_PACKAGE_LIST
 * and a spinner whose first entry is a "Select Package" placeholder, so spinner position p maps to
 * list index p-1. Picking a package shows its charge and margin. Submit validates the form, runs
 * Call_Save_RegisterDiitoTVService with seven string arguments, and clears the form. Both tasks
 * share pDialog and report the server's reply through a toast or an alert.
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.model.DittoTVPackageList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Activity_DittoTV extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    private Spinner spDittoPackage;
    private EditText edtEmail,edtMobile;
    private TextView tvDescription;
    private Button btnSubmit;

    private Context context;
    private ProgressDialog pDialog;
    private SharedPreferences prefs;

    /**
     * Filled from prefs in onCreate and passed as arguments to both service tasks.
     */
    private String usernumber = "", password = "";
    private int code;

    /**
     * Holds the packages in server order. Because of the placeholder at position 0, each package
     * sits one index behind its spinner position.
     */
    private ArrayList<DittoTVPackageList> ARRAY_PACKAGE_LIST;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__ditto_tv);
        this.context = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        spDittoPackage = (Spinner)findViewById(R.id.spDittoPackage);
        edtEmail = (EditText)findViewById(R.id.edtEmail);
        edtMobile = (EditText)findViewById(R.id.edtMobile);
        tvDescription = (TextView)findViewById(R.id.tvDescription);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);

        prefs = context.getSharedPreferences("PrechargePrefs", context.MODE_PRIVATE);

        usernumber = prefs.getString("username","");
        password= prefs.getString("password","");
        code = prefs.getInt("code",0);

        // The package list is requested only when Login.isInternetConnection reports a connection.
        // Otherwise a toast is shown and the spinner gets no adapter.
        if (Login.isInternetConnection(context)){
            new Call_GetDiitoTvPackageService().execute(usernumber,password);
        }else {
            Toast.makeText(context,"No internet connection available",Toast.LENGTH_SHORT).show();
        }

        spDittoPackage.setOnItemSelectedListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled, and clicks on anything else are ignored.
        if (v == btnSubmit){
            if (validateDittoTVRegistration()){
                String emailId = edtEmail.getText().toString().trim();
                String mobile = edtMobile.getText().toString().trim();
                // The item code sent to the server is the package name shown in the spinner.
                String itemCode = spDittoPackage.getSelectedItem().toString();
                // Subtracting 1 from the spinner position gives the list index: spinner position 1
                // gives index 0, the first package. Validation has already rejected position 0.
                String packageIDF = ""+ARRAY_PACKAGE_LIST.get(spDittoPackage.getSelectedItemPosition()-1).getPackageID();

                if (Login.isInternetConnection(context)){
                    // The argument order must match the task's strings[0..6]: username, password,
                    // email, mobile, item code, package id, then code.
                    new Call_Save_RegisterDiitoTVService().execute(usernumber,password,emailId,mobile,itemCode,packageIDF,""+code);
                    // The form is cleared as soon as the task starts, without waiting for the
                    // reply. Resetting the spinner to 0 and hiding the description restore the
                    // initial state.
                    edtEmail.setText("");
                    edtMobile.setText("");
                    spDittoPackage.setSelection(0);
                    tvDescription.setText("");
                    tvDescription.setVisibility(View.GONE);
                }else {
                    Toast.makeText(context,"No internet connection available",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder and hides the description. Any other position shows the
        // charge and margin of package position-1: spinner position 2 reads list index 1.
        if (position != 0){
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText("Description >> package charge Rs."+ARRAY_PACKAGE_LIST.get(position - 1).getPackageCharge()+" >> Margin is :(%). "+ARRAY_PACKAGE_LIST.get(position - 1).getPackageMargin());
        }else {
            tvDescription.setText("");
            tvDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Loads the package list in the background with only the credentials in the SOAP header.
     * onPostExecute rebuilds ARRAY_PACKAGE_LIST and the spinner adapter from the reply.
     */
    private class Call_GetDiitoTvPackageService extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(context, getResources().getString(R.string.app_name), "Please wait...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                String NAMESPACE = "http://service.example/";
                String URL = "https://service.example/appservice.asmx";
                SoapObject Request = new SoapObject(NAMESPACE, "GetDiitoTvPackage");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element h = new Element().createElement("http://service.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/", "UserName");
                // strings[0] is the username and strings[1] is the password, in the order onCreate
                // passes them.
                username.addChild(Node.TEXT, strings[0]);
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, strings[1]);
                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};
                envelope.dotNet = true;
                // This request has no body parameters, only the authentication header.
                envelope.setOutputSoapObject(Request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.debug = true;

                androidHttpTransport.call(NAMESPACE + "GetDiitoTvPackage", envelope);

                result = envelope.getResponse().toString();
                Log.d("response",result);
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog != null) {
                pDialog.dismiss();
            }
            try {
                // The reply must be a JSON object whose "Message" array holds packages with an int
                // PackageID and the fields PackageName, PackageCharge and PackageMargin. An empty
                // result or a missing key throws and shows the service toast.
                JSONObject object = new JSONObject(s);
                JSONArray Message = object.getJSONArray("Message");

                // The list is rebuilt from scratch. Adding "Select Package" first keeps the
                // placeholder at position 0, so spinner positions stay one ahead of list indexes.
                ARRAY_PACKAGE_LIST = new ArrayList<>();
                ArrayList<String> array = new ArrayList<>();
                array.add("Select Package");

                for (int i = 0;i<Message.length();i++){
                    JSONObject sub_Obj = Message.getJSONObject(i);
                    int PackageID = sub_Obj.getInt("PackageID");
                    String PackageName = sub_Obj.getString("PackageName");
                    String PackageCharge = sub_Obj.getString("PackageCharge");
                    String PackageMargin = sub_Obj.getString("PackageMargin");

                    ARRAY_PACKAGE_LIST.add(new DittoTVPackageList(PackageID,PackageName,PackageCharge,PackageMargin));
                    array.add(PackageName);
                }
                if (ARRAY_PACKAGE_LIST != null){
                    ArrayAdapter adapter = new ArrayAdapter(context,android.R.layout.simple_spinner_dropdown_item,array);
                    spDittoPackage.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs its checks in order and stops at the first failure with a toast: email not empty,
     * mobile not empty, mobile at least 10 characters, a package chosen (not position 0), then the
     * email matching Patterns.EMAIL_ADDRESS. Only the mobile number's length is checked, so any
     * text of 10 or more characters passes.
     */
    private boolean validateDittoTVRegistration() {
        String emailId = edtEmail.getText().toString().trim();
        String mobileNo = edtMobile.getText().toString().trim();
        if (emailId.equals("")) {
            Toast.makeText(context, "Please enter email-id", Toast.LENGTH_LONG).show();
            return false;
        } else if (mobileNo.equals("")) {
            Toast.makeText(context, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobileNo.length() < 10) {
            Toast.makeText(context, "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (spDittoPackage.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Please select package.", Toast.LENGTH_SHORT).show();
            return false;
        } else  if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            Toast.makeText(context, "Please enter valid email Id", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Sends the registration in the background and shows the server's message text in an alert
     * once it finishes.
     */
    private class Call_Save_RegisterDiitoTVService extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(context, getResources().getString(R.string.app_name), "Please wait...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                String NAMESPACE = "http://service.example/";
                String URL = "https://service.example/appservice.asmx";
                SoapObject Request = new SoapObject(NAMESPACE, "Save_RegisterDiitoTV");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element h = new Element().createElement("http://service.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/", "UserName");
                // The credentials are trimmed before going into the header.
                username.addChild(Node.TEXT, strings[0].trim());
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, strings[1].trim());
                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};

                // The NewUserRegistrationDiitoTv object is nested under the request's ObjDiitoTV
                // property.
                SoapObject ObjDiitoTV = new SoapObject(NAMESPACE, "NewUserRegistrationDiitoTv");
                ObjDiitoTV.addProperty("EmailID",strings[2]);
                ObjDiitoTV.addProperty("Mobile", strings[3]);
                ObjDiitoTV.addProperty("itemCode", strings[4]);
                // The package id and code arrive as strings built from ints and are parsed back
                // here. A parse failure falls into the catch and returns an empty result.
                ObjDiitoTV.addProperty("PackageIDF",Integer.parseInt(strings[5]));
                ObjDiitoTV.addProperty("MainID",Integer.parseInt(strings[6]));

                Request.addProperty("ObjDiitoTV",ObjDiitoTV);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.debug = true;

                androidHttpTransport.call(NAMESPACE + "Save_RegisterDiitoTV", envelope);
                result = envelope.getResponse().toString();

            } catch (Exception e) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog != null) {
                pDialog.dismiss();
            }
            try {
                // The reply must be an object whose "Message" is itself an object with Code and
                // Message. A missing key or an empty result leads to the service toast.
                JSONObject obj = new JSONObject(s);
                JSONObject Message = obj.getJSONObject("Message");
                Message.getInt("Code");
                // The inner Message text becomes the body of an alert with a single OK button.
                String message = Message.getString("Message");

                AlertDialog.Builder showMessage = new AlertDialog.Builder(context);
                showMessage.setTitle(getResources().getString(R.string.app_name));
                showMessage.setMessage(message);
                showMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                showMessage.show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
        }
    }
}
