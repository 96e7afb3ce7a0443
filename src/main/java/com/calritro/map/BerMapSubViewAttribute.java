/*
 * Plain holder for a map sub-view's background path, font settings and text.
 */
package com.calritro.map;

public class BerMapSubViewAttribute {

	public String backgroundPath;

	public float fontSize;

	public int fontColor;

	public int fontType;

	public String text;
}
