/*
 * Gson model exposing the reply's "data" object as a Data instance.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

public class CustomerValidationResponse{

	@SerializedName("data")
	private Data data;

	public Data getData(){
		return data;
	}
}
