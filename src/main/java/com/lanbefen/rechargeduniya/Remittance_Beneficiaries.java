/*
 * Shows a remittance customer's details and their beneficiaries, and lets the user act on one
 * beneficiary. onCreate reads the customer from shared preferences, fills the header views and
 * starts Get_Active_Beneficiary, which calls a SOAP service and fills ARRAY_BENEFICIARIES for the
 * Set_Beneficiaries_List adapter. Tapping an IMPS row copies that beneficiary into the B_* fields
 * and opens settingsMenu. Its options either start the OTC confirmation screen or run Remit_Money
 * or Delete_Beneficiary, and those tasks read the same B_* fields, so a row must be selected
 * before they run. getClear empties the selection afterwards, and after a delete response the list
 * is loaded again.
 */
package com.lanbefen.rechargeduniya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.Utils.Help_Screen;
import com.lanbefen.rechargeduniya.model.Beneficiaries;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Handles its own button clicks in onClick, which tells the sources apart by comparing the clicked
 * view with the stored field references.
 */
public class Remittance_Beneficiaries extends Activity implements OnClickListener
{
	private String appName="MoneyApp";
	private String name="";
	private String mobile_no="";
	private String balance="";
	private String accno="";
	private String type="";
	private String usernumber="";
	private String password="";
	 
	private SharedPreferences prefs;
	/**
	 * Null until the first load finishes, then replaced by a new list on each load. The adapter
	 * and the item click listener both index into it, so a list position maps straight to an
	 * element.
	 */
	private ArrayList<Beneficiaries> ARRAY_BENEFICIARIES;
	
	private Context mContext;
	private Menu menu;
	private Help_Screen hS;
	private TextView txtMobile;
	private TextView txtName;
	private TextView txtAcNo;
	private TextView txtCustomerType;
	private TextView txtCustomerBalance;
	private Button btnAddBeneficiary;
	private ImageView btnInformationUpDown;
	private LinearLayout layoutInformation;
	private LinearLayout layoutInformationLabel;
	private LinearLayout layoutMain;
	private ListView lstBeneficiary;
	/**
	 * Shared by all three tasks: each onPreExecute overwrites it with a new dialog, and each
	 * onPostExecute dismisses whichever dialog it holds at that moment.
	 */
	private ProgressDialog pDialog;
	
	/**
	 * The selected beneficiary. The item click listener sets these together, the menu and the
	 * three tasks read them, and getClear resets them to empty strings.
	 */
	private String  B_NAME="";
	private String  B_TYPE="";
	private String  B_ACC="";
	private String  BANK_NAME="";
	private String  B_ISFC="";
	private String  B_BRANCH="";
	private String  B_CODE="";
	
