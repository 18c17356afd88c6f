/*
 * Shows a bill-payment form that loads its services and operators from a SOAP web service, then
 * submits a payment in two stages. Choosing a service fills the operator spinner, and choosing an
 * operator relabels, shows and hides the input rows to suit that pair; either choice clears the
 * form and resets the button to "Process". The first valid press sends a fetch-bill request, and
 * its reply fills the due date and amount, renames the button "Recharge" and shows the transaction
 * password row, so the next valid press sends the payment request. Each of the three AsyncTask
 * subclasses builds a SOAP 1.1 envelope with a SecureAuthentication header holding the stored user
 * name and password, calls the service off the UI thread and updates views in onPostExecute. They
 * share the dialog field for the progress indicator.
 */
package com.lanbefen.rechargeduniya;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbefen.rechargeduniya.Utils.AppConstant;
import com.lanbefen.rechargeduniya.model.BbpsServiceWiseOperator;
import com.lanbefen.rechargeduniya.model.MessageItem;
import com.lanbefen.rechargeduniya.model.OperatorsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class BBPSActivity extends AppCompatActivity {

	Context mContext;
	/**
	 * Progress dialog shared by all three tasks: each onPreExecute replaces it and each
	 * onPostExecute dismisses it. onPause also dismisses it and sets it to null, so a task that
	 * finishes after the pause skips its dismiss.
	 */
	ProgressDialog dialog;

	private EditText edtMobile, edtReMobile, edtParam1, edtAmount, edtReAmount, edtDueDate, edtAccountNo;
	private EditText edtTransactionPwd;

	private TextView lblMobileNo, lblAccountNo, lblConfirmMobile, lblParam1, lblBillDueDate;

	private Button btnProcess;

	private LinearLayout layoutParam1, layoutLandline, layoutTransactionPwd;
	private LinearLayout layout1, layout2;

	String appName = "BillPay";
	/**
	 * Credentials read from preferences in onCreate and passed as params[0] and params[1] to every
	 * task, which puts them into the SOAP authentication header.
	 */
	String usernumber = "";
	String password = "";
	/**
	 * Stored integer that BbpsRecharge sends as the UserID property; it defaults to 0 when the
	 * preference is missing.
	 */
	int code;
	SharedPreferences prefs;

	/**
	 * Parsed reply of the operator-list call, or null until that call succeeds. Its message list
	 * gets a placeholder at index 0, so a service spinner position is also the index of the same
	 * service in this list.
	 */
	private BbpsServiceWiseOperator bbpsServiceWiseOperator;

	private Spinner spinnerService, spinnerOperator, spinnerCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbps);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		mContext = this;

		// Missing keys give an empty user name and password and a code of 0; the requests are
		// still sent with those values.
		prefs = mContext.getSharedPreferences("PrechargePrefs",
				MODE_PRIVATE);
		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");
		code = prefs.getInt("code", 0);

		// Must run before the listeners below are attached and before any task runs, because they
		// all dereference the view fields it assigns.
		initView();

		// Starts loading the service list at once; until its reply arrives the service spinner has
		// no adapter and validation cannot pass.
		new getServiceWiseOperator().execute(usernumber, password);

		btnProcess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both stages go through the same checks, so a form that fails validation never
				// reaches the network.
				if (validation()) {
					// Works out the extra parameter from the current service and operator pair.
					// The casts rely on the spinners holding MessageItem and OperatorsItem
					// objects, which the adapters set in this class guarantee.
					String param = getParam(((MessageItem) spinnerService
							.getSelectedItem()).getBbpsServiceId(), ((OperatorsItem) spinnerOperator
							.getSelectedItem()).getBbpsOperatorId());
					Log.d("Param1",param);
					// The stage is chosen by the button text: clearView sets "Process", and
					// setViewFetchBill sets "Recharge" once a fetch-bill reply has been handled.
					if (btnProcess.getText().toString().equals("Process")){
						// Argument order must match the params indices read in getFetchBill: user,
						// password, number, extra parameter, operator id, amount, service id.
						new getFetchBill().execute(usernumber, password,
								edtMobile.getText().toString(), param, ""
										+ ((OperatorsItem) spinnerOperator
										.getSelectedItem()).getBbpsOperatorId(),
								edtAmount.getText().toString(), ""
										+ ((MessageItem) spinnerService
										.getSelectedItem()).getBbpsServiceId());
					}else{
						// Argument order must match the params indices 0 to 9 read in
						// BbpsRecharge; "GPRS" is sent as the TransactionMode property.
						new BbpsRecharge().execute(usernumber, password,
								""+ ((MessageItem) spinnerService.getSelectedItem()).getBbpsServiceId(),
								""+((OperatorsItem) spinnerOperator.getSelectedItem()).getBbpsOperatorId(),
								""+code,
								edtMobile.getText().toString(),
								edtAmount.getText().toString(),
								"GPRS",
								param,
								edtTransactionPwd.getText().toString());
					}
				}
			}
		});


		spinnerService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the "Select service" placeholder, so it is skipped. With the
				// placeholder inserted into the list itself, choosing position 2 loads the
				// operators of message.get(2).
				if (bbpsServiceWiseOperator != null
						&& bbpsServiceWiseOperator.getMessage().size() != 0
						&& position > 0) {
					List<OperatorsItem> operators = bbpsServiceWiseOperator.getMessage().get(position).getOperators();
					spinnerOperator.setAdapter(new ArrayAdapter<OperatorsItem>(mContext,
							android.R.layout.simple_spinner_dropdown_item,
							operators));

					// Entries typed for the previous service are wiped, and the button goes back
					// to the fetch-bill stage.
					clearView();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Relabels the layout for the new pair, then clears it so no value typed under the
				// old labels is sent.
				changeView(((MessageItem) spinnerService
						.getSelectedItem()).getBbpsServiceId(),
						((OperatorsItem) parent
								.getSelectedItem())
								.getBbpsOperatorId());
				clearView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}


	public void changeView(int bbpsServiceId, int bbpsOperatorId) {
		// Both resets happen first so only the branch for service 6 with operator 53 or 76 can
		// swap the account text box for the city spinner. Any service or operator not matched
		// below keeps the other rows as they were.
		edtAccountNo.setVisibility(View.VISIBLE);
		spinnerCityName.setVisibility(View.GONE);
		// Service 4 does not depend on the operator
		if (bbpsServiceId == 4)
			bbpsOperatorId = 0;

		// For services 1, 3 and 4 the first row is a mobile number and the second row a
		// confirmation that validation compares with the first.
		if (bbpsServiceId == 1 || bbpsServiceId == 3 || bbpsServiceId == 4) {
			layout1.setVisibility(View.VISIBLE);
			lblMobileNo.setText("Mobile");

			layout2.setVisibility(View.VISIBLE);
			lblConfirmMobile.setText("Re-Enter Mobile");

			layoutParam1.setVisibility(View.GONE);
			layoutLandline.setVisibility(View.GONE);
			lblParam1.setText("");

		} else if (bbpsServiceId == 2) {
			layout1.setVisibility(View.VISIBLE);
			lblMobileNo.setText("DTH No");

			layout2.setVisibility(View.VISIBLE);
			lblConfirmMobile.setText("Re-Enter DTH No");

			layoutParam1.setVisibility(View.GONE);
			lblParam1.setText("");
			layoutLandline.setVisibility(View.GONE);
		} else if (bbpsServiceId == 5) {
			// Service 5 with operator 49 or 66 shows the landline row for an account number, which
			// getParam sends. Every other operator of service 5 shows only the telephone number
			// row.
			if (bbpsOperatorId == 49 || bbpsOperatorId == 66) {
				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("Phone Number");
				lblConfirmMobile.setText("");

				layout2.setVisibility(View.GONE);
				layoutParam1.setVisibility(View.GONE);
				layoutLandline.setVisibility(View.VISIBLE);

				lblAccountNo.setText("Account No");
				lblParam1.setText("");
			} else {
				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("Telephone No.(with STDCode)");
				lblConfirmMobile.setText("");

				layout2.setVisibility(View.GONE);
				layoutParam1.setVisibility(View.GONE);
				lblParam1.setText("");
				layoutLandline.setVisibility(View.GONE);
			}
		} else if (bbpsServiceId == 6) {
			// Operators of service 6 that need only a consumer number, with no confirmation row
			// and no extra field.
			if (bbpsOperatorId == 41 || bbpsOperatorId == 47 || bbpsOperatorId == 51 || bbpsOperatorId == 52
					|| bbpsOperatorId == 54 || bbpsOperatorId == 56 || bbpsOperatorId == 57 || bbpsOperatorId == 58
					|| bbpsOperatorId == 59 || bbpsOperatorId == 60 || bbpsOperatorId == 61 || bbpsOperatorId == 65
					|| bbpsOperatorId == 67 || bbpsOperatorId == 68 || bbpsOperatorId == 69 || bbpsOperatorId == 70
					|| bbpsOperatorId == 72 || bbpsOperatorId == 73 || bbpsOperatorId == 74 || bbpsOperatorId == 75
					|| bbpsOperatorId == 80 || bbpsOperatorId == 81 || bbpsOperatorId == 82 || bbpsOperatorId == 83
					|| bbpsOperatorId == 84 || bbpsOperatorId == 85 || bbpsOperatorId == 86 || bbpsOperatorId == 87
					|| bbpsOperatorId == 88 || bbpsOperatorId == 89 || bbpsOperatorId == 90) {
				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("Consumer Number");
				lblConfirmMobile.setText("");

				layout2.setVisibility(View.GONE);
				layoutParam1.setVisibility(View.GONE);
				layoutLandline.setVisibility(View.GONE);
				lblParam1.setText("");
			} else if (bbpsOperatorId == 50 || bbpsOperatorId == 91 || bbpsOperatorId == 92) {
				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("K Number");
				lblConfirmMobile.setText("");

				layout2.setVisibility(View.GONE);
				layoutParam1.setVisibility(View.GONE);
				layoutLandline.setVisibility(View.GONE);
				lblParam1.setText("");
			} else if (bbpsOperatorId == 43) {
				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("Consumer Number");
				lblConfirmMobile.setText("Cycle No");

				layout2.setVisibility(View.VISIBLE);
				layoutParam1.setVisibility(View.GONE);
				lblParam1.setText("");
				layoutLandline.setVisibility(View.GONE);
			} else if (bbpsOperatorId == 53 || bbpsOperatorId == 76) {
				// Operators 53 and 76 show the landline row with the city spinner in place of the
				// account text box; only the label differs between them. getParam then sends the
				// chosen city name.
				if (bbpsOperatorId == 76)
					lblAccountNo.setText("City Name");
				else
					lblAccountNo.setText("Account No");

				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("Service Number");
				lblConfirmMobile.setText("");

				layout2.setVisibility(View.GONE);
				layoutParam1.setVisibility(View.GONE);

				layoutLandline.setVisibility(View.VISIBLE);
				lblParam1.setText("");
				edtAccountNo.setVisibility(View.GONE);
				spinnerCityName.setVisibility(View.VISIBLE);
			}
		} else if (bbpsServiceId == 7) {
			// Operator 42 of service 7 asks for a bill group number in the account text box, and
			// getParam sends it as the extra parameter.
			if (bbpsOperatorId == 42) {
				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("Service Number");
				lblConfirmMobile.setText("");

				layout2.setVisibility(View.GONE);

				layoutLandline.setVisibility(View.VISIBLE);
				lblAccountNo.setText("Bill Group Number");

				layoutParam1.setVisibility(View.GONE);
				lblParam1.setText("");
				edtAccountNo.setVisibility(View.VISIBLE);
				spinnerCityName.setVisibility(View.GONE);
			} else {
				layout1.setVisibility(View.VISIBLE);
				lblMobileNo.setText("Service Number");
				lblConfirmMobile.setText("");

				layout2.setVisibility(View.GONE);
				layoutLandline.setVisibility(View.GONE);
				layoutParam1.setVisibility(View.GONE);
				lblParam1.setText("");
				spinnerCityName.setVisibility(View.GONE);
			}
		} else if (bbpsServiceId == 8) {
			// Service 8 shows the extra row labelled "Date of Birth"; getParam sends its text only
			// for operators 44 and 45.
			layout1.setVisibility(View.VISIBLE);
			lblMobileNo.setText("Policy No");
			lblConfirmMobile.setText("");

			layout2.setVisibility(View.GONE);
			layoutParam1.setVisibility(View.VISIBLE);
			layoutLandline.setVisibility(View.GONE);
			lblParam1.setText("Date of Birth");
		} else if (bbpsServiceId == 9) {
			layout1.setVisibility(View.VISIBLE);
			lblMobileNo.setText("Customer Account No");
			lblConfirmMobile.setText("");

			layout2.setVisibility(View.GONE);
			layoutParam1.setVisibility(View.GONE);
			lblParam1.setText("");
			layoutLandline.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home arrow enabled in onCreate closes this screen.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void initView() {
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		spinnerService = (Spinner) findViewById(R.id.spinnerService);
		spinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);
		spinnerCityName = (Spinner) findViewById(R.id.spinnerCityName);
		// Copies the constant array into an ArrayList because the list from Arrays.asList is
		// fixed-size and would reject the add below. The "Select City" entry at position 0 is what
		// validation treats as no choice made.
		List<String> cityList = new ArrayList<String>(Arrays.asList(AppConstant.CityList));
		cityList.add(0, "Select City");
		spinnerCityName.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, cityList));

		layoutParam1 = (LinearLayout) findViewById(R.id.layoutParam1);
		layoutLandline = (LinearLayout) findViewById(R.id.layoutLandline);
		layoutTransactionPwd = (LinearLayout) findViewById(R.id.layoutTransactionPwd);

		lblMobileNo = (TextView) findViewById(R.id.lblMobileNo);
		lblAccountNo = (TextView) findViewById(R.id.lblAccountNo);
		lblConfirmMobile = (TextView) findViewById(R.id.lblConfirmMobile);
		lblParam1 = (TextView) findViewById(R.id.lblParam1);
		lblBillDueDate = (TextView) findViewById(R.id.lblBillDueDate);


		edtMobile = (EditText) findViewById(R.id.edtMobile);
		edtAccountNo = (EditText) findViewById(R.id.edtAccountNo);
		edtReMobile = (EditText) findViewById(R.id.edtReMobile);
		edtParam1 = (EditText) findViewById(R.id.edtParam1);
		edtAmount = (EditText) findViewById(R.id.edtAmount);
		edtReAmount = (EditText) findViewById(R.id.edtReAmount);
		edtDueDate = (EditText) findViewById(R.id.edtDueDate);
		edtTransactionPwd = (EditText) findViewById(R.id.edtTransactionPwd);


		btnProcess = (Button) findViewById(R.id.btnProcess);
	}

	public BBPSActivity getActivity() {
		return this;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dismisses the dialog before the activity loses focus; setting the field to null makes a
		// later onPostExecute skip its own dismiss.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = null;
	}

	private void setViewFetchBill(String dueDate, String amount) {
		// An empty due date means the fetch reply held no bill row. Then only the button and
		// password row change, and the amount stays editable. Otherwise the reply's amount fills
		// the amount box and the box is locked. The re-amount box is not filled, so validation
		// still requires the user to type the same amount there.
		if (!dueDate.equals("")) {
			btnProcess.setText("Recharge");
			edtAmount.setText(amount);
			lblBillDueDate.setText("Due Date");
			edtDueDate.setText(dueDate);
			edtAmount.setEnabled(false);
			layoutTransactionPwd.setVisibility(View.VISIBLE);
			edtTransactionPwd.setVisibility(View.VISIBLE);
		} else {
			btnProcess.setText("Recharge");
			layoutTransactionPwd.setVisibility(View.VISIBLE);
			edtTransactionPwd.setVisibility(View.VISIBLE);
		}
	}


	private void setDate() {

		final Calendar todayDate = Calendar.getInstance();
		int yy = todayDate.get(Calendar.YEAR);
		int mm = todayDate.get(Calendar.MONTH);
		int dd = todayDate.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);


						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"dd/MM/yyyy");
						String dateOne = dateFormat.format(calendar.getTime());

						edtParam1.setText(dateOne);
					}
				}, yy, mm, dd);

		datePicker.getDatePicker().setMaxDate(todayDate.getTimeInMillis());
		datePicker.show();
	}

	void clearView() {
		edtMobile.setText("");
		edtAmount.setText("");
		// Unlocks the amount in case a fetched bill had locked it.
		edtAmount.setEnabled(true);
		edtAccountNo.setText("");
		edtReAmount.setText("");
		edtDueDate.setText("");
		edtReMobile.setText("");
		edtParam1.setText("");
		edtTransactionPwd.setText("");
		// Resets the two-stage flow: the next press sends a fetch-bill request, and the password
		// row is hidden so validation no longer requires it.
		btnProcess.setText("Process");
		layoutTransactionPwd.setVisibility(View.GONE);
		spinnerCityName.setSelection(0);
	}


	boolean validation() {
		// Checks run in a fixed order and stop at the first failure with a toast. Messages are
		// built from the current label text, so they follow whatever changeView set; a "Policy No"
		// label gives "please enter policy no".
		if (spinnerService.getSelectedItemPosition() == 0) {
			Toast.makeText(mContext, "please select service type",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (edtMobile.getVisibility() != View.GONE
				&& edtMobile.getText().toString().equals("")) {
			Toast.makeText(mContext,
					"please enter " + lblMobileNo.getText().toString().toLowerCase(),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (spinnerCityName.getVisibility() != View.GONE
				&& (spinnerCityName.getSelectedItemPosition() == 0)) {
			Toast.makeText(mContext, "please select city",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (layoutLandline.getVisibility() != View.GONE
				&& edtAccountNo.getVisibility() != View.GONE
				&& edtAccountNo.getText().toString().equals("")) {
			Toast.makeText(mContext,
					"please enter " + lblAccountNo.getText().toString().toLowerCase(),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (layout2.getVisibility() != View.GONE
				&& edtReMobile.getVisibility() != View.GONE
				&& edtReMobile.getText().toString().equals("")) {
			Toast.makeText(mContext,
					"please enter " + lblConfirmMobile.getText().toString().toLowerCase(),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!lblConfirmMobile.getText().equals("Cycle No")
				&& layout2.getVisibility() != View.GONE
				&& edtReMobile.getVisibility() != View.GONE
				&& !edtMobile.getText().toString().equals(
				edtReMobile.getText().toString())) {
			Toast.makeText(mContext,
					lblMobileNo.getText() + " number and re-" + lblMobileNo.getText() + " should be same",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (layoutParam1.getVisibility() != View.GONE
				&& edtParam1.getText().toString().equals("")) {
			Toast.makeText(mContext, "please enter " + lblParam1.getText().toString().toLowerCase(),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (edtAmount.getText().toString().equals("")) {
			Toast.makeText(mContext, "please enter amount",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (edtReAmount.getText().toString().equals("")) {
			Toast.makeText(mContext, "please enter re-amount",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!edtAmount.getText().toString().equals(
				edtReAmount.getText().toString())) {
			Toast.makeText(mContext, "amount and re-amount should be same",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (layoutTransactionPwd.getVisibility() != View.GONE
				&& edtTransactionPwd.getText().toString().equals("")) {
			Toast.makeText(mContext, "please enter transaction password",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	public String getParam(int bbpsServiceId, int bbpsOperatorId) {
		// Defaults to an empty string, which is what services 1 to 4 send, and also what service 8
		// sends for an operator other than 44 or 45.
		String param1 = "";
		if (bbpsServiceId == 8) {
			if (bbpsOperatorId == 44) {
				param1 = edtParam1.getText().toString();
			} else if (bbpsOperatorId == 45) {
				param1 = edtParam1.getText().toString();
			}
		} else if (bbpsServiceId == 1 || bbpsServiceId == 2 || bbpsServiceId == 3 || bbpsServiceId == 4) {
			param1 = "";
		} else if (bbpsServiceId == 5) {
			// Service 5 sends the account number for operators 49 and 66 and the second row's text
			// for the rest.
			if (bbpsOperatorId == 49 || bbpsOperatorId == 66) {
				param1 = edtAccountNo.getText().toString();
			} else {
				param1 = edtReMobile.getText().toString();
			}
		} else if (bbpsServiceId == 6) {
			if (bbpsOperatorId == 53 || bbpsOperatorId == 76) {
				// The spinner item's toString is the city string itself; validation has already
				// ruled out the "Select City" placeholder while the spinner is visible.
				param1 = spinnerCityName.getSelectedItem().toString();
			} else {
				param1 = edtReMobile.getText().toString();
			}
		} else if (bbpsServiceId == 7) {
			if (bbpsOperatorId == 42) {
				param1 = edtAccountNo.getText().toString();
			} else {
				param1 = edtReMobile.getText().toString();
			}
		} else {
			// Any service not matched above, including service 9, sends the second row's text.
			param1 = edtReMobile.getText().toString();
		}

		return param1;
	}


	/**
	 * Sends the payment request. params must hold, in order, user name, password, service id,
	 * operator id, user code, number, amount, transaction mode, extra parameter and transaction
	 * password.
	 */
	public class BbpsRecharge extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// The outer request element names the remote method and wraps the DataBbpsRecharge
				// object below as its single "obj" property.
				SoapObject request = new SoapObject("http://billpay.example/",
						"BBPS_Recharge");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Authentication header with the user's credentials
				Element h = new Element().createElement(
						"http://billpay.example/", "SecureAuthentication");
				// MustUnderstand set to "1" marks the header as one the receiving service has to
				// process.
				h.setAttribute(null, "MustUnderstand", "1");
				Element unameobj = new Element().createElement(
						"http://billpay.example/", "UserName");

				unameobj.addChild(Element.TEXT, params[0]);
				Element p = new Element().createElement(
						"http://billpay.example/", "Password");

				p.addChild(Element.TEXT, params[1]);

				h.addChild(Element.ELEMENT, unameobj);
				h.addChild(Element.ELEMENT, p);

				// Attaches the authentication header to the outgoing envelope; the body is set
				// separately through setOutputSoapObject.
				envelope.headerOut = new Element[]{h};

				SoapObject obj = new SoapObject("http://billpay.example/", "DataBbpsRecharge");
				obj.addProperty("ServiceId", params[2]);
				obj.addProperty("OperatorID", params[3]);
				obj.addProperty("UserID", params[4]);
				obj.addProperty("NumberToRecharge", params[5]);
				obj.addProperty("Amount", params[6]);
				obj.addProperty("TransactionMode", params[7]);
				obj.addProperty("Parameter1", params[8]);
				obj.addProperty("TranPwd", params[9]);

				request.addProperty("obj", obj);
				// Tells ksoap2 to serialize in the style expected by a .NET web service.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://billpay.example/rdappservice.asmx", 60000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://billpay.example/BBPS_Recharge", envelope);
				// The response is returned as text and parsed as JSON in onPostExecute.
				result = envelope.getResponse().toString();
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(BBPSActivity.this, "", "Processing...",
					true);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}

			// Expects an object whose "Message" member holds its own "Message" text and an integer
			// "Code". A nonzero Code clears the form back to the fetch-bill stage; a Code of 0
			// keeps the entries so the user can retry.
			if (!result.equals("")) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject object2 = object.getJSONObject("Message");

					Toast.makeText(mContext, object2.getString("Message"), Toast.LENGTH_SHORT).show();

					if (object2.getInt("Code") != 0){
						clearView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Asks the service for the current bill. params must hold, in order, user name, password,
	 * number, extra parameter, operator id, amount and service id.
	 */
	public class getFetchBill extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				SoapObject request = new SoapObject("http://billpay.example/",
						"BBPS_GetFetchBill");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				Element h = new Element().createElement(
						"http://billpay.example/", "SecureAuthentication");
				h.setAttribute(null, "MustUnderstand", "1");
				Element unameobj = new Element().createElement(
						"http://billpay.example/", "UserName");

				unameobj.addChild(Element.TEXT, params[0]);
				Element p = new Element().createElement(
						"http://billpay.example/", "Password");

				p.addChild(Element.TEXT, params[1]);

				h.addChild(Element.ELEMENT, unameobj);
				h.addChild(Element.ELEMENT, p);

				envelope.headerOut = new Element[]{h};

				// Property names here differ from those used by BbpsRecharge, so each must match
				// what this remote method expects.
				SoapObject obj = new SoapObject("http://billpay.example/", "DataFetchBill");

				obj.addProperty("txtMobile", params[2]);
				obj.addProperty("txtParam1", params[3]);
				obj.addProperty("Opecode", params[4]);
				obj.addProperty("Amount", params[5]);
				obj.addProperty("ServiceId", params[6]);

				request.addProperty("obj", obj);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://billpay.example/rdappservice.asmx", 60000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://billpay.example/BBPS_GetFetchBill", envelope);
				result = envelope.getResponse().toString();
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(BBPSActivity.this, "", "Processing...",
					true);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}

			// Expects an object whose "Message" member is an array. An empty array still moves the
			// form to the payment stage with the typed amount. Otherwise only the first element's
			// DueDate and ActualAmount are used.
			if (!result.equals("")) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray jsonElements = object.getJSONArray("Message");
					if (jsonElements.length() == 0) {
						setViewFetchBill("", "");
					} else {
						String dueDate = jsonElements.getJSONObject(0).getString("DueDate");
						String actualAmount = jsonElements.getJSONObject(0).getString("ActualAmount");
						setViewFetchBill(dueDate, actualAmount);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// An empty result means the call threw, so the form stays in the fetch-bill stage.
				Toast.makeText(mContext, "Temporary service is not available", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the service list with each service's operators. It reads only params[0] and params[1],
	 * and its request carries no body properties besides the method name.
	 */
	public class getServiceWiseOperator extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				SoapObject request = new SoapObject("http://billpay.example/",
						"BBPS_GetSeviceWiseOperatorList");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				Element h = new Element().createElement(
						"http://billpay.example/", "SecureAuthentication");
				h.setAttribute(null, "MustUnderstand", "1");
				Element unameobj = new Element().createElement(
						"http://billpay.example/", "UserName");

				unameobj.addChild(Element.TEXT, params[0]);
				Element p = new Element().createElement(
						"http://billpay.example/", "Password");

				p.addChild(Element.TEXT, params[1]);

				h.addChild(Element.ELEMENT, unameobj);
				h.addChild(Element.ELEMENT, p);

				envelope.headerOut = new Element[]{h};

				// Same .NET serialization setting as the other two calls, needed for the reply to
				// be read the same way.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://billpay.example/rdappservice.asmx", 60000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://billpay.example/BBPS_GetSeviceWiseOperatorList", envelope);
				result = envelope.getResponse().toString();

			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(BBPSActivity.this, "", "Processing...",
					true);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}

			try {
				// Gson maps the JSON text onto BbpsServiceWiseOperator, replacing any earlier
				// value.
				bbpsServiceWiseOperator = new Gson().fromJson(result, BbpsServiceWiseOperator.class);
				Log.d("Response", bbpsServiceWiseOperator.getMessage().size() + "");
				if (bbpsServiceWiseOperator != null
						&& bbpsServiceWiseOperator.getMessage().size() != 0) {
					List<MessageItem> message = bbpsServiceWiseOperator.getMessage();
					// Inserting the placeholder into the model list itself keeps spinner positions
					// and list indices equal, which the service listener relies on when it reads
					// get(position).
					message.add(0, new MessageItem("Select service"));
					spinnerService.setAdapter(new ArrayAdapter<MessageItem>(mContext,
							android.R.layout.simple_spinner_dropdown_item,
							message));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}
}
