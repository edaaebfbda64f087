/*
 * Displays the disclaimer. The title is the launcher name from the "launcherName" extra followed
 * by al_disclaimer. The body is al_disclaimer_content formatted with that name three times,
 * matching the hint on the About screen. A missing extra gives null, which appears as "null" in
 * both places.
 */
package com.garteTra.launcher.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.landalia.unilauncher.R;

public class AboutLauncherDisclaimerActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_launcher_disclaimer);
		Intent mIntent = this.getIntent();
		String launcherName = mIntent.getStringExtra("launcherName");
		String titleString = getResources().getString(R.string.al_disclaimer);
		TextView titleTextView = (TextView) findViewById(R.id.al_disclaimer_title);
		titleTextView.setText(launcherName + titleString);
		// Two leading tabs indent the first line of the text.
		String mstring = "\t\t" + getResources().getString(R.string.al_disclaimer_content);
		TextView mTextView = (TextView) findViewById(R.id.al_disclaimer_text);
		mTextView.setText(String.format(mstring, launcherName, launcherName, launcherName));
		
	}

}
