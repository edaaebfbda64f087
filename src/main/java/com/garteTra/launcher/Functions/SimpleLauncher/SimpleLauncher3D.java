/*
 * Builds the simple launcher's tile views from the item table and keeps them in step with it.
 * loadAndBindSimpleLauncher throws away every tile and makes one per stored row, then bindTiles
 * renders each tile into a fresh bitmap texture and places it by cell. Every change to a tile's
 * row is a delete, an add and a full reload. The fields screen, editing and weather are the state
 * bindTiles reads, so each change to them is followed by a rebind. Events from outside (time,
 * weather, font size, package changes) reach the tiles through postRunnable.
 */
package com.garteTra.launcher.Functions.SimpleLauncher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.SimpleLauncherItemInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple launcher's desktop: the tiles of its table, laid out by cell and span on
 * initCellNum() square cells a row, one screen at a time (a fling turns it). Each tile shows its
 * background and icon (theme art by name under theme/simplelauncher/, else the app's icon; a plain
 * colour where the art is missing) and its title. A tap starts the tile's app, and the
 * standard-desktop tile leaves the mode. The weather tile (ITEM_TYPE_WIDGET3D_WEATHER) shows the
 * time and the weather. A long press on an app tile, unless the editor is locked, starts editing:
 * a tap on an app tile then empties it. A tap on an empty tile, unless the editor is locked, offers
 * the installed apps in a list; the chosen one fills the tile. The MENU key opens the settings.
 */
public class SimpleLauncher3D extends SimpleLauncherBase3D {
	/** The placeholder colours: app, empty, more, weather tile; the standard desktop's. */
	private static final int[] COLOURS = { 0xff1565c0, 0xff616161, 0xff616161, 0xffef6c00 };
	private static final int COLOUR_STANDARD_DESKTOP = 0xff2e7d32;

	private final ArrayList<Tile> tiles = new ArrayList<Tile>();
	/**
	 * The screen shown, from 0 up to the highest screen any tile has; fling changes it and
	 * onHomeKey resets it.
	 */
	private int screen = 0;
	/**
	 * While set, app tiles are drawn translucent and a tap on one empties it instead of starting
	 * it.
	 */
	private boolean editing = false;
	/**
	 * The last weather condition received; it stays empty until onReceiveUpdateWeatherData runs.
	 */
	private String weather = "";

	public SimpleLauncher3D(String name, Context context) {
		super(name, context);
		setSize(Desktop3DListener.root.width, Desktop3DListener.root.height);
		// The stored settings: font size (the list's index) and the editor lock.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Integer.valueOf throws NumberFormatException if the stored value is not a number. Index
		// 0 picks small, 1 middle and any other value big, so "2" and "5" both give the big size
		// and its matching title gap.
		int font = Integer.valueOf(prefs.getString(mSharedPreferencesKeyFontSize,
				DefaultLayout.enable_Simpale_Launcher_Defalut_Font_size));
		FONT_SIZE_CellItem_Cur = font == 0 ? FONT_SIZE_CellItem_Small
				: font == 1 ? FONT_SIZE_CellItem_Middle : FONT_SIZE_CellItem_Big;
		mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize = font == 0 ? mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeSmall
				: font == 1 ? mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeMiddle
						: mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeBig;
		// Copied into the shared DefaultLayout flag, which onLongClick and onTileClick read on
		// every touch.
		DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor = prefs.getBoolean(mSharedPreferencesKeyDisableEditor,
				DefaultLayout.enable_Simpale_Launcher_Defalut_Disable_Editor);
	}

	/** One tile: its item, and the text it shows. */
	public class Tile extends View3D {
		/**
		 * The stored row behind the tile; onTileClick and chooseApp copy it as the template for
		 * the row that replaces it.
		 */
		public final SimpleLauncherItemInfo info;
		/**
		 * Set by bindTiles from the title or from the time and weather; tileBitmap splits it into
		 * lines at each newline.
		 */
		public String text;

		Tile(SimpleLauncherItemInfo info) {
			super(String.valueOf(info.title));
			this.info = info;
		}

		@Override
		public boolean onClick(float x, float y) {
			return onTileClick(this);
		}

