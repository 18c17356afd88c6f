/*
 * Gson model reading a reply's "Message" array into MessageItem objects; getMessage is null when
 * the key is missing.
 */
package com.lanbefen.rechargeduniya.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BbpsServiceWiseOperator{

	@SerializedName("Message")
	private List<MessageItem> message;

	public List<MessageItem> getMessage(){
		return message;
	}
}
