/*
 * Runs the sign-in screen, first filling the username and password fields from a private
 * preferences file. On sign-in, a worker thread sends a USERAUTH request with the URL-encoded
 * credentials and stores the response text in retVal. After a pause it messages a handler on the
 * UI thread, which dismisses the progress dialog and judges retVal. On success the credentials are
 * saved and pushNotification runs. That method fetches a NOTIFI message on a second thread and
 * shows it in a dialog whose Ok button opens HomeScreen. The worker threads write username,
 * password, retVal and NOTIFICATION_MESSAGE, and the handlers read them only after the matching
 * sendEmptyMessage call.
 */
package com.lanbefen.rechargeduniya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Login_29_12_2015 extends Activity implements View.OnClickListener{
	
	/*********************************
    * Constants, Private & public variables, Controls declaration
    *******************************/

	private final static String NAMESPACE = "http://www.topupsupport.example";
	private final static String URL = "https://topupsupport.example/rsupportservice.asmx";
	private final static String SOAP_ACTION = "http://www.topupsupport.example/GetPushNotificationByUserCode";
	private final static String METHOD_NAME = "GetPushNotificationByUserCode";
	Button btnSignIn,btnCancel;
	EditText txtUsername,txtPassword;
	private String username="",password="",usertype="";
	private double balance = 0.00;
	Context mContext;
	String retVal;
	StringBuffer returnFromServer;
	ProgressDialog pDialog;
	boolean isConntected;
	BufferedReader in;
	Handler handler,pushHandler;
	Thread thread;
	private String NOTIFICATION_MESSAGE;
	private TextView textSignup;
	SharedPreferences prefs;

	@Override
	protected void onPause() {
		// Dismissing and nulling the dialog here means the login handler's null check skips a
		// later dismiss once the activity has paused.
		super.onPause();
		if(pDialog!=null){
			pDialog.dismiss();
			pDialog=null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login);

		mContext=this;
		
		btnSignIn=(Button)findViewById(R.id.btnLogin);
		btnCancel=(Button)findViewById(R.id.btnLoginCancel);
		txtUsername=(EditText)findViewById(R.id.txtUsername);
		txtPassword=(EditText)findViewById(R.id.txtPassword);
		textSignup=(TextView)findViewById(R.id.textSignup);
		// validateUser writes the last successful username and password to this same file.
		prefs = getSharedPreferences("PrechargePrefs", MODE_PRIVATE);

		Date date=new Date();
		// Logs only the day of the month (1 to 31) and plays no part in the login flow.
		Log.d("Date Format","" + date.getDate());

		// Restore the last saved credentials
		String uid = prefs.getString("username", "");
		String pwd = prefs.getString("password", "");

		txtUsername.setText(uid);
		txtPassword.setText(pwd);
		
		// With no saved username, focus goes to the username field. With a username but no
		// password, it goes to the password field. With both saved, the default focus stays.
		if (uid.equals("")) {
			txtUsername.requestFocus();
		} else if (pwd.equals("")) {
			txtPassword.requestFocus();
		}

		textSignup.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	/**
	 * Fetches the user's notification and shows it in a dialog before opening the home screen.
	 */
	private void pushNotification() {
		
		// pushNotification is only called from the login handler on the UI thread, so this Handler
		// binds to the main looper and may build the dialog there.
		pushHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

					LinearLayout layout = new LinearLayout(mContext);
					layout.setOrientation(LinearLayout.VERTICAL);
					TextView lblpushmessage = new TextView(mContext);
					lblpushmessage.setText(NOTIFICATION_MESSAGE);
					lblpushmessage.setGravity(Gravity.CENTER);
					layout.addView(lblpushmessage, param);

					alert.setMessage("Notification");
					alert.setView(layout);

					alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									Intent iMainScreen = new Intent(Login_29_12_2015.this,HomeScreen.class);
									// finish() below removes the login screen, so Back from
									// HomeScreen does not return to it.
									iMainScreen.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									startActivity(iMainScreen);
									finish();
								}
							});
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(new Runnable() {
					@Override
					public void run() {
						HttpClient httpclient = new DefaultHttpClient();
						// %20 separates the command word from the encoded username. For example,
						// user "ab c" gives "msg=NOTIFI%20ab+c", because URLEncoder turns a space
						// into "+".
						HttpPost httppost = new HttpPost("https://topupportal.example/gprssms/gprs2.aspx?msg=NOTIFI%20"+ encodeParam(username));
						Log.d("Address: ","https://topupportal.example/gprssms/gprs2.aspx?msg=NOTIFI%20" + username);
						try {
							Log.d("LOG", "Execute HTTP Post Request");
							HttpResponse response = httpclient.execute(httppost);
							// The response lines are joined with no separators, and the result
							// becomes the dialog text.
							NOTIFICATION_MESSAGE = inputStreamToString(response.getEntity().getContent()).toString();
							pushHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
							// The message is sent even on failure, so the dialog still appears
							// with whatever NOTIFICATION_MESSAGE holds, possibly null.
							pushHandler.sendEmptyMessage(0);
						}
					}
				}).start();

	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in onCreate.
		if(v==btnSignIn){
			
			validateUser();			
		}
		else if(v==btnCancel){
			txtUsername.setText("");
			txtPassword.setText("");
			txtUsername.requestFocus();
		}
		else if(v == textSignup){
			Intent i = new Intent(Login_29_12_2015.this,SignUpActivity.class);
			startActivity(i);
		}
	}
	public String stripHtml(String html) {
	    // Renders HTML to plain text, so "<b>Hi</b>" becomes "Hi".
	    return Html.fromHtml(html).toString();
	}
	private void validateUser() {  
		
		// These instance fields are read later by loginUser on the worker thread and saved by the
		// handler.
		username = txtUsername.getText().toString();
		password = txtPassword.getText().toString();
		
		// The editor is created before the handler so the anonymous class can capture it.
		SharedPreferences.Editor editPref =prefs.edit();
			
			// Both fields must be non-empty. Otherwise only the toast appears and no request or
			// thread is started.
			if (TextUtils.isEmpty(username)|| TextUtils.isEmpty(password)) {
				Toast.makeText(mContext, "Please enter Username and Password",Toast.LENGTH_LONG).show();
			} else {
				
				// The dialog is shown before the thread starts and is dismissed either by the
				// handler below or by onPause.
				pDialog = ProgressDialog.show(Login_29_12_2015.this, getResources().getString(R.string.app_name),Html.fromHtml("<b>Please wait,</b><br/>Logging user..."));
				handler=new Handler(){
		                @Override
		                public void handleMessage(Message msg) {
		                    super.handleMessage(msg);
		                    try{
		                    if(pDialog!=null){
		                    	pDialog.dismiss();
		                    	pDialog=null;
		                    }
		                    }
		                    catch (Exception e) {
		                    	Log.d("Error","Progress Dialog");
		                    	e.printStackTrace();
							}
	                        
	                        Log.d("LOGIN",String.valueOf(retVal));
	            		    // Any non-null response other than exactly "0" counts as success. "0"
	            		    // gives the invalid toast, while "125.50" saves the credentials and
	            		    // fetches the notification.
	            		    if(retVal != null && !retVal.equals("0")){
	                        	editPref.putString("username", username);
	                        	editPref.putString("password", password);
	                        	// commit() writes synchronously, so the credentials are stored
	                        	// before the notification step starts.
	                        	editPref.commit();
	            		    	pushNotification();
	            		    }
	            		    else{
	            		   		   Toast.makeText(mContext, "Invalid Username and Password",Toast.LENGTH_LONG).show();
	            		    }
		                }
		            };
		            thread=new Thread(){
		                @Override
		                public void run() {
		                super.run();
		                // loginUser blocks until the response arrives or fails, and only then does
		                // the 3000 ms sleep begin. The dialog therefore stays up at least 3 s
		                // after the response.
		                isConntected=loginUser();
		                    try{
		                        sleep(3000);
		                    }
		                    catch (InterruptedException e) {
		                        e.printStackTrace();
		                    }
		                    // The message is sent even if the sleep was interrupted, so the
		                    // handler always runs once per attempt.
		                    handler.sendEmptyMessage(0);
		                }
		                
		                
		            };
		            thread.start();
			}
	}

	/**
	 * Reads to end of stream with the platform default charset and appends lines with no newline,
	 * so "a\nb" becomes "ab". On an IOException, the text read so far is returned.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
	    String rLine = "";
	    StringBuilder answer = new StringBuilder();
	    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

	    try {
	        while ((rLine = rd.readLine()) != null) {
	            answer.append(rLine);
	        }
	    }

	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    return answer;
	}

	// Encodes a value for use in the query string
	private static String encodeParam(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback that returns
			// the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	
	public boolean loginUser() {
		HttpClient httpclient = new DefaultHttpClient();
        // The message text is "USERAUTH", the username and the password, each separated by %20,
        // with both values URL-encoded.
        HttpPost httppost=new HttpPost("https://topupportal.example/GPrsSMS/Gprs2.aspx?msg=USERAUTH%20" + encodeParam(username) + "%20"+ encodeParam(password));
        Log.d("Address: ","https://topupportal.example/GPrsSMS/Gprs2.aspx?msg=USERAUTH" + username);
        try {
        	Log.d("LOG","Execute HTTP Post Request");
            HttpResponse response = httpclient.execute(httppost);
            
            // retVal is only assigned when the request and read succeed. After an exception, it
            // keeps whatever value it held before.
            retVal= inputStreamToString(response.getEntity().getContent()).toString();
            Log.d("LOG",retVal);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
               	// The finally block sets the flag on every path, so the method returns true
               	// whether or not the request worked. The outcome is carried only by retVal.
               	isConntected=true;
       	}
		return isConntected;
			
	}

}
