/*
 * Lets the signed-in user pick a From and a To date, fetches the money remittance transactions in
 * that range from a SOAP web service, and lists them; each row's button asks the same service for
 * that transaction's current status. The stored username and password are read once in onCreate
 * and passed as the first two parameters to both background tasks, and each request carries them
 * in a SecureAuthentication header. Get_Transactions fills the shared ARRAY_TRANSACTIONS list and
 * installs the Set_Transaction adapter, which reads rows from that same field by position, while
 * Get_Money_Transactions reports the status as a toast. Both tasks share the one pDialog field,
 * shown before the call and dismissed when the task finishes.
 */
package com.lanbefen.rechargeduniya;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class Remittance_Transaction_Status extends FragmentActivity implements
		View.OnClickListener {

	private Context mContext;
	private EditText txtFrom, txtTo;

	private FragmentManager manager;
	private ListView lstTransaction;
	private DialogFragment newFragment;
	private Button btnBack,btnGo;
	private SharedPreferences prefs;
	private String appName = "PayHub";
	/**
	 * Both default to empty strings when the preferences hold no entry and are then sent unchanged
	 * in the authentication header.
	 */
	private String usernumber = "", password = "";
	/**
	 * Stays null until the first response parses; each later search assigns a new list to this
	 * field, and the adapter and row buttons always read the field's current value.
	 */
	private ArrayList<Transactions> ARRAY_TRANSACTIONS;
	/**
	 * Shared by both tasks, so it refers to whichever progress dialog was shown most recently.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remittance_transaction);
		mContext = this;
		manager = getSupportFragmentManager();
		// Credentials are read only here, so a change to the stored preferences is not seen until
		// the activity is created again.
		prefs = this.mContext.getSharedPreferences("PrechargePrefs",
				Context.MODE_PRIVATE);
		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");

		txtFrom = (EditText) findViewById(R.id.txtFrom);
		txtTo = (EditText) findViewById(R.id.txtTo);
		// Gaining focus opens the date picker; the selector 0 marks the From field and 1 the To
		// field, and it travels through selectDate and opendate to populateSetDate.
		txtFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					selectDate(v, 0);
				}
			}
		});
		txtTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					selectDate(v, 1);
				}
			}
		});

		lstTransaction = (ListView) findViewById(R.id.lstTransaction);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		btnGo = (Button) findViewById(R.id.btnGo);
		btnGo.setOnClickListener(this);
		
	}

	public void selectDate(View view, int txt) {
		opendate(txt);
	}

	/**
	 * The picker starts on today's date; txt is final so the listener created here can still use
	 * it after this method returns.
	 */
	public void opendate(final int txt) {
		final Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH);
		int dd = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int yy, int mm,
							int dd) {
						// DatePicker months are zero-based, so one is added: a March pick arrives
						// as 2 and is written as 3.
						populateSetDate(yy, mm + 1, dd, txt);
					}
				}, yy, mm, dd);
		dpd.show();
	}

	/**
	 * Any selector other than 0 writes the To field. The text is month/day/year without zero
	 * padding, so month 3, day 5 gives "3/5/" followed by the year, and this exact text is later
	 * sent as FromDate or ToDate.
	 */
	public void populateSetDate(int year, int month, int day, int txt) {
		if (txt == 0) {
			txtFrom.setText(month + "/" + day + "/" + year);
		} else {
			txtTo.setText(month + "/" + day + "/" + year);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}
		if (v == btnGo) {
			// Only emptiness is checked here; the format and the order of the two dates are left
			// to the service.
			if (txtFrom.getText().toString().equals("")) {
				Toast.makeText(mContext, "Please Enter From date",
						Toast.LENGTH_LONG).show();
			}else if (txtTo.getText().toString().equals("")) {
				Toast.makeText(mContext, "Please Enter To date",
						Toast.LENGTH_LONG).show();
			}else{
				// The argument order is fixed by doInBackground: params[0] username, params[1]
				// password, params[2] From date, params[3] To date.
				new Get_Transactions().execute(usernumber,password,txtFrom.getText().toString(),txtTo.getText().toString());
			}
		}
	}

	/**
	 * Calls the transaction-list operation off the UI thread and, back on it, turns the JSON reply
	 * into Transactions rows for the list.
	 */
	class Get_Transactions extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the call throws, so onPostExecute fails to parse it, the exception is
			// caught, and the list on screen is left as it was.
			String line = "";
			String SOAP_ACTION = "http://payhub.example/GetMoneyRemittanceTransaction";
			String METHOD_NAME = "GetMoneyRemittanceTransaction";
			String NAMESPACE = "http://payhub.example/";
			String URL = "https://payhub.example/rdappservice.asmx";
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// The header is a SecureAuthentication element with MustUnderstand set to "1" and
				// UserName and Password children, all in the service namespace.
				Element securityElement = new Element()
						.createElement("http://payhub.example/",
								"SecureAuthentication");
				securityElement.setAttribute(null, "MustUnderstand", "1");
				Element username = new Element().createElement(
						"http://payhub.example/", "UserName");
				username.addChild(Element.TEXT, params[0]);
				Element password = new Element().createElement(
						"http://payhub.example/", "Password");
				password.addChild(Element.TEXT, params[1]);
				securityElement.addChild(Element.ELEMENT, username);
				securityElement.addChild(Element.ELEMENT, password);
				envelope.headerOut = new Element[] { securityElement };
				
				// The two dates go inside a GetMRTransactionListMembers object, which is sent as
				// the single request parameter ObjMRemitTxn.
				SoapObject ObjMRemitTxn  = new SoapObject(NAMESPACE, "GetMRTransactionListMembers");
				ObjMRemitTxn.addProperty("FromDate", params[2]);
				ObjMRemitTxn.addProperty("ToDate", params[3]);
				request.addProperty("ObjMRemitTxn", ObjMRemitTxn);
				// /////////////Calling Web service/////////////////
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// The second argument is the timeout in milliseconds, so the call gives up after
				// 60 seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						60000);
				androidHttpTransport.debug = true;
				androidHttpTransport
						.call(SOAP_ACTION, envelope);
				// The service returns the JSON as a single value, and toString yields that raw
				// text for onPostExecute to parse.
				line = envelope.getResponse().toString();
			} catch (Exception e) {

				e.printStackTrace();
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
			return line;
		}

		@Override
		protected void onPreExecute() {
			pDialog = ProgressDialog.show(mContext, appName,
					Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			try {
				// The reply must be a JSON object with a "ReInitTxnList" array whose elements each
				// carry all twelve keys; a missing key makes getString throw.
				JSONObject obj = new JSONObject(result);
				JSONArray array = obj.getJSONArray("ReInitTxnList");
				// The field is replaced before the rows are parsed, so if a row throws, it keeps
				// the rows read so far and no new adapter is set.
				ARRAY_TRANSACTIONS = new ArrayList<Transactions>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject sub = array.getJSONObject(i);
					ARRAY_TRANSACTIONS.add(new Transactions(sub.getString("MoneyremitID"),sub.getString("CustomerMobile"), sub.getString("TransRefID"), 
							sub.getString("BeneficiaryName"), sub.getString("AccountNo"), sub.getString("IfscCode"), 
							sub.getString("Amount"), sub.getString("Charge"), sub.getString("ToatalAmout"), 
							sub.getString("PaymentDate"), sub.getString("BankReferenceNo"), sub.getString("FailureReason")));
				}
				// A new adapter is installed on each successful parse, so the list redraws from
				// the new rows.
				lstTransaction.setAdapter(new Set_Transaction());
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Serves rows straight from ARRAY_TRANSACTIONS, so its count and items always follow whatever
	 * list the field holds at that moment.
	 */
	class Set_Transaction extends BaseAdapter {

		@Override
		public int getCount() {
			return ARRAY_TRANSACTIONS.size();
		}

		@Override
		public Object getItem(int position) {
			return ARRAY_TRANSACTIONS.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position also serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row layout and fills every text view from the
			// Transactions at this position.
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.remittance_transaction_row,
					parent, false);
			TextView txtCustMobile = (TextView) view
					.findViewById(R.id.txtCustMobile);
			TextView txtBeneficiary = (TextView) view
					.findViewById(R.id.txtBeneficiary);
			TextView txtAcNo = (TextView) view.findViewById(R.id.txtAcNo);
			TextView txtIfscCode = (TextView) view.findViewById(R.id.txtIfscCode);
			TextView txtAmount = (TextView) view.findViewById(R.id.txtAmount);
			TextView txtCharges = (TextView) view.findViewById(R.id.txtCharges);
			TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
			TextView txtReferenceId = (TextView) view.findViewById(R.id.txtReferenceId);
			TextView txtBankTrnsID = (TextView) view.findViewById(R.id.txtBankTrnsID);
			TextView txtReason = (TextView) view.findViewById(R.id.txtReason);
			Button btnProcess = (Button) view.findViewById(R.id.btnProcess);

			Transactions row = ARRAY_TRANSACTIONS.get(position);
			txtCustMobile.setText(row.getCustomerMobile());
			txtBeneficiary.setText(row.getBeneficiaryName());
			txtAcNo.setText(row.getAccountNo());
			txtIfscCode.setText(row.getIfscCode());
			txtAmount.setText(row.getAmount());
			txtCharges.setText(row.getCharge());
			txtTotal.setText(row.getToatalAmout());
			txtDate.setText(row.getPaymentDate());
			txtReferenceId.setText(row.getBankReferenceNo());
			txtBankTrnsID.setText(row.getTransRefID());
			txtReason.setText(row.getFailureReason());
			
			// the button id carries the row position for the click handler
			btnProcess.setId(position);
			btnProcess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is looked up by the button id when the click happens, and its
					// MoneyremitID is passed as params[2] after the credentials.
					Transactions row = ARRAY_TRANSACTIONS.get(v.getId());
					new Get_Money_Transactions().execute(usernumber,password,row.getMoneyremitID());
				}
			});
			return view;
		}
	}

	/**
	 * One remittance row with all twelve values kept as the strings received, so amounts and dates
	 * are never parsed. The constructor's argument order matches the order of the getString calls
	 * in Get_Transactions.onPostExecute.
	 */
	class Transactions {
		String 	MoneyremitID,CustomerMobile,TransRefID,BeneficiaryName,AccountNo,IfscCode,
		Amount,Charge,ToatalAmout,PaymentDate,BankReferenceNo,FailureReason;

		public Transactions(String moneyremitID, String customerMobile,
				String transRefID, String beneficiaryName, String accountNo,
				String ifscCode, String amount, String charge,
				String toatalAmout, String paymentDate, String bankReferenceNo,
				String failureReason) {
			super();
			MoneyremitID = moneyremitID;
			CustomerMobile = customerMobile;
			TransRefID = transRefID;
			BeneficiaryName = beneficiaryName;
			AccountNo = accountNo;
			IfscCode = ifscCode;
			Amount = amount;
			Charge = charge;
			ToatalAmout = toatalAmout;
			PaymentDate = paymentDate;
			BankReferenceNo = bankReferenceNo;
			FailureReason = failureReason;
		}

		public String getMoneyremitID() {
			return MoneyremitID;
		}

		public void setMoneyremitID(String moneyremitID) {
			MoneyremitID = moneyremitID;
		}

		public String getCustomerMobile() {
			return CustomerMobile;
		}

		public void setCustomerMobile(String customerMobile) {
			CustomerMobile = customerMobile;
		}

		public String getTransRefID() {
			return TransRefID;
		}

		public void setTransRefID(String transRefID) {
			TransRefID = transRefID;
		}

		public String getBeneficiaryName() {
			return BeneficiaryName;
		}

		public void setBeneficiaryName(String beneficiaryName) {
			BeneficiaryName = beneficiaryName;
		}

		public String getAccountNo() {
			return AccountNo;
		}

		public void setAccountNo(String accountNo) {
			AccountNo = accountNo;
		}

		public String getIfscCode() {
			return IfscCode;
		}

		public void setIfscCode(String ifscCode) {
			IfscCode = ifscCode;
		}

		public String getAmount() {
			return Amount;
		}

		public void setAmount(String amount) {
			Amount = amount;
		}

		public String getCharge() {
			return Charge;
		}

		public void setCharge(String charge) {
			Charge = charge;
		}

		public String getToatalAmout() {
			return ToatalAmout;
		}

		public void setToatalAmout(String toatalAmout) {
			ToatalAmout = toatalAmout;
		}

		public String getPaymentDate() {
			return PaymentDate;
		}

		public void setPaymentDate(String paymentDate) {
			PaymentDate = paymentDate;
		}

		public String getBankReferenceNo() {
			return BankReferenceNo;
		}

		public void setBankReferenceNo(String bankReferenceNo) {
			BankReferenceNo = bankReferenceNo;
		}

		public String getFailureReason() {
			return FailureReason;
		}

		public void setFailureReason(String failureReason) {
			FailureReason = failureReason;
		}
	}
	
	/**
	 * Uses the same authentication header, timeout and response handling as Get_Transactions, but
	 * calls the status operation for one MoneyRemitID wrapped in a CheckReInitTxnStatusMembers
	 * object.
	 */
	class Get_Money_Transactions extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the call throws, so the JSON parse in onPostExecute fails, is caught,
			// and no toast appears.
			String line = "";
			String SOAP_ACTION = "http://payhub.example/CheckMoneyRemitTransactionStatus";
			String METHOD_NAME = "CheckMoneyRemitTransactionStatus";
			String NAMESPACE = "http://payhub.example/";
			String URL = "https://payhub.example/rdappservice.asmx";
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				Element securityElement = new Element()
						.createElement("http://payhub.example/",
								"SecureAuthentication");
				securityElement.setAttribute(null, "MustUnderstand", "1");
				Element username = new Element().createElement(
						"http://payhub.example/", "UserName");
				username.addChild(Element.TEXT, params[0]);
				Element password = new Element().createElement(
						"http://payhub.example/", "Password");
				password.addChild(Element.TEXT, params[1]);
				securityElement.addChild(Element.ELEMENT, username);
				securityElement.addChild(Element.ELEMENT, password);
				envelope.headerOut = new Element[] { securityElement };
				
				SoapObject ObjCheckTxnStatus  = new SoapObject(NAMESPACE, "CheckReInitTxnStatusMembers");
				ObjCheckTxnStatus.addProperty("MoneyRemitID", params[2]);
				request.addProperty("ObjCheckTxnStatus", ObjCheckTxnStatus);
				// /////////////Calling Web service/////////////////
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						60000);
				androidHttpTransport.debug = true;
				androidHttpTransport
						.call(SOAP_ACTION, envelope);
				line = envelope.getResponse().toString();
			} catch (Exception e) {

				e.printStackTrace();
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
			return line;
		}

		@Override
		protected void onPreExecute() {
			pDialog = ProgressDialog.show(mContext, appName,
					Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			try {
				// The reply must hold a "Message" string with at least one ';'; only the second
				// piece is shown, so "A;B;C" toasts "B". A message without ';' makes str[1] throw,
				// which is caught, and nothing is shown.
				JSONObject obj = new JSONObject(result);
				String msg = obj.getString("Message");
				String[] str = msg.split(";");
				Toast.makeText(mContext, str[1], Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		// The on-screen Back button also comes here, so both routes close the screen the same way.
		finish();
		super.onBackPressed();
	}

}
