/*
 * Shows a dialog with an app's icon, name, optional size, description, a download button and a
 * checkbox, and records the checkbox state in shared preferences per package. The constructor
 * inflates the layout, binds the views, attaches listeners, stores the package name in a static
 * field shared by every instance, then fills the views. The stored key is WIFI_DOWNLOAD_PREFIX
 * plus that static package name: initDialog writes "true" on creation and each checkbox change
 * overwrites it. A download click dismisses the dialog and then forwards to whatever listener
 * setDownloadButtonListener supplied.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;

public class CustomDownloadDialog extends Dialog {
   /**
    * Static, so the most recently constructed dialog decides the preference key that every
    * dialog's checkbox writes to.
    */
   public static String pkgName = null;
   private ImageView appIcon = null;
   private TextView appName = null;
   private TextView appSize = null;
   private TextView appIntroduce = null;
   private TextView app_size_tips = null;
   private CheckBox intelligentSavaCheckbox = null;
   private RelativeLayout downloadBtn = null;
   private TextView downloadBtnText = null;
   private ImageView downloadBtnIcon = null;
   View.OnClickListener lDownloadButtonListener;
   View.OnClickListener lCancelButtonListener;

	public CustomDownloadDialog(Context context, Drawable icon, String appName,
			String appSize, String appIntroduce, String pkgName) {
		super(context);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A colour of 0 is fully transparent, leaving only the layout's own drawing visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.operate_folder_dialog);

		// Views are bound first because setListeners and initDialog dereference these fields.
		findViews();
		setListeners();
		// Assigned before initDialog, which builds its key from the static field rather than its
		// parameter.
		CustomDownloadDialog.pkgName = pkgName;
		initDialog(icon, appName, appSize, appIntroduce, pkgName);
	}

	private void initDialog(Drawable icon, String appName, String appSize,
							String appIntroduce, String pkgName) {
		DynamicEntryHandle
				.getSharedPreferenceHandle()
				.saveValue(SharedPreferenceHandle.WIFI_DOWNLOAD_PREFIX + CustomDownloadDialog.pkgName,
						String.valueOf(true));
		appIcon.setImageDrawable(icon);
		this.appName.setText(appName);

		// A null or empty size hides both the value and its label; INVISIBLE keeps their space in
		// the layout.
		if (appSize != null && !appSize.equals("")) {
			this.appSize.setVisibility(View.VISIBLE);
			app_size_tips.setVisibility(View.VISIBLE);

			this.appSize.setText(appSize);

		} else {
			this.appSize.setVisibility(View.INVISIBLE);
			app_size_tips.setVisibility(View.INVISIBLE);
		}

		this.appIntroduce.setText(appIntroduce);
		// For English only, pushes the button text 20dp away from the right edge and the icon 10dp
		// from the left; the casts rely on both views sitting inside a RelativeLayout.
		if (OperateDynamicUtils.getCurLanguage().equals("en")) {
			RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams) downloadBtnText
					.getLayoutParams();
			tipsParams.setMargins(0, 0, dip2px(getContext(), 20), 0);

			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) downloadBtnIcon
					.getLayoutParams();
			iconParams.setMargins(dip2px(getContext(), 10), 0, 0, 0);
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 20dp at density 2.625 gives
	 * 52.5 + 0.5 = 53.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void setListeners() {
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the callback runs; the callback always receives downloadBtn as
				// its view.
				CustomDownloadDialog.this.dismiss();
				if (lDownloadButtonListener != null)
					lDownloadButtonListener.onClick(downloadBtn);
			}
		});

		intelligentSavaCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores the state as the string "true" or "false"; pkgName here is the
						// static field.
						DynamicEntryHandle
								.getSharedPreferenceHandle()
								.saveValue(SharedPreferenceHandle.WIFI_DOWNLOAD_PREFIX + pkgName,
										String.valueOf(isChecked));
						if (isChecked) {
							Toast toast = Toast
									.makeText(
											getContext(),
											R.string.dialog_download_intelligent_select_tips,
											4000);
							// Centres the toast vertically, 20 pixels above centre, keeping its
							// default horizontal offset.
							toast.setGravity(Gravity.CENTER_VERTICAL, toast.getXOffset(), -20);
							toast.show();
						} else {
							Toast toast = Toast
									.makeText(
											getContext(),
											R.string.dialog_download_intelligent_unselect_tips,
											4000);
							toast.setGravity(Gravity.CENTER_VERTICAL, toast.getXOffset(), -20);
							toast.show();
						}
					}
				});
	}

	private void findViews() {
		appIcon = (ImageView) findViewById(R.id.app_icon);
		appName = (TextView) findViewById(R.id.app_name);
		appSize = (TextView) findViewById(R.id.app_size);
		appIntroduce = (TextView) findViewById(R.id.app_introduce);
		downloadBtnText = (TextView) findViewById(R.id.download_text);
		intelligentSavaCheckbox = (CheckBox) findViewById(R.id.intellgent_select);
		downloadBtn = (RelativeLayout) findViewById(R.id.download_btn);
		app_size_tips = (TextView) findViewById(R.id.app_size_tips);
		intelligentSavaCheckbox = (CheckBox) findViewById(R.id.intellgent_select);
		downloadBtnIcon = (ImageView) findViewById(R.id.download_tips);
	}

	public void setDownloadButtonListener(View.OnClickListener l) {
		lDownloadButtonListener = l;
	}

	public void setCancelButtonListener(View.OnClickListener l) {
		lCancelButtonListener = l;
	}
}
