/*
 * Runs the desktop's libgdx lifecycle. create, or the first render once TextureManager is ready,
 * builds the scene; resize rebuilds the camera; render draws only on request; dispose frees the
 * root and batch. Building the scene signals the binder through LauncherBinder.LOCK in two steps,
 * then wakes the loader through DESKTOP_LOCK, so those threads must wait on the same objects and
 * recheck the flags. Static fields share the scene with other classes. The widget list's entries,
 * built from loaded provider and activity data, sit under their own lock for callers on other
 * threads.
 */
package com.garteTra.launcher.Desktop3D;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleAnimationManager;
import com.garteTra.launcher.HotSeat3D.HotDockGroup;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.UI3DEngine.ParticleLoader;
import com.garteTra.launcher.UI3DEngine.TouchDispatcher;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.app.LauncherBinder;
import com.garteTra.launcher.data.WidgetShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;
import com.landalia.unilauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The libgdx application of the desktop. It builds the 3D scene (Root3D and its parts) once the
 * activity has set up the TextureManager, feeds the touches into it, and draws it on demand:
 * each frame runs the view tweens, then draws the root through a perspective camera that shows
 * the plane z = 0 pixel for pixel. The loader and binder threads wait for the flags it sets.
 */
public class Desktop3DListener implements ApplicationListener {
	/** The scene's root; null until the scene is built. */
	public static Root3D root;
	/**
	 * The most recently constructed listener, assigned in the constructor.
	 */
	public static Desktop3DListener d3d;
	/** Set when the scene's first parts (the dock) exist: the binder may bind the hotseat. */
	public static boolean bCreat1Done = false;
	/** Set when the whole scene exists: the binder may bind the pages. */
	public static boolean bCreatDone = false;
	/** Set when the loader and binder have finished (LauncherBinder): the pages exist. */
	public static boolean bAppDone = false;
	/** The loader waits on this while the scene is not built (initDesktopDone). */
	public static final Object DESKTOP_LOCK = new Object();
	/** The touch particle chosen in the edit-mode magic list, and its variants. */
	public static String currentParticleType = null;
	public static String currentParticleUpType = null;
	public static boolean currentParticleTypeRandom = false;
	/** The widget list's entries for a folder, a contact, shortcuts and tools. */
	public static View3D folder3DHost, contact3DHost, listShortcutHost, otherToolsHost;

	/**
	 * Set by pause and cleared by resume; render does not read it.
	 */
	public boolean mPaused = false;

	private final garteTraLauncher launcher;
	private SpriteBatch batch;
	private PerspectiveCamera camera;
	private TouchDispatcher dispatcher;
	/**
	 * Guarded by its own monitor. Every access below locks it, and getAllWidgetInfo hands out
	 * copies so no caller iterates the live list.
	 */
	private final ArrayList<WidgetShortcutInfo> allWidgetInfo = new ArrayList<WidgetShortcutInfo>();

	public Desktop3DListener(garteTraLauncher launcher) {
		this.launcher = launcher;
		d3d = this;
	}

	/**
	 * bCreatDone is false until the whole scene is built, and goes back to false whenever
	 * createScene starts.
	 */
	public static boolean initDesktopDone() {
		return bCreatDone;
	}

	/** Icon and theme pictures come in any size: textures need not be powers of two. */
	@Override
	public void create() {
		Texture.setEnforcePotImages(false);
		// Frames are drawn only after requestRendering, so any change that must reach the screen
		// has to request one.
		Gdx.graphics.setContinuousRendering(false);
		batch = new SpriteBatch();
		// If textures are not ready yet, render builds the scene on its first call after
		// TextureManager reports that it has been set up.
		if (TextureManager.getInstance().hasInit()) {
			createScene();
		}
	}

