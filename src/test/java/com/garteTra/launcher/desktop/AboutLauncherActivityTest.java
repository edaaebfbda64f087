/*
 * Checks the about screen that the launcher's setup menu opens, and the feedback screen behind its
 * communication row. The first test clicks each row in turn and reads the intent that the click
 * started. The second runs a local HTTP server, routes the app's plain-HTTP request to it through
 * the JVM proxy properties, and reads the JSON body it receives. The properties and the server are
 * torn down in finally, so later tests connect directly.
 */
package com.garteTra.launcher.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.garteTra.launcher.SetupMenu.SetupMenuTest;
import com.landalia.unilauncher.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutLauncherActivityTest {
	@Test
	public void setupMenuOpensItsRowsShareFeedbackDisclaimerAndCopyright() {
		LauncherHost.installApps();
		Intent about = SetupMenuTest.choose(LauncherHost.start().get(), "About");
		AboutLauncherActivity a = Robolectric.buildActivity(AboutLauncherActivity.class, about).setup().get();
		ShadowActivity shadow = shadowOf(a);
		String name = a.getString(R.string.app_name);

		a.findViewById(R.id.share_line).performClick();
		// getNextStartedActivity takes the oldest unread started intent, so each call after a
		// click reads that click's intent.
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(a.getString(R.string.al_share_content, name), send.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.communication_line).performClick();
		assertEquals(AboutLauncherShareActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.disclaimer_line).performClick();
		Intent disclaimer = shadow.getNextStartedActivity();
		assertEquals(AboutLauncherDisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
		// The disclaimer screen builds its texts from this name, as its own test shows.
		assertEquals(name, disclaimer.getStringExtra("launcherName"));

		a.findViewById(R.id.cropright_number).performClick();
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(a.getString(R.string.al_cropright_about)), view.getData());
	}

	@Test
	public void feedbackPostsTheTextToTheLogServer() throws Exception {
		final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// read returns -1 at the end of the body, which ends the loop.
				for (int n; (n = in.read(b)) > 0;) {
					body.write(b, 0, n);
				}
				posts.add(body.toString("UTF-8"));
				// A length of -1 sends the 200 with no response body.
				ex.sendResponseHeaders(200, -1);
				ex.close();
			}
		});
		server.start();
		// The code names the log server's address; the JVM's proxy setting points it at this machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Granted before the screen starts, so the send path runs with phone-state access.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		try {
			AboutLauncherShareActivity a = Robolectric.buildActivity(AboutLauncherShareActivity.class).setup().get();
			((EditText) a.findViewById(R.id.al_share_edit_text)).setText("More themes, please");
			a.findViewById(R.id.send_button).performClick();
			// The screen closes on send without waiting for the post.
			assertTrue(a.isFinishing());

			// The handler fills the queue on the server's thread, so the test waits up to 10
			// seconds for it; null means nothing arrived.
			String post = posts.poll(10, TimeUnit.SECONDS);
			assertNotNull(post);
			JSONObject json = new JSONObject(post);
			assertEquals("3501", json.getString("Action"));
			// The distribution settings that the application read at its start (assets/config.json).
			assertEquals("default", json.getString("h05"));
			assertEquals("unilauncher", json.getString("h06"));
			assertEquals("More themes, please", json.getString("p1"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
