/*
 * Bridges a host plugin interface to three QR features: an on-screen scanning view, QR image
 * generation, and decoding a QR code from an image file. Results go back to native code through
 * JNI methods, along with the int context and callback pointers the caller supplied. The style
 * setters store their values in static fields, and the capture view reads them back through the
 * static getters. Some focus setters also push changes into a view that is already open. init must
 * run first, because every later call uses the activity, layout or event notifier it stores.
 * Encoding is asynchronous: QRCodeEncoder posts its outcome to qrEncodeHandler, which saves the
 * image and then calls createQuickCallBack.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calritro.plug.CommPlug;
import com.calritro.plug.MainEventNotify;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.calleto.BerTools;
import com.calleto.CallbackInfo;
import com.calleto.calritro.R;
import com.calleto.calleto;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Quickplug implements CommPlug {
	
	/**
	 * Loading the native library here runs before any native method below can be called; if the
	 * library cannot be loaded, the first use of the class throws UnsatisfiedLinkError.
	 */
	static
	{
		 System.loadLibrary("berquickmark");
	}
	
	final private static String TAG = "Quickplug";
	private static final String USE_VCARD_KEY = "USE_VCARD";
	public static final int REQUESTCODE = 10000;


	/**
    * Native call with the application id
    * @param userAppID : application id
    */
	public native void nativeInit(int userAppID); 
	
   /**
    * Native callback with the scan result
    * @param recoContent :capture content
    * @param contextJsObjectPointer : context jsobject pointer
    * @param jsCallBackPointer : jscallback pointer
    */
	public native void SetRecoQRCodeResult(String recoContent,int contextJsObjectPointer,int jsCallBackPointer); 
	
   /**
    * Native callback with the encode result
    * @param result :encode result
    * @param contextJsObjectPointer : context jsobject pointer
    * @param jsCallBackPointer : jscallback pointer
    */
    public native void QrCodeCallBack(int result,int contextJsObjectPointer,int jsCallBackPointer); 
	
   /**
    * Native call with the view layer capture object
    * @param captureObj : view layer capture object;
    */
	public static native void PiaCaptureJni(CaptureActivity captureObj); 
	
	public static native void destoryCaptureObj();
	
	/**
	 * Native call,press quickmark button
	 * @param btnType : button type
	 * @param btnCallbackObjectPointer : context jsobject pointer
	 * @param btnjsCallbackPointer : jscallback pointer
	 */
	public static native void CaptureOnClick(int btnType,int btnCallbackObjectPointer,int btnjsCallbackPointer);
	
	public static native void TestCaptureJniFunction(int testValue);

	/*********************************************************************************/
	private MainEventNotify userCtrlEventNotify; // 主窗口事件通知

	private int    userAppID;
	/**
	 * Static, so it is shared by every Quickplug instance; it stays null until getRecoQRCodeResult
	 * first builds a view, and each later scan request replaces it.
	 */
	public  static CaptureActivity userCaptureContext = null; // 使用的View层上下文
    /**
     * Gates the forwarding of lifecycle and key events to the scan view; it is set in
     * getRecoQRCodeResult and cleared only by onDestroy and closeCaptureActivity.
     */
    public  static boolean isIntoCaptureActivity = false;
    private Activity       userActivity = null; // 使用的Activity
    /**
     * The only key ever used in mCallbackInfos, so starting a new encode replaces the callback of
     * any encode still pending.
     */
    public  static final int ID_QRCODE_CALLBACK = 1;//qrcode 回调ID
    

	private FrameLayout    userFrameLayout;
	/**
	 * Source of the ids handed out by addQuickMarkView; removeQuickViews resets it so that ids and
	 * list indexes stay in step.
	 */
	private static int captureCount=0;
    /**
     * Kept in a field so the encoder stays referenced while its request runs; the failure branch
     * of the handler sets it to null.
     */
    private QRCodeEncoder qrCodeEncoder; //生成二维码图片
    
  //快捷二维码要使用的属性
  	private static CaptureStyle.QuickMarkTitleHide	quickMarkTitleHide = null; 
  	private static CaptureStyle.QuickMarkTitleContent   quickMarkTitleContent = null;           
  	private static CaptureStyle.QuickMarkButtonHide     quickMarkLeftButtonHide = null;          
  	private static CaptureStyle.QuickMarkButtonHide     quickMarkRightButtonHide = null;       
  	private static CaptureStyle.QuickMarkButtonPos      quickMarkLeftButtonPos = null;          
  	private static CaptureStyle.QuickMarkButtonPos      quickMarkRightButtonPos = null;       
  	private static CaptureStyle.QuickMarkButtonBckMode  quickMarkLeftButtonBckMode = null;    
  	private static CaptureStyle.QuickMarkButtonBckMode  quickMarkRightButtonBckMode = null;   
  	private static CaptureStyle.QuickMarkButtonTitle    quickMarkButtonTitle = null;            
  	private static CaptureStyle.QuickMarkButtonFont     quickMarkButtonFont = null;               
  	private static CaptureStyle.QuickMarkFocusAreaPos   quickMarkFocusAreaPos = null;          
  	/**
  	 * Built up front, unlike the other style fields, because its setters change this one object in
  	 * place instead of replacing it, so its getter never returns null.
  	 */
  	private static CaptureStyle.QuickMarkFramAndMaskStyle quickMarkFramAndMaskStyle = new CaptureStyle.QuickMarkFramAndMaskStyle();
  	private static CaptureStyle.QuickMarkFocusAreaContent    quickMarkFocusAreaContent = null;     
  	private static CaptureStyle.QuickMarkButtonEventHandle   quickMarkLeftButtonEventHandle = null;           
  	private static CaptureStyle.QuickMarkButtonEventHandle   quickMarkRightButtonEventHandle = null;          
    private static CaptureStyle.QuickMarkTitleBckMode   quickMarkTitleBckMode = null;
    
    /**
     * A view's position in this list equals (id - 100) / 10, which holds only while entries are
     * appended in id order and cleared together with the counter reset.
     */
    private static List<CaptureStyle.QuickMarkViewInfo> quickMarkViewInfos = new ArrayList<CaptureStyle.QuickMarkViewInfo>();

    private CaptureStyle captureStyle;
    
    /**
     * Set by each encodeQuickMark call and set back to null by the handler once a result arrives;
     * null or empty selects the default file on external storage.
     */
    private String qrCodeSavePath = null;//存放二维码的路径
    
    
    /**
     * Holds the JS context and callback pointers of a pending encode until qrEncodeHandler reports
     * the outcome.
     */
    private SparseArray<CallbackInfo> mCallbackInfos = new SparseArray<CallbackInfo>();//按ID存储回调
    
    
    
	/**
	 * nativeInit runs before any field is assigned; every other method relies on userActivity,
	 * userFrameLayout or userCtrlEventNotify, so this call must come first.
	 */
	@Override
	public void init(Activity userActivity, FrameLayout userFrameLayout,
			int userAppID, MainEventNotify userCtrlEventNotify) 
	{
		  captureStyle = new CaptureStyle();
		  nativeInit(userAppID);
		     
		  this.userActivity      = userActivity;
		  this.userAppID         = userAppID;
	      this.userFrameLayout   = userFrameLayout;
		  this.userCtrlEventNotify = userCtrlEventNotify;
	}

	
	@Override
	public String getVersion()
	{
		// No version string is provided; callers get null.
		return null;
	}

	
	@Override
	public void unInit() 
	{
	}

	
	@Override
	public void onStart() 
	{
	}

	
	/**
	 * Forwards to the scan view only while the flag is set; the flag is raised just before that
	 * view is created in getRecoQRCodeResult.
	 */
	@Override
	public void onResume()
	{
	  if(isIntoCaptureActivity)
	  {
		  Log.i("", "CaptureActivity onResume!");
		  userCaptureContext.onResume();
	  }
	}
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) 
	{
		if(isIntoCaptureActivity)
		{
		  Log.i("", "CaptureActivity onResume!");
		  userCaptureContext.onKeyDown(keyCode,event);
		}
	}

	
	/**
	 * Pausing tears the scan view down through its onDestroy but leaves the flag set, so a later
	 * onResume calls onResume on that same view object.
	 */
	@Override
	public void onPause()
	{
		Log.i("", "CaptureActivity onPause!");

		if(isIntoCaptureActivity)
		{
			userCaptureContext.onDestroy();
		}
	}

	
	@Override
	public void onStop() 
	{
	}

	
	@Override
	public void onDestroy()
	{
		Log.i("", "CaptureActivity onDestroy!");
		// Clears the flag after destroying the view, so lifecycle calls that come later no longer
		// reach it.
		if(isIntoCaptureActivity)
		{
			userCaptureContext.onDestroy();
			isIntoCaptureActivity = false;
		}
	}

	
	/**
	 * Only logs; results from other activities are not handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "Berquick onActivityResult!");
	}

	
	/******************************************************************************************/
	// UI层函数
	/******************************************************************************************/
	/**
	 * 获取二维码信息。(打开扫描界面)
	 * @param contextJsObjectPointer js上下文对象
	 * @param jsCallbackPointer js回调函数
	 */
	public void getRecoQRCodeResult(int contextJsObjectPointer, int jsCallbackPointer)
	{
		  // Raising the flag first means lifecycle calls made during view construction are already
		  // forwarded.
		  isIntoCaptureActivity = true;
		  // The JS pointers go into static fields of YUVTransfromHelper, replacing those of any
		  // earlier scan request.
		  YUVTransfromHelper.contextPointer = contextJsObjectPointer;
		  YUVTransfromHelper.qrCodeCallBackPointer = jsCallbackPointer;
		  
		  //首先获取手机的分辨率
		  DisplayMetrics dm = new DisplayMetrics();
		  // Reads the pixel size of the default display; for example, 1080 by 1920 is passed on as
		  // the screen size of the new view.
		  userActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		  
		  int screenWidth = dm.widthPixels;
		  int screenHeigh = dm.heightPixels;
		  
		  // A fresh capture view is built on every call and replaces the static reference, then it
		  // is started by calling its onResume directly.
		  userCaptureContext = new CaptureActivity(userActivity, userFrameLayout,
				                                  this, screenWidth, screenHeigh);
		  userCaptureContext.onResume();
		  // Tells the host window through MainEventNotify to cancel touch events while the scan
		  // view is shown.
		  setCancleEvent(true);
	}
	
	
	/**
	 * 设置标题栏是否隐藏
	 * @param isHide 
	 */
	public void setQuickMarkTitleHide(boolean isHide)
	{
		Log.i(TAG,"setQuickMarkTitleHide mytest isHide ="+String.valueOf(isHide));
		// Each call replaces the stored object; the getter returns null until this has been called
		// once.
		quickMarkTitleHide = new CaptureStyle.QuickMarkTitleHide(isHide);
	
	}
	
  public static CaptureStyle.QuickMarkTitleHide getQuickMarkTitleHide()
  {
	 return quickMarkTitleHide;
  }
  

	/**
	 * 设置扫描标题的背景模式
	 *@param backTitleMode 模式类型
	 *@param color 颜色值
	 */
	public void setQuickMarkTitleBckMode(int backTitleMode, int color)
	{
		// Colour form of the title background; the path overload below writes the same field, so
		// the later call wins.
		quickMarkTitleBckMode = new CaptureStyle.QuickMarkTitleBckMode(backTitleMode,color);
	}

	/**
	 * 设置扫描标题的背景模式
	 *@param backModeType 模式类型
	 *@param parameter 图片的路径 
	 */
	public void setQuickMarkTitleBckMode(int backModeType,String parameter)
	{
		quickMarkTitleBckMode = new CaptureStyle.QuickMarkTitleBckMode(backModeType, parameter);
	}
	
	public static CaptureStyle.QuickMarkTitleBckMode getQuickMarkTitleBckMode()
	{
		return quickMarkTitleBckMode;
	}
	
	/**
	 * 设置标题栏显示内容
	 *@param pContent 要显示的文字
	 *@param nPostion 位置
	 *@param nTitleHeight 标题栏高度
	 *@param pFontType 字体类型
	 *@param pPointSize 字号
	 *@param fontStyle 字体风格
	 *@param fontColor 文字颜色
	 */
	public void setDimensionalTitleStyle(String pContent, int nPostion, int nTitleHeight, byte pFontType, int pPointSize, byte fontStyle, int fontColor )
	{
		// The constructor takes the values in a different order from this method's parameters
		// (point size and colour before font type and style), so keep the two orders matched when
		// changing either one.
		quickMarkTitleContent = new CaptureStyle.QuickMarkTitleContent(pContent,nPostion,nTitleHeight,pPointSize,fontColor,pFontType,fontStyle);
	}
	
	public static CaptureStyle.QuickMarkTitleContent getQuickMarkTitleContent()
	{
		return quickMarkTitleContent;
	}
	
	/**
	 * 设置扫描界面内的左右按钮是否隐藏
	 * @param button ：左右按钮类型（0：左按钮；其他：右按钮） 
	 * @param isHide ：是否隐藏
	 */
	public void setQuickMarkButtonHide( int button,  boolean isHide )
	{
		// Button 0 selects the left slot and any other value selects the right, so 1 and -1 both
		// set the right button.
		if(button == 0){
			quickMarkLeftButtonHide = new CaptureStyle.QuickMarkButtonHide(button,isHide); 
		}
		else{
		   quickMarkRightButtonHide = new CaptureStyle.QuickMarkButtonHide(button,isHide);
		}
		   
	}
	
	public static CaptureStyle.QuickMarkButtonHide getQuickMarkLeftButtonHide()
	{
		return quickMarkLeftButtonHide;
	}
	
	public static CaptureStyle.QuickMarkButtonHide getQuickMarkRightButtonHide()
	{
		return quickMarkRightButtonHide;
	}
	/**
	 * 设置左右按钮具体的位置关系
	 * @param button 具体哪个按钮（0:左按钮，其他：右按钮）
	 */
	public void setQuickMarkButtonPos(int button, int topPosition,int leftPosition, int nWidth, int nHeight )
	{
		if(button == 0){
			quickMarkLeftButtonPos = new CaptureStyle.QuickMarkButtonPos(button, topPosition, leftPosition,nWidth,nHeight);
		}
		else{
			quickMarkRightButtonPos = new CaptureStyle.QuickMarkButtonPos(button, topPosition, leftPosition,nWidth,nHeight);
		}
	}
	
	public static CaptureStyle.QuickMarkButtonPos getQuickMarkLeftButtonPos()
	{
		return quickMarkLeftButtonPos;
	}
	
	public static CaptureStyle.QuickMarkButtonPos getQuickMarkRightButtonPos()
	{
		return quickMarkRightButtonPos;
	}
	
	/**
	 * 设置按钮的背景（颜色）
	 * @param button 具体哪个按钮（0:左按钮，其他：右按钮）
	 * @param backModeType 模式类型
	 * @param nBckNomalColor 正常状态的颜色值
	 * @param nBckDownColor 按下状态的颜色值
	 */
	public void setQuickMarkButtonBckMode(int button, int backModeType,int nBckNomalColor, int nBckDownColor)
	{	
		if(button == 0){
			// This colour overload passes 0 as the last constructor argument, while the image-path
			// overload passes 1; both overloads write the same per-button field.
			quickMarkLeftButtonBckMode = new CaptureStyle.QuickMarkButtonBckMode(button,backModeType,nBckNomalColor, nBckDownColor,0);
		}
		else{
		   quickMarkRightButtonBckMode = new CaptureStyle.QuickMarkButtonBckMode(button,backModeType, nBckNomalColor, nBckDownColor,0);
		}
	}
	
	/**
	 * 设置按钮的背景图片
	 * @param button 具体哪个按钮（0:左按钮，其他：右按钮）
	 * @param backModeType 模式类型
	 * @param strBckNomalPicPath 正常状态下要显示的图片路径
	 * @param strBckDwonPicPath  按下状态下要显示的图片路径
	 */
	public void setQuickMarkButtonBckMode(int button, int backModeType, String strBckNomalPicPath, String strBckDwonPicPath )
	{
		if(button == 0){
			quickMarkLeftButtonBckMode = new CaptureStyle.QuickMarkButtonBckMode(button,backModeType,strBckNomalPicPath,strBckDwonPicPath,1);
		}
		else{
			quickMarkRightButtonBckMode = new CaptureStyle.QuickMarkButtonBckMode( button,backModeType,strBckNomalPicPath, strBckDwonPicPath,1);
		}
	}
	
	public static CaptureStyle.QuickMarkButtonBckMode getQuickMarkLeftButtonBckMode()
	{
		return quickMarkLeftButtonBckMode;
	}
	
	public static CaptureStyle.QuickMarkButtonBckMode getQuickMarkRightButtonBckMode()
	{
		return quickMarkRightButtonBckMode;
	}
	
	/**
	 * 设置按钮上显示的标题内容
	 * @param button 具体哪个按钮
	 * @param alignType 文字对齐方式
	 * @param titleText 要显示的文字内容
	 */
	public void setQuickMarkButtonTitle(int button, int alignType, String titleText)
	{
		// Unlike hide, position and background, the title has one slot shared by both buttons, so
		// setting it for one button replaces the value set for the other.
		quickMarkButtonTitle = new CaptureStyle.QuickMarkButtonTitle(button, alignType, titleText);
	}
	
	public static CaptureStyle.QuickMarkButtonTitle getQuickMarkButtonTitle()
	{
		return quickMarkButtonTitle;
	}
	
	/**
	 * 设置按钮上要显示文字的字体信息
	 * @param button 具体哪个按钮
	 * @param fontType 字体类型
	 * @param pointSize 字号
	 * @param fontStyle 字体风格
	 * @param fontColor 文字颜色值
	 */
	public void setQuickMarkButtonFont(int button, byte fontType, int pointSize, byte fontStyle, int fontColor)
	{
		// Also a single shared slot: the last call wins whatever button number it names.
		quickMarkButtonFont = new CaptureStyle.QuickMarkButtonFont(button, fontType, pointSize, fontStyle, fontColor);
	}
	
	public static CaptureStyle.QuickMarkButtonFont getQuickMarkButtonFont()
	{
		return quickMarkButtonFont;
	}
	
	public void setQuickMarkFocusAreaPos( int nTop, int nLeft, int nWidth, int nHeight )
	{
		// Replaces the focus rectangle, then asks an open view to recompute its camera parameters,
		// so the change applies without reopening the view.
		quickMarkFocusAreaPos = new CaptureStyle.QuickMarkFocusAreaPos(nTop, nLeft, nWidth,nHeight);
		// userCaptureContext is only assigned in getRecoQRCodeResult; before that the style is
		// kept for the view that opens later. The same holds for the three focus setters below.
		if (userCaptureContext != null)
			userCaptureContext.chageCamearParams();
	}
	
	public static CaptureStyle.QuickMarkFocusAreaPos getQuickMarkFocusAreaPos(){
		return quickMarkFocusAreaPos;
	}
	
	public void setQuickMarkFocusAreaBorder( int bdStyle, int nFramColor )
	{
		// Both values change the shared style object in place; the frame colour is converted by
		// BerTools.getAndroidRGBColor before it is stored.
		quickMarkFramAndMaskStyle.setBorderStyle(bdStyle);
		quickMarkFramAndMaskStyle.setFramColor(BerTools.getAndroidRGBColor(nFramColor));
		if (userCaptureContext != null)
			userCaptureContext.changeViewFinderParams(userActivity);
	
	}
	public void setQuickMarkFocusLineHide(boolean bHide)
	{
		// Shows or hides the focus line by changing the shared style object, then refreshes the
		// view finder if a view is open.
		quickMarkFramAndMaskStyle.setHide(bHide);
		if (userCaptureContext != null)
			userCaptureContext.changeViewFinderParams(userActivity);
	}
	
	public void setQuickMarkFocusLineColor( int nLineColor)
	{
	    // The line colour is converted and stored in the style's mask-colour slot, then applied to
	    // an open view finder.
	    quickMarkFramAndMaskStyle.setMaskColor(BerTools.getAndroidRGBColor(nLineColor));
	    if (userCaptureContext != null)
	        userCaptureContext.changeViewFinderParams(userActivity);
	}
	
	public static CaptureStyle.QuickMarkFramAndMaskStyle getQuickMarkFramAndMaskStyle()
	{
		return quickMarkFramAndMaskStyle;
	}
	
	
	  /**
	   * 设置扫描焦点框（有效扫描区域）的提示文字信息
	   * @param pContent 要显示的文字内容
	   * @param nPostion :位置
	   * @param pFontType ：字体类型
	   * @param pPointSize ：字号
	   * @param fontStyle ：字体风格
	   * @param nFontColor :文字颜色值
	 */
	public void setQuickMarkFocusAreaContent( String pContent,  int nPostion,  byte pFontType,  int pPointSize,  byte fontStyle,  int nFontColor )
	{
		// The constructor takes the values in the same order as this method's parameters.
		quickMarkFocusAreaContent = new CaptureStyle.QuickMarkFocusAreaContent(pContent, nPostion,pFontType,pPointSize,fontStyle,nFontColor);
	}
	
	public static CaptureStyle.QuickMarkFocusAreaContent getQuickMarkFocusAreaContent()
	{
		return quickMarkFocusAreaContent;
	} 

	/**
	 * 设置左右按钮的事件回调
	 * @param button 具体哪个按钮（0:左按钮，其他：右按钮）
	 * @param pCallBackPtr 回调函数
	 */
	public void setQuickMarkButtonEventHandle(int button, int pCallBackPtr)
	{
		if(button ==0)
		{
			// 0 selects the left button and any other value the right; only the callback pointer
			// is stored here.
			quickMarkLeftButtonEventHandle = new CaptureStyle.QuickMarkButtonEventHandle(button,pCallBackPtr);

		}
		else
		{
			quickMarkRightButtonEventHandle = new CaptureStyle.QuickMarkButtonEventHandle(button,pCallBackPtr);
		}
	}
	
	public static CaptureStyle.QuickMarkButtonEventHandle getQuickMarkLeftButtonEventHandle()
	{
		return quickMarkLeftButtonEventHandle;
	}
	
	public static CaptureStyle.QuickMarkButtonEventHandle getQuickMarkRightButtonEventHandle()
	{
		return quickMarkRightButtonEventHandle;
	}
	
	
	
