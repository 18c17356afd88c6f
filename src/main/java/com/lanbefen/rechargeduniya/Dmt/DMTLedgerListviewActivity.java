/*
 * Lists DMT ledger entries in a vertical RecyclerView using ledgerAdapter over the static
 * AppConstant.dmtlist. The screen fetches nothing itself, so its rows are whatever that shared
 * list holds when onCreate runs, and the home button simply closes it.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbefen.rechargeduniya.Adapter.ledgerAdapter;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.Utils.AppConstant;

public class DMTLedgerListviewActivity extends AppCompatActivity {
    /**
     * Despite its name, this view shows ledger rows; the layout must define the rvBeneficiary id.
     */
    private RecyclerView rvBeneficiary;
    private ProgressDialog dialog;

    Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_ledger);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mContext = this;
        rvBeneficiary = (RecyclerView) findViewById(R.id.rvBeneficiary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        rvBeneficiary.setLayoutManager(layoutManager);
        // Keeps up to 20 off-screen rows built before recycling them.
        rvBeneficiary.setItemViewCacheSize(20);
        rvBeneficiary.setDrawingCacheEnabled(true);
        rvBeneficiary.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter is built once, over the list reference as it stands at creation.
        ledgerAdapter recyclerAdapter = new ledgerAdapter(this, AppConstant.dmtlist);
        rvBeneficiary.setAdapter(recyclerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just finishes this screen.
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

}
