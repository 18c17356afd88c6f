/*
 * Holds one beneficiary's bank details as plain strings, all filled in at once by the constructor
 * and then read or replaced one at a time through the getters and setters. Nothing is checked or
 * normalised, so nulls and empty strings are stored as given.
 */
package com.lanbefen.rechargeduniya.model;

public class Beneficiaries {

	/**
	 * These fields are package-private, so code in this package can read or change them directly
	 * without going through the accessors. The spelling AcoountNo is what the accessor names use
	 * too.
	 */
	String BeneficiaryCode,BeneficiaryName,AccountType,AcoountNo,IFSCCode,BankName,BankAddress,RoutingBankType;

	String status;

	/**
	 * Arguments are assigned by position, with status last. Swapping two string arguments at a
	 * call site would not cause a compile error, because they are all Strings.
	 */
	public Beneficiaries(String beneficiaryCode, String beneficiaryName, String accountType, String acoountNo, String IFSCCode, String bankName, String bankAddress, String routingBankType, String status) {
		BeneficiaryCode = beneficiaryCode;
		BeneficiaryName = beneficiaryName;
		AccountType = accountType;
		AcoountNo = acoountNo;
		this.IFSCCode = IFSCCode;
		BankName = bankName;
		BankAddress = bankAddress;
		RoutingBankType = routingBankType;
		this.status = status;
	}

	public String getBeneficiaryCode() {
		return BeneficiaryCode;
	}

	public void setBeneficiaryCode(String beneficiaryCode) {
		BeneficiaryCode = beneficiaryCode;
	}

	public String getBeneficiaryName() {
		return BeneficiaryName;
	}

	public void setBeneficiaryName(String beneficiaryName) {
		BeneficiaryName = beneficiaryName;
	}

	public String getAccountType() {
		return AccountType;
	}

	public void setAccountType(String accountType) {
		AccountType = accountType;
	}

	public String getAcoountNo() {
		return AcoountNo;
	}

	public void setAcoountNo(String acoountNo) {
		AcoountNo = acoountNo;
	}

	public String getIFSCCode() {
		return IFSCCode;
	}

	public void setIFSCCode(String IFSCCode) {
		this.IFSCCode = IFSCCode;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getBankAddress() {
		return BankAddress;
	}

	public void setBankAddress(String bankAddress) {
		BankAddress = bankAddress;
	}

	public String getRoutingBankType() {
		return RoutingBankType;
	}

	public void setRoutingBankType(String routingBankType) {
		RoutingBankType = routingBankType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
