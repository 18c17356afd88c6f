/*
 * Activity listing three landline providers as buttons that open the recharge screen for whichever
 * provider is enabled locally. onCreate loads the stored username and password from preferences
 * and attaches the buttons. onClick looks up the tapped provider's status in "LandlineTable". When
 * the status is "true" it sets code and the shared MainActivity.drawableId, then starts
 * RechargeScreen through goRechargeActivity. Otherwise it shows a toast. The home arrow in the
 * action bar closes the screen.
 */
package com.lanbefen.rechargeduniya.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.MainActivity;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.RechargeScreen;

import pellaVik.MyDatabaseManager;

public class Landline extends AppCompatActivity implements View.OnClickListener {
    private ImageButton btnAirtel, btnBsnl, btnMtnl;

    ProgressDialog dialog;
    Thread callService;
    String title = "";
    String result = "";
    String code = "";
    SharedPreferences prefs;
    String appName = "RechargeDuniya";
    String usernumber = "";
    String password = "";
    Context mContext;
    MyDatabaseManager dbmanager;
    /**
     * Handles the up arrow by going back and finishing, and returns true for it; any other item
     * goes to the superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retValue = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                this.finish();
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landline);
        // Turns on the up arrow whose taps reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getActivity() here is this class's own method, which returns the activity itself.
        mContext = getActivity();
        dbmanager = new MyDatabaseManager(mContext);
        prefs = getActivity().getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);
         // An empty string is used when no credential has been saved.
         usernumber = prefs.getString("username", "");
         password = prefs.getString("password", "");
        btnAirtel = (ImageButton)findViewById(R.id.btnAirtel);
        btnBsnl = (ImageButton)findViewById(R.id.btnBsnl);
        btnMtnl = (ImageButton)findViewById(R.id.btnMtnl);

        btnAirtel.setOnClickListener(this);
        btnBsnl.setOnClickListener(this);
        btnMtnl.setOnClickListener(this);
    }
    /**
     * Returns this activity, so calls written as getActivity() point at this instance.
     */
    public Landline getActivity() {
        return Landline.this;
    }
    @Override
    public void onClick(View v) {
        String status = "";
        // v is compared by reference with the button fields, so only those three buttons lead
        // anywhere.
        if (v == btnAirtel) {
            dbmanager.open();
            status = dbmanager.getActiveStatus("LandlineTable", "Airtel Landline");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "UTAL";
                // The cast holds because v is one of the ImageButton fields; the image is stored
                // before the recharge screen starts.
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            }
            else
            {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }

        } else if (v == btnBsnl) {
            dbmanager.open();
            status = dbmanager.getActiveStatus("LandlineTable", "BSNL Landline");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "LBSNL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            }
            else
            {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnMtnl) {
            dbmanager.open();
            status = dbmanager.getActiveStatus("LandlineTable", "MTNL Delhi");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "MTNLD";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            }
            else
            {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends "Landline" as the screen name and the code set by the last enabled tap, so code has to
     * be assigned before this is called.
     */
    public void goRechargeActivity() {
        Intent intent = new Intent(getActivity(), RechargeScreen.class);
        intent.putExtra("Screen", "Landline");
        intent.putExtra("Code", code);
        startActivity(intent);

    }
    /**
     * Sends the same extras as goRechargeActivity, plus an integer logo resource id under "logo".
     */
    public void goRechargeActivity2(int logoId) {
        Intent intent = new Intent(getActivity(), RechargeScreen.class);
        intent.putExtra("Screen", "Landline");
        intent.putExtra("Code", code);
        intent.putExtra("logo", logoId);
        startActivity(intent);
    }

}
