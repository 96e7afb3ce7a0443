/*
 * Holds one font setting made of size, charset byte, typeface and flag bits, with plain getters
 * and setters.
 */
package com.calritro.control;

import android.graphics.Typeface;

public class FontAttribute {
	private int fontSize;
	private byte charset;
	private Typeface fontTypeFace;
	private int fontFlag;

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public byte getCharset() {
		return charset;
	}

	public void setCharset(byte charset) {
		this.charset = charset;
	}

	public Typeface getFontTypeFace() {
		return fontTypeFace;
	}

	public void setFontTypeFace(Typeface fontTypeFace) {
		this.fontTypeFace = fontTypeFace;
	}

	public int getFontFlag() {
		return fontFlag;
	}

	public void setFontFlag(int fontFlag) {
		this.fontFlag = fontFlag;
	}
}
