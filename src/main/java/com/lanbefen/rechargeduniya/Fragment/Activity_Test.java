/*
 * Shows four electricity providers as tappable rows and opens the recharge screen for whichever
 * provider is enabled in the local database. A tap on a row is matched to its provider in onClick.
 * onClick asks MyDatabaseManager for that provider's status in "ElectricityTable", opening the
 * database for that query only. If the status reads "true", onClick sets the code field and places
 * the row's button image in the static MainActivity.drawableId. It then calls goRechargeActivity,
 * which sends the code to RechargeScreen. Any other status shows a toast instead.
 */
package com.lanbefen.rechargeduniya.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.MainActivity;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.RechargeScreen;

import pellaVik.MyDatabaseManager;

/**
 * Fragment that acts as its own click listener for the four provider rows.
 */
public class Activity_Test extends Fragment implements View.OnClickListener{
    private ImageButton btnNdpl, btnRimEnergy, btnBSES, btnRvvn;
    private LinearLayout layoutNdpl, layoutRimEnergy, layoutBSES, layoutRvvn;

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_test, container, false);

        // The hosting activity serves as the context for the database helper, the preferences and
        // the toasts.
        mContext = getActivity();
        dbmanager = new MyDatabaseManager(mContext);
        prefs = getActivity().getSharedPreferences("PrechargePrefs", Context.MODE_PRIVATE);

        btnNdpl = (ImageButton) rootView.findViewById(R.id.btnNdpl);
        btnRimEnergy = (ImageButton) rootView.findViewById(R.id.btnRimEnergy);
        btnBSES = (ImageButton) rootView.findViewById(R.id.btnBSES);
        btnRvvn = (ImageButton) rootView.findViewById(R.id.btnRvvn);

        // The buttons are kept only for their images; taps are taken from these enclosing layouts.
        layoutNdpl = (LinearLayout) rootView.findViewById(R.id.layoutNdpl);
        layoutRimEnergy = (LinearLayout) rootView.findViewById(R.id.layoutRimEnergy);
        layoutBSES = (LinearLayout) rootView.findViewById(R.id.layoutBSES);
        layoutRvvn = (LinearLayout) rootView.findViewById(R.id.layoutRvvn);

        // Listeners go on the layouts, so a tap anywhere in a row is handled, and onClick compares
        // v against these same layout references.
        layoutNdpl.setOnClickListener(this);
        layoutRimEnergy.setOnClickListener(this);
        layoutBSES.setOnClickListener(this);
        layoutRvvn.setOnClickListener(this);

        return rootView;
    }

    /**
     * Each branch opens the database, reads one provider's status, closes it, and then either
     * launches the recharge screen or shows a toast.
     */
    public void onClick(View v) {
        String status = "";

        if (v == layoutNdpl) {
            // The database is opened just for this one lookup and closed right after it, so no
            // connection stays open between taps.
            dbmanager.open();
            status = dbmanager.getActiveStatus("ElectricityTable", "North Delhi Power Limited");
            dbmanager.close();
            // The match ignores case, so "TRUE" also launches; any other value, such as "false" or
            // an empty string, goes to the toast.
            if (status.equalsIgnoreCase("true")) {

                // code must be set before goRechargeActivity runs, because that method reads this
                // field and not a parameter.
                code = "ENDP";

                // The static field hands the tapped provider's logo to the next screen; it is set
                // before that screen starts so the logo is ready there.
                MainActivity.drawableId = btnNdpl.getDrawable();
                goRechargeActivity("North Delhi Power Limited");
            }
            else
            {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }

        } else if (v == layoutRimEnergy) {
            dbmanager.open();
            status = dbmanager.getActiveStatus("ElectricityTable", "Reliance Energy (Mumbai)");
            dbmanager.close();

            if (status.equalsIgnoreCase("true")) {
                code = "EREM";

                MainActivity.drawableId = btnRimEnergy.getDrawable();
                goRechargeActivity("Reliance Energy (Mumbai)");
            }
            else
            {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }
        } else if (v == layoutBSES) {
            dbmanager.open();
            status = dbmanager.getActiveStatus("ElectricityTable", "BSES Rajdhani");
            dbmanager.close();

            if (status.equalsIgnoreCase("true")) {
                code = "EBRP";

                MainActivity.drawableId = btnBSES.getDrawable();
                goRechargeActivity("BSES Rajdhani");
            }
            else
            {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }
        }  else if (v == layoutRvvn) {
            dbmanager.open();
            status = dbmanager.getActiveStatus("ElectricityTable", "Rajasthan Vidyut Vitran Nigam Limited");
            dbmanager.close();

            if (status.equalsIgnoreCase("true")) {
                code = "RVVNL";

                MainActivity.drawableId = btnRvvn.getDrawable();
                goRechargeActivity("Rajasthan Vidyut Vitran Nigam Limited");
            }
            else
            {
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The "Screen" and "Code" extra keys must match the names RechargeScreen reads. "Screen"
     * carries the electricity screen's name, as Activity_Electricity sends it, and "Code" carries
     * the value set by the tapped branch.
     */
    public void goRechargeActivity(String companyName) {
        // The intent is built from getActivity(), so it needs the fragment to still be attached
        // when a tap arrives.
        Intent intent = new Intent(getActivity(), RechargeScreen.class);
        intent.putExtra("Screen", "electricity Bill");
        intent.putExtra("Code", code);
        startActivity(intent);
    }
}
