/*
 * Holds a key with its city and district as public strings, null until set.
 */
package com.calleto;

public class SuggestionAddress {
	public String key;
	public String city;
	public String district;

}
