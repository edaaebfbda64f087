/*
 * Builds and runs the favourites page as a four-column GridView of apps. The host supplies
 * components and icons through setAllApp, which loads each label and drops components the package
 * manager does not know. sort orders the apps by launch count from SharedPreferences, then by
 * label, and refreshes the adapter. A tap goes through start, which adds one to the count before
 * launching. onShow asks the registered callback for data when the list is empty and then
 * re-sorts, so counts gained since the last sort take effect.
 */
package com.landalia.favorites.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The favourites page: a grid of the apps the host handed over, those started most often from the
 * page first (then by name). A tap starts the app and counts it.
 */
public class FavoritesPageManager {
	private static final String TAG = "FavoritesPageManager";
	private static final int COLUMNS = 4;
	private static FavoritesPageManager instance;

	private final Context context;
	private final SharedPreferences counts;
	private FavoritesGetDataCallBack callBack;
	private final List<ComponentName> apps = new ArrayList<ComponentName>();
	private final Map<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>();
	private final Map<ComponentName, CharSequence> labels = new HashMap<ComponentName, CharSequence>();
	private GridView view;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled TextView cell when the grid offers one, and places the icon above
			// the label.
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			ComponentName cn = apps.get(position);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setText(labels.get(cn));
			Bitmap icon = icons.get(cn);
			cell.setCompoundDrawablesWithIntrinsicBounds(null,
					icon == null ? null : new BitmapDrawable(context.getResources(), icon), null, null);
			return cell;
		}
	};

	private FavoritesPageManager(Context context) {
		this.context = context;
		counts = context.getSharedPreferences("favorites_page", Context.MODE_PRIVATE);
	}

	/** One page a launcher: a launcher started again in the same process gets a page of its own. */
	public static synchronized FavoritesPageManager getInstance(Context context) {
		// Compared by identity: a different Context replaces the instance and drops the apps,
		// icons and view held by the old one, while the counts stay in the preferences file.
		if (instance == null || instance.context != context) {
			instance = new FavoritesPageManager(context);
		}
		return instance;
	}

	public void setFavoritesGetDataCallBack(FavoritesGetDataCallBack callBack) {
		this.callBack = callBack;
	}

	/** The apps to offer, with their icons. */
	public void setAllApp(HashMap<ComponentName, Bitmap> allApp) {
		icons.clear();
		icons.putAll(allApp);
		apps.clear();
		labels.clear();
		PackageManager pm = context.getPackageManager();
		for (ComponentName cn : allApp.keySet()) {
			// The package name is only an initial value; a NameNotFoundException skips the
			// component entirely.
			CharSequence label = cn.getPackageName();
			try {
				label = pm.getActivityInfo(cn, 0).loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			apps.add(cn);
			labels.put(cn, label);
		}
		sort();
	}

	private void sort() {
		Collections.sort(apps, new Comparator<ComponentName>() {
			@Override
			public int compare(ComponentName a, ComponentName b) {
				// flattenToShortString is the preferences key, the same one start increments, and
				// a missing key counts as 0. For example, counts of 5 and 2 put the 5 first, and
				// equal counts fall back to case-insensitive label order.
				int ca = counts.getInt(a.flattenToShortString(), 0);
				int cb = counts.getInt(b.flattenToShortString(), 0);
				if (ca != cb) {
					return ca > cb ? -1 : 1;
				}
				return String.valueOf(labels.get(a)).compareToIgnoreCase(String.valueOf(labels.get(b)));
			}
		});
		adapter.notifyDataSetChanged();
	}

	public View getView() {
		if (view == null) {
			view = new GridView(context);
			view.setNumColumns(COLUMNS);
			view.setAdapter(adapter);
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					start(apps.get(position));
				}
			});
		}
		return view;
	}

	private void start(ComponentName cn) {
		String key = cn.flattenToShortString();
		// commit writes synchronously, but the grid order changes only at the next sort, for
		// example at onShow.
		counts.edit().putInt(key, counts.getInt(key, 0) + 1).commit();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// A removed or protected app only logs, because the RuntimeException is caught here.
			Log.w(TAG, "cannot start " + cn);
		}
	}

	/** The page came on screen: it asks its host for the apps when it has none, and re-sorts. */
	public void onShow() {
		if (apps.isEmpty() && callBack != null) {
			callBack.onFavoritesGetData();
		}
		sort();
	}

	public void onHide() {
		if (view != null) {
			// Scrolls the grid back to its first row for the next showing.
			view.setSelection(0);
		}
	}

	/** The page was removed: its view and icons go. */
	public void clearFavoritesView() {
		// The next getView builds a new grid, and because the list is now empty, the next onShow
		// asks the host for apps again.
		view = null;
		icons.clear();
		apps.clear();
		labels.clear();
		adapter.notifyDataSetChanged();
	}
}
