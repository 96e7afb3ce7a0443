/*
 * Holds one client connection for SSLManager in one of two forms. The first is an HTTPS POST
 * through HttpsURLConnection. The second is a raw TLS socket that presents client keys merged from
 * every .bks file in a directory, and trusts a server that either the system anchors or those
 * files accept. Writes go straight to the output stream, while a single background thread reads
 * chunks into readBuf and keeps reporting VNE_READ until read() has handed out the whole chunk.
 * readLen and transferLen are the state that thread shares with callers of read. The expected
 * order is connection, write, repeated read with continueRead, then close.
 */
package com.calritro.net;

import android.util.Log;

import com.calleto.calleto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * @class Berssl
 * 
 * @brief 安全socket 连接类
 */
public class Berssl
{
	private static final String TAG = "BerHttps";
	
	/**
	 * Key under which SSLManager stores this object; it is passed back in every connectStatus
	 * report.
	 */
	private int clientId = -1;
	
	/**
	 * Set only by the URL form of connection; while it is non-null, write opens the response
	 * stream after the first write.
	 */
	private HttpsURLConnection conn; 
	
	private OutputStream output;
	
	private BufferedInputStream input; 
	
	private static final int MAX_DATA_SIZE = 10*1024;
	
	private Thread readThread;
	
	/**
	 * Holds one chunk of at most MAX_DATA_SIZE (10240) bytes; each input.read refills it from
	 * index 0.
	 */
	private byte[] readBuf = new byte[MAX_DATA_SIZE];
	
	private SSLSocket sslSocket;
	
	/**
	 * Bytes in the current chunk: 0 when none is held, negative once the stream has ended. The
	 * reader thread writes it and callers of read use it, hence volatile.
	 */
	private volatile int readLen = 0;
	
	/**
	 * How many bytes of the current chunk read() has handed out. With readLen 300, three calls of
	 * read(128) return 128, 128 and 44 bytes and leave this at 300, which releases the reader
	 * thread for the next chunk.
	 */
	private volatile int transferLen = 0;
	
	/**
	 * Monitor the reader thread waits on between VNE_READ reports; continueRead, close and the
	 * delayed thread in read notify it to cut that wait short.
	 */
	private Object waitObject = new Object();
	
	private String url;
	
	/**
	 * Berssl 构造
	 * 
	 * @param client 用户id
	 */
	public Berssl(int client)
	{
		clientId = client;
	}
	
	/**
	 * 获取用户id
	 * 
	 * @fn getId
	 * 
	 * @return 用户id
	 */
	public int getId()
	{
		return clientId;
	}
	
	/**
	 * 通过https地址建立安全连接
	 *@fn connection 
	 * 
	 * @param target https地址
	 * 
	 * @return 是否成功
	 */
	public boolean connection(final String target) 
	{
		boolean res = false;
		try 
		{
			URL url = new URL(target);
			// A URL that does not open an HTTPS connection makes this cast throw
			// ClassCastException, which the catch turns into a false result.
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// No reading starts here, unlike the socket form; input stays null until write.
			conn.connect();
			output = conn.getOutputStream();
			// the response, and reading, start once the request body is written
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Failure shows only in the false result; no connectStatus event is sent.
			calleto.setLogtoJni(TAG, "https connect:" + e.getMessage());
		} 
		return res;
	}
	