//快捷二维码添加其他控件
	/**
	 * 添加一个控件
	 * 
	 * @RetVal 控件的唯一标识
	 */
	public int addQuickMarkView(int topPosition,int leftPosition,int nWidth,int nHeight,String backPicPath,String changeBackpicPath,int fontType,int textAlignment,float fontSize,String textContent,int callbackObjectPointer,int callbackPointer)
	{
		// Ids start at 100 and step by 10; for example, the third view added after a reset has
		// captureCount 2 and gets id 120.
		int thisViewId = captureCount*10+100;
		captureCount++;
		CaptureStyle.QuickMarkViewInfo quickMarkViewInfo = new CaptureStyle.QuickMarkViewInfo(thisViewId,topPosition,leftPosition,nWidth,nHeight,
				fontType,textAlignment,callbackObjectPointer,callbackPointer,backPicPath,changeBackpicPath,textContent,
				fontSize,false);
		
		// Only the description is stored; the capture view reads the list through
		// getQuickMarkViewInfo when it builds its controls.
		quickMarkViewInfos.add(quickMarkViewInfo);
		return thisViewId;
		
	}
	
	public static List<CaptureStyle.QuickMarkViewInfo> getQuickMarkViewInfo()
	{
		// Returns the live list rather than a copy, so changes made by callers affect what later
		// views show.
		return quickMarkViewInfos;
	}
	
	/**
	 * 根据唯一标识来设置控件是否隐藏
	 * @param ID 控件的唯一标识
	 */
	public void setMarkBtnIsHidden(int ID,boolean bHide)
	{
		// Reverses the id formula, so 120 gives index 2; ids between the steps round down, so 125
		// also gives index 2.
		int index = (ID-100)/10;
		// Ids past the end of the list, such as ones from before removeQuickViews cleared it, are
		// ignored.
		if(index < quickMarkViewInfos.size()){
			quickMarkViewInfos.get(index).setIsHidden(bHide);
		}
		
	}
	/**
	 * 关闭扫描界面
	 */
	public void closeCaptureActivity()
	
	{
		if (userCaptureContext != null) // none was opened
			userCaptureContext.onDestroy();
		// The flag is cleared even when no view was opened; the listener removed next uses key 4,
		// the key under which setRecoResult publishes scan results.
		isIntoCaptureActivity = false;
		((calleto)userActivity).getJsResultManager().removeListener(4);
	}
	
	public static void removeQuickViews()
	{
		// Resetting the counter with the list makes ids restart at 100, which keeps the
		// id-to-index mapping in setMarkBtnIsHidden valid.
		quickMarkViewInfos.clear();
		captureCount = 0;
	}
	
	public static int getQuickMarkViewInfosSize()
	{
		return quickMarkViewInfos.size();
	}
	
	//生成二维码图片
	public boolean encodeQuickMark(String pContent, String qrCodeSavePath,int callbackObjectPointer, int callbackPointer)
	{
		boolean isSucceed = true;
		// margin is a static field of QRCodeEncoder, so this value stays in effect for later
		// encodes until the other overload sets it again.
		QRCodeEncoder.margin = -1;
		Intent intent = new Intent();
		intent.setAction("com.google.zxing.client.android.ENCODE");
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		intent.putExtra("ENCODE_DATA", pContent);
		CallbackInfo callback = new CallbackInfo(callbackObjectPointer,callbackPointer);
		// Stores the callback under the fixed key; the handler looks it up when the encoder
		// reports back.
		mCallbackInfos.put(ID_QRCODE_CALLBACK, callback);
		
		this.qrCodeSavePath = qrCodeSavePath;
		
		WindowManager manager = (WindowManager) userActivity.getSystemService(userActivity.WINDOW_SERVICE);

		Display display = manager.getDefaultDisplay();
		
		int width = display.getWidth();
		int height = display.getHeight();
		int smallerDimension = width < height ? width : height;
		// The image side is seven eighths of the shorter screen side; for example, 1080 by 1920
		// gives 1080 * 7 / 8 = 945 pixels.
		smallerDimension = smallerDimension * 7 / 8;
		try{
			qrCodeEncoder = new QRCodeEncoder(userActivity, intent);
			// The outcome arrives later as a message to qrEncodeHandler, so a true return means
			// only that the request was accepted.
			qrCodeEncoder.requestBarcode(qrEncodeHandler, smallerDimension);
		}
		catch(IllegalArgumentException e)
		{
			Log.i(TAG, "encodeQuickMark failed!!!!");
			// Only an IllegalArgumentException thrown while setting up the encoder leads to false;
			// failures during encoding are reported through the handler.
			isSucceed = false;
		}
		return isSucceed;
	}
	
	public boolean encodeQuickMark(String pContent, String qrCodeSavePath, int callbackObjectPointer, int callbackPointer, int margin, int picHeight,boolean isCaseSensitive)
	{
		boolean isSucceed = true;
		String encodeString;
		if(isCaseSensitive)
			encodeString = pContent;
		else
			encodeString = pContent.toLowerCase();
		Intent intent = new Intent();
		intent.setAction("com.google.zxing.client.android.ENCODE");
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		intent.putExtra("ENCODE_DATA", encodeString);
		
		CallbackInfo callback = new CallbackInfo(callbackObjectPointer,callbackPointer);
		mCallbackInfos.put(ID_QRCODE_CALLBACK, callback);
		
		this.qrCodeSavePath = qrCodeSavePath;
		WindowManager manager = (WindowManager) userActivity.getSystemService(userActivity.WINDOW_SERVICE);

		Display display = manager.getDefaultDisplay();
		
		int width = display.getWidth();
		int height = display.getHeight();
		
		//根据二维码的大小重置初始大小
		int smallerDimension = 0;
		// A positive picHeight is used directly as the image side; 0 or a negative value falls
		// back to seven eighths of the shorter screen side.
		if(picHeight > 0)
		{
			smallerDimension = picHeight;
		}
		else
		{
			smallerDimension = width < height ? width : height;
			smallerDimension = smallerDimension * 7 / 8;
		}
		
		try{
			qrCodeEncoder = new QRCodeEncoder(userActivity, intent);
			// Set after the encoder is built and before the request is made, so this call's margin
			// is in place when the image is drawn.
			QRCodeEncoder.margin = margin;
			qrCodeEncoder.requestBarcode(qrEncodeHandler, smallerDimension);
		}
		catch(IllegalArgumentException e)
		{
			Log.i(TAG, "encodeQuickMark failed!!!!");
			isSucceed = false;
		}
		return isSucceed;
	}
	
	//用于处理生成二维码图片的回调函数
    private final Handler qrEncodeHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// The callback is fetched before the switch because both result branches report
    		// through it.
    		CallbackInfo qeCodeCallback = mCallbackInfos.get(ID_QRCODE_CALLBACK);
    		switch(msg.what)
    		{
    		case R.id.encode_succeeded:
    			Bitmap qrCodeimage = (Bitmap)msg.obj;
    			// With no save path, the image is written to a fixed file name at the root of
    			// external storage.
    			if(qrCodeSavePath == null || qrCodeSavePath.equals(""))
    			{
    				BerTools.saveBitmap(qrCodeimage, Environment.getExternalStorageDirectory() + "/二维码.png");
    			}
    			else
    				BerTools.saveBitmap(qrCodeimage, qrCodeSavePath);
    			// Reports 1 for success and 0 for failure through createQuickCallBack.
    			createQuickCallBack(1,qeCodeCallback.pCallback,qeCodeCallback.pCallbackParams);
    			// Cleared so that a stale path cannot carry over to a later result.
    			qrCodeSavePath = null;
    			break;
    		case R.id.encode_failed:
    			showErrorMessage(R.string.msg_encode_barcode_failed);
    			qrCodeEncoder = null;
    			createQuickCallBack(0,qeCodeCallback.pCallback,qeCodeCallback.pCallbackParams);
    			qrCodeSavePath = null;
    			break;
    			default:
    				break;
    		}
    	}
    };
    
  //弹出错误提示框
    private void showErrorMessage(int message) {
      // Both the OK button and cancelling the dialog are handled by FinishListener on the user
      // activity.
      AlertDialog.Builder builder = new AlertDialog.Builder(userActivity);
      builder.setMessage(message);
      builder.setPositiveButton(R.string.button_ok, new FinishListener(userActivity));
      builder.setOnCancelListener(new FinishListener(userActivity));
      builder.show();
    } 
    
    public void setCancleEvent(boolean isCancle)
    {
    	// Passes the flag straight to the host window's event notifier.
    	userCtrlEventNotify.setCancleTouchEvent(isCancle);
    }
	
