/*
 * Runs one Bluetooth connection on its own thread. The constructor takes the socket's streams.
 * run() blocks reading into a 1024-byte array and passes each chunk to the registered listeners
 * while the device reports connected. write() sends bytes on the caller's thread. A read failure
 * marks the device disconnected, posts message code 2 to the handler and closes the socket unless
 * cancel() already did. A write failure posts code 32 instead. The listener list belongs to the
 * caller, so run() iterates over a clone of it.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This thread runs during a connection with a remote device. It handles all incoming
 * and outgoing transmissions.
 */
class ConnectedThread extends Thread {
    private static final String TAG = "IBridgeConnectedThread";
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final ConnectDevice device;
    private final Bridge.MessageHandler handler;
    /**
     * The caller's own list, kept by reference, so receivers registered later are still seen.
     */
    private ArrayList<Bridge.DataListener> listeners;
    /**
     * Staging buffer of BUFFER_SIZE bytes, used only by write().
     */
    private byte[] buffer;
    private static final int BUFFER_SIZE = 65536;

    /**
     * Set by cancel() so onConnectionLost does not close the socket a second time.
     */
    private boolean cancelled = false;

    public ConnectedThread(BluetoothSocket socket, ConnectDevice device,
                           Bridge.MessageHandler handler, ArrayList<Bridge.DataListener> receivers) {
        Log.d(TAG, "create ConnectedThread: " + device.getDeviceName());
        this.socket = socket;
        this.device = device;
        // Locals let the final stream fields be assigned exactly once, even when the try block
        // throws.
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        this.handler = handler;
        this.listeners = receivers;
        this.buffer = new byte[BUFFER_SIZE];
        // Get the BluetoothSocket input and output streams
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "temp sockets not created", e);
        }
        this.inputStream = tmpIn;
        this.outputStream = tmpOut;
        this.cancelled = false;
    }

    @Override
    public void run() {
        Log.i(TAG, "BEGIN mConnectedThread");
        // One array is reused for every read, so a listener that keeps data beyond its callback
        // must copy it first.
        byte[] buffer = new byte[1024];
        int bytes;
        // Keep listening to the InputStream while connected
        while (true) {
            try {
                // Read from the InputStream
                bytes = inputStream.read(buffer);
                device.buffer = buffer;
                device.length = bytes;

                if (listeners != null) {
                    // Iterating a shallow copy lets receivers be added or removed during callbacks
                    // without breaking this loop.
                    ArrayList<Bridge.DataListener> listenersCopy = (ArrayList<Bridge.DataListener>) listeners.clone();
                    int numListeners = listenersCopy.size();
                    for (int i = 0; i < numListeners; i++) {
                        Bridge.DataListener listener = listenersCopy.get(i);
                        // The state is checked before each listener, so a disconnect part-way
                        // through stops delivery to the rest.
                        if (device.isConnected()) {
                            listener.onDataReceived(device, device.buffer, device.length);
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "disconnected", e);
                onConnectionLost(e.getMessage());
                break;
            }
        }
    }

    private void onConnectionLost(String exceptionMsg) {
        if (device != null) {
            device.setConnected(false);
        }
        // Code 2 reports a lost connection, and the "exception" entry holds the exception message.
        Message msg = handler.obtainMessage(2);
        msg.obj = device;
        Bundle bundle = new Bundle();
        bundle.putString("exception", exceptionMsg);
        msg.setData(bundle);
        handler.sendMessage(msg);
        // After cancel() the socket is already closed, so it is not closed again here.
        if (!cancelled) {
            closeSocket(socket);
        }
    }

    /**
     * Runs on the caller's thread, not on this reading thread.
     */
    public void write(byte[] buf, int length) {
        try {
            // At most 1024 bytes are copied into the staging buffer per call; the whole payload is
            // written from the caller's array.
            int len = Math.min(length, 1024);
            System.arraycopy(buf, 0, buffer, 0, len);
            Bridge.log("write data in Connections's ConnectionThread:" + length);
            outputStream.write(buf, 0, length);
            outputStream.flush();
        } catch (IOException e) {
            // Code 32 reports a failed write; the connection and the read loop are left running.
            Message msg = handler.obtainMessage(32);
            msg.obj = device;
            Bundle bundle = new Bundle();
            bundle.putString("exception", e.getMessage());
            msg.setData(bundle);
            handler.sendMessage(msg);
            Bridge.log("Exception during write");
            Log.e(TAG, "Exception during write", e);
        }

    }

    /**
     * Closing the socket makes the blocked read in run() throw, which ends the loop through
     * onConnectionLost.
     */
    public void cancel() {
        cancelled = true;
        closeSocket(socket);
    }

    @Override
    public boolean equals(Object o) {
        // Two threads count as equal when their devices are equal, which is how a connection is
        // matched by device.
        boolean result = false;
        if (o != null && (o instanceof ConnectedThread)) {
            ConnectedThread conn = (ConnectedThread) o;
            result = conn.device.equals(device);
        }
        return result;
    }

    public ConnectDevice getDevice() {
        return device;
    }


    /**
     * Each close has its own try, so a failure on one stream does not skip the others; a null
     * socket is ignored.
     */
    static void closeSocket(BluetoothSocket socket) {
        if (socket != null) {
            try {
                InputStream input = socket.getInputStream();
                if (input != null) {
                    input.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            try {
                OutputStream output = socket.getOutputStream();
                if (output != null) {
                    output.close();
                }
            } catch (IOException oe) {
                oe.printStackTrace();
            }
            try {
                socket.close();
            } catch (IOException se) {
                se.printStackTrace();
            }
        }
    }
}
