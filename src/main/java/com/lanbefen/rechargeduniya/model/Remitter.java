/*
 * Gson model holding an id and two limits, all kept as the JSON strings, so callers must parse the
 * limits before doing any arithmetic.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

public class Remitter{

	@SerializedName("id")
	private String id;

	@SerializedName("perm_txn_limit")
	private String permTxnLimit;

	@SerializedName("remaininglimit")
	private String remaininglimit;

	public String getId(){
		return id;
	}

	public String getPermTxnLimit(){
		return permTxnLimit;
	}

	public String getRemaininglimit(){
		return remaininglimit;
	}

	@Override
 	public String toString(){
		// Wraps each value in single quotes and prints a missing field as null, for logging.
		return 
			"Remitter{" + 
			"id = '" + id + '\'' + 
			",perm_txn_limit = '" + permTxnLimit + '\'' + 
			",remaininglimit = '" + remaininglimit + '\'' + 
			"}";
		}
}
