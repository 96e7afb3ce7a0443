/*
 * Drives a card reader through a BluetoothTool. Construction installs a listener that only logs
 * device events, and each public method builds a byte frame and passes it to sendData. Replies
 * arrive through that listener rather than as return values, so callers learn only whether sending
 * was reported successful.
 */
package com.calritro.card.bercard;

import android.util.Log;

public class BerPosCard {
    private static final int MAX_SEND = 20;
    private BluetoothTool mBluetoothTool;
    
    /**
     * Event codes 0 to 6 map to log messages, and unknown codes are ignored; only code 4 uses the
     * payload, which is decoded with the platform default charset.
     */
    private BluetoothTool.BluetoothEventListener eventListener = new BluetoothTool.BluetoothEventListener() {

        @Override
        public void onDeviceEvent(int event, String name, String address, byte[] data) {
            switch (event) {
            case 0:
                Log.e("BerPosCard", "posdata: DEVICE_FIND");
                break;
            case 1:
                Log.e("BerPosCard", "posdata: DEVICE_CONNECTED");
                break;
            case 2:
                Log.e("BerPosCard", "posdata: DEVICE_DISCONNECTED");
                break;
            case 3:
                Log.e("BerPosCard", "posdata: DEVICE_CONNECT_ERROR");
                break;
            case 4:
                Log.e("BerPosCard", "posdata come:" + new String(data));
                break;
            case 5:
                Log.e("BerPosCard", "posdata: DEVICE_READ_FAULT");
                break;
            case 6:
                Log.e("BerPosCard", "posdata: DEVICE_WRITE_FAULT");
                break;
            default:
                break;
            }
            
        }

    };
    
    public BerPosCard(BluetoothTool bluetooth) {
        mBluetoothTool = bluetooth;
        mBluetoothTool.setBluetoothEventListener(eventListener);
    }

    /**
     * The three control commands share one five-byte frame that differs only in the third byte:
     * 0x00 connects, 0x01 disconnects, 0x02 requests card info.
     */
    public boolean connectCard() {        
        byte[] cmd = {0x05,0x00,0x00,0x00,0x00};
        return mBluetoothTool.sendData(cmd); 
    }
    
    /**
     * The send result is discarded here.
     */
    public void disconnectCard() {
        byte[] cmd = {0x05,0x00,0x01,0x00,0x00};
        mBluetoothTool.sendData(cmd);
    }
    
    public boolean getCardInfo() {
        byte[] cmd = {0x05,0x00,0x02,0x00,0x00};
        return mBluetoothTool.sendData(cmd);
    }
    
    public boolean sendApdu(byte[] cmd) {
        boolean res = false;
        // A null cmd throws here; an empty one still sends a three-byte header with length 0.
        int len = cmd.length;
        // header: 2-byte little-endian length followed by command type 0x03
        byte[] toSend = new byte[len+3]; 
        System.arraycopy(cmd, 0, toSend, 3, len);
        // The length counts only the APDU, not the header, so a 300-byte APDU gives 0x2C then
        // 0x01.
        toSend[0] = (byte) (len&0xFF);
        toSend[1] = (byte)((len>>8)&0xFF);
        toSend[2] = (byte)0x03;
        
        int leftLen = toSend.length;
        if(toSend.length <= 20) {
            res = mBluetoothTool.sendData(toSend);
        }else {
            // send in 20-byte chunks, then the remainder
            byte[] spliteCmd;
            // A 45-byte APDU makes a 48-byte frame, sent as 20, 20 and 8 bytes; res keeps only the
            // last chunk's result, and a failed chunk does not stop the loop.
            while(leftLen >= 20) {
                spliteCmd = new byte[20];
                System.arraycopy(toSend, toSend.length-leftLen, spliteCmd, 0, 20);
                leftLen -= 20;
                res = mBluetoothTool.sendData(spliteCmd);
            }
            if(leftLen > 0) {
                spliteCmd = new byte[leftLen];
                System.arraycopy(toSend, toSend.length-leftLen, spliteCmd, 0, leftLen);
                res = mBluetoothTool.sendData(spliteCmd);
            }
        }
        
        return res;
    }
}
