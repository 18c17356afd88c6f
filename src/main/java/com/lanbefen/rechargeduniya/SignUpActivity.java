/*
 * Collects sign-up details, looks up post offices for a six-digit pincode, and submits the form as
 * one space-separated GET query. Typing a sixth character starts a worker thread that calls
 * GetPinCode.doInBackground directly and stores the parsed reply in responsePincode. A Handler on
 * the UI thread then fills the office spinner, and choosing an office shows its district and
 * state. Submit validates the fields, then another worker thread calls
 * GetSignUpResponse.doInBackground, keeps the reply text in s, and posts a message that shows it
 * and leaves the screen when it contains "Congratulations!".
 */
package com.lanbefen.rechargeduniya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.model.ResponsePincode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SignUpActivity extends Activity{
	private EditText textUseName,textOutLetName,textMobileNumber,textEmail,textAddress,textPincode;
	private LinearLayout layoutPincodeDetail;
	private Spinner spinnerOfficeName;
	private TextView textDistrict,textState;
	private ProgressBar progressBar;
	private Button buttonSubmit;
	/**
	 * Holds only the most recently started worker, because each lookup or submit replaces it.
	 */
	private Thread callService;
	private ResponsePincode responsePincode;
	ProgressDialog dialog;
	/**
	 * Reply text from the last sign-up request. The worker thread writes it before sending its
	 * handler message.
	 */
	String s;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_activity);
		UiIntilize();

		textPincode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a trimmed length of exactly six triggers a lookup. Any other length hides
				// the progress bar, the office spinner and the detail layout. Here s is the
				// CharSequence parameter, not the s field.
				if(s.toString().trim().length()==6){
					progressBar.setVisibility(View.VISIBLE);
					// The Handler is created on the UI thread, so handleMessage runs there and may
					// touch views. A what of 1 means the worker finished without throwing, and the
					// adapter is set only if a list was parsed.
					Handler handler = new Handler() {
			            public void handleMessage(Message msg) {
			                if (msg.what == 1) {
			                	progressBar.setVisibility(View.GONE);
			                	spinnerOfficeName.setVisibility(View.VISIBLE);
			                	if(responsePincode!=null && responsePincode.listPincodeResponses!=null){
			                		ArrayAdapter adapter = new ArrayAdapter<>(SignUpActivity.this,
			            	                android.R.layout.simple_spinner_item,  responsePincode.listPincodeResponses);
			            	        spinnerOfficeName.setAdapter(adapter);
			                	}
			                } else {
			                    Toast.makeText(SignUpActivity.this, "something went wrong..",
			                            Toast.LENGTH_SHORT).show();
			                    progressBar.setVisibility(View.GONE);
			                }
			            }
			        };
					callService = new Thread() {
		            public void run() {
		                try {
		                	// doInBackground is called directly rather than through execute, so it
		                	// runs on this thread and sets responsePincode before the message is
		                	// sent.
		                	new GetPinCode().doInBackground(s.toString());
		                	handler.sendEmptyMessage(1);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                    handler.sendEmptyMessage(0);
		                }
		            }
		        };
		        callService.start();
				}else{
					progressBar.setVisibility(View.GONE);
					layoutPincodeDetail.setVisibility(View.GONE);
					spinnerOfficeName.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		spinnerOfficeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id) {
				layoutPincodeDetail.setVisibility(View.VISIBLE);
				Log.d("Id",""+pos+"  :  "+id);
				// pos indexes the same list the adapter was built from, so it picks the matching
				// office.
				textDistrict.setText(responsePincode.listPincodeResponses.get(pos).DistrictName);
				textState.setText(responsePincode.listPincodeResponses.get(pos).StateName);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do nothing!
			}
		});
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isValidate()){
					dialog = ProgressDialog.show(SignUpActivity.this, "", "Processing...", true);
					Handler handler = new Handler() {
			            public void handleMessage(Message msg) {
			            	if(dialog.isShowing()  && dialog!=null){
			    				dialog.dismiss();
			    	        }
			                if (msg.what == 1) {
			                	Toast.makeText(SignUpActivity.this, s, Toast.LENGTH_SHORT).show();
			                	// Success depends only on this substring in the reply. Any other
			                	// reply just shows its text and stays on the screen.
			                	if(s.contains("Congratulations!"))
			                		onBackPressed();
			                } else {
			                    Toast.makeText(SignUpActivity.this, "something went wrong..",
			                            Toast.LENGTH_SHORT).show();
			                }
			            }
			        };
					callService = new Thread() {
		            public void run() {
		                try {
		                	// Each field is trimmed and its inner spaces become underscores,
		                	// because the fields are joined with encoded spaces. For example, "New
		                	// Delhi" becomes "New_Delhi" and stays one token. The last value is
		                	// the PinId of the office chosen in the spinner.
		                	s=new GetSignUpResponse().doInBackground(
		                			textUseName.getText().toString().trim().replace(" ", "_"),
		                			textOutLetName.getText().toString().trim().replace(" ", "_"),
		                			textMobileNumber.getText().toString().trim().replace(" ", "_"),
		                			textEmail.getText().toString().trim().replace(" ", "_"),
		                			textAddress.getText().toString().trim().replace(" ", "_"),
		                			textPincode.getText().toString().trim().replace(" ", "_"),
		                			responsePincode.listPincodeResponses.get(spinnerOfficeName.getSelectedItemPosition()).PinId+"");
		                	Log.d("SignUp Response", s);
		                	handler.sendEmptyMessage(1);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                    handler.sendEmptyMessage(0);
		                }
		            }
		        };
		        callService.start();
		        Log.d("Pin Id",""+responsePincode.listPincodeResponses.get(spinnerOfficeName.getSelectedItemPosition()).PinId);
				}
			}
		});
	}
	/**
	 * Checks run in order and only the first failure is shown. The spinner is hidden whenever the
	 * pincode is not six characters long, so a GONE spinner means no lookup backs the current
	 * pincode.
	 */
	private boolean isValidate(){
		boolean flag=false;
		if(textUseName.getText().toString().length()==0){
			Toast.makeText(SignUpActivity.this, "enter username..",Toast.LENGTH_SHORT).show();
		}else if(textOutLetName.getText().toString().length()==0){
			Toast.makeText(SignUpActivity.this, "enter outlet name..",Toast.LENGTH_SHORT).show();
		}else if(textMobileNumber.getText().toString().length()==0){
			Toast.makeText(SignUpActivity.this, "enter mobile name..",Toast.LENGTH_SHORT).show();
		}else if(textEmail.getText().toString().length()==0){
			Toast.makeText(SignUpActivity.this, "enter email..",Toast.LENGTH_SHORT).show();
		}else if(textAddress.getText().toString().length()==0){
			Toast.makeText(SignUpActivity.this, "enter address..",Toast.LENGTH_SHORT).show();
		}else if(textPincode.getText().toString().length()==0){
			Toast.makeText(SignUpActivity.this, "enter pincode..",Toast.LENGTH_SHORT).show();
		}else if(spinnerOfficeName==null || responsePincode==null || spinnerOfficeName.getVisibility()==View.GONE){
			Toast.makeText(SignUpActivity.this, "enter valid pincode..",Toast.LENGTH_SHORT).show();
		}else if(responsePincode.listPincodeResponses==null || responsePincode.listPincodeResponses.size()==0){
			Toast.makeText(SignUpActivity.this, "select office..",Toast.LENGTH_SHORT).show();
		}
		else{
			flag=true;
		}
		return flag;
	}
	private void UiIntilize(){
		textUseName=(EditText) findViewById(R.id.textUseName);
		textOutLetName=(EditText) findViewById(R.id.textOutLetName);
		textMobileNumber=(EditText) findViewById(R.id.textMobileNumber);
		textEmail=(EditText) findViewById(R.id.textEmail);
		textAddress=(EditText) findViewById(R.id.textAddress);
		textPincode=(EditText) findViewById(R.id.textPincode);
		
		layoutPincodeDetail=(LinearLayout) findViewById(R.id.layoutPincodeDetail);
		// Hidden until an office is chosen.
		layoutPincodeDetail.setVisibility(View.GONE);
		
		spinnerOfficeName=(Spinner) findViewById(R.id.spinnerOfficeName);
		// Hidden until a pincode lookup completes.
		spinnerOfficeName.setVisibility(View.GONE);
		
		textDistrict=(TextView) findViewById(R.id.textDistrict);
		textState=(TextView) findViewById(R.id.texState);
		
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		buttonSubmit=(Button) findViewById(R.id.buttonSubmit);		
	}
	/**
	 * Returns the body only for HTTP 200, with a newline after each line. Any other status, or any
	 * exception, returns the empty string.
	 */
	private String GetJsonResponse(String address){
		// the query carries the user's details, so only the path is logged
		Log.d("Address", address.split("\\?")[0]);
		String st = "";
		try {
			URL url = new URL(address);
			HttpURLConnection con=(HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			int status = con.getResponseCode();
			Log.d("Response message", con.getResponseMessage());
			if(status==200){
				BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null) {
				    sb.append(line + "\n");
				}
				rd.close();
				Log.d("SB", sb.toString());
				st=sb.toString();
			}
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return st;
	}
	// Encodes user input so it stays inside the msg query parameter
	private String encodeParam(String value){
		// UTF-8 is one of the charsets every Java platform must support, so the catch that returns
		// the raw value is not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	class GetSignUpResponse extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			Log.d("PinCode", params[0]);
			// Seven encoded values follow the USERSIGNUP keyword, each separated by %20, so the
			// server sees space-delimited fields in the order of params.
			String url ="https://apiservice.example/gprssms/gprs2.aspx?msg=USERSIGNUP%20"
					+encodeParam(params[0])+"%20"+encodeParam(params[1])+"%20"+encodeParam(params[2])+"%20"+encodeParam(params[3])+"%20"+encodeParam(params[4])+"%20"+encodeParam(params[5])+"%20"+encodeParam(params[6]);
			Log.d("SignUp Url-------->",url.split("\\?")[0]);
			return GetJsonResponse(url);
		}		
		
	}
	/**
	 * Its result is delivered through responsePincode, so callers read that field after
	 * doInBackground returns.
	 */
	class GetPinCode extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			Log.d("PinCode", params[0]);
			// The reply is parsed with Gson into a ResponsePincode and stored in the activity
			// field rather than returned.
			String url ="https://apiservice.example/gprssms/gprs2.aspx?msg=PINSEARCH%20"+encodeParam(params[0]);
			responsePincode = new Gson().fromJson(GetJsonResponse(url), ResponsePincode.class);
			return null;
		}
		
	}
}
