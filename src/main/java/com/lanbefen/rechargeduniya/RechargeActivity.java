/*
 * Grid menu of eight recharge and bill-payment categories. getmenulist fills homelist with a
 * label, an icon and an integer tag for each entry, and HomeMenuAdapter displays that list in the
 * grid. A click looks up the entry at the clicked position and starts the screen matched to its
 * tag. The tags 19 to 26 are what link list entries to switch cases, so a new category needs both
 * a list entry and a case.
 */
package com.lanbefen.rechargeduniya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanbefen.rechargeduniya.Adapter.HomeMenuAdapter;
import com.lanbefen.rechargeduniya.Fragment.Activity_Broadband;
import com.lanbefen.rechargeduniya.Fragment.Activity_Electricity;
import com.lanbefen.rechargeduniya.Fragment.Activity_Gas;
import com.lanbefen.rechargeduniya.Fragment.Activity_Insurance;
import com.lanbefen.rechargeduniya.Fragment.Landline;
import com.lanbefen.rechargeduniya.Fragment.RechargeDth;
import com.lanbefen.rechargeduniya.Fragment.RechargeMobile;
import com.lanbefen.rechargeduniya.Fragment.RechargePostpaid;
import com.lanbefen.rechargeduniya.model.HomeMenuModel;

import java.util.ArrayList;

public class RechargeActivity extends AppCompatActivity {
    GridView gridview;
    HomeMenuAdapter homeadpter;
    /**
     * Filled only by getmenulist, which onCreate calls once, so the list holds eight entries; a
     * second call would duplicate them.
     */
    public ArrayList<HomeMenuModel> homelist = new ArrayList<HomeMenuModel>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; go home
                super.onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * The add order sets the grid order; the third argument is the tag the click handler switches
     * on, so an entry can move without changing its destination.
     */
    public void getmenulist() {
        homelist.add(new HomeMenuModel("Mobile", R.drawable.mobile, 19));
        homelist.add(new HomeMenuModel("Postpaid", R.drawable.postpaid, 20));
        homelist.add(new HomeMenuModel("D2H", R.drawable.dtoh, 21));
        homelist.add(new HomeMenuModel("Landline", R.drawable.landline, 22));
        homelist.add(new HomeMenuModel("electricity", R.drawable.electricity, 23));
        homelist.add(new HomeMenuModel("gas", R.drawable.gas, 24));
        homelist.add(new HomeMenuModel("Insurance", R.drawable.insurance, 25));
        homelist.add(new HomeMenuModel("Broadband", R.drawable.broadband, 26));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridview = (GridView) findViewById(R.id.gridview);

        getmenulist();
        // The adapter is given this same list, so grid positions match homelist indexes.
        homeadpter = new HomeMenuAdapter(getActivity(), homelist);
        gridview.setAdapter(homeadpter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {

                // Position is mapped to a tag, not used directly: tapping position 2 gives "D2H"
                // with tag 21, which opens RechargeDth. A tag with no case falls to default and
                // nothing opens.
                switch (homelist.get(pos).tag) {
                    case 19:
                        startActivity(new Intent(getActivity(), RechargeMobile.class));
                        break;

                    case 20:
                        startActivity(new Intent(getActivity(), RechargePostpaid.class));
                        break;
                    case 21:
                        startActivity(new Intent(getActivity(), RechargeDth.class));
                        break;
                    case 22:
                        startActivity(new Intent(getActivity(), Landline.class));
                        break;
                    case 23:
                        startActivity(new Intent(getActivity(), Activity_Electricity.class));
                        break;
                    case 24:
                        startActivity(new Intent(getActivity(), Activity_Gas.class));
                        break;
                    case 25:
                        startActivity(new Intent(getActivity(), Activity_Insurance.class));
                        break;
                    case 26:
                        startActivity(new Intent(getActivity(), Activity_Broadband.class));
                        break;


                    default:
                        break;
                }

            }


        });

    }

    /**
     * Returns this activity as the Context for the adapter and the intents.
     */
    public RechargeActivity getActivity() {
        return this;
    }
}
