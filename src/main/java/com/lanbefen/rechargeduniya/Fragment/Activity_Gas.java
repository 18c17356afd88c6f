/*
 * Shows four gas providers as image buttons and opens the payment screen for a tapped provider
 * only if its row in "GASTable" is active. onCreate looks up the buttons, creates the database
 * manager and preferences, and registers this activity as the listener for all four buttons.
 * onClick finds the tapped button by reference, reads its status with getActiveStatus, and on
 * "true" sets code and MainActivity.drawableId before calling goRechargeActivity. Any other status
 * shows a toast.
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

public class Activity_Gas extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each of the four buttons has a matching onClick branch that supplies its provider name and
     * code.
     */
    private ImageButton btnMahanagar, btnGujaratGas, btnAdaniCNG, btnIgl;
    ProgressDialog dialog;
    /**
     * code stays at its previous value when a tap fails the status check. goRechargeActivity sends
     * whatever code holds.
     */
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
        setContentView(R.layout.activity_gas);
        // define action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // mContext is this activity, because getActivity returns Activity_Gas.this.
        mContext = getActivity();
        btnMahanagar = (ImageButton) findViewById(R.id.btnMahanagar);
        btnGujaratGas = (ImageButton) findViewById(R.id.btnGujaratGas);
        btnAdaniCNG = (ImageButton) findViewById(R.id.btnAdaniCNG);
        btnIgl = (ImageButton) findViewById(R.id.btnIgl);
        // The database manager is created here after the buttons; it is only used from onClick, so
        // this order has no effect.
        dbmanager = new MyDatabaseManager(mContext);
        prefs = mContext.getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        btnMahanagar.setOnClickListener(this);
        btnGujaratGas.setOnClickListener(this);
        btnAdaniCNG.setOnClickListener(this);
        btnIgl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The tapped view is compared by reference with each button field in turn.
        if (v == btnMahanagar) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("GASTable", "Mahanagar gas Limited");
            // The connection is closed before acting on the result, so it is never left open
            // across the screen change.
            dbmanager.close();
            // Only "true" in any case goes ahead. For example, "True" on the btnIgl branch sends
            // Code "IGL", while "false" shows the toast.
            if (status.equalsIgnoreCase("true")) {
                code = "GMGL";
                // The button's drawable goes to the next screen through this static field; it is
                // assigned before goRechargeActivity starts that screen.
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
        } else if (v == btnGujaratGas) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("GASTable", "Gujarat gas Company Limited");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "GGCL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
        } else if (v == btnAdaniCNG) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("GASTable", "ADANI GAS");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "ADANIG";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
        } else if (v == btnIgl) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("GASTable", "IGL (Indraprast gas Limited)");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "IGL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
        }
    }

    // method to call another activity for payment screen
    public void goRechargeActivity() {
        // Extras are Screen "gas Bill Payment" plus the current code, for example Code "GGCL"
        // after a successful tap on btnGujaratGas.
        Intent in1 = new Intent(getActivity(), RechargeScreen.class);
        in1.putExtra("Screen", "gas Bill Payment");
        in1.putExtra("Code", code);
        startActivity(in1);
    }

    // activity object
    public Activity_Gas getActivity() {
        // Returns the outer instance and serves as both the context and the intent source.
        return Activity_Gas.this;
    }

}
