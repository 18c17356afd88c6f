/*
 * Shows a non-cancelable OTP entry dialog for a money-transfer beneficiary and calls a SOAP web
 * service through three AsyncTask inner classes. openDialog stores the remitter and beneficiary
 * details in fields, may start ResendOtp first, then shows the dialog. Submitting a six-character
 * OTP runs OtpConfirm, and a non-zero result code from it chains into BeneficiaryStatus with
 * status "1". Each task builds the same credential header, posts one request object, and expects a
 * JSON reply with a Message object holding Code and Message. All three tasks share the single
 * progressDialog field, and each task's onPreExecute overwrites it.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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

public class DmtOtpConfirmDialog implements View.OnClickListener {

  /**
   * Used to build the dialog and the progress spinner and to show toasts, so it must be a context
   * that can host windows.
   */
  Context context;
  private EditText edtOtp;
  private Button btnCancel, btnSubmit;
  private Dialog dialog;
  private ProgressDialog progressDialog;
  /**
   * These fields stay null until openDialog runs. onClick and OtpConfirm.onPostExecute read them
   * later. The IFSC code, pin code, names and account number are not kept; they only reach
   * ResendOtp.
   */
  String userName, password, beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId;

  public DmtOtpConfirmDialog(Context context) {
    this.context = context;
  }

  /**
   * Call this before any click can happen, because onClick reads edtOtp and the stored fields that
   * are assigned here.
   */
  public void openDialog(String userName, String password, String beneficiaryCode, String remitId, String beneficiaryMobile,
      String customerMobile, String userId, String ifscCode, String pinCode, String fName, String lName, String beneAccountNo, boolean isResend) {
    dialog = new Dialog(context);
    // The value 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar. It must be requested
    // before setContentView.
    dialog.requestWindowFeature(1);
    // The back button cannot close the dialog, so the Cancel button is the only way to dismiss it.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.dialog_dmt_otp_confirm);

    this.userName = userName;
    this.password = password;
    this.beneficiaryCode = beneficiaryCode;
    this.remitId = remitId;
    this.userId = userId;
    this.customerMobile = customerMobile;
    this.beneficiaryMobile = beneficiaryMobile;

    edtOtp = (EditText) dialog.findViewById(R.id.edtOtp);
    btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
    btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

    // The argument order must match the params indices read in ResendOtp.doInBackground: 0 user
    // name, 1 password, 2 IFSC, 3 beneficiary code, 4 remitter id, 5 beneficiary mobile, 6
    // customer mobile, 7 user id, 8 pin code, 9 first name, 10 last name, 11 account number.
    if (isResend) {
      new ResendOtp().execute(userName, password, ifscCode, beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId, pinCode, fName,
          lName, beneAccountNo);
    }

    btnCancel.setOnClickListener(this);
    btnSubmit.setOnClickListener(this);
    dialog.show();

  }

  @Override
  public void onClick(View v) {
    // Only the two buttons are registered with this listener, so any click other than Submit is
    // treated as Cancel.
    if (v == btnSubmit) {
      // Only the length is checked here. For example, a five-character entry shows the toast and
      // sends no request.
      if (edtOtp.getText().toString().length() == 6) {
        // The order must match the indices in OtpConfirm.doInBackground, where params[2] is the
        // OTP.
        new OtpConfirm().execute(userName, password, edtOtp.getText().toString(), beneficiaryCode, remitId, beneficiaryMobile, customerMobile, userId);
      } else {
        Toast.makeText(context, "please enter valid otp", Toast.LENGTH_SHORT).show();
      }
    } else {
      dialog.dismiss();
    }
  }

  //Otp Confirmation Service......
  public class OtpConfirm extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      // An empty string marks failure. onPostExecute skips parsing when it sees one.
      String result = "";
      try {
        String namespace = "http://soapservice.example/";
        String methodName = "DMT_OTP_Confirmation";
        String url = "https://soapservice.example/appservice.asmx";
        SoapObject request = new SoapObject(namespace, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The header is a SecureAuthentication element with MustUnderstand set to "1". It carries
        // the user name and password as child elements, and all three tasks build it the same way.
        Element[] header = new Element[1];
        header[0] = new Element().createElement(namespace, "SecureAuthentication");
        header[0].setAttribute(null, "MustUnderstand", "1");
        Element username = new Element().createElement(namespace, "UserName");
        username.addChild(Node.TEXT, params[0]);
        header[0].addChild(Node.ELEMENT, username);
        Element pass = new Element().createElement(namespace, "Password");
        pass.addChild(Node.TEXT, params[1]);
        header[0].addChild(Node.ELEMENT, pass);

        envelope.headerOut = header;

        // Each property becomes a child element named as given, inside the request's obj
        // parameter.
        SoapObject Obj = new SoapObject(namespace, "BeneOTPConfirmation");

        Obj.addProperty("OTP", params[2]);
        Obj.addProperty("BeneficiaryCode", params[3]);
        Obj.addProperty("RemitterId", params[4]);
        Obj.addProperty("BeneficiaryMobile", params[5]);
        Obj.addProperty("CustomerMobile", params[6]);
        Obj.addProperty("UserId", params[7]);

        request.addProperty("obj", Obj);

        // With dotNet set, ksoap2 encodes the request in the style that .NET ASMX services expect.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        // The timeout is 60000 milliseconds, which is one minute.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 60000);
        androidHttpTransport.debug = true;
        // The SOAPAction header is the namespace followed by the method name.
        androidHttpTransport.call(namespace + methodName, envelope);
        Object response = envelope.getResponse();
        // getResponse gives the first value in the response body, and its text is the JSON string
        // parsed in onPostExecute.
        result = response.toString();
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
      // Shows an indeterminate "Processing..." spinner and stores it in the shared field so that
      // onPostExecute can dismiss it.
      progressDialog = ProgressDialog.show(context, "", "Processing...", true);
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      Log.d("Confirm Otp", result);

      // When the call failed and returned empty, the result is only logged and the user sees
      // nothing.
      if (!result.equals("")) {
        try {
          // A reply without a Message object, or with a Code that is not an integer, throws here
          // and is caught below without any feedback to the user.
          JSONObject json = new JSONObject(result);
          JSONObject messageObj = json.getJSONObject("Message");
          // A code of 0 shows the server's message and leaves the OTP dialog open. Any other code
          // starts BeneficiaryStatus. For example, {"Message":{"Code":1,"Message":"..."}} leads to
          // BeneficiaryStatus(userName, password, beneficiaryCode, "1").
          if (messageObj.getInt("Code") == 0) {

            if (progressDialog != null) {
              progressDialog.dismiss();
            }

            Toast.makeText(context, messageObj.getString("Message"), Toast.LENGTH_SHORT).show();

          } else {
            messageObj.getString("Message");
            // The argument order matches BeneficiaryStatus.doInBackground, where params[2] is the
            // beneficiary code and params[3] is the status string.
            new BeneficiaryStatus().execute(userName, password, beneficiaryCode, "1");
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      super.onPostExecute(result);
    }
  }

  //resend otp.....
  public class ResendOtp extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      // As in OtpConfirm, an empty result stands for a failed call.
      String result = "";
      try {
        String namespace = "http://soapservice.example/";
        String methodName = "DMT_Resend_OTP";
        String url = "https://soapservice.example/appservice.asmx";
        SoapObject request = new SoapObject(namespace, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        Element[] header = new Element[1];
        header[0] = new Element().createElement(namespace, "SecureAuthentication");
        header[0].setAttribute(null, "MustUnderstand", "1");
        Element username = new Element().createElement(namespace, "UserName");
        username.addChild(Node.TEXT, params[0]);
        header[0].addChild(Node.ELEMENT, username);
        Element pass = new Element().createElement(namespace, "Password");
        pass.addChild(Node.TEXT, params[1]);
        header[0].addChild(Node.ELEMENT, pass);

        envelope.headerOut = header;

        // The request object uses the same type name as the confirmation call but carries ten
        // properties taken from params[2] through params[11].
        SoapObject Obj = new SoapObject(namespace, "BeneOTPConfirmation");

        Obj.addProperty("BeneficiaryIFSC", params[2]);
        Obj.addProperty("BeneficiaryCode", params[3]);
        Obj.addProperty("RemitterId", params[4]);
        Obj.addProperty("BeneficiaryMobile", params[5]);
        Obj.addProperty("CustomerMobile", params[6]);
        Obj.addProperty("UserId", params[7]);
        Obj.addProperty("Pincode", params[8]);
        Obj.addProperty("FName", params[9]);
        Obj.addProperty("LName", params[10]);
        Obj.addProperty("BeneficiaryAccountNo", params[11]);

        request.addProperty("obj", Obj);

        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 60000);
        androidHttpTransport.debug = true;
        androidHttpTransport.call(namespace + methodName, envelope);
        Object response = envelope.getResponse();
        result = response.toString();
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
      // This replaces whatever spinner reference an earlier task left in the shared field.
      progressDialog = ProgressDialog.show(context, "", "Processing...", true);
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      Log.d("Resend Otp", result);
      // Only a non-empty reply is parsed; the same Message, Code and Message layout as the
      // confirmation reply is expected.
      if (!result.equals("")) {
        try {
          JSONObject json = new JSONObject(result);
          JSONObject messageObj = json.getJSONObject("Message");
          // A code of 0 shows the server message as a toast; the OTP dialog stays open so the user
          // can type the new code.
          if (messageObj.getInt("Code") == 0) {
            Toast.makeText(context, messageObj.getString("Message"), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
          } else {
            messageObj.getString("Message");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      super.onPostExecute(result);
    }
  }

  //beneficiary status service.....
  public class BeneficiaryStatus extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      // An empty string again means the call threw, and onPostExecute then only logs it.
      String result = "";
      try {
        String namespace = "http://soapservice.example/";
        String methodName = "DMT_Beneficiary_Status";
        String url = "https://soapservice.example/appservice.asmx";
        SoapObject request = new SoapObject(namespace, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        Element[] header = new Element[1];
        header[0] = new Element().createElement(namespace, "SecureAuthentication");
        header[0].setAttribute(null, "MustUnderstand", "1");
        Element username = new Element().createElement(namespace, "UserName");
        username.addChild(Node.TEXT, params[0]);
        header[0].addChild(Node.ELEMENT, username);
        Element pass = new Element().createElement(namespace, "Password");
        pass.addChild(Node.TEXT, params[1]);
        header[0].addChild(Node.ELEMENT, pass);

        envelope.headerOut = header;

        SoapObject Obj = new SoapObject(namespace, "BeneOTPConfirmation");

        // Only two properties are sent: the beneficiary code from params[2] and the status from
        // params[3], which OtpConfirm always passes as "1".
        Obj.addProperty("BeneficiaryCode", params[2]);
        Obj.addProperty("Status", params[3]);
        request.addProperty("obj", Obj);

        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 60000);
        androidHttpTransport.debug = true;
        androidHttpTransport.call(namespace + methodName, envelope);
        Object response = envelope.getResponse();
        result = response.toString();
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
      // This spinner replaces the one OtpConfirm showed, which that task has already dismissed
      // before starting this one.
      progressDialog = ProgressDialog.show(context, "", "Processing...", true);
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      Log.d("Beneficiary Status", result);
      if (!result.equals("")) {
        try {
          JSONObject json = new JSONObject(result);
          JSONObject messageObj = json.getJSONObject("Message");
          // On code 0 the server message is shown as a toast. Other codes, and replies that fail
          // to parse, produce no visible feedback.
          if (messageObj.getInt("Code") == 0) {
            Toast.makeText(context, messageObj.getString("Message"), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
          } else {
            messageObj.getString("Message");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      super.onPostExecute(result);
    }
  }
}
