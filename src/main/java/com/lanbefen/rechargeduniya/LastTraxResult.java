/*
 * Lists either the last transactions or the debit/credit entries, chosen by the "isDrCr" intent
 * extra and read from static lists on PrechargeApplication. An adapter is attached only when the
 * chosen list exists and has entries. The class also has a GET helper that returns the response
 * body and keeps a trimmed copy in isChat.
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

import com.lanbefen.rechargeduniya.Adapter.DrCrAdapter;
import com.lanbefen.rechargeduniya.Adapter.LastTrxAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LastTraxResult extends AppCompatActivity{
	ImageButton btnHome,btnMobile,btnDth,btnPostpaid,btnSetting,btnLogout, btnLive;
	Thread callService;
	ProgressDialog dialog;
	SharedPreferences prefs;
	String result, usernumber, password, isChat;
	ListView lvLastTrx;
	Context mContext;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lasttrxresult);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mContext = this;
		prefs = getSharedPreferences("PrechargePrefs", MODE_PRIVATE);
		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");
		Bundle extras = getIntent().getExtras();
		// getBoolean returns false when the extra is missing, so the last-transaction list is the
		// default.
		boolean isDrCr = extras.getBoolean("isDrCr");
		lvLastTrx = (ListView)findViewById(R.id.lvLastTrx);
		if(isDrCr) {
			// A null or empty list leaves the ListView without an adapter, so the screen shows no
			// rows.
			if(PrechargeApplication.drCrs != null && PrechargeApplication.drCrs.size() > 0) {
				DrCrAdapter adapter = new DrCrAdapter(this,R.layout.rowlasttrax, PrechargeApplication.drCrs);
				lvLastTrx.setAdapter(adapter);
			}
		}
		else {
			if(PrechargeApplication.lastTrxList != null && PrechargeApplication.lastTrxList.size() > 0) {
				LastTrxAdapter adapter = new LastTrxAdapter(this,R.layout.rowlasttrax, PrechargeApplication.lastTrxList);
				lvLastTrx.setAdapter(adapter);				
			}
		}
	}

    /**
     * The Up button acts like Back and also finishes this activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


	private String sendMessage(String address) {
		Log.d("Address", address);
		String st = "";
		try {
			URL url = new URL(address);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			// Only status 200 is read; any other status, or an exception, returns "".
			int status = con.getResponseCode();
			Log.d("Response message", con.getResponseMessage());
			if (status == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				String line = "";
				StringBuilder sb = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					sb.append(line + "\n");
				}
				Log.d("SB", sb.toString());
				st = sb.toString();
				// The trimmed body is also kept in the isChat field, so that field changes as a
				// side effect of each successful call.
				isChat = st.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return st;
	}
	
}
