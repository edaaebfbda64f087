/*
 * Keeps the launcher's master list of launchable activities in data, plus three change lists
 * (added, removed, modified) that collect what changed until a caller reads them. The add,
 * addPackage, remove, removePackage and updatePackage methods each change data and append the
 * affected entries to one of the change lists; only clear() empties those lists. Package updates
 * ask the PackageManager for the package's MAIN/LAUNCHER activities and compare the answer with
 * data by class name. When entries leave the list, the shared IconCache is flushed or has their
 * entries removed.
 */
package com.garteTra.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.desktop.FeatureConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the list of all applications for the all apps view.
 */
class AllAppsList {
	private static final String TAG ="AllAppsList";

	/**
	 * Initial capacity for data and added only; the lists still grow past it.
	 */
	public static final int DEFAULT_APPLICATIONS_NUMBER = 42;

	/** The list of all apps. */
	public ArrayList<ApplicationInfo> data = new ArrayList<ApplicationInfo>(
			DEFAULT_APPLICATIONS_NUMBER);
	/** The list of apps that have been added since the last notify() call. */
	public ArrayList<ApplicationInfo> added = new ArrayList<ApplicationInfo>(
			DEFAULT_APPLICATIONS_NUMBER);
	/** The list of apps that have been removed since the last notify() call. */
	public ArrayList<ApplicationInfo> removed = new ArrayList<ApplicationInfo>();
	/** The list of apps that have been modified since the last notify() call. */
	public ArrayList<ApplicationInfo> modified = new ArrayList<ApplicationInfo>();

	/**
	 * Passed to every ApplicationInfo built here, and flushed or pruned whenever entries are
	 * removed.
	 */
	private IconCache mIconCache;

	public AllAppsList(IconCache iconCache) {
		mIconCache = iconCache;
	}

	/**
	 * Add the supplied ApplicationInfo objects to the list, and update the 'added' list for
	 * notifying the caller.  Does *not* call notify().
	 */
	public void add(ApplicationInfo info) {
		// Duplicates are found with ComponentName.equals; a duplicate is only logged, so neither
		// data nor added changes.
		if (!findActivity(data, info.componentName)) {
			data.add(info);
			added.add(info);
		} else {
			com.garteTra.launcher.Desktop3D.Log.v(TAG," updatePackage  allAPPlist add return package= "+info.componentName.getPackageName());
		}
	}

	public void clear() {
		data.clear();
		added.clear();
		removed.clear();
		modified.clear();
	}

	public int size() {
		return data.size();
	}

	public ApplicationInfo get(int index) {
		return data.get(index);
	}

	/**
	 * Wraps each matching activity in an ApplicationInfo and goes through add(), so activities
	 * already present are skipped; an empty query adds nothing. When enable_new_add_app_flag is
	 * set, the three-argument constructor is used with 0.
	 */
	public void addPackage(Context context, String packageName) {
		final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);		
		
