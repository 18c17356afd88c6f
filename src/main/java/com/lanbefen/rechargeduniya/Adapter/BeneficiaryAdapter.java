/*
 * Shows each beneficiary of a money-transfer remitter as a card and offers three actions per row
 * from a popup menu: confirm with OTP, delete, and remit money. The adapter holds the login and
 * remitter values from its constructor and passes them, with the tapped row's data, to the OTP
 * dialog, the delete task or the remit screen. Deletion runs as a SOAP call on a background task.
 * A failed deletion reply opens the same OTP dialog, which gets the same GetLatestBeneficiary
 * object the adapter was built with.
 */
package com.lanbefen.rechargeduniya.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.Dmt.DmtOtpConfirmDialog_new;
import com.lanbefen.rechargeduniya.Dmt.GetLatestBeneficiary;
import com.lanbefen.rechargeduniya.Dmt.RemitMoneyActivity;
import com.lanbefen.rechargeduniya.R;
import com.lanbefen.rechargeduniya.model.BeneficiaryItem;

import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class BeneficiaryAdapter  extends RecyclerView.Adapter<BeneficiaryAdapter.ViewHolder> {

    /**
     * Shown rows come straight from this list, so getItemCount and every popup action read it by
     * position.
     */
    private List<BeneficiaryItem> arrayList;
    private Context context;
    /**
     * Shared between the adapter and DeleteBeneficiary: set in onPreExecute and dismissed in
     * onPostExecute, or earlier from the error branch of doInBackground.
     */
    private ProgressDialog progressDialog;

    GetLatestBeneficiary getLatestBeneficiary;
    /**
     * Credentials and remitter values fixed for the adapter's life, sent with every OTP, delete
     * and remit action from any row.
     */
    String userName,password,remitId,customerMobile,userId;


    public BeneficiaryAdapter(Context context, GetLatestBeneficiary getLatestBeneficiary, List<BeneficiaryItem> itemList,String userName,
        String password,String remitId,String customerMobile,String userId) {
        this.getLatestBeneficiary=getLatestBeneficiary;
        this.context = context;
        this.arrayList = itemList;
        this.userName=userName;
        this.password=password;
        this.remitId=remitId;
        this.customerMobile=customerMobile;
        this.userId=userId;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_beneficiary_item,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        viewHolder.txtName.setText(arrayList.get(position).getDmtBeneficiaryname());
        viewHolder.txtNumber.setText(arrayList.get(position).getDmtBeneficiarymobile());

        viewHolder.txtAccNo.setText(arrayList.get(position).getDmtAccountnumber());
        viewHolder.txtBeneficiaryCode.setText(arrayList.get(position).getDmtBeneficiaryCode());
        viewHolder.txtBankName.setText(arrayList.get(position).getDmtBankname());
        viewHolder.txtIfscCode.setText(arrayList.get(position).getDmtIfsc());
        viewHolder.txtBranch.setText(arrayList.get(position).getDmtBranchname());
        viewHolder.txtOTCConfirm.setText("");
        // The text tests for status 1 and the colour tests for 0, so status 0 is red "De-Active",
        // 1 is green "Active", and any other value gets "De-Active" text in the green colour.
        viewHolder.txtStatus.setText(arrayList.get(position).getDmt_Status()==1?"Active":"De-Active");
        viewHolder.txtStatus.setTextColor(arrayList.get(position).getDmt_Status()==0?
                    context.getResources().getColor(R.color.red):context.getResources().getColor(R.color.green_text));


        // The listener keeps the position given at bind time, so if the list changes, the adapter
        // must be notified so rows rebind before the menu is used again.
        viewHolder.btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, viewHolder.btnMenu);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_beneficiary);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuConfirmOtp:


                                // Only the first two space-separated words are used as first and
                                // last name, e.g. "First Middle Last" gives "First" and "Middle";
                                // a one-word name leaves the second part empty.
                                String name[]=arrayList.get(position).getDmtBeneficiaryname().split(" ");

                                new DmtOtpConfirmDialog_new(context,getLatestBeneficiary).openDialog(userName,password,
                                        arrayList.get(position).getDmtBeneficiaryCode(),remitId,arrayList.get(position).getDmtBeneficiarymobile(),
                                        customerMobile,userId,arrayList.get(position).getDmtIfsc(),arrayList.get(position).getDmt_Pincode(),
                                        name[0]!=null?name[0]:"",name.length>1&&name[1]!=null?name[1]:"",arrayList.get(position).getDmtAccountnumber(),
                                        true,false);

                                return true;


                            case R.id.menuDeleteBeneficiary:
                                // Argument order must match the params indexes in doInBackground:
                                // 0 user name, 1 password, 2 user id, 3 customer mobile, 4
                                // beneficiary code, 5 remitter id.
                                new DeleteBeneficiary(position).execute(userName,password,userId,customerMobile,
                                        arrayList.get(position).getDmtBeneficiaryCode(),remitId);
                                return true;

                            case R.id.menuRemitMoney:
                                Intent intent=new Intent(context, RemitMoneyActivity.class);
                                intent.putExtra("mobile",customerMobile);
                                intent.putExtra("remitId",remitId);
                                // The whole beneficiary item is passed as Gson JSON under "json",
                                // so RemitMoneyActivity must read it back as the same model type.
                                intent.putExtra("json",new Gson().toJson(arrayList.get(position)));
                                context.startActivity(intent);
                                return true;

                            default:
                                return false;
                        }
                    }
                });
                //displaying the popup
                popup.show();

            }
        });


    }

    /**
     * Looks up every row view once when the holder is built, so binding only sets text and colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {

            private TextView txtName;
            private TextView txtNumber;
            private TextView txtAccNo;
            private TextView txtBeneficiaryCode;
            private TextView txtBankName;
            private TextView txtIfscCode;
            private TextView txtBranch;
            private TextView txtOTCConfirm;
            private final ImageView btnMenu;
            private TextView txtStatus;

    public ViewHolder(View itemView)
        {
            super(itemView);
            txtName=itemView.findViewById(R.id.txtName);
            txtNumber=itemView.findViewById(R.id.txtNumber);
            txtAccNo=itemView.findViewById(R.id.txtAccNo);
            txtBeneficiaryCode=itemView.findViewById(R.id.txtBeneficiaryCode);
            txtBankName=itemView.findViewById(R.id.txtBankName);
            txtIfscCode=itemView.findViewById(R.id.txtIfscCode);
            txtBranch=itemView.findViewById(R.id.txtBranch);
            txtOTCConfirm=itemView.findViewById(R.id.txtOTCConfirm);
            btnMenu=itemView.findViewById(R.id.btnMenu);
            txtStatus=itemView.findViewById(R.id.txtStatus);
            }
        }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /*method to delete beneficiary*/

    public class DeleteBeneficiary extends AsyncTask<String, String, String> {

        int pos;



        /**
         * The row position is kept so onPostExecute can read that beneficiary's code if the server
         * asks for OTP confirmation.
         */
        DeleteBeneficiary(int pos)
        {
            this.pos = pos;
        }


        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the call throws, and onPostExecute reads an empty string as the
            // service being unavailable.
            String result = "";


            String NAMESPACE = "http://service.example/";
            String METHOD_NAME = "DMT_DeleteBeneficiary";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            try {
                // we have to add the preliminary soap header here:


                //SOAP Header
                Element header = new Element().createElement(NAMESPACE, "SecureAuthentication");
                header.setAttribute(null, "MustUnderstand", "1");
                Element UN = new Element().createElement(NAMESPACE, "UserName");
                UN.addChild(Node.TEXT, params[0]);
                Element PWD = new Element().createElement(NAMESPACE, "Password");
                PWD.addChild(Node.TEXT, params[1]);
                header.addChild(Node.ELEMENT, UN);
                header.addChild(Node.ELEMENT, PWD);
                envelope.headerOut = new Element[]{header};
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                //Create WebService Parameter Object
                SoapObject RequestEdit = new SoapObject(NAMESPACE, "DMT_BeneficiaryDelClass");

                RequestEdit.addProperty("UserID", params[2]);
                RequestEdit.addProperty("CustomerMobile", params[3]);
                RequestEdit.addProperty("BeneficiaryCode", params[4]);
                RequestEdit.addProperty("RemitterId", params[5]);

//Set parameter object on the request
                request.addProperty("obj", RequestEdit);
//create and call the soap envelope.


                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                // Timeout is 60000 ms, i.e. 60 seconds.
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.example/appservice.asmx", 60000);
                androidHttpTransport.debug = true;

                //Invoke WebService
                androidHttpTransport.call("http://service.example/DMT_DeleteBeneficiary", envelope);


                // The reply's text form is used as the result and is parsed as JSON in
                // onPostExecute.
                Object response = envelope.getResponse();
                result = response.toString();


            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null)
                    progressDialog.dismiss();


            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, "", "Processing...", true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

           if (progressDialog != null)
                progressDialog.dismiss();

            Log.d("Delete Beneficiary", result);
            // The reply is expected as a JSON object with a nested "Message" object that holds an
            // int "Code" and a text "Message".
            if (!result.equals("")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject jsonObject1 = jsonObject.getJSONObject("Message");
                    // Code 0 shows the server message as a toast. Any other code reopens the OTP
                    // dialog for this beneficiary, passing blanks for most details and true for
                    // both final flags.
                    if (jsonObject1.getInt("Code") == 0) {
                        Toast.makeText(context, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();


                    } else {
                        new DmtOtpConfirmDialog_new(context,getLatestBeneficiary).openDialog(userName,password,
                                arrayList.get(pos).getDmtBeneficiaryCode(),remitId,"",
                                customerMobile,userId,"","","","","",true,true);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            } else {
                Toast.makeText(context, "Temporary service is not available", Toast.LENGTH_SHORT).show();
            }


            super.onPostExecute(result);
        }

    }

}
