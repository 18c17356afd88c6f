/*
 * One service category mapped by Gson, with its nested list of operators. Its toString returns
 * only the service name, so it can be shown directly by name in list-style views.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageItem{

	@SerializedName("bbps_ServiceId")
	private int bbpsServiceId;

	@SerializedName("Operators")
	private List<OperatorsItem> operators;

	@SerializedName("bbps_ServiceName")
	private String bbpsServiceName;

	/**
	 * Sets only the name, leaving the id at 0 and operators null. Objects made here, for example
	 * as a placeholder entry, have no operators until setOperators is called.
	 */
	public MessageItem(String bbpsServiceName) {
		this.bbpsServiceName = bbpsServiceName;
	}

	public void setBbpsServiceId(int bbpsServiceId){
		this.bbpsServiceId = bbpsServiceId;
	}

	public int getBbpsServiceId(){
		return bbpsServiceId;
	}

	public void setOperators(List<OperatorsItem> operators){
		this.operators = operators;
	}

	public List<OperatorsItem> getOperators(){
		return operators;
	}

	public void setBbpsServiceName(String bbpsServiceName){
		this.bbpsServiceName = bbpsServiceName;
	}

	public String getBbpsServiceName(){
		return bbpsServiceName;
	}

	/**
	 * Returns the service name alone, so a null name gives null.
	 */
	@Override
	public String toString() {
		return getBbpsServiceName();
	}
}
