/*
 * Groups mutable value holders for screen layout settings: alignment codes, viewfinder frame and
 * mask colors, title text, background and visibility, button margins, visibility, titles, fonts,
 * backgrounds and callback numbers, and generic view descriptors. Each nested class is static and
 * stands alone; none reads another. None validates or converts what it stores, so ranges and
 * meanings are left to whoever reads the values. An object is filled either by a constructor or by
 * setters called in any order. Constructor overloads leave the fields they omit at their
 * initializers or at Java defaults (0, false, null). No class is synchronized, so sharing one
 * instance across threads needs outside coordination.
 */
package com.google.zxing.client.android;

import android.graphics.Color;

/**
 * @Description: 捕获界面的样式、位置等控制
 */
public class  CaptureStyle {

    // 文字对齐方式
    public static class BerTextAlignment {
        /**
         * Alignment codes are plain ints, not an enum, so any int fits the int alignment fields
         * below. The numbering does not follow screen order: Left_Top is 0x9 while Left_Middle is
         * 0x1, so no position can be computed from a code. BER_TA_NONE equals Java's int default,
         * so an alignment field that is never set, such as nPosition after a no-arg constructor,
         * reads as BER_TA_NONE.
         */
        public static final int BER_TA_NONE = 0;//没有对齐方式
        public static final int BER_TA_Left_Middle = 0x1;
        public static final int BER_TA_Left_Bottom = 0x2;
        public static final int BER_TA_Center_Top = 0x3;
        public static final int BER_TA_Center_Middle = 0x4;
        public static final int BER_TA_Center_Bottom = 0x5;
        public static final int BER_TA_Right_Top = 0x6;
        public static final int BER_TA_Right_Middle = 0x7;
        public static final int BER_TA_Right_Bottom = 0x8;
        public static final int BER_TA_Left_Top = 0x9;
    }

    /**
     * The field initializers supply defaults, and each partial constructor keeps them for the
     * fields it does not set.
     */
    public static class QuickMarkFramAndMaskStyle {
        /**
         * 0 is both the initializer and Java's default, so only a constructor or setter that takes
         * borderStyle changes it.
         */
        private int borderStyle = 0; //取景框样式
        /**
         * Color.parseColor with a six-digit hex string yields an ARGB int with full alpha. It runs
         * on every construction, producing the same opaque value that maskColor gets.
         */
        private int framColor = Color.parseColor("#009966"); //取景框颜色
        /**
         * Starts true, so the no-arg and (int, int) constructors produce a hidden mask.
         */
        private boolean isHide = true; //是否隐藏蒙版
        private int maskColor = Color.parseColor("#009966"); //蒙版颜色

        public QuickMarkFramAndMaskStyle() {
        }

        /**
         * Java picks this overload by its (int, int) types. It sets only the frame, leaving the
         * mask hidden with its default color.
         */
        public QuickMarkFramAndMaskStyle(int borderStyle, int framColor) {
            this.borderStyle = borderStyle;
            this.framColor = framColor;
        }

        /**
         * The (boolean, int) overload sets only the mask, leaving borderStyle 0 and the default
         * frame color.
         */
        public QuickMarkFramAndMaskStyle(boolean isHide, int maskColor) {
            this.isHide = isHide;
            this.maskColor = maskColor;
        }

        public QuickMarkFramAndMaskStyle(int borderStyle, int framColor, boolean isHide, int maskColor) {
            this.borderStyle = borderStyle;
            this.framColor = framColor;
            this.isHide = isHide;
            this.maskColor = maskColor;
        }

        public int getBorderStyle() {
            return borderStyle;
        }

        public void setBorderStyle(int borderStyle) {
            this.borderStyle = borderStyle;
        }

        public int getFramColor() {
            return framColor;
        }

        public void setFramColor(int framColor) {
            this.framColor = framColor;
        }

        public boolean isHide() {
            return isHide;
        }

        public void setHide(boolean hide) {
            isHide = hide;
        }

        public int getMaskColor() {
            return maskColor;
        }

        public void setMaskColor(int maskColor) {
            this.maskColor = maskColor;
        }
    }

    /**
     * The no-arg constructor leaves pContent null and every number 0, so nPosition starts equal to
     * BER_TA_NONE.
     */
    public static class QuickMarkTitleContent {
        private String pContent;//标题内容    ---strRef
        private int nPosition;//文字对齐方式
        private int nTitleHeight;//标题内容字体大小
        private int pHeight;//标题栏高度
        /**
         * The field name is capitalized, so the constructor and setter assign it without this:
         * their parameter, fontColor, differs only in case.
         */
        private int FontColor;//标题内容字体颜色  --- color类
        /**
         * Java bytes are signed. A code passed as (byte) 200 reads back from getpFontType as -56,
         * and reading it in the 0..255 range takes & 0xFF.
         */
        private byte pFontType;//标题内容字体类型
        private byte pExAttr;//字体样式---生效参数

