/*
 * Shows the DMT beneficiaries of one customer mobile number. onCreate reads the stored credentials
 * and user code from the PrechargePrefs preferences, and reads the mobile, remitter id and two
 * limit strings from the launching Intent. It then starts GetBeneficiaryList, which makes a SOAP
 * DMT_GetBeneficiaryList call off the main thread and hands the JSON reply back to the main
 * thread. A non-empty list is bound through BeneficiaryAdapter, and an empty one swaps in the
 * no-data layout. The toolbar button and the menu item both open AddBeneficiaryActivity, and
 * onReload repeats the same fetch.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.Adapter.BeneficiaryAdapter;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.BeneficiaryItem;
import com.lanbefen.rechargeduniya.model.BeneficiaryListResponse;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Implements GetLatestBeneficiary, whose onReload here starts the same list fetch that onCreate
 * starts.
 */
public class BeneficiaryListActivity extends AppCompatActivity implements GetLatestBeneficiary {
    private RecyclerView rvBeneficiary;
    private LinearLayoutManager layoutManager;
    private LinearLayout layoutNoDataFound;
    private Button btnAddBeneficiary;
    private ProgressDialog dialog;
    Context mContext;
    private TextView txtRemainingLimit,txtPerTranLimit;

    SharedPreferences prefs;
    String appName = "SampleApp";
    /**
     * Read from preferences with 0 as the default, and always sent as a decimal string, so 0
     * travels as "0".
     */
    int  code;
    String usernumber = "";
    String password = "";
    /**
     * Both come from Intent extras and are null if the launcher omitted them; mobile selects the
     * customer in the SOAP request, and remitId is forwarded to AddBeneficiaryActivity and the
     * adapter.
     */
    private String mobile,remitId;
    /**
     * Used only for display; CustomerRegistrationActivity supplies them as string extras under
     * these same key spellings, including remiainingLimit.
     */
    private String remiainingLimit,perTransactionLimit;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_beneficiary, menu);
        // Returning true makes the inflated menu, including action_add_new, appear.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_beneficiary_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mContext = this;
        // Missing keys fall back to empty strings and 0 instead of failing, so an unset account
        // still reaches the network call.
        prefs = mContext.getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        code = prefs.getInt("code", 0);
        mobile=getIntent().getStringExtra("mobile");
        remitId=getIntent().getStringExtra("remitId");
        remiainingLimit=getIntent().getStringExtra("remiainingLimit");
        perTransactionLimit=getIntent().getStringExtra("perTransactionLimit");


        rvBeneficiary = (RecyclerView) findViewById(R.id.rvBeneficiary);
        layoutNoDataFound = (LinearLayout) findViewById(R.id.layoutNoDataFound);
        btnAddBeneficiary =  (Button) findViewById(R.id.btnAddBeneficiary);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        rvBeneficiary.setLayoutManager(layoutManager);
        // Keeps up to 20 off-screen rows built before they are recycled, trading memory for
        // smoother scrolling.
        rvBeneficiary.setItemViewCacheSize(20);
        rvBeneficiary.setDrawingCacheEnabled(true);
        rvBeneficiary.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        txtRemainingLimit = (TextView) findViewById(R.id.txtRemainingLimit);
        txtPerTranLimit = (TextView) findViewById(R.id.txtPerTranLimit);

        // String concatenation turns a missing extra into the text null instead of throwing.
        txtPerTranLimit.setText("PER TXN LIMIT : "+perTransactionLimit);
        txtRemainingLimit.setText("AVAILABLE TXN LIMIT : "+remiainingLimit);

        btnAddBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addBeneficiary= new Intent(BeneficiaryListActivity.this, AddBeneficiaryActivity.class);
                addBeneficiary.putExtra("mobile",mobile);
                addBeneficiary.putExtra("remitId",remitId);
                // Only mobile and remitId are forwarded; the limits are not passed to the add
                // screen.
                startActivity(addBeneficiary);
            }
        });

        // Argument order is fixed: doInBackground reads params[0] as user name, [1] as password,
        // [2] as customer mobile and [3] as user code.
        new GetBeneficiaryList().execute(usernumber,password,mobile,code+"");
    }

    /**
     * doInBackground runs on a worker thread and returns raw response text; onPreExecute and
     * onPostExecute run on the main thread, where the views are touched.
     */
    public class GetBeneficiaryList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty on any failure, and onPostExecute treats an empty string as nothing to
            // show, leaving the current views as they were.
            String result = "";
            String url = "https://soapservice.example/appservice.asmx";
            String NAMESPACE = "http://soapservice.example/";
            String METHOD_NAME = "DMT_GetBeneficiaryList";
            String SOAP_ACTION = "http://soapservice.example/" + "DMT_GetBeneficiaryList";

            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Authentication header carrying the account credentials
                Element element = new Element();
                // The credentials travel in a SecureAuthentication SOAP header with UserName and
                // Password children rather than in the body.
                Element h = element.createElement(NAMESPACE, "SecureAuthentication");
                // A MustUnderstand value of 1 tells the receiver it may not ignore this header.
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

                // The mobile and user id are wrapped in a nested object named DMT_CustomerVali,
                // which is then added to the request as the property obj.
                SoapObject contact = new SoapObject(NAMESPACE, "DMT_CustomerVali");
                contact.addProperty("CustomerMobile", params[2]);
                contact.addProperty("UserID", params[3]);

                request.addProperty("obj", contact);
                // Selects ksoap2's .NET-compatible serialization, which the asmx endpoint expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                // 60000 is the timeout in milliseconds, so a stalled call fails after one minute.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 60000);
                androidHttpTransport.debug = true;

                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The body value is expected to be JSON text, which toString exposes for Gson to
                // parse later.
                Object response = envelope.getResponse();
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();

                if (dialog != null)
                    dialog.dismiss();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // The indeterminate dialog is shown before the worker starts and is dismissed at the
            // top of onPostExecute.
            dialog = ProgressDialog.show(BeneficiaryListActivity.this, "", "Processing...", true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null)
                dialog.dismiss();
            Log.d("Beneficiary List", result);

            if (!result.equals("")) {
                try {
                    // The reply's Message field holds the beneficiary list itself, not a text
                    // message.
                    BeneficiaryListResponse  beneficiaryListResponse = new Gson().fromJson(result,BeneficiaryListResponse.class);

                    // An empty list hides the RecyclerView so that the no-data layout shows in its
                    // place.
                    if(beneficiaryListResponse.getMessage().size() == 0){
                        layoutNoDataFound.setVisibility(View.VISIBLE);
                        rvBeneficiary.setVisibility(View.GONE);
                        Toast.makeText(mContext,"no beneficiary found",Toast.LENGTH_SHORT).show();
                    }else {
                        layoutNoDataFound.setVisibility(View.GONE);
                        rvBeneficiary.setVisibility(View.VISIBLE);
                        displayData(beneficiaryListResponse.getMessage());
                    }
                } catch (Exception e) {
                    // Malformed or unexpected JSON ends up here and leaves the previous views
                    // unchanged.
                    e.printStackTrace();
                }
            }

            super.onPostExecute(result);
        }
    }

    private void displayData(List<BeneficiaryItem> recylerViewModels) {
        // Each call builds a fresh adapter over the new list, so a reload replaces every row
        // rather than merging with the old ones.
        BeneficiaryAdapter recyclerAdapter = new BeneficiaryAdapter(BeneficiaryListActivity.this,this, recylerViewModels,usernumber,password,remitId,mobile,code+"");
        rvBeneficiary.setAdapter(recyclerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just closes this screen, returning to whatever started it.
                finish();
                flag = true;
                break;
            case R.id.action_add_new:
                Intent addBeneficiary= new Intent(BeneficiaryListActivity.this, AddBeneficiaryActivity.class);
                addBeneficiary.putExtra("mobile",mobile);
                addBeneficiary.putExtra("remitId",remitId);
                startActivity(addBeneficiary);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    public void onReload() {
        // Reuses the same four arguments as onCreate, so the refreshed list is for the same
        // customer and account.
        new GetBeneficiaryList().execute(usernumber,password,mobile,code+"");
    }
}