	/** Root3D first (the workspace's helpers read the seats from it), then its parts. */
	private void createScene() {
		// Reset first so waiting threads see false until this new scene's parts exist.
		bCreat1Done = false;
		bCreatDone = false;
		bAppDone = false;
		root = new Root3D("root");
		root.init();
		// The magic list's stored choice (0: none) applies from the start, as its tap applies it.
		int particle = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(launcher).getString(
				launcher.getString(R.string.setting_key_new_particle), String.valueOf(DefaultLayout.particle_default_value)));
		// A stored "3" gives index 2 in both arrays. A stored value that is not a number makes
		// Integer.valueOf throw NumberFormatException here.
		currentParticleType = particle == 0 ? null : ParticleLoader.NEW_PARTICLE_TYPE[particle - 1];
		currentParticleUpType = particle == 0 ? null : ParticleLoader.NEW_PARTICLE_UP_TYPE[particle - 1];
		// Loads every effect once; the loaded flag stops a second scene build from loading them
		// again.
		if (DefaultLayout.enable_new_particle && currentParticleType != null && !ParticleLoader.mIsloadAllParticleEffect)
			ParticleLoader.loadAllParticleEffect(-1);
		// ignoreClick later swaps this same dispatcher in and out as the input processor.
		dispatcher = new TouchDispatcher(root);
		Gdx.input.setInputProcessor(dispatcher);
		// notifyAll must run under the lock it notifies on. Woken threads recheck the flags, since
		// the notify may come before they start waiting.
		synchronized (LauncherBinder.LOCK) {
			bCreat1Done = true;
			LauncherBinder.LOCK.notifyAll();
		}
		synchronized (LauncherBinder.LOCK) {
			bCreatDone = true;
			LauncherBinder.LOCK.notifyAll();
		}
		// Wakes the loader waiting for initDesktopDone once both flags are set.
		synchronized (DESKTOP_LOCK) {
			DESKTOP_LOCK.notifyAll();
		}
		Gdx.graphics.requestRendering();
	}

	@Override
	public void resize(int width, int height) {
		// A 60 degree field of view with the camera at (height / 2) / tan(30 deg) makes the
		// visible height at z = 0 exactly height units. For a 1280-pixel screen the camera sits
		// about 1108.5 units away, and 2 * 1108.5 * tan(30 deg) is 1280.
		camera = new PerspectiveCamera(60, width, height);
		camera.position.set(width / 2f, height / 2f, (float) (height / 2f / Math.tan(Math.toRadians(30))));
		camera.lookAt(width / 2f, height / 2f, 0);
		camera.near = 1;
		// With far at three times that distance, views up to twice the camera distance behind z =
		// 0 still draw.
		camera.far = camera.position.z * 3;
		camera.update();
		// The batch exists only after create, so this guards a resize that arrives before it.
		if (batch != null) {
			batch.setProjectionMatrix(camera.combined);
		}
		Gdx.graphics.requestRendering();
	}

	@Override
	public void render() {
		// Until TextureManager is ready nothing draws, not even the clear.
		if (root == null) {
			if (!TextureManager.getInstance().hasInit()) {
				return;
			}
			createScene();
		}
		// Tweens advance by the time since the last frame before drawing, so this frame shows
		// their new values.
		View3DTweenAccessor.manager.update(Gdx.graphics.getDeltaTime());
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		batch.begin();
		root.draw(batch, 1f);
		batch.end();
	}

	@Override
	public void pause() {
		mPaused = true;
	}

	@Override
	public void resume() {
		mPaused = false;
		Gdx.graphics.requestRendering();
	}

	@Override
	public void dispose() {
		// root is null when the scene was never built.
		if (root != null) {
			root.dispose();
		}
		if (batch != null) {
			batch.dispose();
		}
		Gdx.input.setInputProcessor(null);
	}

	/**
	 * The theme changed (GL thread): the textures are packed anew, the dock and then the pages
	 * reload their pictures; the pages' reload ends the switch (onThemeChangeFinish).
	 */
	public void onThemeChanged() {
		// Before the scene exists there are no pictures to reload.
		if (root == null) {
			return;
		}
		// Textures are repacked first so the parts below reload from the new packing.
		TextureManager.getInstance().onThemeChanged();
		Icon3D.themeChanged();
		root.getHostSeat().getDockGroup().getShortcutGridview().onThemeChanged();
		((HotDockGroup) root.getHostSeat().getMainGroup()).getShortcutGridview().onThemeChanged();
		if (root.getMoveParent() != null) {
			root.getMoveParent().onThemeChange();
		}
		if (DefaultLayout.enable_Bubble_Animation) {
			BubbleAnimationManager.getInstance().onThemeChanged();
		}
		root.getWorkspace().managePage.onThemeChanged();
		root.getPageIndicator().onThemeChanged();
		root.getTrashIcon3D().onThemeChanged();
		Gdx.graphics.requestRendering();
	}

	/** While set (a modal wait on the Android side), touches on the desktop are dropped. */
	public void ignoreClick(boolean ignore) {
		// null drops every touch. Passing false restores the dispatcher made in createScene, which
		// is still null if the scene has not been built.
		Gdx.input.setInputProcessor(ignore ? null : dispatcher);
	}

	public Root3D getRoot() {
		return root;
	}

	public Workspace3D getWorkspace3D() {
		// Each of these getters returns null until the scene exists.
		return root == null ? null : root.getWorkspace();
	}

	public HotSeat3D getHotSeatBar() {
		return root == null ? null : root.getHostSeat();
	}

	public DragLayer3D getDragLayer3D() {
		return root == null ? null : root.getDragLayer();
	}

	public PageIndicator3D getPageIndicator3D() {
		return root == null ? null : root.getPageIndicator();
	}

	public TrashIcon3D getTrashIcon() {
		return root == null ? null : root.getTrashIcon3D();
	}

	public FolderIcon3D getOpenFolder() {
		return root == null ? null : root.getOpenedFolder();
	}

	/** Theme packages ("com.coco.themes.*") are not listed among the apps. */
	public boolean HideThemesInAppList(String packageName) {
		// A null package name gives false.
		return packageName != null && packageName.startsWith("com.coco.themes.");
	}

	/**
	 * Takes the system widgets (AppWidgetProviderInfo) and shortcut activities (ResolveInfo)
	 * loaded for the widget list.
	 */
	public void bindAllWidgets_LoadTask(ArrayList<Object> list) {
		// Built outside the lock and swapped in whole, so readers see either the old entries or
		// the new ones, never a mix.
		ArrayList<WidgetShortcutInfo> infos = new ArrayList<WidgetShortcutInfo>();
		for (Object item : list) {
			WidgetShortcutInfo info = new WidgetShortcutInfo();
			if (item instanceof AppWidgetProviderInfo) {
				AppWidgetProviderInfo provider = (AppWidgetProviderInfo) item;
				info.component = provider.provider;
				info.label = provider.label;
				info.isWidget = true;
				// Widgets span as many cells as their minimum size needs; shortcuts take one cell.
				info.cellHSpan = spanOf(provider.minWidth, R3D.workspace_cell_width);
				info.cellVSpan = spanOf(provider.minHeight, R3D.workspace_cell_height);
			} else if (item instanceof ResolveInfo) {
				ResolveInfo resolve = (ResolveInfo) item;
				info.component = new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name);
				CharSequence label = resolve.loadLabel(launcher.getPackageManager());
				// Falls back to the activity's class name when no label loads.
				info.label = label == null ? resolve.activityInfo.name : label.toString();
				info.isShortcut = true;
				info.cellHSpan = info.cellVSpan = 1;
			} else {
				// Items of any other type are skipped and leave no entry.
				continue;
			}
			// The flattened component name doubles as the entry's texture key, so two entries for
			// one component share a name.
			info.textureName = info.component.flattenToShortString();
			infos.add(info);
		}
		synchronized (allWidgetInfo) {
			allWidgetInfo.clear();
			allWidgetInfo.addAll(infos);
		}
	}

	private static int spanOf(int size, int cell) {
		// Ceiling division clamped to 1..Workspace_cellCountX. For minWidth 250 and a cell width
		// of 120, (250 + 119) / 120 = 3 cells. A size of 0 still gives 1, and a cell size of 0
		// divides by 1 instead.
		return Math.max(1, Math.min(R3D.Workspace_cellCountX, (size + cell - 1) / Math.max(1, cell)));
	}

	/** The system widgets come first, by label; the shortcut activities after them. */
	public void sortAllWidget2D() {
		synchronized (allWidgetInfo) {
			Collections.sort(allWidgetInfo, new Comparator<WidgetShortcutInfo>() {
				@Override
				public int compare(WidgetShortcutInfo a, WidgetShortcutInfo b) {
					// Widgets sort before shortcuts whatever their labels.
					if (a.isWidget != b.isWidget) {
						return a.isWidget ? -1 : 1;
					}
					// String.valueOf turns a null label into "null", so null labels sort as that
					// word rather than throwing.
					return String.valueOf(a.label).compareToIgnoreCase(String.valueOf(b.label));
				}
			});
		}
	}

	public List<WidgetShortcutInfo> getAllWidgetInfo() {
		synchronized (allWidgetInfo) {
			// A copy taken under the lock, so later sorts or rebinds do not change what the caller
			// holds.
			return new ArrayList<WidgetShortcutInfo>(allWidgetInfo);
		}
	}
}
