/*
 * Hosts one embedded WebView inside a host activity's FrameLayout, placed by screen coordinates,
 * with an optional loading dialog that plays a frame animation over a background picture.
 * showWebView records the callback values and first URL, lays the view out and calls loadUrl. The
 * WebViewClient reports each page start to the host activity as status 0; on page finish it runs a
 * javascript: URL that passes the page HTML back through the WebData bridge, which stores it and
 * reports status 1, or 2 after an error. Back keys step through loadUrlList, and when one entry is
 * left, closeWebView clears state and removeWebView detaches and destroys the view on the UI
 * thread. State lives in fields of the single instance plus static fields, so getInstance must run
 * before any other method.
 */
package com.calleto;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calleto.calritro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressLint("NewApi")
public class MyWebView
{

    /**
     * Set by the constructor and cleared by closeWebView, so the next getInstance after a close
     * builds a fresh WebView.
     */
    private static MyWebView instance = null;

    /**
     * One WebView for the whole class; every construction replaces it, and onPageStarted reaches
     * it through the class name.
     */
    private static WebView webView;

    private Context context;

    private FrameLayout frameLayout;


    /**
     * Static, so the last captured page HTML survives closeWebView and a new instance until
     * another page finishes.
     */
    private static String webViewData = ""; 
    
    /**
     * URL of the last finished page, kept here because the bridge call that reports it carries
     * only the HTML.
     */
    private String onFinishUrl = "";
    
    private int pCallBack = 0;              // CALLBACK
    private int pCallBackParam = 0;         // 回调参数
    private String uriString = null;
	
	/**
	 * Passed to WebViewUrlLoaded when no indicator pictures are set; a nonzero value also makes
	 * onPageStarted call WebViewCallBack.
	 */
	private int loadedCallBack = 0;
	
	/**
	 * Cleared by onReceivedError; the next bridge call reports status 2 and sets it back, so one
	 * error affects one report.
	 */
	private boolean isLoadOk = true;
	
	/**
	 * True until showWebView and again after closeWebView; while true the bridge drops HTML and
	 * onPageStarted skips WebViewCallBack.
	 */
	private boolean isDestroyed = true;
	
	/**
	 * First argument of every WebViewUrlLoaded call; nothing here changes it.
	 */
	private int webHandler = 1;
	
	private String TAG = "CalriTro_MyWebView";
	
	private boolean dialogDismiss = false;
	
	private Dialog dialog;
	private String animaPath = null;
	private String bgPath = null;
	private AnimationDrawable animationDrawable = null;
	private ProgressDialog progressDialog;
	/**
	 * Paths of animation frames. A non-null list also makes reports pass pCallBack instead of
	 * loadedCallBack.
	 */
	private Vector<String> indicatorPics;
	/**
	 * A value of -1 turns the loading dialog off entirely.
	 */
	private int indicatorPicCount = 0;
	private Drawable bitmapDrawable = null;
	private Bitmap bitmap = null;
	
	/**
	 * Set by showWebView to (x1, x2) and webViewPointVer to (y1, y2); both reset to the origin on
	 * close or when WebViewCallBack returns false.
	 */
	public static Point webViewPointHor = new Point(0, 0);
	public static Point webViewPointVer = new Point(0, 0);
	
	/**
	 * Back-key history: showWebView appends the first URL, the bridge appends finished pages not
	 * already matched by isListUrl, and the back key pops.
	 */
	private List<String> loadUrlList = new ArrayList<String>();
	
	/**
	 * Kept so a back-key reload uses the same encoding mode as showWebView.
	 */
	private int webEncode = 0;
	
    public String getWebViewData()
    {
        return webViewData;
    }

	/**
	 * Lazy singleton: the context is used only on the first call; later calls return the existing
	 * instance whatever context is passed.
	 */
	public static MyWebView getInstance(Context context1)
	{	
		if(instance == null)
		{	
			instance = new MyWebView(context1);
		}
		return instance;
	}
    
