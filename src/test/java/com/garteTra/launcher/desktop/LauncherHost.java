package com.garteTra.launcher.desktop;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import cool.sdk.DownLoadLauncherListEntry.DownLoadLauncherListEntryHelper;
import cool.sdk.MicroEntry.MicroEntryHelper;
import cool.sdk.SAManager.SAHelper;
import cool.sdk.download.CoolDLMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The README's start: the host's part only. It puts a few apps into the package manager, starts
 * and resumes the launcher as Android starts a home app, runs the main looper until the loader
 * and binder have finished, and prints what the desktop holds. It asserts nothing, and its name
 * keeps it out of `mvn test`. Titles are drawn with Robolectric's native graphics: the legacy
 * mode measures fonts as 0 high.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHost {
	/**
	 * Package, label, icon colour, and the dock intent that the app answers as a phone's own app
	 * does (the dialer dials, the browser browses ...), or null. Activities are <package>.Main.
	 */
	public static final Object[][] APPS = {
			{ "com.android.dialer", "Phone", 0xff2e7d32, new IntentFilter(Intent.ACTION_DIAL) },
			{ "com.android.contacts", "Contacts", 0xff1565c0, contactsFilter() },
			{ "com.android.messaging", "Messages", 0xff6a1b9a, mainFilter(Intent.CATEGORY_APP_MESSAGING) },
			{ "com.android.chrome", "Chrome", 0xffc62828, mainFilter(Intent.CATEGORY_APP_BROWSER) },
			{ "com.android.camera2", "Camera", 0xff37474f,
					new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA) },
			{ "com.android.gallery3d", "Gallery", 0xffef6c00, null },
			{ "com.android.settings", "Settings", 0xff546e7a, null },
			{ "com.android.calculator2", "Calculator", 0xff00838f, null },
			{ "com.android.calendar", "Calendar", 0xff283593, null },
			{ "com.android.deskclock", "Clock", 0xff4e342e, null },
			{ "org.example.notes", "Notes", 0xfff9a825, null },
			{ "org.example.maps", "Maps", 0xff558b2f, null } };
	static final int ICON_ID = 0x7f020001;

	private static IntentFilter mainFilter(String category) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		return filter;
	}

	private static IntentFilter contactsFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme(ContactsContract.Contacts.CONTENT_URI.getScheme());
		filter.addDataAuthority(ContactsContract.AUTHORITY, null);
		return filter;
	}

	/** Installs each app: a launcher activity with its label and icon (com.android.* as system apps). */
	public static void installApps() {
		for (Object[] app : APPS) {
			installApp(app);
		}
	}

	/** Installs one app given as an entry of APPS. */
	public static void installApp(Object[] app) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		String pkg = (String) app[0];
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = (String) app[1];
		if (pkg.startsWith("com.android.")) {
			info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		}
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.nonLocalizedLabel = (String) app[1];
		activity.icon = ICON_ID;
		activity.exported = true;
		activity.applicationInfo = info.applicationInfo;
		pm.installPackage(info);
		pm.addOrUpdateActivity(activity);
		ComponentName component = new ComponentName(pkg, activity.name);
		pm.addIntentFilterForActivity(component, mainFilter(Intent.CATEGORY_LAUNCHER));
		if (app[3] != null) {
			pm.addIntentFilterForActivity(component, (IntentFilter) app[3]);
		}
		Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		new Canvas(icon).drawColor((Integer) app[2]);
		BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon);
		pm.addDrawableResolution(pkg, ICON_ID, drawable);
		pm.addActivityIcon(component, drawable);
	}

	/** Starts and resumes the launcher as HOME, then runs the main looper until the binder has finished. */
	public static ActivityController<garteTraLauncher> start() {
		// The loader and binder replace a thread that is not RUNNABLE; an idle looper waits in
		// Java here (in native code on a device), so each start would leave its threads behind.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof android.os.HandlerThread
					&& (t.getName().equals("launcher-loader") || t.getName().equals("launcher-binder"))) {
				((android.os.HandlerThread) t).quit();
			}
		}
		// Each test starts on fresh app data, as a new process: the first start's placement lists are static.
		DefaultLayoutOther.screenOccupiedList.clear();
		DefaultLayoutOther.mOccupiedAppList.clear();
		Desktop3DListener.currentParticleType = Desktop3DListener.currentParticleUpType = null;
		View3DTweenAccessor.manager.killAll();
		try {
			Field folderApps = DefaultLayoutOther.class.getDeclaredField("mFolderAppList");
			folderApps.setAccessible(true);
			((List<?>) folderApps.get(null)).clear();
			// Singletons that keep the application (and its files) of the start that made them.
			for (Class<?> c : new Class<?>[] { OperateDynamicProxy.class, DlManager.class, SAHelper.class,
					MicroEntryHelper.class, DownLoadLauncherListEntryHelper.class }) {
				Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			Field handles = DynamicEntryHandle.class.getDeclaredField("mOperatorManager");
			handles.setAccessible(true);
			handles.set(null, null);
			Field managers = CoolDLMgr.class.getDeclaredField("managers");
			managers.setAccessible(true);
			((java.util.Map<?, ?>) managers.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ActivityController<garteTraLauncher> controller = Robolectric.buildActivity(garteTraLauncher.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
		long end = System.currentTimeMillis() + 60000;
		while (!garteTraLauncher.mIsLauncherLoadFinish && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		}
		// The runnables that the binder's last steps posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	/** A touch at a point of the desktop (y up, as the 3D views count), as the window gets it. */
	public static void touch(garteTraLauncher launcher, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, Gdx.graphics.getHeight() - y, 0);
		launcher.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger down on the middle of the view and up 50 ms later, then 100 ms. */
	public static void tap(garteTraLauncher launcher, View3D view) {
		Vector2 p = new Vector2(view.width / 2, view.height / 2);
		view.toAbsolute(p);
		touch(launcher, MotionEvent.ACTION_DOWN, p.x, p.y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		touch(launcher, MotionEvent.ACTION_UP, p.x, p.y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The icon or folder of that title in the view (a page, the workspace), or null. */
	public static View3D find(View3D view, String title) {
		for (View3D icon : items(view)) {
			if (title.equals(String.valueOf(((IconBase3D) icon).getItemInfo().title))) {
				return icon;
			}
		}
		return null;
	}

	@Test
	public void run() {
		installApps();
		garteTraLauncher launcher = start().get();
		System.out.print(desktop(launcher));
	}

	/** Each page's icons by cell (x,y), folders with their contents, and the dock's slots. */
	public static String desktop(garteTraLauncher launcher) {
		StringBuilder out = new StringBuilder();
		if (!garteTraLauncher.mIsLauncherLoadFinish) {
			out.append("(the load has not finished)\n");
		}
		Workspace3D workspace = launcher.getWorkspace3D();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			out.append("page ").append(i - workspace.getSpecialPagesNumFirst())
					.append(i == workspace.getHomePageWithSpecial() ? " (home)" : "").append('\n');
			for (View3D view : items(workspace.getChildAt(i))) {
				ItemInfo info = ((IconBase3D) view).getItemInfo();
				out.append("  ").append(info.cellX).append(',').append(info.cellY).append("  ")
						.append(describe(view)).append('\n');
			}
		}
		HotSeat3D hotseat = launcher.getD3dListener().getHotSeatBar();
		ViewGroup3D row = hotseat.getDockGroup().visible ? hotseat.getDockGroup() : hotseat.getMainGroup();
		out.append("dock\n");
		for (View3D view : items(row)) {
			out.append("  ").append(((IconBase3D) view).getItemInfo().screen).append("  ")
					.append(describe(view)).append('\n');
		}
		return out.toString();
	}

	private static String describe(View3D view) {
		ItemInfo info = ((IconBase3D) view).getItemInfo();
		if (!(view instanceof FolderIcon3D)) {
			return String.valueOf(info.title);
		}
		StringBuilder s = new StringBuilder("folder \"").append(info.title).append("\":");
		for (ShortcutInfo in : ((FolderIcon3D) view).mInfo.contents) {
			s.append(s.charAt(s.length() - 1) == ':' ? " " : ", ").append(in.title);
		}
		return s.toString();
	}

	/** The icons and folders in a page or dock row, by row and cell. */
	private static List<View3D> items(View3D group) {
		List<View3D> found = new ArrayList<View3D>();
		collect(group, found);
		Collections.sort(found, new Comparator<View3D>() {
			public int compare(View3D a, View3D b) {
				ItemInfo x = ((IconBase3D) a).getItemInfo();
				ItemInfo y = ((IconBase3D) b).getItemInfo();
				return x.cellY != y.cellY ? x.cellY - y.cellY
						: x.cellX != y.cellX ? x.cellX - y.cellX : x.screen - y.screen;
			}
		});
		return found;
	}

	private static void collect(View3D view, List<View3D> found) {
		if (view instanceof IconBase3D && ((IconBase3D) view).getItemInfo() != null) {
			found.add(view);
		} else if (view instanceof ViewGroup3D) {
			for (int i = 0; i < ((ViewGroup3D) view).getChildCount(); i++) {
				collect(((ViewGroup3D) view).getChildAt(i), found);
			}
		}
	}
}
