/*
 * Shows a set of operator image buttons and, on each tap, checks that operator's active flag in
 * the local database before opening RechargeScreen. Each click handler opens dbmanager, reads a
 * status from DTHTable and closes it again. Only a case-insensitive "true" stores an operator code
 * in the shared code field and the button's image in MainActivity.drawableId, then calls
 * goRechargeActivity, which copies code into the intent. Any other status shows a toast and leaves
 * code as it was.
 */
package com.lanbefen.rechargeduniya.Fragment;

import android.content.Context;
import android.content.Intent;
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

public class RechargeDth extends AppCompatActivity {


    /**
     * Code of the latest operator whose status was "true"; empty until one succeeds. A refused tap
     * does not clear it, so goRechargeActivity sends whatever was last assigned.
     */
    String code = "";

    /**
     * Built once in onCreate and opened only around a single lookup, so no database connection
     * stays open between taps.
     */
    MyDatabaseManager dbmanager;
    /**
     * Set to this activity through getActivity; used as the Context for the database manager and
     * for the toasts.
     */
    private Context mContext;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives with this id; it goes back, finishes the
            // activity and returns true to mark the item handled.
            case android.R.id.home:
                super.onBackPressed();
                finish();
                retVal = true;
                break;
            default:
                // Every other menu item gets the default handling and its result.
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, since the buttons only exist once this
        // layout is inflated.
        setContentView(R.layout.fragment_dth_screen);

        // The result is used without a null check, so the theme must supply an action bar; this
        // shows the up arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getActivity();
        dbmanager = new MyDatabaseManager(mContext);


        // Each button below repeats this handler; only the DTHTable key and the code string
        // change.
        findViewById(R.id.btnAirtelDth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("DTHTable", "Airtel DTH");
                dbmanager.close();
                // The comparison ignores case, so "TRUE" or "True" enable the operator, while
                // "false", an empty string or anything else shows the toast. getActiveStatus must
                // not return null here.
                if (status.equalsIgnoreCase("true")) {
                    code = "DA";
                    // The cast requires the clicked view to be an ImageButton; its drawable goes
                    // into a static field that outlives this activity instance.
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    // Runs only after code is assigned: a status of "True" here launches
                    // RechargeScreen with Screen "DTH Recharge" and Code "DA".
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btnBigTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("DTHTable", "Big Tv");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "DB";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btnDishTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("DTHTable", "Dish TV");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "DD";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btnSunDirect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("DTHTable", "Sun Direct");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    // Worked case: tap this button after the first one succeeded; if its status is
                    // "false", the toast shows and code stays "DA".
                    code = "DS";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btnTataSky).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("DTHTable", "TATA Sky");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "DT";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btnVideoconDth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("DTHTable", "Videocon DTH");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "DV";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Reads the code field at call time, so each handler has to assign code before calling this.
     */
    public void goRechargeActivity() {
        Intent rechargeIntent = new Intent(getActivity(), RechargeScreen.class);
        rechargeIntent.putExtra("Screen", "DTH Recharge");
        rechargeIntent.putExtra("Code", code);
        startActivity(rechargeIntent);

    }

    /**
     * Returns this activity, so context lookups written as getActivity() resolve to the activity
     * itself.
     */
    public RechargeDth getActivity() {
        return this;
    }
}
