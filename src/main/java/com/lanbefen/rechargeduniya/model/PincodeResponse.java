/*
 * One post-office entry for a pincode, with public fields filled by Gson. Note that Districtname
 * starts with a capital D in the JSON key.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

public class PincodeResponse{

	@SerializedName("pin_Id")
	public int PinId;

	@SerializedName("officename")
	public String OfficeName;

	@SerializedName("statename")
	public String StateName;

	@SerializedName("Districtname")
	public String DistrictName;

	/**
	 * Shows the office name only, or null if officename was missing.
	 */
	@Override
	public String toString() {
		return OfficeName;
	}
}
