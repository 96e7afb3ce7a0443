/*
 * Runs the engine's SSLManager calls against an HTTPS server started on localhost for each test,
 * with a key pair made fresh in a temporary folder. setUp uses that one key store both as the
 * server's key material and as the client's trust store, and sets the client context as
 * HttpsURLConnection's default, so HTTPS connections made in this JVM trust the server. SSLManager
 * reports progress asynchronously through connectStatus calls, so tests poll EngineLog for them.
 */
package com.calritro.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import engine.EngineLog;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's TLS byte stream against a TLS server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TlsStreamTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpsServer server;
	private int port;

	@Before
	public void setUp() throws Exception {
		// a key and a certificate for localhost, which this machine's client trusts
		File store = new File(folder.getRoot(), "server.p12");
		// keytool must be on the PATH; it writes a PKCS12 store with an RSA key and a certificate
		// whose SAN names localhost, so hostname checks on localhost pass, and a nonzero exit
		// fails setup.
		Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA",
				"-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
				.redirectErrorStream(true).start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext clientContext = SSLContext.getInstance("TLS");
		clientContext.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

		// Port 0 lets the system choose a free port, which is read back after start.
		server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		// answers "hello " and the request body, then holds the stream open a while before closing it
		server.createContext("/stream", exchange -> {
			byte[] body = ("hello " + new java.util.Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()).getBytes();
			// A response length of 0 makes the body chunked, so the client gets the bytes as they
			// are flushed, before the close.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(body);
			exchange.getResponseBody().flush();
			try {
				// Keeps the stream open after the body, so data is readable while the connection
				// still stands.
				Thread.sleep(700);
			} catch (InterruptedException e) {
			}
			// Closing the exchange ends the stream; the first test waits for the connectStatus
			// that follows.
			exchange.close();
		});
		server.start();
		port = server.getAddress().getPort();
		EngineLog.clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static boolean waitFor(String call) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart, about two seconds in all, for an exact logged call.
		for (int i = 0; i < 100; i++) {
			if (EngineLog.calls().contains(call))
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void streamDeliversTheServersBytesAndCloses() throws Exception {
		assertEquals(3, SSLManager.create(3));
		assertTrue(SSLManager.connect(3, "https://localhost:" + port + "/stream"));
		// write returns the number of bytes it took: 6 for engine.
		assertEquals(6, SSLManager.write(3, "engine".getBytes(), 6));
		assertTrue(waitFor("SSLManager.connectStatus [3, 1]"));
		// A read takes at most the given count: 5 bytes give hello, and the rest, a space and
		// engine, comes with the next read even though 100 were asked for.
		assertArrayEquals("hello".getBytes(), SSLManager.read(3, 5));
		assertArrayEquals(" engine".getBytes(), SSLManager.read(3, 100));
		// Gives the stream time for anything further to arrive before checking that the chunk
		// already read is not handed out again.
		Thread.sleep(300);
		assertNull("a read chunk is read once", SSLManager.read(3, 100));
		assertTrue("the server's close ends the stream", waitFor("SSLManager.connectStatus [3, 3]"));
	}

	@Test
	public void unknownStreamsAndMissingCertificatesFail() throws Exception {
		// Stream 8 was never created: write gives -1, read gives null, and each logs one
		// connectStatus [8, 3].
		assertEquals(-1, SSLManager.write(8, new byte[1], 1));
		assertNull(SSLManager.read(8, 10));
		List<String> calls = EngineLog.calls();
		assertEquals("[SSLManager.connectStatus [8, 3], SSLManager.connectStatus [8, 3]]", calls.toString());
		SSLManager.create(9);
		// The eight-argument connect names a BKS file in the temporary folder that does not exist,
		// so it returns false and logs that message.
		assertFalse(SSLManager.connect(9, "localhost", port, "localhost", folder.getRoot().getPath(), "none.bks", "", "secret"));
		assertTrue(EngineLog.calls().toString().contains("https connect bksfile not exists!!!"));
	}
}
