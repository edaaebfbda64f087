package com.garteTra.launcher.Functions.DefaultLauncherGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.landalia.unilauncher.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherGuideTest {
    @Test
    public void defaultLauncherActivityFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(DefaultLauncherActivity.class).create().get().isFinishing());
    }

    @Test
    public void confirmDialogShowsItsTextsAndReportsBothButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity, android.R.style.Theme_Dialog);
        final List<String> clicks = new ArrayList<String>();
        dialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
            public void onClickPositive(View v) { clicks.add("positive"); }
            public void onClickNegative(View v) { clicks.add("negative"); }
        });
        dialog.setTitle("Title before");
        dialog.setContentText("Content before");
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.show();
        assertEquals("Title before", text(dialog, R.id.title_content));
        assertEquals("Content before", text(dialog, R.id.dialog_content));
        assertEquals(activity.getString(R.string.yes), text(dialog, R.id.positive_button));
        assertEquals(activity.getString(R.string.cancel), text(dialog, R.id.negative_button));

        dialog.setTitle("Title after");
        dialog.setContentText("Content after");
        dialog.setPositiveButtonText(R.string.cancel);
        assertEquals("Title after", text(dialog, R.id.title_content));
        assertEquals("Content after", text(dialog, R.id.dialog_content));
        assertEquals(activity.getString(R.string.cancel), text(dialog, R.id.positive_button));

        ((Button) dialog.findViewById(R.id.positive_button)).performClick();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.negative_button)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[positive, negative]", clicks.toString());
    }

    private static String text(ConfirmDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
