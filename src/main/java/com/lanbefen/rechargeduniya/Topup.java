/*
 * Screen for submitting a fund or remit request. onCreate binds the form, gives the three
 * payment-mode radio buttons the fixed ids 1, 2 and 3, and loads the saved username and password.
 * The request button runs Validate and then starts the Fund_Request AsyncTask with ten ordered
 * strings. That task sends a SOAP call carrying the credentials in a header, parses the JSON
 * reply, and opens ResultScreen. The shared dialog field is created by the task and dismissed by
 * the task or by onPause. threadTask and sendMessage form a separate path that fetches a URL with
 * GET and reports through a Handler.
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Topup extends AppCompatActivity implements View.OnClickListener{

	EditText txtBranchCode,txtAmount,txtTransPassword,txtRequestReAmount,txtRemarks,txtDate;
	Button btnCancel,btnRequest;
	Spinner spBank;
	RadioGroup radiogroup;
	RadioButton rdCash,rdCheq,rdOnline; 
	/**
	 * Fixed ids that onCreate gives the radio buttons. Validate and onClick compare
	 * getCheckedRadioButtonId against them to map 1, 2 and 3 to Cash, Cheque and Online.
	 */
	private static final int radio_button1 = 1;
	private static final int radio_button2 = 2;
	private static final int radio_button3 = 3;
	/**
	 * Day of the month typed by the user; onClick parses it and sends it as DateofDeposite.
	 */
	int date;
	String rtype;
	String opcode;
	ProgressDialog dialog;
	SharedPreferences prefs;
	Context mContext;
	TextView textView1;
	/**
	 * title is set in onClick and read by both result paths. result is filled only by threadTask's
	 * background thread.
	 */
	String title = "",result="";
	String usernumber = "";
	String appName = "Payment App";
	String type="";
	Thread callService; 
	String password = "", Transpwd = "",depositer = "",amount = "",address = "",branchcode = "",remarks = "",recieverID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fundrequest);
		
		radiogroup=(RadioGroup)findViewById(R.id.radioMode);
		rdCash=(RadioButton)findViewById(R.id.rdCach);
		// setId replaces the layout ids, so getCheckedRadioButtonId returns 1 to 3 for these
		// buttons.
		rdCash.setId(radio_button1);
		rdCheq=(RadioButton)findViewById(R.id.rdCheque);
		rdCheq.setId(radio_button2);
		rdOnline=(RadioButton)findViewById(R.id.rdOnline);
		rdOnline.setId(radio_button3);
		
		mContext = this;
		rtype =getIntent().getStringExtra("top");
		
		 opcode = getIntent().getStringExtra("opcode");
		txtBranchCode=(EditText)findViewById(R.id.txtbranchcode);
		txtAmount=(EditText)findViewById(R.id.txtRequestAmount);
		txtTransPassword=(EditText)findViewById(R.id.txtRequestTransPwd);
		txtRequestReAmount=(EditText)findViewById(R.id.txtRequestReAmount);
		txtRemarks=(EditText)findViewById(R.id.txtRequestRemarks);
		txtDate=(EditText)findViewById(R.id.txtRequestDate);
		
		btnCancel=(Button)findViewById(R.id.btnRequestCancel);
		btnCancel.setOnClickListener(this);
		
		btnRequest=(Button)findViewById(R.id.btnRequest);
		btnRequest.setOnClickListener(this);
		
		// The selected entry's text is sent unchanged as BankName.
		String[] spinnerArray ={"SBI","PNB","BOB","HDFC","ICICI","SBBJ"}; 

        spBank=(Spinner) findViewById(R.id.spBank);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        spBank.setAdapter(spinnerArrayAdapter); 
        
        // Same preferences file Splash reads; these credentials become the SOAP
        // SecureAuthentication header.
        prefs=getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);
		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");
		
		// The caller must supply a "type" extra. A missing one leaves type null, and the equals
		// call throws. The value "2" switches the heading to remit, and the value is also sent as
		// FRequestType.
		type = getIntent().getStringExtra("type");
		textView1 = (TextView)findViewById(R.id.textView1);
		if(type.equals("2"))
		{
			textView1.setText("Remit Fund Request");
		}
	}
	
	/**
	 * Checks fields in a fixed order and toasts only the first failure found. Returns true only
	 * when every field passes and one of the three payment modes is checked.
	 */
	private boolean Validate()
	{
		 Date dt=new Date();
         // getDate gives the current day of the month; this local shadows the date field.
         int date=dt.getDate();
        
		if(txtBranchCode.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please enter Branch Code", Toast.LENGTH_LONG).show();
			
		}
		else if(txtAmount.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_LONG).show();
		}
		else if(txtRequestReAmount.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please Re-Enter Amount", Toast.LENGTH_LONG).show();

			
		}
		else if(!txtAmount.getText().toString().equals(txtRequestReAmount.getText().toString()))
		{
			Toast.makeText(this,"Re-Enter Amount does not match", Toast.LENGTH_LONG).show();
		}
		else if(txtTransPassword.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please Enter Transaction Password", Toast.LENGTH_LONG).show();
		}
		else if(txtDate.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please Enter Date.", Toast.LENGTH_LONG).show();
		}
		
		else if(!txtDate.getText().toString().matches("\\d{1,2}") || Integer.parseInt(txtDate.getText().toString())>(date+1))
        {
        	Toast.makeText(this, "Please Enter Current/Previouse Date Only.", Toast.LENGTH_LONG).show();
        }
		
		else if(txtRemarks.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please Enter Remarks.", Toast.LENGTH_LONG).show();
		}
		else if(radiogroup.getCheckedRadioButtonId() == radio_button1 || radiogroup.getCheckedRadioButtonId() == radio_button2 || radiogroup.getCheckedRadioButtonId() == radio_button3)
		{
			return true;
		}
		
		else 
		{
            Toast.makeText(mContext, "Please select payment mode", Toast.LENGTH_LONG).show();
		}
		
		
		return false;
		
	}
	
	/**
	 * Performs a GET on the given URL and reads the body line by line, appending '\n' after each
	 * line. Any exception is printed and leaves message empty, because it is assigned only after
	 * the full read.
	 */
	private String sendMessage(String data)
	{
		Log.d("SV", "URL - " + data);
		
        String message = "";
		try 
		{
			// Create the request URL
			URL url = new URL(data);

			// Open a connection
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			// Set HTTP method
			con.setRequestMethod("GET");
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
	        StringBuilder sb = new StringBuilder();
	        String line = "";
	        while ((line = rd.readLine()) != null) {
	            sb.append(line + '\n');
	        }
	        
	        Log.d("SB", sb.toString());
	        
	        message = sb.toString();
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
		
		return message;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Dismissing on pause stops the dialog outliving the activity. Nulling it makes the task's
		// later null checks skip it.
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Shows a progress dialog and fetches the URL on a new thread into the shared result field. It
	 * then signals a Handler bound to the calling thread's looper, which hides the dialog and
	 * opens ResultScreen with title and result.
	 */
	private void threadTask(String data)
	{					
		dialog = ProgressDialog.show(this, "PaymentApp", "Processing...", true);

		// Need handler for callbacks to the UI thread
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Hide the progress dialog
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				Log.d("Title", title);
				Log.d("Result", result);
				
				Intent iResult=new Intent(Topup.this,ResultScreen.class );
				iResult.putExtra("title", title);
				iResult.putExtra("result", result);
				Topup.this.startActivity(iResult);
			}
		};

		// Run the request on a background thread
		callService = new Thread() {
			@Override
			public void run() {
				try {
					result = sendMessage(data);

					// Handler to callUI
					handler.sendEmptyMessage(0); 
				}  catch (Exception e) {
				}
			}
		};

		// run the thread
		callService.start();
	}
	
	private void resteval()
	{
		txtBranchCode.setText("");
		txtAmount.setText("");
		txtTransPassword.setText("");
		txtRemarks.setText("");
		txtAmount.requestFocus();
	}
	@Override
	public void onClick(View v) {
		// Buttons are matched by reference, since both share this activity as listener.
		if(v==btnRequest)
		{
			
			if(Validate())
			{
		    		  String bankname=spBank.getSelectedItem().toString();
		    		  int rdo = radiogroup.getCheckedRadioButtonId();
		    		  String mode="";
					  // Validate already guaranteed one of the three ids is checked, so mode is
					  // always set here.
					  if(rdo == 1)
						  mode = "Cash";
					  else if(rdo == 2)
					  {
						  mode = "Cheque";
					  }
					  else if(rdo == 3)
					  {
						  mode = "Online";
					  }
		    		  
		    		  branchcode=txtBranchCode.getText().toString();
		    		  
		    		  Transpwd = txtTransPassword.getText().toString();
		    			amount = txtAmount.getText().toString();
		    			// parseInt cannot fail here because Validate accepted only one or two
		    			// digits.
		    			date=Integer.parseInt(txtDate.getText().toString());
		    			remarks = txtRemarks.getText().toString();
		    		   title = "Fund Request";
		    		  if(type.equals("2"))
		    	  		{
		    	  			title = "Remit Request";
		    	  		}
		    		  // Argument order must match the params indices read in doInBackground: 0
		    		  // user, 1 password, 2 transaction password, 3 amount, 4 remarks, 5 mode, 6
		    		  // bank, 7 branch, 8 day, 9 type.
		    		  new Fund_Request().execute(usernumber,password,Transpwd,amount,remarks,mode,bankname,branchcode,date+"",type);
				}
			}
		
	
		else if(v==btnCancel)
		{
			// Cancel clears the form and opens HomeScreen without finishing, so this screen stays
			// on the back stack.
			txtAmount.setText("");
			txtBranchCode.setText("");
			txtDate.setText("");
			txtRemarks.setText("");
			txtTransPassword.setText("");
			Intent goHome=new Intent(Topup.this,HomeScreen.class);
			
			Topup.this.startActivity(goHome);
		}
		
	
}
	class Fund_Request extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params) {
			String result="";
			try
			{
				 	String NAMESPACE = "http://service.example/";

				    String METHOD_NAME = "SaveMoneyRemittanceFundRequest";
				    String SOAP_ACTION = "http://service.example/SaveMoneyRemittanceFundRequest";
				    String URL = "https://service.example/rdappservice.asmx";
				    
			    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
				
				// Builds the SecureAuthentication SOAP header holding UserName and Password
				// elements, marked MustUnderstand="1".
				Element h= new Element().createElement(NAMESPACE, "SecureAuthentication");
	            h.setAttribute(null, "MustUnderstand", "1");

	            Element username = new Element().createElement(NAMESPACE, "UserName");
	            username.addChild(Node.TEXT, params[0]);
	            Element pass = new Element().createElement(NAMESPACE, "Password");
	            pass.addChild(Node.TEXT, params[1]);
	            
	            h.addChild(Node.ELEMENT, username);
	            h.addChild(Node.ELEMENT, pass);

	            envelope.headerOut = new Element[]{h};

	            // Request fields go into a FundRequestMembers object, which is added to the call
	            // as the single property ObjSaveMTFR.
	            SoapObject ObjSaveMTFR 	= new SoapObject(NAMESPACE, "FundRequestMembers");
	            ObjSaveMTFR.addProperty("TransactionPwd",params[2]);
	            ObjSaveMTFR.addProperty("Amount",params[3]);
		    	ObjSaveMTFR.addProperty("Remarks",params[4]);
		    	ObjSaveMTFR.addProperty("PaymentMode",params[5]);
		    	ObjSaveMTFR.addProperty("BankName",params[6]);
		    	ObjSaveMTFR.addProperty("BranchName",params[7]);
		    	ObjSaveMTFR.addProperty("DateofDeposite",params[8]);
		    	ObjSaveMTFR.addProperty("FRequestType",params[9]);
		    	
		    	
		    	request.addProperty("ObjSaveMTFR", ObjSaveMTFR);

				// dotNet tells ksoap2 to format the envelope the way ASMX (.NET) services expect.
				envelope.dotNet = true;
				
				// Set output SOAP object
				envelope.setOutputSoapObject(request);
				
				// Create HTTP call object
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				result=envelope.getResponse().toString();

			}
			
			catch(Exception e)
			{
				e.printStackTrace();
				 // On any failure result stays empty, so onPostExecute's JSON parse throws and the
				 // user sees the unavailable toast.
				 if(dialog!=null)
	    		    	dialog.dismiss();
			}
			
			return result;
		
		}
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			 try {
				 if(dialog!=null)
	    		    	dialog.dismiss();
				// The reply must be JSON with a "Message" string holding ';'-separated parts, and
				// only the second part is shown: "X;Y" displays "Y". A message without ';' makes
				// msgs[1] throw, which is caught and toasted.
				JSONObject obj = new JSONObject(result);
	    		 String rmsg = obj.getString("Message");
	    		    
	    		    String[] msgs = rmsg.split(";");
	    		 
	    		    Intent iResult = new Intent(Topup.this,ResultScreen.class );
					iResult.putExtra("title", title);
					iResult.putExtra("result", msgs[1]);
					Topup.this.startActivity(iResult);
	    		    
	    		   
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

}