		@Override
		public boolean onLongClick(float x, float y) {
			// Returning false leaves the long press to other handlers when editing is locked or
			// when isApp rejects the tile.
			if (DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor || !isApp(this)) {
				return false;
			}
			editing = true;
			// The rebind redraws the app tiles at 0.6 alpha, which is how the editing state shows.
			bindTiles();
			return true;
		}
	}

	/** The tiles read again from the table and drawn anew; the weather app is asked for its data. */
	@Override
	public void loadAndBindSimpleLauncher() {
		// The old views leave the group and their textures are disposed before the list is
		// cleared; libgdx textures are not freed otherwise.
		for (Tile tile : tiles) {
			removeView(tile);
			tile.region.getTexture().dispose();
		}
		tiles.clear();
		for (SimpleLauncherItemInfo info : loadAllItemsFormDB()) {
			Tile tile = new Tile(info);
			tiles.add(tile);
			addView(tile);
		}
		// Every new tile has a null region until this call gives it a texture and a place.
		bindTiles();
		mContext.sendBroadcast(new Intent(REQUEST_REFRESH_WEATHER_DATA_ACTION).putExtra("postCode", "none"));
	}

	/** Each tile's texture and place; only the current screen's tiles show. */
	private void bindTiles() {
		// Cells are square and sized from the width alone: width 720 with 4 cells a row gives 180,
		// so a 2x1 tile is 360 by 180.
		float cell = width / initCellNum();
		for (Tile tile : tiles) {
			SimpleLauncherItemInfo info = tile.info;
			int w = (int) (info.spanX * cell), h = (int) (info.spanY * cell);
			if (info.itemType == SimpleLauncherItemInfo.ITEM_TYPE_WIDGET3D_WEATHER) {
				// The time is read at bind time, so the clock only moves when something rebinds,
				// as onReceiveUpdateTimeData does.
				tile.text = DateFormat.format("HH:mm", System.currentTimeMillis()) + "\n" + weather;
			} else {
				// An empty tile gets no title, so tileBitmap draws no text lines for it.
				tile.text = SimpleLauncherItemInfo.TITLE_NAME_EMPTY.equals(info.title) ? "" : String.valueOf(info.title);
			}
			// Each bind makes a new bitmap texture, so the previous one is disposed before it is
			// replaced.
			if (tile.region != null) {
				tile.region.getTexture().dispose();
			}
			tile.region = new TextureRegion(new BitmapTexture(tileBitmap(tile, w, h), true));
			tile.setSize(w, h);
			// y counts up from the bottom, so the tile's lower edge is the height less its bottom
			// row: height 1280, cellY 0, spanY 1 and cell 180 give y 1100, the top row.
			tile.setPosition(info.cellX * cell, height - (info.cellY + info.spanY) * cell);
			// Tiles of other screens stay in the group but are hidden, so changing screen only
			// needs a rebind.
			tile.visible = info.screen == screen;
			tile.color.a = editing && isApp(tile) ? 0.6f : 1f;
		}
		Utils3D.forceRender();
	}

	private boolean isApp(Tile tile) {
		// The title check keeps the standard-desktop tile out even when its type is application,
		// so it is never emptied or started as an app.
		return tile.info.itemType == SimpleLauncherItemInfo.ITEM_TYPE_APPLICATION && !isStandardDesktop(tile);
	}

	private static boolean isStandardDesktop(Tile tile) {
		return String.valueOf(tile.info.title).equals(mTitleStanderLauncher);
	}

