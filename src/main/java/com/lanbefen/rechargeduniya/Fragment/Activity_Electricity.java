/*
 * Lists electricity providers as image buttons and, on a tap, checks a local database to see
 * whether that provider is active before opening the payment screen. onCreate loads the layout and
 * creates the database manager and preferences from this activity. It then looks up all twenty
 * buttons and registers this activity as their shared click listener. onClick finds the tapped
 * button by reference and reads the provider's status from "ElectricityTable" through
 * MyDatabaseManager.getActiveStatus. It then either stores the provider code and button drawable
 * and calls goRechargeActivity, or shows a toast. goRechargeActivity reads the code field, so
 * onClick must set that field before calling it.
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

public class Activity_Electricity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * One button per provider. Each button is looked up and wired in onCreate and matched in
     * onClick, so adding a provider means adding a field, a findViewById call, a
     * setOnClickListener call and an onClick branch.
     */
    private ImageButton btnNdpl, btnRimEnergy, btnBSES, btnMSEDC,
            btnTorrentPower, btnBESCOM, btnCESC, btnCPGCL, btnSDAndhra,
            btnMPMadhya, btnNPCL, btnRvvn, btnMPPaschim, btnIPCL, btnJUSL,
            btnTSRCL, btnSDTelangana, btnMumbaiElectricity,
            btnBSESYamuna, btnAPDCL;
    ProgressDialog dialog;
    /**
     * code holds the provider code from the last tap that passed the status check, and
     * goRechargeActivity sends it on. A tap that fails the check does not change it, so the
     * earlier value stays.
     */
    String title = "", result = "", code = "";
    Thread callService;
    Context mContext;
    /**
     * Opened from the "PrechargePrefs" file in private mode in onCreate; only the "username" and
     * "password" keys are read here.
     */
    SharedPreferences prefs;
    String appName = "RechargeDuniya";
    String usernumber = "", password = "";

    /**
     * Created once in onCreate, but opened and closed around each single status lookup in onClick
     * instead of staying open for the life of the activity.
     */
    MyDatabaseManager dbmanager;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow that onCreate turns on. super.onBackPressed and then finish close
        // this screen, and returning true marks the event as handled. Any other menu item goes to
        // the default handling.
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
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the setOnClickListener calls throw.
        setContentView(R.layout.activity_electricity);
        // define action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getActivity returns this activity, so mContext is the activity itself. It serves as the
        // context for the database manager, the preferences and the toasts.
        mContext = getActivity();
        dbmanager = new MyDatabaseManager(mContext);
        prefs = mContext.getSharedPreferences("PrechargePrefs",
                Context.MODE_PRIVATE);
        btnNdpl = (ImageButton) findViewById(R.id.btnNdpl);
        btnRimEnergy = (ImageButton) findViewById(R.id.btnRimEnergy);
        btnBSES = (ImageButton) findViewById(R.id.btnBSES);
        btnMSEDC = (ImageButton) findViewById(R.id.btnMSEDC);
        btnTorrentPower = (ImageButton) findViewById(R.id.btnTorrentPower);
        btnBESCOM = (ImageButton) findViewById(R.id.btnBESCOM);
        btnCESC = (ImageButton) findViewById(R.id.btnCESC);
        btnCPGCL = (ImageButton) findViewById(R.id.btnCPGCL);
        btnSDAndhra = (ImageButton) findViewById(R.id.btnSDAndhra);
        btnMPMadhya = (ImageButton) findViewById(R.id.btnMPMadhya);
        btnNPCL = (ImageButton) findViewById(R.id.btnNPCL);
        btnRvvn = (ImageButton) findViewById(R.id.btnRvvn);
        btnMPPaschim = (ImageButton) findViewById(R.id.btnMPPaschim);
        btnIPCL = (ImageButton) findViewById(R.id.btnIPCL);
        btnJUSL = (ImageButton) findViewById(R.id.btnJUSL);
        btnSDTelangana = (ImageButton) findViewById(R.id.btnSDTelangana);
        btnMumbaiElectricity = (ImageButton) findViewById(R.id.btnMumbaiElectricity);
        btnBSESYamuna = (ImageButton) findViewById(R.id.btnBSESYamuna);
        btnTSRCL = (ImageButton) findViewById(R.id.btnTSRCL);
        btnAPDCL = (ImageButton) findViewById(R.id.btnAPDCL);
        // Read with "" as the default, so a missing key gives an empty string, not null.
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");
        // All twenty buttons share this one listener, and onClick tells them apart by comparing
        // the view with each button field.
        btnNdpl.setOnClickListener(this);
        btnRimEnergy.setOnClickListener(this);
        btnBSES.setOnClickListener(this);
        btnMSEDC.setOnClickListener(this);
        btnTorrentPower.setOnClickListener(this);
        btnBESCOM.setOnClickListener(this);
        btnCESC.setOnClickListener(this);
        btnCPGCL.setOnClickListener(this);
        btnSDAndhra.setOnClickListener(this);
        btnMPMadhya.setOnClickListener(this);
        btnRvvn.setOnClickListener(this);
        btnNPCL.setOnClickListener(this);
        btnMPPaschim.setOnClickListener(this);
        btnIPCL.setOnClickListener(this);
        btnJUSL.setOnClickListener(this);
        btnTSRCL.setOnClickListener(this);
        btnAPDCL.setOnClickListener(this);
        btnSDTelangana.setOnClickListener(this);
        btnMumbaiElectricity.setOnClickListener(this);
        btnBSESYamuna.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches are tried in order by reference equality. A view that matches none of the
        // twenty fields causes no action.
        if (v == btnNdpl) {
            // The connection is closed right after the status read and before any screen change,
            // so it is not held open while the payment screen runs.
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "North Delhi Power Limited");
            dbmanager.close();
            // Only a status equal to "true", ignoring case, goes ahead. For example, "TRUE" opens
            // the payment screen with Code "ENDP", while "false" or "" shows the toast and leaves
            // code unchanged.
            if (status.equalsIgnoreCase("true")) {
                code = "ENDP";
                // The tapped button's image is passed on through the static
                // MainActivity.drawableId, not the intent. It is set before goRechargeActivity, so
                // it is in place when the next screen starts.
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnRimEnergy) {
            dbmanager.open();
            // Same pattern as the branch above. Only the provider name passed as the lookup key
            // and the code assigned change from branch to branch.
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Reliance Energy (Mumbai)");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "EREM";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnBSES) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "BSES Rajdhani");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "EBRP";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnRvvn) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Rajasthan Vidyut Vitran Nigam Limited");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                // Code values differ in length, from two characters ("TP") to six ("APSPDC"). They
                // are passed unchanged as the "Code" extra.
                code = "RVVNL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnMSEDC) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "MSEDC Limited");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "MSEDC";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnTorrentPower) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Torrent Power");
            dbmanager.close();
            // A successful tap on btnTorrentPower sets code to "TP", so the intent built next
            // carries Code "TP".
            if (status.equalsIgnoreCase("true")) {
                code = "TP";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnBESCOM) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Bangalore electricity Supply Company");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "BESC";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnCESC) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Calcutta electricity Supply Ltd");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "CESL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnCPGCL) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Chhattisgarh State electricity Board");
            dbmanager.close();
            // The same check as every other branch: any text other than "true" (any case) leads to
            // the toast, not the payment screen.
            if (status.equalsIgnoreCase("true")) {
                code = "CSEB";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnSDAndhra) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Southern Power Distribution Company Ltd of Andhra");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "APSPDC";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnMPMadhya) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Madhya Pradesh Madhya Kshetra Vidyut Vitaran ");
            dbmanager.close();
            // When this succeeds, code becomes "MPMKVV" and overwrites whatever an earlier
            // successful tap stored.
            if (status.equalsIgnoreCase("true")) {
                code = "MPMKVV";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnNPCL) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Noida Power Company Limited");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "NPCL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnMPPaschim) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Madhya Pradesh Paschim Kshetra Vidyut Vitaran");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "MPPKVV";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnIPCL) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "India Power Corporation Limited");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "IPCL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnJUSL) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Jamshedpur Utilities and Services Company Limited");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "JUSL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnSDTelangana) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Southern Power Distribution Company of Telangana");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "SPDCT";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnMumbaiElectricity) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Brihan Mumbai Electric Supply and Transport ");
            dbmanager.close();
            // The status is read fresh from the database on each tap, so changing a provider's
            // stored status takes effect on the next tap without restarting this screen.
            if (status.equalsIgnoreCase("true")) {
                code = "BMEST";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnBSESYamuna) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "BSES Yamuna");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "BSESY";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnTSRCL) {
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Tripura State electricity Corporation Ltd");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "TSRCL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        } else if (v == btnAPDCL) {
            // The last branch. The order of branches does not matter because each button field
            // matches only its own view.
            dbmanager.open();
            String status = dbmanager.getActiveStatus("ElectricityTable",
                    "Assam Power Distribution Company Ltd\\t");
            dbmanager.close();
            if (status.equalsIgnoreCase("true")) {
                code = "APDCL";
                MainActivity.drawableId = ((ImageButton) v).getDrawable();
                goRechargeActivity();
            } else
                Toast.makeText(mContext, "Temporary service is not available",
                        Toast.LENGTH_SHORT).show();
        }
    }

    // method to call another activity for payment screen
    public void goRechargeActivity() {
        // Builds an explicit intent from this activity to RechargeScreen. "Screen" is a fixed
        // label for this category and "Code" is the field set by onClick. For example, after a
        // successful tap on btnBSES the extras are Screen "electricity Bill" and Code "EBRP".
        Intent in1 = new Intent(getActivity(), RechargeScreen.class);
        in1.putExtra("Screen", "electricity Bill");
        in1.putExtra("Code", code);
        // This activity is not finished here, so going back from the payment screen returns to
        // this list.
        startActivity(in1);
    }

    // activity object
    public Activity_Electricity getActivity() {
        // Returns the outer activity instance. It is used for mContext in onCreate and as the
        // intent source in goRechargeActivity.
        return Activity_Electricity.this;
    }

}
