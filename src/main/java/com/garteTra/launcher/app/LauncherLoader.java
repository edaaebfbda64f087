/*
 * Loads the launcher's desktop model from the favorites content provider on one shared background
 * HandlerThread and hands the results to the launcher callbacks in stages. start() stops any
 * previous LoaderTask and posts a new one. Its run() first queries the launchable activities. It
 * then fills the model's hotseat, home-page and other-page lists, setting a flag and notifying
 * LauncherBinder.LOCK after each stage. After that it waits for the 3D desktop to be ready and
 * binds the all-apps list, widgets and favorites. The model's lists, its folder map and the static
 * appsNotInDB list are shared with other threads, and a task is cancelled by setting mStopped,
 * which each step checks.
 */
package com.garteTra.launcher.app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.landalia.favorites.host.FavoritesPageManager;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.Category.CategoryParse;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherBase3D;
import com.garteTra.launcher.MList.MeLauncherInterface;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.Widget3D.Contact3DShortcut;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.CsFolderInfo;
import com.garteTra.launcher.data.FolderInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.LiveFolderInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.debug.TimeDebug;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.update.UpdateIconManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LauncherLoader {
    private static final String TAG = LauncherLoader.class.getSimpleName();
    /**
     * Fixed at true, so every log guarded by this flag is written.
     */
    private static final boolean DEBUG_LOADERS = true;
    /**
     * The most recently started task. start() stops it before replacing it, and run() clears it
     * only while it still refers to that same task, so a finishing older task never drops a newer
     * one.
     */
    private LoaderTask mLoaderTask;
    /**
     * Static monitor held by LoaderTask.loadAndBindAllWidgets, so widget loads run one at a time
     * across every LoaderTask instance and every calling thread, whether on the loader thread or a
     * direct call.
     */
    public static final Object loadAndBindAllWidgets_Lock = new Object();
    /**
     * Single loader thread shared by every LauncherLoader instance; start() may replace it
     * together with sLoader when its state is not RUNNABLE.
     */
    private static HandlerThread sLoaderThread = new HandlerThread("launcher-loader");
    static {
        // The thread is started before getLooper() is called, because HandlerThread.getLooper()
        // returns null for a thread that was never started.
        sLoaderThread.start();
        sLoader = new Handler(sLoaderThread.getLooper());
    }
    /**
     * Declared without an initializer, so the Handler assigned in the static block above is kept
     * when this declaration is reached.
     */
    private static Handler sLoader;

    /**
     * Owner of every list, folder map, stage flag and progress counter this loader fills; it also
     * supplies the callbacks, the icon cache and the fallback icon.
     */
    private LauncherModel model;

    public LauncherLoader(LauncherModel model){
        this.model = model;
    }

    /**
     * Cancels the current task and schedules a new one on the loader thread, but only while the
     * model has callbacks. Without callbacks nothing is stopped or posted, and the old task keeps
     * running.
     */
    public void start(Context context, boolean isLaunching) {
        LauncherModel.Callbacks oCallbacks = model.tryGetCallbacks();
        // If there is already one running, tell it to stop.
        if (oCallbacks != null) {
            LoaderTask oldTask = mLoaderTask;
            if (oldTask != null) {
                if (DEBUG_LOADERS) {
                    Log.d(TAG, "startLoader oldTask!=null");
                }
                // Blocks the caller until the old task's run() has cleared its running flag, so
                // two tasks never fill the model at the same time. A task that is still queued
                // returns here at once and later exits at the top of run().
                oldTask.stopLocked();
            }
            mLoaderTask = new LoaderTask(context);
            // If the state is anything other than RUNNABLE, a new HandlerThread and Handler
            // replace both statics before posting. Later post() calls then go to the new thread as
            // well.
            if (sLoaderThread.getState() != Thread.State.RUNNABLE) {
                Log.e(TAG, "create new sWorkerThread ");
                sLoaderThread.interrupt();
                sLoaderThread = new HandlerThread("launcher-loader");
                sLoaderThread.start();
                sLoader = new Handler(sLoaderThread.getLooper());
            }
            // Runs asynchronously; start() returns as soon as the task is queued.
            sLoader.post(mLoaderTask);
        }
    }

    /**
     * Asks the current task to stop and waits for it to leave run(). Does nothing when no task was
     * started, or when the last task already finished and cleared itself from mLoaderTask.
     */
    public void stop() {
        if (mLoaderTask != null) {
            mLoaderTask.stopLocked();
        }
    }

    /**
     * Tasks run one after another on the loader looper. A runnable posted after a LoaderTask
     * therefore runs only once that task's run() has returned.
     */
    public void post(Runnable task) {
        sLoader.post(task);
    }

    /**
     * Builds a fresh task around the launcher instance and loads widgets synchronously on the
     * calling thread, not the loader thread. A new task has never loaded widgets, so this always
     * does the full query, sort and bind rather than a rebind.
     */
    public void loadAndBindAllWidgets() {
        LoaderTask loaderTask = new LoaderTask(garteTraLauncher.getInstance());
        loaderTask.loadAndBindAllWidgets();
    }
    
    /**
     * Same pattern for the favorites page: a fresh task posts the favorites refresh to the
     * launcher's main handler and returns.
     */
    public void reLoadAndBindFavorite() {
        LoaderTask loaderTask = new LoaderTask(garteTraLauncher.getInstance());
        loaderTask.loadAndBindFavorite();
    }
    
  /**
   * One load pass over the desktop, app list, widgets and favorites. mStopped is set from another
   * thread by stopLocked(). It is polled between steps and before each cursor row, so a stop takes
   * effect at those points rather than at once. LauncherLoader also creates short-lived instances
   * of this class only for direct widget and favorites reloads.
   */
  private class LoaderTask implements Runnable {
        /**
         * Used for package manager and content resolver calls. run() sets it to null at its end,
         * so a finished task cannot serve any later step that reads it.
         */
        private Context mContext;
        /**
         * Only reported by dumpState.
         */
        private Thread mWaitThread;
        /**
         * True only while run() executes; stopLocked() keeps waiting until it turns false.
         */
        private boolean mIsRunning = false;
        /**
         * Set by stopLocked() or at the end of run(). Once it is true, every step that checks it
         * returns early and the cursor loop in loadWorkspace stops before the next row.
         */
        private boolean mStopped;
        private boolean mLoadAndBindStepFinished;
        /**
         * Home screen index read from preferences in loadAndProcessWorkspace; -1 until then. It
         * splits the desktop rows into the home page and the other pages.
         */
        private int homePage = -1;
        /**
         * Filtered launchable activities built by queryAllApps. It is later used to prune desktop
         * items and folders and to build the all-apps list. It stays null until queryAllApps runs,
         * and also when that method returns early after a stop.
         */
        private List<ResolveInfo> apps = null;
        /**
         * Chooses in loadAndBindAllApps between a full load and a rebind from the model's copy.
         */
        private boolean mAllAppsLoaded;
        /**
         * Set only after a widget load that was not stopped. From then on loadAndBindAllWidgets
         * only rebinds the model's stored list.
         */
        private boolean mAllWidgetsLoaded;

        LoaderTask(Context context) {
            mContext = context;
        }

        /**
         * Marks the task stopped, then waits in 20 ms slices until run() clears mIsRunning. wait()
         * releases this monitor, so run()'s own synchronized block can still enter and notify.
         * Calling this from inside run() on the loader thread would loop forever, since only run()
         * itself clears mIsRunning.
         */
        public void stopLocked() {
            synchronized (this) {
                mStopped = true;
                if (DEBUG_LOADERS) {
                    Log.d(TAG, "LauncherLoader stopLocked mStopped = true");
                }
                while (mIsRunning) {
                    try {
                        wait(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Does the whole load in a fixed order. First come dynamic and default icons, the app
         * query and first-run insertion, then the workspace stages. After the 3D desktop reports
         * ready come the simple launcher, all apps, widgets and favorites. The steps after the
         * desktop wait are skipped once the task is stopped, but the cleanup at the end always
         * runs.
         */
        public void run() {
            TimeDebug.tag("LauncherLoader run() start");
            // Set before the stop check, so a concurrent stopLocked() keeps waiting until this
            // method has really returned.
            mIsRunning = true;
            if (mStopped) {
                mIsRunning = false;
                return;
            }
            // Read once up front so both branches below agree on whether the simple launcher is
            // bound before the workspace or after the desktop is ready.
            boolean loadSimpleLauncherFirst = SimpleLauncherBase3D
                    .isInitShowSimpleLauncher3D();
            // add dynamic icon
            if (DefaultLayout.dynamic_icon) {
                DefaultLayout.getInstance().getDynamicInfo();
                DefaultLayout.getInstance().setDynamicIcon();
            }

            TimeDebug.tag("LauncherLoader setDefaultIcon() start");
            DefaultLayoutOther.getInstance().setDefaultIcon();
            TimeDebug.tag("LauncherLoader queryAllApps() start");
            queryAllApps();
            TimeDebug.tag("LauncherLoader setApplist() start");
            // Receives the already filtered list, after hide lists, removals and extra show-list
            // entries have been applied.
            DefaultLayoutOther.getInstance().setApplist(apps);
            Log.d("launcher",
                    "insert all item ShortcutInfo.isFirstRun="
                            + garteTraLauncher.isFirstRun + " pro="
                            + DefaultLayout.firstrun_powerdown_protection);
            // On first launch the default layout is written to the database before any workspace
            // query, so the queries below find it. With power-down protection on, the theme
            // database is emptied first, so insertion always starts from an empty table.
            // isFirstRun is cleared straight after, so this runs once per process.
            if (garteTraLauncher.isFirstRun) {
                if (DefaultLayout.firstrun_powerdown_protection == true) {
                    if (DEBUG_LOADERS)
                        Log.d(TAG, "insert all item ShortcutInfo.isFirstRun aaaa");
                    ThemeManager.getInstance().getThemeDB().ResetDBToEmpty();
                }
                DefaultLayoutOther.getInstance().InsertAllItem();
                garteTraLauncher.isFirstRun = false;
            }
            
            // When the simple launcher is to show first, it is bound before the workspace loads.
            // Otherwise it waits until after the desktop is ready.
            if (DefaultLayout.enable_Simpale_Launcher && loadSimpleLauncherFirst) {
                Log.d(TAG, "step 1: loading SimpleLauncher");
                loadAndBindSimpleLauncher();
            }
            
            // First step.
            // Load workspace in the background
            loadAndProcessWorkspace();

            // The remaining binds need the 3D desktop. This blocks until the desktop reports ready
            // or the task is stopped.
            waitForDesktopDone();
            if (!mStopped) {
                if (DefaultLayout.enable_Simpale_Launcher && !loadSimpleLauncherFirst) {
                    loadAndBindSimpleLauncher();
                }
                
                loadAndBindAllApps();
                // Widgets are loaded in this pass only when the launcher uses a widget list.
                if (garteTraLauncher.isAddWidgetList()) {
                    loadAndBindAllWidgets();
                }
                if (DefaultLayout.enable_favorites_page) {
                    loadAndBindFavorite();
                }
            }
            // Released before the cleanup block. After this point no step of this task may read
            // mContext.
            mContext = null;
            // Runs under this task's monitor, the one stopLocked() waits on, so the final state is
            // set and notified together.
            synchronized (this) {
                // If we are still the last one to be scheduled, remove
                // ourselves.
                if (mLoaderTask == this) {
                    // Cleared only when no newer task has replaced this one in start(); otherwise
                    // the newer task keeps its slot.
                    mLoaderTask = null;
                }
                if (mStopped)
                    Log.d(TAG, "loadAndBindAllWidgets 111 mStopped=" + mStopped);
                // Marks the task finished, so any later check treats it as stopped; notify wakes a
                // thread waiting on this monitor.
                mStopped = true;
                notify();
            }
            // Cleared last, which ends the waiting loop in stopLocked().
            mIsRunning = false;
            TimeDebug.tag("LauncherLoader run() end");
        }

        /**
         * Loads the workspace in three stages, each followed by a stage flag and a notify on
         * LauncherBinder.LOCK: the hotseat with its folder contents, the home page, then all other
         * pages. The home page index must be read before any query, because it is what splits home
         * rows from other rows. Category mode reads its own preference key and loads folder
         * contents by folder id after the folder rows. Normal mode loads every folder's contents
         * before any folder row.
         */
        private void loadAndProcessWorkspace() {
            TimeDebug.tag("LauncherModel loadAndBindWorkspace() start");
            // Load the Home page
            // First need to get the homepage,
            int defaultHomePageIndex = DefaultLayout.default_home_page;
            if (CategoryUtil.isCategoryMode()) {
                homePage = PreferenceManager.getDefaultSharedPreferences(
                        garteTraLauncher.getInstance()).getInt("category_home_page",
                        defaultHomePageIndex);
            } else {
                homePage = PreferenceManager.getDefaultSharedPreferences(
                        garteTraLauncher.getInstance()).getInt("home_page", defaultHomePageIndex);
            }
            // Here must guarantee the folders is in mFolders.
            loadHotSeatBar();

            // In category mode the hotseat folders just loaded are the only entries in the folder
            // map, so their contents are queried by folder id.
            if (CategoryUtil.isCategoryMode()) { // Category mode need this to
                                                 // add folders
                loadHotSeatBarFolders();
            } else { // normal mode
                // Normal mode reads every row stored inside any folder at once. Folders whose own
                // row has not been read yet get placeholders from findOrMakeUserFolder, and their
                // rows fill them in when the home or other pages load.
                loadFoldersContent();
            }

            // The hotseat stage is signalled before the home page is loaded, so it can be bound
            // while the loader continues.
            notifyBindHotSeat();
            // Load the Home page & folders
            loadHomePage(homePage);
            // loadHomePage also loads the home page folders.

            notifyBindHomePage();

            // Runs processItems on the home items in chunks after the home stage flag is set,
            // publishing progress so the binder can bind finished chunks.
            processHomePage(homePage);

            /**
             * Load the Other page items, Also the folder in other pages.
             */
            loadOtherPagesEntry();

            // Signalled after loadOtherPagesEntry has replaced the working lists with the other
            // pages' items.
            notifyBindOtherPage();

            // After loadOtherPagesEntry, mItems holds only other-page rows, which this step walks.
            processOtherPage(homePage);

            TimeDebug.tag("LauncherModel loadAndBindWorkspace() end");
        }

        /**
         * The flag is set before notify(). notify() wakes only one waiter and is lost when nobody
         * is waiting, so a binder that starts waiting later must find the flag already set.
         */
        private void notifyBindHotSeat() {
            model.setLoadSidebar(true);
            synchronized (LauncherBinder.LOCK) {
                LauncherBinder.LOCK.notify();
            }
        }

        /**
         * Same flag-then-notify order as the hotseat stage, for the home page.
         */
        private void notifyBindHomePage() {
            model.setLoadHomePage(true);
            synchronized (LauncherBinder.LOCK) {
                LauncherBinder.LOCK.notify();
            }
        }

        /**
         * Same flag-then-notify order, for the other pages.
         */
        private void notifyBindOtherPage() {
            model.setLoadOtherPage(true);
            synchronized (LauncherBinder.LOCK) {
                LauncherBinder.LOCK.notify();
            }
        }

        /**
         * Reuses the working lists for the other pages. They are cleared here because loadHomePage
         * already copied the home rows into the Home lists. The items are then loaded, pruned
         * against the app list and counted into Workspace3D.otherPageCounts.
         */
        private void loadOtherPagesEntry() {
            TimeDebug.tag("LoaderProxy loadOtherPagesEntry() start");
            if (mStopped) {
                return;
            }
            model.getmItems().clear();
            model.getmAppWidgets().clear();
            model.getmWidgetView().clear();
            model.getmWidget3Ds().clear();

            loadOtherPages(homePage);

            if (CategoryUtil.isCategoryMode()) { // Category mode load folders
                                                 // under desktop
                loadOtherPagesFolders(homePage);
            }

            // Pruning runs before counting, so the count matches what will be bound. For example,
            // 12 items, 2 widget views, 1 app widget and no 3D widgets give a count of 15.
            removeNotFindApps();
            Workspace3D.otherPageCounts = model.getmItems().size()
                    + model.getmWidgetView().size()
                    + model.getmAppWidgets().size()
                    + model.getmWidget3Ds().size();

            Log.i("", "loadOtherPagesEntry:otherPageCounts=" + Workspace3D.otherPageCounts);
            TimeDebug.tag("LoaderProxy loadOtherPagesEntry() end");
        }

        /**
         * Checks the desktop-ready flag and otherwise waits up to 500 ms on DESKTOP_LOCK before
         * checking again; a notify on that lock ends a wait early. Returns as soon as the task is
         * stopped, even if the desktop never becomes ready.
         */
        private void waitForDesktopDone() {
            TimeDebug.tag("LoaderProxy waitForDesktopDone() start");
            while (!Desktop3DListener.initDesktopDone() && !mStopped) {
                synchronized (Desktop3DListener.DESKTOP_LOCK) {
                    try {
                        Desktop3DListener.DESKTOP_LOCK.wait(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            TimeDebug.tag("LoaderProxy waitForDesktopDone() end");
        }

        /**
         * Builds the launchable-app list. It takes every MAIN/LAUNCHER activity and removes
         * hide-list matches, theme and lock packages, optionally the stk packages, and the
         * launcher's own activity. It then appends configured show-list entries, the fresh-app
         * activity and update icons. The result is stored in apps, and a copy goes to
         * LauncherModel.appsNotInDB. excludeAppInDB later removes from that copy each app found in
         * the database.
         */
        private void queryAllApps() {
            if (mStopped) {
                return;
            }

            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            Log.v(TAG, "queryAllApps queryAllApps 1111 ");
            PackageManager pm = mContext.getPackageManager();
            long qiaTime = SystemClock.uptimeMillis();
            apps = pm.queryIntentActivities(mainIntent, 0);

            // Entries are removed through the iterator, so the list can shrink while it is walked.
            Iterator<ResolveInfo> ite = apps.iterator();

            if (garteTraLauncher.SHOW_LOG_APP_INFO)
                Log.v(TAG, "APP_INFO queryAllApps start size=" + apps.size());

            // Position used only in log lines; it counts removed entries too.
            int kk = -1;
            while (ite.hasNext()) {
                kk = kk + 1;
                ResolveInfo info = ite.next();
                if (garteTraLauncher.SHOW_LOG_APP_INFO)
                    Log.v(TAG, "APP_INFO queryAllApps id" + kk + " title=" + info.loadLabel(pm));
                // Entries without a package or class name are only logged and stay in the list.
                if (info.activityInfo.applicationInfo.packageName == null
                        || info.activityInfo.name == null) {
                    if (garteTraLauncher.SHOW_LOG_APP_INFO)
                        Log.v(TAG, "APP_INFO queryAllApps null id" + kk + " title="
                                + info.loadLabel(pm));
                } else {
                    if (garteTraLauncher.SHOW_LOG_APP_INFO) {
                        Log.v(TAG, "APP_INFO queryAllApps id" + kk + " packageName="
                                + info.activityInfo.applicationInfo.packageName + " name:"
                                + info.activityInfo.name);
                    }
                    // remove apps in the hide list
                    boolean hidden = false;
                    // Substring match against ComponentName.toString(), which has the form
                    // ComponentInfo{package/class}. For example, the entry com.example.app/ hides
                    // every activity of com.example.app. A bare com.example would also hide any
                    // other package whose component string contains that text.
                    for (int j = 0; j < DefaultLayoutOther.hideAppList.size(); j++) {
                        String compName = DefaultLayoutOther.hideAppList.get(j);
                        ComponentName componentName = new ComponentName(
                                info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        if (componentName.toString().contains(compName)) {
                            if (garteTraLauncher.SHOW_LOG_APP_INFO)
                                Log.v(TAG, "APP_INFO queryAllApps remove id" + kk + " title="
                                        + info.loadLabel(pm));
                            ite.remove();
                            hidden = true;
                            break;
                        }
                    }
                    // Skips the remaining filters, so an entry that was already removed is not
                    // removed through the iterator a second time.
                    if (hidden) {
                        continue;
                    }
                    // The static filter receives the live iterator, so it can drop the current
                    // entry itself.
                    MeLauncherInterface.getInstance();
                    MeLauncherInterface.MEIconFilter(info.activityInfo.applicationInfo.packageName,
                            info.activityInfo.name, ite);

                    // remove themes start
                    if (HideThemesInAppList(info.activityInfo.applicationInfo.packageName)) {
                        // Theme packages are left out of the app list; the prefix test is in
                        // HideThemesInAppList.
                        if (garteTraLauncher.SHOW_LOG_APP_INFO)
                            Log.v(TAG, "APP_INFO queryAllApps remove id" + kk + " title="
                                    + info.loadLabel(pm));
                        ite.remove();
                    }
                    // remove themes end
                    // LOCK start
                    if (HideLock2InAppList(info.activityInfo.applicationInfo.packageName)) {
                        if (garteTraLauncher.SHOW_LOG_APP_INFO)
                            Log.v(TAG, "APP_INFO queryAllApps remove id" + kk + " title="
                                    + info.loadLabel(pm));
                        ite.remove();
                    }
                    // LOCK end

                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.stk")) {
                        // The stk entries leave the app list only when spreadStkAlwaysInFolder is
                        // set. removeFolderItems exempts them under the same setting, so they are
                        // not pruned from their folder.
                        if (DefaultLayout.spreadStkAlwaysInFolder) {
                            ite.remove();
                        }
                        Log.v(TAG, "getAllApps rececive com.android.stk ");
                    }
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.stk1")) {
                        if (DefaultLayout.spreadStkAlwaysInFolder) {
                            ite.remove();
                        }
                        Log.v(TAG, "getAllApps rececive com.android.stk1 ");
                    }
                    // Drops the launcher's own activity, matched by package and then by class, so
                    // the launcher does not list itself.
                    if (info.activityInfo.applicationInfo.packageName.equals(mContext
                            .getPackageName())) {
                        if (info.activityInfo.name.equals(garteTraLauncher.getInstance()
                                .getComponentName().getClassName())) {
                            if (garteTraLauncher.SHOW_LOG_APP_INFO)
                                Log.v(TAG, "APP_INFO queryAllApps remove id" + kk + " title="
                                        + info.loadLabel(pm));
                            ite.remove();
                        }
                    }
                }
            }
            if (garteTraLauncher.SHOW_LOG_APP_INFO)
                Log.v(TAG, "APP_INFO queryAllApps endRemove&startAdd size=" + apps.size());
            // Entries containing ';' are package;class pairs. With personal_center_internal set,
            // the class is resolved inside the launcher's own package instead of the named one.
            // Entries without ';' are class names in the launcher package. Only entries that
            // resolve to an activity are appended; for example,
            // com.example.app;com.example.app.Main resolves against com.example.app unless
            // personal_center_internal is set.
            for (int j = 0; j < DefaultLayoutOther.showAppList.size(); j++) {
                String appStr = DefaultLayoutOther.showAppList.get(j);
                String packageName = null;
                String className = null;
                Intent intent1 = new Intent();
                if (appStr.contains(";")) {
                    packageName = appStr.split(";")[0];
                    className = appStr.split(";")[1];
                    ComponentName component = null;
                    if (DefaultLayout.personal_center_internal) {
                        component = new ComponentName(garteTraLauncher.getInstance(), className);
                    } else {
                        component = new ComponentName(packageName, className);
                    }
                    intent1.setComponent(component);
                } else {
                    intent1.setClassName(garteTraLauncher.getInstance(),
                            DefaultLayoutOther.showAppList.get(j));
                }
                List<ResolveInfo> showInAppList = pm.queryIntentActivities(intent1, 0);
                if (showInAppList != null && showInAppList.size() > 0) {
                    apps.addAll(showInAppList);
                }
            }

            // An empty result from queryIntentActivities is appended harmlessly, because addAll of
            // an empty list changes nothing.
            if (DefaultLayout.freshapp_is_show) {
                Intent intent1 = new Intent();
                intent1.setClassName(garteTraLauncher.getInstance(),
                        "com.garteTra.launcher.ad.FreshAppActivity");
                List<ResolveInfo> showInAppList = pm.queryIntentActivities(intent1, 0);
                apps.addAll(showInAppList);
            }

            // Entries from the update icon manager are appended as they come; a null or empty
            // result is ignored.
            List<ResolveInfo> updateIconList = UpdateIconManager.getInstance()
                    .getUpdateResolveInfo();
            if (updateIconList != null && updateIconList.size() > 0) {
                apps.addAll(updateIconList);
            }
            if (garteTraLauncher.SHOW_LOG_APP_INFO)
                Log.v(TAG, "APP_INFO queryAllApps end size=" + apps.size());

            Log.d(TAG,
                    "queryIntentActivities took " + (SystemClock.uptimeMillis() - qiaTime) + "ms");

            // The shared list is created lazily as a synchronized list and refilled under
            // appsNotInDB_Lock. excludeAppInDB holds the same lock while removing, so it never
            // sees the list half filled.
            synchronized (LauncherModel.appsNotInDB_Lock) {
                if (LauncherModel.appsNotInDB == null) {
                    LauncherModel.appsNotInDB = Collections
                            .synchronizedList(new ArrayList<ResolveInfo>());
                }
                LauncherModel.appsNotInDB.clear();
                LauncherModel.appsNotInDB.addAll(apps);
            }
        }

        /**
         * True for every package whose name starts with the theme prefix; such packages are
         * removed in queryAllApps.
         */
        public boolean HideThemesInAppList(String packageName) {
            return packageName.startsWith("com.coco.themes.");
        }

        /**
         * Compares the first 18 characters with the lock prefix, which is itself 18 characters
         * long. Names of 18 characters or fewer return false without any comparison, which also
         * keeps substring() within bounds.
         */
        public boolean HideLock2InAppList(String packageName) {
            if (packageName.length() > 18) {
                String prefix = packageName.substring(0, "com.coco.lock2.app".length());
                if (prefix.equals("com.coco.lock2.app"))
                    return true;
            }
            return false;
        }

        /**
         * Loads every row whose container is 0 or above, which loadWorkspace files under the
         * folder with that container id. A placeholder folder is created when the folder's own row
         * comes later.
         */
        private void loadFoldersContent() {
            TimeDebug.tag("LauncherModel loadFoldersContent() start");
            if (mStopped) {
                return;
            }

            String selection = " container>=0";
            Cursor c = null;
            ContentResolver cr = mContext.getContentResolver();
            c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, null, null);

            // A null cursor is skipped silently, and the cursor is closed even if loading throws.
            if (c != null) {
                try {
                    loadWorkspace(c);
                } finally {
                    c.close();
                }
            }
            TimeDebug.tag("LauncherModel loadFoldersContent() end");
        }

        /**
         * Despite its name, this queries the children of every folder now in the folder map.
         * loadHotSeatBar cleared the map, so these are the hotseat folders. It builds an OR of
         * container=? terms with one argument per id; ids 5 and 9, for example, give " container=?
         * or container=? " with the arguments {"5","9"}.
         */
        private void loadHotSeatBarFolders() {
            /*
             * If it is under category mode, the folders under hotseat bar will
             * be removed, so need to reload them.
             */
            // find all folders in hotseat bar that listed in mFolders.
            int fSize = model.getmFolders().size();
            if (fSize > 0) {
                ArrayList<Long> idList = new ArrayList<Long>();
                Iterator iter = model.getmFolders().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, FolderInfo> entry = (Map.Entry) iter.next();
                    Long id = entry.getKey();
                    idList.add(id);
                }
                // Guards against an empty selection, which would make the query return every row.
                if (idList.size() == 0)
                    return;

                String selection = "";
                String[] args = new String[idList.size()];
                for (int i = 0; i < idList.size(); i++) {
                    if (i == 0) {
                        selection += " container=? ";
                    } else {
                        selection += "or container=? ";
                    }
                    args[i] = String.valueOf(idList.get(i));
                }
                // Run the query
                Cursor c = null;
                ContentResolver cr = mContext.getContentResolver();
                c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, args, null);

                if (c != null) {
                    try {
                        loadWorkspace(c);
                    } finally {
                        c.close();
                    }
                }
                idList.clear();
            }
        }

        /**
         * Starts a load from scratch by clearing the folder map and every working and Home list;
         * the later loads only add to them. Then it loads the rows whose container is -101 into
         * the sidebar list.
         */
        private void loadHotSeatBar() {
            TimeDebug.tag("LauncherModel loadHotSeatBar() start");
            if (mStopped) {
                return;
            }

            model.getmFolders().clear();
            model.getmItems().clear();
            model.getmAppWidgets().clear();
            model.getmSidebarItems().clear();
            model.getmWidgetView().clear();
            model.getmWidget3Ds().clear();
            model.getmItemsHome().clear();
            model.getmAppWidgetsHome().clear();
            model.getmWidget3DsHome().clear();
            model.getmWidgetViewHome().clear();

            String selection = " container=? ";
            String[] args = {
                    String.valueOf(-101)
            };
            // Run the query
            Cursor c = null;
            ContentResolver cr = mContext.getContentResolver();
            c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, args, null);

            if (c != null) {
                try {
                    loadWorkspace(c);
                } finally {
                    c.close();
                }
            }

            TimeDebug.tag("LauncherModel loadHotSeatBar() end");
        }

        /**
         * Queries the children of desktop folders (container -100) on the given screen, with the
         * same OR selection as loadHotSeatBarFolders. When no such folder exists, it returns
         * before querying, because an empty selection would match every row.
         */
        private void loadHomePageFolders(int homeScreen) {
            int fSize = model.getmFolders().size();
            if (fSize > 0) {
                ArrayList<Long> idList = new ArrayList<Long>();
                Iterator iter = model.getmFolders().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, FolderInfo> entry = (Map.Entry) iter.next();
                    FolderInfo folderInfo = entry.getValue();
                    if (folderInfo.container == -100
                            && folderInfo.screen == homeScreen) {
                        idList.add(folderInfo.id);
                    }
                }
                if (idList.size() == 0)
                    return;

                String selection = "";
                String[] args = new String[idList.size()];
                for (int i = 0; i < idList.size(); i++) {
                    if (i == 0) {
                        selection += " container=? ";
                    } else {
                        selection += "or container=? ";
                    }
                    args[i] = String.valueOf(idList.get(i));
                }
                Log.v("OPT", " loadHotSeatBar loadHomePageFolders select:" + selection + " size="
                        + idList.size());
                // Run the query
                Cursor c = null;
                ContentResolver cr = mContext.getContentResolver();
                c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, args, null);
                Log.v("OPT", " loadHotSeatBar loadHomePageFolders 0000 size=" + idList.size());
                if (c != null) {
                    try {
                        loadWorkspace(c);
                    } finally {
                        c.close();
                    }
                }
                idList.clear();
            }

        }

        /**
         * Read everything out of our database.
         */
        private void loadHomePage(int homeScreen) {
            // Loads the desktop rows on the given screen, and in category mode their folder
            // contents. It then prunes apps that are no longer installed and copies the working
            // lists into the Home lists. homePageCounts is the sum of the four Home lists; for
            // example, 20 items, 1 widget view, 2 app widgets and 1 3D widget give 24.
            TimeDebug.tag("LoaderProxy loadHomePage() start");
            if (mStopped) {
                return;
            }

            String selection = " container=? and screen=? ";
            String[] args = {
                    String.valueOf(-100),
                    String.valueOf(homeScreen)
            };

            ContentResolver cr = mContext.getContentResolver();
            Cursor c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, args, null);

            if (c != null) {
                try {
                    TimeDebug.tag("LauncherModel loadHomePage() start");
                    loadWorkspace(c);
                    TimeDebug.tag("LauncherModel loadHomePage() end");
                } finally {
                    c.close();
                }
            }

            // Passes the field homePage rather than the homeScreen argument; when called from
            // loadAndProcessWorkspace both hold the same value.
            if (CategoryUtil.isCategoryMode()) {
                /**
                 * Load folders under desktop
                 */
                loadHomePageFolders(homePage);
            }

            /**
             * Remove not install apps items pack into item list
             */
            removeNotFindApps();

            // The copy comes after pruning, so the Home lists hold only items whose apps were
            // found.
            model.getmItemsHome().addAll(model.getmItems());
            model.getmAppWidgetsHome().addAll(model.getmAppWidgets());
            model.getmWidget3DsHome().addAll(model.getmWidget3Ds());
            model.getmWidgetViewHome().addAll(model.getmWidgetView());
            Workspace3D.homePageCounts = model.getmItemsHome().size()
                    + model.getmWidgetViewHome().size() + model.getmAppWidgetsHome().size()
                    + model.getmWidget3DsHome().size();

            Log.w(TAG, "LoaderTask bindHomePage begin running with homePageCounts:"
                    + Workspace3D.homePageCounts + " l_mWidget3DsHome.size():"
                    + model.getmWidget3DsHome().size());
            TimeDebug.tag("LoaderProxy loadHomePage() end");
        }

        /**
         * Hands the home items to processItems in chunks of 30. After each chunk it publishes the
         * processed count in processHomeItemsNum under LauncherBinder.LOCK and notifies, so the
         * binder can bind what is ready. For example, 65 items give the chunks [0,30), [30,60) and
         * [60,65) and the counts 30, 60 and 65. It returns early when stopped or when there are no
         * callbacks.
         */
        private void processHomePage(int homeScreen) {
            TimeDebug.tag("LoaderProxy processHomePage() start");
            if (mStopped) {
                return;
            }
            final LauncherModel.Callbacks oCallbacks = model.tryGetCallbacks();
            if (oCallbacks == null) {
                Log.w(TAG, "LoaderTask running with no launcher");
                return;
            }

            int N;

            N = model.getmItemsHome().size();
            for (int i = 0; i < N;) {
                final int start = i;
                // The last chunk is shortened to the remaining items, so the end index never
                // exceeds N.
                final int chunkSize = (i + 30 <= N) ? 30
                        : (N - i);

                oCallbacks.processItems(model.getmItemsHome(), start, start + chunkSize);
                synchronized (LauncherBinder.LOCK) {
                    model.processHomeItemsNum = start + chunkSize;
                    LauncherBinder.LOCK.notify();
                    // Advances by 30 even after the shortened last chunk; i then reaches or passes
                    // N and the loop ends.
                    i += 30;
                }
            }

            TimeDebug.tag("LoaderProxy processHomePage() end");
        }

        /**
         * Load folders under othre pages
         * 
         * @param homeScreen
         */
        private void loadOtherPagesFolders(int homeScreen) {
            // Same selection scheme as loadHomePageFolders, but for desktop folders on every
            // screen except the home screen.
            int fSize = model.getmFolders().size();
            if (fSize > 0) {
                ArrayList<Long> idList = new ArrayList<Long>();
                Iterator iter = model.getmFolders().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, FolderInfo> entry = (Map.Entry) iter.next();
                    FolderInfo folderInfo = entry.getValue();
                    if (folderInfo.container == -100
                            && folderInfo.screen != homeScreen) {
                        idList.add(folderInfo.id);
                    }
                }
                if (idList.size() == 0)
                    return;

                String selection = "";
                String[] args = new String[idList.size()];
                for (int i = 0; i < idList.size(); i++) {
                    if (i == 0) {
                        selection += " container=? ";
                    } else {
                        selection += "or container=? ";
                    }
                    args[i] = String.valueOf(idList.get(i));
                }

                // Run the query
                Cursor c = null;
                ContentResolver cr = mContext.getContentResolver();
                c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, args, null);

                if (c != null) {
                    try {
                        loadWorkspace(c);
                    } finally {
                        c.close();
                    }
                }
                idList.clear();
            }

        }

        /**
         * Loads the desktop rows on every screen but the home screen into the working lists, which
         * loadOtherPagesEntry cleared just before.
         */
        private void loadOtherPages(int homeScreen) {
            String selection = " container=? and screen!=? ";
            String[] args = {
                    String.valueOf(-100),
                    String.valueOf(homeScreen)
            };

            // Run the query
            Cursor c = null;
            ContentResolver cr = mContext.getContentResolver();
            c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, args, null);
            if (c != null) {
                try {
                    TimeDebug.tag("LauncherModel loadOtherPages() start");
                    loadWorkspace(c);
                    TimeDebug.tag("LauncherModel loadOtherPages() end");
                } finally {
                    c.close();
                }
            }

        }

        /**
         * Same chunked processing as processHomePage, over mItems, with progress published in
         * processOtherItemsNum.
         */
        private void processOtherPage(int homeScreen) {
            TimeDebug.tag("LoaderProxy processOtherPage() start");
            if (mStopped) {
                return;
            }
            final LauncherModel.Callbacks oCallbacks = model.tryGetCallbacks();
            if (oCallbacks == null) {
                Log.w(TAG, "LoaderTask running with no launcher");
                return;
            }

            int N;
            N = model.getmItems().size();

            for (int i = 0; i < N;) {
                final int start = i;
                final int chunkSize = (i + 30 <= N) ? 30
                        : (N - i);

                oCallbacks.processItems(model.getmItems(), start, start + chunkSize);
                synchronized (LauncherBinder.LOCK) {
                    model.processOtherItemsNum = start + chunkSize;
                    LauncherBinder.LOCK.notify();
                    i += 30;
                }
            }
            TimeDebug.tag("LoaderProxy processOtherPage() end");
        }

        /**
         * Read the items of the given cursor into the model.
         */
        private void loadWorkspace(Cursor c) {
            // Turns each row into a model object according to its itemType and routes it by
            // container. -100 goes to the desktop lists, -101 to the sidebar list, -200 to
            // nowhere, and any other value to the folder with that id. Rows are read only while
            // the task is not stopped, and an exception on a row is logged and that row skipped.
            // Row deletions and re-created widgets are gathered during the loop and written to the
            // database after it.
            SystemClock.uptimeMillis();

            Intent intent;

            final Context context = mContext;
            final ContentResolver contentResolver = context.getContentResolver();
            final PackageManager manager = context.getPackageManager();
            final AppWidgetManager widgets = AppWidgetManager.getInstance(context);
            // In safe mode, live folders whose provider is missing and widgets whose provider info
            // is missing are kept rather than removed.
            final boolean isSafeMode = manager.isSafeMode();

            // Deletions of unresolvable live folders and missing widgets, and inserts of
            // re-created widgets, are applied only after the loop.
            ArrayList<Long> itemsToRemove = new ArrayList<Long>();
            ArrayList<Widget2DInfo> itemsToAdd = new ArrayList<Widget2DInfo>();

            if (c != null) {
                // Every column index is looked up once before any row is read;
                // getColumnIndexOrThrow throws if one is missing.
                final int idIndex = c.getColumnIndexOrThrow("_id");
                final int intentIndex = c.getColumnIndexOrThrow("intent");
                final int titleIndex = c.getColumnIndexOrThrow("title");
                final int iconTypeIndex = c
                        .getColumnIndexOrThrow("iconType");
                final int iconIndex = c.getColumnIndexOrThrow("icon");
                final int iconPackageIndex = c
                        .getColumnIndexOrThrow("iconPackage");
                final int iconResourceIndex = c
                        .getColumnIndexOrThrow("iconResource");
                final int containerIndex = c
                        .getColumnIndexOrThrow("container");
                final int itemTypeIndex = c
                        .getColumnIndexOrThrow("itemType");
                final int appWidgetIdIndex = c
                        .getColumnIndexOrThrow("appWidgetId");
                final int screenIndex = c
                        .getColumnIndexOrThrow("screen");
                final int cellXIndex = c.getColumnIndexOrThrow("cellX");
                final int cellYIndex = c.getColumnIndexOrThrow("cellY");
                final int spanXIndex = c.getColumnIndexOrThrow("spanX");
                final int spanYIndex = c.getColumnIndexOrThrow("spanY");

                final int XIndex = c.getColumnIndexOrThrow("x");
                final int YIndex = c.getColumnIndexOrThrow("y");
                final int uriIndex = c.getColumnIndexOrThrow("uri");
                final int displayModeIndex = c
                        .getColumnIndexOrThrow("displayMode");
                final int angleIndex = c.getColumnIndexOrThrow("angle");
                final int renamedIndex = c
                        .getColumnIndexOrThrow("renamed");
                final int nameKeyIndex = c
                        .getColumnIndexOrThrow("nameKey");

                ShortcutInfo info;
                String intentDescription;
                Widget3DInfo widget3DInfo;
                int container;
                int itemType;
                long id;

                // The stop check comes first, so a stopped task does not advance the cursor
                // further.
                while (!mStopped && c.moveToNext()) {
                    try {
                        itemType = c.getInt(itemTypeIndex);

                        switch (itemType) {
                            // Types 0 and 1 both need a parseable intent; a row whose intent fails
                            // to parse is skipped but not deleted.
                            case 0:
                            case 1:
                                intentDescription = c.getString(intentIndex);
                                try {
                                    intent = Intent.parseUri(intentDescription, 0);
                                } catch (URISyntaxException e) {
                                    continue;
                                }

                                container = c.getInt(containerIndex);
                                // Type 0 takes its icon and title from the package manager, then
                                // removes the app from appsNotInDB because a row for it exists.
                                if (itemType == 0) {
                                    info = getShortcutInfo(manager, intent, context, c, iconIndex,
                                            titleIndex);
                                    excludeAppInDB(intent);

                                    // Handles operate install items. If the package is installed,
                                    // the title becomes its launcher label. Otherwise the intent
                                    // is rebuilt with the package name as its action, and the item
                                    // becomes type 1 with the stored bitmap and a local title.
                                    // Root3D.addOrMoveDB then receives the row id and the new
                                    // intent.
                                    if (DefaultLayout.enable_OperateFolder) {
                                        /* operate install item start */
                                        if (DynamicEntrceUtils.isOperateInstallItem(intent)) {
                                            if (DefaultLayout.checkApkExist(mContext, intent
                                                    .getComponent().getPackageName())) {
                                                info.title = getInstallItemTitle(intent
                                                        .getComponent().getPackageName());
                                            } else {
                                                // 修改intent
                                                Intent mIntent = new Intent(intent.getComponent()
                                                        .getPackageName());
                                                intent.getStringExtra("dynamicID");
                                                DynamicEntrceUtils.putDynamicEntrceIntent(mIntent,
                                                        true, intent);
                                                Bitmap bmp = DynamicEntrceUtils
                                                        .getUninstallItemBitmap(context,
                                                                intent.getStringExtra("BitmapPath"));
                                                intent = mIntent;

                                                String localtitle = null;
                                                // The local title lookup depends on the from extra.
                                                // A value of 1 looks up by action plus dynamicID;
                                                // any other value, default 0, looks up by dynamicID
                                                // alone.
                                                if (intent.getIntExtra("from", 0) != 1) {
                                                    localtitle = OperateDynamicProxy.getInstance(
                                                            garteTraLauncher.getInstance()).getLocalTitle(
                                                            intent.getStringExtra("dynamicID"), true);
                                                } else {
                                                    localtitle = OperateDynamicProxy.getInstance(
                                                            garteTraLauncher.getInstance())
                                                            .getItemLocalTitle(
                                                                    intent.getAction(),
                                                                    intent.getStringExtra("dynamicID"));
                                                }

                                                if (localtitle != null) {
                                                    info.title = localtitle;
                                                }

                                                // The item is switched to type 1 because its intent
                                                // now names a package to install rather than an
                                                // activity.
                                                info.itemType = 1;
                                                info.usingFallbackIcon = false;
                                                info.screen = c.getInt(screenIndex);
                                                Root3D.addOrMoveDB(info, c.getLong(idIndex), intent);
                                                info.setIcon(bmp);
                                            }
                                            if (info.appInfo != null) {
                                                info.appInfo.isHideIcon = false;
                                            }
                                        }
                                        /* operate install item end */
                                    }

                                } else {
                                    String title = null;
                                    /* operate uninstall item start */
                                    if (DefaultLayout.enable_OperateFolder
                                            && DynamicEntrceUtils.isOperateUninstallItem(intent)) {
                                        // For operate uninstall items the action holds a package
                                        // name. If that package is installed, the row becomes a
                                        // launch intent for its first launcher activity, with
                                        // NEW_TASK and RESET_TASK_IF_NEEDED, and is resolved like
                                        // a type 0 item. Otherwise the row's stored icon is used
                                        // with a local title.
                                        if (DefaultLayout.checkApkExist(mContext,
                                                intent.getAction())) {
                                            // 说明安装了
                                            Intent mIntent = new Intent(Intent.ACTION_MAIN);
                                            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            mIntent.setPackage(manager.getPackageInfo(
                                                    intent.getAction(), 0).packageName);
                                            final List<ResolveInfo> apps = manager
                                                    .queryIntentActivities(mIntent, 0);
                                            // Only the first launcher activity returned by the
                                            // package manager is used.
                                            ResolveInfo ri = apps.iterator().next();
                                            mIntent.setComponent(new ComponentName(
                                                    ri.activityInfo.applicationInfo.packageName,
                                                    ri.activityInfo.name));
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            DynamicEntrceUtils.putDynamicEntrceIntent(mIntent,
                                                    false, intent);
                                            // 修改intent
                                            intent = mIntent;
                                            info = getShortcutInfo(manager, intent, context, c,
                                                    iconIndex, titleIndex);
                                            info.title = getInstallItemTitle(intent
                                                    .getComponent().getPackageName());
                                            if (info.appInfo != null) {
                                                info.appInfo.isHideIcon = false;
                                            }
                                            info.screen = c.getInt(screenIndex);
                                            Root3D.addOrMoveDB(info, c.getLong(idIndex), intent);
                                        } else {
                                            // 没安装
                                            info = getShortcutInfo(c, context, iconTypeIndex,
                                                    iconPackageIndex, iconResourceIndex,
                                                    iconIndex, titleIndex, intent);
                                            // Same from-extra rule as the install branch picks the
                                            // local title.
                                            if (intent.getIntExtra("from", 0) != 1) {
                                                title = OperateDynamicProxy.getInstance(
                                                        garteTraLauncher.getInstance()).getLocalTitle(
                                                        intent.getStringExtra("dynamicID"), true);
                                            } else {
                                                title = OperateDynamicProxy.getInstance(
                                                        garteTraLauncher.getInstance())
                                                        .getItemLocalTitle(
                                                                intent.getAction(),
                                                                intent.getStringExtra("dynamicID"));
                                            }
                                            if (title != null) {
                                                info.title = title;
                                            }
                                        }
                                    } else {
                                        /* operate uninstall item end */
                                        info = getShortcutInfo(c, context, iconTypeIndex,
                                                iconPackageIndex, iconResourceIndex, iconIndex,
                                                titleIndex, intent);
                                        // Only dynamicType 3 items get a local title here, chosen
                                        // by the from extra in the same way as the branches above;
                                        // the other branches below handle category entries.
                                        if (intent
                                                .getIntExtra("dynamicType", 0) == 3) {
                                            if (intent.getIntExtra("from", 0) == 1) {
                                                title = OperateDynamicProxy.getInstance(
                                                        garteTraLauncher.getInstance())
                                                        .getItemLocalTitle(
                                                                intent.getAction(),
                                                                intent.getStringExtra("dynamicID"));
                                            } else {
                                                title = OperateDynamicProxy.getInstance(
                                                        garteTraLauncher.getInstance()).getLocalTitle(
                                                        intent.getStringExtra("dynamicID"), true);
                                            }
                                        }
                                        // 如果是category的图标更新项，需要把标题更新成category rename的标题
                                        else if (CategoryUtil.isCategoryIcon(intent)) {
                                            // When the action's package is installed, info becomes
                                            // null, and the row is then deleted below. Otherwise
                                            // the title comes from the category parser, with
                                            // dynamicID parsed as an integer; a non-numeric ID
                                            // throws, and the catch skips the row.
                                            if (DefaultLayout.checkApkExist(mContext,
                                                    intent.getAction())) {
                                                info = null;
                                            } else {
                                                title = CategoryParse.getInstance()
                                                        .getCategoryItemTitle(
                                                                Integer.parseInt(intent
                                                                        .getStringExtra("dynamicID")),
                                                                intent.getAction());
                                            }
                                        } else if (CategoryUtil.isCategoryMoreEntry(intent)) {
                                            // category 更多选项
                                            title = garteTraLauncher.getInstance().getResources()
                                                    .getString(R.string.moreEntry);
                                        } else if (CategoryUtil.isCategoryEntry(intent)) {
                                            // category 整理桌面
                                            title = garteTraLauncher.getInstance().getResources()
                                                    .getString(R.string.arrange_desktop);
                                        }
                                        if (title != null) {
                                            info.title = title;
                                        }
                                    }
                                }
                                // Position fields are copied from the row for every surviving
                                // item, overwriting any screen value set earlier.
                                if (info != null) {
                                    info.intent = intent;
                                    info.id = c.getLong(idIndex);
                                    info.container = container;
                                    info.screen = c.getInt(screenIndex);
                                    info.cellX = c.getInt(cellXIndex);
                                    info.cellY = c.getInt(cellYIndex);
                                    info.x = c.getInt(XIndex);
                                    info.y = c.getInt(YIndex);
                                    info.angle = c.getInt(angleIndex);

                                    // Items in the -200 container are built but kept in no list.
                                    switch (container) {
                                        case -100:
                                            model.getmItems().add(info);
                                            break;
                                        case -101:
                                            model.getmSidebarItems().add(info);
                                            break;
                                        case -200:
                                            // not placed anywhere
                                            break;
                                        // Any other container value is a folder id. A placeholder
                                        // folder is made when the folder's own row has not been
                                        // read yet, and the folder row later fills it.
                                        default:
                                            // Item is in a user folder
                                            UserFolderInfo folderInfo = LauncherLoader
                                                    .findOrMakeUserFolder(model.getmFolders(),
                                                            container);
                                            folderInfo.add(info);
                                            break;
                                    }
                                } else {
                                    // Failed to load the shortcut, probably
                                    // because the
                                    // activity manager couldn't resolve it
                                    // (maybe the app
                                    // was uninstalled), or the db row was
                                    // somehow
                                    // screwed up. Delete it.
                                    id = c.getLong(idIndex);
                                    // A null info reaches here when a type 0 intent has no
                                    // component, or when an installed category icon was found.
                                    // Such a row is deleted at once through the resolver, not
                                    // through itemsToRemove.
                                    Log.e(TAG, "Error loading shortcut " + id + ", removing it");
                                    contentResolver.delete(
                                            CategoryUtil.getFavoritesUri(id, false), null,
                                            null);
                                }
                                break;

                            // A user folder row. Its object may already exist as a placeholder
                            // made by its contents, so those contents are kept.
                            case 2:
                                id = c.getLong(idIndex);
                                UserFolderInfo folderInfo = LauncherLoader.findOrMakeUserFolder(
                                        model.getmFolders(), id);

                                folderInfo.title = c.getString(titleIndex);
                                int renamed = c.getInt(renamedIndex);
                                folderInfo.renamed = renamed != 0;
                                folderInfo.nameKey = c.getString(nameKeyIndex);
                                // Folders the user never renamed that carry a known nameKey take
                                // their title from resources or R3D, replacing the stored title.
                                // Renamed folders keep the stored title.
                                if (renamed == 0 && folderInfo.nameKey != null) {
                                    if (folderInfo.nameKey.equals("folder_desktop_tools")) {
                                        folderInfo.title = garteTraLauncher.getInstance()
                                                .getResources()
                                                .getString(R.string.folder_desktop_tools);
                                    } else if (folderInfo.nameKey.equals("showfolder_application")) {
                                        folderInfo.title = garteTraLauncher.getInstance()
                                                .getResources()
                                                .getString(R.string.showfolder_application);
                                    } else if (folderInfo.nameKey.equals("showfolder_games")) {
                                        folderInfo.title = garteTraLauncher.getInstance()
                                                .getResources().getString(R.string.showfolder_games);
                                    } else if (folderInfo.nameKey.equals("folder_name")) {
                                        folderInfo.title = R3D.folder3D_name;
                                    } else if (folderInfo.nameKey.equals("folder_not_config_app")) {
                                        folderInfo.title = garteTraLauncher.getInstance()
                                                .getResources()
                                                .getString(R.string.folder_not_config_app);
                                    }
                                }
                                folderInfo.id = id;
                                container = c.getInt(containerIndex);
                                folderInfo.container = container;
                                folderInfo.screen = c.getInt(screenIndex);
                                folderInfo.cellX = c.getInt(cellXIndex);
                                folderInfo.cellY = c.getInt(cellYIndex);
                                folderInfo.x = c.getInt(XIndex);
                                folderInfo.y = c.getInt(YIndex);
                                intentDescription = c.getString(intentIndex);
                                // A failed parse skips the rest of this row. The folder object
                                // stays in the map from findOrMakeUserFolder but is added to no
                                // list.
                                if (intentDescription != null) {
                                    try {
                                        intent = Intent.parseUri(intentDescription, 0);
                                    } catch (URISyntaxException e) {
                                        continue;
                                    }
                                    if (intent != null) {
                                        folderInfo.intent = intent;
                                        folderInfo.folderid = intent
                                                .getStringExtra("dynamicID");
                                        folderInfo.iconPath = intent
                                                .getStringExtra("BitmapPath");
                                        folderInfo.categoryID = intent.getIntExtra(
                                                "folder_categoryid", -1000);
                                        String title = null;
                                        // Without a nameKey, the title comes from the operate
                                        // lookup when the folder has a dynamicID that is not an
                                        // upgrade folder. Otherwise it comes from the category
                                        // parser when folder_categoryid is present, since -1000 is
                                        // the value when the extra is absent.
                                        if (folderInfo.nameKey == null
                                                && folderInfo.folderid != null
                                                && !DynamicEntrceUtils
                                                        .isUpgradeDynamicFolder(folderInfo.folderid)) {
                                            title = OperateDynamicProxy.getInstance(
                                                    garteTraLauncher.getInstance()).getLocalTitle(
                                                    intent.getStringExtra("dynamicID"), true);
                                        } else if (folderInfo.nameKey == null
                                                && folderInfo.categoryID != -1000) {
                                            title = CategoryParse.getInstance()
                                                    .getCategoryFolderTitle(folderInfo.categoryID);
                                        }
                                        if (title != null) {
                                            folderInfo.title = title;
                                        }
                                    }
                                }
                                // Only desktop and sidebar folders go into a list, but every
                                // folder goes into the map so later contents and lookups find it.
                                switch (container) {
                                    case -100:
                                        model.getmItems().add(folderInfo);
                                        break;
                                    case -101:
                                        model.getmSidebarItems().add(folderInfo);
                                        break;
                                }

                                model.getmFolders().put(folderInfo.id, folderInfo);
                                break;

                            // A live folder whose content provider cannot be resolved is queued
                            // for removal unless in safe mode. A missing or unparseable base
                            // intent is allowed.
                            case 3:
                                id = c.getLong(idIndex);
                                Uri uri = Uri.parse(c.getString(uriIndex));
                                ProviderInfo providerInfo = context.getPackageManager()
                                        .resolveContentProvider(uri.getAuthority(), 0);
                                if (providerInfo == null && !isSafeMode) {
                                    itemsToRemove.add(id);
                                } else {
                                    LiveFolderInfo liveFolderInfo = LauncherLoader
                                            .findOrMakeLiveFolder(model.getmFolders(), id);
                                    intentDescription = c.getString(intentIndex);
                                    intent = null;
                                    if (intentDescription != null) {
                                        try {
                                            intent = Intent.parseUri(intentDescription, 0);
                                        } catch (URISyntaxException e) {
                                            // Ignore, a live folder might not
                                            // have a base intent
                                        }
                                    }

                                    liveFolderInfo.title = c.getString(titleIndex);
                                    liveFolderInfo.id = id;
                                    liveFolderInfo.uri = uri;
                                    container = c.getInt(containerIndex);
                                    liveFolderInfo.container = container;
                                    liveFolderInfo.screen = c.getInt(screenIndex);
                                    liveFolderInfo.cellX = c.getInt(cellXIndex);
                                    liveFolderInfo.cellY = c.getInt(cellYIndex);
                                    liveFolderInfo.x = c.getInt(XIndex);
                                    liveFolderInfo.y = c.getInt(YIndex);
                                    liveFolderInfo.baseIntent = intent;
                                    liveFolderInfo.displayMode = c.getInt(displayModeIndex);

                                    // Only desktop live folders are added to a list; all of them
                                    // go into the folder map.
                                    switch (container) {
                                        case -100:
                                            model.getmItems().add(liveFolderInfo);
                                            break;
                                    }
                                    model.getmFolders().put(liveFolderInfo.id, liveFolderInfo);
                                }
                                break;

                            case 4:
                                final int appWidgetId = c.getInt(appWidgetIdIndex);
                                id = c.getLong(idIndex);
                                Log.e(TAG, "appWidgetIdIndex= " + appWidgetIdIndex
                                        + "appWidgetId= " + appWidgetId);
                                final AppWidgetProviderInfo provider = widgets
                                        .getAppWidgetInfo(appWidgetId);

                                // The widget is kept in safe mode, or when its provider info names
                                // a package. Only desktop widgets are added; a widget in another
                                // container is skipped without removing its row.
                                if (isSafeMode
                                        || (provider != null && provider.provider != null && provider.provider
                                                .getPackageName() != null)) {
                                    Widget2DInfo appWidgetInfo = new Widget2DInfo(appWidgetId);
                                    Log.e(TAG, "provide not null appWidgetIdIndex= "
                                            + appWidgetIdIndex + "appWidgetId= " + appWidgetId);
                                    appWidgetInfo.id = id;
                                    appWidgetInfo.screen = c.getInt(screenIndex);
                                    appWidgetInfo.cellX = c.getInt(cellXIndex);
                                    appWidgetInfo.cellY = c.getInt(cellYIndex);
                                    appWidgetInfo.spanX = c.getInt(spanXIndex);
                                    appWidgetInfo.spanY = c.getInt(spanYIndex);
                                    appWidgetInfo.x = c.getInt(XIndex);
                                    appWidgetInfo.y = c.getInt(YIndex);
                                    appWidgetInfo.setInfo(c.getString(iconPackageIndex),
                                            c.getString(iconResourceIndex));

                                    container = c.getInt(containerIndex);
                                    if (container != -100) {
                                        Log.e(TAG,
                                                "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                        continue;
                                    }
                                    appWidgetInfo.container = c.getInt(containerIndex);
                                    model.getmAppWidgets().add(appWidgetInfo);
                                } else {
                                    // The widget provider is gone: drop the row and,
                                    // if possible, re-create the widget with a new id.
                                    Log.e(TAG, "Deleting widget that isn't installed anymore: id="
                                            + id + " appWidgetId=" + appWidgetId
                                            + "garteTraApplication.BuiltIn=" + garteTraApplication.BuiltIn);
                                    // The old row is removed in every case. The widget is
                                    // re-created only when there is a widget list, the id is not
                                    // -1, the container is the desktop, and the row has both
                                    // package and resource names. Those names go to setInfo, whose
                                    // package and class names then form the provider component to
                                    // bind.
                                    itemsToRemove.add(id);
                                    if (garteTraLauncher.isAddWidgetList() && appWidgetId != -1) {
                                        container = c.getInt(containerIndex);
                                        if (container != -100) {
                                            Log.e(TAG,
                                                    "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                            continue;
                                        }
                                        if ((c.getString(iconResourceIndex) != null)
                                                && (c.getString(iconPackageIndex) != null)) {
                                            garteTraLauncher.getInstance().mAppWidgetHost
                                                    .deleteAppWidgetId(appWidgetId);
                                            final int myWidgetId = garteTraLauncher.getInstance().mAppWidgetHost
                                                    .allocateAppWidgetId();
                                            Widget2DInfo appWidgetInfo = new Widget2DInfo(
                                                    myWidgetId);
                                            // id briefly holds the new widget id;
                                            // addSysWidgetInDatabase replaces it with the new row
                                            // id after the insert.
                                            appWidgetInfo.id = myWidgetId;
                                            appWidgetInfo.screen = c.getInt(screenIndex);
                                            appWidgetInfo.cellX = c.getInt(cellXIndex);
                                            appWidgetInfo.cellY = c.getInt(cellYIndex);
                                            appWidgetInfo.spanX = c.getInt(spanXIndex);
                                            appWidgetInfo.spanY = c.getInt(spanYIndex);
                                            appWidgetInfo.x = c.getInt(XIndex);
                                            appWidgetInfo.y = c.getInt(YIndex);
                                            appWidgetInfo.setInfo(c.getString(iconPackageIndex),
                                                    c.getString(iconResourceIndex));

                                            ComponentName cn = new ComponentName(
                                                    appWidgetInfo.getPackageName(),
                                                    appWidgetInfo.getClassName());
                                            UtilsBase.bindAppWidgetId(widgets, myWidgetId, cn);
                                            appWidgetInfo.container = container;
                                            itemsToAdd.add(appWidgetInfo);
                                            Log.e(TAG, "New Item widget  appWidgetId=" + myWidgetId);
                                            model.getmAppWidgets().add(appWidgetInfo);
                                        } else {
                                            Log.e(TAG, "Widget class name null");
                                        }
                                    }
                                }
                                break;

                            // Only desktop 3D widgets load; others are skipped without removing
                            // their rows. The widget id and package name come from the appWidgetId
                            // and iconPackage columns.
                            case 5:
                                container = c.getInt(containerIndex);
                                if (container != -100) {
                                    Log.e(TAG,
                                            "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                    continue;
                                }

                                widget3DInfo = new Widget3DInfo();
                                widget3DInfo.id = c.getLong(idIndex);
                                widget3DInfo.container = container;
                                widget3DInfo.widgetId = c.getInt(appWidgetIdIndex);
                                widget3DInfo.packageName = c.getString(iconPackageIndex);

                                container = c.getInt(containerIndex);
                                widget3DInfo.screen = c.getInt(screenIndex);
                                widget3DInfo.cellX = c.getInt(cellXIndex);
                                widget3DInfo.cellY = c.getInt(cellYIndex);
                                widget3DInfo.spanX = c.getInt(spanXIndex);
                                widget3DInfo.spanY = c.getInt(spanYIndex);
                                widget3DInfo.x = c.getInt(XIndex);
                                widget3DInfo.y = c.getInt(YIndex);
                                widget3DInfo.itemType = 5;
                                Log.d(TAG, "load widget:" + widget3DInfo.packageName);
                                Log.d(TAG, "widget3d size=" + model.getmWidget3Ds().size());
                                model.getmWidget3Ds().add(widget3DInfo);
                                break;

                            // Types 6 and 7 take their titles from the default layout rather than
                            // from the row, looked up by package for type 6 and by package and
                            // class for type 7.
                            case 6:
                            case 7:
                                intentDescription = c.getString(intentIndex);
                                try {
                                    intent = Intent.parseUri(intentDescription, 0);
                                } catch (URISyntaxException e) {
                                    continue;
                                }

                                if (intent == null)
                                    continue;

                                ShortcutInfo shortInfo = new ShortcutInfo();
                                shortInfo.intent = intent;
                                if (itemType == 6) {
                                    shortInfo.title = DefaultLayoutOther
                                            .GetDefaultWidgetNameWithPkgName(intent.getComponent()
                                                    .getPackageName());
                                    shortInfo.itemType = 6;
                                } else {
                                    shortInfo.title = DefaultLayoutOther
                                            .GetDefaultVirtureNameWithPkgClassName(intent
                                                    .getComponent().getPackageName(), intent
                                                    .getComponent().getClassName());
                                    shortInfo.itemType = 7;
                                }

                                container = c.getInt(containerIndex);
                                shortInfo.id = c.getLong(idIndex);
                                shortInfo.container = container;
                                shortInfo.screen = c.getInt(screenIndex);
                                shortInfo.cellX = c.getInt(cellXIndex);
                                shortInfo.cellY = c.getInt(cellYIndex);
                                shortInfo.spanX = c.getInt(spanXIndex);
                                shortInfo.spanY = c.getInt(spanYIndex);
                                shortInfo.x = c.getInt(XIndex);
                                shortInfo.y = c.getInt(YIndex);
                                shortInfo.angle = c.getInt(angleIndex);

                                // if it is shortcut entry add it into mWidgetView not mItems
                                if (itemType == 7) {
                                    // Type 7 is routed by container like a shortcut. Type 6 goes
                                    // to the widget view list whatever its container.
                                    switch (container) {
                                        case -100:
                                            model.getmWidgetView().add(shortInfo);
                                            break;
                                        case -101:
                                            model.getmSidebarItems().add(shortInfo);
                                            break;
                                        case -200:
                                            // not placed anywhere
                                            break;
                                        default:
                                            // Item is in a user folder
                                            UserFolderInfo foldInfo = LauncherLoader
                                                    .findOrMakeUserFolder(model.getmFolders(),
                                                            container);
                                            foldInfo.add(shortInfo);
                                            break;
                                    }
                                } else {
                                    // With disable_show_widget3d_virtral set, a type 6 item is
                                    // shown only if its package is installed. A missing package
                                    // skips the row without deleting it.
                                    if (DefaultLayout.disable_show_widget3d_virtral) {
                                        PackageManager pm = context.getPackageManager();
                                        try {
                                            pm.getPackageInfo(
                                                    shortInfo.intent.getComponent()
                                                            .getPackageName(), 0);
                                            model.getmWidgetView().add(shortInfo);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            continue;
                                        }
                                    } else {
                                        model.getmWidgetView().add(
                                                shortInfo);
                                    }
                                }
                                break;
                            // Category folders load only with a positive folder_categoryid. The
                            // CsProxy handle finds or creates the folder for that id, which then
                            // takes the row's position and a copy of the intent. The category
                            // title replaces the stored title when the parser has one.
                            case 10:
                                intentDescription = c.getString(intentIndex);
                                if (intentDescription != null) {
                                    try {
                                        intent = Intent.parseUri(intentDescription, 0);
                                    } catch (URISyntaxException e) {
                                        continue;
                                    }
                                    if (intent != null) {
                                        CsFolderInfo csInfo = null;
                                        final int categoryID = intent.getIntExtra(
                                                "folder_categoryid", -1000);

                                        if (categoryID > 0) {
                                            csInfo = CsProxy.getLoadBindHandle()
                                                    .findOrMakeCsFolder(categoryID);
                                            id = c.getLong(idIndex);
                                            csInfo.title = c.getString(titleIndex);
                                            csInfo.id = id;
                                            container = c.getInt(containerIndex);
                                            csInfo.container = container;
                                            csInfo.screen = c.getInt(screenIndex);
                                            csInfo.cellX = c.getInt(cellXIndex);
                                            csInfo.cellY = c.getInt(cellYIndex);
                                            csInfo.x = c.getInt(XIndex);
                                            csInfo.y = c.getInt(YIndex);
                                            csInfo.baseIntent = new Intent(intent);
                                            String title = CategoryParse.getInstance()
                                                    .getCategoryFolderTitle(categoryID);
                                            if (title != null) {
                                                csInfo.title = title;
                                            }
                                            CsProxy.getLoadBindHandle().csFolderAddItem(csInfo);
                                            switch (container) {
                                                case -100:
                                                    model.getmItems().add(csInfo);
                                                    break;
                                                case -101:
                                                    model.getmSidebarItems().add(csInfo);
                                                    break;
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Desktop items loading interrupted:", e);
                    }
                }
            }

            // Each queued id is deleted on its own; a RemoteException is logged and the loop moves
            // on to the next id.
            if (itemsToRemove.size() > 0) {
                ContentProviderClient client = contentResolver
                        .acquireContentProviderClient(CategoryUtil.getFavoritesUri());
                for (long id : itemsToRemove) {
                    Log.d(TAG, "Removed id = " + id);
                    // Don't notify content observers
                    try {
                        client.delete(CategoryUtil.getFavoritesUri(id, false), null, null);
                    } catch (RemoteException e) {
                        Log.w(TAG, "Could not remove id = " + id);
                    }
                }
            }
            // Each re-created widget is inserted as a new row, which also sets its row id.
            if (itemsToAdd.size() > 0) {
                for (Widget2DInfo info : itemsToAdd) {
                    addSysWidgetInDatabase(context, info);
                }
            }
        }
        /**
         * Returns the label of the package's first launcher activity, or its class name when the
         * label is null, or null when the package is not installed.
         */
        private String getInstallItemTitle(String packageName) {
            ResolveInfo ri = null;
            PackageManager mPackageManager = garteTraLauncher.getInstance().getPackageManager();
            String title = null;
            PackageInfo packageInfo;
            try {
                packageInfo = garteTraLauncher.getInstance().getPackageManager()
                        .getPackageInfo(packageName, 0);
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(packageInfo.packageName);
                final List<ResolveInfo> apps = garteTraLauncher.getInstance().getPackageManager()
                        .queryIntentActivities(intent, 0);
                ri = apps.iterator().next();
                title = ri.loadLabel(mPackageManager).toString();
                if (title == null) {
                    title = ri.activityInfo.name;
                }
                return title;
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds a type 1 item from the row's own data. For iconType 0 it tries a resource named
         * by package and resource name, which an operate or category bitmap can override, then the
         * row's icon blob, then the fallback icon. For iconType 1 it uses an operate bitmap or the
         * row blob, scaled to app_icon_size times thirdapk_icon_scaleFactor. Any other iconType
         * gets the fallback icon. The category more entry returns at once with neither title nor
         * icon.
         */
        private ShortcutInfo getShortcutInfo(Cursor c, Context context, int iconTypeIndex,
                int iconPackageIndex, int iconResourceIndex, int iconIndex, int titleIndex,
                Intent intent) {
            Bitmap icon = null;
            final ShortcutInfo info = new ShortcutInfo();
            info.itemType = 1;

            // if it is cateoghry more entry, not need to get icon and name
            // which is stored in DB.
            if (CategoryUtil.isCategoryMoreEntry(intent)) {
                return info;
            }

            info.title = c.getString(titleIndex);

            int iconType = c.getInt(iconTypeIndex);
            switch (iconType) {
                case 0:
                    String packageName = c.getString(iconPackageIndex);
                    String resourceName = c.getString(iconResourceIndex);
                    PackageManager packageManager = context.getPackageManager();
                    info.customIcon = false;
                    // Any failure loading the resource is swallowed and leaves icon null, so the
                    // later sources are tried.
                    try {
                        Resources resources = packageManager.getResourcesForApplication(packageName);
                        if (resources != null) {
                            final int id = resources.getIdentifier(resourceName, null, null);
                            icon = Utilities.createIconBitmap(resources.getDrawable(id), context);

                            if (icon != null) {
                                info.customIcon = true;
                            }

                            info.iconResource = new Intent.ShortcutIconResource();

                            info.iconResource.packageName = packageName;
                            info.iconResource.resourceName = resourceName;
                        }
                    } catch (Exception e) {
                    }

                    // An operate virtual, category icon or category entry item replaces the
                    // resource icon with its entry bitmap when one is found.
                    if (DefaultLayout.enable_OperateFolder) {
                        /* operate Virtual item or category item start */
                        if (DynamicEntrceUtils.isOperateVirtual(intent)
                                || CategoryUtil.isCategoryIcon(intent)
                                || CategoryUtil.isCategoryEntry(intent)) {
                            Bitmap entrceBitmap = DynamicEntrceUtils.getUninstallItemBitmap(
                                    model.getmApp(),intent);
                            if (entrceBitmap != null) {
                                icon = entrceBitmap;
                            }
                        }
                        /* operate Virtual or category item end */
                    }
                    if (icon == null) {
                        icon = LauncherModel.getIconFromCursor(c, iconIndex);
                    }

                    int icon_type = 0;
                    // Contact shortcuts get the theme's contact icon instead of any earlier one.
                    // For the 3D contact type, a stored title in one of the three known spellings
                    // is switched to the spelling for curLanguage 0, 1 or any other value; other
                    // titles are left alone.
                    if ((icon_type = Contact3DShortcut.getContactType(intent)) != Contact3DShortcut.CONTACT_NONE) {
                        if (icon_type == Contact3DShortcut.CONTACT_3D_SHORTCUT) {
                            int curLanguage = garteTraLauncher.curLanguage;
                            if (curLanguage == 0) {
                                if (info.title.equals("Contacts") || info.title.equals("聯絡人")) {
                                    info.title = "联系人";
                                }
                            } else if (curLanguage == 1) {
                                if (info.title.equals("Contacts") || info.title.equals("联系人")) {
                                    info.title = "聯絡人";
                                }
                            } else {
                                if (info.title.equals("联系人") || info.title.equals("聯絡人")) {
                                    info.title = "Contacts";
                                }
                            }
                        }

                        Bitmap bmp1 = ThemeManager.getInstance().getBitmap(
                                "theme/iconbg/contactperson-icon.png");
                        // When the theme bitmap's width differs from the sidebar widget width, it
                        // is scaled to the sidebar widget size and the unscaled copy recycled. The
                        // earlier icon is recycled in both branches.
                        if (bmp1.getWidth() != R3D.sidebar_widget_w) {
                            if (icon != null && !icon.isRecycled())
                                icon.recycle();
                            icon = Bitmap.createScaledBitmap(bmp1, R3D.sidebar_widget_w,
                                    R3D.sidebar_widget_h, true);
                            bmp1.recycle();
                            bmp1 = null;
                        } else {
                            if (icon != null && !icon.isRecycled())
                                icon.recycle();
                            icon = bmp1;
                        }
                    }

                    // Sets the fallback flag so other code can tell the icon is not the item's
                    // own.
                    if (icon == null) {
                        icon = model.getFallbackIcon();
                        info.usingFallbackIcon = true;
                    }
                    break;
                case 1:
                    if (DefaultLayout.enable_OperateFolder) {
                        /* operate Virtual item start */
                        if (DynamicEntrceUtils.isOperateVirtual(intent)) {
                            Bitmap entrceBitmap = DynamicEntrceUtils.getUninstallItemBitmap(
                                    model.getmApp(), intent);
                            if (entrceBitmap != null) {
                                // Only an entry bitmap whose width differs from app_icon_size is
                                // resized and used. One that already matches is not assigned, so
                                // the row blob is tried next.
                                if (entrceBitmap.getWidth() != R3D.app_icon_size) {
                                    icon = Tools.resizeBitmap(
                                            entrceBitmap,
                                            (int) (R3D.app_icon_size * DefaultLayout.thirdapk_icon_scaleFactor),
                                            (int) (R3D.app_icon_size * DefaultLayout.thirdapk_icon_scaleFactor));
                                }
                            }
                        }
                        /* operate Virtual item end */
                    }

                    if (icon == null) {
                        icon = LauncherModel.getIconFromCursor(c, iconIndex);
                        if (icon == null) {
                            icon = model.getFallbackIcon();
                            info.customIcon = false;
                            info.usingFallbackIcon = true;
                        } else {
                            // For example, with app_icon_size 96 and a scale factor of 0.75 the
                            // target is 72 px, so a 72 px blob is kept and a 96 px blob resized to
                            // 72 by 72.
                            if (icon.getWidth() != R3D.app_icon_size
                                    * DefaultLayout.thirdapk_icon_scaleFactor) {
                                icon = Tools.resizeBitmap(
                                        icon,
                                        (int) (R3D.app_icon_size * DefaultLayout.thirdapk_icon_scaleFactor),
                                        (int) (R3D.app_icon_size * DefaultLayout.thirdapk_icon_scaleFactor));
                            }
                            info.customIcon = true;
                        }
                    }
                    break;
                default:
                    icon = model.getFallbackIcon();
                    info.usingFallbackIcon = true;
                    info.customIcon = false;
                    break;
            }
            info.setIcon(icon);
            return info;
        }

        /**
         * Builds a type 0 item for an intent that names a component. The icon comes from the icon
         * cache when the activity resolves, else from the row blob, else the fallback icon. The
         * title comes from the activity label, then the row, then the class name. Returns null
         * only when the intent has no component, which loadWorkspace treats as a broken row.
         */
        public ShortcutInfo getShortcutInfo(PackageManager manager, Intent intent,
                Context context, Cursor c, int iconIndex, int titleIndex) {
            Bitmap icon = null;
            final ShortcutInfo info = new ShortcutInfo();

            ComponentName componentName = intent.getComponent();
            if (componentName == null) {
                return null;
            }

            // the resource
            ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                icon = model.getmIconCache().getIcon(componentName, resolveInfo);
                // A recycled cached bitmap cannot be drawn, so the cache entry is flushed and the
                // icon fetched again.
                if (icon != null && icon.isRecycled()) {
                    model.getmIconCache().flushIcon(intent);
                    icon = model.getmIconCache().getIcon(componentName, resolveInfo);
                }
            }
            // the db
            if (icon == null) {
                if (c != null) {
                    icon = LauncherModel.getIconFromCursor(c, iconIndex);
                }
            }
            // the fallback icon
            if (icon == null) {
                icon = model.getFallbackIcon();
                info.usingFallbackIcon = true;
            }

            if (resolveInfo != null) {
                info.flags = resolveInfo.activityInfo.applicationInfo.flags;
            }

            info.setIcon(icon);
            if (resolveInfo != null) {
                // The label is loaded from the package manager each time, so it follows the
                // current locale rather than the stored title.
                info.title = resolveInfo.activityInfo.loadLabel(manager);
            }
            if (info.title == null && c != null) {
                info.title = c.getString(titleIndex);
            }
            if (info.title == null) {
                info.title = componentName.getClassName();
            }

            info.itemType = 0;

            return info;
        }

        /**
         * Removes the first appsNotInDB entry whose package and class match the component of a
         * MAIN intent; other intents are ignored. Holds appsNotInDB_Lock, the lock queryAllApps
         * holds while refilling the list.
         */
        private void excludeAppInDB(Intent intent) {
            if (intent == null) {
                return;
            }
            ComponentName name = intent.getComponent();
            if (name == null) {
                return;
            }
            if (intent.getAction() != null
                    && Intent.ACTION_MAIN.equals(intent.getAction())) {
                // the app is in the database, so drop it from the apps not in the database
                synchronized (LauncherModel.appsNotInDB_Lock) {
                    Iterator<ResolveInfo> ite = LauncherModel.appsNotInDB.iterator();
                    while (ite != null && ite.hasNext()) {
                        ResolveInfo info = ite.next();
                        if (info.activityInfo.applicationInfo.packageName.equals(name
                                .getPackageName())
                                && info.activityInfo.name.equals(name.getClassName())) {
                            ite.remove();
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Treats an app as removable when its updated-system-app flag (0x80) is set or its
         * FLAG_SYSTEM bit is clear. For example, flags 0x81 give true, 0x1 gives false, 0 gives
         * true, and -1 (every bit set) gives true.
         */
        private boolean isUserApp(int flags) {
            boolean canUninstall = false;
            // FLAG_UPDATED_SYSTEM_APP
            if ((flags & 0x00000080) != 0) {
                canUninstall = true;
            } else {
                if ((flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                    canUninstall = true;
                }
            }

            return canUninstall;
        }

        /**
         * Drops folder entries of type 0 with a MAIN action whose component is no longer in apps.
         * Entries without a component are kept.
         */
        private void removeFolderItems(UserFolderInfo sysFolder) {
            ArrayList<ShortcutInfo> contents = sysFolder.contents;
            int contentsCount = contents.size();

            boolean bFind = false;
            // Walks backwards, so removing an entry does not shift the entries not yet visited.
            for (int k = contentsCount - 1; k >= 0; k--) {
                ShortcutInfo appInfo = contents.get(k);
                Intent intent = appInfo.intent;
                ComponentName name = intent.getComponent();
                bFind = false;
                if (name != null) {
                    // queryAllApps drops the stk packages from apps under this setting, so they
                    // are kept here explicitly.
                    if (DefaultLayout.spreadStkAlwaysInFolder) {
                        String pkgName = name.getPackageName();
                        if (pkgName != null
                                && (pkgName.equals("com.android.stk") || pkgName
                                        .equals("com.android.stk1"))) {
                            bFind = true;
                            continue;
                        }
                    }
                    for (int j = 0; j < apps.size(); j++) {
                        ResolveInfo info = apps.get(j);
                        if (name != null
                                && info.activityInfo.applicationInfo.packageName.equals(name
                                        .getPackageName())
                                && info.activityInfo.name.equals(name.getClassName())) {
                            bFind = true;
                            break;
                        }
                    }
                    if (!bFind) {
                        if (Intent.ACTION_MAIN.equals(intent.getAction())
                                && intent.getComponent() != null && appInfo.itemType == 0) {
                            Log.v(TAG,
                                    "removeFolderItems info.activityInfo.applicationInfo.packageName="
                                            + name.getPackageName());
                            sysFolder.remove(appInfo);
                        }
                    }
                } else {
                    bFind = true;
                }
            }
        }

        /**
         * Prunes the desktop working list against apps, which queryAllApps must have filled. Type
         * 0 shortcuts with a MAIN action and no matching activity are removed through the
         * iterator, user folders are pruned by removeFolderItems, and category folders by the
         * CsProxy handle. Other item kinds, and shortcuts without a component, stay.
         */
        private void removeNotFindApps() {
            Log.i(TAG, "removeNotFindApps com.android.stk mItems.size()="
                    + model.getmItems().size());
            Iterator<ItemInfo> ite = model.getmItems()
                    .iterator();
            boolean bFind = false;
            while (ite.hasNext()) {
                ItemInfo temp = ite.next();
                if (temp instanceof ShortcutInfo) { // 为应用图标
                    ShortcutInfo compareInfo = (ShortcutInfo) temp;
                    Intent currentIntent = compareInfo.intent;
                    ComponentName name = currentIntent.getComponent();
                    bFind = false;
                    if (name == null) {
                        bFind = true;
                        continue;
                    }
                    for (int j = 0; j < apps.size(); j++) {
                        ResolveInfo info = apps.get(j);
                        if (name != null
                                && info.activityInfo.applicationInfo.packageName.equals(name
                                        .getPackageName())
                                && info.activityInfo.name.equals(name.getClassName())) {
                            bFind = true;
                            break;
                        }
                    }
                    if (!bFind) {
                        if (Intent.ACTION_MAIN.equals(currentIntent.getAction())
                                && currentIntent.getComponent() != null
                                && compareInfo.itemType == 0) {
                            ite.remove();
                            Log.v(TAG,
                                    "removeNotFindApps info.activityInfo.applicationInfo.packageName="
                                            + name.getPackageName() + " compareInfo.flags="
                                            + compareInfo.flags);
                        }
                    }
                } else if (temp instanceof UserFolderInfo) { // 为文件夹
                    UserFolderInfo folderInfo = (UserFolderInfo) temp;
                    if (folderInfo.contents.size() > 0) {
                        removeFolderItems(folderInfo);
                    }
                } else if (temp instanceof CsFolderInfo) { // 为category文件夹
                    CsFolderInfo csFolderInfo = (CsFolderInfo) temp;
                    if (csFolderInfo.contents.size() > 0) {
                        CsProxy.getLoadBindHandle().removeFolderItems(csFolderInfo, apps);
                    }
                }
            }
        }

        /**
         * Loads the full widget list on this task's first call and only rebinds the stored list
         * afterwards. Both run under the static widget lock, so concurrent calls run one after
         * another. A stop during loading leaves mAllWidgetsLoaded false, so the next call loads
         * again.
         */
        public void loadAndBindAllWidgets() {
            synchronized (loadAndBindAllWidgets_Lock) {
                Log.d(TAG, "loadAndBindAllWidgets mAllWidgetsLoaded=" + mAllWidgetsLoaded);
                if (!mAllWidgetsLoaded) {
                    loadAllWidgets();
                    if (mStopped)
                        Log.d(TAG, "loadAndBindAllWidgets mStopped=" + mStopped);
                    if (mStopped) {
                        return;
                    }
                    mAllWidgetsLoaded = true;
                } else {
                    onlyBindAllWidgets();
                }
            }
        }

        /**
         * Rebinds a shallow copy of the model's widget list, first to the 3D listener and then to
         * the callbacks.
         */
        private void onlyBindAllWidgets() {
            final LauncherModel.Callbacks oldCallbacks = model.tryGetCallbacks();
            if (oldCallbacks == null) {
                Log.w(TAG, "LoaderTask running with no launcher (onlyBindAllWidgets)");
                return;
            }
            if (DEBUG_LOADERS) {
                Log.d(TAG, "loadAndBindAllWidgets onlyBindAllWidgets");
            }
            // The model list keeps the load order, because loadAllWidgets sorts only its copy.
            ArrayList<Object> list = (ArrayList<Object>) model.getmAllWidgets()
                    .clone();
            garteTraLauncher.getInstance().d3dListener.bindAllWidgets_LoadTask(list);
            oldCallbacks.bindAllWidgets(list);
        }

        /**
         * Moves every entry whose app counts as removable under isUserApp to the end, so system
         * widgets and shortcuts come first, and keeps the order inside each group. Does nothing
         * unless sys_widget_sort_front is set. For example, [sysA, userB, sysC] becomes [sysA,
         * sysC, userB].
         */
        private void sortSystemWidgetToFront(ArrayList<Object> list) {
            if (!DefaultLayout.sys_widget_sort_front) {
                return;
            }
            final PackageManager packageManager = mContext.getPackageManager();

            ArrayList<Object> tempList = new ArrayList<Object>();
            tempList.clear();

            Iterator<Object> ite = list.iterator();
            // flags carries over between entries. A provider whose package lookup fails keeps the
            // previous entry's flags, or -1 for the first entry, which isUserApp treats as
            // removable.
            int flags = -1;
            while (ite.hasNext()) {
                final Object rawInfo = ite.next();
                if (rawInfo instanceof AppWidgetProviderInfo) {
                    final AppWidgetProviderInfo info = (AppWidgetProviderInfo) rawInfo;
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(
                                info.provider.getPackageName(), 0);
                        if (packageInfo != null) {
                            flags = packageInfo.applicationInfo.flags;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (rawInfo instanceof ResolveInfo) {
                    final ResolveInfo info = (ResolveInfo) rawInfo;
                    flags = info.activityInfo.applicationInfo.flags;
                }

                if (isUserApp(flags)) {
                    tempList.add(rawInfo);
                    ite.remove();
                }
            }

            if (tempList.size() > 0) {
                list.addAll(tempList);
            }
        }

        /**
         * Load all installed widgets and shortcuts
         */
        private synchronized void loadAllWidgets() {

            // Without callbacks it returns before clearing or loading anything.
            final LauncherModel.Callbacks oldCallbacks = model.tryGetCallbacks();
            if (oldCallbacks == null) {
                Log.w(TAG, "LoaderTask running with no launcher (loadAllWidgets)");
                return;
            }

            final PackageManager packageManager = mContext.getPackageManager();

            // Rebuilds the model list from scratch. It adds providers with a positive minimum
            // width and height, then every CREATE_SHORTCUT activity when support_add_shortcut is
            // set.
            model.getmAllWidgets().clear();

            final AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(mContext);
            final List<AppWidgetProviderInfo> widgets = appWidgetManager.getInstalledProviders();

            final Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            final List<ResolveInfo> shortcuts = packageManager.queryIntentActivities(
                    shortcutsIntent, 0);

            for (AppWidgetProviderInfo widget : widgets) {
                if (widget.minWidth > 0 && widget.minHeight > 0) {
                    model.getmAllWidgets().add(widget);
                } else {
                    Log.e(TAG, "Widget " + widget.provider + " has invalid dimensions ("
                            + widget.minWidth + ", " + widget.minHeight + ")");
                }
            }
            // if support add shortcut
            if (DefaultLayout.support_add_shortcut) {
                model.getmAllWidgets().addAll(shortcuts);
            }

            final long sortTime = SystemClock.uptimeMillis();
            // Sorting by name and the system-first pass apply to a copy, so they do not change the
            // model list.
            ArrayList<Object> list = (ArrayList<Object>) model.getmAllWidgets()
                    .clone();
            Collections.sort(list,
                    new LauncherModel.WidgetAndShortcutNameComparator(packageManager));
            if (DEBUG_LOADERS)
                Log.d(TAG,
                        "sort widgets took " + (SystemClock.uptimeMillis() - sortTime) + "ms");
            sortSystemWidgetToFront(list);

            if (DEBUG_LOADERS) {
                Log.d(TAG,
                        " loadAndBindAllWidgets sortSystemWidgetToFront widgets took "
                                + (SystemClock.uptimeMillis() - sortTime) + "ms" + " list.size:"
                                + list.size());
            }
            // The 3D listener receives the list and sorts its 2D widgets before the callbacks bind
            // the same list.
            garteTraLauncher.getInstance().d3dListener.bindAllWidgets_LoadTask(list);

            garteTraLauncher.getInstance().d3dListener.sortAllWidget2D();

            oldCallbacks.bindAllWidgets(list);

        }

        /**
         * Does a full load when apps were not marked loaded; otherwise rebinds a copy of the
         * model's app list.
         */
        private void loadAndBindAllApps() {
            if (DEBUG_LOADERS) {
                Log.d(TAG, "loadAndBindAllApps mAllAppsLoaded=" + mAllAppsLoaded);
            }
            if (!mAllAppsLoaded) {
                loadAllAppsByBatch();
                if (mStopped) {
                    return;
                }
            } else {
                onlyBindAllApps();
            }
        }

        /**
         * Binds a shallow copy of the model's app data, so later adds or removals on the model
         * list do not change what was bound.
         */
        private void onlyBindAllApps() {
            final LauncherModel.Callbacks oldCallbacks = model.tryGetCallbacks();
            if (oldCallbacks == null) {
                // This launcher has exited and nobody bothered to tell us. Just
                // bail.
                Log.w(TAG, "LoaderTask running with no launcher (onlyBindAllApps)");
                return;
            }

            ArrayList<ApplicationInfo> list = (ArrayList<ApplicationInfo>) model
                    .getmAllAppsList().data.clone();
            oldCallbacks.bindAllApplications(list);
        }

        /**
         * Rebuilds the model's all-apps list from apps and binds it. N starts at Integer.MAX_VALUE
         * only so the loop is entered. The first pass clears the model list, reads the real size
         * and sets batchSize to it, so the whole list forms one batch. For example, 120 apps give
         * one pass with i reaching 120 and first true, so bindAllApplications is called once.
         */
        private void loadAllAppsByBatch() {
            SystemClock.uptimeMillis();

            final LauncherModel.Callbacks oCallbacks = model.tryGetCallbacks();
            if (oCallbacks == null) {
                // This launcher has exited and nobody bothered to tell us.
                // Just bail.
                Log.w(TAG, "LoaderTask running with no launcher (loadAllAppsByBatch)");
                return;
            }

            int N = Integer.MAX_VALUE;

            int i = 0;
            int batchSize = -1;
            while (i < N && !mStopped) {
                if (i == 0) {
                    model.getmAllAppsList().clear();
                    // A null app list, or an empty one, ends the load after clearing the model
                    // list, and nothing is bound.
                    if (apps == null) {
                        return;
                    }

                    N = apps.size();
                    if (DEBUG_LOADERS) {
                        Log.d(TAG, "queryIntentActivities got " + N + " apps");
                    }
                    if (N == 0) {
                        // There are no apps?!?
                        return;
                    }
                    batchSize = N;
                }

                for (int j = 0; i < N && j < batchSize; j++) {
                    // This builds the icon bitmaps.
                    model.getmAllAppsList().add(
                            new ApplicationInfo(apps.get(i), model.getmIconCache()));
                    i++;
                }

                // True only for the batch that ends within the first batchSize entries; later
                // batches would be bound as added apps.
                final boolean first = i <= batchSize;
                final LauncherModel.Callbacks callbacks = oCallbacks;
                // The added list is handed to the callbacks and replaced by a fresh one, so the
                // callbacks own the batch and later adds go to the new list.
                final ArrayList<ApplicationInfo> added = model.getmAllAppsList().added;
                model.getmAllAppsList().added = new ArrayList<ApplicationInfo>();
                if (callbacks != null) {
                    if (first) {
                        Log.v(TAG, "loadAllAppsByBatch bindAllApplications");
                        callbacks.bindAllApplications(added);
                    } else {
                        Log.v(TAG, "loadAllAppsByBatch bindAppsAdded");
                        callbacks.bindAppsAdded(added, false);
                    }
                }

            }
        }

        /**
         * Logs this task's state fields for debugging.
         */
        public void dumpState() {
            Log.d(TAG, "mLoaderTask.mContext=" + mContext);
            Log.d(TAG, "mLoaderTask.mWaitThread=" + mWaitThread);
            Log.d(TAG, "mLoaderTask.mStopped=" + mStopped);
            Log.d(TAG, "mLoaderTask.mLoadAndBindStepFinished=" + mLoadAndBindStepFinished);
        }

        /**
         * Delegates to the callbacks; nothing happens when the launcher has none.
         */
        private void loadAndBindSimpleLauncher() {
            final LauncherModel.Callbacks callbacks = model.tryGetCallbacks();
            if (callbacks != null) {
                callbacks.loadAndBindSimpleLauncher();
            }
        }
        
        /**
         * Posts the favorites refresh to the launcher's main handler and returns at once. The
         * refresh registers the launcher as the data callback. It then turns the icon cache's app
         * entries into bitmaps keyed by component and hands them to the favorites page.
         */
        public void loadAndBindFavorite(){
            garteTraLauncher.getInstance().mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).setFavoritesGetDataCallBack(
                            garteTraLauncher.getInstance());
                    IconCache iconcache = model.getmIconCache();
                    // The map is built fresh from the cache entries, so removing an entry below
                    // only affects what the favorites page receives.
                    HashMap<ComponentName, Bitmap> all = Utilities.cacheEntryToBitmap(iconcache.getAllApp());
                    // The launcher itself (cached for the simple launcher's standard-desktop tile)
                    // is no app of the list, as in queryAllApps.
                    all.remove(garteTraLauncher.getInstance().getComponentName());
                    FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).setAllApp(all);
                }
            });
           
        }
    }

    /**
     * Returns the user folder stored under id. It creates and stores an empty one when the id is
     * missing, or when the id maps to another folder type, which is then replaced. This lets
     * folder contents load before the folder row, because the row later finds the same object and
     * fills its fields.
     */
    private static UserFolderInfo findOrMakeUserFolder(HashMap<Long, FolderInfo> folders, long id) {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = folders.get(id);
        if (folderInfo == null || !(folderInfo instanceof UserFolderInfo)) {
            // No placeholder -- create a new instance
            folderInfo = new UserFolderInfo();
            folders.put(id, folderInfo);
        }
        return (UserFolderInfo) folderInfo;
    }

    /**
     * Public access to the same lookup on the model's folder map; an unknown id also gets a new
     * placeholder folder.
     */
    public UserFolderInfo getFolderInfoWithContainerID(long id) {
        return findOrMakeUserFolder(model.getmFolders(), id);

    }

    /**
     * Same placeholder logic for live folders; a user folder stored under the same id is replaced.
     */
    private static LiveFolderInfo findOrMakeLiveFolder(HashMap<Long, FolderInfo> folders, long id) {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = folders.get(id);
        if (folderInfo == null || !(folderInfo instanceof LiveFolderInfo)) {
            // No placeholder -- create a new instance
            folderInfo = new LiveFolderInfo();
            folders.put(id, folderInfo);
        }
        return (LiveFolderInfo) folderInfo;
    }

    /**
     * Reads one folder row by id, limited to item types 2 and 3, and fills the matching folder in
     * folderList, creating it if needed. Returns null when no such row exists. Only title,
     * container, screen and position are set; contents are not loaded.
     */
    FolderInfo getFolderById(Context context, HashMap<Long, FolderInfo> folderList,
            long id) {
        final ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(CategoryUtil.getFavoritesUri(), null, "_id=? and (itemType=? or itemType=?)", new String[] {
                String.valueOf(id), String.valueOf(2),
                String.valueOf(3)
        }, null);

        FolderInfo folderInfo = null;
        try {
            if (!c.moveToFirst())
                return null;
            final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            final int titleIndex = c.getColumnIndexOrThrow("title");
            final int containerIndex = c.getColumnIndexOrThrow("container");
            final int screenIndex = c.getColumnIndexOrThrow("screen");
            final int XIndex = c.getColumnIndexOrThrow("x");
            final int YIndex = c.getColumnIndexOrThrow("y");
            final int itemType = c.getInt(itemTypeIndex);
            switch (itemType) {
                case 2:
                    folderInfo = findOrMakeUserFolder(folderList, id);
                    break;
                case 3:
                    folderInfo = findOrMakeLiveFolder(folderList, id);
                    break;
            }

            // The query returns only types 2 and 3, so one of the cases above has always set
            // folderInfo.
            folderInfo.title = c.getString(titleIndex);
            folderInfo.id = id;
            folderInfo.container = c.getInt(containerIndex);
            folderInfo.screen = c.getInt(screenIndex);
            folderInfo.x = c.getInt(XIndex);
            folderInfo.y = c.getInt(YIndex);
        } finally {
            c.close();
        }

        return folderInfo;
    }

    /**
     * Inserts the widget's values as a new favorites row and sets item.id from the second path
     * segment of the returned URI. A null result leaves id unchanged, and a segment that is not a
     * number makes Integer.parseInt throw.
     */
    public static void addSysWidgetInDatabase(Context context, Widget2DInfo item) {
        ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        item.onAddToDatabase(values);

        boolean notify = false;
        // false asks for the favorites URI form that does not notify content observers of this
        // insert.
        Uri result = cr.insert(CategoryUtil.getFavoritesUri(notify), values);
        if (result != null) {
            item.id = Integer.parseInt(result.getPathSegments().get(1));
        }
    }

}
