/*
 * Registers a new remittance customer from a form of names, address, state, pin code, nationality,
 * gender and date of birth. onCreate loads the saved login, fills the gender and nationality
 * spinners from fixed lists and starts Get_State, whose result fills the state spinner and its
 * parallel code list. The date field opens a picker limited to dates about sixteen years back.
 * onClick validates the form and starts Customer_Registration, which posts the SOAP request in the
 * background and shows the service's message. Both tasks and onPause share one progress dialog
 * field.
 */
package com.lanbefen.rechargeduniya;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Remittance_Customer_Register extends FragmentActivity implements View.OnClickListener
{
	private Context mContext;
	private SharedPreferences prefs;
	private DialogFragment newFragment;
	private ProgressDialog pDialog;
	private FragmentManager manager;
	private String appName= "TopupHub", usernumber ="", password="";
	/**
	 * Formats the picked birth date as zero-padded day/month/year, such as "05/03/2000"; this text
	 * is what later goes out as DateofBirth.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Each name list is parallel by index to its code list, so a spinner position picks the code
	 * to send. The state lists stay null until Get_State parses a state list.
	 */
	private ArrayList<String> ARRAY_STATE, ARRAY_STATE_CODE, ARRAY_GENDER, ARRAY_GENDER_CODE, ARRAY_NATIONALITY, ARRAY_NATIONALITY_CODE;
	
	private EditText txtMobileNumber, txtFirstName, txtMiddleName, txtLastName, txtMothersName, txtAddressLine1, txtAddressLine2, txtPinCode, txtDOB;
	private Spinner spState, spNationality, spGender;
	private Button btnCancel, btnSave;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) 
	{
      super.onCreate(savedInstanceState);
      setContentView(R.layout.remittance_customer_register);
      mContext = this;
	  manager = getSupportFragmentManager();
      prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);
      usernumber = prefs.getString("username", "");
      password = prefs.getString("password", "");

			ARRAY_NATIONALITY = new ArrayList<String>();
			ARRAY_NATIONALITY_CODE = new ArrayList<String>();
			// Nationality has a single option, so position 0 always sends "IN".
			ARRAY_NATIONALITY.add("Indian");ARRAY_NATIONALITY_CODE.add("IN");
			
			ARRAY_GENDER = new ArrayList<String>();
			ARRAY_GENDER_CODE = new ArrayList<String>();
			// The gender spinner has no placeholder, so a value is always selected: position 0
			// sends "M", position 1 sends "F".
			ARRAY_GENDER.add("Male");ARRAY_GENDER_CODE.add("M");
			ARRAY_GENDER.add("Female");ARRAY_GENDER_CODE.add("F");

			txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
			txtFirstName = (EditText) findViewById(R.id.txtFirstName);
			txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
			txtLastName = (EditText) findViewById(R.id.txtLastName);
			txtMothersName = (EditText) findViewById(R.id.txtMothersName);
			txtAddressLine1 = (EditText) findViewById(R.id.txtAddressLine1);
			txtAddressLine2 = (EditText) findViewById(R.id.txtAddressLine2);
			txtPinCode = (EditText) findViewById(R.id.txtPinCode);
			txtDOB = (EditText) findViewById(R.id.txtDOB);
			// The picker opens when the date field gains focus, and the chosen date is written
			// back into that field.
			txtDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{
     		@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
       			if(hasFocus)
       			{
        			opendatestart(txtDOB);
       			}
     		}
   		});

			spState = (Spinner) findViewById(R.id.spState);
			spNationality = (Spinner) findViewById(R.id.spNationality);
			spGender = (Spinner) findViewById(R.id.spGender);
			
			btnSave = (Button) findViewById(R.id.btnSave);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			btnSave.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			
			spNationality.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, ARRAY_NATIONALITY));
			spGender.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, ARRAY_GENDER));
			// Started last, after every view it fills has been found; until it finishes, the state
			// spinner has no adapter.
			new Get_State().execute(usernumber, password);
	}
	
    /**
     * Shows a date picker that starts sixteen years before today and writes the chosen date into
     * edittx as formatted text.
     */
    private void opendatestart(final TextView edittx){

        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, the same base DatePickerDialog expects for its initial month.
        int mYear = c.get(Calendar.YEAR)-16; // sixteen years back
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this,R.style.CustomDatePickerDialogTheme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The Date constructor takes years since 1900 and a 0-based month, the same month
                // base the picker reports; picking 5 March 2000 gives year 2000 and monthOfYear 2,
                // so Date(100, 2, 5) formats as "05/03/2000".
                Date d = new Date((year - 1900), monthOfYear, dayOfMonth);
                String startDate = formatter.format(d);
                edittx.setText(startDate);
            }
        }, mYear, mMonth, mDay);

                // This limit of today is replaced by the second setMaxDate call below, which is
                // the one in effect.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                // latest selectable birth date lies sixteen years back
                long currentTime= System.currentTimeMillis()-1000;
                // 16 × 365 days is 5,840 days with no leap days counted, so the last selectable
                // date falls three or four days after the same calendar date sixteen years ago,
                // minus one second.
                dpd.getDatePicker().setMaxDate(currentTime - 16L * 365 * 24 * 60 * 60 * 1000);

        dpd.show();

    }	

	@Override
  public void onClick(View v) 
	{
		// Fields are checked top to bottom, and only the first empty one produces a toast.
		if(v == btnSave)
		{
      if (txtMobileNumber.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter Mobile Number", Toast.LENGTH_LONG).show();					
      } else if (txtFirstName.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter first name", Toast.LENGTH_LONG).show();					
      } else if (txtMiddleName.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter middle name", Toast.LENGTH_LONG).show();					
      } else if (txtLastName.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter last name", Toast.LENGTH_LONG).show();					
      } else if (txtMothersName.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter mother's maiden name", Toast.LENGTH_LONG).show();					
      } else if (txtAddressLine1.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter address line 1", Toast.LENGTH_LONG).show();					
      } else if (txtAddressLine2.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter address line 2", Toast.LENGTH_LONG).show();					
      } else if (spState.getSelectedItemPosition() <= 0) 
      {
				Toast.makeText(mContext, "Please Select state", Toast.LENGTH_LONG).show();					
      } else if (txtPinCode.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter pin code", Toast.LENGTH_LONG).show();					
      } else if (txtDOB.getText().toString().equals("")) 
      {
				Toast.makeText(mContext, "Please Enter Date of Birth", Toast.LENGTH_LONG).show();					
      } else {
				// The argument order must match the indexes Customer_Registration reads: 0 user, 1
				// password, 2 mobile, 3 gender code, 4 to 7 first, middle, last and mother's
				// names, 8 and 9 address lines, 10 state code, 11 pin code, 12 nationality code,
				// 13 date of birth.
				new Customer_Registration().execute(usernumber, password, txtMobileNumber.getText().toString().trim(), 
					ARRAY_GENDER_CODE.get(spGender.getSelectedItemPosition()), txtFirstName.getText().toString().trim(), txtMiddleName.getText().toString().trim(), 
					txtLastName.getText().toString().trim(), txtMothersName.getText().toString().trim(), txtAddressLine1.getText().toString().trim(), txtAddressLine2.getText().toString().trim(), 
					ARRAY_STATE_CODE.get(spState.getSelectedItemPosition()), txtPinCode.getText().toString().trim(), ARRAY_NATIONALITY_CODE.get(spNationality.getSelectedItemPosition()),
					txtDOB.getText().toString().trim());
      }
		} else if(v == btnCancel)
		{
			// Cancel only closes this screen; no other screen is started from here.
			finish();
			onBackPressed();
		}
	}
	
	/**
	 * Sends one customer registration: doInBackground returns the service response as a string, or
	 * an empty string when the call throws, and onPostExecute shows the message part on the UI
	 * thread.
	 */
	class Customer_Registration extends AsyncTask<String, String, String> 
	{
		@Override
		protected String doInBackground(String... params) {
				String result = "";
				try 
				{
					SoapObject request = new SoapObject( "http://remitservice.example/", "SaveCustomerRegistration" );
					// 110 is the ksoap2 envelope version value for SOAP 1.1, as in Get_State.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (110);
					
					Element h = new Element().createElement("http://remitservice.example/", "SecureAuthentication");
					h.setAttribute(null, "MustUnderstand", "1");
						Element username = new Element().createElement("http://remitservice.example/", "UserName");
						// Credentials are trimmed before going into the SecureAuthentication
						// header, which is marked MustUnderstand.
						username.addChild(Node.TEXT, params[0].trim());
						Element Password = new Element().createElement("http://remitservice.example/", "Password");
						Password.addChild(Node.TEXT, params[1].trim());
						h.addChild(Node.ELEMENT, username);
						h.addChild(Node.ELEMENT, Password);
						
          envelope.headerOut = new Element[] { h };
          
	        SoapObject ObjNewCustReg = new SoapObject("http://remitservice.example/", "MTCustRegistarionMember");
	        // CustomerType is fixed at "SCW" for every registration sent from this screen.
	        ObjNewCustReg.addProperty("CustomerType","SCW");
	        ObjNewCustReg.addProperty("MobileNo",params[2].trim());
	        ObjNewCustReg.addProperty("Gender", params[3].trim());
	        ObjNewCustReg.addProperty("FName", params[4].trim());
	        ObjNewCustReg.addProperty("MName", params[5].trim());
	        ObjNewCustReg.addProperty("LName", params[6].trim());
	        ObjNewCustReg.addProperty("MotherMName", params[7].trim());
	        ObjNewCustReg.addProperty("AddressLine1", params[8].trim());
	        ObjNewCustReg.addProperty("AddressLine2", params[9].trim());
	        ObjNewCustReg.addProperty("State", params[10].trim());
	        ObjNewCustReg.addProperty("PinCode", params[11].trim());
	        ObjNewCustReg.addProperty("Nationality", params[12].trim());
	        ObjNewCustReg.addProperty("DateofBirth", params[13].trim());

	        request.addProperty("ObjNewCustReg", ObjNewCustReg);

					// dotNet mode makes ksoap2 encode the body in the form an ASP.NET web service
					// expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport  = new HttpTransportSE("https://remitservice.example/appservice.asmx",60000);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("http://remitservice.example/SaveCustomerRegistration", envelope);

					result = envelope.getResponse().toString();
				} catch (Exception e) 
				{
					if (pDialog != null) {
						pDialog.dismiss();
					}
					e.printStackTrace();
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
					JSONObject obj = new JSONObject(result);
					// Message is read as code;text, and only the text is shown; the screen stays
					// open whatever the code. An empty result, a missing Message or a message with
					// no ";" throws and is only logged, with no toast.
					String[] msgs = obj.getString("Message").split(";");
					Toast.makeText(mContext, msgs[1].toString(), Toast.LENGTH_LONG).show();					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	
	/**
	 * Fetches the state list with only the authentication header and an empty GetAllStateList
	 * body, returning the response text or an empty string on failure.
	 */
	class Get_State extends AsyncTask<String, String, String> 
	{
		@Override
		protected String doInBackground(String... params) {
				String result = "";
				try 
				{
					SoapObject request = new SoapObject( "http://remitservice.example/", "GetAllStateList" );
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (110);
					
					Element h = new Element().createElement("http://remitservice.example/", "SecureAuthentication");
					h.setAttribute(null, "MustUnderstand", "1");
						Element username = new Element().createElement("http://remitservice.example/", "UserName");
						username.addChild(Node.TEXT, params[0].trim());
						Element Password = new Element().createElement("http://remitservice.example/", "Password");
						Password.addChild(Node.TEXT, params[1].trim());
						h.addChild(Node.ELEMENT, username);
						h.addChild(Node.ELEMENT, Password);
	
          envelope.headerOut = new Element[] { h };
          
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport  = new HttpTransportSE("https://remitservice.example/appservice.asmx",60000);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("http://remitservice.example/GetAllStateList", envelope);

					result = envelope.getResponse().toString();
				} catch (Exception e) 
				{
					if (pDialog != null) {
						pDialog.dismiss();
					}
					e.printStackTrace();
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
					// The contains check skips parsing for empty or unexpected responses, leaving
					// the state spinner without an adapter so saving stays blocked.
					if(result.contains("StateList"))
					{
						JSONArray array = new JSONObject(result).getJSONArray("StateList");
						ARRAY_STATE = new ArrayList<String>();
						ARRAY_STATE_CODE = new ArrayList<String>();
						// The placeholder at position 0 keeps names and codes aligned; a response
						// with one entry {"State":"A","StateCode":"01"} yields names ["Select
						// State","A"] and codes ["","01"].
						ARRAY_STATE.add("Select State");ARRAY_STATE_CODE.add("");				
						for(int i=0;i<array.length();i++)
						{
							JSONObject subObj = array.getJSONObject(i);
							ARRAY_STATE.add(subObj.getString("State"));
							ARRAY_STATE_CODE.add(subObj.getString("StateCode"));				
						}
						// Setting the adapter selects position 0, the placeholder, so the user
						// must still pick a state.
						spState.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, ARRAY_STATE));
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	
  /**
   * Dismisses the shared dialog when the screen leaves the foreground; a running task still
   * delivers its result to onPostExecute.
   */
  protected void onPause() 
  {
      super.onPause();
      if (pDialog != null) {
  				pDialog.dismiss();
  		}
  }
}
