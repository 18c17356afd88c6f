/*
 * Runs the sign-in screen. The fields are filled from `PrechargePrefs`, and tapping sign-in checks
 * connectivity and validates the input. It then shows a progress dialog and starts `Auth_chk`,
 * which sends the credentials in a SOAP header and parses the JSON reply. On success it saves the
 * credentials and code, rebuilds the local service-menu table, and calls `pushNotification`. That
 * method fetches a notification text on a worker thread and shows it in a dialog whose OK button
 * opens `HomeScreen`. The `username` and `password` fields set in `validateUser` are shared by
 * these later steps, and `pDialog` is dismissed along whichever path ends the attempt.
 */
package com.lanbefen.rechargeduniya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import pellaVik.MyDatabaseManager;

public class Login extends Activity implements View.OnClickListener {

	Context mContext;
	Button btnSignIn, btnCancel;
	EditText txtUsername, txtPassword;
	ProgressDialog pDialog;
	SharedPreferences prefs;
	private MyDatabaseManager databaseManager;
	/**
	 * Used as the title of the sign-in progress dialog.
	 */
	String appName = "TopUpWorld";
	Thread thread;
	Handler handler;
	boolean isConntected;
	BufferedReader in;
	String retVal;
    private TextView textSignup,textPrivacyPolicy;
    /**
     * Written by the notification worker thread and read by `pushHandler` on the main thread.
     */
    private String NOTIFICATION_MESSAGE;
    Handler pushHandler;
	/**
	 * Set by `validateUser`, then saved to preferences and sent in the notification request after
	 * a successful check.
	 */
	private String username = "";
	private String password = "";
	private String usertype = "";
	private double balance = 0;
    private TextView textForgotPassword;
	StringBuffer returnFromServer;

	/**
	 * Drops the progress dialog when the screen pauses, so it is not left on a hidden window.
	 * Later dismiss sites check for null because of this.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}


	/**
	 * Returns the installed version name, or null when the context is null or the package lookup
	 * fails. In that case the label reads "App Version : null".
	 */
	public String getApplicationVersionNumber(final Context context) {
		String versionName = null;
		if (context != null) {
				try {
						versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				 } catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		}
		return versionName;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mContext = this;
        databaseManager = new MyDatabaseManager(mContext);
		
		btnSignIn = (Button) findViewById(R.id.btnLogin);
		btnCancel = (Button) findViewById(R.id.btnLoginCancel);
		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
        textSignup = (TextView) findViewById(R.id.textSignup);
		textPrivacyPolicy = (TextView) findViewById(R.id.textPrivacyPolicy);
        textForgotPassword = (TextView) findViewById(R.id.textForgotPassword);

		prefs = getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);

        TextView version = (TextView) findViewById(R.id.version);

        version.setText("App Version : " + getApplicationVersionNumber(Login.this) );

        Log.d("Date Format", ""+new Date().getDate());
        String uid = prefs.getString("username", "");
		String pwd = prefs.getString("password", "");
		
		txtUsername.setText(uid);
		txtPassword.setText(pwd);
		
		// Focus goes to the first empty field. If both fields are filled, focus is left where the
		// layout puts it.
		if (uid.equals("")) {
			txtUsername.requestFocus();
		} else if (pwd.equals("")) {
			txtPassword.requestFocus();
		}

