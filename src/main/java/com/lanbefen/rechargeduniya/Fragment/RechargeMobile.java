/*
 * Shows a grid of mobile operator image buttons and opens RechargeScreen for the one tapped, but
 * only if that operator is marked active in the local database. Every button handler follows one
 * sequence: open dbmanager, read the status for a fixed key from MobileTable, close it, then
 * either record the operator code and the button's drawable or show a toast. The shared code field
 * carries the choice from the handler to goRechargeActivity, which puts it into the intent as the
 * "Code" extra next to the fixed "Screen" extra "Mobile Recharge". getActivity returns the
 * activity itself, so context lookups, the intent and the toasts all use this instance.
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

/**
 * Runs as its own activity with an action bar; the database manager is its only other
 * collaborator.
 */
public class RechargeMobile extends AppCompatActivity  {

    /**
     * Created in onCreate with the activity as its Context. Each tap opens it, runs one query and
     * closes it, so no connection is held while the user looks at the grid.
     */
    MyDatabaseManager dbmanager;
    /**
     * Assigned in onCreate from getActivity, which is this activity; it is the Context for the
     * database manager and for every toast.
     */
    private Context mContext;

    /**
     * Last operator code accepted by a handler. It starts empty and changes only when a status
     * lookup passes, so after a refused tap it still holds the previous accepted code.
     */
    String code = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        // Only the up arrow is handled here; the switch leaves other ids to the superclass.
        switch (item.getItemId()) {
            // The home id comes from the up arrow enabled in onCreate; going back and then
            // finishing removes this screen, and returning true stops further handling of the
            // item.
            case android.R.id.home:
                super.onBackPressed();
                finish();
                retVal = true;
                break;
            default:
                // Menu items other than home keep the default behaviour and its return value.
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before the findViewById calls below; until the layout is set, none of the
        // button ids can be found.
        setContentView(R.layout.fragment_mobile_srceen);

        // Dereferenced with no null check, so this activity needs a theme that provides an action
        // bar; it turns on the up arrow used in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getActivity();
        // The manager is built here once and reused by every click handler below.
        dbmanager = new MyDatabaseManager(mContext);



        // First of the per-operator handlers. Each one differs only in the MobileTable key passed
        // to getActiveStatus and the code assigned on success.
        findViewById(R.id.btnAircel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open and close calls bracket exactly one query, so every tap reads the
                // current stored status.
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Aircel");
                dbmanager.close();
                // equalsIgnoreCase accepts "true" in any capitalisation; every other value, the
                // empty string included, goes to the toast. It is called on the returned status,
                // so that value must not be null.
                if (status.equalsIgnoreCase("true")) {
                    code = "ARCL";
                    // Only ImageButton views can be cast here; the tapped button's drawable is
                    // kept in a static field of MainActivity, which stays set after this activity
                    // finishes.
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    // Order matters: code is assigned on the line above, and goRechargeActivity
                    // reads it when it builds the intent.
                    goRechargeActivity();
                } else {
                    // A short toast is the only response to an inactive operator; no screen is
                    // opened and code is not touched.
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }


            }
        });
        findViewById(R.id.btnAirtel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Airtel");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    // This code is lowercase, unlike the others in this file; it is passed into
                    // the intent exactly as written.
                    code = "artl";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });

        findViewById(R.id.btnBsnl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "BSNL");
                dbmanager.close();
                // Worked case: a stored "True" passes the check, so the intent carries Screen
                // "Mobile Recharge" and Code "BSNL".
                if (status.equalsIgnoreCase("true")) {
                    code = "BSNL";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }




            }
        });
        findViewById(R.id.btnBsnlSpecial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                // The table key, the button id and the code are three separate strings, so
                // enabling or disabling this button depends only on the key passed here.
                String status = dbmanager.getActiveStatus("MobileTable", "BSNL STV");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    // The accepted code for this button is "BR", which shares no letters with the
                    // lookup key.
                    code = "BR";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btnDocomo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Docomo");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "DOCO";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnDocomoSpecial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                // The table keys in this file mix upper, lower and title case; each is passed to
                // getActiveStatus exactly as written.
                String status = dbmanager.getActiveStatus("MobileTable", "DOCOMO SPECIAL");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    // Variant buttons get their own code, here the base code with a trailing S, so
                    // RechargeScreen receives a value distinct from the plain button's "DOCO".
                    code = "DOCOS";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnIdea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Idea");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "IDEA";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnLoop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Loop Mobile");
                dbmanager.close();
                // Worked case: tap this button after an accepted tap on another one. If this
                // status is "false", the toast appears and code keeps the earlier value; nothing
                // is launched, so the stale value is not sent until a later accepted tap
                // overwrites it.
                if (status.equalsIgnoreCase("true")) {
                    code = "LOOP";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnMtnl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "MTNL");
                dbmanager.close();
                // As with every handler, the database is already closed before this branch runs,
                // so the toast and the launch happen with no open connection.
                if (status.equalsIgnoreCase("true")) {
                    code = "MTNL";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnMtnlSpecial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "MTNL SPECIAL");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    // Same plain-plus-S pattern as the other variant buttons, giving "MTNLS" next
                    // to "MTNL".
                    code = "MTNLS";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }


            }
        });
        findViewById(R.id.btnMts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "MTS");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "MTS";
                    // Drawable and code are both replaced on each accepted tap, so the static
                    // drawable always matches the code sent with the intent that follows.
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnRelianceCdma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Reliance CDMA");
                dbmanager.close();
                // This handler and the next query different keys and set different codes, "RIMC"
                // and "RIMG", so each button is enabled independently.
                if (status.equalsIgnoreCase("true")) {
                    code = "RIMC";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }


            }
        });
        findViewById(R.id.btnRelianceGsm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Reliance GSM");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "RIMG";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnTata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Tata Indicom");
                dbmanager.close();
                // The key passed to getActiveStatus here does not resemble the code "INDI"; only
                // the key decides whether this button opens RechargeScreen.
                if (status.equalsIgnoreCase("true")) {
                    code = "INDI";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }




            }
        });
        findViewById(R.id.btnUninor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                // This key contains spaces and parentheses and is passed unchanged as the lookup
                // value.
                String status = dbmanager.getActiveStatus("MobileTable", "TELENOR (Uninor)");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "UNR";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }


            }
        });
        findViewById(R.id.btnUninorSpecial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "UNINOR SPECIAL");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    // Variant code "UNRS" pairs with the plain "UNR" set two handlers earlier.
                    code = "UNRS";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnVideocon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Videocon");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "VCON";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnVideoconSpecial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "VIDEOCON SPECIAL");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    // "VCONS" pairs with the "VCON" code set by the handler just above.
                    code = "VCONS";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }


            }
        });
        findViewById(R.id.btnVirginCdma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Virgin CDMA");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "VIRC";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }


            }
        });
        findViewById(R.id.btnVirginGsm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                // Only the key differs from the handler above; the accepted code "VIRG" replaces
                // whatever code was held.
                String status = dbmanager.getActiveStatus("MobileTable", "VIRGIN GSM");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "VIRG";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
        findViewById(R.id.btnVodafone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Vodafone");
                dbmanager.close();
                // Worked case: a stored "TRUE" passes the case-insensitive check, so code becomes
                // "VODA" and RechargeScreen opens with it.
                if (status.equalsIgnoreCase("true")) {
                    code = "VODA";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Last handler; like every other one, it does nothing beyond the toast unless its stored
        // status reads "true".
        findViewById(R.id.btnJio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbmanager.open();
                String status = dbmanager.getActiveStatus("MobileTable", "Jio");
                dbmanager.close();
                if (status.equalsIgnoreCase("true")) {
                    code = "JIO";
                    MainActivity.drawableId = ((ImageButton) v).getDrawable();
                    goRechargeActivity();
                } else {
                    Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
                }



            }
        });
    }


    /**
     * Builds the intent from the current code field, so a handler must assign code before calling
     * this; the "Screen" extra is always "Mobile Recharge".
     */
    public void goRechargeActivity() {
        Intent rechargeIntent = new Intent(getActivity(), RechargeScreen.class);
        rechargeIntent.putExtra("Screen", "Mobile Recharge");
        rechargeIntent.putExtra("Code", code);
        startActivity(rechargeIntent);

    }

    /**
     * Same intent as goRechargeActivity plus an int "logo" extra taken from the argument; the code
     * extra still comes from the shared field.
     */
    public void goRechargeActivity2(int imgid) {
        Intent rechargeIntent = new Intent(getActivity(), RechargeScreen.class);
        rechargeIntent.putExtra("Screen", "Mobile Recharge");
        rechargeIntent.putExtra("Code", code);
        rechargeIntent.putExtra("logo", imgid);
        startActivity(rechargeIntent);

    }

    /**
     * Returns this activity, so context lookups written as getActivity() resolve to this instance.
     */
    public RechargeMobile getActivity() {
        return this;
    }

}
