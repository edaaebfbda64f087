/*
 * Runs the home screen activity. onCreate reads the layout configuration, sets up textures and the
 * 3D listener, lays the Android overlay frames over the GL view and starts the model's loader. The
 * model then calls the LauncherModel.Callbacks methods. These copy what they receive and queue the
 * scene work on the GL thread with postRunnable. Android-only work, such as widget host views,
 * dialogs and activities, runs on the main thread through MainHandler. mBoundIds keeps a reload
 * from binding an item twice, and the home-page count in countBound releases the binder that waits
 * on LauncherBinder.LOCK.
 */
package com.garteTra.launcher.desktop;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutHandler;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.Category.CategoryAction;
import com.garteTra.launcher.Functions.Category.CategoryConstant;
import com.garteTra.launcher.Functions.Category.CategoryMenuActivity;
import com.garteTra.launcher.Functions.Category.CategoryParse;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.Category.CategoryWaiteDialog;
import com.garteTra.launcher.Functions.DefaultLauncherGuide.ConfirmDialog;
import com.garteTra.launcher.Functions.DefaultLauncherGuide.DefaultLauncherActivity;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherAction;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherBase3D;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherDB;
import com.garteTra.launcher.SetupMenu.SetupMenu;
import com.garteTra.launcher.SimpleLauncher2.SimpleLauncher2Utils;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Contact3DShortcut;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.Widget3D.Widget3DManager;
import com.garteTra.launcher.Widget3D.Widget3DShortcut;
import com.garteTra.launcher.Widget3D.WidgetDownload;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.app.LauncherBase;
import com.garteTra.launcher.app.LauncherBinder;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.CsFolderInfo;
import com.garteTra.launcher.data.FolderInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.data.WidgetShortcutInfo;
import com.garteTra.launcher.favoritespage.FavoritesPage;
import com.garteTra.launcher.freeweather.FreeWeather;
import com.garteTra.launcher.miui.MIUIWidgetHost;
import com.garteTra.launcher.search.SearchUtil;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.widget.Widget;
import com.landalia.favorites.host.FavoritesGetDataCallBack;
import com.landalia.favorites.host.FavoritesPageManager;
import com.landalia.unilauncher.R;

import cool.sdk.DownLoadLauncherListEntry.DownLoadLauncherListEntryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * The home screen: a libgdx activity whose Desktop3DListener draws the 3D desktop. It starts the
 * model's loader and binds what it loads into the scene on the GL thread; Android views (widget
 * host views, weather layers, the favorites page) sit in frame layouts over the GL view.
 */
