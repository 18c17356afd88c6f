/*
 * Offers two insurance providers as image buttons and opens the payment screen for a tapped
 * provider only if its row in "InsuranceTable" is active. onCreate sets up the database manager,
 * preferences and button listeners. onClick reads the status for the tapped button and sets code
 * and MainActivity.drawableId before calling goRechargeActivity, or shows a toast.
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

public class Activity_Insurance extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Each of the two buttons maps to one onClick branch and one code, "IIPL" or "ITAL".
     */
    private ImageButton btnIcici, btnTataAig;
    ProgressDialog dialog;
    String title = "", result = "", code = "";
    Thread callService;
    Context mContext;
    SharedPreferences prefs;
    String appName = "RechargeDuniya";
    String usernumber = "", password = "";

    MyDatabaseManager dbmanager;

    @Override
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        // define action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = getActivity();
        // Built from this activity's context; it is opened and closed around each lookup in
        // onClick.
        dbmanager= new MyDatabaseManager(mContext);
       prefs = mContext.getSharedPreferences("PrechargePrefs",
               Context.MODE_PRIVATE);
        // Missing preference keys give "" instead of null.
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        btnIcici = (ImageButton) findViewById(R.id.btnIcici);
        btnTataAig = (ImageButton) findViewById(R.id.btnTataAig);

        btnIcici.setOnClickListener(this);
        btnTataAig.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference. A view that is neither button causes no action.
        if (v == btnIcici) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("InsuranceTable", "ICICI Prudential Life Insurance");
            dbmanager.close();
            // Only a status equal to "true", ignoring case, opens the payment screen. For example,
            // "TRUE" for btnTataAig sends Code "ITAL".
            if (status.equalsIgnoreCase("true")) {
                code = "IIPL";
                // The logo is passed through the static MainActivity.drawableId before the next
                // screen starts.
                MainActivity.drawableId=((ImageButton)v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
        } else if (v == btnTataAig) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("InsuranceTable", "Tata AIG Life Insurance");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "ITAL";
                MainActivity.drawableId=((ImageButton)v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
        }
    }


    // method to call another activity for payment screen
    public void goRechargeActivity() {
        Intent in1 = new Intent(getActivity(), RechargeScreen.class);
        // Extras are the fixed label "Insurance" and the current code. This activity stays on the
        // back stack.
        in1.putExtra("Screen", "Insurance");
        in1.putExtra("Code", code);
        startActivity(in1);
    }

    // activity object
    public Activity_Insurance getActivity() {
        return Activity_Insurance.this;
    }


}
