/*
 * Hub screen for money remittance features. On each resume it reads the stored username and
 * password from "PrechargePrefs" and asks the SOAP service whether this user may use the module. A
 * "false" reply clears is_active and shows a prompt to submit documents. Each of the four buttons
 * first checks a per-feature flag in MoneyTransferTable and opens its screen only when that flag
 * is "true"; two of the buttons also require is_active. The remittance button asks for a customer
 * mobile number, checks it with the service, and then opens either the registration screen or the
 * beneficiaries screen, saving reply fields to prefs first. Both background tasks write the shared
 * pDialog field, which onPause also dismisses and clears.
 */
package com.lanbefen.rechargeduniya;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

import pellaVik.MyDatabaseManager;

public class Money_Remittance extends AppCompatActivity {
	/**
	 * Each status lookup opens this manager, reads one flag and closes it again, so no connection
	 * stays open between clicks.
	 */
	private MyDatabaseManager dbmanager;
	Context mContext;
	ProgressDialog pDialog;
	String appName = "PayPortal";
	String usernumber = "", password = "";
	SharedPreferences prefs;
	/**
	 * Starts true, so the gated buttons work until the authorization reply arrives; only
	 * Check_Authorized_Module assigns it, and only to false, so once cleared it stays false for
	 * this activity instance.
	 */
	private boolean is_active= true;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				// app icon in action bar clicked; go home
				super.onBackPressed();
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_remittance);
		mContext = this;
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		dbmanager = new MyDatabaseManager(mContext);


		// onResume runs right after onCreate and reloads these same values, so the credentials
		// used by the dialog are the ones read last.
		prefs = this.mContext.getSharedPreferences(
				"PrechargePrefs", Context.MODE_PRIVATE);
		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");

		findViewById(R.id.btnSaveDocument).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flag is compared to "true" ignoring case; any other value shows the
				// unavailable toast instead of opening the screen.
				dbmanager.open();
				String status=dbmanager.getActiveStatus("MoneyTransferTable", "Apply Document");
				dbmanager.close();
				
				if(status.equalsIgnoreCase("true")){
					
					Intent i = new Intent(mContext, SaveDocument.class);
					startActivity(i);
				}else{
					Toast.makeText(mContext, "Temporary service is not available",Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});

		findViewById(R.id.btnReinitTxn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dbmanager.open();
				String status=dbmanager.getActiveStatus("MoneyTransferTable", "Re-Init Failed Txn");
				dbmanager.close();

				if(status.equalsIgnoreCase("true")){
					
					Intent intent = new Intent(mContext,
							Remittance_Reinit_Fail_Txn.class);
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "Temporary service is not available",Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		findViewById(R.id.btnCheckTransactionStatus).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only this button and the remittance button are gated by is_active; the
						// document and re-init buttons check only their feature flags.
						if(is_active){
							dbmanager.open();
							String status=dbmanager.getActiveStatus("MoneyTransferTable", "Check Txn Status");
							dbmanager.close();

							if(status.equalsIgnoreCase("true")){
								Intent intent = new Intent(mContext,
										Remittance_Transaction_Status.class);
								startActivity(intent);
							}else{
								Toast.makeText(mContext, "Temporary service is not available",Toast.LENGTH_SHORT).show();
							}
						}else{
							showDocumentAlert();
						}



					}


				});

		findViewById(R.id.btnMoneyRemittance).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {

						if(is_active)
						{
							dbmanager.open();
							String status=dbmanager.getActiveStatus("MoneyTransferTable", "Money Remittance");
							dbmanager.close();

							if(status.equalsIgnoreCase("true")){

								// A new builder, layout and input field are created on every
								// click, so nothing typed earlier carries over.
								final AlertDialog.Builder alert = new AlertDialog.Builder(
										mContext);

								final LinearLayout layout = new LinearLayout(mContext);
								layout.setOrientation(LinearLayout.VERTICAL);
								layout.setPadding(10, 10, 10, 10);
								final EditText txtPassword = new EditText(mContext);
								txtPassword.setHint("Enter Mobile Number");
								txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
								// Numeric input capped at 13 characters; the filter truncates
								// longer input as it is typed.
								txtPassword
										.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
												13) });
								txtPassword.setText("");
								txtPassword.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.payment_shape));
								layout.addView(txtPassword);
								alert.setMessage("Check Customer Number");
								alert.setView(layout);
								alert.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
																int which) {

												// Blank or whitespace-only input shows a toast and
												// makes no service call; otherwise the raw text is
												// passed and trimmed inside the task.
												if (txtPassword.getText().toString().trim()
														.equals("")) {

													Toast.makeText(
															mContext,
															"Please Enter Mobile Number", Toast.LENGTH_LONG)
															.show();

												} else {

													// Argument order must match params[0] username,
													// params[1] password, params[2] mobile number in
													// doInBackground.
													new checkCustomerRegistration()
															.execute(usernumber, password,
																	txtPassword.getText()
																			.toString());
												}
											}
										});

								alert.show();
							}else{
								Toast.makeText(mContext, "Temporary service is not available",Toast.LENGTH_SHORT).show();
							}
						}else{
							showDocumentAlert();
						}







					}


				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the field here means a task finishing after the pause finds pDialog null and
		// skips its own dismiss.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	/**
	 * Explains why access is blocked; OK goes straight to SaveDocument, Cancel only closes the
	 * dialog.
	 */
	private void showDocumentAlert(){

		final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


		LinearLayout layout=new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView lblpushmessage=new TextView(mContext);
		lblpushmessage.setText("You are not authorized to view this module, Please Submit Require Document For Money Remittance and Contact PayPortal.");
		lblpushmessage.setGravity(Gravity.CENTER);
		layout.addView(lblpushmessage, param);



		alert.setMessage("Apply Document");
		alert.setView(layout);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext,
						SaveDocument.class);
				startActivity(intent);
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.show();

	}
	@Override
	public void onResume(){
		super.onResume();
		
		mContext=this;
		prefs = this.mContext.getSharedPreferences(
				"PrechargePrefs", Context.MODE_PRIVATE);
		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");
		// Because this runs in onResume, the check is repeated on first display and on every
		// return to this screen.
		new Check_Authorized_Module().execute(usernumber, password);
		
	}
	/**
	 * Sends the stored credentials in a SOAP header with an empty MTAuthorizedModule object as the
	 * body, and hands the response text to onPostExecute.
	 */
	class Check_Authorized_Module extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String result = "";
			try {
				SoapObject request = new SoapObject("http://service-host.example/","CheckMRAuthorizedModule");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// Header carries UserName and Password inside SecureAuthentication with
				// MustUnderstand set to 1; checkCustomerRegistration builds the same header.
				Element h = new Element().createElement(
						"http://service-host.example/", "SecureAuthentication");
				h.setAttribute(null, "MustUnderstand", "1");
				
				Element username = new Element().createElement(
						"http://service-host.example/", "UserName");
				username.addChild(Element.TEXT, params[0]);
				Element pass = new Element().createElement(
						"http://service-host.example/", "Password");
				pass.addChild(Element.TEXT, params[1]);

				h.addChild(Element.ELEMENT, username);
				h.addChild(Element.ELEMENT, pass);

				envelope.headerOut = new Element[] { h };

				SoapObject ObjCheckMTAuth = new SoapObject(
						"http://service-host.example/", "MTAuthorizedModule");
				
				request.addProperty("ObjCheckMTAuth", ObjCheckMTAuth);

				// dotNet mode and the 60000 ms transport timeout are shared by both calls in this
				// class.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://service-host.example/rdappservice.asmx",60000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(
						"http://service-host.example/CheckMRAuthorizedModule", envelope);

				// On any exception result stays an empty string, so JSONObject fails in
				// onPostExecute and is_active keeps its value.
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
			pDialog = ProgressDialog.show(mContext, appName,
					Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog != null)
				pDialog.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				String result1 = json.getString("Message");
				// Only a Message of "false", in any case, blocks access; any other value, or a
				// missing key, leaves is_active unchanged.
				if(result1.equalsIgnoreCase("false")){
					is_active=false;
					showDocumentAlert();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}
	/**
	 * Checks whether the given mobile number is a registered customer, using the stored
	 * credentials in the header, then routes by the reply code.
	 */
	class checkCustomerRegistration extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String result = "";
			try {
				SoapObject request = new SoapObject("http://service-host.example/",
						"ChekCustomerRegistration");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				Element h = new Element().createElement(
						"http://service-host.example/", "SecureAuthentication");
				h.setAttribute(null, "MustUnderstand", "1");
				
				Element username = new Element().createElement(
						"http://service-host.example/", "UserName");
				// The credentials and the mobile number are trimmed before sending.
				username.addChild(Element.TEXT, params[0].trim());
				Element pass = new Element().createElement(
						"http://service-host.example/", "Password");
				pass.addChild(Element.TEXT, params[1].trim());

				h.addChild(Element.ELEMENT, username);
				h.addChild(Element.ELEMENT, pass);

				envelope.headerOut = new Element[] { h };

				SoapObject ObjMRCustReg = new SoapObject(
						"http://service-host.example/", "CheckCustRegister");
				// The number goes as MobileNo inside a CheckCustRegister object named ObjMRCustReg
				// in the request.
				ObjMRCustReg.addProperty("MobileNo", params[2].trim());
				request.addProperty("ObjMRCustReg", ObjMRCustReg);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://service-host.example/rdappservice.asmx",60000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(
						"http://service-host.example/ChekCustomerRegistration", envelope);

				result = envelope.getResponse().toString();

			} catch (Exception e) {
				if (pDialog != null)
					pDialog.dismiss();
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPreExecute() {
			pDialog = ProgressDialog.show(mContext, appName,
					Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog != null)
				pDialog.dismiss();
			try {

				JSONObject json = new JSONObject(result);
				// Message is split on ";": field 0 is a code. Code "0" shows field 1 and opens
				// registration; code "1" stores field 1 as "balance" and parses field 2; any other
				// code does nothing.
				String[] message = json.getString("Message").split(";");

				if (message[0].equals("0")) {

					Toast.makeText(mContext, message[1],
							Toast.LENGTH_LONG).show();

					Intent i = new Intent(mContext,
							Remittance_Customer_Register.class);
					startActivity(i);
				} else if (message[0].equals("1")) {
					// Field 2 holds two comma-separated rows joined by "#": the first row gives
					// keys, the second gives values. For "a,b,c,d,e,f,g,h,i#A,B,C,D,E,F,G,H,I"
					// this stores "0"="e", "1"="a", "2"="i", "e"="E", "a"="A", "i"="I". Each row
					// needs at least nine fields, or the exception is caught, nothing is stored
					// and no screen opens.
					String[] success_msg = message[2].split("#");
					String[] success_msg1 = success_msg[0].split(",");
					String[] success_msg2 = success_msg[1].split(",");

					Intent i = new Intent(mContext,
							Remittance_Beneficiaries.class);
					SharedPreferences.Editor editPref = prefs.edit();
					editPref.putString("0", success_msg1[4]);
					editPref.putString("1", success_msg1[0]);
					editPref.putString("2", success_msg1[8]);
					editPref.putString(success_msg1[4], success_msg2[4]);
					editPref.putString(success_msg1[0], success_msg2[0]);
					editPref.putString(success_msg1[8], success_msg2[8]);
					editPref.putString("balance", message[1]);
					// commit writes synchronously, so these values are stored before the
					// beneficiaries screen is started.
					editPref.commit();
					startActivity(i);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

}
