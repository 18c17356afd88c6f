/*
 * Collects a new DMT customer's name, date of birth, address and pin code for the mobile number
 * passed in the Intent, and registers the customer through a SOAP DMT_CustomerRegistration call.
 * The submit button runs validation first and starts CustomerRegistration only when every field is
 * filled. That task sends the request off the main thread, then reads the JSON reply on the main
 * thread. A code of 0 shows the service message; any other code yields a remitter whose id and
 * limits are forwarded to BeneficiaryListActivity. The date-of-birth field opens a picker limited
 * to dates at least sixteen years in the past.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.DmtCustomerRegisrtation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CustomerRegistrationActivity extends AppCompatActivity {
    private EditText edtFName, edtSName, edtDob, edtAddress, edtPinCode;
    private Button btnSubmit;

    private ProgressDialog dialog;
    private Context mContext;
    SharedPreferences prefs;
    String appName = "SampleApp";
    int code;
    String usernumber = "";
    String password = "";
    private String mobile;
    /**
     * Formats the picked date as two-digit day, two-digit month and four-digit year joined by
     * slashes; that text is sent unchanged as DateOfBirth.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_customer_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        prefs = mContext.getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        code = prefs.getInt("code", 0);
        // The customer mobile is not typed on this screen; it comes only from the Intent and is
        // reused both in the request and in the next screen's extras.
        mobile = getIntent().getStringExtra("mobile");

        initView();
    }

    void initView() {
        edtFName = (EditText) findViewById(R.id.edtFName);
        edtSName = (EditText) findViewById(R.id.edtSName);
        edtDob = (EditText) findViewById(R.id.edtDob);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtPinCode = (EditText) findViewById(R.id.edtPinCode);

        // The date field is filled only by the picker callback, so whatever text it holds is the
        // formatter's output.
        edtDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendatestart(edtDob);
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    // Thirteen arguments map by position to params[0] through params[12]:
                    // credentials, user code, first and last name, the Intent mobile, birth date,
                    // address, pin code, then Status "1" and three empty strings.
                    new CustomerRegistration().execute(usernumber, password, code + "", edtFName.getText().toString(),
                            edtSName.getText().toString(), mobile, edtDob.getText().toString(),
                            edtAddress.getText().toString(), edtPinCode.getText().toString(), "1", "", "", "");
                }
            }
        });
    }

    public class CustomerRegistration extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String url = "https://soapservice.example/appservice.asmx";
            String NAMESPACE = "http://soapservice.example/";
            String METHOD_NAME = "DMT_CustomerRegistration";
            String SOAP_ACTION = "http://soapservice.example/" + "DMT_CustomerRegistration";

            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Authentication header carrying the account credentials
                Element element = new Element();
                // Same SecureAuthentication header layout as the beneficiary list call, with the
                // user name and password as child elements.
                Element h = element.createElement(NAMESPACE, "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");


                Element h1 = element.createElement(NAMESPACE, "UserName");
                h1.addChild(Node.TEXT, params[0]);

                Element h2 = element.createElement(NAMESPACE, "Password");
                h2.addChild(Node.TEXT, params[1]);

                h.addChild(Node.ELEMENT, h1);
                h.addChild(Node.ELEMENT, h2);

                Element[] header = new Element[1];
                header[0] = h;
                envelope.headerOut = header;

                // Property names and order define the Data_CustomerRegister object the service
                // receives; reordering params here without changing the execute call sends values
                // under the wrong names.
                SoapObject contact = new SoapObject(NAMESPACE, "Data_CustomerRegister");
                contact.addProperty("UserId", params[2]);
                contact.addProperty("FirstName", params[3]);
                contact.addProperty("LastName", params[4]);
                contact.addProperty("MobileNo", params[5]);
                contact.addProperty("DateOfBirth", params[6]);
                contact.addProperty("Address", params[7]);
                contact.addProperty("Pincode", params[8]);
                // Status is always "1" from this screen, and IpAddress, RequestNo and Response are
                // always empty strings.
                contact.addProperty("Status", params[9]);
                contact.addProperty("IpAddress", params[10]);
                contact.addProperty("RequestNo", params[11]);
                contact.addProperty("Response", params[12]);
                request.addProperty("obj", contact);
                // Selects ksoap2's .NET-compatible serialization for the asmx endpoint.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 60000);
                androidHttpTransport.debug = true;

                androidHttpTransport.call(SOAP_ACTION, envelope);
                Object response = envelope.getResponse();
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();

                if (dialog != null)
                    dialog.dismiss();
            }

            // Empty on any failure, which onPostExecute skips, so the user stays on the form with
            // no message shown.
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Blocks interaction until onPostExecute dismisses it.
            dialog = ProgressDialog.show(CustomerRegistrationActivity.this, "", "Processing...", true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null)
                dialog.dismiss();
            Log.d("Customer Registration", result);

            if (!result.equals("")) {
                try {
                    // Expects an outer object whose Message member is itself an object with an
                    // integer Code and a string Message.
                    JSONObject obj = new JSONObject(result);
                    JSONObject msgObj = obj.getJSONObject("Message");
                    // Code 0 means the service rejected or declined the request, and its Message
                    // is plain text shown as a toast.
                    if (msgObj.getInt("Code") == 0) {
                        Toast.makeText(mContext, msgObj.getString("Message"), Toast.LENGTH_SHORT).show();
                    } else {
                        // For any other code, the inner Message string is itself JSON and is
                        // parsed a second time by Gson.
                        String responseMessage = msgObj.getString("Message");
                        DmtCustomerRegisrtation dmtCustomerRegisrtation = new Gson().fromJson(responseMessage, DmtCustomerRegisrtation.class);
                        // If data or remitter is absent, the resulting exception lands in the
                        // catch below, and no screen is opened.
                        String remitterId = dmtCustomerRegisrtation.getData().getRemitter().getId();
                        Log.d("RemitterId", remitterId);

                        // The limits are turned into strings with "" + because
                        // BeneficiaryListActivity reads them with getStringExtra, and the extra
                        // keys must match that class's spellings exactly.
                        startActivity(new Intent(CustomerRegistrationActivity.this,BeneficiaryListActivity.class).putExtra("mobile",mobile)
                                .putExtra("remitId", remitterId)
                                .putExtra("perTransactionLimit", ""+dmtCustomerRegisrtation.getData().getRemitter().getPermTxnLimit())
                                .putExtra("remiainingLimit", ""+dmtCustomerRegisrtation.getData().getRemitter().getRemaininglimit()));
                    }
                } catch (Exception e) {
                    // Any JSON or parsing failure is only printed, so the user stays on the form.
                    e.printStackTrace();
                }
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the form without submitting anything.
                finish();
                flag = true;
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Fields are checked in on-screen order, and only the first empty one is reported. A value of
     * only spaces counts as filled, because the text is compared without trimming.
     */
    private boolean validation() {
        boolean valid = false;
        if (edtFName.getText().toString().equals("")) {
            Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
        } else if (edtSName.getText().toString().equals("")) {
            Toast.makeText(this, "Enter second name", Toast.LENGTH_SHORT).show();
        } else if (edtDob.getText().toString().equals("")) {
            Toast.makeText(this, "Enter date of birth", Toast.LENGTH_SHORT).show();
        } else if (edtAddress.getText().toString().equals("")) {
            Toast.makeText(this, "Enter address", Toast.LENGTH_SHORT).show();
        } else if (edtPinCode.getText().toString().equals("")) {
            Toast.makeText(this, "Enter pin code", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The field parameter is typed as TextView, so any text view can receive the formatted date.
     */
    private void opendatestart(final TextView edittx) {
        Calendar c = Calendar.getInstance();
        // The initial selection is today's month and day sixteen years ago, which equals the
        // latest allowed date set further down.
        int mYear = c.get(Calendar.YEAR)-16; // sixteen years before the current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        DatePickerDialog dpd = new DatePickerDialog(this, R.style.CustomDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The picker reports the full year while this Date constructor counts years from
                // 1900, hence the subtraction. Both use zero-based months, and the MM pattern then
                // prints the month one-based.
                Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                String startDate = formatter.format(d);
                edittx.setText(startDate);
            }
        }, mYear, mMonth, mDay);
        // Latest selectable birth date is sixteen years ago
        Date today = new Date();
        Calendar cm = Calendar.getInstance();
        cm.setTime(today);
        cm.add(Calendar.YEAR, -16);
        Log.e("@@@", cm.toString());
        // Despite the name minDate, this value becomes the picker's maximum, so it is the latest
        // birth date that can be chosen.
        long minDate = cm.getTime().getTime();
        dpd.getDatePicker().setMaxDate(minDate);
        dpd.show();
    }
}
