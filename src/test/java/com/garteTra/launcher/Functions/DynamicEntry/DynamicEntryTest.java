package com.garteTra.launcher.Functions.DynamicEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.Dialog.DynamicEntryDialogActivity;
import com.garteTra.launcher.Functions.DynamicEntry.Dialog.DynamicEntryDialogConstant;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.OnekeyDownView3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.landalia.unilauncher.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
	private final AtomicInteger requests = new AtomicInteger();
	private Application app;
	private garteTraLauncher launcher;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				if (!path.startsWith("/apk/")) {
					requests.incrementAndGet();
				}
				byte[] body = (path.startsWith("/apk/") ? "apk " + path : "{\"list\":[]}").getBytes("UTF-8");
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

	/** Runs the main looper while the downloads run on their threads. */
	private static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** A finger down and up on the middle of the view. */
	private void tap(View3D view) throws InterruptedException {
		Vector2 p = new Vector2(view.width / 2, view.height / 2);
		view.toAbsolute(p);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, p.x, Gdx.graphics.getHeight() - p.y, 0);
			launcher.getWindow().getDecorView().dispatchTouchEvent(e);
			e.recycle();
			run(50);
		}
	}

	private static View3D find(View3D view, String title) {
		if (view instanceof IconBase3D && ((IconBase3D) view).getItemInfo() != null
				&& title.equals(String.valueOf(((IconBase3D) view).getItemInfo().title))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup3D && i < ((ViewGroup3D) view).getChildCount(); i++) {
			View3D found = find(((ViewGroup3D) view).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Page 1, where the layout file puts the dynamic entries. */
	private Workspace3D pageOne() throws InterruptedException {
		Workspace3D workspace = launcher.getWorkspace3D();
		workspace.scrollTo(workspace.getPageIndex() + 1);
		run(1000);
		return workspace;
	}

	/** The apks handed to the installer (count of them, waited for): "<package>.apk <content>". */
	private Set<String> installed(int count) throws Exception {
		Set<String> apks = new TreeSet<String>();
		long end = System.currentTimeMillis() + 300000;
		while (apks.size() < count && System.currentTimeMillis() < end) {
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent == null) {
				run(50);
				continue;
			}
			assertEquals("application/vnd.android.package-archive", intent.getType());
			String path = intent.getData().getPath();
			apks.add(Paths.get(path).getFileName() + " " + new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
		}
		return apks;
	}

	@Test
	public void aVirtualAppDroppedOnTheTrashAsksToDeleteIt() throws Exception {
		View3D weather = find(pageOne(), "Weather");
		Vector2 from = new Vector2(weather.width / 2, weather.height / 2);
		weather.toAbsolute(from);
		View3D trashIcon = Desktop3DListener.root.getTrashIcon3D();
		Vector2 trash = new Vector2(trashIcon.width / 2, trashIcon.height / 2);
		trashIcon.toAbsolute(trash);
		touch(MotionEvent.ACTION_DOWN, from);
		run(700);
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, from.cpy().lerp(trash, i / 8f));
		}
		touch(MotionEvent.ACTION_UP, trash);
		run(500);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Weather?", shadowOf(ask).getMessage().toString());
	}

	private void touch(int action, Vector2 p) throws InterruptedException {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, p.x, Gdx.graphics.getHeight() - p.y, 0);
		launcher.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		run(50);
	}

	@Test
	public void virtualAppIsDownloadedInstalledAndBecomesTheApp() throws Exception {
		Workspace3D workspace = pageOne();
		tap(find(workspace, "Weather"));
		NormalDownloadDialog dialog = (NormalDownloadDialog) ShadowDialog.getLatestDialog();
		assertEquals("Weather", ((TextView) dialog.findViewById(R.id.op_nomal_name)).getText().toString());
		dialog.findViewById(R.id.op_nomal_ok).performClick();
		assertEquals("[org.example.weather.apk apk /apk/org.example.weather.apk]", installed(1).toString());

		LauncherHost.installApp(new Object[] { "org.example.weather", "Weather", 0xff0288d1, null });
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "org.example.weather", null)));
		run(1000);
		ShortcutInfo info = (ShortcutInfo) ((IconBase3D) find(workspace, "Weather")).getItemInfo();
		assertEquals(new ComponentName("org.example.weather", "org.example.weather.Main"), info.intent.getComponent());
		String desktop = LauncherHost.desktop(launcher);
		assertTrue(desktop, desktop.contains("page 1\n  0,0  folder \"Games\": Chess, Cards\n  1,0  Weather\n"));
		assertEquals(desktop.indexOf("Weather"), desktop.lastIndexOf("Weather"));
	}

	@Test
	public void oneKeyDownloadGetsTheFolderAndTheSmartDialogInstalls() throws Exception {
		FolderIcon3D games = (FolderIcon3D) find(pageOne(), "Games");
		tap(games);
		OnekeyDownView3D button = null;
		for (int i = 0; i < games.mFolder.getChildCount(); i++) {
			if (games.mFolder.getChildAt(i) instanceof OnekeyDownView3D) {
				button = (OnekeyDownView3D) games.mFolder.getChildAt(i);
			}
		}
		assertNotNull(button);
		// It slides up after half a second (a timer, in real time), then stays the configured time
		// (made long).
		DefaultLayout.onekey_down_button_show_time = 600000;
		for (long end = System.currentTimeMillis() + 30000; (button.y < 0 || button.getAnimcShow())
				&& System.currentTimeMillis() < end;) {
			run(50);
		}
		tap(button); // all chosen
		tap(button); // downloaded
		assertEquals("[org.example.cards.apk apk /apk/org.example.cards.apk, "
				+ "org.example.chess.apk apk /apk/org.example.chess.apk]", installed(2).toString());

		String smart = "{\"normal\":true,\"SmartDownloadInfo\":["
				+ "{\"pkgName\":\"org.example.chess\",\"title\":\"Chess\",\"path\":\"theme/uishowfolder/org.example.chess.png\"},"
				+ "{\"pkgName\":\"org.example.cards\",\"title\":\"Cards\",\"path\":\"theme/uishowfolder/org.example.cards.png\"}]}";
		DynamicEntryDialogActivity dialog = Robolectric.buildActivity(DynamicEntryDialogActivity.class,
				new Intent(app, DynamicEntryDialogActivity.class)
						.putExtra(DynamicEntryDialogConstant.DIALOG_ID, DynamicEntryDialogConstant.DIALOG_SMARTDOWNLOAD)
						.putExtra(DynamicEntryDialogConstant.SMART_INFO, smart)).setup().get();
		assertEquals("Cards", ((TextView) dialog.findViewById(R.id.itemtitle1)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.icon2).getVisibility());
		dialog.findViewById(R.id.image_one).performClick();
		assertEquals("[org.example.cards.apk apk /apk/org.example.cards.apk]", installed(1).toString());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void disclaimerNoticeAsksTheServerForNewEntries() throws Exception {
		app.sendBroadcast(new Intent("com.garteTra.DynamicEntry.disclaimer.notify")
				.putExtra("pkg", app.getPackageName()).putExtra("disclaimer", 0));
		run(100);
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(DynamicEntryServiceActivity.class.getName(), notice.getComponent().getClassName());
		DynamicEntryServiceActivity activity = Robolectric.buildActivity(DynamicEntryServiceActivity.class, notice)
				.setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.discalmer_del).getVisibility());
		int asked = requests.get();
		activity.findViewById(R.id.disclaimer_update).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(garteTraLauncher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		for (long end = System.currentTimeMillis() + 300000; wait.isShowing() && System.currentTimeMillis() < end;) {
			run(50);
		}
		assertEquals(asked + 1, requests.get());
		// The server has nothing new: the wait ends.
		assertTrue(shadowOf(wait).hasBeenDismissed());
		assertEquals(app.getString(R.string.dynamic_update_fail), ShadowToast.getTextOfLatestToast());
	}
}
