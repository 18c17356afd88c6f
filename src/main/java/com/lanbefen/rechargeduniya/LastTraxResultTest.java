/*
 * Shows the user's recent transactions in a list, taking the rows from the app-wide
 * `PrechargeApplication.last15TransactionTests` list and binding them through `LastTrxAdapterTest`
 * with the `rowlasttraxtest` row layout. It reads the stored user name and password from the same
 * `PrechargePrefs` file the login screen writes. The action-bar home button closes the screen.
 * `sendMessage` performs a blocking HTTP GET and keeps a trimmed copy of the reply in `isChat`.
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanbefen.rechargeduniya.Adapter.LastTrxAdapterTest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LastTraxResultTest extends AppCompatActivity {

SharedPreferences prefs;

ImageButton btnMobile,btnHome;

ListView lvLastTrx;

ImageButton btnLogout,btnPostpaid,btnLive,btnDth,btnSetting;

	ProgressDialog dialog;
	Thread callService;

String result;
	String usernumber;
	String password;

	String isChat;
    Context mContext;

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lasttrxresult);

            mContext = this;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);

        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");

		lvLastTrx = (ListView)findViewById(R.id.lvLastTrx);

            // When the shared list is null or empty, no adapter is set and the list view stays
            // blank.
            if(null != PrechargeApplication.last15TransactionTests && PrechargeApplication.last15TransactionTests.size() > 0)
            {

                LastTrxAdapterTest adapter = new LastTrxAdapterTest(this,R.layout.rowlasttraxtest, PrechargeApplication.last15TransactionTests);
                lvLastTrx.setAdapter(adapter);
            }


}





	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case android.R.id.home:

			// Goes back, then finishes, and reports the item as consumed so the default handling
			// is skipped.
			super.onBackPressed();

			finish();
			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}


/**
 * Opens a GET connection to the given address and blocks until the reply arrives. Android rejects
 * network calls made on the main thread, so callers must run this on a worker thread. If the
 * status is not 200, the empty string is returned. If an exception occurs, it is logged and the
 * current value of `line` is returned.
 */
private String sendMessage(String ReqURL){

		Log.d("Address", ReqURL);

		String line = "";
		try{
			URL obj = new URL(ReqURL);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		   
			con.setRequestMethod("GET");

	
			int responseCode = con.getResponseCode();
			Log.d("Response message", con.getResponseMessage());

			if (responseCode==200) {
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
							StringBuilder sb = new StringBuilder();
								// Each line read gets a newline appended, so a reply of "a" then
								// "b" becomes "a\nb\n".
								while ((line = rd.readLine()) != null) {
									sb.append(line + "\n");
								}
								Log.d("SB", sb.toString());
								line = sb.toString();

				// `isChat` keeps the same text with surrounding whitespace removed, while the
				// method returns it untrimmed.
				isChat = line;
				isChat = isChat.trim();

			}

	} catch(Exception e){
			e.printStackTrace();
		}
			return line;
		 

	}
}