	/** The background filling the tile (a small margin left), the icon above and the text lines below. */
	private Bitmap tileBitmap(Tile tile, int w, int h) {
		// createBitmap rejects a zero size, so a tile whose span rounds to 0 pixels still gets a
		// 1x1 bitmap.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The margin is a fortieth of the width, at least 1: a tile 360 wide leaves 9 on each
		// side.
		float margin = Math.max(1, w / 40f);
		RectF box = new RectF(margin, margin, w - margin, h - margin);
		Bitmap bg = themeBitmap(tile.info.bgImageName);
		if (bg != null) {
			canvas.drawBitmap(bg, null, box, null);
		} else {
			Paint paint = new Paint();
			// itemType is clamped to 0..3 so any other type still finds a colour; a type of 5
			// takes the last entry.
			paint.setColor(isStandardDesktop(tile) ? COLOUR_STANDARD_DESKTOP : COLOURS[Math.min(3, Math.max(0, tile.info.itemType))]);
			canvas.drawRect(box, paint);
		}
		Bitmap icon = themeBitmap(tile.info.iconImageName);
		if (icon == null) {
			// Without theme art the item's own icon is used; if that is null too, the text is
			// centred alone.
			icon = tile.info.mIcon;
		}
		// Splitting "" would give one empty line and leave a blank gap, hence the check. split
		// drops a trailing empty part, so "12:00\n" with no weather gives one line.
		String[] lines = tile.text.length() == 0 ? new String[0] : tile.text.split("\n");
		float line = Utils3D.getFontLineHeight(FONT_SIZE_CellItem_Cur);
		float iconSize = icon == null ? 0 : Math.min(w, h) / 2.5f;
		float gap = icon == null ? 0 : mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize;
		// The icon, gap and lines are centred as one block: h 180, icon 72, gap 8 and two lines of
		// 20 give top = (180 - 72 - 8 - 40) / 2 = 30.
		float top = (h - iconSize - gap - line * lines.length) / 2;
		if (icon != null) {
			canvas.drawBitmap(icon, null, new RectF((w - iconSize) / 2, top, (w + iconSize) / 2, top + iconSize), null);
		}
		top += iconSize + gap;
		for (String text : lines) {
			// Each line is rendered to its own bitmap, at most the inner width wide, then copied
			// in and recycled at once.
			Bitmap title = Utils3D.titleToPixmap(text, (int) (w - 2 * margin), -1, 0, -1, null, FONT_SIZE_CellItem_Cur);
			canvas.drawBitmap(title, margin, top, null);
			title.recycle();
			top += line;
		}
		return bmp;
	}

	private static Bitmap themeBitmap(String name) {
		// A null name or IMAGE_NAME_NONE skips the theme lookup. Otherwise a null result from the
		// theme manager lets the caller fall back to the item's icon or to the plain colour.
		return name == null || SimpleLauncherItemInfo.IMAGE_NAME_NONE.equals(name) ? null
				: ThemeManager.getInstance().getBitmap("theme/simplelauncher/" + name);
	}

	/**
	 * The standard-desktop tile leaves the mode; while editing, an app tile is emptied (its row
	 * gives way to an empty one at the same place); an empty tile, unless the editor is locked,
	 * offers the apps; any other tap while editing ends it; else the tile's app starts.
	 */
	private boolean onTileClick(Tile tile) {
		// Checked first, so the standard-desktop tile leaves the mode even while editing.
		if (isStandardDesktop(tile)) {
			editing = false;
			Desktop3DListener.root.showSimpleLauncher(false);
		} else if (editing && isApp(tile)) {
			// The copy keeps the tile's place; only the type, title, intent and images are reset
			// to those of an empty tile.
			SimpleLauncherItemInfo empty = new SimpleLauncherItemInfo(tile.info);
			empty.itemType = SimpleLauncherItemInfo.ITEM_TYPE_ADD_SINGLE;
			empty.title = SimpleLauncherItemInfo.TITLE_NAME_EMPTY;
			empty.intent = new Intent();
			empty.bgImageName = empty.iconImageName = SimpleLauncherItemInfo.IMAGE_NAME_NONE;
			// The old row is deleted before the new one is added, and the full reload then
			// rebuilds every tile from the table.
			SimpleLauncherDB.getInstance().delItem(tile.info);
			SimpleLauncherDB.getInstance().addItem(empty);
			loadAndBindSimpleLauncher();
		} else if (tile.info.itemType == SimpleLauncherItemInfo.ITEM_TYPE_ADD_SINGLE
				&& !DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor) {
			chooseApp(tile);
		} else if (editing) {
			onDisableEditor();
		} else if (isApp(tile)) {
			SendMsgToAndroid.startActivity(tile.info.intent);
		}
		// Every tap is consumed, even one that does nothing.
		return true;
	}

