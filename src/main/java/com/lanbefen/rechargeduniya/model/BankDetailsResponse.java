/*
 * Gson model whose "data" key holds a list of DataItem; null when absent.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankDetailsResponse{

	@SerializedName("data")
	private List<DataItem> data;

	public List<DataItem> getData(){
		return data;
	}
}
