/*
 * Forwards a tapped notification to the app's main screen. Both onCreate and onNewIntent pass the
 * incoming intent to notifyMainActivity, so a first launch and a later delivery are handled the
 * same way. That method logs the string extras, packs the message and URI into a small JSON
 * string, and retargets the same intent at the com.calleto.calleto activity. It then starts that
 * activity and closes itself.
 */
package com.calritro.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class PushActivity extends Activity{
	private static final String TAG = "PushActivity";
	public static final String PUSH_DATA = "push_data";
	public static final String PUSH_APP_ID = "app_id";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		notifyMainActivity(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		notifyMainActivity(intent);
	}
	
	/**
	 * String.valueOf turns a missing extra into the text "null" before JSONObject.quote escapes
	 * it. For example, message Hi with no URI gives {"content":"Hi","extra":"null"}.
	 */
	private void notifyMainActivity(Intent intent){
		String notificationId = intent.getStringExtra("NOTIFICATION_ID");
		String notificationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
		String notificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
		String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
		String notificationUri = intent.getStringExtra("NOTIFICATION_URI");
		String notificationApp = intent.getStringExtra("NOTIFICATION_APP");
		String notificationAppId = intent.getStringExtra("NOTIFICATION_APP_ID");

		Log.d(TAG, "notificationId=" + notificationId);
		// Only whether the API key is present is logged, never its value.
		Log.d(TAG, "notificationApiKey=" + (notificationApiKey != null ? "***" : "null"));
		Log.d(TAG, "notificationTitle=" + notificationTitle);
		Log.d(TAG, "notificationMessage=" + notificationMessage);
		Log.d(TAG, "notificationUri=" + notificationUri);
		Log.d(TAG, "notificationApp=" + notificationApp);
		Log.d(TAG, "notificationAppId=" + notificationAppId);
		//jsonStr参数的json格式必须是这样的:{"content":"推送内容","extra":"额外的信息"}
		String jsonStr = String.format("{\"content\":%s,\"extra\":%s}", JSONObject.quote(String.valueOf(notificationMessage)),
				JSONObject.quote(String.valueOf(notificationUri)));
        // The received intent is reused rather than copied, so every original extra travels along
        // with the two added below.
        ComponentName componentName = new ComponentName(getPackageName(), "com.calleto.calleto"); 
        intent.setComponent(componentName);  
        // SINGLE_TOP together with CLEAR_TOP delivers the intent to an existing main activity
        // instance and removes activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		intent.putExtra(PUSH_DATA, jsonStr);//扩展区
		intent.putExtra(PUSH_APP_ID, notificationAppId);//推送的APPID
		startActivity(intent);  
		// Closing here keeps this pass-through screen off the back stack.
		finish();
	}
}