	/**
	 * The installed apps' titles in a plain list (on the main thread); the chosen app's row takes
	 * the empty tile's place (screen, cell and span) and the tiles are read again.
	 */
	private void chooseApp(final Tile tile) {
		// The dialog is built on the main thread through its handler, since Android views must be
		// made there.
		garteTraLauncher.getInstance().mMainHandler.post(new Runnable() {
			public void run() {
				final List<ResolveInfo> apps = DefaultLayoutOther.queryAllApps();
				// titles and apps share indexes, so the dialog's which picks the matching
				// ResolveInfo.
				final String[] titles = new String[apps.size()];
				for (int i = 0; i < titles.length; i++) {
					titles[i] = apps.get(i).loadLabel(mContext.getPackageManager()).toString();
				}
				new AlertDialog.Builder(mContext).setItems(titles, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						// The table change and the reload go back through postRunnable, the thread
						// the other rebinds use.
						garteTraLauncher.getInstance().postRunnable(new Runnable() {
							public void run() {
								SimpleLauncherItemInfo app = new SimpleLauncherItemInfo(tile.info);
								app.itemType = SimpleLauncherItemInfo.ITEM_TYPE_APPLICATION;
								app.title = titles[which];
								app.intent = new ApplicationInfo(apps.get(which), garteTraApplication.mIconCache).intent;
								SimpleLauncherDB.getInstance().delItem(tile.info);
								SimpleLauncherDB.getInstance().addItem(app);
								loadAndBindSimpleLauncher();
							}
						});
					}
				}).show();
			}
		});
	}

	/** The simple desktop takes every touch while it is shown. */
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		super.onTouchDown(x, y, pointer);
		return true;
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		// last stays 0 when there are no tiles, so the screen cannot move.
		int last = 0;
		for (Tile tile : tiles) {
			last = Math.max(last, tile.info.screen);
		}
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			// A leftward fling (negative x) goes to the next screen and a rightward one goes back,
			// clamped to 0..last. At screen 2 with last 2, a leftward fling stays on 2. Mostly
			// vertical flings change nothing but are still consumed.
			screen = Math.max(0, Math.min(last, screen + (velocityX < 0 ? 1 : -1)));
			bindTiles();
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode != Input.Keys.MENU) {
			// Other keys are left unhandled for the rest of the launcher.
			return false;
		}
		SendMsgToAndroid.startActivity(new Intent(mContext, SimpleLauncherDesktopSettingActivity.class));
		return true;
	}

	/** Home: the editing ends and the first screen comes back. */
	@Override
	public void onHomeKey() {
		editing = false;
		screen = 0;
		bindTiles();
	}

	/** Apps installed or removed: the tiles are read again. */
	@Override
	public void dealAPKReceiverAction(String action, String packageName) {
		// The reload is posted rather than run here, so the tiles are rebuilt on the same thread
		// as every other bind.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				loadAndBindSimpleLauncher();
			}
		});
	}

	/** The tiles drawn anew on the render thread, with the current font size, time and weather. */
	private void rebindLater() {
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				bindTiles();
			}
		});
	}

	@Override
	public void onFontSizeChange() {
		rebindLater();
	}

	@Override
	public void onDisableEditor() {
		// Editing ends before the posted rebind, so that rebind draws app tiles at full alpha
		// again.
		editing = false;
		rebindLater();
	}

	/** Back from the settings: their exit item cleared the show preference, so the desktop returns. */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Acts only while the simple desktop is visible and getIsShow reports it is no longer
		// wanted.
		if (hasFocus && visible && !getIsShow()) {
			Desktop3DListener.root.showSimpleLauncher(false);
		}
	}

	@Override
	public void onReceiveUpdateWeatherData(Intent data) {
		String condition = data.getStringExtra("T0_condition");
		// A missing condition becomes empty, so the weather tile shows the time alone.
		weather = condition == null ? "" : condition;
		rebindLater();
	}

	@Override
	public void onReceiveUpdateTimeData() {
		// Only a rebind moves the clock, since the weather tile's time is read in bindTiles.
		rebindLater();
	}
}
