/*
 * Keeps a registry of Berssl connections keyed by caller-chosen ids and forwards static calls to
 * them by id. For an unknown id, write and read send a VNE_CLOSE report, while connect only
 * returns false. connectStatus is native and is the path by which connection events leave Java.
 * create must come before any other call for an id.
 */
package com.calritro.net;

import android.util.SparseArray;

/**
 * @class SSLManager
 * 
 * @brief 安全socket 管理类
 */
public class SSLManager
{
	/**
	 * Event codes passed as value to connectStatus.
	 */
	public final static int VNE_CONNECT = 0;
    public final static int VNE_READ = 1;
    public final static int VNE_WRITE = 2;
    public final static int VNE_CLOSE = 3;
    public final static int VNE_CONNECT_FAIL = 4;
    
	/**
	 * create with an id already present replaces the stored object without closing it, and close
	 * leaves the entry in place.
	 */
	private static SparseArray<Berssl> clientList = new SparseArray<Berssl>();
	
	public native static void sslInit();
	
	public native static void connectStatus(int id, int value);
	
	/**
	 * 创建连接用户
	 * 
	 * @brief 创建连接用户
	 * 
	 * @return 连接用户的id
	 */
	public synchronized static int create(int clientId)
	{	
		Berssl client = new Berssl(clientId);
		clientList.put(clientId, client);
		return clientId;
	}
	
    public static int write(int clientId, byte[] buffer, int length)
    {
        int result = 0;
        Berssl client = clientList .get(clientId);
        if (client == null)
        {
            connectStatus(clientId, VNE_CLOSE);
            // The caller gets -1 here and from a client that is not connected alike.
            result = -1;
        }
        else
           result = client.write(buffer, length);
        return result;
    }
    
    public static byte[] read(int clientId, int maxLen)
    {
        byte[] result = null;
        Berssl client = clientList .get(clientId);
        if (client == null)
        {
        	connectStatus(clientId, VNE_CLOSE);
        }
        else
        	result = client.read(maxLen);
        return result;
    }
    
    public static void close(int clientId)
    {
    	Berssl client = clientList .get(clientId);
        if (client != null)
        	client.close();
    }
    
    /**
     * Only the URL form; reading starts after the first write on this path.
     */
    public static boolean connect(int clientId, String url)
	{
		boolean res = false;
		Berssl client = clientList.get(clientId);
		if (client == null)
		{
			return res;
		}
		else
			res = client.connection(url);
		return res;
	}
	/**
	 * 建立安全连接（用户id）
	 * 
	 * @brief 建立安全链接
	 * 
	 * @return 是否连接成功
	 */
	public static boolean connect(int clientId, String serverAddr, int port, String verifyHost, 
			String cerDir, String cerFileName, String privateKey, String pass)
	{
		boolean res = false;
		Berssl client = clientList.get(clientId);
		if (client == null)
		{
			return res;
		}
		else
		    res = client.connection(serverAddr, port, verifyHost, cerDir, cerFileName, privateKey, pass);
		return res;
	}
}