public class garteTraLauncher extends LauncherBase implements LauncherModel.Callbacks,
		FavoritesGetDataCallBack {
	private static final String TAG = "garteTraLauncher";
	/**
	 * The id the AppWidgetHost is created with; the widget ids it allocates belong to this host.
	 */
	private static final int APPWIDGET_HOST_ID = 1024;
	/**
	 * Request code of the shortcut-creating activity, matched again in onActivityResult.
	 */
	private static final int REQUEST_CREATE_SHORTCUT = 1;

	/** Main handler messages sent by the edit-mode lists. */
	public static final int MSG_CAMERA_PAGE_SHOWN = 110;
	public static final int MSG_FREEWEATHER_CUSTOM_MISSING = 115;
	public static final int MSG_THEMEBOX_MISSING = 116;
	/** Sent by the setup menu's category action to open the category menu. */
	public static final int MSG_SHOW_CATEGORY_MENU = 126;

	private static garteTraLauncher instance;
	/**
	 * The id of the thread onCreate runs on, which is the main thread.
	 */
	public static long mainThreadId;
	/** True until the default layout has been written to the favorites (prefs "launcher"). */
	public static boolean isFirstRun = true;
	public static boolean mIsLauncherLoadFinish = false;
	public static boolean isLauncherPaused = false;
	public static boolean SHOW_LOG_APP_INFO = false;
	/** 0 simplified Chinese, 1 traditional Chinese, 2 any other language. */
	public static int curLanguage = 2;
	/** What goes between two words: nothing in Chinese, a space otherwise. */
	public static String languageSpace = " ";
	/** Its typeface is the one the 3D texts are drawn with. */
	public static TextView mTextView;
	private static View mMemclearIconView;
	private static boolean mMemCleanViewShow;

	public Desktop3DListener d3dListener;
	public Handler mMainHandler;
	public SharedPreferences prefs;
	public AppWidgetHost mAppWidgetHost;
	public Workspace xWorkspace;
	public AllScreenFrameLayout allScreenframeLayout;
	public String weatherValue = FreeWeather.WEATHER_NONE;
	public String oldFreeweatherValue = "";
	public String LoadWallpaperpath;

	private LauncherModel mModel;
	private ITouchEvent mTouchEvent;
	/**
	 * Starts true, so a reload asked for before the first onResume waits for it through
	 * setLoadOnResume.
	 */
	private boolean mPaused = true;
	/**
	 * Set by setLoadOnResume and cleared by the next onResume when it restarts the loader.
	 */
	private boolean mOnResumeNeedsLoad;
	/**
	 * Set by setLoadOnD3DCreate. finishBindWorkspace clears it and restarts the loader on the main
	 * thread.
	 */
	private boolean mLoadOnD3DCreate;
	private CategoryWaiteDialog mCategoryWaiteDialog;
	private ProgressDialog mDynamicUpdateWaiteDialog;
	/**
	 * Folders by id, written by bindFolders and the folder methods. Every access locks the map,
	 * since the callers run on different threads.
	 */
	private final HashMap<Long, UserFolderInfo> sFolders = new HashMap<Long, UserFolderInfo>();
	/** Ids of the items bound into the scene, so a reload binds only what is new. */
	private final HashSet<Long> mBoundIds = new HashSet<Long>();
	/**
	 * Receivers registered through register, all unregistered in onDestroy.
	 */
	private final ArrayList<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();
	/**
	 * Parallel with mHotSeatTitles: entry i of each belongs to the same dock slot.
	 */
	private Intent[] mHotSeatIntents;
	private String[] mHotSeatTitles;

	public static garteTraLauncher getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is set first, so getInstance works for code called during the rest of onCreate.
		instance = this;
		mainThreadId = Thread.currentThread().getId();
		// Made before anything can send messages; it runs them on the main looper.
		mMainHandler = new MainHandler();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFirstRun = getSharedPreferences("launcher", MODE_PRIVATE).getBoolean("first_run", true);
		mIsLauncherLoadFinish = false;
		weatherValue = prefs.getString("weatherValue", FreeWeather.WEATHER_NONE);
		// curLanguage and languageSpace are worked out here and again only when onCreate runs
		// again.
		setLanguage();
		mTextView = new TextView(this);
		mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
		// startListening lets the host receive updates for its widgets; onDestroy stops it.
		mAppWidgetHost.startListening();
		loadHotSeat();

		// The layout configuration: the part read from <general_config>, then the rest of the file.
		DefaultLayoutOther layout = DefaultLayoutOther.getInstance();
		layout.LoadPartInitParam(this);
		// Both layout loads run before TextureManager.init, which reads the R3D cell sizes and
		// DefaultLayout.enable_texture_pack.
		DefaultLayoutHandler.load(this);
		// The function pages chosen in edit mode's own-space list.
		DefaultLayout.show_camera_page = prefs.getBoolean("camera_page", DefaultLayout.show_camera_page);
		DefaultLayout.show_music_page = prefs.getBoolean("music_page", DefaultLayout.show_music_page);
		CategoryUtil.initCategory();
		DefaultLayoutOther.setIconCache(garteTraApplication.mIconCache);
		layout.GetFactoryAppInfo();
		layout.addToDefaultIcon();
		layout.initMediaIconData("musicSeat");
		layout.initMediaIconData("cameraSeat");
		// custom_sdcard_root_path goes between the storage path and wallpaper as it stands, with
		// no separator added. null gives the storage path plus /wallpaper.
		String sdRoot = DefaultLayout.custom_sdcard_root_path == null ? "/"
				: DefaultLayout.custom_sdcard_root_path;
		LoadWallpaperpath = Environment.getExternalStorageDirectory().getPath() + sdRoot + "wallpaper";

		TextureManager.getInstance().init(this, TextureFilter.Linear, TextureFilter.Linear,
				R3D.workspace_cell_width, R3D.workspace_cell_height, DefaultLayout.enable_texture_pack);
		d3dListener = new Desktop3DListener(this);
		// initialize makes the GL view the activity's content, so the views added below with
		// addContentView lie over it in the order they are added.
		initialize(d3dListener, true);
		// The contacts shortcut's views take the region of this name.
		Bitmap contact = ThemeManager.getInstance().getBitmap("theme/iconbg/contactperson-icon.png");
		// Without the theme image, no region is packed under R3D.contact_name.
		if (contact != null) {
			TextureManager.getInstance().pack(R3D.contact_name,
					Utils3D.IconToPixmap3D(contact, R3D.contact_name, Icon3D.getIconBg(), Icon3D.titleBg), true);
		}

		// xWorkspace is added first and allScreenframeLayout last, so the full-screen frame is on
		// top and gets touches first.
		xWorkspace = new Workspace(this);
		addContentView(xWorkspace, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		allScreenframeLayout = new AllScreenFrameLayout(this);
		addContentView(allScreenframeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The memory clean's button: shown with its panel (Root3D.showMemClear), hidden when done.
		mMemclearIconView = DefaultLayout.mem_clear_function_switch ? getLayoutInflater().inflate(
				R.layout.mem_clear_trash_icon_view, allScreenframeLayout, false) : null;
		if (mMemclearIconView != null) {
			// Added invisible, so it takes no touches until it is shown.
			mMemclearIconView.setVisibility(View.INVISIBLE);
			allScreenframeLayout.addView(mMemclearIconView);
		}

		IntentFilter filter = new IntentFilter("com.hdf.light_sense_effect");
		filter.addAction("android.intent.action.stk_gesture_down");
		filter.addAction("com.qty.intent.action.PAGE_DOWN");
		filter.addAction("com.qty.intent.action.PAGE_UP");
		// register keeps the receiver so onDestroy can unregister it.
		register(new ScrollPageReceiver(), filter);
		if (DefaultLayout.enable_Simpale_Launcher) {
			filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			filter.addAction(SimpleLauncherBase3D.REFRESH_WEATHER_DATA_ACTION);
			register(new UtilsReceiver(this), filter);
			// Its table is open before the first start writes the layout's simple-launcher items.
			SimpleLauncherDB.getInstance().Init(this);
			SimpleLauncherAction.Init();
		}

		CategoryAction.Init();
		if (DefaultLayout.enable_OperateFolder) {
			DynamicEntryHandle.getProcessHandle().start(this);
		}
		// The launcher-list entries (Action 3500): fetched now and then, kept in DownloadList.
		DownLoadLauncherListEntryHelper.getInstance(getApplicationContext());

		// The model lives in the application and outlasts this activity. initialize is given this
		// activity before the loader starts.
		mModel = ((garteTraApplication) getApplication()).getModel();
		mModel.initialize(this);
		// Started last, once d3dListener and the overlays exist, because the callbacks it triggers
		// post work that uses them.
		mModel.startLoader(this, true);
		showDefaultLauncherGuide();
	}

	/**
	 * Not the default home app: asks to be made it. OK makes Android ask for the home app again:
	 * DefaultLauncherActivity (a second home activity, disabled) is enabled while HOME starts.
	 */
	private void showDefaultLauncherGuide() {
		final Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// With MATCH_DEFAULT_ONLY this gives the default home activity. With no default set it
		// gives the system chooser, whose package differs, so the dialog shows then too.
		ResolveInfo current = getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		if (current != null && current.activityInfo != null && getPackageName().equals(current.activityInfo.packageName)) {
			return;
		}
		final ConfirmDialog dialog = new ConfirmDialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setTitle(R.string.default_launcher_guide_dialog_title);
		dialog.setContentText(R.string.default_launcher_guide_dialog_content);
		dialog.setPositiveButtonText(R.string.default_launcher_guide_dialog_ok);
		dialog.setNegativeButtonText(R.string.default_launcher_guide_dialog_cancel);
		dialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
			public void onClickPositive(View v) {
				dialog.dismiss();
				ComponentName guide = new ComponentName(garteTraLauncher.this, DefaultLauncherActivity.class);
				PackageManager pm = getPackageManager();
				// DONT_KILL_APP keeps the launcher process alive through both component changes.
				pm.setComponentEnabledSetting(guide, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
				startActivity(home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				pm.setComponentEnabledSetting(guide, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}

			public void onClickNegative(View v) {
			}
		});
		dialog.show();
	}

	private void register(BroadcastReceiver receiver, IntentFilter filter) {
		registerReceiver(receiver, filter);
		mReceivers.add(receiver);
	}

	private void setLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		// Locale.CHINESE has the language zh. zh_TW, zh_HK and zh_MO give 1, any other zh locale
		// such as zh_CN gives 0, and en_US gives 2.
		if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
			String country = locale.getCountry();
			curLanguage = ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) ? 1 : 0;
			languageSpace = "";
		} else {
			curLanguage = 2;
			languageSpace = " ";
		}
	}

	/**
	 * The dock's default entries: the phone, contacts, messages, browser and camera, each an
	 * intent that the system's own app answers. Titles are the answering activity's label.
	 */
	private void loadHotSeat() {
		Intent[] intents = new Intent[] {
				new Intent(Intent.ACTION_DIAL),
				new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI),
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING),
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER),
				new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA) };
		String[] names = { "Phone", "Contacts", "Messages", "Browser", "Camera" };
		PackageManager pm = getPackageManager();
		mHotSeatIntents = intents;
		mHotSeatTitles = new String[intents.length];
		for (int i = 0; i < intents.length; i++) {
			// Each intent gets these flags once, here, so the copies that getHotSeatIntent hands
			// out start a task of their own.
			intents[i].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ResolveInfo info = pm.resolveActivity(intents[i], 0);
			CharSequence label = info == null || info.activityInfo == null ? null : info.loadLabel(pm);
			// When nothing answers the intent, or the label is null, the English name at the same
			// index is used; for example, no messaging app gives Messages.
			mHotSeatTitles[i] = label == null ? names[i] : label.toString();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		isLauncherPaused = false;
		CategoryParse.getInstance().categoryOnResume();
		if (DefaultLayout.enable_debug_mode) {
			garteTraApplication.app_return_to_launcher_end_time = System.currentTimeMillis();
		}
		// Cleared before startLoader, so a setLoadOnResume during the load marks it again for the
		// next resume.
		if (mOnResumeNeedsLoad) {
			mOnResumeNeedsLoad = false;
			mModel.startLoader(this, true);
		}
		// The weather is resumed on the GL thread, where the scene's objects are used.
		postRunnable(new Runnable() {
			public void run() {
				FreeWeather weather = getFreeWeather();
				if (weather != null) {
					weather.OnResume();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
		isLauncherPaused = true;
		FreeWeather weather = getFreeWeather();
		if (weather != null) {
			weather.OnPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is stopped before the receivers and the widget host are torn down.
		mModel.stopLoader();
		for (BroadcastReceiver receiver : mReceivers) {
			unregisterReceiver(receiver);
		}
		mReceivers.clear();
		mAppWidgetHost.stopListening();
		// A newer activity may already have set instance, so only this activity's own reference is
		// cleared.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Home pressed while the desktop is shown: an open folder closes, the weather shows again and
	 * the home page comes back. The simple launcher's desktop, when shown, takes it instead.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only a MAIN intent that did not just bring the activity to the front counts as a home
		// press on the shown desktop. A return from another app brings it to the front and is
		// ignored here.
		if (!Intent.ACTION_MAIN.equals(intent.getAction())
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			return;
		}
		postRunnable(new Runnable() {
			public void run() {
				Root3D root = getRoot();
				if (root == null) {
					return;
				}
				SimpleLauncherBase3D simple = root.getSimpleLauncherBase3D();
				if (simple != null && simple.visible) {
					simple.onHomeKey();
					return;
				}
				// An open folder is closed before the weather and page steps below.
				FolderIcon3D folder = root.getOpenedFolder();
				if (folder != null) {
					folder.mFolder.close(1);
				}
				if (root.getFreeWeather() != null) {
					root.getFreeWeather().onHomeKey(true);
				}
				Workspace3D workspace = root.getWorkspace();
				if (workspace != null && workspace.getPageIndex() != workspace.getHomePageWithSpecial()) {
					// The flag is up before scrollTo starts the scroll back to the home page.
					root.byHomeKey = true;
					workspace.scrollTo(workspace.getHomePageWithSpecial());
				}
			}
		});
	}

	/** The simple launcher's desktop hears when the launcher's window gains or loses the focus. */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		postRunnable(new Runnable() {
			public void run() {
				SimpleLauncherBase3D simple = getRoot() == null ? null : getRoot().getSimpleLauncherBase3D();
				if (simple != null) {
					simple.onWindowFocusChanged(hasFocus);
				}
			}
		});
	}

	/** The desktop's search bar (and the search key) open the search over the desktop. */
	@Override
	public boolean onSearchRequested() {
		if (!DefaultLayout.enable_search_function) {
			return super.onSearchRequested();
		}
		postRunnable(new Runnable() {
			public void run() {
				Root3D root = getRoot();
				if (root != null && !DefaultLayout.isSearchModel) {
					root.startSearchModel(SearchUtil.stopDuration);
				}
			}
		});
		return true;
	}

	/**
	 * The MENU key on the desktop opens the setup menu; a long press does not when the layout file
	 * says menu_long_press_not_open. The simple launcher's desktop, when shown, takes it instead.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		SimpleLauncherBase3D simple = getRoot() == null ? null : getRoot().getSimpleLauncherBase3D();
		// Keys other than MENU, and MENU while the simple desktop is shown, get the default
		// handling.
		if (keyCode != KeyEvent.KEYCODE_MENU || simple != null && simple.visible) {
			return super.onKeyUp(keyCode, event);
		}
		// The press length is eventTime minus downTime. With a 500 ms timeout, a 600 ms press
		// counts as long: with menu_long_press_not_open set the menu stays shut, yet the key is
		// still consumed.
		if (!DefaultLayout.menu_long_press_not_open
				|| event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
			new SetupMenu(this).show();
		}
		return true;
	}

	/** Back leaves edit mode; otherwise the home screen stays where it is. */
	@Override
	public void onBackPressed() {
		// super is never called, so Back never finishes the home activity.
		postRunnable(new Runnable() {
			public void run() {
				if (getRoot() != null) {
					getRoot().exitEditMode();
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener sees every touch of the window, overlays included, before any view, and
		// cannot stop it from reaching them.
		if (mTouchEvent != null) {
			mTouchEvent.OnITouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setiTouchEvent(ITouchEvent touchEvent) {
		mTouchEvent = touchEvent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful creation that returned data is handled; the new shortcut is placed on
		// the GL thread.
		if (requestCode == REQUEST_CREATE_SHORTCUT && resultCode == RESULT_OK && data != null) {
			final ShortcutInfo info = mModel.infoFromShortcutIntent(this, data);
			if (info != null) {
				postRunnable(new Runnable() {
					public void run() {
						addShortcutToDesktop(info);
					}
				});
			}
		}
	}

	/**
	 * Fetches the plugin of a tapped widget placeholder, or, with none, the configured settings
	 * app (mmData: title, APK, package, custom id).
	 */
	private void downloadWidget() {
		View3D view = Widget3DManager.curDownload;
		// A placeholder is an icon whose item is a ShortcutInfo. Its component's package names the
		// plugin, and the layout supplies the APK name and custom id for it.
		if (view instanceof IconBase3D && ((IconBase3D) view).getItemInfo() instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) ((IconBase3D) view).getItemInfo();
			String pkg = info.intent.getComponent().getPackageName();
			WidgetDownload.downloadWithoutCheckVersion(String.valueOf(info.title),
					DefaultLayoutOther.GetDefaultWidgetApkname(pkg, null), pkg,
					DefaultLayoutOther.GetDefaultWidgetCustomID(pkg));
		} else if (view == null && DefaultLayoutOther.mmData[2] != null) {
			String[] mm = DefaultLayoutOther.mmData;
			WidgetDownload.downloadWithoutCheckVersion(mm[0], mm[1], mm[2], mm[3]);
		}
	}

	/**
	 * A system widget picked in the widget list: it is bound to a new id and put in the first
	 * area of the desktop that its cells fit, and its row is written.
	 */
	private void addAppWidget(ComponentName provider) {
		// The id is allocated and bound first. The paths below that find no provider or no room
		// delete it again.
		final int id = mAppWidgetHost.allocateAppWidgetId();
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		UtilsBase.bindAppWidgetId(manager, id, provider);
		AppWidgetProviderInfo providerInfo = manager.getAppWidgetInfo(id);
		if (providerInfo == null) {
			mAppWidgetHost.deleteAppWidgetId(id);
			return;
		}
		final Widget2DInfo info = new Widget2DInfo(id);
		info.setInfo(provider.getPackageName(), provider.getClassName());
		// The span is minWidth over the cell width rounded up, at least 1 and at most the row. For
		// example, 250 over 80 gives ceil(3.125) = 4, which is kept when the row has 4 or more
		// cells.
		info.spanX = Math.min(R3D.Workspace_cellCountX,
				Math.max(1, (int) Math.ceil(providerInfo.minWidth / (float) R3D.Workspace_cell_each_width)));
		info.spanY = Math.min(R3D.Workspace_cellCountY,
				Math.max(1, (int) Math.ceil(providerInfo.minHeight / (float) R3D.Workspace_cell_each_height)));
		// The host view is made here on the main thread; only its placement goes to the GL thread.
		info.hostView = mAppWidgetHost.createView(this, id, providerInfo);
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				// Filled as screen, cellX, cellY.
				int[] cell = new int[3];
				if (workspace == null
						|| !workspace.getFirstEmptyCellInfo(cell, info.spanX, info.spanY, 0)) {
					mAppWidgetHost.deleteAppWidgetId(id);
					return;
				}
				info.screen = cell[0];
				// The temp cell starts equal to the cell.
				info.cellX = info.cellTempX = cell[1];
				info.cellY = info.cellTempY = cell[2];
				Widget widget = new Widget("widget", info);
				if (workspace.managePage.addInScreen(widget, info.screen, info.x, info.y, true)) {
					// sendAddAppWidgetMsg hands the widget to the Android side. MainHandler's
					// MSG_ADD_APP_WIDGET case lays a widget's host view into xWorkspace at its
					// cell.
					SendMsgToAndroid.sendAddAppWidgetMsg(widget);
				}
			}
		});
	}

	/** Puts a new shortcut in the first empty cell and writes it to the favorites. */
	private void addShortcutToDesktop(ShortcutInfo info) {
		Workspace3D workspace = getWorkspace3D();
		if (workspace == null) {
			return;
		}
		int[] cell = new int[3];
		// On a full desktop the shortcut is dropped without notice.
		if (!workspace.managePage.getFirstEmptyCellInfo(cell)) {
			return;
		}
		info.screen = cell[0];
		info.cellX = info.cellTempX = cell[1];
		info.cellY = info.cellTempY = cell[2];
		// createItemView gives null for types other than 0 and 1, and then nothing is placed.
		View3D view = createItemView(info);
		if (view != null) {
			workspace.managePage.addInScreen(view, info.screen, info.x, info.y, true);
		}
	}

	// ---------------------------------------------------------------------------------------
	// The 3D scene

	public Desktop3DListener getD3dListener() {
		return d3dListener;
	}

	private Root3D getRoot() {
		return d3dListener == null ? null : d3dListener.getRoot();
	}

	public Workspace3D getWorkspace3D() {
		return d3dListener == null ? null : d3dListener.getWorkspace3D();
	}

	private FreeWeather getFreeWeather() {
		Root3D root = getRoot();
		return root == null ? null : root.getFreeWeather();
	}

	/** The desktop page index, the leading function pages included. */
	public int getCurrentScreen() {
		Workspace3D workspace = getWorkspace3D();
		// With one leading function page, the third normal page is index 3 here and 2 in
		// getCurrentWorkspaceScreen.
		return workspace == null ? 0 : workspace.getPageIndex();
	}

	public int getScreenCount() {
		Workspace3D workspace = getWorkspace3D();
		return workspace == null ? 1 : workspace.getPageNum();
	}

	/** Moves one page left or right; with loop sliding the ends wrap round. */
	public void scrollPage(final boolean right) {
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				// Nothing happens until the desktop has been created.
				if (workspace == null || !Desktop3DListener.bCreatDone) {
					return;
				}
				int num = workspace.getPageNum();
				int page = workspace.getPageIndex() + (right ? 1 : -1);
				if (DefaultLayout.support_loop_slide) {
					// num is added so a left step from 0 does not go negative. With 5 pages, right
					// from 4 gives (5 + 5) % 5 = 0, and left from 0 gives (-1 + 5) % 5 = 4.
					page = (page + num) % num;
				}
				workspace.scrollTo(page);
			}
		});
	}

	private View3D createItemView(ItemInfo item) {
		// Folders are tested before shortcuts. The folder icon builds its children's views from
		// the icon cache.
		if (item instanceof UserFolderInfo) {
			UserFolderInfo info = (UserFolderInfo) item;
			FolderIcon3D folder = new FolderIcon3D(info);
			folder.createAndAddShortcut(garteTraApplication.mIconCache, info);
			return folder;
		}
		if (item instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) item;
			// Types other than 0 and 1 get no view, and the caller places nothing.
			if (info.itemType != 0 && info.itemType != 1) {
				return null;
			}
			Icon3D icon;
			// Contact shortcuts share the single region packed in onCreate under R3D.contact_name;
			// other shortcuts use the region packed for their own item.
			if (Contact3DShortcut.getContactType(info.intent) == Contact3DShortcut.CONTACT_3D_SHORTCUT) {
				icon = new Icon3D(info.title.toString(), R3D.findRegion(R3D.contact_name));
			} else {
				icon = new Icon3D(info.title.toString(), R3D.findRegion(info));
			}
			icon.setItemInfo(info);
			// Every shortcut that gets a view also becomes searchable.
			addToSearch(info);
			return icon;
		}
		Log.w(TAG, "no view for item " + item);
		return null;
	}

	/** The search finds the apps of the desktop and of the app list. */
	private static void addToSearch(ShortcutInfo info) {
		// An info already listed, or one whose intent SearchUtil.isExitApp rejects, is left out,
		// so each app is listed once.
		if (DefaultLayout.enable_search_function && !SearchUtil.isExistInallShortcunInfo(info)
				&& SearchUtil.isExitApp(info.intent)) {
			SearchUtil.allShortcunInfo.add(info);
		}
	}

	/** Packs an item's icon textures, so the GL thread only builds views from them. */
	private void packIcon(ShortcutInfo info) {
		// Only types 0 and 1 have icons of their own to pack; folders pack through their children
		// in processItems.
		if (info.itemType == 0 || info.itemType == 1) {
			ShortcutInfo.checkItemInfo(info);
			R3D.pack(info, "", false);
		}
	}

	/**
	 * Counts an item bound into the desktop. While the home page is being bound, reaching its
	 * item count lets the binder go on to the other pages.
	 */
	private void countBound(Workspace3D workspace) {
		// The counters belong to the workspace. bindHomePageSucess is static, and bindSidebarItems
		// resets it to false at the start of each bind.
		if (Workspace3D.bindHomePageSucess) {
			workspace.otherPageAddItem++;
			return;
		}
		workspace.homePageAddItem++;
		checkHomePageBound(workspace);
	}

	private void checkHomePageBound(Workspace3D workspace) {
		// With homePageCounts 6, the sixth counted item sets the flag; >= also covers a count that
		// went past it.
		if (!Workspace3D.bindHomePageSucess && workspace.homePageAddItem >= Workspace3D.homePageCounts) {
			// The flag is set and notifyAll is called while LauncherBinder.LOCK is held, which
			// lets the thread waiting on that lock wake and see the flag.
			synchronized (LauncherBinder.LOCK) {
				Workspace3D.bindHomePageSucess = true;
				LauncherBinder.LOCK.notifyAll();
			}
		}
	}

	/** A bound item is skipped when a reload meets it again. */
	private boolean firstBind(ItemInfo info) {
		synchronized (mBoundIds) {
			// Items without an id are not tracked and always bind. For any other item, HashSet.add
			// is false when its id was seen before, so a reload that brings id 42 again skips it.
			// The lock is needed because bindAppWidget calls this on the main thread and the other
			// methods call it on the GL thread.
			return info.id == ItemInfo.NO_ID || mBoundIds.add(info.id);
		}
	}

	// ---------------------------------------------------------------------------------------
	// LauncherModel.Callbacks

	/** A reload asked for while paused waits for the next resume. */
	public boolean setLoadOnResume() {
		// true tells the caller the load was deferred until the next onResume.
		if (mPaused) {
			mOnResumeNeedsLoad = true;
			return true;
		}
		return false;
	}

	public boolean paused() {
		return mPaused;
	}

	/** A package changed before the desktop existed: load again once the first bind is done. */
	public void setLoadOnD3DCreate() {
		mLoadOnD3DCreate = true;
	}

	/** The current page counted from the first normal page, as ItemInfo.screen is. */
	public int getCurrentWorkspaceScreen() {
		Workspace3D workspace = getWorkspace3D();
		return workspace == null ? 0 : workspace.getPageIndex() - workspace.getSpecialPagesNumFirst();
	}

	public void processItems(ArrayList<ItemInfo> shortcuts, int start, int end) {
		// end is also bounded by the list, so an end past its size stops at the last item.
		for (int i = start; i < end && i < shortcuts.size(); i++) {
			ItemInfo item = shortcuts.get(i);
			// CsFolderInfo is tested before UserFolderInfo, so such folders always go to CsProxy.
			if (item instanceof CsFolderInfo) {
				CsProxy.getLoadBindHandle().bindItemsTrue(item);
			} else if (item instanceof UserFolderInfo) {
				// A folder has no icon of its own to pack; its children's icons are packed.
				for (ShortcutInfo child : ((UserFolderInfo) item).contents) {
					packIcon(child);
				}
			} else if (item instanceof ShortcutInfo) {
				packIcon((ShortcutInfo) item);
			}
		}
	}

	public void bindSidebarItems(ArrayList<ItemInfo> sideshortcuts) {
		// The loader packs the icons of the pages' items only; the dock's are packed here.
		processItems(sideshortcuts, 0, sideshortcuts.size());
		// A copy, since the runnable reads it later on the GL thread.
		final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>(sideshortcuts);
		// Starts a new home-page count for this bind; countBound and checkHomePageBound set the
		// flag again.
		Workspace3D.bindHomePageSucess = false;
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				if (workspace != null) {
					workspace.managePage.resetLockParams();
				}
				ArrayList<ItemInfo> toBind = new ArrayList<ItemInfo>();
				for (ItemInfo item : items) {
					// Dock items already bound stay as they are; only new ones go to the hotseat
					// bar.
					if (firstBind(item)) {
						toBind.add(item);
					}
				}
				d3dListener.getHotSeatBar().bindItems(toBind);
			}
		});
	}

	public void afterBindSidebarItems() {
		postRunnable(new Runnable() {
			public void run() {
				Root3D root = getRoot();
				// The page indicator takes the workspace's page count and current page once the
				// dock is bound.
				if (root != null && root.getPageIndicator() != null && root.getWorkspace() != null) {
					root.getPageIndicator().setPageNum(root.getWorkspace().getPageNum());
					root.getPageIndicator().setCurrentPage(root.getWorkspace().getPageIndex());
				}
			}
		});
	}

	public void bindItems(ArrayList<ItemInfo> shortcuts, int start, int end, boolean addNotAnimated) {
		// The slice is copied now, with end bounded by the list size: end 20 on a 12-item list
		// takes items start to 11.
		final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>(shortcuts.subList(start,
				Math.min(end, shortcuts.size())));
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				for (ItemInfo item : items) {
					if (firstBind(item)) {
						if (item instanceof CsFolderInfo) {
							CsProxy.getLoadBindHandle().bindCsFolder(item, workspace);
						} else {
							View3D view = createItemView(item);
							if (view != null) {
								workspace.managePage.addInScreen(view, item.screen, item.x, item.y, false);
							}
						}
					}
					// Counted even when firstBind skips the item, so a reload reaches the same
					// home-page count.
					countBound(workspace);
				}
			}
		});
	}

	public void bindFolders(HashMap<Long, FolderInfo> folders) {
		// Only UserFolderInfo values are kept; an entry with the same id is replaced.
		synchronized (sFolders) {
			for (FolderInfo info : folders.values()) {
				if (info instanceof UserFolderInfo) {
					sFolders.put(info.id, (UserFolderInfo) info);
				}
			}
		}
	}

	public void bindWidgetView(ArrayList<ShortcutInfo> widgetViews, boolean showParkBtn) {
		final ArrayList<ShortcutInfo> items = new ArrayList<ShortcutInfo>(widgetViews);
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				for (ShortcutInfo info : items) {
					if (firstBind(info)) {
						DefaultLayoutOther.showDefaultWidgetView(info);
					}
					// Counted whether or not the item was new.
					countBound(workspace);
				}
				// Checked once more after the batch, which also covers an empty batch when the
				// home page needs no items.
				checkHomePageBound(workspace);
			}
		});
	}

	/**
	 * A system widget: its host view is made on the main thread, then its place in the page on
	 * the GL thread, and the host view is shown over it.
	 */
	public void bindAppWidget(final Widget2DInfo info, boolean showParkBtn) {
		mMainHandler.post(new Runnable() {
			public void run() {
				// firstBind is decided once, here, and captured, so the GL side places the widget
				// only when its host view was made.
				final boolean bind = firstBind(info);
				if (bind) {
					AppWidgetProviderInfo provider = AppWidgetManager.getInstance(garteTraLauncher.this)
							.getAppWidgetInfo(info.appWidgetId);
					info.hostView = mAppWidgetHost.createView(garteTraLauncher.this, info.appWidgetId, provider);
				}
				postRunnable(new Runnable() {
					public void run() {
						Workspace3D workspace = getWorkspace3D();
						if (bind) {
							Widget widget = new Widget("widget", info);
							if (workspace.managePage.addInScreen(widget, info.screen, info.x, info.y, false)) {
								SendMsgToAndroid.sendAddAppWidgetMsg(widget);
							}
						}
						// Counted whether or not the widget was new.
						countBound(workspace);
					}
				});
			}
		});
	}

	public void bindWidget3D(final Widget3DInfo info, boolean showParkBtn) {
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				if (firstBind(info)) {
					// A 3D widget the manager cannot provide is skipped but still counted.
					Widget3D widget = Widget3DManager.getInstance().getWidget3D(info);
					if (widget != null) {
						workspace.managePage.addInScreen(widget, info.screen, info.x, info.y, false);
					}
				}
				countBound(workspace);
			}
		});
	}

	public void bindAddFailedItems() {
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				if (workspace != null) {
					workspace.managePage.addBindFaildedItems();
				}
			}
		});
	}

	/** Apps installed while the launcher was not running get a place on the desktop. */
	public void bindAppsNotInDB() {
		final ArrayList<ResolveInfo> apps = new ArrayList<ResolveInfo>();
		// The shared list is copied and emptied under its lock, so each app is handled by one call
		// only.
		synchronized (LauncherModel.appsNotInDB_Lock) {
			if (LauncherModel.appsNotInDB != null) {
				apps.addAll(LauncherModel.appsNotInDB);
				LauncherModel.appsNotInDB.clear();
			}
		}
		if (DefaultLayout.applist_hide_hotseat_apps) {
			// As on the first start (DefaultLayoutOther.InsertAllApps): the dock's apps stay off the pages.
			DefaultLayoutOther.getInstance().getAllHotseatSystemApps();
			for (ResolveInfo hot : DefaultLayoutOther.hotseatSystemApps) {
				// Walks backwards, so removing at i does not skip the next entry. An app matches a
				// dock app only when both its activity name and its package agree.
				for (int i = apps.size() - 1; i >= 0; i--) {
					if (apps.get(i).activityInfo.name.equals(hot.activityInfo.name)
							&& apps.get(i).activityInfo.packageName.equals(hot.activityInfo.packageName)) {
						apps.remove(i);
					}
				}
			}
		}
		// Nothing is queued when every app was filtered out.
		if (apps.isEmpty()) {
			return;
		}
		postRunnable(new Runnable() {
			public void run() {
				for (ResolveInfo info : apps) {
					addInstalledApp(new ApplicationInfo(info, garteTraApplication.mIconCache));
				}
			}
		});
	}

	private void addInstalledApp(ApplicationInfo app) {
		// When the category handling takes the app, it gets no desktop icon here.
		if (CategoryParse.getInstance().installIconCategory(app, CategoryConstant.UN_KNOW)) {
			return;
		}
		Root3D root = getRoot();
		// While the page container is shown, its edit view receives the app; otherwise the
		// workspace does.
		if (root.isPageContainerVisible()) {
			root.getPageContainer().pageEdit.onAddInstallApp(app);
		} else {
			root.getWorkspace().managePage.onAddInstallApp(app);
		}
	}

	public void finishBindWorkspace() {
		postRunnable(new Runnable() {
			public void run() {
				Workspace3D workspace = getWorkspace3D();
				if (workspace != null) {
					// Each bind ends on the home page, leading function pages counted.
					workspace.setCurrentPage(workspace.getHomePageWithSpecial());
				}
				if (mLoadOnD3DCreate) {
					mLoadOnD3DCreate = false;
					// The reload asked for before the desktop existed starts on the main thread,
					// with false where onCreate passes true.
					mMainHandler.post(new Runnable() {
						public void run() {
							mModel.startLoader(garteTraLauncher.this, false);
						}
					});
				}
			}
		});
	}

	/** The installed apps become searchable, and the memory clean's recent apps. */
	public void bindAllApplications(ArrayList<ApplicationInfo> apps) {
		for (ApplicationInfo app : apps) {
			// makeShortcut builds a shortcut for each app; addToSearch leaves out those already
			// listed.
			addToSearch(app.makeShortcut());
		}
		Root3D root = getRoot();
		// The clean view gets the list only when it exists.
		if (root != null && root.getCleanView() != null) {
			root.getCleanView().setAvailAppItems(apps);
		}
	}

	public void bindAppsAdded(final ArrayList<ApplicationInfo> added, final boolean fromAvailable) {
		// The search entries are added on the caller's thread, the scene work on the GL thread.
		bindAllApplications(added);
		postRunnable(new Runnable() {
			public void run() {
				for (ApplicationInfo app : added) {
					DefaultLayoutOther.onAddApp(app);
					// Apps back from removable media, and apps whose shortcut already has a row,
					// get no new icon.
					if (!fromAvailable && !LauncherModel.findExistInfoInDB(app.makeShortcut())) {
						addInstalledApp(app);
					}
				}
				if (DefaultLayout.enable_Cs_folder) {
					CsProxy.getInstance().appsAddedOnGLThread(added, fromAvailable);
				}
			}
		});
		if (DefaultLayout.enable_Cs_folder) {
			CsProxy.getInstance().appsAdded(added, fromAvailable);
		}
	}

	public void bindAppsUpdated(final ArrayList<ApplicationInfo> apps) {
		postRunnable(new Runnable() {
			public void run() {
				// findAppViews returns only matching icons, so matchApp finds the app here. The
				// icon takes the new title and bitmap, is packed again with true, and its view
				// looks its region up again.
				for (View3D view : findAppViews(apps)) {
					ShortcutInfo info = (ShortcutInfo) ((IconBase3D) view).getItemInfo();
					ApplicationInfo app = matchApp(info, apps);
					info.title = app.title;
					info.setIcon(app.iconBitmap);
					R3D.pack(info, "", true);
					view.region = R3D.findRegion(info);
				}
			}
		});
		if (DefaultLayout.enable_Cs_folder) {
			CsProxy.getInstance().appsUpdated(apps);
		}
	}

	/**
	 * The removed apps' icons leave the desktop, the dock and the folders; a permanent removal
	 * also deletes their rows.
	 */
	public void bindAppsRemoved(final ArrayList<ApplicationInfo> removed, final boolean permanent) {
		for (ShortcutInfo info : SearchUtil.allShortcunInfo) {
			if (matchApp(info, removed) != null) {
				SearchUtil.allShortcunInfo.remove(info);
			}
		}
		postRunnable(new Runnable() {
			public void run() {
				for (View3D view : findAppViews(removed)) {
					ShortcutInfo info = (ShortcutInfo) ((IconBase3D) view).getItemInfo();
					ViewGroup3D parent = view.getParent();
					// An icon inside a folder leaves through the folder's info; other icons remove
					// themselves from their parent.
					if (parent instanceof FolderIcon3D) {
						((FolderIcon3D) parent).mInfo.remove(info);
					} else {
						view.remove();
					}
					// Only a permanent removal deletes the row; otherwise the rows stay.
					if (permanent) {
						Root3D.deleteFromDB(info);
					}
				}
				if (DefaultLayout.enable_Cs_folder) {
					CsProxy.getInstance().appsRemovedOnGLThread(removed, permanent);
				}
			}
		});
		if (DefaultLayout.enable_Cs_folder) {
			CsProxy.getInstance().appsRemoved(removed, permanent);
		}
	}

	private static ApplicationInfo matchApp(ShortcutInfo info, ArrayList<ApplicationInfo> apps) {
		// Only type 0 items with an explicit component can match. An app matches when its
		// componentName equals that component, and null means no app matched.
		if (info.itemType != 0 || info.intent == null || info.intent.getComponent() == null) {
			return null;
		}
		for (ApplicationInfo app : apps) {
			if (info.intent.getComponent().equals(app.componentName)) {
				return app;
			}
		}
		return null;
	}

	/** The icons of the given apps on the desktop pages, in the dock and in folders. */
	private ArrayList<View3D> findAppViews(ArrayList<ApplicationInfo> apps) {
		ArrayList<View3D> found = new ArrayList<View3D>();
		Root3D root = getRoot();
		if (root != null) {
			collectAppViews(root.getWorkspace(), apps, found);
			collectAppViews(root.getHostSeat(), apps, found);
		}
		return found;
	}

	private void collectAppViews(ViewGroup3D group, ArrayList<ApplicationInfo> apps, ArrayList<View3D> found) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View3D child = group.getChildAt(i);
			// A matching icon is taken and not searched into; other groups are walked recursively,
			// which reaches nested icons.
			if (child instanceof IconBase3D && ((IconBase3D) child).getItemInfo() instanceof ShortcutInfo
					&& matchApp((ShortcutInfo) ((IconBase3D) child).getItemInfo(), apps) != null) {
				found.add(child);
			} else if (child instanceof ViewGroup3D) {
				collectAppViews((ViewGroup3D) child, apps, found);
			}
		}
	}

	/**
	 * A package was installed: when it is a 3D widget plugin, the widget takes the place of its
	 * placeholder (a placeholder whose package brings no widget goes).
	 */
	public void bindWidget3DAdded(String packageString) {
		Widget3DManager manager = Widget3DManager.getInstance();
		// The widget list is refreshed first, so the new package is in it.
		manager.updateWidget3DInfo();
		Widget3DShortcut found = null;
		for (Widget3DShortcut shortcut : manager.getWidgetList()) {
			// The last matching entry wins. With none, installWidget gets null and the package
			// name.
			if (packageString.equals(shortcut.resolve_info.activityInfo.packageName)) {
				found = shortcut;
			}
		}
		DefaultLayoutOther.installWidget(found, packageString);
	}

	public void bindWidget3DUpdated(String packageString) {
		Widget3DManager.getInstance().updateWidget3DInfo();
	}

	/** The desktop widgets of a removed plugin go, with their rows. */
	public void bindWidget3DRemoved(String packageString) {
		Widget3DManager.getInstance().updateWidget3DInfo();
		ArrayList<Widget3D> found = new ArrayList<Widget3D>();
		// The widgets are collected first and removed afterwards, so the scene tree does not
		// change while it is walked.
		collectWidget3D(getWorkspace3D(), packageString, found);
		for (Widget3D widget : found) {
			Widget3DManager.getInstance().deleteWidget3D(widget);
			widget.remove();
			Root3D.deleteFromDB(widget.getItemInfo());
		}
	}

	private void collectWidget3D(ViewGroup3D group, String pkg, ArrayList<Widget3D> found) {
		// A null group ends the walk at once.
		for (int i = 0; group != null && i < group.getChildCount(); i++) {
			View3D child = group.getChildAt(i);
			if (child instanceof Widget3D) {
				// A Widget3D is matched by its item's package and is not searched into.
				if (pkg.equals(((Widget3D) child).getItemInfo().packageName)) {
					found.add((Widget3D) child);
				}
			} else if (child instanceof ViewGroup3D) {
				collectWidget3D((ViewGroup3D) child, pkg, found);
			}
		}
	}

	/** A widget list already shown in edit mode lists the system widgets anew. */
	public void bindAllWidgets(ArrayList<Object> list) {
		postRunnable(new Runnable() {
			public void run() {
				MIUIAppHost3D host = MIUIWidgetHost.miuiAppHost3D;
				// Only a widget list that is already shown is refreshed, with the listener's
				// current widget infos.
				if (host != null && host.getWidget() != null) {
					host.setWidgets(new ArrayList<WidgetShortcutInfo>(d3dListener.getAllWidgetInfo()));
				}
			}
		});
	}

	/** Apps on media that came back: their cached icons are dropped, so the reload reads them anew. */
	public void updateDB(String[] packages) {
		PackageManager pm = getPackageManager();
		for (String pkg : packages) {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
			// Every launcher activity of each package is dropped from the cache by its component.
			for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
				garteTraApplication.mIconCache.remove(new ComponentName(pkg, info.activityInfo.name));
			}
		}
	}

	public void loadAndBindSimpleLauncher() {
		postRunnable(new Runnable() {
			public void run() {
				SimpleLauncherBase3D simple = getRoot() == null ? null : getRoot().getSimpleLauncherBase3D();
				if (simple != null) {
					simple.loadAndBindSimpleLauncher();
				}
			}
		});
	}

	public void bindSimpleLauncher2Installed() {
		simpleLauncherPackageChanged(Intent.ACTION_PACKAGE_ADDED, SimpleLauncher2Utils.PACKAGE_NAME);
	}

	public void bindSimpleLauncher2Uninstalled() {
		simpleLauncherPackageChanged(Intent.ACTION_PACKAGE_REMOVED, SimpleLauncher2Utils.PACKAGE_NAME);
	}

	/** Called on the GL thread when the simple launcher package is installed. */
	public void installSimpleLauncher() {
		simpleLauncherPackageChanged(Intent.ACTION_PACKAGE_ADDED, "com.landalia.SimpleLauncher");
	}

	public void uninstallSimpleLauncher() {
		simpleLauncherPackageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.landalia.SimpleLauncher");
	}

	/** The simple launcher's own view hears of its companion packages on the GL thread. */
	private void simpleLauncherPackageChanged(final String action, final String pkg) {
		postRunnable(new Runnable() {
			public void run() {
				SimpleLauncherBase3D simple = getRoot() == null ? null : getRoot().getSimpleLauncherBase3D();
				if (simple != null) {
					simple.dealAPKReceiverAction(action, pkg);
				}
			}
		});
	}

	// ---------------------------------------------------------------------------------------
	// Folders

	/** A new folder with the given title; it gets its row when it is placed. */
	public UserFolderInfo addFolder(String title) {
		UserFolderInfo info = new UserFolderInfo();
		info.title = title;
		return info;
	}

	/** A new folder with the default name at the given cell. */
	public UserFolderInfo addFolder(int cellX, int cellY) {
		UserFolderInfo info = addFolder(R3D.folder3D_name);
		// The temp cell starts equal to the cell.
		info.cellX = info.cellTempX = cellX;
		info.cellY = info.cellTempY = cellY;
		return info;
	}

	public void addFolderInfoToSFolders(UserFolderInfo info) {
		synchronized (sFolders) {
			sFolders.put(info.id, info);
		}
	}

	public void removeFolder(UserFolderInfo info) {
		synchronized (sFolders) {
			sFolders.remove(info.id);
		}
	}

	// ---------------------------------------------------------------------------------------
	// The dock's default entries

	public int getHotSeatLength() {
		int n = mHotSeatIntents.length;
		// A positive dock icon number caps the entries: 5 intents with 4 slots give 4, and 0 or
		// less keeps all 5.
		return R3D.hotseat_dockbar_icon_number > 0 ? Math.min(n, R3D.hotseat_dockbar_icon_number) : n;
	}

	public Intent getHotSeatIntent(int index) {
		// A copy, so callers may change it without touching the stored intent.
		return new Intent(mHotSeatIntents[index]);
	}

	public String getHotSeatString(int index) {
		return mHotSeatTitles[index];
	}

	/** The dock entry whose intent is the same as the given one, or -1. */
	public int equalHotSeatIntent(Intent intent) {
		for (int i = 0; intent != null && i < getHotSeatLength(); i++) {
			// filterEquals compares action, data, type, package, component and categories, not
			// extras or flags.
			if (mHotSeatIntents[i].filterEquals(intent)) {
				return i;
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------------------------------
	// Dialogs and the other Android-side services

	public void showCategoryWaitDialog(int id) {
		// Any dialog already shown is closed first, so only one is held.
		canelCategoryWaitDialog();
		mCategoryWaiteDialog = new CategoryWaiteDialog(this, R.style.Category_wait_dialog, id);
		mCategoryWaiteDialog.show();
	}

	public CategoryWaiteDialog getCategoryWaiteDialog() {
		return mCategoryWaiteDialog;
	}

	public void canelCategoryWaitDialog() {
		CategoryWaiteDialog dialog = mCategoryWaiteDialog;
		// The field is cleared before quit, so a second call finds nothing to close.
		mCategoryWaiteDialog = null;
		if (dialog != null) {
			dialog.quit();
		}
	}

	/** Asks for new dynamic entries, with a wait dialog until they are applied. */
	public void showDynamicUpdateWaiteDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Made once and reused. It cannot be cancelled, so it stays up until
				// cancelDynamicUpdateWaiteDialog.
				if (mDynamicUpdateWaiteDialog == null) {
					mDynamicUpdateWaiteDialog = new ProgressDialog(garteTraLauncher.this);
					mDynamicUpdateWaiteDialog.setIndeterminate(true);
					mDynamicUpdateWaiteDialog.setCancelable(false);
					mDynamicUpdateWaiteDialog.setMessage(getString(R.string.dynamic_disclaimer_update));
				}
				mDynamicUpdateWaiteDialog.show();
				// dealNewData starts only after the dialog is shown.
				DynamicEntryHandle.getProcessHandle().dealNewData();
			}
		});
	}

	/** Closes the wait dialog of an update, if one is showing, and tells how it went. */
	public void cancelDynamicUpdateWaiteDialog(final boolean success) {
		runOnUiThread(new Runnable() {
			public void run() {
				// With no dialog showing, no toast appears either.
				if (mDynamicUpdateWaiteDialog == null || !mDynamicUpdateWaiteDialog.isShowing()) {
					return;
				}
				mDynamicUpdateWaiteDialog.dismiss();
				Toast.makeText(garteTraLauncher.this,
						success ? R.string.dynamic_update_success : R.string.dynamic_update_fail,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** What the theme box is told of the launcher that opens it. */
	public void bindThemeActivityData(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra("launcherPackageName", getPackageName());
		// currentTheme is added only when a theme description exists.
		if (ThemeManager.getInstance().getCurrentThemeDescription() != null) {
			intent.putExtra("currentTheme", ThemeManager.getInstance().getCurrentThemeDescription()
					.componentName.getPackageName());
		}
	}

	/** The textures of the previous theme are freed once the new one is on the desktop. */
	public void onThemeChangeFinish() {
		TextureManager.getInstance().onThemeChangeFinish();
	}

	/** Applies the weather just chosen in the weather list. */
	public void doneFreeweatherOnChange() {
		// weatherValue is read now, so a later change does not alter what the runnable applies.
		final String value = weatherValue;
		postRunnable(new Runnable() {
			public void run() {
				FreeWeather weather = getFreeWeather();
				if (weather != null) {
					weather.onWeatherChange(value);
				}
			}
		});
	}

	public static View getMemclearIconView() {
		return mMemclearIconView;
	}

	public static void setMemCleanViewStatus(boolean show) {
		mMemCleanViewShow = show;
	}

	/** The favorites page shown without apps asks for them: the icon cache's apps. */
	public void onFavoritesGetData() {
		FavoritesPageManager.getInstance(this).setAllApp(
				Utilities.cacheEntryToBitmap(garteTraApplication.mIconCache.getAllApp()));
	}

	/** Whether the system app widgets are offered and placed. */
	public static boolean isAddWidgetList() {
		return true;
	}

	/** Runs the messages that the 3D side and the edit-mode lists send to the Android side. */
	private class MainHandler extends Handler {
		MainHandler() {
			// Bound to the main looper, so messages sent from the GL thread run on the main
			// thread.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CAMERA_PAGE_SHOWN:
				Toast.makeText(garteTraLauncher.this, R.string.camera_loading, Toast.LENGTH_SHORT).show();
				break;
			case MSG_FREEWEATHER_CUSTOM_MISSING:
				FreeWeather weather = getFreeWeather();
				if (weather != null) {
					weather.loadCustom_Tailor(garteTraLauncher.this, true);
				}
				break;
			case MSG_THEMEBOX_MISSING:
				try {
					// Opens the theme box's store page; when no app can open that link, the
					// failure is only logged.
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.garteTra.base.themebox"))
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (android.content.ActivityNotFoundException e) {
					Log.w(TAG, "no app to get the theme box from");
				}
				break;
			case SendMsgToAndroid.MSG_ADD_APP_WIDGET:
				Widget2DInfo info = ((Widget) msg.obj).getItemInfo();
				Workspace3D workspace = getWorkspace3D();
				// The offset from getSpecialNumForFavoritesPage is added to info.screen: screen 1
				// with an offset of 1 goes to 2.
				int screen = info.screen + (workspace == null ? 0 : workspace.getSpecialNumForFavoritesPage());
				xWorkspace.addInScreen(info.hostView, screen, info.x, info.y, info.spanX, info.spanY, false);
				break;
			case SendMsgToAndroid.MSG_DOWNLOAD_WIDGET:
				downloadWidget();
				break;
			case SendMsgToAndroid.MSG_ADD_SHORTCUT_FROM_ALLAPP:
				// The creating activity's result comes back to onActivityResult under
				// REQUEST_CREATE_SHORTCUT.
				startActivityForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT)
						.setComponent((ComponentName) msg.obj), REQUEST_CREATE_SHORTCUT);
				break;
			case SendMsgToAndroid.MSG_ADD_WIDGET_FROM_ALLAPP:
				addAppWidget((ComponentName) msg.obj);
				break;
			case MSG_SHOW_CATEGORY_MENU:
				startActivity(new Intent(garteTraLauncher.this, CategoryMenuActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A frame over the whole screen, above the GL view, for Android views shown on the desktop.
	 * Touches that none of its children takes go on to the desktop below.
	 */
	public class AllScreenFrameLayout extends FrameLayout {
		public AllScreenFrameLayout(Context context) {
			super(context);
		}

		/**
		 * The favorites page keeps a gesture once it scrolls up and down; until then the desktop
		 * follows it too, so a sideways swipe turns the pages.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Children get the event first, and their answer is what is returned.
			boolean taken = super.dispatchTouchEvent(ev);
			View page = getChildCount() > 0 ? getChildAt(0) : null;
			// Until the favorites page, the first child, begins a vertical scroll, the event is
			// also given to the first child of the content frame, the GL view that initialize set.
			if (page instanceof FavoritesPage && !((FavoritesPage) page).isScrollV()) {
				((ViewGroup) garteTraLauncher.this.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(ev);
			}
			return taken;
		}
	}
}
