/*
 * RecyclerView adapter that shows ledger entries. Each row is inflated from list_item_dmtledger,
 * and its nested ViewHolder looks up the seven text views once when the row is created.
 * onBindViewHolder then copies the seven matching fields of the entry at the given position into
 * those views. The caller's list is stored by reference, and getItemCount reads its size on every
 * call.
 */
package com.lanbefen.rechargeduniya.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.DMTLedgerModel;

import java.util.List;

public class ledgerAdapter extends RecyclerView.Adapter<ledgerAdapter.ViewHolder> {

    /**
     * The list passed to the constructor, read directly by position and for the item count.
     */
    private List<DMTLedgerModel> arrayList;
    private Context context;

    public ledgerAdapter(Context context, List<DMTLedgerModel> itemList) {
        this.context = context;
        arrayList = itemList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_dmtledger, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Index i is the adapter position. Each field of that entry goes straight to its view
        // without any formatting.
        viewHolder.txtDate.setText(arrayList.get(i).Date);
        viewHolder.txtBeforeBal.setText(arrayList.get(i).BeforeBal);
        viewHolder.txtamount.setText(arrayList.get(i).amount);
        viewHolder.txtAfterBal.setText(arrayList.get(i).AfterBal);
        viewHolder.txtCommision.setText(arrayList.get(i).Commision);
        viewHolder.txtRemarks.setText(arrayList.get(i).Remarks);
        viewHolder.txtCharge.setText(arrayList.get(i).Charge);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return arrayList.size();
    }


    /**
     * Keeps the seven text views found when the row is created, so binding a reused row does not
     * search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDate;
        private TextView txtBeforeBal;
        private TextView txtamount;
        private TextView txtAfterBal;
        private TextView txtCommision;
        private TextView txtRemarks;
        private TextView txtCharge;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtBeforeBal = (TextView) itemView.findViewById(R.id.txtBeforeBal);
            txtamount = (TextView) itemView.findViewById(R.id.txtamount);
            txtAfterBal = (TextView) itemView.findViewById(R.id.txtAfterBal);
            txtCommision = (TextView) itemView.findViewById(R.id.txtCommision);
            txtRemarks = (TextView) itemView.findViewById(R.id.txtRemarks);
            txtCharge = (TextView) itemView.findViewById(R.id.txtCharge);
        }
    }
}
