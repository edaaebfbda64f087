/*
 * Installs another app whose activity claims HOME at priority 1, starts the launcher, and checks
 * the confirm dialog it then shows. The check covers the dialog's four texts from resources and
 * what OK does: the dialog closes, an intent with the HOME category is started, and
 * DefaultLauncherActivity is left disabled in the package manager. Only the OK path is covered;
 * cancel is not pressed.
 */
package com.garteTra.launcher.Functions.DefaultLauncherGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.landalia.unilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultLauncherGuideTest {
    @Test
    public void launcherThatIsNotTheHomeAppAsksAndOkMakesAndroidAskAgain() {
        LauncherHost.installApps();
        // Another home app, the one Android starts for HOME.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Priority 1 puts this filter above filters left at the default priority 0.
        home.setPriority(1);
        // The array holds the package, the label, a number and the intent filter to register for
        // the app.
        LauncherHost.installApp(new Object[] { "org.example.home", "Other home", 0xff000000, home });
        garteTraLauncher launcher = LauncherHost.start().get();

        // The cast assumes the guide's dialog is the latest shown; any other dialog shown last
        // would throw ClassCastException.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(launcher.getString(R.string.default_launcher_guide_dialog_title), text(dialog, R.id.title_content));
        assertEquals(launcher.getString(R.string.default_launcher_guide_dialog_content), text(dialog, R.id.dialog_content));
        assertEquals(launcher.getString(R.string.default_launcher_guide_dialog_ok), text(dialog, R.id.positive_button));
        assertEquals(launcher.getString(R.string.default_launcher_guide_dialog_cancel), text(dialog, R.id.negative_button));
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());
        // Only the HOME category of the started intent is checked, not its target.
        assertTrue(shadowOf(launcher).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // After OK, DefaultLauncherActivity must be in the disabled state.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcher.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(launcher, DefaultLauncherActivity.class)));
    }

    private static String text(ConfirmDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