        public QuickMarkTitleContent() {
        }

        /**
         * Argument order puts nTitleHeight before pHeight and the color before the two byte
         * fields. QuickMarkFocusAreaContent orders similar arguments differently, so check
         * positions when moving code between the two.
         */
        public QuickMarkTitleContent(String pContent, int nPosition, int nTitleHeight, int pHeight, int fontColor, byte pFontType, byte pExAttr) {
            this.pContent = pContent;
            this.nPosition = nPosition;
            this.nTitleHeight = nTitleHeight;
            this.pHeight = pHeight;
            FontColor = fontColor;
            this.pFontType = pFontType;
            this.pExAttr = pExAttr;
        }

        public String getpContent() {
            return pContent;
        }

        public void setpContent(String pContent) {
            this.pContent = pContent;
        }

        public int getnPosition() {
            return nPosition;
        }

        public void setnPosition(int nPosition) {
            this.nPosition = nPosition;
        }

        public int getnTitleHeight() {
            return nTitleHeight;
        }

        public void setnTitleHeight(int nTitleHeight) {
            this.nTitleHeight = nTitleHeight;
        }

        public int getpHeight() {
            return pHeight;
        }

        public void setpHeight(int pHeight) {
            this.pHeight = pHeight;
        }

        public int getFontColor() {
            return FontColor;
        }

        public void setFontColor(int fontColor) {
            FontColor = fontColor;
        }

        public byte getpFontType() {
            return pFontType;
        }

        public void setpFontType(byte pFontType) {
            this.pFontType = pFontType;
        }

        public byte getpExAttr() {
            return pExAttr;
        }

        public void setpExAttr(byte pExAttr) {
            this.pExAttr = pExAttr;
        }
    }

    public static class QuickMarkTitleBckMode {
        /**
         * The class does not tie backMode to which of colorVlue or backPicPath applies; it stores
         * whatever is passed. The no-arg constructor reports mode 0.
         */
        private int backMode = 0; //背景模式
        private int colorVlue; //颜色值
        private String backPicPath; //图片路径

        public QuickMarkTitleBckMode() {
        }

        public QuickMarkTitleBckMode(int backMode, int colorVlue, String backPicPath) {
            this.backMode = backMode;
            this.colorVlue = colorVlue;
            this.backPicPath = backPicPath;
        }

        /**
         * Leaves colorVlue at 0.
         */
        public QuickMarkTitleBckMode(int backMode, String backPicPath) {
            this.backMode = backMode;
            this.backPicPath = backPicPath;
        }

        /**
         * Leaves backPicPath null, so a reader of getBackPicPath must handle null.
         */
        public QuickMarkTitleBckMode(int backMode, int colorVlue) {
            this.backMode = backMode;
            this.colorVlue = colorVlue;
        }

        public int getBackMode() {
            return backMode;
        }

        public void setBackMode(int backMode) {
            this.backMode = backMode;
        }

        public int getColorVlue() {
            return colorVlue;
        }

        public void setColorVlue(int colorVlue) {
            this.colorVlue = colorVlue;
        }

        public String getBackPicPath() {
            return backPicPath;
        }

        public void setBackPicPath(String backPicPath) {
            this.backPicPath = backPicPath;
        }
    }

    /**
     * Extends the outer CaptureStyle, which declares no fields or methods of its own, so it gains
     * no state or behavior beyond Object's. Its only state is isHide.
     */
    public static class QuickMarkTitleHide extends CaptureStyle {
        /**
         * Defaults to true: a title flag built with the no-arg constructor reports hidden.
         */
        private boolean isHide = true;

        public QuickMarkTitleHide() {
        }

        public QuickMarkTitleHide(boolean isHide) {
            this.isHide = isHide;
        }

        public boolean isHide() {
            return isHide;
        }

        public void setHide(boolean hide) {
            isHide = hide;
        }
    }

    /**
     * Margins keyed by eButton are stored as given, with no check that they are non-negative or
     * fit any screen size.
     */
    public static class QuickMarkButtonPos {
        private int eButton;//按钮枚举 --BER_C_Button
        private int left;//距离左边距离
        private int right;//距离右边距离
        private int top;//距离上边距离
        private int bottom; //距离下边距离

        public QuickMarkButtonPos() {
        }

