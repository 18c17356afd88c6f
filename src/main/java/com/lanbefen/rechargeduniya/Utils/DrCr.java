/*
 * Wraps one string, set at construction and read back through a getter.
 */
package com.lanbefen.rechargeduniya.Utils;

public class DrCr {
	String string;

	public DrCr(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
