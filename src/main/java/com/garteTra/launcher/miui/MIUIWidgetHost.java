/*
 * Builds a single bar as tall as the bottom bar and the tab bar together. It adds the pages, the
 * position bar and the tab bar as children in that order, and wires the tab bar to notify both the
 * pages and the position bar. Hiding parks the bar at minus its own height and showing moves it to
 * 0, with the pages' own show and hide nested inside. Tab loads run one after another on a daemon
 * thread, and package updates reach the widget list through a runnable posted to the launcher.
 */
package com.garteTra.launcher.miui;

import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Widget3DManager;
import com.garteTra.launcher.Widget3D.Widget3DShortcut;
import com.garteTra.launcher.data.WidgetShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.miui.tab.TabBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The edit-mode bottom bar: the tab pages (MIUIAppHost3D) at the bottom, the tab bar over them
 * and the page-position bar. It is shown in edit mode, loads each tab's data off the render
 * thread the first time the tab shows, and passes the lists' drag requests on to the scene.
 */
public class MIUIWidgetHost extends ViewGroup3D {
	/**
	 * Static so other classes can reach the pages; it is assigned when the first bar is built.
	 */
	public static MIUIAppHost3D miuiAppHost3D;

	private static MIUIWidgetHost instance;

	private final TabBar tabBar;
	private final NoniusView noniusView;
	/**
	 * A single thread keeps tab loads in the order they were submitted, and as a daemon it does
	 * not keep the process alive.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "LoadTabData");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The bar, built on first use (on the render thread: it makes textures). */
	public static synchronized MIUIWidgetHost getInstance() {
		if (instance == null) {
			instance = new MIUIWidgetHost("MIUIWidgetHost");
			// Selects the first tab; the pages and the position bar must be listening by then.
			instance.tabBar.setup();
		}
		return instance;
	}

	private MIUIWidgetHost(String name) {
		super(name);
		setSize(Utils3D.getScreenWidth(), R3D.BottomBarHeight + R3D.TabBarHeight);
		miuiAppHost3D = MIUIAppHost3D.getInstance();
		miuiAppHost3D.setPosition(0, 0);
		miuiAppHost3D.setSize(width, R3D.BottomBarHeight);
		addView(miuiAppHost3D);
		noniusView = new NoniusView("noniusView");
		// Alpha 0 makes the position bar start fully transparent.
		noniusView.color.a = 0;
		addView(noniusView);
		tabBar = new TabBar("tabBar");
		addView(tabBar);
		tabBar.addListener(miuiAppHost3D);
		tabBar.addListener(noniusView);
		noniusView.setPageHost(miuiAppHost3D);
		// Out of sight until edit mode shows it.
		setPosition(0, -height);
		visible = false;
	}

	@Override
	public void show() {
		super.show();
		setPosition(0, 0);
		// The pages are shown only after the bar itself is visible and in place.
		miuiAppHost3D.show();
	}

	@Override
	public void hide() {
		// The reverse of show: the pages are hidden first, then the bar, which is then moved out
		// of sight.
		miuiAppHost3D.hide();
		super.hide();
		setPosition(0, -height);
	}

	/** A touch on the bar stays here: the pages below do not take it. */
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		super.onTouchDown(x, y, pointer);
		return true;
	}

	public NoniusView getNoniusView() {
		return noniusView;
	}

	/** Loads a tab's data (LoadTabDataTask's types) on the loader thread, one tab at a time. */
	public void asyncLoadTabData(int type) {
		loader.execute(new LoadTabDataTask(type));
	}

	/**
	 * Packages were added, updated or removed: a loaded widget list drops their entries and
	 * lists again the 3D plugins and system widgets they still provide.
	 */
	public void onPackageUpdated(final String[] packages) {
		// Updates touch only a widget list that exists and has already loaded.
		final MIUIWidgetListRefactor list = miuiAppHost3D == null ? null : miuiAppHost3D.getWidget();
		if (list == null || packages == null || !list.inited) {
			return;
		}
		// The edits run later inside the posted runnable, so the caller's array is read at that
		// time, not now.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				List<String> names = Arrays.asList(packages);
				// Every entry of each updated package is removed first, so adding entries back
				// below cannot duplicate them.
				for (String pkg : packages) {
					list.removeWidget(pkg);
				}
				// 3D plugin shortcuts are added back one by one when their activity's package is
				// among the updated ones.
				for (Widget3DShortcut shortcut : Widget3DManager.getInstance().getWidgetList()) {
					if (names.contains(shortcut.resolve_info.activityInfo.packageName)) {
						list.addWidget(shortcut);
					}
				}
				// System widgets of the updated packages are collected and handed over in one
				// setWidgets call, which is skipped when none match.
				ArrayList<WidgetShortcutInfo> widgets = new ArrayList<WidgetShortcutInfo>();
				for (WidgetShortcutInfo info : garteTraLauncher.getInstance().getD3dListener().getAllWidgetInfo()) {
					if (names.contains(info.component.getPackageName())) {
						widgets.add(info);
					}
				}
				if (!widgets.isEmpty()) {
					list.setWidgets(widgets);
				}
			}
		});
	}
}
