/*
 * Shows the postpaid operator buttons and, when one is tapped, checks the local database to see
 * whether that operator's service is active before opening the recharge screen. Each click handler
 * opens MyDatabaseManager, reads one status from PostPaidTable and closes the manager again. If
 * the service is active, the handler stores a two-letter operator code in the shared field code
 * and the tapped button's image in MainActivity.drawableId, then calls goRechargeActivity;
 * otherwise it shows a toast. goRechargeActivity reads code, so each handler sets it before making
 * that call.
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

public class RechargePostpaid extends AppCompatActivity {
    /**
     * Returns this activity itself. onCreate uses it as the Context for the database manager and
     * toasts, and goRechargeActivity uses it as the source of the Intent.
     */
    public RechargePostpaid getActivity() {
        return this;
    }

    /**
     * Handles the action-bar Up arrow by running the default back behaviour and then finish(), and
     * reports the event as consumed. Any other item falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Created once in onCreate, then opened and closed around each single status lookup, so it is
     * not held open between taps.
     */
    MyDatabaseManager dbmanager;
    /**
     * Operator code of the last active button tapped: one of PA, PB, PD, PI, PL, PR, PT, PV, PC or
     * PM. It starts empty and is sent as the Code extra by goRechargeActivity.
     */
    String code = "";
    /**
     * Holds the same object as this activity, assigned in onCreate before any listener can fire.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_postpaid_screen);

        // Enables the Up arrow that onOptionsItemSelected handles through android.R.id.home. The
        // result is used directly, so the activity's theme must supply an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mContext = getActivity();
        // Built here rather than at field declaration so that mContext is already set when the
        // manager receives it.
        dbmanager = new MyDatabaseManager(mContext);


        // Every operator button below follows the same pattern. The status string stored for its
        // name must equal "true" ignoring case, so "TRUE" enables it, while "false" or any other
        // text shows the unavailable toast.
        findViewById(R.id.btnPostpaidAirtel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID AIRTEL");
                // The manager is closed before branching, so the toast or the navigation runs
                // after the database is released.
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PA";
                    // The cast holds because this listener is attached to an image button. Its
                    // drawable is stored in the static MainActivity.drawableId before navigation
                    // starts.
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    // code was set to PA just above, so the Intent for this tap carries PA.
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btnPostpaidBsnl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                // Same check as Airtel, with the row name POSTPAID BSNL and code PB.
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID BSNL");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PB";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btnPostpaidDocomo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID DOCOMO");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PD";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Idea uses the row name POSTPAID IDEA and sends code PI when active.
        findViewById(R.id.btnPostpaidIdea).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID IDEA");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PI";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btnPostpaidLoop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID LOOP");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PL";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btnPostpaidReliance).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID RELIANCE");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PR";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btnPostpaidTata).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                // The Tata button looks up the row named POSTPAID INDICOM, not a name containing
                // Tata, and sends code PT.
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID INDICOM");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PT";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        findViewById(R.id.btnPostpaidVodafone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID VODAFONE");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PV";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btnPostpaidAircel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID AIRCEL");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    // Aircel sends PC, because PA is already taken by Airtel.
                    code = "PC";
                    ImageButton imb = (ImageButton) v;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // MTS follows the same check and sends code PM. Its listener parameter is named view
        // rather than v, but it is used the same way.
        findViewById(R.id.btnPostpaidMTS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dbmanager.open();
                String isStatus = dbmanager.getActiveStatus("PostPaidTable", "POSTPAID MTS");
                dbmanager.close();
                if (isStatus.equalsIgnoreCase("true")) {
                    code = "PM";
                    ImageButton imb = (ImageButton) view;
                    MainActivity.drawableId = imb.getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Starts RechargeScreen with the fixed Screen label "PostPaid Recharge" and the current code.
     * It relies on the caller having set code first, as every handler in onCreate does.
     */
    public void goRechargeActivity() {

        Intent i = new Intent(getActivity(), RechargeScreen.class);
        i.putExtra("Screen", "PostPaid Recharge");
        i.putExtra("Code", code);
        startActivity(i);

    }


}
