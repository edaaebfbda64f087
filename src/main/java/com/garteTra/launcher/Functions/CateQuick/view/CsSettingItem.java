package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.unilauncher.R;

/**
 * One row with a title and a checkbox, inflated straight into this layout.
 */
public class CsSettingItem extends RelativeLayout {

	public CsSettingItem(Context context, String title, boolean ischecked) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.cs_setting_checkbox_item,
				this);
		// The title id comes from com.garteTra.base.R, not the app's R; the layout must contain both
		// ids.
		textView = (TextView) findViewById(com.garteTra.base.R.id.title);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		textView.setText(title);

		checkBox.setChecked(ischecked);

		// tapping the title toggles the checkbox
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());

			}
		});
	}

	private TextView textView = null;
	private CheckBox checkBox = null;

	/**
	 * Rebinding overwrites the checkbox; CsSettingDialog keeps the state of a row that leaves the
	 * screen.
	 */
	public void update(String title, boolean ischecked) {
		textView.setText(title);
		checkBox.setChecked(ischecked);

	}

}
