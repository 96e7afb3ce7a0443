/*
 * Detects shakes by sampling accelerometer events at most once per 600 ms and comparing the change
 * since the previous sample with a threshold. A shake calls SetShakeCallBack on the calleto
 * context with the callback id and parameter given at construction. setStop pauses detection while
 * staying registered, and ShakeListen_StopSensor unregisters. The sensor manager is a static
 * field, so the last constructed instance's manager is the one shared.
 */
package com.calleto;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Registers for accelerometer updates on construction. The context must be an calleto, or the cast
 * throws ClassCastException.
 */
public class ShakeListener implements SensorEventListener {
	private static final String TAG = "ShakeListener";
	private static final int UPTATE_INTERVAL_TIME = 600;
	private static final int SPEED_SHRESHOLD = 240;
	private SensorManager sensorManager;
	private Sensor sensor;
	private long lastUpdateTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	public float deltaX = 0;
	public float deltaY = 0;
	public float deltaZ = 0;
	private static SensorManager sensorMgr = null;

	private Context mContext;
	private calleto shakelLbt = null;
	private boolean isStop = false;
	private int pCallBack = 0;
	private int pCallBackParam = 0;

	public ShakeListener(Context c, int pCallBack_ex, int pCallBackParam_ex) {
		mContext = c;
		sensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		sensorMgr.registerListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		shakelLbt = (calleto) c;
		pCallBack = pCallBack_ex;
		pCallBackParam = pCallBackParam_ex;
	}


	/**
	 * Unregisters this listener from every sensor it was registered for.
	 */
	public void ShakeListen_StopSensor(int nUlServiceID) {
		Log.e("ShakeListener", "ShakeListen 0");
		if (sensorMgr != null) {
			Log.e("ShakeListener", "ShakeListen success");
			sensorMgr.unregisterListener(this);
		}
	}

	public void setStop(boolean isStop_) {
		isStop = isStop_;
	}

	public void onSensorChanged(SensorEvent event) {
		if (!isStop) {
			long currentUpdateTime = System.currentTimeMillis();
			// On the first event lastUpdateTime is 0, so the interval is huge and the computed
			// speed near zero even though the last values start at 0.
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if (timeInterval < UPTATE_INTERVAL_TIME)
				return;
			lastUpdateTime = currentUpdateTime;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;

			// acceleration change per elapsed time, scaled for the threshold
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ)
					/ timeInterval * 10000;
			// e.g. a change of magnitude 15 over 600 ms gives 15 / 600 * 10000 = 250, above 240,
			// so it counts as a shake; events inside the interval are dropped without updating the
			// last values.
			if (speed > SPEED_SHRESHOLD) {
				shakelLbt.SetShakeCallBack(pCallBack, pCallBackParam);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
