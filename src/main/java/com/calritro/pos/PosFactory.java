/*
 * Keeps at most one Pos per device type in a static table, building an ItronPos (0), LianDiPos (1)
 * or QPos (2) on first request. ctx must be set first; PosInit.init does this. releasePos drops an
 * instance, and the other static methods pass lifecycle events to every stored instance.
 */
package com.calritro.pos;

import android.content.Context;
import android.util.Log;

import com.calritro.pos.itron.ItronPos;
import com.calritro.pos.liandi.LianDiPos;
import com.calritro.pos.qpos.QPos;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PosFactory {
	public static Context ctx;
	/**
	 * Keyed by posType; Hashtable methods are synchronized, so a single call is atomic.
	 */
	private static Hashtable<Integer, Pos> posList = new Hashtable<Integer, Pos>();

	public static Pos createPos(int posType, int connectType, int connectIndex,
			String serialNo, int eventCallback) {
		// On reuse, connectIndex and serialNo are ignored; only the callback and connect type
		// below are refreshed.
		Pos posObject = posList.get(posType);
		if (posObject == null) {
			switch (posType) {
			case 0:
				posObject = new ItronPos(ctx, connectIndex);
				break;
			case 1:	
				posObject = new LianDiPos(ctx, connectType, connectIndex, serialNo);
	            
				// With a non-empty serial number, a Bluetooth connect is scheduled on a Timer
				// thread 4000 ms later, using the name "M35" and the serial number as the address.
				if (serialNo != null && !serialNo.equals("")) // connect device
				{
					final String myAddress = serialNo;
					final Pos myPos = posObject;
					Log.i("", "connectLanyaThread posObject back！");
				     new Timer().schedule(new TimerTask()  
				        {  
				            public void run()  
				            {  
				                // connect device  
				            	Log.i("", "connectLanyaThread address timer!");
				            	myPos.PosConnectByBluetooth(myPos,"M35",myAddress);
				            }  
				      }, 4000);   // 4秒后执行
				}
					
	            break;
			case 2:
				posObject = new QPos(ctx, connectType, connectIndex, serialNo,
						eventCallback);
				break;
			default:
				break;
			}
			posList.put(posType, posObject);
		}
		
		posObject.setEventCallback(eventCallback);
		posObject.setConnectType(connectType);

		return posObject;
				
	}
	
	/**
	 * Releases the device first, then removes it by identity, not equality; the break ends the
	 * loop right after the removal.
	 */
	public static void releasePos(Pos pObject) {
		pObject.release();
		Set<Map.Entry<Integer, Pos>> entrys = posList.entrySet();
		for (Map.Entry<Integer, Pos> item : entrys) {
			if (item.getValue() == pObject) {
				posList.remove(item.getKey());
				break;
			}
		}

	}
	
	public static void onCalcelInit(Pos pObject)
	{
		pObject.onCalcelInit();
	}

	/**
	 * Only notifies each instance; the table keeps them, so a later createPos returns the same
	 * objects.
	 */
	public static void posDestory() {
		Set<Map.Entry<Integer, Pos>> entrys = posList.entrySet();
		for (Map.Entry<Integer, Pos> item : entrys) {
			item.getValue().onDestory();
		}
	}
	
	public static void posOnActivityResult(boolean OkOrCal){
		Set<Map.Entry<Integer, Pos>> entrys = posList.entrySet();
		for (Map.Entry<Integer, Pos> item : entrys) {
			item.getValue().OnActivityResult(OkOrCal);
		}
	}
	
	public static native void globalInit();
}
