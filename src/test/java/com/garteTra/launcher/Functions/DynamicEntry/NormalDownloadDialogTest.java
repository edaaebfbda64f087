/*
 * Builds the download dialog on a live activity with no icon, checks that the name and size views
 * show the given text, then clicks both buttons to see which one closes the dialog and reaches the
 * OK listener.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.landalia.unilauncher.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalDownloadDialogTest {
    @Test
    public void showsTheAppAndReportsTheButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The null argument gives the dialog no icon, which is why the icon view is expected to be
        // GONE.
        NormalDownloadDialog dialog = new NormalDownloadDialog(activity, null, "Maps", "2M", "Offline maps");
        final List<String> clicks = new ArrayList<String>();
        dialog.setOkClickListener(new View.OnClickListener() {
            public void onClick(View v) { clicks.add("ok"); }
        });
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.op_nomal_icon).getVisibility());
        assertEquals("Maps", ((TextView) dialog.findViewById(R.id.op_nomal_name)).getText().toString());
        // The size row joins the tips string and the size with nothing between, so "2M" shows as
        // the tips text followed directly by "2M".
        assertEquals(activity.getString(R.string.dialog_download_appsize_tips) + "2M",
                ((TextView) dialog.findViewById(R.id.op_nomal_size)).getText().toString());
        dialog.findViewById(R.id.op_nomal_cancel).performClick();
        assertTrue("no cancel listener: the dialog stays", dialog.isShowing());
        dialog.findViewById(R.id.op_nomal_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[ok]", clicks.toString());
    }
}
