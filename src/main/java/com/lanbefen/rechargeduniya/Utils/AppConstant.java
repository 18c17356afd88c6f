/*
 * Gathers shared constants and one helper: integer codes, a fixed list of city names, a
 * process-wide list of ledger records, and a toast helper that shows a short message centred on
 * screen.
 */
package com.lanbefen.rechargeduniya.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lanbefen.rechargeduniya.model.DMTLedgerModel;

import java.util.ArrayList;

public class AppConstant {
	/**
	 * The codes run consecutively from 0 to 27 with no repeats, so a new code should take the next
	 * unused value to keep them distinct.
	 */
	public static final int Recharge=0;
	public static final int MoneyRemittance=1;
	public static final int BBPS=2;
	public static final int FundTransfer=3;
	public static final int FundRequest=4;
	public static final int Checkbalance=5;
	public static final int Last5Transaction=6;
	public static final int Last5tranxofanumber=7;
	public static final int HelpdeskStatus=8;
	public static final int RegisterComplaint=9;
	public static final int MarginOfDay=10;
	public static final int RechargeStatus=11;
	public static final int Last5DrCr=12;
	public static final int Last5Refund=13;
	public static final int ContactDetail=14;
	public static final int bankDetails=15;
	public static final int callBack=16;
	public static final int DittoTVregistration=17;
	public static final int Notification=18;
	public static final int Mobile=19;
	public static final int Postpaid=20;
	public static final int D2H=21;
	public static final int Landline=22;
	public static final int Electricity=23;
	public static final int Gas=24;
	public static final int Insurance=25;
	public static final int Broadband=26;
	public static final int DMTLedgerReport=27;

	public static final String[] CityList = {"Surat","Ahmedabad","Agra","Bhiwandi","Dahej"};
	/**
	 * Only the reference is final, so the list contents can still change, and every caller in the
	 * process shares and can change the same list.
	 */
	public static final ArrayList<DMTLedgerModel> dmtlist=new ArrayList<>();

	public static void Showtoast(Context con, String msg) {
		Toast toast = Toast.makeText(con, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