	private static final int radio_button1 = 1;
	private static final int radio_button2 = 2;
	private static final int radio_button3 = 3;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remittance_beneficiaries);
		
		mContext = this;
		
		
		
		prefs = mContext.getSharedPreferences("PrechargePrefs",Context.MODE_PRIVATE);
		
		// Two-step lookup: the entry under key "0" names the key that holds the mobile number,
		// falling back to "MOBILE NO". The number itself defaults to "0" when that key is absent.
		mobile_no = prefs.getString(prefs.getString("0","MOBILE NO"),"0");
		// Every "+" is removed, then a leading "91" is cut only when at least 12 characters
		// remain. Example: "+919876543210" becomes "919876543210" (12 chars) and then
		// "9876543210". A 10-digit number that starts with 91 is left alone.
		if(mobile_no.contains("+"))
		{
			mobile_no = mobile_no.replace("+","").trim();
		}
		if(mobile_no.length()>=12)
		{
			if(mobile_no.startsWith("91"))
			{
				mobile_no = mobile_no.substring(2,mobile_no.length());
			}
		}
		
		name =  prefs.getString(prefs.getString("1","FIRST NAME"),"");
		// The entry named by key "2" holds number, type and balance joined by dashes. Splitting
		// with limit -1 keeps empty pieces, so the default "-" yields two empty strings and index
		// 1 exists. A stored value with no dash gives a single element, and the [1] read on the
		// next line would throw.
		accno =  prefs.getString(prefs.getString("2","A/c Number-A/c Type-Balance"),"-").split("-", -1)[0];
		type =  prefs.getString(prefs.getString("2","A/c Number-A/c Type-Balance"),"-").split("-", -1)[1];
		// The balance comes from its own "balance" entry, not from the third dash-separated piece
		// read above.
		balance = prefs.getString("balance", "");
		// These two values are handed to every SOAP task as params[0] and params[1].
		usernumber = prefs.getString("username", "");
		password = prefs.getString("password", "");
		
		
		
		txtMobile =  (TextView)findViewById(R.id.txtMobile);
		txtName = (TextView)findViewById(R.id.txtName);
		txtAcNo = (TextView)findViewById(R.id.txtAcNo);
		txtCustomerType = (TextView)findViewById(R.id.txtCustomerType);
		txtCustomerBalance = (TextView)findViewById(R.id.txtCustomerBalance);
		btnAddBeneficiary = (Button)findViewById(R.id.btnAddBeneficiary);
		layoutInformation =  (LinearLayout)findViewById(R.id.layoutInformation);
		layoutInformationLabel = (LinearLayout)findViewById(R.id.layoutInformationLabel);
		layoutMain = (LinearLayout)findViewById(R.id.layoutMain);
		lstBeneficiary = (ListView)findViewById(R.id.lstBeneficiary);
		
		
		
		btnAddBeneficiary.setOnClickListener(this);
		layoutInformationLabel.setOnClickListener(this);
		
		btnInformationUpDown = (ImageView)findViewById(R.id.btnInformationUpDown);
		// The "down" icon matches the panel starting out collapsed; onClick swaps it together with
		// the panel's visibility.
		btnInformationUpDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
		btnInformationUpDown.setOnClickListener(this);
		
		txtMobile.setText(mobile_no);
		txtName.setText(name);
		txtAcNo.setText(accno);
		txtCustomerType.setText(type);
		txtCustomerBalance.setText(balance);
		
		lstBeneficiary.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// arg2 is the list position. It equals the index in ARRAY_BENEFICIARIES because
				// the adapter serves that list in order.
				Beneficiaries row = (Beneficiaries)ARRAY_BENEFICIARIES.get(arg2);
				// Exact, case-sensitive match. Only IMPS rows are selected and open the menu; for
				// any other row the B_* fields keep their previous contents.
				if(row.getRoutingBankType().equals("IMPS"))
				{
					B_NAME = row.getBeneficiaryName();
					B_TYPE = row.getAccountType();
					B_ACC = row.getAcoountNo();
					BANK_NAME = row.getBankName();
					B_ISFC = row.getIFSCCode();
					B_BRANCH = row.getBankAddress();
					B_CODE = row.getBeneficiaryCode();
					settingsMenu();
				}
				else
				{
					Toast.makeText(mContext, "Select bank IMPS service temporarily down plz try after 10 min.", Toast.LENGTH_LONG).show();
				}
			}
		});
	
		// Loads the list as soon as the screen is built. Delete_Beneficiary runs the same task
		// again after a delete.
		new Get_Active_Beneficiary().execute(new String[]{usernumber,password});
	}

	@Override
	public void onClick(View v) 
	{
		// Views are compared by reference, so the ids changed below do not affect which branch
		// runs.
		if(v==btnAddBeneficiary)
		{
			// Only the normalized mobile number is passed to the add screen from here.
			Intent intent = new Intent(mContext,Remittance_Add_Beneficiary.class);
			intent.putExtra("mobile_number", mobile_no);
			startActivity(intent);
		}
		else if(v==btnInformationUpDown || v == layoutInformationLabel)
		{
			// the panel's visibility is the expanded/collapsed flag
			if(layoutInformation.getVisibility()!=View.VISIBLE)
			{
				// setId gives the label id 1 here and 0 when collapsing. The toggle itself still
				// decides by visibility.
				layoutInformationLabel.setId(1);
				btnInformationUpDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.up));
				layoutInformation.setVisibility(View.VISIBLE);
			}
			else
			{
				
				btnInformationUpDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
				layoutInformation.setVisibility(View.GONE);
				layoutInformationLabel.setId(0);
			}
		}
	}
	
	/**
	 * Builds a dialog of three inflated option rows, labelled and wired by the loop index g. Row 0
	 * opens OTC confirmation, row 1 asks for an amount and runs Remit_Money, and row 2 confirms
	 * and runs Delete_Beneficiary. The handlers run later, so they read whatever the B_* fields
	 * hold at the moment of the tap.
	 */
	@SuppressWarnings("deprecation")
	private void settingsMenu()
	{
		final Dialog dialogMain = new Dialog(mContext);
		dialogMain.setContentView(R.layout.select_menu);
		dialogMain.setTitle("Money Remittance");
		
		LinearLayout layoutGroup = (LinearLayout)dialogMain.findViewById(R.id.layoutGroup);
		
		
		for (int g = 0; g < 3; g++)
		{
			LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false, so the row takes layout params from layoutGroup but is only
			// added by the explicit addView at the end of each pass.
			View view = layoutInflater.inflate(R.layout.select_menu_option, layoutGroup, false);
			if(g==0)
			{
				TextView txtGroupname = (TextView)view.findViewById(R.id.textView1);
				txtGroupname.setText("Beneficiary OTC Confirmation");
				ImageView view1 = (ImageView)view.findViewById(R.id.imageView1);
				txtGroupname.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// The selection is copied into extras before getClear runs, so clearing
						// the fields does not change what the next screen receives.
						Intent intent = new Intent(mContext,Remittance_OTC_Confirmation.class);
						intent.putExtra("BeneficiaryCode", B_CODE);
						intent.putExtra("CustomerMobile", mobile_no);
						intent.putExtra("AcoountNo", B_ACC);
						intent.putExtra("IFSCCode", B_ISFC);
						intent.putExtra("BeneficiaryName", B_NAME);
						intent.putExtra("BeneficiaryAccType", B_TYPE);
						getClear();
						startActivity(intent);
					}
				});
			}
			if(g==1)
			{
				TextView txtGroupname = (TextView)view.findViewById(R.id.textView1);
				txtGroupname.setText("Remit Money");
				ImageView view1 = (ImageView)view.findViewById(R.id.imageView1);
				txtGroupname.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						
						
						AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
						LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.f);
						LinearLayout layout = new LinearLayout(mContext);
						layout.setOrientation(LinearLayout.VERTICAL);
						final EditText txtAmount = new EditText(mContext);
						txtAmount.setHint("Enter Amount");
						// TYPE_CLASS_NUMBER without the decimal flag limits entry to digits, so
						// the amount is sent as a whole-number string.
						txtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
						txtAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.payment_shape));
						layout.addView(txtAmount,param);
						alert.setMessage("Remit Money");
						alert.setView(layout);
						
						alert.setPositiveButton("Proceed", new DialogInterface.OnClickListener() 
						{		
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// A blank or all-space entry only shows a toast; like any positive
								// button, Proceed closes the amount dialog either way.
								if(txtAmount.getText().toString().trim().equals(""))
								{
									Toast.makeText(mContext, "Please Enter Amount", Toast.LENGTH_LONG).show();
								}
								else
								{
									// The amount travels as params[2]; the task takes the
									// beneficiary code from B_CODE.
									new Remit_Money().execute(new String[]{usernumber,password,txtAmount.getText().toString().trim()});
								}
							}
						});
						alert.show();
					}
				});
			}
			if(g==2)
			{
				TextView txtGroupname = (TextView)view.findViewById(R.id.textView1);
				txtGroupname.setText("Delete Beneficiary");
				ImageView view1 = (ImageView)view.findViewById(R.id.imageView1);
				txtGroupname.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
						LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.f);
						LinearLayout layout = new LinearLayout(mContext);
						layout.setOrientation(LinearLayout.VERTICAL);
						final TextView lblpushmessage = new TextView(mContext);
						lblpushmessage.setText("Are you sure to delete beneficiary?");
						lblpushmessage.setGravity(Gravity.CENTER);
						layout.addView(lblpushmessage,param);
						alert.setMessage("Delete Beneficiary");
						alert.setView(layout);
						
						alert.setNegativeButton("No", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{			
								dialog.dismiss();	
							}
						});
						
						alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
						{		
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// Closes the option menu before deleting; the confirmation dialog
								// closes itself as part of the button press.
								dialogMain.dismiss();
								new Delete_Beneficiary().execute(new String[]{usernumber,password});
							}
						});
						alert.show();
					}
				});
			}
			layoutGroup.addView(view);
		}
		
		// The OK button only closes the menu and does not clear the selection.
		Button dialogButton = (Button) dialogMain.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialogMain.dismiss();
			}
		});
		dialogMain.show();
	}
	
	/**
	 * Fetches the customer's beneficiaries over SOAP off the UI thread and rebuilds the list when
	 * done. Params are the user name and the password.
	 */
	class Get_Active_Beneficiary extends AsyncTask<String,String,String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String result="";
			try
			{
				String SOAP_ACTION = "http://service.example/GetCustomerBeneficiaryList";
				String NAMESPACE = "http://service.example/";
				String METHOD_NAME = "GetCustomerBeneficiaryList";
				String URL = "https://service.example/appservice.asmx";
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// The credentials go in a SecureAuthentication SOAP header, not in the body. The
				// other two tasks build the same header.
				Element[] headerOut = new Element[1];
				Element h = new Element().createElement(NAMESPACE,"SecureAuthentication");
				
						// give the header a "mustUnderstand" marker
					h.setAttribute(null, "MustUnderstand", "1");
		
				Element username = new Element().createElement(NAMESPACE, "UserName");
				username.addChild(Node.TEXT,params[0]);
				Element pass = new Element().createElement(NAMESPACE, "Password");
			    pass.addChild(Node.TEXT,params[1]);
		     	h.addChild(Node.ELEMENT, username);
		     	h.addChild(Node.ELEMENT, pass);
		        headerOut[0] = h;
				// The mobile number is wrapped in a GetBeneficiaryList object and sent as the
				// ObjCustMobile parameter.
				SoapObject ObjCustMobile = new SoapObject(NAMESPACE,"GetBeneficiaryList");
				ObjCustMobile.addProperty("CustomerMobile",mobile_no);
				request.addProperty("ObjCustMobile",ObjCustMobile);
		        
				// dotNet makes ksoap2 encode the request in the style that .NET ASMX services
				// expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.headerOut=headerOut;
				// The transport waits up to 60000 ms for the service.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
				androidHttpTransport.debug=true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// The string form of the response is expected to be JSON text, which onPostExecute
				// parses.
				result = envelope.getResponse().toString();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(pDialog!=null)
				{
					pDialog.dismiss();
				}
			}
			// On any failure result stays empty. JSONObject then rejects "" in onPostExecute, the
			// exception is caught, and the list keeps whatever adapter it already had.
			return result;
		}
		
		
		@Override
		protected void onPreExecute() 
		{
			// The progress dialog stays up until onPostExecute and is tracked in the shared
			// pDialog.
			pDialog = ProgressDialog.show(mContext,appName,Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if(pDialog!=null){pDialog.dismiss();}
			try
			{
				JSONObject obj = new JSONObject(result);
				JSONArray array = obj.getJSONArray("BeneficiaryList");
				ARRAY_BENEFICIARIES = new ArrayList<Beneficiaries>();
				for(int i=0;i<array.length();i++)
				{
					JSONObject subObj = array.getJSONObject(i);
					// Entries with status D, in either case, are dropped; every other status is
					// listed.
					if(!subObj.getString("status").equalsIgnoreCase("D"))
					{
						// Constructor order is code, name, type, account, IFSC, bank, address,
						// routing type and status. A missing key throws, which abandons the update
						// before the adapter is set.
						ARRAY_BENEFICIARIES.add(new Beneficiaries(subObj.getString("BeneficiaryCode"),subObj.getString("BeneficiaryName"),subObj.getString("AccountType"),subObj.getString("AcoountNo"),subObj.getString("IFSCCode"),subObj.getString("BankName"),subObj.getString("BankAddress"),subObj.getString("RoutingBankType"),subObj.getString("status")));
					}
				}
				// The hover hint appears only when at least one row survives the filter.
				if(ARRAY_BENEFICIARIES.size()>0)
				{
					hS = new Help_Screen(mContext,layoutMain,layoutMain,"Click on list item to action");
					hS.showHover();
				}
				// A new adapter is set on every load, so the ListView reads the freshly built
				// list.
				lstBeneficiary.setAdapter(new Set_Beneficiaries_List());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Serves ARRAY_BENEFICIARIES directly, and each item id is simply its position.
	 */
	class Set_Beneficiaries_List extends BaseAdapter
	{
		@Override
		public int getCount() {
			return ARRAY_BENEFICIARIES.size();
		}

		@Override
		public Object getItem(int position) {
			return ARRAY_BENEFICIARIES.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) 
		{
			Beneficiaries row = (Beneficiaries)ARRAY_BENEFICIARIES.get(position);
			
			
			
			// A fresh row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.remittance_active_beneficiary_row, arg2, false);
			
			TextView txtName =  (TextView)view.findViewById(R.id.txtName);
			TextView txtType =  (TextView)view.findViewById(R.id.txtType);
			TextView txtAcNo = (TextView)view.findViewById(R.id.txtAcNo);
			TextView txtBankName = (TextView)view.findViewById(R.id.txtBankName);
			TextView txtIfscCode = (TextView)view.findViewById(R.id.txtIfscCode);
			TextView txtBranchName = (TextView)view.findViewById(R.id.txtBranchName);
			TextView txtOTCConfirm = (TextView)view.findViewById(R.id.txtOTCConfirm);
			
		
			
			txtName.setText(row.getBeneficiaryName());
			txtType.setText(row.getAccountType());
			txtAcNo.setText(row.getAcoountNo());
			txtBankName.setText(row.getBankName());
			txtIfscCode.setText(row.getIFSCCode());
			txtBranchName.setText(row.getBankAddress());
			
			if(row.getStatus().equalsIgnoreCase("A"))
			{
				txtOTCConfirm.setText("APPROVE");
			}
			else if(row.getStatus().equalsIgnoreCase("P"))
			{
				txtOTCConfirm.setText("PENDING");
			}
			else if(row.getStatus().equalsIgnoreCase("I"))
			{
				txtOTCConfirm.setText("INITIATED");
			}
			
		
			
			return view;
		}
		
	}

	
	
	/**
	 * Deletes the selected beneficiary over SOAP, using the B_* fields and the customer mobile,
	 * then loads the list again.
	 */
	class Delete_Beneficiary extends AsyncTask<String,String,String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String result="";
			try
			{
				String SOAP_ACTION = "http://service.example/DeleteBeneficiaryRegistration";
				String NAMESPACE = "http://service.example/";
				String METHOD_NAME = "DeleteBeneficiaryRegistration";
				String URL = "https://service.example/appservice.asmx";
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				Element[] headerOut = new Element[1];
				Element h = new Element().createElement(NAMESPACE,"SecureAuthentication");
				
						// give the header a "mustUnderstand" marker
					h.setAttribute(null, "MustUnderstand", "1");
		
				Element username = new Element().createElement(NAMESPACE, "UserName");
				username.addChild(Node.TEXT,params[0]);
				Element pass = new Element().createElement(NAMESPACE, "Password");
			    pass.addChild(Node.TEXT,params[1]);
		     	h.addChild(Node.ELEMENT, username);
		     	h.addChild(Node.ELEMENT, pass);
		        headerOut[0] = h;
				// The body sends the beneficiary's code, name, account, type and IFSC, plus the
				// customer mobile, wrapped in BenfDeleteMember. The bank name and branch are not
				// sent.
				SoapObject ObjDelCustBenf = new SoapObject(NAMESPACE,"BenfDeleteMember");
				ObjDelCustBenf.addProperty("BeneficiaryCode",B_CODE);
				ObjDelCustBenf.addProperty("CustomerMobile",mobile_no);
				ObjDelCustBenf.addProperty("BeneficiaryName",B_NAME);
				ObjDelCustBenf.addProperty("AcoountNo",B_ACC);
				ObjDelCustBenf.addProperty("BankAccountType",B_TYPE);
				ObjDelCustBenf.addProperty("IFSCCode",B_ISFC);
				request.addProperty("ObjDelCustBenf",ObjDelCustBenf);
			        
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.headerOut=headerOut;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
				androidHttpTransport.debug=true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				result = envelope.getResponse().toString();
			}
			catch(Exception e)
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
		protected void onPreExecute() 
		{
			pDialog = ProgressDialog.show(mContext,appName,Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if(pDialog!=null){pDialog.dismiss();}
			try
			{
				JSONObject obj = new JSONObject(result);
				// Message is read as "code;text". The text part is shown whatever the code is. A
				// message without ";" throws at msgs[1], which skips both the clear and the
				// reload.
				String[] msgs = obj.getString("Message").split(";");
				
				Toast.makeText(mContext,msgs[1], Toast.LENGTH_LONG).show();
				// The selection is cleared before reloading, so the next action needs a fresh tap
				// on a row.
				getClear();
				new Get_Active_Beneficiary().execute(new String[]{usernumber,password});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	

	
	/**
	 * Asks the service for the charges on sending params[2] to the selected beneficiary. On
	 * success it opens Remittance_Remit_Money with the quoted figures and the beneficiary details.
	 */
	class Remit_Money extends AsyncTask<String,String,String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String result="";
			try
			{
				String SOAP_ACTION = "http://service.example/GetMoneyRemittanceCharges";
				String NAMESPACE = "http://service.example/";
				String METHOD_NAME = "GetMoneyRemittanceCharges";
				String URL = "https://service.example/appservice.asmx";
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				Element[] headerOut = new Element[1];
				Element h = new Element().createElement(NAMESPACE,"SecureAuthentication");
				
						// give the header a "mustUnderstand" marker
					h.setAttribute(null, "MustUnderstand", "1");
		
				Element username = new Element().createElement(NAMESPACE, "UserName");
				username.addChild(Node.TEXT,params[0]);
				Element pass = new Element().createElement(NAMESPACE, "Password");
			    pass.addChild(Node.TEXT,params[1]);
		     	h.addChild(Node.ELEMENT, username);
		     	h.addChild(Node.ELEMENT, pass);
		        headerOut[0] = h;
				// The body carries only the beneficiary code, the customer mobile and the entered
				// amount, wrapped in MoneyRemitChargeMembers.
				SoapObject ObjMoneyRemitCharge = new SoapObject(NAMESPACE,"MoneyRemitChargeMembers");
				ObjMoneyRemitCharge.addProperty("BeneficiaryCode",B_CODE);
				ObjMoneyRemitCharge.addProperty("CustomerMobile",mobile_no);
				ObjMoneyRemitCharge.addProperty("Amount",params[2]);
				request.addProperty("ObjMoneyRemitCharge",ObjMoneyRemitCharge);
		        
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.headerOut=headerOut;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
				androidHttpTransport.debug=true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				result = envelope.getResponse().toString();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// The selection is cleared on a network or SOAP error as well, so the user must
				// pick the row again before retrying.
				getClear();
				if(pDialog!=null)
				{
					pDialog.dismiss();
				}
			}
			return result;
		}
		
		
		@Override
		protected void onPreExecute() 
		{
			pDialog = ProgressDialog.show(mContext,appName,Html.fromHtml("<b>Please wait,</b>..."));
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if(pDialog!=null){pDialog.dismiss();}
			try
			{
				JSONObject obj = new JSONObject(result);
				String[] msgs = obj.getString("Message").split(";");
				// Only the exact code "1" counts as success. Any other code shows the text part as
				// a toast and keeps the selection.
				if(msgs[0].equals("1"))
				{
					// The success text holds six figures separated by "|", and turning "|" into
					// ";" lets one split separate them. Example: Message "1;100|0|10|110|P|R1"
					// gives success_msg ["100","0","10","110","P","R1"], read in order as amount,
					// activation fee, transaction fee, total, product and retailer identifier.
					// Fewer than six pieces throws, the exception is caught, and nothing opens.
					String[] success_msg = msgs[1].replace("|", ";").split(";");
					 
					String transactionAmount = success_msg[0];
					String activationFee  = success_msg[1];
					String transactionFee = success_msg[2];
					String totalAmount = success_msg[3];
					String produt = success_msg[4];
					String retailerIdentifier = success_msg[5];
					
					Intent intent = new Intent(mContext,Remittance_Remit_Money.class);
					intent.putExtra("transactionAmount", transactionAmount);
					intent.putExtra("activationFee", activationFee);
					intent.putExtra("transactionFee", transactionFee);
					intent.putExtra("totalAmount", totalAmount);
					intent.putExtra("produt", produt);
					intent.putExtra("retailerIdentifier", retailerIdentifier);
					intent.putExtra("BeneficiaryCode", B_CODE);
					intent.putExtra("BeneficiaryName", B_NAME);
					intent.putExtra("CustomerMobile", mobile_no);
					intent.putExtra("AcoountNo", B_ACC);
					intent.putExtra("IFSCCode", B_ISFC);
					intent.putExtra("AccType", B_TYPE);
					// The extras already hold the B_* strings, so clearing them here does not
					// affect the next screen.
					getClear();
					startActivity(intent);
				}
				else
				{
					Toast.makeText(mContext,msgs[1], Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Resets every B_* field to an empty string. Called after the OTC screen is launched, after a
	 * delete response, after a successful charge quote and when the charge request fails.
	 */
	private void getClear()
	{
		B_NAME="";
		B_TYPE="";
		B_ACC="";
		BANK_NAME="";
		B_ISFC="";
		B_BRANCH="";
		B_CODE="";
	}
}
