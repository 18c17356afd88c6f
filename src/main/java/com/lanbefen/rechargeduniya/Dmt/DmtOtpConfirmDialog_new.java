/*
 * Shows an OTP entry dialog and sends the six-digit code to a SOAP web service, either to confirm
 * a beneficiary or to confirm deleting one. openDialog copies its arguments into fields, which the
 * click handler and the AsyncTask subclasses read later. Each task posts a SOAP call with a
 * UserName/Password header on a worker thread, then parses a JSON reply shaped like
 * {"Message":{"Code":n,"Message":text}} on the UI thread. A non-zero confirmation code chains into
 * a status call, and all tasks share one progressDialog field. Depending on the reply, the dialog
 * closes and either the GetLatestBeneficiary listener's onReload runs or the hosting activity
 * finishes.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.R;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Acts as the click listener for the layout's own Cancel and Submit buttons, and the dialog's
 * positive button is routed to the same handler.
 */
public class DmtOtpConfirmDialog_new implements View.OnClickListener {
    /**
     * Must be an AppCompatActivity, because it is cast both to inflate the layout and to finish
     * the screen.
     */
    Context context;
    private AlertDialog dialog;
    private EditText edtOtp;
    private Button btnCancel, btnSubmit;
    /**
     * Copies of openDialog's arguments, read when Submit is pressed and again when
     * BeneficiaryStatus is launched after a confirmation.
     */
    String userName, password, beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId;
    /**
     * Decides which task Submit starts: DeleteBeneficiaryOtp when true, OtpConfirm otherwise.
     */
    boolean isDelete;
    /**
     * Shared by all four tasks. OtpConfirm, ResendOtp and DeleteBeneficiaryOtp create it in
     * onPreExecute, and after a non-zero confirmation code it stays open until BeneficiaryStatus
     * dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Optional. When null, Cancel and a non-zero status reply finish the hosting activity; when
     * set, a non-zero status reply or a Code 0 delete reply calls onReload instead.
     */
    GetLatestBeneficiary getLatestBeneficiary;

    public DmtOtpConfirmDialog_new(Context context, GetLatestBeneficiary getLatestBeneficiary) {
        this.context = context;
        this.getLatestBeneficiary = getLatestBeneficiary;
    }

