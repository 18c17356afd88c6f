/*
 * Runs a two-step password recovery over a SOAP web service. Step one sends the entered mobile
 * number; when the server's reply code is not "0", the form switches from the number layout to the
 * OTP layout. Step two sends the mobile number and OTP, and a non-zero reply code returns the user
 * to Login. Both steps run as AsyncTasks that share one progress dialog field. Each step expects a
 * JSON reply whose "Message" object holds "Code" and "Message".
 */
package com.lanbefen.rechargeduniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_Forgot_Password extends AppCompatActivity implements View.OnClickListener  {

    /**
     * edtMobile belongs to step one; edtNewMobile and edtOTP belong to step two, which is inside
     * layoutNewPassword.
     */
    private EditText edtMobile,edtNewMobile,edtOTP;
    private Button btnGetOTP,btnGetPassword;

    private Context context;
    /**
     * Both tasks assign this in onPreExecute, so it always holds the dialog of the most recently
     * started request.
     */
    private ProgressDialog pDialog;
    /**
     * layoutForgotPwd holds the first step and layoutNewPassword the second; only the first task's
     * OK handler switches which one is visible.
     */
    private LinearLayout layoutForgotPwd,layoutNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__forgot__password);

        // Kept so the inner task classes and the dialog listeners can build toasts and dialogs
        // from this activity.
        context = this;


        edtMobile = (EditText) findViewById(R.id.edtMobile);
        edtNewMobile = (EditText) findViewById(R.id.edtNewMobile);
        edtOTP = (EditText) findViewById(R.id.edtOTP);
        btnGetOTP = (Button) findViewById(R.id.btnGetOTP);
        btnGetPassword = (Button) findViewById(R.id.btnGetPassword);

        layoutForgotPwd = (LinearLayout) findViewById(R.id.layoutForgotPwd);
        layoutNewPassword = (LinearLayout) findViewById(R.id.layoutNewPassword);

        btnGetOTP.setOnClickListener(this);
        btnGetPassword.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view is matched by reference against
        // the button fields.
        if(v==btnGetOTP)
        {
            String mobile = edtMobile.getText().toString().trim();

            // The number is trimmed first, so whitespace alone counts as empty.
            if(mobile.equals(""))
            {
                Toast.makeText(context,"Please enter mobile number.",Toast.LENGTH_SHORT).show();
            }
            else if(mobile.length()<10)
            {
                Toast.makeText(context,"Please enter valid mobile number.",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The request starts only when Login.isInternetConnection returns true; otherwise
                // a toast is shown and nothing is sent.
                if(Login.isInternetConnection(context))
                {
                    Call_ForgetPasswordInAPPS_Service call_forgetPasswordInAPPS_service = new Call_ForgetPasswordInAPPS_Service();
                    // The mobile number becomes params[0] in doInBackground.
                    call_forgetPasswordInAPPS_service.execute(mobile);
                }
                else
                {
                    Toast.makeText(context,"No internet available.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(v==btnGetPassword)
        {
            String mobile = edtNewMobile.getText().toString().trim();
            String otp = edtOTP.getText().toString().trim();

            // Both fields are required before the length check runs.
            if(mobile.equals("") || otp.equals(""))
            {
                Toast.makeText(context,"Please enter details.",Toast.LENGTH_SHORT).show();
            }
            else if(mobile.length()<10)
            {
                Toast.makeText(context,"Please enter valid mobile number.",Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(Login.isInternetConnection(context))
                {
                    Call_ForgetPassword_GetTOP_Service call_forgetPassword_getTOP_service = new Call_ForgetPassword_GetTOP_Service();
                    // Argument order matters: doInBackground reads the mobile as params[0] and the
                    // OTP as params[1].
                    call_forgetPassword_getTOP_service.execute(mobile,otp);
                }
                else
                {
                    Toast.makeText(context,"No internet connection available",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Step one: requests an OTP for the given mobile number.
     */
    private class Call_ForgetPasswordInAPPS_Service extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(context,getResources().getString(R.string.app_name)
                    ,"Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "" if the call throws, and onPostExecute then fails to parse it and shows the
            // "Temporary service" toast.
            String result = "";
            try
            {
                SoapObject requests = new SoapObject("http://topup-api.example/","ForgetPasswordInAPPS");
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Sets the envelope to the .NET (ASMX) encoding style expected by the service.
                soapEnvelope.dotNet = true;
                requests.addProperty("Mobile",params[0]);
                soapEnvelope.setOutputSoapObject(requests);
                // 60000 is the transport timeout in milliseconds.
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://topup-api.example/rdappservice.asmx",60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://topup-api.example/ForgetPasswordInAPPS",soapEnvelope);
                // The SOAP return value is read as text and parsed later as JSON.
                result = soapEnvelope.getResponse().toString();
                Log.d("response",result);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                if(pDialog!=null)
                {
                    pDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            // The dialog may already be gone, because the catch in doInBackground can dismiss it.
            if(pDialog.isShowing())
            {
                pDialog.dismiss();
            }
            try
            {
                // Expected shape: {"Message":{"Code":"...","Message":"..."}}; a missing key raises
                // JSONException and lands in the catch below.
                JSONObject main_Obj = new JSONObject(s).getJSONObject("Message");
                final String Code = main_Obj.getString("Code");
                final String Message = main_Obj.getString("Message");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(getResources().getString(R.string.app_name));
                // The server text is rendered as HTML, so markup such as <b> appears formatted.
                alertDialog.setMessage(Html.fromHtml(Message));
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Code "0" leaves the first step visible so the user can retry; any other
                        // value, e.g. "1", hides the number form and shows the OTP form.
                        if(!Code.equals("0"))
                        {
                            layoutForgotPwd.setVisibility(View.GONE);
                            layoutNewPassword.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(context,"Temporary service is not available",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Step two: sends the mobile number and OTP.
     */
    private class Call_ForgetPassword_GetTOP_Service extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(context,getResources().getString(R.string.app_name)
                    ,"Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try
            {
                SoapObject requests = new SoapObject("http://topup-api.example/","ForgetPassword_GetTOP");
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                requests.addProperty("Mobile",params[0]);
                requests.addProperty("OTP",params[1]);
                soapEnvelope.setOutputSoapObject(requests);
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://topup-api.example/rdappservice.asmx",60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://topup-api.example/ForgetPassword_GetTOP",soapEnvelope);
                result = soapEnvelope.getResponse().toString();
                Log.d("response",result);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                if(pDialog!=null)
                {
                    pDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            if(pDialog!=null)
            {
                pDialog.dismiss();
            }
            try
            {
                JSONObject main_Obj = new JSONObject(s).getJSONObject("Message");
                // Read as an int here, where the first task compares a string; org.json's getInt
                // also accepts a numeric string such as "1".
                final int Code = main_Obj.getInt("Code");
                final String Message = main_Obj.getString("Message");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(getResources().getString(R.string.app_name));
                alertDialog.setMessage(Html.fromHtml(Message));
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A non-zero code closes this screen and opens Login; code 0 keeps the
                        // user here to correct the OTP.
                        if(Code!=0)
                        {
                            Intent intent = new Intent(context,Login.class);
                            finish();
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(context,"Temporary service is not available",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