    private MyWebView(Context context1)
    {
	
		instance = this;
		
		context = context1;
		
		webView = new WebView(context1);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Before Android 4.2 a page reaches any public method of the bridge by reflection.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(new WebData(), "getWebData");
		
		webView.getSettings().setSupportZoom(true);
		
        webView.getSettings().setDomStorageEnabled(true);
        
        webView.requestFocus();
        
        // Wide viewport with overview mode lays a page out at its declared viewport width and
        // starts zoomed out to fit the view.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        
        webView.getSettings().setSupportZoom(true);  
        webView.getSettings().setBuiltInZoomControls(true);
      
		// Cached copies are used even when stale; the network is used only when no copy exists.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// Hands the download URL to an ACTION_VIEW intent so another app handles it; the WebView
		// itself downloads nothing.
		webView.setDownloadListener(new DownloadListener()
		{		
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				Log.i(TAG, "MyWebView onDownloadStart");
				Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        context.startActivity(intent);
			}
		});
		
		webView.setOnKeyListener(new View.OnKeyListener()     
        {
            @Override
            public boolean onKey (View v, int keyCode, KeyEvent event)
            {  
                // Acting only on ACTION_UP handles each press once. With history [A, B, C], B is
                // reloaded and C dropped, leaving [A, B]; when B finishes, isListUrl(B) is true so
                // it is not added again.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if(loadUrlList.size() > 1)
                    {
                    	// The previous entry is read before the removal, while the current page is
                    	// still the last element.
                    	loadUrl(loadUrlList.get(loadUrlList.size() - 2), MyWebView.this.webEncode);
                    	
                    	loadUrlList.remove(loadUrlList.size() - 1);
                    }
                    else
                    {
                    	closeWebView();
                    	
                    	calleto.JavaDeleteCurrentWindow();
                    }  
                }  
                // Back is consumed on both down and up so the activity never sees it while the
                // WebView has focus; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }  
        }); 
        webView.setWebChromeClient(new WebChromeClient()
		{
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message,	JsResult result)
			{
				
        		Log.i(TAG, "MyWebView onJsAlert");
        		
        		// Confirms the alert so the page script continues, then leaves the return value to
        		// the default client.
        		result.confirm();
				return super.onJsAlert(view, url, message, result);
			}
		});
        
        webView.setWebViewClient(new WebViewClient()
		{
            
            @Override // 网页内链接可以继续在webView中跳转
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
            	Log.i(TAG, "MyWebView shouldOverrideUrlLoading");
                                
                // Loading in the same view and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                uriString = url;
                view.loadUrl(url);
                
                return true;
			}
            
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon)
			{
				Log.i(TAG, "MyWebView onPageStarted");
								
				// Reports status 0 with the starting URL; which callback value goes along depends
				// on whether indicator pictures are set.
				if(indicatorPics != null)
				{
					((calleto)context).WebViewUrlLoaded(webHandler, 0, url, pCallBack, pCallBackParam);
				}
				else
				{
					((calleto)context).WebViewUrlLoaded(webHandler, 0, url, loadedCallBack, pCallBackParam);
				}
				
				// The dialog opened by showWebView is still present for the first load, so this
				// builds a new one only for later navigations, after onPageFinished or
				// onReceivedError has cleared the field.
				if((progressDialog == null) && (instance != null) && (indicatorPicCount != -1))
				{
					progressDialog = new ProgressDialog(context);
					progressDialog.setTitle("");
					progressDialog.setMessage(context.getString(R.string.loading));
					progressDialog.setIndeterminate(false); 
					progressDialog.setCancelable(true); 
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					
					if(indicatorPics != null)
					{	
						int bitmapWidth = 0;
						int bitmapHeight = 0;
						
						animationDrawable = new AnimationDrawable();
						
						// Each frame shows for 50 ms and null paths are skipped; indicatorPicCount
						// must not exceed the list size, since get(i) is called for every index
						// below it.
						for(int i = 0; i < indicatorPicCount; i ++)
						{
							String picPath = indicatorPics.get(i);
							
							if(picPath != null)
							{
								bitmapDrawable = new BitmapDrawable(context.getResources(), new BitmapFactory().decodeFile(picPath));
								animationDrawable.addFrame(bitmapDrawable, 50);
							}
						}
						
						FrameLayout frameLayout1 = new FrameLayout(context);
						
						float scal = ((calleto)context).getScale();
						
						if(bgPath != null)
						{	
							bitmap = BitmapFactory.decodeFile(bgPath);
							
							ImageView bgImageView = new ImageView(context);
							// Min and max are both set so the background view is exactly the
							// scaled picture size: 200x100 at scale 1.5 gives 300x150.
							bitmapWidth = bitmap.getWidth();
							bitmapHeight = bitmap.getHeight();
							
							bgImageView.setMaxWidth((int)(bitmapWidth * scal));
							bgImageView.setMaxHeight((int)(bitmapHeight * scal));
							bgImageView.setMinimumHeight((int)(bitmapHeight * scal));
							bgImageView.setMinimumWidth((int)(bitmapWidth * scal));
							
							bgImageView.setScaleType(ImageView.ScaleType.CENTER);
							
							// setBackground exists from API 16; older systems use
							// setBackgroundDrawable.
							if(calleto.getAndroidSDKVersion() > 15)
							{
								bgImageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
							}
							else
							{
								bgImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
							}
							
							frameLayout1.addView(bgImageView);
						}
						
						if(animationDrawable != null)
						{
							ImageView animaImageView = new ImageView(context);
							
							int animaW = animationDrawable.getIntrinsicWidth();
							int animaH = animationDrawable.getIntrinsicHeight();
							
							// Padding that centres the animation across the scaled background
							// width, used on all four sides: background 200, animation 80, scale
							// 1.5 gives (300 - 120) / 2 = 90.
							int ms = (int)(bitmapWidth * scal - animaW * scal) / 2;
							
							animaImageView.setPadding(ms, ms, ms, ms);
							animaImageView.setScaleType(ImageView.ScaleType.FIT_XY);
									
							frameLayout1.addView(animaImageView);
							
							animaImageView.setImageDrawable(animationDrawable);
							
							if(calleto.getAndroidSDKVersion() > 15)
							{
								animaImageView.setBackground(null);
							}
							else
							{
								animaImageView.setBackgroundDrawable(null);
							}
							
							// The dialog's default content is replaced by the layout, sized to the
							// scaled background.
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(bitmapWidth * scal), (int)(bitmapHeight * scal));
							progressDialog.setContentView(frameLayout1, layoutParams);
							
							// Looping keeps the animation running until the dialog is dismissed.
							animationDrawable.setOneShot(false);
							animationDrawable.start();
						}
					}
				}
				
				// When WebViewCallBack returns false, the view is hidden, webview mode ends and
				// the points reset, but the view is neither destroyed nor its history cleared.
				if(loadedCallBack != 0)
				{
					if(!isDestroyed)
					{	
						if(!((calleto)context).WebViewCallBack(pCallBack, pCallBackParam, url))
						{
							calleto.isIntoWebView = false;
							
	        				webViewPointHor = new Point(0, 0);
	        				webViewPointVer = new Point(0, 0);
	        				
							MyWebView.webView.setVisibility(View.GONE);
						}
					}
				}
				
				super.onPageStarted(webView, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView webView, String url)
			{
				Log.i(TAG, "MyWebView onPageFinished");
				
				// Nulling the dialog here lets the next onPageStarted build a fresh one.
				if(progressDialog != null)
				{
					progressDialog.dismiss();
					
					if(bitmap != null)
					{ 
					}
					
					animationDrawable = null;	
					progressDialog = null;
				}
				
				Log.i(TAG, "loadPageUrl onPageFinished= " + url);
    			onFinishUrl = url;
    			
    			// The status 1 or 2 report to the host is made in the bridge, so it arrives only
    			// after the HTML is captured. Below API 17 the bridge is not registered, so those
    			// reports never happen. Bridge methods run on a WebView background thread, not the
    			// UI thread.
    			webView.loadUrl("javascript:window.getWebData.getWebdata"
                		+ "(document.getElementsByTagName('html')[0].innerHTML);");
				
				super.onPageFinished(webView, url);
			}
			
			@Override
			public void onLoadResource(WebView webView, String url)
			{
				Log.i(TAG, "MyWebView onLoadResource");
				super.onLoadResource(webView, url);
			}
			
			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
			{
				Log.i(TAG, "MyWebView onReceivedError");
				
				// onPageFinished still follows an error, so the bridge still runs and sees
				// isLoadOk false.
				if(progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
					animationDrawable = null;
				}
				
				isLoadOk = false;
				super.onReceivedError(webView, errorCode, description, failingUrl);
			}
			
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
			{
				Log.i(TAG, "MyWebView onReceivedHttpAuthRequest");
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
    }

    /**
     * Passing true hides the view.
     */
    public void setVisible(boolean isHidden)
    {
    	if(isHidden)
    	{
    		webView.setVisibility(View.GONE);
    	}
    	else
    	{
    		webView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * View visibility values restored to three host views when the web view is removed; each
     * defaults to GONE.
     */
    static class CtrlUsrParams
    {
    	public int userScrollViewParam = View.GONE;
    	public int mMainScreenImgParma = View.GONE;
    	public int progressViewParam = View.GONE;
    }
   
    private CtrlUsrParams calletoActivityCtrlParams = new CtrlUsrParams(); 

    /**
     * (x1, y1) is the top-left and (x2, y2) the bottom-right corner in screen pixels, turned into
     * margins: on a 1080x1920 screen, (100, 200)-(980, 1700) gives margins left 100, top 200,
     * right 100, bottom 220.
     */
    public void showWebView(FrameLayout frameLayout1, String url, int encode, int x1, int y1, int x2, int y2,
    		int pCallback, int pCallbackParam, int pLoadedCallBack, Vector<String> indicatorPics1, int indicatorPicCount1, String indicatorBckPic, CtrlUsrParams ctlParams)
    {
    	loadUrlList.add(url);
        webEncode = encode;
        
    	webViewPointHor = new Point(x1, x2);
    	webViewPointVer = new Point(y1, y2);
    	
    	calleto.isIntoWebView = true;
		
        calletoActivityCtrlParams = ctlParams;  
		
    	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)webView.getLayoutParams();
    	
    	frameLayout = frameLayout1;
    	
    	pCallBack = pCallback;
        pCallBackParam = pCallbackParam;
        
        loadedCallBack = pLoadedCallBack;
        Point screenPoint = BerTools.getScreenSize();
                
        bgPath = indicatorBckPic;
        indicatorPicCount = indicatorPicCount1;
        indicatorPics = indicatorPics1;
        
    	isDestroyed = false;
    	
    	// Null layout params mean the view is not attached yet, so the first call adds it and
    	// later calls only move it.
    	if(params == null)
    	{
    		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    		params.leftMargin = x1;
    		params.topMargin = y1;
    		
    		params.bottomMargin = screenPoint.y - y2;
    		params.rightMargin = screenPoint.x - x2;
    		
    		frameLayout1.addView(webView, params);
    	}
    	else
    	{
    		params.leftMargin = x1;
    		params.topMargin = y1;
    		
    		params.bottomMargin = screenPoint.y - y2;
    		params.rightMargin = screenPoint.x - x2;
    		
    		webView.setLayoutParams(params);
    	}
    	
    	webView.setVisibility(View.VISIBLE);
    	
		// Showing the dialog before loading means onPageStarted finds it non-null and does not
		// build a second one.
		if((progressDialog == null) && (indicatorPicCount1 != -1))
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("");
			progressDialog.setMessage(context.getString(R.string.loading));
			progressDialog.setIndeterminate(false); 
			progressDialog.setCancelable(true); 
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			if(indicatorPics1 != null)
			{	
				int bitmapWidth = 0;
				int bitmapHeight = 0;
				
				animationDrawable = new AnimationDrawable();
				
				for(int i = 0; i < indicatorPicCount1; i ++)
				{
					String picPath = indicatorPics1.get(i);
					
					if(picPath != null)
					{
						bitmapDrawable = new BitmapDrawable(context.getResources(), new BitmapFactory().decodeFile(picPath));
						animationDrawable.addFrame(bitmapDrawable, 50);
					}
				}
				
				FrameLayout frameLayout2 = new FrameLayout(context);
				
				float scal = ((calleto)context).getScale();
				
				if(bgPath != null)
				{	
					bitmap = BitmapFactory.decodeFile(bgPath);
					
					ImageView bgImageView = new ImageView(context);
					bitmapWidth = bitmap.getWidth();
					bitmapHeight = bitmap.getHeight();
					
					bgImageView.setMaxWidth((int)(bitmapWidth * scal));
					bgImageView.setMaxHeight((int)(bitmapHeight * scal));
					bgImageView.setMinimumHeight((int)(bitmapHeight * scal));
					bgImageView.setMinimumWidth((int)(bitmapWidth * scal));
					
					bgImageView.setScaleType(ImageView.ScaleType.CENTER);
					
					if(calleto.getAndroidSDKVersion() > 15)
					{
						bgImageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
					}
					else
					{
						bgImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
					}
					
					frameLayout2.addView(bgImageView);
				}
				
				if(animationDrawable != null)
				{
					ImageView animaImageView = new ImageView(context);
					
					int disW = animationDrawable.getIntrinsicWidth();
					int disH = animationDrawable.getIntrinsicHeight();
					
					int ms = (int)(bitmapWidth * scal - disW * scal) / 2;
					
					animaImageView.setPadding(ms, ms, ms, ms);
					animaImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					
					frameLayout2.addView(animaImageView);
					
					animaImageView.setImageDrawable(animationDrawable);
					
					if(calleto.getAndroidSDKVersion() > 15)
					{
						animaImageView.setBackground(null);
					}
					else
					{
						animaImageView.setBackgroundDrawable(null);
					}
					
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(bitmapWidth * scal), (int)(bitmapHeight * scal));
					progressDialog.setContentView(frameLayout2, layoutParams);
					
					animationDrawable.setOneShot(false);
					animationDrawable.start();
				}
			}
		}
        
        // Loading comes last because the WebViewClient callbacks read the fields set above.
        loadUrl(url, encode);
    }
    
    /**
     * Runs on the UI thread, restores the host views saved in showWebView and destroys the
     * WebView, so the instance cannot load again afterwards.
     */
    public void removeWebView()
    {	
		((calleto)context).runOnUiThread(new Runnable()
		{
			public void run()
	        {
				calleto.userScrollView.setVisibility(calletoActivityCtrlParams.userScrollViewParam);
				calleto.mMainScreenImg.setVisibility(calletoActivityCtrlParams.mMainScreenImgParma);
				calleto.progressView.setVisibility(calletoActivityCtrlParams.progressViewParam);
				
				// Nulled here, so each removeWebView needs a preceding showWebView to supply the
				// values.
				calletoActivityCtrlParams = null;
				
				webView.clearFocus();
				
				BerTools.hideInputMethod(context, webView);
        		
				Log.i(TAG, "MyWebView is remove!!!");
				webView.setVisibility(View.GONE);
				
				if(progressDialog != null)
				{
					progressDialog.dismiss();
					
					if(bitmap != null)
					{ 
					}
					
					animationDrawable = null;	
					progressDialog = null;
				}
				
				frameLayout.removeView(webView);
				webView.destroy();
			}
		});
    }
    
    /**
     * State is cleared at once while removal happens later on the UI thread; isDestroyed is set
     * first so bridge reports arriving meanwhile are dropped.
     */
    public void closeWebView()
    {
    	Log.i("", "distroy webView into MyWebView");
        webEncode = 0;
        
    	isDestroyed = true;

		webViewPointHor = new Point(0, 0);
		webViewPointVer = new Point(0, 0);
		
		loadUrlList.removeAll(loadUrlList);
    	
    	removeWebView();
		
        calleto.isIntoWebView = false;
    	
        instance = null;
    }

	public boolean isListUrl(String url)
	{
		boolean t = false;
		
    	for(int i = 0; i < loadUrlList.size(); i ++)
    	{
    		if(loadUrlList.get(i).equals(url) || (loadUrlList.get(i).indexOf(url) >= 0) || url.equals("about:blank"))
    		{
    			t = true;
    			
    			break;
    		}
    	}
    	
    	return t;
	}
    
	/**
	 * A string with '<' at index 0 or 1 (such as " <html>") is loaded as HTML data in the charset
	 * chosen by encode (0, 1 or 2); any other string is loaded as a URL. Null also goes to the
	 * data branch, and for data any other encode value loads nothing.
	 */
	public void loadUrl(String urlStr, int encode)
	{	
		if(urlStr == null || urlStr.startsWith("<", 1) || urlStr.startsWith("<"))
		{	
    		if(urlStr != null)
    			encode(urlStr);
    		
			if(encode == 0)
    		{	
    			webView.getSettings().setDefaultTextEncodingName("unicode");
    			webView.loadDataWithBaseURL(null, urlStr, "text/html", "unicode", null);
    		}
    		else if(encode == 1)
    		{
    			webView.getSettings().setDefaultTextEncodingName("UTF-8");
    			webView.loadDataWithBaseURL(null, urlStr, "text/html", "utf-8", null);
    		}
    		else if(encode == 2)
    		{
    			webView.getSettings().setDefaultTextEncodingName("ascii");
    			webView.loadDataWithBaseURL(null, urlStr, "text/html", "ascii", null);
    		}
		}
		else
		{
			webView.loadUrl(urlStr);
		}
	}
    
    // Percent-encodes every character except letters, digits and ".-*_"
    public String encode(String pathInfo) 
    {
    	Log.i(TAG, "MyWebView encode!");
    	
        StringBuilder buf = new StringBuilder(
                    pathInfo.length() + 16);
        for (int i = 0; i < pathInfo.length(); i++) 
        {
            char ch = pathInfo.charAt(i);
            if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
                        || ((ch >= '0') && (ch <= '9'))
                        || (".-*_".indexOf(ch) > -1)) 
            {
                buf.append(ch);
            } 
            else 
            {
                // Bytes come from the platform default charset and each becomes %HH. A space gives
                // "%20"; with a UTF-8 default, 'é' gives "%C3%A9". Masking with 0xf0 and 0xf keeps
                // negative bytes from sign-extending.
                byte[] bytes = new String(new char[] { ch })
                            .getBytes();
                for (int j = 0; j < bytes.length; j++) 
                {
                    buf.append('%');
                    buf.append(digits.charAt((bytes[j] & 0xf0) >> 4));
                    buf.append(digits.charAt(bytes[j] & 0xf));
                }
            }
        }
        return buf.toString();
    }
    
    // Hex digits used for percent-encoding
    final String digits = "0123456789ABCDEF";
    
    /**
     * Reached by pages as window.getWebData on API 17 and above; only annotated methods are
     * callable.
     */
    class WebData 
	{
		@android.webkit.JavascriptInterface
		public void getWebdata(String data)
		{
			Log.i(TAG, "MyWebView getWebdata");
			
			if(!isDestroyed)
        	{
				webViewData = data;
				
				// After an error, status 2 is reported with the last finished URL and the history
				// is left unchanged.
				if(!isLoadOk)
				{
					if(indicatorPics != null)
					{
						((calleto)context).WebViewUrlLoaded(webHandler, 2, onFinishUrl, pCallBack, pCallBackParam);
					}
					else
					{
						((calleto)context).WebViewUrlLoaded(webHandler, 2, onFinishUrl, loadedCallBack, pCallBackParam);
					}
					
					isLoadOk = true;
				}
				else
				{
					Log.i(TAG, "Mesaage:" + onFinishUrl);
		    		
		    		// An empty history takes any page but "about:blank"; otherwise a page is added
		    		// only if isListUrl finds no match.
		    		if(loadUrlList.size() <= 0)
		    		{
		    			if(!onFinishUrl.equals("about:blank"))
		    			{
		    				loadUrlList.add(onFinishUrl);
		    			}
		    		}
		    		else
		    		{
		    			if(!isListUrl(onFinishUrl))
		    			{
		    				loadUrlList.add(onFinishUrl);
		    			}
		    		}
		    		
        			// Normal completion is reported as status 1 with the same callback choice as
        			// onPageStarted.
        			if(indicatorPics != null)
    				{
        				((calleto)context).WebViewUrlLoaded(webHandler, 1, onFinishUrl, pCallBack, pCallBackParam);
    				}
    				else
    				{
    					((calleto)context).WebViewUrlLoaded(webHandler, 1, onFinishUrl, loadedCallBack, pCallBackParam);
    				}
				}
        	}
		}
	}
}
