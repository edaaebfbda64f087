/*
 * Keeps the last toast in a static field so the next call can cancel it before a new short toast
 * is shown.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one still showing.
 */
public class ToastUtil {
	private static Toast toast;

	public static void showToast(Context context, int resId) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the static toast from holding an activity.
		toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
		toast.show();
	}
}
