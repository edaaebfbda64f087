/*
 * Plain Android dialog: the one-argument constructor applies the platform Theme_Dialog style, and
 * the other accepts any theme.
 */
package com.garteTra.launcher.Functions.Category;

import android.app.Dialog;
import android.content.Context;

public class CategoryDialog extends Dialog {

	public CategoryDialog(Context context) {
		this(context, android.R.style.Theme_Dialog);
	}

	public CategoryDialog(Context context, int theme) {
		super(context, theme);
	}
}
