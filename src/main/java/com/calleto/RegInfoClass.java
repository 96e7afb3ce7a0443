/*
 * Holds a string length and an alignment as ints, both 0 by default, with plain accessors.
 */
package com.calleto;

public class RegInfoClass {
	private int stringLenth=0;
	private int stringAlign=0;
	public int getStringLenth() {
		return stringLenth;
	}
	public void setStringLenth(int stringLenth) {
		this.stringLenth = stringLenth;
	}
	public int getStringAlign() {
		return stringAlign;
	}
	public void setStringAlign(int stringAlign) {
		this.stringAlign = stringAlign;
	}
	
}