        /**
         * Argument order is left, right, top, bottom, unlike android.graphics.Rect's left, top,
         * right, bottom. Passing Rect(10, 20, 30, 40) fields positionally would give right 20 and
         * top 30, swapping the middle pair.
         */
        public QuickMarkButtonPos(int eButton, int left, int right, int top, int bottom) {
            this.eButton = eButton;
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public int geteButton() {
            return eButton;
        }

        public void seteButton(int eButton) {
            this.eButton = eButton;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }

    /**
     * Same shape as QuickMarkButtonPos, without the button key.
     */
    public static class QuickMarkFocusAreaPos {
        private int left;//距离左边距离
        private int right;//距离右边距离
        private int top;//距离上边距离
        private int bottom;//距离下边距离

        public QuickMarkFocusAreaPos() {
        }

        /**
         * Same left, right, top, bottom order as QuickMarkButtonPos, so the Rect swap caution
         * applies here too.
         */
        public QuickMarkFocusAreaPos(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }

    /**
     * The no-arg constructor gives eButton 0 with isHide true, so an unset object describes button
     * type 0 as hidden.
     */
    public static class QuickMarkButtonHide {
        private int eButton;//按钮枚举 --BER_C_Button
        private boolean isHide = true; //是否隐藏

        public QuickMarkButtonHide() {
        }

        public QuickMarkButtonHide(int eButton, boolean isHide) {
            this.eButton = eButton;
            this.isHide = isHide;
        }

        public int geteButton() {
            return eButton;
        }

        public void seteButton(int eButton) {
            this.eButton = eButton;
        }

        public boolean isHide() {
            return isHide;
        }

        public void setHide(boolean hide) {
            isHide = hide;
        }
    }

    // ==============================key : button=====================================

    /**
     * @description 按键的特定 callback 事件处理
     */
    public static class QuickMarkButtonEventHandle {
        private int btn_type; //按钮类型
        /**
         * The callback is held as an int, not as a Java listener. This class only stores and
         * returns it, so its meaning rests with the code that reads getpCallback.
         */
        private int pCallback; //按钮回调事件处理
        public QuickMarkButtonEventHandle() {
        }

        public QuickMarkButtonEventHandle(int btn_type, int pCallback) {
            this.btn_type = btn_type;
            this.pCallback = pCallback;
        }

        public int getBtn_type() {
            return btn_type;
        }

        public void setBtn_type(int btn_type) {
            this.btn_type = btn_type;
        }

        public int getpCallback() {
            return pCallback;
        }

        public void setpCallback(int pCallback) {
            this.pCallback = pCallback;
        }
    }
    /**
     * @description 按键的背景模式
     */
    public static class QuickMarkButtonBckMode {
        //jnitype  0 非jni 操作   1 jni操作  默认0
        private int jniType = 0; //jni操作类型 （用于jni标记）
        /**
         * Each instance covers one button type. The color pair and the path pair are alternatives,
         * each set by a different constructor.
         */
        private int btnType; //按钮类型
        private int backMode; //背景模式
        private int pBckParamColor; //背景色
        private int pActParamColor;//激活状态颜色
        private String pBckParamPath; //背景图片路径
        private String pActParamPath;//默认按键图片样式文件路径  -    strRef

        public QuickMarkButtonBckMode() {
        }
        /**
         * String overload: sets both paths and leaves both colors 0. A call passing null literals
         * as the third and fourth arguments resolves here, because null cannot be an int.
         */
        public QuickMarkButtonBckMode(int btnType, int backMode, String pBckParamPath, String pActParamPath, int jniType) {
            this.jniType = jniType;
            this.btnType = btnType;
            this.backMode = backMode;
            this.pBckParamPath = pBckParamPath;
            this.pActParamPath = pActParamPath;
        }
        /**
         * Int overload: sets both colors and leaves both paths null. Both constructors take
         * jniType last, although it is declared first.
         */
        public QuickMarkButtonBckMode(int btnType, int backMode, int pBckParamColor, int pActParamColor, int jniType) {
            this.jniType = jniType;
            this.btnType = btnType;
            this.backMode = backMode;
            this.pBckParamColor = pBckParamColor;
            this.pActParamColor = pActParamColor;
        }
        public int getJniType() {
            return jniType;
        }
        public void setJniType(int jniType) {
            this.jniType = jniType;
        }
        public int getBtnType() {
            return btnType;
        }
        public void setBtnType(int btnType) {
            this.btnType = btnType;
        }
        public int getBackMode() {
            return backMode;
        }
        public void setBackMode(int backMode) {
            this.backMode = backMode;
        }
        public int getpBckParamColor() {
            return pBckParamColor;
        }
        public void setpBckParamColor(int pBckParamColor) {
            this.pBckParamColor = pBckParamColor;
        }
        public int getpActParamColor() {
            return pActParamColor;
        }
        public void setpActParamColor(int pActParamColor) {
            this.pActParamColor = pActParamColor;
        }
        public String getpBckParamPath() {
            return pBckParamPath;
        }
        public void setpBckParamPath(String pBckParamPath) {
            this.pBckParamPath = pBckParamPath;
        }
        public String getpActParamPath() {
            return pActParamPath;
        }
        public void setpActParamPath(String pActParamPath) {
            this.pActParamPath = pActParamPath;
        }
    }
    /**
     * @description 按键标题
     */
    public static class QuickMarkButtonTitle {
        /**
         * An object built with the no-arg constructor has btnType 0, alignment 0 (equal to
         * BER_TA_NONE) and null content.
         */
        private int btnType; //按钮类型
        private int pTextAlignment; //按钮文字对齐方式
        private String pContent;//按钮文字内容  --strRef
        public QuickMarkButtonTitle() {
        }
        public QuickMarkButtonTitle(int btnType, int pTextAlignment, String pContent) {
            this.btnType = btnType;
            this.pTextAlignment = pTextAlignment;
            this.pContent = pContent;
        }
        public int getBtnType() {
            return btnType;
        }
        public void setBtnType(int btnType) {
            this.btnType = btnType;
        }
        public int getpTextAlignment() {
            return pTextAlignment;
        }
        public void setpTextAlignment(int pTextAlignment) {
            this.pTextAlignment = pTextAlignment;
        }
        public String getpContent() {
            return pContent;
        }
        public void setpContent(String pContent) {
            this.pContent = pContent;
        }
    }
    /**
     * @description 按键字体
     */
    public static class QuickMarkButtonFont {
        /**
         * Size is an int but the type and style codes are bytes, so callers holding int codes need
         * a (byte) cast. The cast keeps only the low 8 bits: 300 becomes 44.
         */
        private int btnType; //按钮类型
        private byte pFontType; //按钮字体类型
        private int pSize; //按钮字体大小
        private byte pExAttr;//字体样式--这个根据字体类型的参数才有效   ---  uint8_t ---   生效参数
        private int fontColor; //字体颜色  --- color类
        public QuickMarkButtonFont() {
        }
        public QuickMarkButtonFont(int btnType, byte pFontType, int pSize, byte pExAttr, int fontColor) {
            this.btnType = btnType;
            this.pFontType = pFontType;
            this.pSize = pSize;
            this.pExAttr = pExAttr;
            this.fontColor = fontColor;
        }
        public int getBtnType() {
            return btnType;
        }
        public void setBtnType(int btnType) {
            this.btnType = btnType;
        }
        public byte getpFontType() {
            return pFontType;
        }
        public void setpFontType(byte pFontType) {
            this.pFontType = pFontType;
        }
        public int getpSize() {
            return pSize;
        }
        public void setpSize(int pSize) {
            this.pSize = pSize;
        }
        public byte getpExAttr() {
            return pExAttr;
        }
        public void setpExAttr(byte pExAttr) {
            this.pExAttr = pExAttr;
        }
        public int getFontColor() {
            return fontColor;
        }
        public void setFontColor(int fontColor) {
            this.fontColor = fontColor;
        }
    }

    /**
     * @description 取景框文字内容
     */
    public static class QuickMarkFocusAreaContent {
        /**
         * After the no-arg constructor pContent is null and pHeight is 0. Unlike
         * QuickMarkTitleContent, this class has a single size field.
         */
        private String pContent;//文字内容   ---strRef
        private int nPosition;//文字对齐方式
        private byte pFontType;//字体类型
        private int pHeight; //字体高度
        private byte pExAttr;//字体样式   生效参数
        private int fontColor; //字体颜色  --- color类
        public QuickMarkFocusAreaContent() {
        }
        /**
         * Order is content, alignment, font type, height, style, color. Compared with
         * QuickMarkTitleContent, the font type comes before the height and the color moves to the
         * end.
         */
        public QuickMarkFocusAreaContent(String pContent, int nPosition, byte pFontType, int pHeight, byte pExAttr, int fontColor) {
            this.pContent = pContent;
            this.nPosition = nPosition;
            this.pFontType = pFontType;
            this.pHeight = pHeight;
            this.pExAttr = pExAttr;
            this.fontColor = fontColor;
        }
        public String getpContent() {
            return pContent;
        }
        public void setpContent(String pContent) {
            this.pContent = pContent;
        }
        public int getnPosition() {
            return nPosition;
        }
        public void setnPosition(int nPosition) {
            this.nPosition = nPosition;
        }
        public byte getpFontType() {
            return pFontType;
        }
        public void setpFontType(byte pFontType) {
            this.pFontType = pFontType;
        }
        public int getpHeight() {
            return pHeight;
        }
        public void setpHeight(int pHeight) {
            this.pHeight = pHeight;
        }
        public byte getpExAttr() {
            return pExAttr;
        }
        public void setpExAttr(byte pExAttr) {
            this.pExAttr = pExAttr;
        }
        public int getFontColor() {
            return fontColor;
        }
        public void setFontColor(int fontColor) {
            this.fontColor = fontColor;
        }
    }


    /**
     * @description 控件信息（位置、字体、背景、点击回调等）
     */
    public static class QuickMarkViewInfo {
        /**
         * Describes a view by an int id and four edge ints. clickCallback and pCallbackParam are
         * paired ints, stored without interpretation.
         */
        private int viewID; //控件ID  对应 UIVIEW 类别
        private int left; //位置属性---左
        private int right; //位置属性---右
        private int top; //位置属性---上
        private int bottom; //位置属性---下
        private int fontType; //字体类别
        private int textAlignment; //文字对齐方式
        private int clickCallback; //控件点击回调
        private int pCallbackParam; //点击回调参数
        private String backPicPath; //背景图片
        private String changeBackpicPath; //点击时，变换背景图片，通常为按下时的图片
        private String textContent; //文字内容
        /**
         * Unlike the int sizes in the other classes, this size is a float. An int converts to it
         * implicitly, but the reverse needs a cast that drops the fraction, so 14.5f becomes 14.
         */
        private float fontSize; //字体大小
        /**
         * Initialized to false, so the no-arg constructor leaves the view visible. This is the
         * opposite of the hide flags elsewhere in this file, which start true.
         */
        private boolean isHidden = false; //是否隐藏

        public QuickMarkViewInfo() {
        }

        /**
         * viewID comes first among the parameters and isHidden last. The body assigns viewID near
         * the end, which has no effect on the result because each statement targets a distinct
         * field.
         */
        public QuickMarkViewInfo(int viewID, int left, int right, int top, int bottom, int fontType, int textAlignment, int clickCallback, int pCallbackParam, String backPicPath, String changeBackpicPath, String textContent, float fontSize, boolean isHidden) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
            this.fontType = fontType;
            this.textAlignment = textAlignment;
            this.clickCallback = clickCallback;
            this.pCallbackParam = pCallbackParam;
            this.backPicPath = backPicPath;
            this.changeBackpicPath = changeBackpicPath;
            this.textContent = textContent;
            this.fontSize = fontSize;
            this.viewID = viewID;
            this.isHidden = isHidden;
        }

        /**
         * These accessors are named getIsHidden and setIsHidden rather than isHide and setHide, so
         * code that looks accessors up by name must use these spellings.
         */
        public boolean getIsHidden() {
            return this.isHidden;
        }
        public void setIsHidden(boolean isHidden){
            this.isHidden = isHidden;
        }

        public int getViewID() {
            return viewID;
        }

        public void setViewID(int viewID) {
            this.viewID = viewID;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getFontType() {
            return fontType;
        }

        public void setFontType(int fontType) {
            this.fontType = fontType;
        }

        public int getTextAlignment() {
            return textAlignment;
        }

        public void setTextAlignment(int textAlignment) {
            this.textAlignment = textAlignment;
        }

        public int getClickCallback() {
            return clickCallback;
        }

        /**
         * Replacing clickCallback leaves pCallbackParam untouched, so both need updating when the
         * pairing changes.
         */
        public void setClickCallback(int clickCallback) {
            this.clickCallback = clickCallback;
        }

        public int getpCallbackParam() {
            return pCallbackParam;
        }

        public void setpCallbackParam(int pCallbackParam) {
            this.pCallbackParam = pCallbackParam;
        }

        public String getBackPicPath() {
            return backPicPath;
        }

        public void setBackPicPath(String backPicPath) {
            this.backPicPath = backPicPath;
        }

        public String getChangeBackpicPath() {
            return changeBackpicPath;
        }

        public void setChangeBackpicPath(String changeBackpicPath) {
            this.changeBackpicPath = changeBackpicPath;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public float getFontSize() {
            return fontSize;
        }

        public void setFontSize(float fontSize) {
            this.fontSize = fontSize;
        }
    }

}
