/*
 * Backs the simple launcher's desktop settings screen. onCreate inflates the preference XML, fills
 * the font-size list and the disable-editor checkbox from stored values, hides or wires up the
 * exit item, and registers a package-removal receiver. User changes go through onPreferenceChange,
 * which updates static fields in SimpleLauncherBase3D and DefaultLayout and refreshes the live
 * SimpleLauncherBase3D when it can be reached. A click on the exit item clears the show flag,
 * stores it and closes the screen. The receiver registered in onCreate is released in onDestroy.
 */
package com.garteTra.launcher.Functions.SimpleLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.garteTra.base.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class SimpleLauncherDesktopSettingActivity extends PreferenceActivity
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * 通过监听应用程序卸载来处理当前设置界面的退出
	 */

	private Receiver mReceiver = null;

	/**
	 * Closes this screen when the removed package matches one fixed name, taken from the
	 * scheme-specific part of the package URI; a null or empty name is ignored.
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Uri data = intent.getData();
			String packageName = data.getSchemeSpecificPart();
			if (packageName == null || packageName.length() == 0) {
				// they sent us a bad intent
				return;
			}
			if (packageName.equals("com.landalia.SimpleLauncher")) {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.simple_launcher_desktop_settings);

		// Keys are resolved through the launcher instance's resources, in the same way the click
		// and change handlers resolve them, so lookups by key agree across methods.
		Resources res = garteTraLauncher.getInstance().getResources();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// set UI state according to current value

		// font size
		{
			String key = res
					.getString(R.string.setting_key_simpale_launcher_font_size);
			ListPreference pf = (ListPreference) findPreference(key);
			if (pf != null) {
				pf.setOnPreferenceChangeListener(this);

				// The stored value is the string form of an entry index, and the default is
				// DefaultLayout's font-size value turned into a string; for example, a default of
				// 1 gives "1" and selects entry 1. The same index picks the summary from the
				// entries, so it must lie inside the entries array.
				int mValueIndex = Integer
						.valueOf(prefs
								.getString(
										key,
										""
												+ DefaultLayout.enable_Simpale_Launcher_Defalut_Font_size));
				pf.setValueIndex(mValueIndex);

				CharSequence[] summarys = pf.getEntries();
				pf.setSummary(summarys[mValueIndex]);
			}
		}

		// 是否禁用编辑模式
		{
			String key = res
					.getString(R.string.setting_key_simpale_launcher_disable_editor);
			boolean autoStart = prefs.getBoolean(key,
					DefaultLayout.enable_Simpale_Launcher_Defalut_Disable_Editor);

			// The checkbox is set only when the stored value is true; otherwise it keeps its state
			// from the XML.
			CheckBoxPreference checkBoxPrefs = (CheckBoxPreference) findPreference(key);
			if (checkBoxPrefs != null) {
				if (autoStart) {
					checkBoxPrefs.setChecked(autoStart);
				}
				checkBoxPrefs.setOnPreferenceChangeListener(this);
			}
		}

		// 是否显示退出精简模式的按钮
		{
			String key = res
					.getString(R.string.setting_key_simpale_launcher_exit);
			Preference mPreference = findPreference(key);
			// When the flag is on, the exit item gets this click listener; otherwise it is removed
			// from the desktop-setting screen so it never appears.
			if (DefaultLayout.enable_Simpale_Launcher_Show_ExitItem_In_DeskSetting) {
				if (mPreference != null) {
					mPreference.setOnPreferenceClickListener(this);
				}
			} else {
				key = res
						.getString(R.string.setting_key_simpale_launcher_desktop_setting);
				PreferenceScreen mPreferenceScreen = (PreferenceScreen) findPreference(key);
				if (mPreference != null) {
					mPreferenceScreen.removePreference(mPreference);
				}
			}
		}

		// Package-removed broadcasts carry package: URIs, so the filter needs the "package" data
		// scheme to match them.
		mReceiver = new Receiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);

	};

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		Resources res = garteTraLauncher.getInstance().getResources();
		if (key == null) {
			return false;
		}
		// The flag is checked again so a click acts only when the exit item is meant to be shown.
		// The show flag is cleared in memory and committed synchronously under the simple launcher
		// key before the screen finishes; the method returns false in every case.
		if (DefaultLayout.enable_Simpale_Launcher_Show_ExitItem_In_DeskSetting
				&& key.equals(res
						.getString(R.string.setting_key_simpale_launcher_exit))) {
			DefaultLayout.enable_Simpale_Launcher_Show = false;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			prefs.edit()
					.putBoolean(
							res.getString(R.string.setting_key_simpale_launcher),
							DefaultLayout.enable_Simpale_Launcher_Show)
					.commit();
			finish();
		}
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		final String key = preference.getKey();
		Resources res = garteTraLauncher.getInstance().getResources();
		String setting_key_simpale_launcher_font_size = res
				.getString(R.string.setting_key_simpale_launcher_font_size);
		String setting_key_simpale_launcher_disable_editor = res
				.getString(R.string.setting_key_simpale_launcher_disable_editor);

		// The live SimpleLauncherBase3D is reached through launcher, listener and root; if any
		// link is null it stays null, so the static fields still change but no refresh is called.
		SimpleLauncherBase3D mSimpleLauncherBase3D = null;
		if (garteTraLauncher.getInstance() != null) {
			final Desktop3DListener mDesktop3DListener = garteTraLauncher
					.getInstance().getD3dListener();
			if (mDesktop3DListener != null) {
				Root3D mRoot3D = garteTraLauncher.getInstance().getD3dListener()
						.getRoot();
				if (mRoot3D != null) {
					mSimpleLauncherBase3D = mRoot3D
							.getSimpleLauncherBase3D();
				}
			}
		}

		if (key.equals(setting_key_simpale_launcher_font_size)) {
			ListPreference pf = (ListPreference) preference;
			CharSequence[] summarys = pf.getEntries();
			pf.setSummary(summarys[Integer.valueOf(((String) newValue))]);

			// Index 0 means small, 1 means middle and any other value means big; for example, "2"
			// picks big. Each branch acts only on a real change: it swaps the font size and the
			// matching title-to-icon gap, then calls onFontSizeChange.
			int curFontSizeIndex = Integer.valueOf(((String) newValue));
			if (curFontSizeIndex == 0) {
				if (SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur != SimpleLauncherBase3D.FONT_SIZE_CellItem_Small) {
					SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur = SimpleLauncherBase3D.FONT_SIZE_CellItem_Small;
					SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize = SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeSmall;
					if (mSimpleLauncherBase3D != null) {
						mSimpleLauncherBase3D.onFontSizeChange();
					}
				}
			} else if (curFontSizeIndex == 1) {
				if (SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur != SimpleLauncherBase3D.FONT_SIZE_CellItem_Middle) {
					SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur = SimpleLauncherBase3D.FONT_SIZE_CellItem_Middle;
					SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize = SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeMiddle;
					if (mSimpleLauncherBase3D != null) {
						mSimpleLauncherBase3D.onFontSizeChange();
					}
				}
			} else {
				if (SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur != SimpleLauncherBase3D.FONT_SIZE_CellItem_Big) {
					SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur = SimpleLauncherBase3D.FONT_SIZE_CellItem_Big;
					SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize = SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeBig;
					if (mSimpleLauncherBase3D != null) {
						mSimpleLauncherBase3D.onFontSizeChange();
					}
				}
			}
		} else if (key.equals(setting_key_simpale_launcher_disable_editor)) {
			// onDisableEditor is called only when the editor is turned off; turning it back on
			// only clears the flag.
			DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor = (Boolean) newValue;
			if (DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor) {
				if (mSimpleLauncherBase3D != null) {
					mSimpleLauncherBase3D.onDisableEditor();
				}
			}
		}

		// Returning true lets the framework store the new value, which onCreate reads the next
		// time the screen opens.
		return true;
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
