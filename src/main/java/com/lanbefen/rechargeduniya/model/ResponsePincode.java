/*
 * Wrapper whose "PincodeResponse" JSON array becomes the list of office entries.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponsePincode{

	/**
	 * This list is null, not empty, when the key is absent from the response.
	 */
	@SerializedName("PincodeResponse")
	public ArrayList<PincodeResponse> listPincodeResponses;

}
