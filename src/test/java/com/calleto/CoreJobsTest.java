/*
 * Robolectric tests that drive calleto and its helper activities, sensors and tasks, then check
 * what reached the engine by reading EngineLog. Its entries are strings of the form Class.method
 * [args], in call order. setUp clears the log and starts a new activity for each test. tearDown
 * removes the http proxy system properties, because the connectivity test sets them for the whole
 * JVM. Results sent back through JsResultManager are caught by listen, which keeps the last Bundle
 * in result.
 */
package com.calleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import com.calleto.calritro.R;
import com.calritro.camera.CameraActivity;
import com.calritro.js.JsResultListener;
import com.calritro.js.JsResultManager;
import com.calritro.push.PushActivity;

import engine.EngineLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	private calleto activity;
	/**
	 * A one-slot array, so that the anonymous listener created in listen can hand its Bundle back
	 * to the test method. It stays null until a result arrives.
	 */
	private final Bundle[] result = new Bundle[1];

	@Before
	public void setUp() {
		// The log is cleared before the activity starts, so anything logged during startup is
		// still there when a test begins.
		EngineLog.clear();
		activity = Robolectric.setupActivity(calleto.class);
	}

	@After
	public void tearDown() {
		// These properties are JVM-wide. Clearing them keeps later tests in the same JVM from
		// seeing a proxy left behind by the connectivity test.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The engine calls on calleto, in order. */
	private static java.util.List<String> calletoCalls() {
		// Keeps order and duplicates, so comparing the result with an exact list also catches a
		// call made twice or out of order.
		java.util.List<String> calls = new java.util.ArrayList<String>();
		for (String call : EngineLog.calls())
			if (call.startsWith("calleto."))
				calls.add(call);
		return calls;
	}

	private void listen(int type) {
		// Registers a listener for one result type on the activity's JsResultManager. Whatever
		// Bundle arrives for that type overwrites result[0].
		activity.getJsResultManager().setJsResultListener(type, new JsResultListener() {
			public void onResult(int t, Bundle data) {
				result[0] = data;
			}
		});
	}

	@Test
	public void takePhotoWritesTheFileAndReportsItsPath() {
		// Registers one camera and a test provider under the MediaStore authority. The media
		// player shadow needs MediaInfo for any source it is asked to play, so a default MediaInfo
		// is returned for every source.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		listen(JsResultManager.JS_TYPE_TAKEPHOTO);
		String path = new File(activity.getFilesDir(), "app/photo.jpg").getPath();
		// camOpenEx must start CameraActivity for a result, with the same path given as the
		// SAVE_PATH extra.
		activity.camOpenEx(path, path, 0, 0, false, false, 0, 0);

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(path, started.intent.getStringExtra(CameraActivity.SAVE_PATH));
		// Robolectric does not launch the started activity itself, so its intent is replayed into
		// a real CameraActivity. surfaceCreated is called by hand because no surface is created in
		// the test.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
		camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.camera_surface)).getHolder());
		View capture = camera.findViewById(R.id.btn_capture);
		View switchCamera = camera.findViewById(R.id.btn_switch);
		// With only one camera registered, the switch button starts hidden.
		assertEquals(View.GONE, switchCamera.getVisibility());

		// The first capture is discarded with cancel, which must bring the capture button back.
		capture.performClick();
		camera.findViewById(R.id.btn_cancel).performClick();
		// one camera: the switch button stays hidden after a cancel
		assertEquals(View.GONE, switchCamera.getVisibility());
		assertEquals(View.VISIBLE, capture.getVisibility());

		capture.performClick();
		// The second capture must write the file to the requested path before ok is pressed.
		assertTrue(new File(path).exists());
		camera.findViewById(R.id.btn_ok).performClick();
		assertTrue(camera.isFinishing());
		// CameraActivity's result code and intent are delivered back to calleto by hand. This is
		// what completes the JS_TYPE_TAKEPHOTO result, with result true and the path.
		shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(),
				shadowOf(camera).getResultIntent());
		assertTrue(result[0].getBoolean("result"));
		assertEquals(path, result[0].getString("path"));
	}

	@Test
	public void cancelledImagePickAnswersFalse() {
		listen(JsResultManager.JS_TYPE_PICKIMAGE);
		// The picker's start is answered with RESULT_CANCELED and no data intent. A result Bundle
		// must still arrive, with result false.
		activity.imagePickerEx(new File(activity.getFilesDir(), "app/pick.png").getPath(), 0, 0, 0, false, 0, 0);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertFalse(result[0].getBoolean("result"));
	}

	@Test
	public void pushReachesTheEngineAtStartAndWhenRunning() {
		// PushActivity relays: it must start calleto with the message, URI and app id. The message
		// contains quotes, so the logged call also checks the JSON escaping.
		Intent push = new Intent(activity, PushActivity.class);
		push.putExtra("NOTIFICATION_MESSAGE", "say \"hello\"");
		push.putExtra("NOTIFICATION_URI", "page.html");
		push.putExtra("NOTIFICATION_APP_ID", "12");
		PushActivity relay = Robolectric.buildActivity(PushActivity.class, push).create().get();
		Intent forwarded = shadowOf(relay).getNextStartedActivity();
		assertEquals("com.calleto.calleto", forwarded.getComponent().getClassName());

		ActivityController<calleto> main = Robolectric.buildActivity(calleto.class, forwarded).setup();
		// The expected first calleto call holds a JSON object with content (quotes escaped) and
		// extra, followed by the app id, sent as the number 12 from the string extra "12".
		String call = "calleto.pushMessageCallBack [{\"content\":\"say \\\"hello\\\"\",\"extra\":\"page.html\"}, 12]";
		assertEquals(call, calletoCalls().get(0));
		EngineLog.clear();
		// Delivering the same intent to the running activity through onNewIntent must reach the
		// engine in the same form as at start.
		main.newIntent(forwarded);
		assertEquals(call, calletoCalls().get(0));
	}

	@Test
	public void notificationCallbackReachesTheEngineOnce() {
		// NotifityActivity relays a notification tap, carrying a callback number and its
		// parameter, to calleto.
		Intent tap = new Intent(activity, NotifityActivity.class);
		tap.putExtra("pCallBack", 7);
		tap.putExtra("pCallBackParam", "param");
		NotifityActivity relay = Robolectric.buildActivity(NotifityActivity.class, tap).create().get();
		Intent forwarded = shadowOf(relay).getNextStartedActivity();

		ActivityController<calleto> main = Robolectric.buildActivity(calleto.class, forwarded).setup();
		assertEquals("[calleto.notifityCallBack [7, param]]", calletoCalls().toString());
		// A pause and resume must not deliver the callback again, so exactly one call stays in the
		// log.
		main.pause().resume();
		assertEquals(1, calletoCalls().size());
	}

	@Test
	public void connectivityChangeSetsTheActiveNetworksProxy() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network's proxy is set on the shadow. The CONNECTIVITY_ACTION broadcast is
		// handled on the main looper, hence the idle before reading the properties.
		shadowOf(cm).setProxyForNetwork(cm.getActiveNetwork(), ProxyInfo.buildDirectProxy("localhost", 3128));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("localhost", System.getProperty("http.proxyHost"));
		// The port ends up as the string "3128".
		assertEquals("3128", System.getProperty("http.proxyPort"));

		// When the network has no proxy, the next broadcast must remove http.proxyHost instead of
		// leaving the old value.
		shadowOf(cm).setProxyForNetwork(cm.getActiveNetwork(), null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertNull(System.getProperty("http.proxyHost"));
	}

	@Test
	public void shakeReachesTheEngineUntilStopped() {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		// The two construction values 5 and 6 must come back as the arguments of SetShakeCallBack.
		ShakeListener shake = new ShakeListener(activity, 5, 6);
		// Readings: at rest, a jolt of 20 on x, then at rest again. The third reading is sent
		// after setStop(true).
		float[][] readings = { { 0, 0, 9.8f }, { 20, 0, 9.8f }, { 0, 0, 9.8f } };
		for (int i = 0; i < readings.length; i++) {
			if (i == 2)
				shake.setStop(true);
			// Advances the looper clock by 700 ms before each reading, so consecutive readings are
			// at least that far apart in uptime.
			ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(readings[i]).build());
		}
		// Exactly one shake reaches the engine.
		assertEquals("[calleto.SetShakeCallBack [5, 6]]", calletoCalls().toString());
		// Stopping the sensor must unregister the listener from SensorManager.
		shake.ShakeListen_StopSensor(0);
		assertFalse(shadowOf(sm).hasListener(shake));
	}

	@Test
	public void gsmCellReachesTheEngine() throws Exception {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		// LAC 4321 and CID 8765 must reach the engine unchanged.
		cell.setLacAndCid(4321, 8765);
		shadowOf(tm).setCellLocation(cell);
		// The operator string is split into two numbers: the first three digits, then the rest. So
		// "46001" gives 460 and 1 with the leading zero dropped, and "310260" gives 310 and 260.
		shadowOf(tm).setNetworkOperator("46001");
		LBSTask task = new LBSTask(activity, activity);
		task.execute();
		// get waits for the background work. Idling the main looper then runs the step posted to
		// the main thread, which logs lbsConnected.
		task.get();
		ShadowLooper.idleMainLooper();
		assertEquals("[calleto.lbsConnected [460, 1, 4321, 8765]]", calletoCalls().toString());

		EngineLog.clear();
		shadowOf(tm).setNetworkOperator("310260");
		task = new LBSTask(activity, activity);
		task.execute();
		task.get();
		ShadowLooper.idleMainLooper();
		assertEquals("[calleto.lbsConnected [310, 260, 4321, 8765]]", calletoCalls().toString());
	}

	@Test
	public void heldPressBecomesLongPressAndMovedOrEarlierPressDoesNot() {
		long now = SystemClock.uptimeMillis();
		// 10 ms past the system long-press timeout, so a long press delayed by that timeout has
		// fired by the time of the up event.
		long longPress = ViewConfiguration.getLongPressTimeout() + 10;
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		ShadowLooper.idleMainLooper(longPress, TimeUnit.MILLISECONDS);
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200, 0));
		// Codes seen here: 0 on down, 3 for the long press, and 1 on up, all at the press point.
		assertEquals("[calleto.dispatchMouseEvent [0, 10, 200], calleto.dispatchMouseEvent [3, 10, 200], "
				+ "calleto.dispatchMouseEvent [1, 10, 200]]", calletoCalls().toString());

		EngineLog.clear();
		// A move far from the down point before the timeout must cancel the long press. Only down
		// and the move (code 2, with the new coordinates) are logged.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 200, 0));
		ShadowLooper.idleMainLooper(longPress, TimeUnit.MILLISECONDS);
		assertEquals("[calleto.dispatchMouseEvent [0, 10, 200], calleto.dispatchMouseEvent [2, 200, 200]]",
				calletoCalls().toString());

		EngineLog.clear();
		// A quick tap, a 200 ms pause, then a held press at another place. The tap must give only
		// down and up, and the held press must still get its own long press at its own
		// coordinates.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 60, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 60, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 500, 0));
		ShadowLooper.idleMainLooper(longPress, TimeUnit.MILLISECONDS);
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 500, 0));
		assertEquals("[calleto.dispatchMouseEvent [0, 30, 60], calleto.dispatchMouseEvent [1, 30, 60], "
				+ "calleto.dispatchMouseEvent [0, 250, 500], calleto.dispatchMouseEvent [3, 250, 500], "
				+ "calleto.dispatchMouseEvent [1, 250, 500]]", calletoCalls().toString());
	}

	@Test
	public void testCanvasLetsTheEngineDraw() {
		// The view is laid out 40 by 30 and drawn into a bitmap of the same size. The engine must
		// be asked to draw with those dimensions.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		TestCanvas view = new TestCanvas(activity);
		view.layout(0, 0, 40, 30);
		view.draw(new Canvas(bitmap));
		assertEquals("[calleto.TestDrawCanvas [40, 30]]", calletoCalls().toString());
	}

	/** The device's MediaStore, as far as CameraActivity uses it. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Counts inserts so each returns a new id: the first insert gives uri/1, the second uri/2.
		 */
		private long rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, ++rows);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// Reports one updated row without storing anything.
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
