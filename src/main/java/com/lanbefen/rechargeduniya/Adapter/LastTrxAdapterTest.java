/*
 * Shows each transaction record as one row of six text labels, filling them from the record's
 * mobile, date, transaction id and request id and from its combined amount text. The amount text
 * is split into an amount part and a status part, and the status label is coloured by its value.
 * Each call inflates a new row layout, builds a ViewHolderTest for its labels and stores that
 * holder as the row's tag.
 */
package com.lanbefen.rechargeduniya.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.SV_Last15TransactionTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LastTrxAdapterTest extends ArrayAdapter<SV_Last15TransactionTest> {

    /**
     * Context kept from the constructor; getView uses it to get the layout inflater.
     */
    Context mContext;
    /**
     * The same list handed to the superclass; getView reads rows from it by position.
     */
    ArrayList<SV_Last15TransactionTest> tempList;

    public LastTrxAdapterTest(Context context, int textViewResourceId, ArrayList<SV_Last15TransactionTest> objects) {
        super(context, textViewResourceId, objects);
        this.mContext=context;
        tempList=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        ViewHolderTest vh;

        vh=new ViewHolderTest();
        LayoutInflater li=(LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        v=li.inflate(R.layout.rowlasttraxtest, parent, false);

        vh.lblLastMobile=(TextView)v.findViewById(R.id.lblLastMobile);
        vh.lblLastAmount=(TextView)v.findViewById(R.id.lblLastAmount);
        vh.lblLastStatus=(TextView)v.findViewById(R.id.lblLastStatus);
        vh.lblLastDate=(TextView)v.findViewById(R.id.lblLastDate);
        vh.lblLastTrxId=(TextView)v.findViewById(R.id.lblLastTrxId);
        vh.lblLastReqId=(TextView)v.findViewById(R.id.lblLastReqId);

        v.setTag(vh);

        // A null entry returns the inflated row with its labels as the layout defines them.
        SV_Last15TransactionTest item=tempList.get(position);
        if(item!=null)
        {
            // the amount field holds "amount - status"
            String amountStatus=item.getAmount();
            // The separator is a hyphen with any spaces around it. For example, "100 - SUCCESS"
            // gives ["100", "SUCCESS"], while "100" gives ["100"], so status stays "".
            List<String> items1 = Arrays.asList(amountStatus.split("\\s*-\\s*"));
            String amountPrefix="";
            String status="";
            // Only indexes 0 and 1 are read, so a third part such as the "x" in "100 - OK - x" is
            // dropped.
            for(int i=0;i<items1.size();i++){
                if(i==0){
                    amountPrefix=items1.get(i);
                }
                if(i==1){
                    status=items1.get(i);
                }
            }
            vh.lblLastMobile.setText(item.getMobile());
            // Puts the separator back so the amount label reads, for example, "100 - " next to the
            // status label.
            vh.lblLastAmount.setText(amountPrefix+" - ");
            vh.lblLastStatus.setText(status);
            vh.lblLastDate.setText(item.getDate());
            vh.lblLastTrxId.setText(item.getTrnxid());
            vh.lblLastReqId.setText(item.getReqid());
            // The match is exact and case-sensitive. "success" or an empty status falls to the
            // blue branch.
            if(status.equals("FAILED"))
            {
                vh.lblLastStatus.setTextColor(Color.rgb(240,44,14));
            }
            else if(status.equals("SUCCESS"))
            {
                vh.lblLastStatus.setTextColor(Color.rgb(44,139,14));
            }
            else
            {
                vh.lblLastStatus.setTextColor(Color.rgb(77,14,240));
            }
        }
        return v;
    }
}
