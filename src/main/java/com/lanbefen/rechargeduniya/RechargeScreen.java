/*
 * Presents one payment form for many recharge and bill types, reshapes it from the launching
 * intent's "Screen" and "Code" extras, checks the entries, sends one GET request and opens
 * ResultScreen with the reply. onCreate reads the stored credentials and sets hints, visibility
 * and length caps. onClick runs Validate, builds a message URL whose fields are joined by encoded
 * spaces, and hands it to threadTask. threadTask shows a progress dialog, runs sendMessage on a
 * worker thread, and a main-thread Handler dismisses the dialog and passes the shared title and
 * result fields on. For insurance codes the account field becomes a birth-date field filled by
 * SelectDateFragment.
 */
package com.lanbefen.rechargeduniya;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.Utils.AppConstant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RechargeScreen extends AppCompatActivity implements View.OnClickListener
{
	ImageView ivRechargeHeaderLogo;
	private ImageView logoRecharge;
	Button btnRecharge,btnCancel;
	EditText txtCNumber,txtRCNumber,txtAmount,txtMTPwd,txtTransNum, txtmbrReAmount,txtAccountNumber;
	RadioGroup rbgService;
	RadioButton rbSelectedService;
	/**
	 * Screen and Code are read from the intent in onCreate and select the layout, the validation
	 * rules and the request path; title is written by onClick before threadTask runs, and result
	 * is written by the worker thread; the Handler then reads both.
	 */
	String appName="Billpay Hub",Screen="",Code="",title="",result="",resend="",nORs="";
	/**
	 * username and password are stored already URL-encoded by onCreate, so they can be placed
	 * straight into the query string without encoding them again.
	 */
	String servicetype="", username="", password="", Transpwd="", customerid="", amount="", address="",todaydate = "";
	SharedPreferences prefs;
	TextView txtScreen;
	Thread callService;
	/**
	 * Created in threadTask and dismissed by the Handler once the worker thread reports back; it
	 * stays showing until that message arrives.
	 */
	ProgressDialog dialog;
	public static final String NoInternetError = "You are not connected to Internet, please check your internet connection.";
	Context context;

	/**
	 * Each cap is paired with a one-element filter array filled in onCreate. The same array is
	 * given to both the number field and its confirm field, so both always carry the same cap.
	 * Example: with the cap of 10, an eleventh typed digit is dropped by the LengthFilter.
	 */
	int maxLengthMob = 10;
	InputFilter[] fArrayMob = new InputFilter[1];
	int maxLengthDTH = 13;
	InputFilter[] fArrayDTH = new InputFilter[1];
	int maxLengthAirtel = 11;
	InputFilter[] fArrayairtel = new InputFilter[1];
	int maxLengthMTNL = 8;
	InputFilter[] fArrayMtnl = new InputFilter[1];
	int maxLengthNDPL = 12;
	InputFilter[] fArrayNDPL = new InputFilter[1];
	int maxLengthTP = 15;
	InputFilter[] fArrayTP = new InputFilter[1];
	int maxLengthRimEnergy = 9;
	InputFilter[] fArrayRimEnergy = new InputFilter[1];
	int maxCycleNumber = 2;
	InputFilter[] fArrayCycle = new InputFilter[1];
	int maxBill = 4;
	InputFilter[] fArrayBill = new InputFilter[1];
	int maxAccTP = 30;
	InputFilter[] fArrayAccTP = new InputFilter[1];


	HashMap<String, Integer> logoMap = new HashMap<>();
	Spinner spTorrentCity;

	/**
	 * Set in onCreate and used by selectDate to show the date dialog, so selectDate must not run
	 * before onCreate.
	 */
	FragmentManager manager;
	DialogFragment newFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_screen);
		context=this;

		ActionBar actionBar = getSupportActionBar();
		// The up arrow enabled here is handled in onOptionsItemSelected through android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true); // show or hide the default home button
		actionBar.setHomeButtonEnabled(true); // enable or disable the default home button
		// A missing key gives an empty string, which is encoded and sent as an empty credential
		// field rather than stopping the request.
		prefs=getSharedPreferences("PrechargePrefs",MODE_PRIVATE);
		username=Uri.encode(prefs.getString("username",""));
		password=Uri.encode(prefs.getString("password",""));

		manager=getSupportFragmentManager();

		// Screen is compared with equals right away at the length-filter chain, so the launching
		// intent must supply it. Code is only read inside branches that depend on it.
		Screen=getIntent().getStringExtra("Screen");
		Code=getIntent().getStringExtra("Code");

		logoRecharge = (ImageView) findViewById(R.id.logoRecharge);

		// drawableId is a static field shared with MainActivity. It is applied only when set, so
		// otherwise the layout's own image stays.
		if(MainActivity.drawableId!=null)
		logoRecharge.setImageDrawable(MainActivity.drawableId);

		txtScreen = (TextView) findViewById(R.id.lblRecharge);
		txtScreen.setText(Screen);

		txtCNumber=(EditText)findViewById(R.id.txtmbrNumber);
		txtRCNumber=(EditText)findViewById(R.id.txtmbrConfirmNumber);
		txtAmount=(EditText)findViewById(R.id.txtmbrAmount);
		txtMTPwd=(EditText)findViewById(R.id.txtmbrTransPass);
		txtTransNum=(EditText)findViewById(R.id.txtmbtransnumber);
		txtmbrReAmount = (EditText)findViewById(R.id.txtmbrReAmount);
		txtAccountNumber = (EditText)findViewById(R.id.txtAccountNumber);
		spTorrentCity = (Spinner)findViewById(R.id.spTorrentCity);
		// The spinner is filled for every screen, but onCreate makes it visible for only one
		// electricity code, and only then is its selection appended to the request.
		spTorrentCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppConstant.CityList));


		// The filter arrays must be filled before the branches below hand them to setFilters.
		// setFilters replaces any filters declared in the layout.
		fArrayMob[0] = new InputFilter.LengthFilter(maxLengthMob);
		fArrayDTH[0] = new InputFilter.LengthFilter(maxLengthDTH);
		fArrayairtel[0] = new InputFilter.LengthFilter(maxLengthAirtel);
		fArrayMtnl[0] = new InputFilter.LengthFilter(maxLengthMTNL);
		fArrayNDPL[0] = new InputFilter.LengthFilter(maxLengthNDPL);
		fArrayRimEnergy[0] = new InputFilter.LengthFilter(maxLengthRimEnergy);
		fArrayCycle[0] = new InputFilter.LengthFilter(maxCycleNumber);
		fArrayBill[0] = new InputFilter.LengthFilter(maxBill);
		fArrayTP[0] = new InputFilter.LengthFilter(maxLengthTP);
		fArrayAccTP[0] = new InputFilter.LengthFilter(maxAccTP);
		// Matching is exact and case-sensitive, for example "electricity Bill" and "gas Bill
		// Payment". A Screen value not listed keeps the layout defaults, with no length cap set
		// here.
		if(Screen.equals("Mobile Recharge"))
		{
			txtCNumber.setFilters(fArrayMob);
			txtRCNumber.setFilters(fArrayMob);
		}
		else if(Screen.equals("DTH Recharge"))
		{
			txtCNumber.setFilters(fArrayDTH);
			txtRCNumber.setFilters(fArrayDTH);
		}
		else if(Screen.equals("PostPaid Recharge"))
		{
			txtCNumber.setFilters(fArrayMob);
			txtRCNumber.setFilters(fArrayMob);
		}
		else if(Screen.equals("Landline"))
		{
			// For landline, each listed code hides the repeat-amount field. Two codes also show
			// the account field, capped at 10 characters, and Validate later requires exactly 10
			// there.
			txtCNumber.setHint("Enter Phone Number");
			txtRCNumber.setHint("Enter Phone Number");
			if(Code.equals("UTAL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtCNumber.setFilters(fArrayairtel);
				txtRCNumber.setFilters(fArrayairtel);
			}else if(Code.equals("LBSNL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtCNumber.setFilters(fArrayMob);
				txtRCNumber.setFilters(fArrayMob);
				txtAccountNumber.setVisibility(View.VISIBLE);
				txtAccountNumber.setFilters(fArrayMob);

			}else if(Code.equals("MTNLD")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtCNumber.setFilters(fArrayMtnl);
				txtRCNumber.setFilters(fArrayMtnl);
				txtAccountNumber.setVisibility(View.VISIBLE);
				txtAccountNumber.setFilters(fArrayMob);
			}
		}

		else if (Screen.equals("electricity Bill")){
			// The repeat-amount field is hidden for every electricity code here, before the
			// per-code branch, so the branches that hide it again change nothing.
			txtmbrReAmount.setVisibility(View.GONE);
			txtCNumber.setHint("Enter Customer Number");
			txtRCNumber.setHint("Confirm Customer Number");
			if(Code.equals("ENDP")){
				txtCNumber.setFilters(fArrayNDPL);
				txtRCNumber.setFilters(fArrayNDPL);
				txtCNumber.setHint("Enter Consumer Number");
				txtRCNumber.setHint("Confirm Consumer Number");
				txtAccountNumber.setVisibility(View.GONE);
			}else if(Code.equals("EREM")){
				// The account field is reused for a two-character cycle number. Validate requires
				// 9 customer digits, then at least 2 cycle characters; with the cap of 2 that
				// means exactly 2.
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.VISIBLE);
				txtAccountNumber.setHint("Enter cycle number");
				txtCNumber.setHint("Enter Customer Number");
				txtRCNumber.setHint("Confirm Customer Number");
				txtCNumber.setFilters(fArrayRimEnergy);
				txtRCNumber.setFilters(fArrayRimEnergy);
				txtAccountNumber.setFilters(fArrayCycle);
			}else if(Code.equals("EBRP")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Customer Number");
				txtRCNumber.setHint("Confirm customer number");
				txtCNumber.setFilters(fArrayRimEnergy);
				txtRCNumber.setFilters(fArrayRimEnergy);
			}else if(Code.equals("RVVNL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setFilters(fArrayNDPL);
				txtRCNumber.setFilters(fArrayNDPL);
			}else if(Code.equals("MSEDC")){
				// The account field is reused as a 4-character billing unit. Validate then needs
				// exactly 12 consumer characters, because of the 12 cap and the equality check,
				// plus 4 billing characters.
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.VISIBLE);
				txtCNumber.setHint("Enter Consumer Number");
				txtRCNumber.setHint("Confirm Consumer Number");
				txtAccountNumber.setHint("Billing Unit");
				txtCNumber.setFilters(fArrayNDPL);
				txtRCNumber.setFilters(fArrayNDPL);
				txtAccountNumber.setFilters(fArrayBill);

			}else if(Code.equals("APSPDC")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Service Number");
				txtRCNumber.setHint("Confirm Service Number");
				txtCNumber.setFilters(fArrayDTH);
				txtRCNumber.setFilters(fArrayDTH);
			}else if(Code.equals("TP")) {
				txtmbrReAmount.setVisibility(View.GONE);
				// Only this code makes the city spinner visible. onClick appends the spinner's
				// selection instead of an account number when the account field is hidden.
				spTorrentCity.setVisibility(View.VISIBLE);
				txtCNumber.setHint("Enter Service Number");
				txtRCNumber.setHint("Confirm Service Number");
				txtCNumber.setFilters(fArrayTP);
				txtRCNumber.setFilters(fArrayTP);
			}else if(Code.equals("BESC")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Consumer Number");
				txtRCNumber.setHint("Confirm Consumer Number");
				txtCNumber.setFilters(fArrayMob);
				txtRCNumber.setFilters(fArrayMob);
			}else if(Code.equals("CESL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Consumer ID");
				txtRCNumber.setHint("Enter Consumer ID");
				txtCNumber.setFilters(fArrayairtel);
				txtRCNumber.setFilters(fArrayairtel);
			}else if(Code.equals("CSEB")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Business Partner Number");
				txtRCNumber.setHint("Confirm Business Partner Number");
				txtCNumber.setFilters(fArrayMob);
				txtRCNumber.setFilters(fArrayMob);
			}else if(Code.equals("MPMKVV") || Code.equals("NPCL") || Code.equals("MPPKVV")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setFilters(fArrayMob);
				txtRCNumber.setFilters(fArrayMob);
			}else if(Code.equals("IPCL") || Code.equals("JUSL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Business partner number");
				txtRCNumber.setHint("Confirm Business partner number");
				txtCNumber.setFilters(fArrayMob);
				txtRCNumber.setFilters(fArrayMob);
			}else if(Code.equals("SPDCT") || Code.equals("BMEST")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter service number");
				txtRCNumber.setHint("Confirm service number");
				txtCNumber.setFilters(fArrayRimEnergy);
				txtRCNumber.setFilters(fArrayRimEnergy);
			}else if(Code.equals("BSESY")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Customer number");
				txtRCNumber.setHint("Confirm Customer number");
				txtCNumber.setFilters(fArrayRimEnergy);
				txtRCNumber.setFilters(fArrayRimEnergy);
			}else if(Code.equals("TSRCL")){
				// This branch and the next leave the repeat-amount field as the layout sets it.
				// Validate compares it with the amount only while it is visible.
				txtCNumber.setHint("Consumer Account Number");
				txtRCNumber.setHint("Consumer Account Number");
				txtCNumber.setFilters(fArrayNDPL);
				txtRCNumber.setFilters(fArrayNDPL);
			}else if(Code.equals("APDCL")){
				txtCNumber.setHint("Consumer Account Number");
				txtRCNumber.setHint("Consumer Account Number");
				txtCNumber.setFilters(fArrayNDPL);
				txtRCNumber.setFilters(fArrayNDPL);
			}

		}

		else if (Screen.equals("gas Bill Payment")){
			// This gas code sets no length filter, so the field's length is not capped here and
			// Validate applies no length rule to it.
			if(Code.equals("GMGL")){
				txtCNumber.setHint("Enter Customer Account Number");
				txtRCNumber.setHint("Confirm Customer Account Number");
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.VISIBLE);
				txtAccountNumber.setHint("Bill Group Number");
			}else if(Code.equals("GGCL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Service Numbder");
				txtRCNumber.setHint("Confirm Service Numbder");
				txtCNumber.setFilters(fArrayRimEnergy);
				txtRCNumber.setFilters(fArrayRimEnergy);
			}else if(Code.equals("ADANIG")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Customer ID");
				txtRCNumber.setHint("Confirm Customer ID");
				txtCNumber.setFilters(fArrayMob);
				txtRCNumber.setFilters(fArrayMob);
			}else if(Code.equals("IGL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.GONE);
				txtCNumber.setHint("Enter Consumer Number");
				txtRCNumber.setHint("Confirm Consumer Number");
				txtCNumber.setFilters(fArrayMob);
				txtRCNumber.setFilters(fArrayMob);
			}

		}

		else if(Screen.equals("Insurance")){
			// The account field is reused for a birth date. A focus listener and a click listener
			// are both registered: a first tap on an unfocused field only moves focus, so the
			// focus listener opens the picker then, and later taps on the focused field reach
			// onClick.
			if(Code.equals("IIPL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.VISIBLE);
				txtAccountNumber.setHint("Birth Date");
				txtCNumber.setHint("Enter Policy Number");
				txtRCNumber.setHint("Confirm Policy Number");
				txtCNumber.setFilters(fArrayMtnl);
				txtRCNumber.setFilters(fArrayMtnl);

				txtAccountNumber.setOnClickListener(this);

				txtAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus)
						{
							selectDate(v);
						}
					}
				});
			}else if(Code.equals("ITAL")){
				txtmbrReAmount.setVisibility(View.GONE);
				txtAccountNumber.setVisibility(View.VISIBLE);
				txtAccountNumber.setHint("Birth Date");
				txtCNumber.setFilters(fArrayMtnl);
				txtRCNumber.setFilters(fArrayMtnl);
				txtCNumber.setHint("Enter Policy Number");
				txtRCNumber.setHint("Confirm Policy Number");
				// onClick opens the picker only when Code is the first insurance code, so for this
				// code the picker opens through the focus listener below.
				txtAccountNumber.setOnClickListener(this);

				txtAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus)
						{
							selectDate(v);
						}
					}
				});
			}

		}

		else if (Screen.equals("Broadband")){

			// Broadband shows the account field with no hint or filter set here. Because it is
			// visible, Validate requires it to be filled and onClick appends it to the request.
			txtmbrReAmount.setVisibility(View.GONE);
			txtAccountNumber.setVisibility(View.VISIBLE);
		}

        btnRecharge=(Button)findViewById(R.id.btnmbrRecharge);
        btnCancel=(Button)findViewById(R.id.btnmbrCancel);

        btnRecharge.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	/**
	 * Runs the checks in a fixed order and stops at the first failure, which shows one toast.
	 * Returns true only if the general checks, the per-screen rule and the final cross-checks all
	 * pass. Example: with an empty number field it shows "Please " plus that field's hint and
	 * returns false without looking at the amount.
	 */
	private boolean Validate()
	{
		boolean flag=false;
		if(txtCNumber.getText().toString().trim().equals(""))
		{
			Toast.makeText(this, "Please " + txtCNumber.getHint(), Toast.LENGTH_LONG).show();
		}
		else if(txtAccountNumber.getVisibility() == View.VISIBLE && txtAccountNumber.getText().toString().trim().equals(""))
		{
			Toast.makeText(this, "Please enter" + txtAccountNumber.getHint(), Toast.LENGTH_LONG).show();
		}
		else if(txtmbrReAmount.getVisibility() == View.VISIBLE && txtmbrReAmount.getText().toString().length() == 0)
		{
			Toast.makeText(this, "Please Re-Enter Amount", Toast.LENGTH_LONG).show();
		}
		else if(!(txtCNumber.getText().toString().equals(txtRCNumber.getText().toString())))
		{
			Toast.makeText(this, "Re-enter Customer Number Doesn't match", Toast.LENGTH_LONG).show();
		}
		else if(txtAmount.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_LONG).show();
		}
		else if(txtMTPwd.getText().toString().length()==0)
		{
			Toast.makeText(this, "Please Enter Transaction Password", Toast.LENGTH_LONG).show();
		}

		else
		{
			// screens and codes without a specific rule pass this step
			flag=true;
			if(Screen.equals("Mobile Recharge") || Screen.equals("PostPaid Recharge"))
			{
				// Example: "98765" has length 5, not 10, so the check fails with "Invalid Customer
				// Number".
				if(txtCNumber.getText().toString().length()!=10)
				{
					flag=false;
					Toast.makeText(this, "Invalid Customer Number", Toast.LENGTH_LONG).show();
				}
			}
			else if(Screen.equals("DTH Recharge"))
			{
				// Accepts 6 to 13 characters inclusive. The filter already caps input at 13, so in
				// practice only the lower bound can fail.
				if(txtCNumber.getText().toString().length()<6 || txtCNumber.getText().toString().length()>13){
					flag=false;
					Toast.makeText(this, "Invalid Customer Number", Toast.LENGTH_LONG).show();
				}

			}
			else if(Screen.equals("Landline")){
				if (Code.equals("UTAL")) {
					if (txtCNumber.getText().toString().trim().length() != 11) {
						flag = false;
						Toast.makeText(context, "Invalid phone number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("LBSNL")){
					if (txtCNumber.getText().toString().trim().length()<1) {
						flag = false;
						Toast.makeText(context, "Invalid phone number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("MTNLD")){
					if (txtCNumber.getText().toString().length() != 8) {
						flag = false;
						Toast.makeText(this, "Invalid phone number", Toast.LENGTH_LONG).show();
					}
				}
			}

			else if(Screen.equals("electricity Bill")){
				if (Code.equals("ENDP")) {
					if (txtCNumber.getText().toString().trim().length()<11) {
						flag = false;
						Toast.makeText(this, "Invalid consumer number", Toast.LENGTH_LONG).show();
					}
				}else if (Code.equals("EREM")) {
					// The customer number is checked first. Only a 9-character number moves on to
					// the cycle-number check.
					if (txtCNumber.getText().toString().trim().length() == 9) {
						if (txtAccountNumber.getText().toString().trim().length() < 2) {
							flag = false;
							Toast.makeText(this, "Invalid cycle number", Toast.LENGTH_LONG).show();
						}
					} else {
						flag = false;
						Toast.makeText(this, "Invalid customer number", Toast.LENGTH_LONG).show();
					}
				}else if (Code.equals("EBRP")) {
					if (txtCNumber.getText().toString().trim().length() != 9) {
						flag = false;
						Toast.makeText(this, "Invalid customer number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("RVVNL")){
					// Needs at least 12 characters, and the filter caps input at 12, so exactly
					// 12, with a first digit of 2 or 3. Example: "312345678901" passes, while
					// "112345678901" gets the start-digit toast.
					if(txtCNumber.getText().toString().trim().length() >=12){
						if(!txtCNumber.getText().toString().trim().startsWith("2") && !txtCNumber.getText().toString().trim().startsWith("3")){
							flag = false;
							Toast.makeText(this, "Customer number should start with either 2 or 3", Toast.LENGTH_LONG).show();
						}
					}else {
						flag = false;
						Toast.makeText(this, "Invalid Customer Number", Toast.LENGTH_LONG).show();
					}
				}else if (Code.equals("TP")){

					if (txtCNumber.getText().toString().trim().length()<1) {
						flag = false;
						Toast.makeText(this, "Invalid Service Number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("BESC")){
					if(txtCNumber.getText().toString().trim().length() != 10){
						flag = false;
						Toast.makeText(this, "Invalid Consumer Number", Toast.LENGTH_LONG).show();
					}
				}else if (Code.equals("MPMKVV") || Code.equals("NPCL") || Code.equals("MPPKVV")){
					if(txtCNumber.getText().toString().trim().length() != 10){
						flag = false;
						Toast.makeText(this, "Invalid Consumer Number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("CSEB")){
					if(txtCNumber.getText().toString().trim().length() != 10){
						flag = false;
						Toast.makeText(this, "Invalid Business partner number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("CESL")){
					if(txtCNumber.getText().toString().trim().length() != 11){
						flag = false;
						Toast.makeText(this, "Invalid Consumer ID", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("APSPDC")){
					if(txtCNumber.getText().toString().trim().length() < 9){
						flag = false;
						Toast.makeText(this, "Invalid Service Number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("IPCL") || Code.equals("JUSL")){
					if(txtCNumber.getText().toString().trim().length() < 6){
						flag = false;
						Toast.makeText(this, "Invalid Business Partner Number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("SPDCT") || Code.equals("BMEST")){
					if(txtCNumber.getText().toString().trim().length() != 9){
						flag = false;
						Toast.makeText(this, "Invalid Service Number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("BSESY")){
					if(txtCNumber.getText().toString().trim().length() != 9){
						flag = false;
						Toast.makeText(this, "Invalid Customer Number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("MSEDC")){
					if(txtCNumber.getText().toString().trim().length() == 12){
						if (txtAccountNumber.getText().toString().trim().length() < 4) {
							flag = false;
							Toast.makeText(this, "Invalid billing unit", Toast.LENGTH_LONG).show();
						}
					}else{
						flag = false;
						Toast.makeText(this, "Invalid Consumer Number", Toast.LENGTH_LONG).show();
					}
				}else if(Code.equals("TSRCL") || Code.equals("APDCL")){
					if(txtCNumber.getText().toString().trim().length() != 12){
						flag = false;
						Toast.makeText(this, "Invalid Consumer Account Number", Toast.LENGTH_LONG).show();
					}
				}
            }
			else if(Screen.equals("gas Bill Payment")){
				if (Code.equals("GGCL")) {
					if (txtCNumber.getText().toString().trim().length() != 9) {
						flag = false;
						Toast.makeText(this, "Invalid Service Number", Toast.LENGTH_LONG).show();
					}
				} else if (Code.equals("ADANIG")) {
					if (txtCNumber.getText().toString().trim().length() != 10) {
						flag = false;
						Toast.makeText(this, "Invalid Customer ID", Toast.LENGTH_LONG).show();
					}
				} else if (Code.equals("IGL")) {
					if (txtCNumber.getText().toString().trim().length() != 10) {
						flag = false;
						Toast.makeText(this, "Invalid Consumer Number", Toast.LENGTH_LONG).show();
					}
				}
			}

			else if(Screen.equals("Insurance")){
				if(Code.equals("IIPL") || Code.equals("ITAL")){
					if (txtCNumber.getText().toString().trim().length() != 8) {
						flag = false;
						Toast.makeText(this, "Invalid Policy Number", Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(Screen.equals("Broadband")){

			}

			// The cross-checks run only when the per-screen rule passed. The account number must
			// be exactly 10 for the two landline codes (one matched ignoring case). The repeat
			// amount must equal the amount as text, so "100" and "100.0" differ.
			if(flag){
				if(txtAccountNumber.getVisibility() == View.VISIBLE && (Code.equalsIgnoreCase("LBSNL") || Code.equals("MTNLD"))
						&& txtAccountNumber.getText().toString().trim().length() != 10) {
					flag = false;
					Toast.makeText(this, "Invalid Account Number", Toast.LENGTH_LONG).show();
				}else if(txtmbrReAmount.getVisibility() == View.VISIBLE
						&& !(txtAmount.getText().toString().equals(txtmbrReAmount.getText().toString()))) {
					Toast.makeText(this, "Re-Enter Amount does not match" , Toast.LENGTH_LONG).show();
					flag=false;
				}
			}
		}
		return flag;
	}
	/**
	 * Dispatches on view identity: the recharge button, the cancel button, or the account field
	 * used as a date field.
	 */
	public void onClick(View arg0)
	{
		if(arg0==btnRecharge)
		{
			if(Validate())
			{
				// The customer number, transaction password, count and account number are encoded.
				// The amount is inserted as typed.
				String customerid=Uri.encode(txtCNumber.getText().toString());
				String tpwd=Uri.encode(txtMTPwd.getText().toString());
				String amount=txtAmount.getText().toString();

				System.currentTimeMillis();
				String count=Uri.encode(txtTransNum.getText().toString());
				String accNum = Uri.encode(txtAccountNumber.getText().toString());
				String address;

				if(Screen.equals("Mobile Recharge"))
				{
					// Fields are joined by %20, an encoded space: keyword, username, password,
					// code, customer, amount, transaction password, then getDate(), the local day
					// of the month (1 to 31). A non-empty count is appended last.
					address = "https://www.billpay.example/gprssms/gprs2.aspx?msg=GPRSMO%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();
					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}

					title = "Mobile Recharge";
					// title must be set before threadTask, because the Handler reads the field
					// when the reply arrives.
					threadTask(address);
				}
				else if(Screen.equals("DTH Recharge"))
				{
					address = "https://www.billpay.example/gprssms/gprs2.aspx?msg=GPRSDTH%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();
					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}

					title = "DTH Recharge";
					threadTask(address);
				}

				else if(Screen.equals("PostPaid Recharge"))
				{
					address = "https://www.billpay.example/gprssms/gprs2.aspx?msg=GPRSPP%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();
					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}


					title = "PostPaid Recharge";
					threadTask(address);
				}

				else if(Screen.equals("Landline")){
					// Bill requests use a different endpoint from the three recharge screens.
					// After the optional count they always end with one more field: the account
					// number when that field is visible, or the literal NA otherwise.
					address = "https://www.billpay.example/gprssms/GPRSBill.aspx?msg=GPRSLL%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();

					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}

					if(txtAccountNumber.getVisibility() == View.VISIBLE){
						address = address +"%20"+ accNum;
					}else{
						address = address + "%20NA";
					}

					title = "Landline Bill";
					threadTask(address);

				}

				else if(Screen.equals("electricity Bill")){
					address = "https://www.billpay.example/gprssms/GPRSBill.aspx?msg=GPRSECB%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();

					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}

					// Electricity bills differ from the other bill types: a visible account field
					// wins. Otherwise the city-spinner code appends the selected city, but only
					// while the spinner is visible; any other code gets NA.
					if(txtAccountNumber.getVisibility() == View.VISIBLE){
						address = address +"%20"+ accNum;
					}
					else if(Code.equals("TP")){
						if(spTorrentCity.getVisibility() == View.VISIBLE){
							address = address +"%20"+ spTorrentCity.getSelectedItem().toString();
						}
					}
					else{
						address = address + "%20NA";
					}

					title = "electricity Bill";
					threadTask(address);

				}

				else if(Screen.equals("gas Bill Payment")){
					address = "https://www.billpay.example/gprssms/GPRSBill.aspx?msg=GPRSGAS%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();

					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}

					if(txtAccountNumber.getVisibility() == View.VISIBLE){
						address = address +"%20"+ accNum;
					}else{
						address = address + "%20NA";
					}
					title = "GAS Bill Payment";
					threadTask(address);

				}

				else if(Screen.equals("Insurance")){
					address = "https://www.billpay.example/gprssms/GPRSBill.aspx?msg=GPRSINS%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();

					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}

					if(txtAccountNumber.getVisibility() == View.VISIBLE){
						address = address +"%20"+ accNum;
					}else{
						address = address + "%20NA";
					}

					title = "Insurance";
					threadTask(address);

				}
				else if(Screen.equals("Broadband"))
				{
					address = "https://www.billpay.example/gprssms/GPRSBill.aspx?msg=GPRSBB%20"+username+"%20"+password+"%20"+Code+"%20"+customerid+"%20"+amount+"%20"+tpwd+"%20"+new Date().getDate();

					if(!count.equals(""))
					{
						address=address+"%20"+count;
					}

					if(txtAccountNumber.getVisibility() == View.VISIBLE){
						address = address +"%20"+ accNum;
					}else{
						address = address + "%20NA";
					}
					title = "Broadband";
					threadTask(address);

				}
			}
		}
		else if(arg0==btnCancel)
		{

			// Clears five fields but not the account or repeat-amount fields, then starts
			// HomeScreen. finish is not called, so this activity stays on the back stack.
			txtAmount.setText("");
			txtCNumber.setText("");
			txtMTPwd.setText("");
			txtRCNumber.setText("");
			txtTransNum.setText("");
			Intent goHome = new Intent(RechargeScreen.this, HomeScreen.class);
			startActivity(goHome);
		}else if(arg0 == txtAccountNumber){
			if(Code.equals("IIPL")){
				selectDate(arg0);
			}
		}
	}



	/**
	 * A new fragment is created on each call and shown through the manager set in onCreate.
	 */
	public void selectDate(View v) {
		newFragment = new SelectDateFragment();
		newFragment.show(manager, "DatePicker");

	}
	/**
	 * Declared as an inner class so it can reach context and txtAccountNumber. The annotation
	 * silences the lint check that fragments be static so the system can recreate them.
	 */
	@SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The dialog opens at today's date in the device's local calendar.
			final Calendar c = Calendar.getInstance();
			int yy = c.get(Calendar.YEAR);
			int mm = c.get(Calendar.MONTH);
			int dd = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		}

		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

			try {

				// The picker's month is zero-based, hence +1. Example: picking 5 March 1990 gives
				// mm=2, which parses as "5/3/1990". Because that date is before now, the field
				// gets "1990/3/5": year first and unpadded, a different order from the parsed
				// string.
				java.util.Date dt1 = sdf.parse(dd + "/" + (mm+1) + "/" + yy);
				java.util.Date current = new java.util.Date();
				// The parsed date is at local midnight, so today's date is not after now and is
				// accepted. Only future dates clear the field.
				if(dt1.after(current))
				{
					Toast.makeText(context, "Please enter valid birth date.", Toast.LENGTH_LONG).show();
					txtAccountNumber.setText("");

				} else{
					txtAccountNumber.setText( yy + "/" + (mm+1) + "/" + dd);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Must be called from the main thread, since the Handler below binds to the calling thread's
	 * looper. The worker writes the shared result field and then sends an empty message, and
	 * handleMessage reads title and result there. handleMessage therefore runs after result is
	 * set.
	 */
	private void threadTask(final String address)
	{

		// The indeterminate dialog is shown before the worker starts, and it stays until the
		// Handler dismisses it.
		dialog=ProgressDialog.show(this, appName, "Processing...",  true);
		// Created with no looper argument, so it uses the current thread's looper, here the main
		// one. That lets handleMessage touch the dialog and start activities.
		final Handler handler =new Handler()
		{
			public void handleMessage(Message msg)
			{
				// The isShowing check skips the dismiss call when the dialog is no longer showing.
				if(dialog!=null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				Log.d("Title",title);
				Log.d("Result",result);
				Intent iResult=new Intent(RechargeScreen.this,ResultScreen.class);
				iResult.putExtra("title", title);
				iResult.putExtra("result", result);
				startActivity(iResult);
			}
		};
		callService=new Thread()
		{
			public void run()
			{
				try
				{
					// sendMessage catches its own exceptions and returns an empty string on
					// failure, so this message is still sent and ResultScreen opens with an empty
					// result.
					result=sendMessage(address);
					handler.sendEmptyMessage(0);
				}
				catch(Exception ex){}
			}
		};
		callService.start();

	}
	/**
	 * Issues a GET to the given URL and reads the whole body line by line, adding "\n" after each
	 * line, so a one-line reply "OK" becomes "OK\n". Any exception leaves ret as the initial empty
	 * string, so a partly read body is never returned.
	 */
	private String sendMessage(String Address)
	{
		String ret = "";

		try {

			URL url = new URL(Address);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");


			BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line = "";
			StringBuilder sb = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				sb.append(line + "\n");
			}
			// The reader is closed and the connection released only on the success path. An
			// exception before this point skips both.
			rd.close();
			con.disconnect();
			Log.d("SB",sb.toString());
			ret=sb.toString();
			return ret;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Home (up) calls onBackPressed and then finish, and reports the event as handled. Other items
	 * go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId ()) {
			case android.R.id.home:
				super.onBackPressed();
				this.finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret ;
	}


}
