/*
 * Groups a remitter object and a beneficiary list from one response payload, mapped by Gson.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data{

	/**
	 * Because the declared element type is Object, Gson fills this list with generic values such
	 * as maps, strings and numbers rather than typed beneficiary objects.
	 */
	@SerializedName("beneficiary")
	private List<Object> beneficiary;

	@SerializedName("remitter")
	private Remitter remitter;

	public void setBeneficiary(List<Object> beneficiary){
		this.beneficiary = beneficiary;
	}

	public List<Object> getBeneficiary(){
		return beneficiary;
	}

	public void setRemitter(Remitter remitter){
		this.remitter = remitter;
	}

	public Remitter getRemitter(){
		return remitter;
	}

	/**
	 * Output depends on the toString of each list element and of Remitter.
	 */
	@Override
 	public String toString(){
		return 
			"Data{" + 
			"beneficiary = '" + beneficiary + '\'' + 
			",remitter = '" + remitter + '\'' + 
			"}";
		}
}