	/**
	 * 使用证书目录下的 .bks 文件建立安全socket连接
	 * 
	 * @param serverAddr 服务器地址
	 * @param port 端口
	 * @param cerDir 证书目录
	 * @param pass bks 密码
	 * 
	 * @return 是否成功
	 */
	public boolean connection(final String serverAddr, final int port,
			final String verifyHost, final String cerDir,
			final String cerFileName, final String privateKey, final String pass) 
	{
		boolean res = false;
		File file = new File(cerDir);
		// listFiles gives null when cerDir is missing or not a directory, so both null and an
		// empty array reject the connection below.
		File[] files = file.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String filename) 
			{
				return filename.endsWith(".bks");
			}
		});
		if (files == null || files.length == 0)
		{	
			calleto.setLogtoJni(TAG, "https connect bksfile not exists!!!");
			res = false;
		}
		else if (pass == null)
		{
			calleto.setLogtoJni(TAG, "https connect bksfile password is null");
			res = false;
		}			
		else 
		{	
			try 
			{
				SSLContext context = SSLContext.getInstance("SSL");
				KeyManagerFactory keyManager = KeyManagerFactory.getInstance("X509");
				KeyStore kks = KeyStore.getInstance("BKS");
				// Loading with a null stream creates an empty store that collects the entries of
				// every file.
				kks.load(null, null);
				for (File item : files) 
				{
					// each file's keys and certificates join the one store
					KeyStore bks = KeyStore.getInstance("BKS");
					FileInputStream bksInputStream = new FileInputStream(item);
					// Every file must open with the same pass; one that doesn't throws, and the
					// catch fails the whole connection.
					bks.load(bksInputStream, pass.toCharArray());
					bksInputStream.close();
					for (String alias : java.util.Collections.list(bks.aliases()))
					{
						// Key entries are stored again under pass so keyManager.init can unlock
						// all of them with it; an alias already taken by an earlier file is
						// overwritten.
						if (bks.isKeyEntry(alias))
							kks.setKeyEntry(alias, bks.getKey(alias, pass.toCharArray()), pass.toCharArray(), bks.getCertificateChain(alias));
						else
							kks.setCertificateEntry(alias, bks.getCertificate(alias));
					}
				}
				keyManager.init(kks, pass.toCharArray());
				// The trust manager accepts a server chain that either the system defaults or the
				// merged store trusts.
				context.init(keyManager.getKeyManagers(), new TrustManager[] { new TrustManager(kks) },
						new SecureRandom());
				SSLSocketFactory factory = context.getSocketFactory();
				// The socket is created unconnected so connect can apply the 30000 ms timeout.
				sslSocket = (SSLSocket) factory.createSocket();
				sslSocket.setKeepAlive(true);
				SocketAddress socketAddr = new InetSocketAddress(serverAddr, port);
				sslSocket.connect(socketAddr, 30000);
				// Handshaking now makes the session and peer certificate available for the host
				// check before any data is exchanged.
				sslSocket.startHandshake();
				// A non-empty verifyHost replaces serverAddr as the expected name, for example
				// when serverAddr is an IP address and the certificate names a host.
				String expectedHost = (verifyHost != null && verifyHost.length() > 0) ? verifyHost : serverAddr;
				if (!new HostVerifier().verify(expectedHost, sslSocket.getSession()))
				{
					// On mismatch the socket is closed and the exception goes to the catch, so the
					// result stays false and no reader starts.
					sslSocket.close();
					throw new SSLPeerUnverifiedException("host name mismatch: " + expectedHost);
				}
				output = sslSocket.getOutputStream();
				input = new BufferedInputStream(sslSocket.getInputStream());
				startRead();
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
				calleto.setLogtoJni(TAG, "https connect:" + e.getMessage());
			} 
		}
		return res;
	}
	
	/**
	 * 发送数据
	 * 
	 * @brief 发送数据
	 * 
	 * @return 已发送的长度，未连接为-1
	 */
	public int write(byte[] buffer, int length)
	{
		// Result is length on success, -1 when not connected and 0 when the write throws.
		int result = 0;
		if (output == null)
		{
			result = -1;
		}
		else
		{
			try 
			{
				output.write(buffer, 0, length);
				result = length;
				output.flush();
				// On the HTTPS form getInputStream sends the request and waits for the response,
				// so reading begins only after the first body is written; later writes find input
				// set and skip this.
				if (conn != null && input == null)
				{
					input = new BufferedInputStream(conn.getInputStream());
					startRead();
				}
			} catch (IOException e) {
				e.printStackTrace();
				calleto.setLogtoJni("BerHttps", "https write:" + e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * Wakes the reader thread so it checks at once whether the chunk is drained, instead of
	 * finishing its 100 ms wait.
	 */
	public void continueRead() 
	{
		synchronized (waitObject) 
		{
			waitObject.notify();
		}
	}	
	/**
	 * 接收数据
	 * 
	 * @brief 接收数据
	 * 
	 * @return 读取到的数据，可能为null
	 */
	public byte[] read(int maxLen)
	{
		byte[] result = null;
		int len = 0;
		if (input == null)
		{
			// Without input the caller gets null along with a VNE_CLOSE report.
			SSLManager.connectStatus(clientId, SSLManager.VNE_CLOSE);
		}
		else
		{
			len = readLen - transferLen;
			// Nothing is pending, which includes the negative readLen left at end of stream. Null
			// is returned, and a short-lived thread notifies the reader 100 ms later so it
			// re-checks and reports again.
			if (len <= 0)
			{	
				new Thread(new Runnable()
				{
					@Override
					public void run() 
					{
						try 
						{
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						synchronized (waitObject) 
						{
							Log.e("httpmanager", "httpmsd notify");
							waitObject.notify();
						}
					}				
				}).start();
			}
			else
			{
				// Copies min(maxLen, pending) starting at transferLen: with readLen 300,
				// transferLen 256 and maxLen 128 it returns 44 bytes and transferLen becomes 300.
				// A maxLen of 0 gives an empty array.
				if (maxLen > len)
				{
					maxLen = len;
				}
				Log.e("httpmanager", "httpmsd bufLen="+maxLen);
				result = new byte[maxLen];
				System.arraycopy(readBuf, transferLen, result, 0, maxLen);
				transferLen += maxLen;
			}
		}
		return result;
	}
	
	/**
	 * 开启数据读取
	 * 
	 * @brief 开启数据读取
	 * 
	 * @return 无
	 */
	private void startRead()
	{
		if (readThread == null)
		{
			readThread = new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					
					try
					{
						// sslSocket is null on the HTTPS form, so there only input decides; close
						// ends the loop through this null check or through the exception the
						// closed stream throws.
						while (input != null && (sslSocket == null || sslSocket.isConnected()))
						{
							// Overwriting readBuf is possible here only because the previous chunk
							// was fully handed out before its counters were reset.
							readLen = input.read(readBuf);
							if (readLen > 0)
							{
								// Repeats VNE_READ every 100 ms, or sooner when notified, until
								// read() has taken the whole chunk.
								while (transferLen != readLen) 
								{
									SSLManager.connectStatus(clientId, SSLManager.VNE_READ);
									synchronized (waitObject) 
									{
										waitObject.wait(100);
									}
							    }
								// nothing is left to read until the next chunk arrives
								readLen = 0;
								transferLen = 0;
							}
							else
							{
								if (readLen < 0)
									break; // the peer closed the stream

								// A zero-byte read waits 5 s before trying again.
								Thread.sleep(5000);
								transferLen = 0;
							}							
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						calleto.setLogtoJni(TAG, "https readthread:" + e.getMessage());
					}
					Log.e("httpmanager", "httpmsd end");
					// Every exit, whether end of stream or exception, is reported as VNE_CLOSE.
					SSLManager.connectStatus(clientId, SSLManager.VNE_CLOSE);
				}
			});
			readThread.start();
		}
	}
	
	/**
	 * 关闭安全通道
	 * 
	 * @brief 关闭安全通道
	 */
	public void close()
	{
		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (sslSocket != null)
				sslSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After this, write returns -1 and read reports VNE_CLOSE.
		output = null;
		input = null;
		synchronized (waitObject) 
		{
			// Wakes a reader thread waiting on a chunk so it notices the closed stream.
			waitObject.notify();
		}
		// Sent even if no connection was ever made; the reader thread may send another when it
		// ends.
		SSLManager.connectStatus(clientId, SSLManager.VNE_CLOSE);
	}
	
	/**
	 * 使用系统默认证书及证书目录中证书进行校验的信任管理器
	 * 
	 * @class TrustManager
	 */
	class TrustManager implements X509TrustManager
	{
		/**
		 * System default trust managers first, then those built from the merged store.
		 */
		private final X509TrustManager[] delegates;
		
		TrustManager(KeyStore keyStore) throws GeneralSecurityException
		{
			List<X509TrustManager> list = new ArrayList<X509TrustManager>();
			// A null KeyStore makes the factory use the platform's default trust anchors.
			addTrustManagers(list, null);
			if (keyStore != null)
			{
				addTrustManagers(list, keyStore);
			}
			delegates = list.toArray(new X509TrustManager[list.size()]);
		}
		
		private void addTrustManagers(List<X509TrustManager> list, KeyStore keyStore)
				throws GeneralSecurityException
		{
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			for (javax.net.ssl.TrustManager tm : tmf.getTrustManagers())
			{
				if (tm instanceof X509TrustManager)
				{
					list.add((X509TrustManager) tm);
				}
			}
		}
		
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException
				{
					// The first delegate that accepts the chain ends the check. If all reject, the
					// last rejection is rethrown, and with no delegates a new CertificateException
					// is thrown.
					CertificateException last = null;
					for (X509TrustManager delegate : delegates)
					{
						try
						{
							delegate.checkClientTrusted(chain, authType);
							return;
						}
						catch (CertificateException e)
						{
							last = e;
						}
					}
					throw last != null ? last : new CertificateException("no trust manager available");
				}
		
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) 
				throws CertificateException 
				{
					// Same first-accept rule as checkClientTrusted, applied to the server chain
					// seen during the handshake.
					CertificateException last = null;
					for (X509TrustManager delegate : delegates)
					{
						try
						{
							delegate.checkServerTrusted(chain, authType);
							return;
						}
						catch (CertificateException e)
						{
							last = e;
						}
					}
					throw last != null ? last : new CertificateException("no trust manager available");
				}

		@Override
		public X509Certificate[] getAcceptedIssuers() 
		{
			// Union of every delegate's issuers in delegate order; null arrays are skipped and
			// duplicates are kept.
			List<X509Certificate> issuers = new ArrayList<X509Certificate>();
			for (X509TrustManager delegate : delegates)
			{
				X509Certificate[] accepted = delegate.getAcceptedIssuers();
				if (accepted != null)
				{
					for (X509Certificate cert : accepted)
					{
						issuers.add(cert);
					}
				}
			}
			return issuers.toArray(new X509Certificate[issuers.size()]);
		}
	}
	
	/**
	 * Logs the host name, then lets the platform's default HTTPS verifier match it against the
	 * names in the session's peer certificate.
	 */
	class HostVerifier implements HostnameVerifier
	{
		@Override
		public boolean verify(String hostName, SSLSession session) 
		{
			calleto.setLogtoJni("BerHttps", "verify host:" + hostName);
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
		}		
	}
}
