/*
 * Mutable holder for a map annotation extension's box, text style, border, background, alpha,
 * callback pair and rotation settings. It has no behaviour, and every field starts at Java's
 * default.
 */
package com.calritro.map;

public class BerMapAnnotationExtension {
	// 上左宽高
	public int top;
	public int left;
	public int width;
	public int height;
	// 字体
	public int fontType;
	// 字体对齐方式
	public int textAlignment;
	// 字体颜色
	public int fontColor;
	// 字体大小
	public float fontSize;
	// 描边颜色
	public int borderColor;
	// 描边宽度
	public float borderWidth;
	// 圆角弧度
	public float cornerRadius;
	// 背景颜色
	public int backgroundColor;
	// alpha
	public float alpha;

	public String textOrImagePath;

	public int extensionType;

	public int pCallback;

	public int pCallbackParam;
	// 旋转属性
	public boolean isRotateAnimation;
	
	public int rotateAngle;
	
	public int rotateDirection;
	
	public int rotationInterval;
}
