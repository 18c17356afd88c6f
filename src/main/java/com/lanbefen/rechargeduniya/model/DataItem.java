/*
 * Describes one bank entry mapped by Gson from JSON. Every value, including the enabled and down
 * flags, is kept as a String, so callers must compare text rather than booleans. Its toString
 * gives just the bank name, so any view that shows items through toString displays that name.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

public class DataItem{

	/**
	 * The flags aeps_enabled, imps_enabled and is_down are raw strings from the server. Their
	 * exact values are not interpreted here, and a missing key gives null.
	 */
	@SerializedName("aeps_enabled")
	private String aepsEnabled;

	@SerializedName("bank_iin")
	private String bankIin;

	@SerializedName("bank_name")
	private String bankName;

	@SerializedName("bank_sort_name")
	private String bankSortName;

	@SerializedName("branch_ifsc")
	private String branchIfsc;

	/**
	 * The id is a String, not a number, so ids are compared as text.
	 */
	@SerializedName("id")
	private String id;

	@SerializedName("ifsc_alias")
	private String ifscAlias;

	@SerializedName("imps_enabled")
	private String impsEnabled;

	@SerializedName("is_down")
	private String isDown;

	public void setAepsEnabled(String aepsEnabled){
		this.aepsEnabled = aepsEnabled;
	}

	public String getAepsEnabled(){
		return aepsEnabled;
	}

	public void setImpsEnabled(String impsEnabled){
		this.impsEnabled = impsEnabled;
	}

	public String getImpsEnabled(){
		return impsEnabled;
	}

	public void setIsDown(String isDown){
		this.isDown = isDown;
	}

	public String getIsDown(){
		return isDown;
	}

	public void setBranchIfsc(String branchIfsc){
		this.branchIfsc = branchIfsc;
	}

	public String getBranchIfsc(){
		return branchIfsc;
	}

	public void setIfscAlias(String ifscAlias){
		this.ifscAlias = ifscAlias;
	}

	public String getIfscAlias(){
		return ifscAlias;
	}

	public void setBankName(String bankName){
		this.bankName = bankName;
	}

	public String getBankName(){
		return bankName;
	}

	public void setBankSortName(String bankSortName){
		this.bankSortName = bankSortName;
	}

	public String getBankSortName(){
		return bankSortName;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setBankIin(String bankIin){
		this.bankIin = bankIin;
	}

	public String getBankIin(){
		return bankIin;
	}

	/**
	 * Returns the bank name alone, or null if bank_name was missing.
	 */
	@Override
	public String toString() {
		return getBankName();
	}
}
