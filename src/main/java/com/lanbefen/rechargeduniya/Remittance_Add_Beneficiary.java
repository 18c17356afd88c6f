/*
 * Collects a new beneficiary's mobile number, name, account number (typed twice), account type and
 * bank code for the customer whose mobile number arrives in the launching intent, and registers
 * the beneficiary with the remittance SOAP service. onClick validates the form and starts
 * Add_Beneficiary, which posts the request off the UI thread with the login saved in shared
 * preferences. On a success code the task returns to the beneficiary list. The progress dialog
 * field is shared by the task and onPause.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Remittance_Add_Beneficiary extends AppCompatActivity implements View.OnClickListener
{
	private Context mContext;
	private SharedPreferences prefs;
	private ProgressDialog pDialog;
	/**
	 * mobile_number is the customer's number from the intent's "mobile_number" extra; usernumber
	 * and password come from the "PrechargePrefs" preferences and default to empty strings when
	 * absent.
	 */
	private String mobile_number="", appName= "TopupHub", usernumber ="", password="";
	/**
	 * The two lists are parallel by index: the spinner shows ARRAY_ACC_TYPE, and its selected
	 * position picks the code to send from ARRAY_ACC_TYPE_CODE.
	 */
	private ArrayList<String> ARRAY_ACC_TYPE, ARRAY_ACC_TYPE_CODE;
	
	private EditText txtBeneficiaryName, txtBeneficiaryMobile, txtBeneficiaryAccNo, txtCBeneficiaryAccNo, txtIsfcCode;
	private Spinner spAccType;
	private Button btnCancel, btnAdd;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) 
	{
      super.onCreate(savedInstanceState);

      setContentView(R.layout.remittance_add_beneficiary);
      mContext = this;
   		mobile_number = getIntent().getStringExtra("mobile_number");
      prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);
      usernumber = prefs.getString("username", "");
      password = prefs.getString("password", "");

 			ARRAY_ACC_TYPE = new ArrayList<String>();
 			ARRAY_ACC_TYPE.add("Select Type");ARRAY_ACC_TYPE.add("Saving");ARRAY_ACC_TYPE.add("Current");ARRAY_ACC_TYPE.add("Cash Deposit");	

 			ARRAY_ACC_TYPE_CODE = new ArrayList<String>();
 			// Position 0 ("Select Type") maps to "00", but validation never lets it be sent;
 			// choosing "Cash Deposit" (position 3) sends "04".
 			ARRAY_ACC_TYPE_CODE.add("00");ARRAY_ACC_TYPE_CODE.add("01");ARRAY_ACC_TYPE_CODE.add("02");ARRAY_ACC_TYPE_CODE.add("04");	

 			txtBeneficiaryName = (EditText) findViewById(R.id.txtBeneficiaryName);
 			txtBeneficiaryMobile = (EditText) findViewById(R.id.txtBeneficiaryMobile);
 			txtBeneficiaryAccNo = (EditText) findViewById(R.id.txtBeneficiaryAccNo);
 			txtCBeneficiaryAccNo = (EditText) findViewById(R.id.txtCBeneficiaryAccNo);
 			txtIsfcCode = (EditText) findViewById(R.id.txtIsfcCode);

 			btnCancel = (Button) findViewById(R.id.btnCancel);
 			btnAdd = (Button) findViewById(R.id.btnAdd);
 			
 			btnCancel.setOnClickListener(this);
 			btnAdd.setOnClickListener(this);
 			
 			spAccType = (Spinner) findViewById(R.id.spAccType);
 			spAccType.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, ARRAY_ACC_TYPE));
	}

	@Override
  public void onClick(View v) 
	{
		// Checks run in order and only the first failing one shows a toast; the request starts
		// only when every check passes.
		if(v == btnAdd)
		{
      if (txtBeneficiaryMobile.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter Beneficiary Mobile No.", Toast.LENGTH_LONG).show();					
      } else if (txtBeneficiaryName.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter Beneficiary Name", Toast.LENGTH_LONG).show();					
      } else if (txtBeneficiaryAccNo.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter Beneficiary Acc. No.", Toast.LENGTH_LONG).show();					
      } else if (!txtCBeneficiaryAccNo.getText().toString().equals(txtBeneficiaryAccNo.getText().toString()))
      {
				Toast.makeText(mContext, "Confirm Acc. No. doesn't match", Toast.LENGTH_LONG).show();					
      } else if (spAccType.getSelectedItemPosition() == 0) 
      {
				Toast.makeText(mContext, "Please Select Acc. Type", Toast.LENGTH_LONG).show();					
      } else if (txtIsfcCode.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter Beneficiary ISFC code", Toast.LENGTH_LONG).show();					
      } else 
      {
				// The argument order is fixed by the indexes the task reads: 0 user, 1 password, 2
				// beneficiary mobile, 3 customer mobile, 4 account type code, 5 name, 6 account
				// number, 7 the constant "N", 8 bank code.
				new Add_Beneficiary().execute(usernumber, password, txtBeneficiaryMobile.getText().toString(), mobile_number, ARRAY_ACC_TYPE_CODE.get(spAccType.getSelectedItemPosition()), txtBeneficiaryName.getText().toString(), 
						txtBeneficiaryAccNo.getText().toString(), "N", txtIsfcCode.getText().toString());
      }
		}else if(v == btnCancel)
		{
			onBackPressed();
		}
	}
	
	/**
	 * Runs one registration call: doInBackground returns the service response as a string, or an
	 * empty string if anything throws, and onPostExecute interprets it on the UI thread.
	 */
	class Add_Beneficiary extends AsyncTask<String, String, String> 
	{
		@Override
		protected String doInBackground(String... params) {
				String result = "";
				try 
				{
					SoapObject request = new SoapObject( "http://remitservice.example/", "SaveNewBeneficiaryRegistration" );
					// 110 is the ksoap2 envelope version value for SOAP 1.1.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (110);
					
					// The credentials travel in a SecureAuthentication SOAP header marked
					// MustUnderstand, not in the request body.
					Element h = new Element().createElement("http://remitservice.example/", "SecureAuthentication");
					h.setAttribute(null, "MustUnderstand", "1");
						Element username = new Element().createElement("http://remitservice.example/", "UserName");
						username.addChild(Node.TEXT, params[0]);
						Element Password = new Element().createElement("http://remitservice.example/", "Password");
						Password.addChild(Node.TEXT, params[1]);
						h.addChild(Node.ELEMENT, username);
						h.addChild(Node.ELEMENT, Password);
						
          envelope.headerOut = new Element[] { h };
          
	        SoapObject ObjCustBenf = new SoapObject("http://remitservice.example/", "BenfRegisterMember");
	        ObjCustBenf.addProperty("BeneficiaryMobile",params[2]);
	        ObjCustBenf.addProperty("CustomerMobile", params[3]);
	        // AccountType receives the constant "N" from params[7], while the spinner code from
	        // params[4] fills BankAccountType.
	        ObjCustBenf.addProperty("AccountType", params[7]);
	        ObjCustBenf.addProperty("BeneficiaryName", params[5]);
	        ObjCustBenf.addProperty("AcoountNo", params[6]);
	        ObjCustBenf.addProperty("BankAccountType", params[4]);
	        ObjCustBenf.addProperty("IFSCCode", params[8]);

	        request.addProperty("ObjCustBenf", ObjCustBenf);

					// dotNet mode makes ksoap2 encode the body in the form an ASP.NET web service
					// expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					// The call waits up to 60000 ms (60 seconds) before timing out.
					HttpTransportSE androidHttpTransport  = new HttpTransportSE("https://remitservice.example/appservice.asmx", 60000);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("http://remitservice.example/SaveNewBeneficiaryRegistration", envelope);

					result = envelope.getResponse().toString();
				} catch (Exception e) 
				{
					e.printStackTrace();
					if (pDialog != null) {
						pDialog.dismiss();
					}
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
				if (pDialog != null) {
					pDialog.dismiss();
				}
				try {
					// Message is read as code;text, so "1;Added" gives msgs[0] "1" and a toast
					// "Added". An empty result, a missing Message or a message with no ";" throws
					// here and ends in the generic unavailable toast.
					JSONObject obj = new JSONObject(result);
					String[] msgs = obj.getString("Message").split(";");
					Toast.makeText(mContext, msgs[1], Toast.LENGTH_LONG).show();					
					// Only code "1" leaves the screen; any other code keeps the form filled so it
					// can be corrected.
					if(msgs[0].equals("1"))
					{
						finish();
                        Intent intent = new Intent(mContext, Remittance_Beneficiaries.class);
						startActivity(intent);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}
		}
	
  /**
   * Dismisses the dialog when the screen leaves the foreground; the task keeps running and
   * onPostExecute checks the field again.
   */
  protected void onPause() 
  {
      super.onPause();
      if (pDialog != null) {
  				pDialog.dismiss();
  		}
  }

  /**
   * Back, Cancel and a successful save all take this route: the screen closes and the beneficiary
   * list is started again.
   */
  @Override
  public void onBackPressed() 
  {
      finish();
      Intent intent = new Intent(mContext, Remittance_Beneficiaries.class);
			startActivity(intent);
  }
}