    /**
     * ifscCode, pinCode, fName, lName and beneAccountNo are used only to resend the OTP, which
     * happens when isResend is true and isDelete is false.
     */
    public void openDialog(final String userName, final String password, final String beneficiaryCode, final String remitId, final String beneficiaryMobile, final String customerMobile, final String userId,
                           String ifscCode, String pinCode, String fName, String lName, String beneAccountNo, boolean isResend, final boolean isDelete) {

        View alertLayout = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.dialog_dmt_otp_confirm, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("OTP");
        alert.setView(alertLayout);
        alert.setCancelable(false);

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With no listener, cancelling also finishes the hosting activity, the same as the
                // cancel branch of onClick.
                if (getLatestBeneficiary == null) {
                    ((AppCompatActivity) context).finish();
                }
            }
        });
        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (edtOtp.getText().toString().length() == 6) {
                    if (isDelete) {
                        new DeleteBeneficiaryOtp().execute(userName, password, userId, customerMobile, beneficiaryCode, remitId, edtOtp.getText().toString());
                    } else {
                        new OtpConfirm().execute(userName, password, edtOtp.getText().toString(), beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId);
                    }
                } else {
                    Toast.makeText(context, "please enter valid otp", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An AlertDialog's buttons exist only after show(), so the positive button's listener can
        // only be replaced after this call.
        dialog = alert.create();
        dialog.show();
        // Submit leaves the dialog open, so a short or rejected OTP can be entered again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing btnSubmit sends the press down the submit branch of onClick. The fields
                // it reads are assigned just below, before any click can arrive.
                DmtOtpConfirmDialog_new.this.onClick(btnSubmit);
            }
        });

        // Stored so that onClick and the tasks can reach these values; they have no access to the
        // method's parameters.
        this.userName = userName;
        this.password = password;
        this.beneficiaryCode = beneficiaryCode;
        this.remitId = remitId;
        this.userId = userId;
        this.customerMobile = customerMobile;
        this.beneficiaryMobile = beneficiaryMobile;
        this.isDelete = isDelete;

        // Looked up through the dialog because the inflated layout is its content once shown; the
        // layout's Cancel and Submit buttons are then wired to onClick.
        edtOtp = dialog.findViewById(R.id.edtOtp);
        btnCancel = dialog.findViewById(R.id.btnCancel);
        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Argument order fixes the indices ResendOtp reads, from 0 for userName up to 11 for
        // beneAccountNo.
        if (isResend && !isDelete)
            new ResendOtp().execute(userName, password, ifscCode, beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId, pinCode, fName, lName, beneAccountNo);

    }

    /**
     * Handles the layout's buttons and the positive button alike; any view other than btnSubmit is
     * treated as a cancel.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            // Exactly six characters are required, so "12345" or "1234567" only shows the toast
            // and sends nothing; the characters themselves are not checked.
            if (edtOtp.getText().toString().length() == 6) {
                // The two tasks take their arguments in different orders, each matching the
                // indices its doInBackground reads.
                if (isDelete) {
                    new DeleteBeneficiaryOtp().execute(userName, password, userId, customerMobile, beneficiaryCode, remitId, edtOtp.getText().toString());
                } else {
                    new OtpConfirm().execute(userName, password, edtOtp.getText().toString(), beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId);
                }
            } else {
                Toast.makeText(context, "please enter valid otp", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Dismissed first; if no listener was given, the hosting activity is finished as well.
            dialog.dismiss();
            if (getLatestBeneficiary == null) {
                ((AppCompatActivity) context).finish();
            }
        }
    }

    /**
     * Sends DMT_OTP_Confirmation with params in the order userName, password, OTP,
     * beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId. A non-zero reply Code
     * hands off to BeneficiaryStatus while the progress dialog is still showing.
     */
    public class OtpConfirm extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if anything below throws, and onPostExecute then skips parsing entirely.
            String result = "";

            try {

                SoapObject request = new SoapObject("http://service.example/", "DMT_OTP_Confirmation");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Header element in the service namespace that carries params[0] and params[1] as
                // UserName and Password.
                Element h = new Element().createElement("http://service.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);
                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};
                // The web method's single argument, "obj", is an object holding the properties
                // added below.
                SoapObject obj = new SoapObject("http://service.example/", "BeneOTPConfirmation");
                obj.addProperty("OTP", params[2]);
                obj.addProperty("BeneficiaryCode", params[3]);
                obj.addProperty("RemitterId", params[4]);
                obj.addProperty("BeneficiaryMobile", params[5]);
                obj.addProperty("CustomerMobile", params[6]);
                obj.addProperty("UserId", params[7]);
                request.addProperty("obj", obj);
                // Tells ksoap2 to serialise in the form that .NET ASMX services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The second argument is the timeout in milliseconds, so 60000 is one minute.
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.example/appservice.asmx", 60000);
                androidHttpTransport.debug = true;
                // The SOAPAction is the service namespace followed by the method name.
                androidHttpTransport.call("http://service.example/DMT_OTP_Confirmation", envelope);
                result = envelope.getResponse().toString();

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate, and kept in the shared field so that a later callback, possibly in
            // another task, can dismiss it.
            progressDialog = ProgressDialog.show(context, "", "Processing...", true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("Confirm Otp", result);

            // An empty result closes nothing here, so the OTP dialog stays open for another
            // attempt.
            if (!result.equals("")) {
                try {


                    // A missing "Message" or "Code" key throws into the catch, which closes the
                    // progress dialog.
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject object1 = jsonObject.getJSONObject("Message");

                    int code = object1.getInt("Code");

                    // For {"Message":{"Code":0,"Message":"x"}}, "x" is toasted and the OTP dialog
                    // stays open; with Code 1 BeneficiaryStatus starts instead.
                    if (code == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, object1.getString("Message"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The value is discarded, but the lookup still throws if the key is
                        // absent, and then the status call is skipped.
                        object1.getString("Message");
                        // Status goes out as the literal "1", and the still-open progress dialog
                        // is left for BeneficiaryStatus to close.
                        new BeneficiaryStatus().execute(userName, password, beneficiaryCode, "1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends DMT_Beneficiary_Status with the credentials, a beneficiary code and a status value. It
     * shows no progress dialog of its own and closes the one left open by OtpConfirm.
     */
    public class BeneficiaryStatus extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {

                SoapObject request = new SoapObject("http://service.example/", "DMT_Beneficiary_Status");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element h = new Element().createElement("http://service.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);
                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};
                // Reuses the BeneOTPConfirmation type name but sets only BeneficiaryCode and
                // Status.
                SoapObject obj = new SoapObject("http://service.example/", "BeneOTPConfirmation");
                obj.addProperty("BeneficiaryCode", params[2]);
                obj.addProperty("Status", params[3]);
                request.addProperty("obj", obj);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.example/appservice.asmx", 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://service.example/DMT_Beneficiary_Status", envelope);
                result = envelope.getResponse().toString();

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before anything else, so it closes on every outcome, including an empty
            // result.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d("Beneficiary Status", result);

            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object1 = jsonObject.getJSONObject("Message");
                    int code = object1.getInt("Code");

                    // Code 0 only shows a toast and leaves the OTP dialog open; any other code
                    // closes it and then either reloads through the listener or finishes the
                    // activity.
                    if (code == 0) {
                        Toast.makeText(context, object1.getString("Message"), Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        if (getLatestBeneficiary != null) {
                            getLatestBeneficiary.onReload();
                        } else {
                            ((AppCompatActivity) context).finish();
                        }

                        // The value is unused; a missing key throws into the catch, but only after
                        // the dialog has already closed.
                        object1.getString("Message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Requests a new OTP with twelve params: the credentials, then IFSC, beneficiaryCode, remitId,
     * beneficiaryMobile, customerMobile, userId, pin code, first name, last name and account
     * number, at indices 2 to 11.
     */
    public class ResendOtp extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {

                SoapObject request = new SoapObject("http://service.example/", "DMT_Resend_OTP");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element h = new Element().createElement("http://service.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);
                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};
                SoapObject obj = new SoapObject("http://service.example/", "BeneOTPConfirmation");
                obj.addProperty("BeneficiaryIFSC", params[2]);
                obj.addProperty("BeneficiaryCode", params[3]);
                obj.addProperty("RemitterId", params[4]);
                obj.addProperty("BeneficiaryMobile", params[5]);
                obj.addProperty("CustomerMobile", params[6]);
                obj.addProperty("UserId", params[7]);
                obj.addProperty("Pincode", params[8]);
                obj.addProperty("FName", params[9]);
                obj.addProperty("LName", params[10]);
                obj.addProperty("BeneficiaryAccountNo", params[11]);
                request.addProperty("obj", obj);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.example/appservice.asmx", 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://service.example/DMT_Resend_OTP", envelope);
                result = envelope.getResponse().toString();

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Appears over the OTP dialog as soon as it opens, because openDialog starts this task
            // right after show().
            progressDialog = ProgressDialog.show(context, "", "Processing...", true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d("Resend Otp", result);

            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object1 = jsonObject.getJSONObject("Message");
                    int code = object1.getInt("Code");

                    // Code 0 shows the server message and other codes stay silent; the OTP dialog
                    // remains open either way.
                    if (code == 0) {
                        Toast.makeText(context, object1.getString("Message"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else {
                        object1.getString("Message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Confirms a deletion through DMT_DeleteBeneficiaryConfirmOTP. Params arrive as userName,
     * password, userId, customerMobile, beneficiaryCode, remitId, OTP, an order unlike
     * OtpConfirm's.
     */
    public class DeleteBeneficiaryOtp extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {

                SoapObject request = new SoapObject("http://service.example/", "DMT_DeleteBeneficiaryConfirmOTP");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                Element h = new Element().createElement("http://service.example/", "SecureAuthentication");
                h.setAttribute(null, "MustUnderstand", "1");
                Element username = new Element().createElement("http://service.example/", "UserName");
                username.addChild(Node.TEXT, params[0]);
                Element pass = new Element().createElement("http://service.example/", "Password");
                pass.addChild(Node.TEXT, params[1]);
                h.addChild(Node.ELEMENT, username);
                h.addChild(Node.ELEMENT, pass);
                envelope.headerOut = new Element[]{h};
                // The object type here is DMT_BeneficiaryDelOTPClass, and its user key is UserID
                // rather than the UserId used by the other requests.
                SoapObject obj = new SoapObject("http://service.example/", "DMT_BeneficiaryDelOTPClass");
                obj.addProperty("UserID", params[2]);
                obj.addProperty("CustomerMobile", params[3]);
                obj.addProperty("BeneficiaryCode", params[4]);
                obj.addProperty("RemitterId", params[5]);
                obj.addProperty("OTP", params[6]);
                request.addProperty("obj", obj);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.example/appservice.asmx", 60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://service.example/DMT_DeleteBeneficiaryConfirmOTP", envelope);
                result = envelope.getResponse().toString();

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d("Delete Otp", result);

            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object1 = jsonObject.getJSONObject("Message");
                    int code = object1.getInt("Code");

                    // Here Code 0 closes the dialog and calls onReload, whereas in OtpConfirm and
                    // BeneficiaryStatus Code 0 only shows a toast; without a listener nothing
                    // further happens.
                    if (code == 0) {
                        Toast.makeText(context, object1.getString("Message"), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        if (getLatestBeneficiary != null) {
                            getLatestBeneficiary.onReload();
                        }
                    } else {
                        // Any other code shows the server message and keeps the dialog open so
                        // another OTP can be entered.
                        Toast.makeText(context, object1.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
