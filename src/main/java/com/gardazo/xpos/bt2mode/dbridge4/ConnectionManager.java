package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the listener list and the pool of per-device connection threads.
 */
final class ConnectionManager {
    private ConnectionPool connections;

    private Bridge.MessageHandler handler;
    // made at once, so a thread started before any registration sees later ones
    private ArrayList<Bridge.DataListener> listeners = new ArrayList<Bridge.DataListener>();

    public ConnectionManager(Bridge.MessageHandler handler) {
        this.handler = handler;
        connections = new ConnectionPool();
        connections.clear();
    }

    /**
     * Duplicates are ignored, so a listener is called at most once per chunk.
     */
    void registerDataReceiver(Bridge.DataListener receiver) {
        if (listeners == null) {
            listeners = new ArrayList<Bridge.DataListener>();
        }
        if (!listeners.contains(receiver)) {
            listeners.add(receiver);
        }
    }

    void unregisterDataReceiver(Bridge.DataListener receiver) {
        if (listeners != null) {
            listeners.remove(receiver);
        }
    }

    /**
     * Does nothing but log when no thread is registered for the device.
     */
    void cancelConnection(ConnectDevice device) {
        ConnectedThread found = connections.findConnection(device);
        Bridge.log("try to release connection:" + found);
        if (found == null) {
            Bridge.log("The device[" + device + "] may has been closed.");
        } else {
            found.cancel();
        }
    }

    void write(ConnectDevice device, byte[] buffer, int length) {
        connections.write(device, buffer, length);
    }

    /**
     * Starts a connection thread for the connected socket and notifies the handler.
     */
    void connected(BluetoothSocket socket, ConnectDevice device) {
        // Marked connected before the thread starts, because the read loop delivers data only
        // while the device is connected.
        if (device != null) {
            device.setConnected(true);
        }
        Bridge.log("connected:" + device + "socket:" + socket);
        ConnectedThread conn = new ConnectedThread(socket, device, handler, listeners);
        // The thread is started before it is added to the pool, so data can reach listeners before
        // message 1 is posted.
        conn.start();
        connections.addConnection(conn);

        // Message 1 carries the device as obj and is sent after the pool holds the new thread.
        Message msg = handler.obtainMessage(1);
        msg.obj = device;
        handler.sendMessage(msg);
        Bridge.log("connected, after send message.");
    }

    void cancelAll() {
        connections.cancelAll();
    }


    /**
     * Manage and maintain all connections.
     */
    private class ConnectionPool {
        private List<ConnectedThread> connections = new ArrayList<ConnectedThread>();
        // The lock to synchronized connections from concurrent bugs.
        private byte[] lock = new byte[0];

        /**
         * Write data to device.
         *
         * @param buffer    byte array data.
         * @param length    the length of the data will send.
         */
        public void write(ConnectDevice device, byte[] buffer, int length) {
            Bridge.log("write data in Connections:" + length);
            // Null device, null buffer or a non-positive length is dropped silently.
            if (device == null || buffer == null || length <= 0) {
                return;
            }

            ConnectedThread found = findConnection(device);
            if (found != null) {
                found.write(buffer, length);
            }
        }

        /**
         * Add the new connected connection into connnectionManager. If a connection exists,
         * it is removed from the list and replaced by the new connection.
         *
         * @param connection new connect connection.
         */
        public void addConnection(ConnectedThread connection) {
            // At most one thread per device stays in the list; an older one for the same device is
            // removed from it.
            ConnectedThread found = findConnection(connection.getDevice());
            if (found != null) {
                synchronized (lock) {
                    connections.remove(found);
                }
            }
            synchronized (lock) {
                connections.add(connection);
            }
        }

        /**
         * Try to find a matched connection in connection list with given device.
         *
         * @param device matched target device.
         * @return a matched connection or null.
         */
        private ConnectedThread findConnection(ConnectDevice device) {
            ConnectedThread found = null;
            synchronized (lock) {
                for (ConnectedThread connection : connections) {
                    // Called on the given device, so a null device throws here rather than
                    // returning null.
                    if (device.equals(connection.getDevice())) {
                        found = connection;
                        break;
                    }
                }
            }
            return found;
        }

        public void clear() {
            synchronized (lock) {
                connections.clear();
            }
        }

        /**
         * Cancel all connection thread.
         */
        public void cancelAll() {
            // Every thread is cancelled under the lock, then the list is emptied.
            synchronized (lock) {
                for (ConnectedThread connection : connections) {
                    if (connection != null) {
                        connection.cancel();
                    }
                }
            }
            connections.clear();
        }
    }
}
