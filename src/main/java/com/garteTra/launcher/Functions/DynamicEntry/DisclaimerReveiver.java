/*
 * Relays a disclaimer broadcast to an activity. When the action matches and the pkg extra equals
 * this app's own package name, it starts DynamicEntryServiceActivity by class name through the
 * application context, passing the disclaimer int extra (0 if absent).
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garteTra.launcher.desktop.garteTraApplication;

public class DisclaimerReveiver extends BroadcastReceiver{
    private static final String ACTION_DISCLAIMER_NOTIFY = "com.garteTra.DynamicEntry.disclaimer.notify";

	@Override
	public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (ACTION_DISCLAIMER_NOTIFY.equals(action)) {
            String pkg = intent.getStringExtra("pkg");
            if(pkg!=null&&pkg.equals(context.getPackageName()))
            {
                int disclaimer = intent.getIntExtra("disclaimer", 0);
                Intent i = new Intent();
                i.setComponent(new ComponentName(garteTraApplication.ctx, "com.garteTra.launcher.Functions.DynamicEntry.DynamicEntryServiceActivity"));
                i.putExtra("disclaimer",disclaimer);
                // NEW_TASK is required because the activity is started from a non-activity
                // context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                garteTraApplication.ctx.startActivity(i);
            }
        }

	}

}
