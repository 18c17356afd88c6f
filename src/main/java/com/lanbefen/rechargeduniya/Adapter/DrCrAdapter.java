package com.lanbefen.rechargeduniya.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.Utils.DrCr;

import java.util.ArrayList;

public class DrCrAdapter extends ArrayAdapter<DrCr> {

    Context mContext;
    ArrayList<DrCr> tempList;

    SharedPreferences prefs;
    String usernumber, password;

    String result;
    ProgressDialog dialog;

    public DrCrAdapter(Context context, int textViewResourceId,
                       ArrayList<DrCr> objects) {
        super(context, textViewResourceId, objects);

        this.mContext = context;
        this.tempList = objects;

        prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        //You should check that if the row is not recycled again, and every
        //things like "findViewById" called, or don't use the ViewHolder, then
        //Log the convertView then you will understand more

        ViewHolder vh = new ViewHolder();

        //You can use LayoutInflater to use your XML layout
        final LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(R.layout.rowlasttrax, parent, false);
        vh.lblLastMobile = (TextView) convertView.findViewById(R.id.lblLastMobile);
        vh.buttonComplain = (Button) convertView.findViewById(R.id.buttonComplain);
        vh.buttonComplain.setVisibility(View.GONE);
        convertView.setTag(vh);


        String item = tempList.get(position).getString();
        vh.lblLastMobile.setText(item);

        return convertView;
    }


}
