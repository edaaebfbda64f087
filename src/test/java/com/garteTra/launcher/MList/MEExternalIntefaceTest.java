/*
 * Exercises the micro-entry interface against a started launcher. It covers whether an entry's
 * icon is shown, enabling that entry's own launcher component, looking up a package's launch
 * component, and starting entries by number or by package name. Both start calls are checked
 * through the application's recorded next-started intent, which names MainActivity and carries the
 * entry number or the package as extras.
 */
package com.garteTra.launcher.MList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garteTra.launcher.desktop.LauncherHost;
import com.landalia.unilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The micro-entry interface on the started launcher. Its entries' actions stay hidden (LoadURL
 * decodes nothing), so no activity answers them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MEExternalIntefaceTest {
	@Test
	public void publicCalls() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LauncherHost.installApps();
		LauncherHost.start();
		MEExternalInteface me = new MEExternalInteface(app);

		// On a fresh start, entry 1's icon is not reported as shown.
		assertFalse(me.IsMeIconShowOnLauncher(1));
		// No handler: the entry's own launcher icon is enabled.
		ComponentName first = new ComponentName(app, Main_FirstActivity.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(first));
		// Showing entry 1 moves Main_FirstActivity from the default state to explicitly enabled in
		// the package manager.
		me.MeShowIconOnLauncher(1);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(first));
		// Shown under its own name.
		assertEquals(app.getString(R.string.cool_ml_app_name1),
				app.getPackageManager().getActivityInfo(first, 0).loadLabel(app.getPackageManager()).toString());

		assertEquals(new ComponentName("org.example.maps", "org.example.maps.Main"),
				me.getApplicationInfoBase("org.example.maps").componentName);
		// An unknown package name gives null rather than an info object.
		assertNull(me.getApplicationInfoBase("org.example.none"));

		me.MeStartEntery(2);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("APP_ID", 0));
		// The string form passes the package under ActionDescription, with the action
		// detailfolder_pkgname in place of an entry number.
		me.MeStartEntery("org.example.maps");
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("detailfolder_pkgname", started.getStringExtra("Action"));
		assertEquals("org.example.maps", started.getStringExtra("ActionDescription"));
	}
}
