/*
 * Tests the dynamic entries against a loopback HttpServer whose answers depend on the running
 * test's name, read through the TestName rule. In silent tests, apk paths get the built resources
 * of the launcher. In serverEntry tests, the first counted entry request gets one virtual app. Any
 * other non-apk request gets an empty list, and /icon/ gets a PNG from assets. setUp starts the
 * server, points cool.sdk.server at it, installs the apps and starts the launcher; tearDown clears
 * the property and stops the server. Downloads and requests run on other threads, so run()
 * alternates looper idling with real sleeps and installed() polls the recorded activity starts.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.Dialog.DynamicEntryDialogActivity;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.OnekeyDownView3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.landalia.unilauncher.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.CoolDLResType;
import cool.sdk.download.manager.dl_cb;
import cool.sdk.download.manager.dl_info;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The layout file's dynamic entries on the started launcher, with a loopback data server that
 * serves apks (/apk/<package>.apk) and answers requests for new entries with none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicEntryTest {
	private HttpServer server;
	/**
	 * Incremented on the server thread and read on the test thread, hence an AtomicInteger.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Written by the server thread and read by the test thread, so it is volatile.
	 */
	private volatile String firstRequest;
	@Rule
	public final TestName test = new TestName();
	private Application app;
	private garteTraLauncher launcher;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; handlers read it back to build icon URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				// The default body, "apk " plus the path, is what installed() later finds as the
				// content of each downloaded apk.
				byte[] body = ("apk " + path).getBytes("UTF-8");
				// Only non-apk requests have their body read, since the entry tests look into
				// those request texts.
				String request = path.startsWith("/apk/") ? "" : new String(readAll(ex.getRequestBody()), "UTF-8");
				if (path.startsWith("/apk/") && test.getMethodName().startsWith("silent")) {
					// An apk that the package manager reads: the launcher's own resources.
					body = Files.readAllBytes(Paths.get("target/resources.ap_"));
				} else if (path.startsWith("/icon/")) {
					body = Files.readAllBytes(Paths.get("src/main/assets/theme/uishowfolder/org.example.weather.png"));
				} else if (!path.startsWith("/apk/") && !request.contains("\"3500\"") && requests.incrementAndGet() == 1
						&& test.getMethodName().startsWith("serverEntry")) {
					// The first entry request (at the start) gets a virtual app for page 1.
					firstRequest = request;
					// One entry of type 2 for org.example.radio, with an icon on this server,
					// placed on screen 1 at cell 2,0; the test expects "  2,0  Radio" after "page
					// 1".
					body = ("{\"list\":[{\"type\":2,\"id\":\"radio\",\"pn\":\"org.example.radio\",\"en\":\"Radio\","
							+ "\"icon\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/icon/org.example.radio.png\","
							+ "\"screen\":1,\"cellX\":2,\"cellY\":0}]}").getBytes("UTF-8");
				} else if (!path.startsWith("/apk/")) {
					body = "{\"list\":[]}".getBytes("UTF-8");
				}
				// The exact length goes into the headers before the body is written.
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("cool.sdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
		app = RuntimeEnvironment.getApplication();
		LauncherHost.installApps();
		launcher = LauncherHost.start().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("cool.sdk.server");
		server.stop(0);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// The loop copies 4 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the main looper while the downloads run on their threads. */
	private static void run(long ms) throws InterruptedException {
		// Rounds of 50 ms of looper time: run(1000) makes 20 rounds and about 100 ms of real
		// sleep, and run(70) rounds up to 2 rounds.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Page 1, where the layout file puts the dynamic entries. */
	private Workspace3D pageOne() throws InterruptedException {
		Workspace3D workspace = launcher.getWorkspace3D();
		// Scrolls one page right of the current one, then gives the scroll a second of looper time
		// to settle.
		workspace.scrollTo(workspace.getPageIndex() + 1);
		run(1000);
		return workspace;
	}

	/** The apks handed to the installer (count of them, waited for): "<package>.apk <content>". */
	private Set<String> installed(int count) throws Exception {
		Set<String> apks = new TreeSet<String>();
		// Waits at most 300 s of wall time; on timeout it returns fewer entries than asked for,
		// and the caller's string comparison fails.
		long end = System.currentTimeMillis() + 300000;
		while (apks.size() < count && System.currentTimeMillis() < end) {
			// Every recorded start must be an installer intent, or the type assertion fails.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent == null) {
				run(50);
				continue;
			}
			assertEquals("application/vnd.android.package-archive", intent.getType());
			String path = intent.getData().getPath();
			// Each entry is the file name, a space and the file content, such as
			// "org.example.weather.apk apk /apk/org.example.weather.apk".
			apks.add(Paths.get(path).getFileName() + " " + new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
		}
		return apks;
	}

	@Test
	public void serverEntryIsPlacedOnItsPageOnceThePagesAreBound() throws Exception {
		// The proxy hands a batch that the launcher cannot take yet over again a minute later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After the minute has passed, another second of looper time with sleeps lets the repeated
		// batch be placed.
		run(1000);
		String desktop = LauncherHost.desktop(launcher);
		assertTrue(desktop, desktop.indexOf("  2,0  Radio\n") > desktop.indexOf("page 1\n"));
		// The first entry request is JSON whose "ids" field must start with "games,".
		assertTrue(firstRequest, new org.json.JSONObject(firstRequest).getString("ids").startsWith("games,"));
	}

	@Test
	public void aVirtualAppDroppedOnTheTrashAsksToDeleteIt() throws Exception {
		View3D weather = LauncherHost.find(pageOne(), "Weather");
		Vector2 from = new Vector2(weather.width / 2, weather.height / 2);
		weather.toAbsolute(from);
		View3D trashIcon = Desktop3DListener.root.getTrashIcon3D();
		Vector2 trash = new Vector2(trashIcon.width / 2, trashIcon.height / 2);
		trashIcon.toAbsolute(trash);
		touch(MotionEvent.ACTION_DOWN, from);
		run(700);
		for (int i = 1; i <= 8; i++) {
			// cpy keeps from unchanged; lerp with i/8 gives eight even steps toward the trash.
			touch(MotionEvent.ACTION_MOVE, from.cpy().lerp(trash, i / 8f));
		}
		touch(MotionEvent.ACTION_UP, trash);
		run(500);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Weather?", shadowOf(ask).getMessage().toString());
	}

	private void touch(int action, Vector2 p) throws InterruptedException {
		LauncherHost.touch(launcher, action, p.x, p.y);
		run(50);
	}

	@Test
	public void virtualAppIsDownloadedInstalledAndBecomesTheApp() throws Exception {
		Workspace3D workspace = pageOne();
		LauncherHost.tap(launcher, LauncherHost.find(workspace, "Weather"));
		// Tapping a virtual app shows NormalDownloadDialog for it; its OK button starts the
		// download.
		NormalDownloadDialog dialog = (NormalDownloadDialog) ShadowDialog.getLatestDialog();
		assertEquals("Weather", ((TextView) dialog.findViewById(R.id.op_nomal_name)).getText().toString());
		dialog.findViewById(R.id.op_nomal_ok).performClick();
		assertEquals("[org.example.weather.apk apk /apk/org.example.weather.apk]", installed(1).toString());

		// Installing the real package and broadcasting PACKAGE_ADDED turns the virtual icon into
		// the installed app.
		LauncherHost.installApp(new Object[] { "org.example.weather", "Weather", 0xff0288d1, null });
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "org.example.weather", null)));
		run(1000);
		ShortcutInfo info = (ShortcutInfo) ((IconBase3D) LauncherHost.find(workspace, "Weather")).getItemInfo();
		assertEquals(new ComponentName("org.example.weather", "org.example.weather.Main"), info.intent.getComponent());
		String desktop = LauncherHost.desktop(launcher);
		assertTrue(desktop, desktop.contains("page 1\n  0,0  folder \"Games\": Chess, Cards\n  1,0  Weather\n"));
		// The first and last index being equal shows that Weather appears only once, so no second
		// icon was added.
		assertEquals(desktop.indexOf("Weather"), desktop.lastIndexOf("Weather"));
	}

	@Test
	public void oneKeyDownloadGetsTheFolderAndTheSmartDialogInstalls() throws Exception {
		FolderIcon3D games = (FolderIcon3D) LauncherHost.find(pageOne(), "Games");
		LauncherHost.tap(launcher, games);
		OnekeyDownView3D button = null;
		// Scans the open folder's children and keeps the last OnekeyDownView3D found; none fails
		// the assertNotNull.
		for (int i = 0; i < games.mFolder.getChildCount(); i++) {
			if (games.mFolder.getChildAt(i) instanceof OnekeyDownView3D) {
				button = (OnekeyDownView3D) games.mFolder.getChildAt(i);
			}
		}
		assertNotNull(button);
		// It slides up after half a second (a timer, in real time), then stays the configured time
		// (made long).
		DefaultLayout.onekey_down_button_show_time = 600000;
		// Polls for up to 30 s of wall time while the button is still below view (y < 0) or still
		// animating.
		for (long end = System.currentTimeMillis() + 30000; (button.y < 0 || button.getAnimcShow())
				&& System.currentTimeMillis() < end;) {
			run(50);
		}
		LauncherHost.tap(launcher, button); // all chosen
		LauncherHost.tap(launcher, button); // downloaded
		// The TreeSet orders cards before chess, whatever order the downloads finished in.
		assertEquals("[org.example.cards.apk apk /apk/org.example.cards.apk, "
				+ "org.example.chess.apk apk /apk/org.example.chess.apk]", installed(2).toString());
		// Downloaded, nothing is left to offer: a scroll up does not bring the button back.
		assertFalse(button.scrollAnim(0, -10));
	}

	@Test
	public void silentDownloadsAreOfferedForInstallAtTheNextStart() throws Exception {
		// The latch counts both successful downloads; if one does not succeed, the await fails
		// after 30 s.
		final CountDownLatch done = new CountDownLatch(2);
		for (String pkg : new String[] { "org.example.chess", "org.example.cards" }) {
			CoolDLMgr.getInstance(app, "SA_apk", 1, "launcherswitch").ResDownloadNormal(CoolDLResType.RES_TYPE_APK, pkg,
					new dl_cb() {
						@Override
						public void onSuccess(dl_info info) {
							done.countDown();
						}
					});
		}
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// A new launcher start finds the finished silent downloads and posts the notice.
		launcher = LauncherHost.start().get();
		Intent notice = null;
		// Keeps the last notification whose content intent targets DynamicEntryDialogActivity.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			Intent intent = shadowOf(n.contentIntent).getSavedIntent();
			notice = DynamicEntryDialogActivity.class.getName().equals(intent.getComponent().getClassName()) ? intent : notice;
		}
		DynamicEntryDialogActivity dialog = Robolectric.buildActivity(DynamicEntryDialogActivity.class, notice)
				.setup().get();
		// The first download names the notice; the dialog offers the others, titled from the apk.
		assertEquals("org.example.chess", dialog.findViewById(R.id.image_zero).getTag());
		// The title comes from the apk, which in silent tests is the launcher's own resources, so
		// it equals app_name.
		assertEquals(app.getString(R.string.app_name),
				((TextView) dialog.findViewById(R.id.itemtitle0)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.icon1).getVisibility());
		dialog.findViewById(R.id.image_zero).performClick();
		// Clicking the first item hands the chess apk to the installer and finishes the dialog.
		assertTrue(installed(1).iterator().next().startsWith("org.example.chess.apk "));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void disclaimerNoticeAsksTheServerForNewEntries() throws Exception {
		// The broadcast names this launcher's own package with disclaimer 0.
		app.sendBroadcast(new Intent("com.garteTra.DynamicEntry.disclaimer.notify")
				.putExtra("pkg", app.getPackageName()).putExtra("disclaimer", 0));
		run(100);
		// Handling the broadcast starts DynamicEntryServiceActivity, read back from the
		// application's recorded starts.
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(DynamicEntryServiceActivity.class.getName(), notice.getComponent().getClassName());
		DynamicEntryServiceActivity activity = Robolectric.buildActivity(DynamicEntryServiceActivity.class, notice)
				.setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.discalmer_del).getVisibility());
		// The count is taken before the click, so an increase of exactly one proves a single new
		// entry request.
		int asked = requests.get();
		activity.findViewById(R.id.disclaimer_update).performClick();
		assertTrue(activity.isFinishing());
		// Choosing update finishes this activity and starts the launcher.
		assertEquals(garteTraLauncher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Polls for up to 300 s of wall time while the wait dialog is still showing.
		for (long end = System.currentTimeMillis() + 300000; wait.isShowing() && System.currentTimeMillis() < end;) {
			run(50);
		}
		assertEquals(asked + 1, requests.get());
		// The server has nothing new: the wait ends.
		assertTrue(shadowOf(wait).hasBeenDismissed());
		// An empty answer from the server ends with the update-failed toast.
		assertEquals(app.getString(R.string.dynamic_update_fail), ShadowToast.getTextOfLatestToast());
	}
}
