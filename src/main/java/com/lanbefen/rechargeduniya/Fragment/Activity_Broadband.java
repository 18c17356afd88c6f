/*
 * Shows a broadband screen with one operator button. Tapping it asks the local database whether
 * that operator is active and, if so, launches the shared recharge screen. The selection passes on
 * through an operator code extra and the tapped button's image, which is stored in a static field
 * on MainActivity. Saved credentials are also loaded from the same "PrechargePrefs" preferences
 * used elsewhere.
 */
package com.lanbefen.rechargeduniya.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.MainActivity;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.RechargeScreen;

import pellaVik.MyDatabaseManager;

public class Activity_Broadband extends AppCompatActivity implements View.OnClickListener {
    private ImageButton btnTikonaBroadband;
    String title = "";
    ProgressDialog dialog;
    Context mContext;
    String result = "";
    Thread callService;
    String code = "";
    String appName = "MobileTopUp";
    String usernumber = "";
    String password = "";
    SharedPreferences prefs;
    MyDatabaseManager dbmanager;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back and then also closes this activity.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // getActivity returns this activity, so mContext is the activity itself.
        mContext = getActivity();
        dbmanager=new MyDatabaseManager(mContext);

        prefs = mContext.getSharedPreferences("PrechargePrefs", MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");

        btnTikonaBroadband = (ImageButton) findViewById(R.id.btnTikonaBroadband);

        btnTikonaBroadband.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v == btnTikonaBroadband) {
            // The database is opened and closed around this single lookup of the operator's row in
            // BroadBandTable.
            dbmanager.open();
            String status=dbmanager.getActiveStatus("BroadBandTable","Tikona Postpaid");
            dbmanager.close();
            // Only a stored status equal to "true", ignoring case, enables the operator. Any other
            // value shows the unavailable toast.
            if (status.equalsIgnoreCase("true")) {
                // The code must be set before goRechargeActivity, which reads this.code into the
                // intent.
                code = "TKP";
                // The drawable is handed over through a static field on MainActivity rather than
                // as an intent extra.
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void goRechargeActivity() {

        // The recharge screen receives "Screen" = "Broadband" and the chosen operator code under
        // "Code".
        Intent intent = new Intent(getActivity(), RechargeScreen.class);
        intent.putExtra("Screen", "Broadband");
        intent.putExtra("Code", this.code);
        startActivity(intent);

    }

    public Activity_Broadband getActivity() {
        return this;
    }

}
