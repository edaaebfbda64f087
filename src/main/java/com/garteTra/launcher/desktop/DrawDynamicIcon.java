/*
 * A lazily made single instance finds the packages that answer the calendar app category. For an
 * activity of one of them, it builds the file name of today's calendar image and returns it only
 * when the layout's image lookup finds that file. The package set is built on the first call, and
 * again on the next call after needrefreshbg is set.
 */
package com.garteTra.launcher.desktop;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Icons that change with the date: a calendar app shows the theme image of today's day of the
 * month, "calendar_<day>.png" (theme/icon/80/), when the theme has it.
 */
public class DrawDynamicIcon {
	private static DrawDynamicIcon sInstance;
	/** Set after a theme change: the images are looked up again. */
	public boolean needrefreshbg;
	private Set<String> calendarPackages;

	public static synchronized DrawDynamicIcon getInstance() {
		if (sInstance == null) {
			sInstance = new DrawDynamicIcon();
		}
		return sInstance;
	}

	/**
	 * The theme image name for the activity's icon today, or null when it has no dynamic icon.
	 */
	public synchronized String changeDynamicIcon(ResolveInfo info) {
		// Rebuilt only on the first call or after needrefreshbg. The flag is cleared here, so
		// later calls reuse the set instead of querying the package manager again.
		if (calendarPackages == null || needrefreshbg) {
			calendarPackages = new HashSet<String>();
			Intent calendar = new Intent(Intent.ACTION_MAIN);
			calendar.addCategory(Intent.CATEGORY_APP_CALENDAR);
			List<ResolveInfo> list = garteTraApplication.ctx.getPackageManager()
					.queryIntentActivities(calendar, 0);
			for (ResolveInfo ri : list) {
				calendarPackages.add(ri.activityInfo.packageName);
			}
			needrefreshbg = false;
		}
		// Activities of other packages never get a dynamic icon.
		if (!calendarPackages.contains(info.activityInfo.packageName)) {
			return null;
		}
		// The day of the month in the default zone, unpadded: on the 7th the name is
		// calendar_7.png, and on the 31st calendar_31.png.
		String image = "calendar_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + ".png";
		return DefaultLayoutOther.getInstance().isImageExist(image) ? image : null;
	}
}
