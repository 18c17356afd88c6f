/*
 * Lets the user choose either today or a custom date range, plus optional search text, then
 * fetches a DMT ledger report from a SOAP web service and shows the rows on a list screen. The
 * spinner at position 0 means today and hides the custom date fields. Any other position shows
 * them, and the user fills the two date labels through date pickers. The search button runs
 * isValid and then starts Call_Ledger_Service. Its background step builds the request from the
 * spinner, date labels, search text and stored login values. Its post step parses a JSON array
 * into the shared AppConstant.dmtlist and then starts DMTLedgerListviewActivity.
 */
package com.lanbefen.rechargeduniya;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbefen.rechargeduniya.Dmt.DMTLedgerListviewActivity;
import com.lanbefen.rechargeduniya.Utils.AppConstant;
import com.lanbefen.rechargeduniya.model.DMTLedgerModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Activity_DMT_Ledger_Report extends AppCompatActivity {

    private Button btnsearch;

    SharedPreferences prefs;

    View customedateview;
    TextView fromdate,todate;
    EditText search;
    Spinner daterange;
    ArrayAdapter<String>daterangeadpter;
    private ProgressDialog pDialog;
    private Context context;

    /**
     * One format serves three jobs: writing picked days into the labels, parsing the from-date
     * back to limit the to-date picker, and sending today's date in the request. Each value is a
     * four-digit year, two-digit month and two-digit day, separated by slashes.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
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
        setContentView(R.layout.dmt_ledger_reposrt);
        this.context=this;
        // The service call later reads username and password from these prefs for the SOAP header,
        // and code for userid.
        prefs = getSharedPreferences("PrechargePrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        customedateview=findViewById(R.id.customedateview);

        fromdate= (TextView) findViewById(R.id.fromdate);
        todate= (TextView) findViewById(R.id.todate);
        search= (EditText) findViewById(R.id.search);

        daterange= (Spinner) findViewById(R.id.daterange);
        // The entries come from R.array.daterange, and the rest of the class treats position 0 as
        // today.
        daterangeadpter=new ArrayAdapter<String>(this,R.layout.spiner_text_item,getResources().getStringArray(R.array.daterange));
        daterangeadpter.setDropDownViewResource(R.layout.spiner_text_item_dropdown);
        daterange.setAdapter(daterangeadpter);

        daterange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (today) hides the from/to labels, while any other position shows them
                // so a range can be picked.
                if(position==0){
                    customedateview.setVisibility(View.GONE);
                }else{
                    customedateview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A flag of 0 opens the picker with no minimum date, whereas the to-date label
              // passes 1 so its picker cannot go before the from-date.
              opendatestart(fromdate,0);
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendatestart(todate,1);
            }
        });

        btnsearch = (Button) findViewById(R.id.btnsearch);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The request is only sent when isValid passes, so a custom range at position 1
              // always has both labels filled.
              if(isValid()) {
                  new Call_Ledger_Service().execute("");
              }
            }
        });
    }

    /**
     * Opens a date picker that starts at today, writes the chosen day into the given label, and
     * caps the choice at the current time. When istoday is 1, the parsed from-date becomes the
     * picker's minimum, so the range cannot end before it starts. If the from-date label is still
     * empty in that case, a toast asks for it, but the picker still opens with no minimum.
     */
    private void opendatestart(final TextView edittx, final  int istoday) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                R.style.CustomDatePickerDialogTheme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The Date constructor takes years since 1900 and a zero-based month, so the
                // picker's year minus 1900 and its zero-based monthOfYear map straight through.
                Date d = new Date(year-1900, monthOfYear, dayOfMonth);
                String startDate = formatter.format(d);
                edittx.setText(startDate);
            }
        }, mYear, mMonth, mDay);

        // Days after today cannot be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        if(istoday==1) {
            if (!fromdate.getText().toString().isEmpty()) {
                Date date = null;
                try {
                    // A parse failure is only logged, which leaves the to-date picker without a
                    // minimum.
                    date = formatter.parse(fromdate.getText().toString());
                    long startDate = date.getTime();
                    dpd.getDatePicker().setMinDate(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                AppConstant.Showtoast(getActivity(), getString(R.string.selectfromdate));
            }
        }

        dpd.show();
    }

    private boolean isValid(){

        // Both labels must be filled only at spinner position 1, and every other position passes
        // without checks.
        if(daterange.getSelectedItemPosition()==1) {
            if (fromdate.getText().toString().isEmpty()) {
                AppConstant.Showtoast(getActivity(), getString(R.string.selectfromdate));
                return false;
            } else if (todate.getText().toString().isEmpty()) {
                AppConstant.Showtoast(getActivity(), getString(R.string.selecttodate));
                return false;
            }
        }
        return true;
    }

    /**
     * Gives inner listeners and tasks this activity as the Context for toasts and the date picker.
     */
    public Activity_DMT_Ledger_Report getActivity(){
        return Activity_DMT_Ledger_Report.this;
    }

    /**
     * Runs the ledger request off the main thread. onPreExecute shows pDialog, and doInBackground
     * returns the raw response text, or an empty string on any failure. onPostExecute dismisses
     * the dialog and turns the response into list rows.
     */
    private class Call_Ledger_Service extends AsyncTask<String, String, String>{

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
                // The outer DMT_LedgerReport request carries one property, obj, which is the
                // DataDMTLedgerReport object filled below.
                SoapObject Request = new SoapObject(NAMESPACE, "DMT_LedgerReport");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The SecureAuthentication header is marked MustUnderstand and carries the stored
                // username and password, with empty strings when those keys are missing.
                Element h = new Element().createElement("http://service.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/", "UserName");
                username.addChild(Node.TEXT, prefs.getString("username",""));
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT,  prefs.getString("password",""));
                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};
                // Setting dotNet makes ksoap2 serialise the envelope in the form .NET ASMX
                // services expect.
                envelope.dotNet = true;

                SoapObject obj = new SoapObject(NAMESPACE,"DataDMTLedgerReport");

                // At position 0, IStoday is 1 and both dates are today's date. At any other
                // position, IStoday is 0 and the dates are sent exactly as shown in the labels.
                if (daterange.getSelectedItemPosition() == 0) {
                    obj.addProperty("IStoday", 1);
                    obj.addProperty("FromDate", formatter.format(Calendar.getInstance().getTime()));
                    obj.addProperty("ToDate", formatter.format(Calendar.getInstance().getTime()));
                } else {
                    obj.addProperty("IStoday", 0);
                    obj.addProperty("FromDate", fromdate.getText().toString());
                    obj.addProperty("ToDate", todate.getText().toString());
                }

                obj.addProperty("Search", search.getText().toString());
                obj.addProperty("UserLevel", 3);
                // The user id comes from the stored code and is 0 if that key is absent.
                obj.addProperty("userid", prefs.getInt("code",0));
                Request.addProperty("obj",obj);

                Log.v("@@",obj.toString());

                envelope.setOutputSoapObject(Request);

                // 60000 ms timeout for the HTTP call.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.debug = true;

                androidHttpTransport.call(NAMESPACE + "DMT_LedgerReport", envelope);
                // The response's string form is then parsed as a JSON array in onPostExecute.
                result = envelope.getResponse().toString();
                Log.e("response",result);

            } catch (Exception e) {
                // On any failure, result stays an empty string, and onPostExecute reports it as a
                // service error.
                e.printStackTrace();
                if(pDialog!=null){
                    pDialog.dismiss();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The shared list is cleared first so rows from an earlier search do not carry over.
            AppConstant.dmtlist.clear();
            try {

                // An empty or non-array response throws here and ends up in the "Temporary service
                // is not available" toast.
                JSONArray object = new JSONArray(s);

                // With zero rows, the user gets a "No data found" toast and does not navigate.
                if(object.length()>0){

                    for (int i=0;i<object.length();i++) {
                        JSONObject mai_Obj = object.getJSONObject(i);

                        DMTLedgerModel dmt = new DMTLedgerModel();
                        // Each row must have all seven keys. A missing key throws, stops the loop,
                        // and leaves only the rows parsed so far in the shared list.
                        dmt.Date = mai_Obj.getString("Date");
                        dmt.BeforeBal = mai_Obj.getString("BeforeBal");
                        dmt.amount = mai_Obj.getString("amount");
                        dmt.AfterBal = mai_Obj.getString("AfterBal");

                        dmt.Charge = mai_Obj.getString("Charge");
                        dmt.Commision = mai_Obj.getString("Commision");
                        dmt.Remarks = mai_Obj.getString("Remarks");

                        AppConstant.dmtlist.add(dmt);
                    }

                    // The intent carries no extras, so the rows reach the list screen only through
                    // the static AppConstant.dmtlist.
                    startActivity(new Intent(Activity_DMT_Ledger_Report.this, DMTLedgerListviewActivity.class));


                }else {
                    AppConstant.Showtoast(getActivity(),"No data found");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppConstant.Showtoast(getActivity(),"Temporary service is not available");
            }
        }
    }
}
