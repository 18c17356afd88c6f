/*
 * Maps one beneficiary record from a JSON response onto fields, using Gson's @SerializedName keys.
 * Gson fills the fields directly, so the setters are only for hand-built instances. A key missing
 * from the JSON leaves a String field null and an int field 0.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

public class BeneficiaryItem{

	/**
	 * This pincode field and dmt_Status below are declared apart from the others and are not part
	 * of toString, so they never appear in log output.
	 */
	@SerializedName("dmt_Pincode")
	private String dmt_Pincode;

	/**
	 * This is a primitive int, so a missing status is read as 0 and cannot be told apart from a
	 * real 0.
	 */
	@SerializedName("dmt_Status")
	private int dmt_Status;

	public String getDmt_Pincode(){
		return dmt_Pincode;
	}

	public void setDmt_Pincode(String dmt_Pincode){
		this.dmt_Pincode=dmt_Pincode;
	}

	public int getDmt_Status(){
		return dmt_Status;
	}

	public void setDmt_Status(int dmt_Status){
		this.dmt_Status=dmt_Status;
	}

	/**
	 * If dmt_beneficiaryid is absent, the id defaults to 0, so 0 cannot be relied on as a real
	 * identifier.
	 */
	@SerializedName("dmt_beneficiaryid")
	private int dmtBeneficiaryid;

	@SerializedName("dmt_address")
	private String dmtAddress;

	@SerializedName("dmt_beneficiaryname")
	private String dmtBeneficiaryname;

	@SerializedName("dmt_bankname")
	private String dmtBankname;

	@SerializedName("dmt_accountnumber")
	private String dmtAccountnumber;

	@SerializedName("dmt_BeneficiaryCode")
	private String dmtBeneficiaryCode;

	@SerializedName("dmt_ifsc")
	private String dmtIfsc;

	@SerializedName("dmt_branchname")
	private String dmtBranchname;

	@SerializedName("dmt_addharcard")
	private String dmtAddharcard;

	@SerializedName("dmt_beneficiarymobile")
	private String dmtBeneficiarymobile;

	public void setDmtBeneficiaryid(int dmtBeneficiaryid){
		this.dmtBeneficiaryid = dmtBeneficiaryid;
	}

	public int getDmtBeneficiaryid(){
		return dmtBeneficiaryid;
	}

	public void setDmtAddress(String dmtAddress){
		this.dmtAddress = dmtAddress;
	}

	public String getDmtAddress(){
		return dmtAddress;
	}

	public void setDmtBeneficiaryname(String dmtBeneficiaryname){
		this.dmtBeneficiaryname = dmtBeneficiaryname;
	}

	public String getDmtBeneficiaryname(){
		return dmtBeneficiaryname;
	}

	public void setDmtBankname(String dmtBankname){
		this.dmtBankname = dmtBankname;
	}

	public String getDmtBankname(){
		return dmtBankname;
	}

	public void setDmtAccountnumber(String dmtAccountnumber){
		this.dmtAccountnumber = dmtAccountnumber;
	}

	public String getDmtAccountnumber(){
		return dmtAccountnumber;
	}

	public void setDmtBeneficiaryCode(String dmtBeneficiaryCode){
		this.dmtBeneficiaryCode = dmtBeneficiaryCode;
	}

	public String getDmtBeneficiaryCode(){
		return dmtBeneficiaryCode;
	}

	public void setDmtIfsc(String dmtIfsc){
		this.dmtIfsc = dmtIfsc;
	}

	public String getDmtIfsc(){
		return dmtIfsc;
	}

	public void setDmtBranchname(String dmtBranchname){
		this.dmtBranchname = dmtBranchname;
	}

	public String getDmtBranchname(){
		return dmtBranchname;
	}

	public void setDmtAddharcard(String dmtAddharcard){
		this.dmtAddharcard = dmtAddharcard;
	}

	public String getDmtAddharcard(){
		return dmtAddharcard;
	}

	public void setDmtBeneficiarymobile(String dmtBeneficiarymobile){
		this.dmtBeneficiarymobile = dmtBeneficiarymobile;
	}

	public String getDmtBeneficiarymobile(){
		return dmtBeneficiarymobile;
	}

	/**
	 * Prints every mapped field in the form key = 'value', using the JSON key names rather than
	 * the Java names. Null strings appear as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"BeneficiaryItem{" +
			"dmt_beneficiaryid = '" + dmtBeneficiaryid + '\'' + 
			",dmt_address = '" + dmtAddress + '\'' + 
			",dmt_beneficiaryname = '" + dmtBeneficiaryname + '\'' + 
			",dmt_bankname = '" + dmtBankname + '\'' + 
			",dmt_accountnumber = '" + dmtAccountnumber + '\'' + 
			",dmt_BeneficiaryCode = '" + dmtBeneficiaryCode + '\'' + 
			",dmt_ifsc = '" + dmtIfsc + '\'' + 
			",dmt_branchname = '" + dmtBranchname + '\'' + 
			",dmt_addharcard = '" + dmtAddharcard + '\'' + 
			",dmt_beneficiarymobile = '" + dmtBeneficiarymobile + '\'' + 
			"}";
		}
}
