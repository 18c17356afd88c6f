/*
 * One operator inside a service's Operators array, mapped by Gson by name and numeric id.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

public class OperatorsItem{

	@SerializedName("bbps_OperatorName")
	private String bbpsOperatorName;

	@SerializedName("bbps_OperatorId")
	private int bbpsOperatorId;

	public void setBbpsOperatorName(String bbpsOperatorName){
		this.bbpsOperatorName = bbpsOperatorName;
	}

	public String getBbpsOperatorName(){
		return bbpsOperatorName;
	}

	public void setBbpsOperatorId(int bbpsOperatorId){
		this.bbpsOperatorId = bbpsOperatorId;
	}

	public int getBbpsOperatorId(){
		return bbpsOperatorId;
	}

	/**
	 * Returns just the operator name, so a display built from toString shows the name while the id
	 * stays available through the getter.
	 */
	@Override
	public String toString() {
		return getBbpsOperatorName();
	}
}
