/*
 * Same shape as CustomerValidationResponse: the reply's "data" object as Data.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

public class DmtCustomerRegisrtation{

	@SerializedName("data")
	private Data data;

	public Data getData(){
		return data;
	}
}