		if (matches.size() > 0) {
			for (ResolveInfo info : matches) {
				if (DefaultLayout.enable_new_add_app_flag ) {
					add(new ApplicationInfo(info, mIconCache,0));
				} else {
					add(new ApplicationInfo(info, mIconCache));
				}
			}
		}
	}

	/**
	 * Scans from the end and stops at the first hit, so at most one entry is moved to removed. The
	 * icon cache is flushed even when nothing matched.
	 */
	public void remove(ApplicationInfo src) {
		final List<ApplicationInfo> apps = data;
		final ComponentName component = src.componentName;
		for (int i = apps.size() - 1; i >= 0; i--) {
			ApplicationInfo info = apps.get(i);
			if (info.componentName.equals(component)
					&& (info.componentName.getClassName().equals(component.getClassName()))) {
				removed.add(info);
				data.remove(i);
				break;
			}
		}
		mIconCache.flush();
	}

	/**
	 * Matches on the package of the intent's component, not componentName, and removes every hit.
	 * Iterating backwards keeps the indices still to be visited valid after each data.remove(i).
	 */
	public void removePackage(String packageName) {
		com.garteTra.launcher.Desktop3D.Log.v(TAG,"removePackage() packageName:" + packageName);
		final List<ApplicationInfo> data = this.data;
		for (int i = data.size() - 1; i >= 0; i--) {
			ApplicationInfo info = data.get(i);
			final ComponentName component = info.intent.getComponent();
			if (packageName.equals(component.getPackageName())) {
				com.garteTra.launcher.Desktop3D.Log.v(TAG,"removePackage() info:" + component.toString());
				removed.add(info);
				data.remove(i);
			}
		}
		mIconCache.flush();
	}

	/**
	 * Has three outcomes. No activities and the package listed in showAppList: return with nothing
	 * changed. Activities found: first drop entries whose class is gone, then refresh or add one
	 * entry per activity. No activities and not listed: remove every entry of the package.
	 */
	public void updatePackage(Context context, String packageName) {
		final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

		com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage() packageName:" + packageName+" matchs.size()="+matches.size()+" data.size():"+data.size());
		//拦截非显示APP的情况
		if(matches.size()==0){
			// This is a substring test, so "com.a" also matches a list entry "com.a.b".
			if(isExistShowAppList(packageName,DefaultLayoutOther.showAppList)){
				return;
			}
		}
		if (matches.size() > 0) {
			
			// First, remove all applications that don't exist any more.
			for (int i = data.size() - 1; i >= 0; i--) {
				ApplicationInfo applicationInfo = data.get(i);
				final ComponentName component = applicationInfo.intent.getComponent();
				if (packageName.equals(component.getPackageName())) {
					com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage() data:" + component.toString());
					if (!findActivity(matches, component)) {
						//ME_RTFSC:删除的程序逻辑进行修改，不删除普通程序
						String MEClassName =component.getClassName();
						// When DONT_KILL_APP is false, every stale entry is removed. When it is
						// true, only the four listed class names are removed, and other stale
						// entries stay in data.
						if(!FeatureConfig.DONT_KILL_APP || MEClassName.equals("com.garteTra.launcher.MList.Main_FirstActivity")||
								MEClassName.equals("com.garteTra.launcher.MList.Main_SecondActivity")||
								MEClassName.equals("com.garteTra.launcher.MList.Main_ThreeActivity")||
								MEClassName.equals("com.garteTra.launcher.MList.Main_FourthActicity") ){
							MELOG.v("ME_RTFSC", "  disabled/removed activities:  DO "+MEClassName.toString());
							
							removed.add(applicationInfo);
							// Also drops the component's cached icon, not only the list entry.
							mIconCache.remove(component);
							data.remove(i);
							com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage() removed.add " + component.toString());
						}else{
							MELOG.v("ME_RTFSC", "  disabled/removed activities: NOT DO "+MEClassName.toString());
						}
					}
				}
			}
			com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage() removed.size:" + removed.size()+" matches.size:"+matches.size()+" data.size():"+data.size());
			// Next, update existing applications
			final int count = matches.size();
			// The same class-name gate decides which resolved activities are added or refreshed;
			// the others are skipped.
			for (int i = 0; i < count; i++) {
				ResolveInfo info = matches.get(i);
				ApplicationInfo applicationInfo = null;
				String curActivityName = info.activityInfo.name;
				//ME_RTFSC:拦截显示应用程序针对不支持程序的拦截
				if(!FeatureConfig.DONT_KILL_APP || curActivityName.equals("com.garteTra.launcher.MList.Main_FirstActivity")||
						curActivityName.equals("com.garteTra.launcher.MList.Main_SecondActivity")||
						curActivityName.equals("com.garteTra.launcher.MList.Main_ThreeActivity")||
						curActivityName.equals("com.garteTra.launcher.MList.Main_FourthActicity")){
					MELOG.v("ME_RTFSC", "ME_RTFSC:show "+info.activityInfo.applicationInfo.packageName+":"+ info.activityInfo.name +"ICON");
					// Looks the activity up by the package and class of each entry's intent
					// component.
					applicationInfo  = findApplicationInfoLocked(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
					
					if(applicationInfo == null){
						com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage applicationInfo == null + info "+info.activityInfo.applicationInfo.packageName );
						// New activities always use the two-argument constructor here, whatever
						// enable_new_add_app_flag says, and reach added through add().
						add(new ApplicationInfo(info, mIconCache));
					}else{
						// Try to reuse the components.
						mIconCache.remove(applicationInfo.componentName);
						mIconCache.getTitleAndIcon(applicationInfo, info);
						// Copies the installed application's flags so the entry reflects the
						// updated package.
						applicationInfo.flags = info.activityInfo.applicationInfo.flags;
						modified.add(applicationInfo);
						com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage() modified.add " + applicationInfo.componentName.toString());
					}
					continue;
				}else{
					MELOG.v("ME_RTFSC", "ME_RTFSC:do not show "+info.activityInfo.applicationInfo.packageName+":"+ info.activityInfo.name +"ICON");
					continue;
				}
			}
			com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage() modified.size:" + modified.size());
		} else {
			com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage removePackage find match null");
			// Backwards loop, so that data.remove(i) does not shift entries not yet checked.
			for (int i = data.size() - 1; i >= 0; i--) {
				ApplicationInfo applicationInfo = data.get(i);
				final ComponentName component = applicationInfo.intent.getComponent();
				if (packageName.equals(component.getPackageName())) {
					com.garteTra.launcher.Desktop3D.Log.v(TAG,"updatePackage applicationInfo removed ==" + component.getPackageName());
					removed.add(applicationInfo);
					mIconCache.remove(component);
					data.remove(i);
				}
			}
		}
		
	}

	/**
	 * Query the package manager for MAIN/LAUNCHER activities in the supplied package.
	 */
	private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
		// Builds a MAIN intent in the LAUNCHER category limited to one package. A null result
		// becomes an empty list, so callers can call size() safely.
		final PackageManager packageManager = context.getPackageManager();

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		return apps != null ? apps : new ArrayList<ResolveInfo>();
	}

	/**
	 * Returns whether <em>apps</em> contains <em>component</em>.
	 */
	private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
		// Compares class names only. Callers pass a list already limited to one package, so the
		// package does not need checking.
		final String className = component.getClassName();
		for (ResolveInfo info : apps) {
			final ActivityInfo activityInfo = info.activityInfo;
			if (activityInfo.name.equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether <em>apps</em> contains <em>component</em>.
	 */
	private static boolean findActivity(ArrayList<ApplicationInfo> apps, ComponentName component) {
		// Uses ComponentName.equals, which compares both the package and the class name.
		final int N = apps.size();
		for (int i = 0; i < N; i++) {
			final ApplicationInfo info = apps.get(i);
			if (info.componentName.equals(component)
					&& (info.componentName.getClassName().equals(component.getClassName()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first entry whose intent component matches both names, or null when none does.
	 */
	private ApplicationInfo findApplicationInfoLocked(String pkgName, String clsName) {
		for (ApplicationInfo app : data) {
			ComponentName componentName = app.intent.getComponent();
			if (pkgName.equals(componentName.getPackageName())) {
				if (clsName.equals(componentName.getClassName())) {
					return app;
				}
			}
		}
		return null;
	}

	/**
	 * Returns true if any entry contains packagename as a substring; an empty list gives false.
	 */
	private boolean isExistShowAppList(String packagename, ArrayList<String> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).contains(packagename)) {
				return true;
			}
		}
		return false;
	}
}