        textSignup.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);
        textForgotPassword.setOnClickListener(this);
		textPrivacyPolicy.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Creates `pushHandler` before starting the thread, so the thread can always post to it.
	 * `pushNotification` is called from `onPostExecute`, so the handler is bound to the main
	 * thread, where it can show dialogs.
	 */
	private void pushNotification()
    {
        pushHandler = new Handler() {

            // Runs on the main thread after the request finishes or fails. It ends the progress
            // dialog and shows whatever text was stored in `NOTIFICATION_MESSAGE`.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }

				try
				{

					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

					LinearLayout layout = new LinearLayout(mContext);
					layout.setOrientation(LinearLayout.VERTICAL);

					TextView lblpushmessage = new TextView(mContext);
					lblpushmessage.setText(NOTIFICATION_MESSAGE);
					lblpushmessage.setGravity(Gravity.CENTER);
					layout.addView(lblpushmessage, param);

					alert.setMessage("Notification");
					alert.setView(layout);
					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Finishing after starting the home screen removes the login screen
							// from the back stack.
							Intent iMainScreen = new Intent(Login.this, HomeScreen.class);
							iMainScreen.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivity(iMainScreen);
							finish();

                        }
                    });


					alert.show();


				}

				catch(Exception e)
				{
						e.printStackTrace();
				}




            };

        };


        new Thread(new Runnable() {

            @Override
            public void run() {


                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost("https://topup.example/gprssms/gprs2.aspx?msg=NOTIFI%20"+username);
                Log.d("Address: ", "https://topup.example/gprssms/gprs2.aspx?msg=NOTIFI%20"+username);

                try {
                    Log.d("LOG", "Execute HTTP Post Request");



                    HttpResponse response = httpclient.execute(httppost);
                    // The reply body is joined without line breaks by `inputStreamToString`.
                    NOTIFICATION_MESSAGE = inputStreamToString(response.getEntity().getContent()).toString();

                    pushHandler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures still post a message, so the progress dialog is always dismissed
                    // and the notification dialog still appears.
                    pushHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    /**
     * Checks the credentials against the SOAP service off the main thread. It expects `params[0]`
     * to be the user name and `params[1]` the password, and returns the service reply as text, or
     * the empty string on failure.
     */
    private class Auth_chk extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			try{

				SoapObject request = new SoapObject("http://topup.example/",
					"ChekAuthentication");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

				// The credentials travel only in this header, with `MustUnderstand` set to "1".
				// The request body carries no parameters.
				Element h = new Element().createElement(
					"http://topup.example/", "SecureAuthentication");
				h.setAttribute(null, "MustUnderstand", "1");

				Element username = new Element().createElement(
					"http://topup.example/", "UserName");
				username.addChild(Node.TEXT, params[0]);
				Element pass = new Element().createElement(
					"http://topup.example/", "Password");
				pass.addChild(Node.TEXT, params[1]);

				h.addChild(Node.ELEMENT, username);
				h.addChild(Node.ELEMENT, pass);

				envelope.headerOut = new Element[] { h };

				// Switches ksoap2 to its ASP.NET-compatible encoding.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				// The transport timeout is 60000 ms, which is 60 seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
					"https://topup.example/rdappservice.asmx", 60000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(
					"http://topup.example/ChekAuthentication", envelope);

				// The reply is expected to be a JSON string. When the call throws, `result` stays
				// empty, and parsing it in `onPostExecute` raises `JSONException`, which dismisses
				// the dialog.
				Object response = envelope.getResponse();
				result = response.toString();
				Log.d("checkAuthentication", result);

			}
			catch (Exception e)
			{
				e.printStackTrace();

					if (pDialog != null)
                    {
                        pDialog.dismiss();
                        pDialog = null;
                    }
			}
			return result;

		}

	

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			JSONObject obj;

			try {
				JSONObject object = new JSONObject(result);
                JSONObject auth;
                // The check searches the whole serialized text, so "Response" appearing anywhere
                // selects the nested form `{"Response":{"Authentication":{...}}}`. Otherwise
                // `Authentication` is read from the top level.
                if(object.toString().contains("Response"))
                {
                    obj = object.getJSONObject("Response");
                    auth = obj.getJSONObject("Authentication");
                }
                else
                {
                    auth = object.getJSONObject("Authentication");
                }

				int code = auth.getInt("Code");

				// A code above zero means success. Zero or a negative code shows the server's
				// `Message` as a toast.
				if (auth.getInt("Code") > 0)
				{
					SharedPreferences.Editor editPref = prefs.edit();
					editPref.putString("username", username);
					editPref.putString("password", password);
					editPref.putInt("code", code);
					editPref.commit();

					// `Menu` is always read from the top-level object, even when `Authentication`
					// is nested.
					JSONArray menuArray = object.getJSONArray("Menu");

                    // The old menu rows are removed first, so each login stores only the current
                    // menu.
                    try {
                        databaseManager.open();
                        databaseManager.delete();

                        databaseManager.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < menuArray.length(); i++) {

                        JSONObject menuObj = menuArray.getJSONObject(i);
                        databaseManager = new MyDatabaseManager(mContext);
                        JSONArray subServiceArray = menuObj.getJSONArray("SubServiceList");
                        String MainServiceName = menuObj.getString("MainServiceName");
                        String IsStatus = menuObj.getString("IsStatus");

                        for (int j=0;j < subServiceArray.length();j++)
                        {
                            JSONObject listObj = subServiceArray.getJSONObject(j);
                            String subServiceName = listObj.getString("SubServiceName");
                            String subStatus = listObj.getString("SubIsStatus");

                            try {
                                databaseManager.open();
                                // When the main service status is "true" in any letter case, the
                                // sub-service's own status is stored. Otherwise the main status is
                                // stored for every sub-service. For example, `IsStatus` "false"
                                // with `SubIsStatus` "true" stores "false".
                                databaseManager.insertEntries(subServiceName, (IsStatus.equalsIgnoreCase("true")) ? subStatus : IsStatus,
                                        MainServiceName);

                                databaseManager.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The progress dialog stays open until the notification handler dismisses it.
                    pushNotification();
				} else
				{
                    if (pDialog != null)
                    {
                        pDialog.dismiss();
                        pDialog = null;
                    }

					Toast.makeText(mContext, auth.getString("Message"),
							Toast.LENGTH_SHORT).show();
				}


			} catch (JSONException e) {

					if (pDialog != null)
                    {
                        pDialog.dismiss();
                        pDialog = null;
                    }

				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {

		// The source view is matched by identity against each clickable field.
		if (v == btnSignIn)
		{

             if (!isInternetConnection(mContext))
             {
					AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
					alertDialog.setTitle("TopUpWorld");
					alertDialog.setMessage("Internet connection is not available,Please check your network settings & try again ");
					// The OK button only closes the alert, and no login is attempted.
					alertDialog.setButton("OK" , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
							}
					});

                alertDialog.show();

			 }
            else
             {
                 validateUser();
             }



		}
		else if (v == btnCancel)
		{
			txtUsername.setText("");
			txtPassword.setText("");
			txtUsername.requestFocus();
		}
		else if (v == textSignup)
		{
              startActivity(new Intent(Login.this, SignUpActivity.class));
		}
		else if (v == textForgotPassword) {

			Intent intent = new Intent(mContext, Activity_Forgot_Password.class);
			startActivity(intent);
		}
		else if (v == textPrivacyPolicy) {

					Intent intent = new Intent(mContext, Activity_Privacy_Policay.class);
					startActivity(intent);
		}

	}

/**
 * Converts HTML markup to its plain displayed text.
 */
public	String stripHtml(String html) {
		return Html.fromHtml(html).toString();
}

private void validateUser() {
	// Removes every space from the user name, so " 98 76 " becomes "9876". The password is used
	// exactly as typed.
	username = txtUsername.getText().toString().trim().replace(" ", "");
    password = txtPassword.getText().toString();
    prefs.edit();



    // An empty field stops here, before any dialog or network call.
    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
    	Toast.makeText(mContext, "Please enter Username and Password", Toast.LENGTH_LONG).show();
    	return;
    }

     // The dialog is shown before the task starts. It is closed on a failed check, a parse error,
     // or by the notification handler.
     pDialog = ProgressDialog.show(Login.this, appName, Html.fromHtml("<b>Please wait,</b><br/>Logging user..."));


		new Auth_chk().execute(username, password, "");
    }

	/**
	 * Lines are concatenated without separators. A read error is logged and the text read so far
	 * is returned.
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


    public static boolean isInternetConnection(Context mContext)
    {

        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null value means there is no active default network, which yields false.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if(info != null && info.isConnected())
        {
            // only Wi-Fi and mobile networks count as connected
            boolean boolWifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
            boolean boolCn = (info.getType() == ConnectivityManager.TYPE_MOBILE);

            if (boolWifi || boolCn) {
                status = true;
            }

        }
        else
        {
            status = false;
        }


        return status;



    }

}
