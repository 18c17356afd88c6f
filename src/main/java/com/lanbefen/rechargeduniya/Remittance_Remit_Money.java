/*
 * Shows a money-transfer summary taken from the launching Intent (beneficiary, amount, fees and
 * total) and submits it as one remittance transaction once the user enters a narration and a
 * transaction password. onCreate copies the Intent extras and the stored login into fields and
 * fills the labels. onClick validates the two inputs and starts Remit_Money, which sends a SOAP
 * call with a SecureAuthentication header and reads a JSON Message of the form "<status>;<text>".
 * Amounts are passed on as the strings received, and nothing here computes or checks the total.
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Remittance_Remit_Money extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    private Context mContext;
    private Button btnRemitMoney,btnCancel;
    private EditText txtNarration,txtTransactionPwd;
    private String transactionAmount = "";
    /**
     * Shown on screen but not included in the remittance request.
     */
    private String activationFee = "";
    private String transactionFee = "";
    private String totalAmount = "";
    /**
     * produt and retailerIdentifier are not shown on screen; they are only sent in the request.
     */
    private String produt = "";
    private String retailerIdentifier = "";
    private ProgressDialog pDialog;
    private String appName = "RechargeDuniya";
    private String usernumber = "";
    private String password = "";
    private String BeneficiaryCode = "";
    private String CustomerMobile = "";
    private String AcoountNo = "";
    private String IFSCCode = "";
    private String BeneficiaryName = "";
    private String AccType="";
    private TextView txtBeneficiaryName,txtBeneficiaryAccNo,txtBeneficiaryAccType,txtBeneficiaryIFSCCode,txtTransactionAmount,txtTransactionFee,txtActivationFee,txtTotalAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remittance_remit_money);
        mContext = this;
        // The login comes from the private "PrechargePrefs" store, and an absent key yields "".
        prefs = mContext.getSharedPreferences("PrechargePrefs", mContext.MODE_PRIVATE);
        usernumber = prefs.getString("username", "");
        password = prefs.getString("password", "");

        // Every extra is read as a String, so fees and totals keep whatever format the sending
        // screen used.
        transactionAmount = getIntent().getStringExtra("transactionAmount");
        activationFee = getIntent().getStringExtra("activationFee");
        transactionFee = getIntent().getStringExtra("transactionFee");
        totalAmount = getIntent().getStringExtra("totalAmount");
        produt = getIntent().getStringExtra("produt");
        retailerIdentifier = getIntent().getStringExtra("retailerIdentifier");
        BeneficiaryCode = getIntent().getStringExtra("BeneficiaryCode");
        BeneficiaryName = getIntent().getStringExtra("BeneficiaryName");
        CustomerMobile = getIntent().getStringExtra("CustomerMobile");
        AcoountNo = getIntent().getStringExtra("AcoountNo");
        IFSCCode = getIntent().getStringExtra("IFSCCode");
        AccType = getIntent().getStringExtra("AccType");

        btnRemitMoney = (Button) findViewById(R.id.btnRemitMoney);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnRemitMoney.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        txtBeneficiaryName= (TextView) findViewById(R.id.txtBeneficiaryName);
        txtBeneficiaryAccNo= (TextView) findViewById(R.id.txtBeneficiaryAccNo);
        txtBeneficiaryAccType= (TextView) findViewById(R.id.txtBeneficiaryAccType);
        txtBeneficiaryIFSCCode= (TextView) findViewById(R.id.txtBeneficiaryIFSCCode);
        txtTransactionAmount= (TextView) findViewById(R.id.txtTransactionAmount);
        txtTransactionFee= (TextView) findViewById(R.id.txtTransactionFee);
        txtActivationFee= (TextView) findViewById(R.id.txtActivationFee);
        txtTotalAmount= (TextView) findViewById(R.id.txtTotalAmount);

        txtBeneficiaryName.setText(BeneficiaryName);
        txtBeneficiaryAccNo.setText(AcoountNo);
        txtBeneficiaryAccType.setText(AccType);
        txtBeneficiaryIFSCCode.setText(IFSCCode);
        txtTransactionAmount.setText(transactionAmount);
        txtTransactionFee.setText(transactionFee);
        txtActivationFee.setText(activationFee);
        txtTotalAmount.setText(totalAmount);

        txtNarration = (EditText) findViewById(R.id.txtNarration);
        txtTransactionPwd = (EditText) findViewById(R.id.txtTransactionPwd);
    }

    @Override
    public void onClick(View v) {
        if (v==btnRemitMoney){
            // Narration is checked before the password, so only the first missing field is
            // reported.
            if (txtNarration.getText().toString().equals("")){
                Toast.makeText(mContext,"Please Enter Narration",Toast.LENGTH_LONG).show();
            }else if (txtTransactionPwd.getText().toString().equals("")){
                Toast.makeText(mContext,"Please Enter Transaction Password",Toast.LENGTH_LONG).show();
            }else {
                // Positional arguments: [0] username, [1] login password, [2] trimmed narration,
                // [3] trimmed transaction password.
                new Remit_Money().execute(usernumber,password,txtNarration.getText().toString().trim(),txtTransactionPwd.getText().toString().trim());
            }
        }else if(v==btnCancel){
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        // finish runs before the list opens, so this screen leaves the back stack and is not
        // returned to.
        finish();
        Intent intent = new Intent(mContext,Remittance_Beneficiaries.class);
        startActivity(intent);
    }
    class Remit_Money extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(mContext, appName, Html.fromHtml("<b>Please wait,</b>..."));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... UserName) {
            String result = "";
            try {

                // This method name is also used in the SOAPAction at the call below, and the two
                // must stay identical.
                SoapObject Request = new SoapObject("http://remitservice.example/", "SaveMoneyRemittanceTrnasaction");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element[] header = new Element[1];
                header[0] = new Element().createElement("http://remitservice.example/", "SecureAuthentication");
                // MustUnderstand="1" marks the authentication header as one the server must
                // process.
                header[0].setAttribute(null, "MustUnderstand", "1");

                Element h = new Element().createElement("http://remitservice.example/", "UserName");
                h.addChild(Node.TEXT, UserName[0]);

                Element h2 = new Element().createElement("http://remitservice.example/", "Password");
                h2.addChild(Node.TEXT, UserName[1]);

                header[0].addChild(Node.ELEMENT, h);

                header[0].addChild(Node.ELEMENT, h2);

                envelope.headerOut = header;
                // Every transaction detail travels inside this single member object, which is
                // attached to the request as ObjMoneyRemitTxn.
                SoapObject ObjMoneyRemitTxn = new SoapObject("http://remitservice.example/", "MoneyRemitTxnMembers");
                ObjMoneyRemitTxn.addProperty("BeneficiaryCode", BeneficiaryCode);
                ObjMoneyRemitTxn.addProperty("CustomerMobile", CustomerMobile);
                ObjMoneyRemitTxn.addProperty("BeneficiaryName", BeneficiaryName);
                ObjMoneyRemitTxn.addProperty("AcoountNo", AcoountNo);
                ObjMoneyRemitTxn.addProperty("IFSCCode", IFSCCode);
                ObjMoneyRemitTxn.addProperty("Amount", transactionAmount);
                ObjMoneyRemitTxn.addProperty("TransactionFee", transactionFee);
                // The total is sent as received, not recomputed from Amount and TransactionFee.
                ObjMoneyRemitTxn.addProperty("TotalAmountCollected", totalAmount);
                ObjMoneyRemitTxn.addProperty("Product", produt);
                ObjMoneyRemitTxn.addProperty("RetailerIdentifier", retailerIdentifier);
                ObjMoneyRemitTxn.addProperty("Narration", UserName[2]);
                // The transaction password goes in the body, separate from the login password
                // carried in the header.
                ObjMoneyRemitTxn.addProperty("TxnPassword", UserName[3]);


                Request.addProperty("ObjMoneyRemitTxn", ObjMoneyRemitTxn);
                // dotNet makes ksoap2 serialize in the namespace-qualified form that .asmx
                // services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);
                // 60 * 1000 gives a 60000 ms (one-minute) timeout.
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://remitservice.example/rdappservice.asmx", 60 * 1000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://remitservice.example/" + "SaveMoneyRemittanceTrnasaction", envelope);
                Object response = envelope.getResponse();
                result = response.toString();
            } catch (Exception e) {
                // On failure result stays "", so parsing in onPostExecute throws and the fallback
                // toast is shown.
                e.printStackTrace();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            try {
                JSONObject mainObj = new JSONObject(result);
                // Message has the form "<status>;<text>", status "1" means success
                String response = mainObj.getString("Message");
                // For example, "1;Transfer done" gives ["1", "Transfer done"]: the toast shows the
                // text and the status decides what happens next.
                String[] ArrayResponse = response.split(";");
                Toast.makeText(mContext, ArrayResponse[1], Toast.LENGTH_LONG).show();
                // Only status "1" closes this screen and returns to the beneficiary list. Any
                // other status, such as "0;…", leaves the screen open with its inputs so the user
                // can try again.
                if (ArrayResponse[0].equals("1")) {
                    finish();
                    Intent intent = new Intent(mContext,Remittance_Beneficiaries.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when the reply is not JSON, has no Message key, or the Message has no
                // ';'.
                Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
