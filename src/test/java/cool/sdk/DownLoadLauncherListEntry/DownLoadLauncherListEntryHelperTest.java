/*
 * Starts a local HTTP server on a free port, points UrlUtil's server property at it and starts the
 * launcher. It then checks that the launcher-list helper posts an Action 3500 request and stores
 * the one-entry list from the reply. The handler queues only bodies holding "3500", so other posts
 * from the launcher do not fill the queue. The stored list is read from DownloadList's private
 * static field and polled under its own lock. The finally block clears the property and stops the
 * server for later tests.
 */
package cool.sdk.DownLoadLauncherListEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garteTra.launcher.DesktopModel.download.DownloadList;
import com.garteTra.launcher.DesktopModel.download.ListInfo;
import com.garteTra.launcher.desktop.LauncherHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cool.sdk.common.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownLoadLauncherListEntryHelperTest {
	@Test
	public void fetchesTheListAndStoresIt() throws Exception {
		final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port; getAddress().getPort() reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// Reads the whole request body; read's -1 at the end stops the loop.
				for (int n; (n = in.read(b)) > 0;) {
					body.write(b, 0, n);
				}
				if (body.toString("UTF-8").contains("\"3500\"")) {
					posts.add(body.toString("UTF-8"));
				}
				// Every request gets the same reply: one entry, Clock, with a relative APK URL.
				byte[] reply = "{\"list\":[{\"name\":\"Clock\",\"packname\":\"com.example.clock\",\"url\":\"/apk/clock.apk\"}]}"
						.getBytes("UTF-8");
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		System.setProperty(UrlUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// The launcher starts the helper, whose first update runs at once.
			LauncherHost.installApps();
			LauncherHost.start();
			// poll blocks this thread for up to 10 s, so the request has to come from another
			// thread.
			String post = posts.poll(10, TimeUnit.SECONDS);
			assertNotNull(post);
			JSONObject request = new JSONObject(post);
			assertEquals("3500", request.getString("Action"));
			assertEquals("launcherswitch", request.getString("h13"));

			Field f = DownloadList.class.getDeclaredField("listInfo");
			f.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<ListInfo> stored = (List<ListInfo>) f.get(null);
			// Checks every 20 ms for up to 10 s, synchronizing on the list itself while reading
			// its size.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				synchronized (stored) {
					if (!stored.isEmpty()) {
						break;
					}
				}
				Thread.sleep(20);
			}
			synchronized (stored) {
				// Exactly one entry, as the reply holds one.
				assertTrue(stored.size() == 1);
				assertEquals("com.example.clock", stored.get(0).packageName);
				assertEquals("Clock", stored.get(0).name);
			}
		} finally {
			System.clearProperty(UrlUtil.SERVER_PROPERTY);
			server.stop(0);
		}
	}
}
