/*
 * Opens the disclaimer screen with a launcher name in its intent and checks that both the title
 * and the body are built from that name.
 */
package com.garteTra.launcher.desktop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.landalia.unilauncher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutLauncherDisclaimerActivityTest {
    @Test
    public void showsTheNamedDisclaimer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutLauncherDisclaimerActivity.class)
                .putExtra("launcherName", "Home");
        AboutLauncherDisclaimerActivity a =
                Robolectric.buildActivity(AboutLauncherDisclaimerActivity.class, intent).setup().get();
        assertEquals("Home" + a.getString(R.string.al_disclaimer),
                ((TextView) a.findViewById(R.id.al_disclaimer_title)).getText().toString());
        // The body is indented with two tabs and fills all three placeholders of its format with
        // the same name.
        assertEquals("\t\t" + a.getString(R.string.al_disclaimer_content, "Home", "Home", "Home"),
                ((TextView) a.findViewById(R.id.al_disclaimer_text)).getText().toString());
    }
}