//扫描结果通知
	public void setRecoResult(String result,int callbackObjectPointer,int callbackPointer)
	{
	    // The result is first published to the JS result manager under key 4 as the "result"
	    // string, then passed to native code with the caller's pointers.
	    Bundle bundle = new Bundle();
		bundle.putString("result", result);
		((calleto)userActivity).getJsResultManager().setJsResult(4, bundle);
		SetRecoQRCodeResult(result, callbackObjectPointer, callbackPointer);
	}
	
//二维码生成的结果通知
	public void createQuickCallBack(int result,int callbackObjectPointer,int callbackPointer)
	{
		// Publishes the encode outcome under key 5 as the int "result" before calling the native
		// callback.
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		((calleto)userActivity).getJsResultManager().setJsResult(5, bundle);
		QrCodeCallBack(result,callbackObjectPointer,callbackPointer);
	}
	
//根据QuickMarkViewId删除一个自定义控件
	public void removeQuickMarkView(int quickMarkViewID)
	{
		// Does nothing when no view was opened; the entry in quickMarkViewInfos is not removed
		// here.
		if(userCaptureContext !=null)
		{
			userCaptureContext.removeQuickMarkView(quickMarkViewID);
		}
	}
	
//扫描图片中的二维码
	public Result scanningImage(String path) 
	{  
        // An empty or null path returns null before any file is read.
        if(TextUtils.isEmpty(path))
        {  
            return null;  
        }  
		Result result = null;
			
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();  
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码  
          
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // The first decode reads only the image size, which the sample size below is based on.
        options.inJustDecodeBounds = true;  // 先获取原大小
        BitmapFactory.decodeFile(path, options);  
        options.inJustDecodeBounds = false; // 获取新的大小  
        // Aims for a height of about 200 pixels: an image 1000 pixels high gives 5, and Android
        // rounds that down to 4; images under 200 pixels high give 0, which becomes 1.
        int sampleSize = (int) (options.outHeight / 200f);  
        if (sampleSize <= 0)  
            sampleSize = 1;  
        options.inSampleSize = sampleSize;  
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options); 
        // The second decode produces the pixels; a null bitmap ends the scan with no result.
        if (scanBitmap == null) // missing, or not an image
            return null;
        
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);  
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));  
        QRCodeReader reader = new QRCodeReader();  
		try {
			// A missing code, a failed checksum or a bad format is printed and leaves result null,
			// so every failure reaches the caller as null.
			result = reader.decode(bitmap1, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
        return result;  
    }
	
//js接口，扫描图片中的二维码
	public String getRecoQRCodeResultFromfile(String imagePath)
	{
		// Returns the Result's string form, or null when scanningImage finds no code or cannot
		// read the file.
		Result ret = scanningImage(imagePath);
		// null when the image holds no code
		return ret == null ? null : ret.toString();
	}
 
	 
} // End of class Quickplug
