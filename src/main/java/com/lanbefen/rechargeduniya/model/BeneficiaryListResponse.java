/*
 * Wrapper that Gson fills from a response whose "Message" key holds an array of beneficiary
 * records.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeneficiaryListResponse{

	/**
	 * The JSON key is "Message" and the accessors are named after it, but the field holds a list.
	 * The list is null if the key is absent.
	 */
	@SerializedName("Message")
	private List<BeneficiaryItem> beneficiaryItems;

	public void setMessage(List<BeneficiaryItem> message){
		this.beneficiaryItems = message;
	}

	public List<BeneficiaryItem> getMessage(){
		return beneficiaryItems;
	}
}
