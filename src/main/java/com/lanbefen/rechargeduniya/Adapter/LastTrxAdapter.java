/*
 * Lists recent recharge transactions, one text line per row, each with a button that opens a
 * complaint dialog. Confirming the dialog builds a GET URL from the stored login, the transaction
 * id and a transaction password. threadTask then sends the URL on a worker thread and stores the
 * reply in the shared result field. A Handler created on the calling thread reads that field and
 * opens a result screen. With code 1, the handler would instead parse the reply into
 * PrechargeApplication.lastTrxList and open LastTraxResult.
 */
package com.lanbefen.rechargeduniya.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.LastTraxResult;
import com.lanbefen.rechargeduniya.PrechargeApplication;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.ResultScreen;
import com.lanbefen.rechargeduniya.model.SV_Last15Transaction;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LastTrxAdapter extends ArrayAdapter<SV_Last15Transaction> {
    ProgressDialog dialog;
    String result;
    Context mContext;
    ArrayList<SV_Last15Transaction> tempList;
    /**
     * Login values are read once from "PrechargePrefs" in the constructor and go into every
     * complaint URL; later changes to the preferences don't reach an adapter that already exists.
     */
    SharedPreferences prefs;
    String usernumber, password;


    public LastTrxAdapter(Context context, int textViewResourceId,
                          ArrayList<SV_Last15Transaction> objects) {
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

        // A new row is inflated on every call, even when convertView could be reused.
        convertView = inflater.inflate(R.layout.rowlasttrax, parent, false);
        vh.lblLastMobile = (TextView) convertView.findViewById(R.id.lblLastMobile);
        vh.buttonComplain = (Button) convertView.findViewById(R.id.buttonComplain);
        convertView.setTag(vh);


        final SV_Last15Transaction item = tempList.get(position);

        if (item != null) {

            String amount = null, operator = null;
            String con = item.getAmount();
            // Splits on a hyphen with any spaces around it, e.g. "50 - abc" gives amount "50" and
            // operator "abc"; without a hyphen only amount is set.
            List<String> items1 = Arrays.asList(con.split("\\s*-\\s*"));
            for (int j = 0; j < items1.size(); j++) {
                if (j == 0) {
                    amount = items1.get(j);
                }
                if (j == 1) {
                    operator = items1.get(j);
                }
            }


            vh.buttonComplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

                    LinearLayout layout = new LinearLayout(mContext);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    // The transaction id is filled in from the row and disabled, so the user only
                    // enters the transaction password.
                    final EditText txtNumber = new EditText(mContext);
                    txtNumber.setText(item.getTrnxid());
                    txtNumber.setEnabled(false);
                    txtNumber.setHint("Enter Transaction ID");
                    txtNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                    txtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    layout.addView(txtNumber);

                    final EditText txtPassword = new EditText(mContext);
                    txtPassword.setHint("Transaction Password");
                    txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The password field takes digits only, at most 13.
                    txtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                    layout.addView(txtPassword);

                    alert.setMessage("Register Complaint");
                    alert.setView(layout);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            String curpassword = txtPassword.getText().toString().trim();
                            String curnumber = txtNumber.getText().toString().trim();

                            // Both fields are checked for emptiness before any request is made.
                            if (curnumber.equals("")) {
                                Toast.makeText(mContext, "Please Enter Transaction ID", Toast.LENGTH_LONG).show();
                            } else if (curpassword.equals("")) {
                                Toast.makeText(mContext, "Please Enter Transaction Password", Toast.LENGTH_LONG).show();
                            } else
                            {

                                // Spaces in the message are written as %20, so the server receives
                                // "GPRSCOM user password transactionId transactionPassword" in the
                                // msg parameter.
                                String address = "https://www.service.example/gprssms/gprs2.aspx?msg=GPRSCOM%20" + usernumber + "%20" + password + "%20" + curnumber + "%20" + curpassword;
                                Log.d("Register Complaint", curnumber);
                                threadTask(address, 0);
                            }


                        }
                    });
                    alert.show();
                }
            });

            vh.lblLastMobile.setText(item.getReqid() + " - " + item.getTrnxid() + " - " + item.getStatus() + " - " + item.getMobile() + " - " + item.getAmount() + " - " + item.getDate());


        }

        return convertView;
    }


    private void threadTask(final String address, final int code) {
        // The progress dialog is shown before the worker starts, and only the handler dismisses
        // it.
        dialog = ProgressDialog.show(mContext, "", "Processing...", true);
        // Created on the thread that calls threadTask, here the dialog's UI thread, so
        // handleMessage runs there and can start activities.
        final android.os.Handler handler = new android.os.Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                }

                if (code == 1) {
                    parseResult(result);

                    Intent iResult = new Intent(mContext,
                            LastTraxResult.class);
                    iResult.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    mContext.startActivity(iResult);
                } else {
                    Intent iResult = new Intent(mContext,
                            ResultScreen.class);
                    iResult.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    iResult.putExtra("title", "Complain");
                    // An empty reply, from a non-200 status or a failed connection, is shown as a
                    // service-unavailable message.
                    iResult.putExtra("result", result.equals("") ? "Temporary service is not available" : result);
                    mContext.startActivity(iResult);
                }

            }
        };
        Thread callService = new Thread() {
            @Override
            public void run() {
                try {
                    // result is a field shared with the handler; it is set before the message is
                    // sent, so handleMessage reads the new value.
                    result = sendMessage(address);

                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        };
        callService.start();
    }

    private void parseResult(String result) {
        Log.d("result", result);
        // Each comma-separated record is split on "-" and must have at least six parts. Parts 3,
        // 4, 5, 1, 0, 2 go into the SV_Last15Transaction constructor in that order, and fewer
        // parts throw out of bounds.
        List<String> items = Arrays.asList(result.split(","));
        // The global list is replaced, not appended to, so it holds only this reply's records.
        PrechargeApplication.lastTrxList = new ArrayList<SV_Last15Transaction>();
        for (int j = 0; j < items.size(); j++) {
            Log.d("Items", items.get(j));
            String[] temp = items.get(j).split("-");
            PrechargeApplication.lastTrxList.add(new SV_Last15Transaction(temp[3], temp[4], temp[5], temp[1], temp[0], temp[2]));
        }

    }


    private String sendMessage(String address) {
        int status = 0;
        String line = "";
        // the query carries the passwords, so only the path is logged
        Log.d("Address", address.split("\\?")[0]);
        try {
            URL url = new URL(address);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");

            status = con.getResponseCode();
            Log.d("Response message", con.getResponseMessage());
            // The body is read only on HTTP 200. Each line gets a newline, so a one-line reply
            // ends with "\n".
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    sb.append(line + '\n');
                }
                rd.close();
                Log.d("SB", sb.toString());
                line = sb.toString();
            }
            con.disconnect();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays "" when the status isn't 200 or the connection fails before the body is read.
        return line;
    }

}
