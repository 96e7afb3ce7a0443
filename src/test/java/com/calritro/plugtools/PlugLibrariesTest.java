/*
 * Drives the plug-in library code against a local HTTP server on port 18086, which answers from
 * the served map, after config writes the app's dynamiclibs.xml. onLoadDynamicLibs is checked
 * against files already on disk. onloadDynamiclibs is checked as it downloads a missing file and
 * reports through the engine callback recorded in EngineLog. detectLibByServer is checked as it
 * asks the server about registry rows and applies updates and deletions. setUp gives each test a
 * fresh activity and server, and tearDown stops the server so the fixed port is free for the next
 * setUp.
 */
package com.calritro.plugtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calleto.calleto;
import com.sun.net.httpserver.HttpServer;

import engine.EngineLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's plug-in libraries: loading them, fetching the missing ones, applying updates. */
@RunWith(RobolectricTestRunner.class)
public class PlugLibrariesTest {

	/** The library server that res/raw/app names: this machine. */
	private static final int LIB_SERVER_PORT = 18086;

	/**
	 * The activity every call receives; getCurrentAppPath gives the folder that holds
	 * dynamiclibs.xml.
	 */
	private calleto activity;
	private File app;
	private HttpServer server;
	/**
	 * Response bodies keyed by request URI including the query string, for example
	 * "/DynamicLib/?action=update&idlist=9"; a key that is absent gets a 404.
	 */
	private final Map<String, byte[]> served = new HashMap<String, byte[]>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(calleto.class);
		app = new File(activity.getCurrentAppPath());
		app.mkdirs();
		// Binding fails if another server still holds the fixed port, which is why tearDown stops
		// it after every test.
		server = HttpServer.create(new InetSocketAddress("localhost", LIB_SERVER_PORT), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().toString());
			// Length -1 sends the 404 with no body; for a hit the exact byte count is declared
			// before the body is written.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Cleared last so entries logged while the activity starts don't show in a test's
		// assertions.
		EngineLog.clear();
	}

	@After
	public void tearDown() {
		// Delay 0 closes at once, freeing LIB_SERVER_PORT for the next setUp.
		server.stop(0);
	}

	private void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void config(String libs) throws Exception {
		// Each call replaces the whole file, so only the libraries of the latest config are
		// listed.
		write(new File(app, "dynamiclibs.xml"), "<libs>" + libs + "</libs>");
	}

	@Test
	public void presentLibraryLoadsItsPlugAndAMissingOneFails() throws Exception {
		config("<lib id=\"1\" name=\"libbermap.so\" type=\"so\" version=\"1\" module=\"map\"/>");
		// Puts the listed file where the loader looks, so the map library counts as present.
		write(new File(calleto.getDynamicLibDir() + "libbermap.so"), "so");
		assertTrue(MergerXMLCtrlManager.onLoadDynamicLibs(5, app.getPath(), activity));
		// loadPlug on the same path is expected to give back the plug already registered under
		// module "map", not a second one.
		assertSame(activity.getPlug("map"), activity.loadPlug(calleto.getDynamicLibDir() + "libbermap.so", 5));

		config("<lib id=\"2\" name=\"libnothing.so\" type=\"so\" version=\"1\" module=\"x\"/>");
		// A listed file that isn't on disk makes the load return false.
		assertFalse(MergerXMLCtrlManager.onLoadDynamicLibs(5, app.getPath(), activity));
	}

	@Test
	public void missingLibraryIsFetchedFromTheLibraryServer() throws Exception {
		config("<lib id=\"3\" name=\"libberpos.so\" type=\"so\" version=\"1\" module=\"pos\"/>");
		// Download URLs follow /DynamicLib/dynamiclib/<module>/<name>, with module and name taken
		// from the lib element.
		served.put("/DynamicLib/dynamiclib/pos/libberpos.so", "pos library".getBytes());
		// The first argument, 6, and the last two, 7 and 8, are expected back unchanged in the
		// callback, after status 0 and "success!"; the call itself returns 0.
		assertEquals(0, MergerXMLCtrlManager.onloadDynamiclibs(6, app.getPath(), 0, 7, 8, activity));
		assertArrayEquals("pos library".getBytes(), Files.readAllBytes(new File(calleto.getDynamicLibDir() + "libberpos.so").toPath()));
		assertEquals("[calleto.onLoadDynamicLibCallback [0, 6, success!, 7, 8]]", EngineLog.calls().toString());

		EngineLog.clear();
		// Nothing is served for libgone.so, so the 404 gives status -1 and the message
		// "<name>:download failed".
		config("<lib id=\"4\" name=\"libgone.so\" type=\"so\" version=\"1\" module=\"x\"/>");
		MergerXMLCtrlManager.onloadDynamiclibs(6, app.getPath(), 0, 7, 8, activity);
		assertEquals("[calleto.onLoadDynamicLibCallback [-1, 6, libgone.so:download failed, 7, 8]]", EngineLog.calls().toString());

		EngineLog.clear();
		// HttpServer routes a request to the context with the longest matching path, so this
		// handler takes libcut.so ahead of the "/" one.
		server.createContext("/DynamicLib/dynamiclib/x/libcut.so", exchange -> {
			// Length 0 selects chunked transfer, so the client can't tell the body is short until
			// the connection drops when the handler throws.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("part".getBytes());
			exchange.getResponseBody().flush();
			throw new java.io.IOException("connection lost");
		});
		config("<lib id=\"5\" name=\"libcut.so\" type=\"so\" version=\"1\" module=\"x\"/>");
		MergerXMLCtrlManager.onloadDynamiclibs(6, app.getPath(), 0, 7, 8, activity);
		assertEquals("[calleto.onLoadDynamicLibCallback [-1, 6, libcut.so:download failed, 7, 8]]", EngineLog.calls().toString());
		// A cut download must leave no partial file behind.
		assertFalse(new File(calleto.getDynamicLibDir() + "libcut.so").exists());

		EngineLog.clear();
		// With no dynamiclibs.xml the call returns 1 and reports -1 with its own message instead
		// of a download error.
		new File(app, "dynamiclibs.xml").delete();
		assertEquals(1, MergerXMLCtrlManager.onloadDynamiclibs(6, app.getPath(), 0, 7, 8, activity));
		assertEquals("[calleto.onLoadDynamicLibCallback [-1, 6, The app lists no plug-in libraries, 7, 8]]", EngineLog.calls().toString());
	}

	@Test
	public void updateReplacesTheLibraryAndItsRegistryRow() throws Exception {
		MergerXMLDBManager registry = new MergerXMLDBManager(activity);
		// The fourth value, "9", is the id that detectLibByServer sends as idlist in its update
		// query.
		registry.insert("libbermap.so", "1", "so", "9", "normal", "map");
		served.put("/DynamicLib/?action=update&idlist=9",
				"<libs><lib id=\"9\" name=\"libbermap2.so\" type=\"so\" version=\"2\" action=\"update\"/></libs>".getBytes());
		// The update answer names no module, so the test expects the new file under the existing
		// row's module, "map".
		served.put("/DynamicLib/dynamiclib/map/libbermap2.so", "map v2".getBytes());
		CtrlDynamicManager.detectLibByServer(activity);
		assertTrue(new File(calleto.getDynamicLibDir() + "libbermap2.so").exists());
		List<BaseDataClass> rows = registry.selectAll();
		// An update replaces the row in place: there is still one row, with the new name and
		// version.
		assertEquals(1, rows.size());
		assertEquals("libbermap2.so", rows.get(0).getName());
		assertEquals("2", rows.get(0).getVersion());
		File detected = new File(calleto.GetSDCardPath() + "/" + com.calleto.BerTools.getAppDir() + "/SystemDectFile");
		// Files.getPosixFilePermissions throws UnsupportedOperationException on a file system
		// without POSIX attributes, so this check needs one.
		assertFalse(Files.getPosixFilePermissions(detected.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE));

		served.put("/DynamicLib/?action=update&idlist=9",
				"<libs><lib id=\"9\" name=\"libbermap2.so\" type=\"so\" version=\"2\" action=\"delete\"/></libs>".getBytes());
		// Deletion takes two passes: the first only marks the row "del", and the second removes
		// both the file and the row.
		CtrlDynamicManager.detectLibByServer(activity);
		assertEquals("del", registry.selectAll().get(0).getAction());
		CtrlDynamicManager.detectLibByServer(activity);
		assertFalse(new File(calleto.getDynamicLibDir() + "libbermap2.so").exists());
		assertTrue(registry.selectAll().isEmpty());
	}
}
