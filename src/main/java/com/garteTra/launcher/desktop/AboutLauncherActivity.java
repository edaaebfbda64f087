package com.garteTra.launcher.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;

import java.util.List;

public class AboutLauncherActivity extends Activity {
	/**
	 * Stays 0 when the package lookup fails.
	 */
	private int versionCode;
	/**
	 * Only when this is true does the version row show the outdated marker, the update image and a
	 * click handler.
	 */
	public boolean needUpdata = false;
	/**
	 * Null when the lookup fails; String.format then writes the text "null" wherever the name
	 * appears.
	 */
	private String launcherName;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.luncher_about);
		try{
			String pkName = this.getPackageName();
			Intent intent = new Intent();
			intent.setPackage(pkName);
			PackageManager pm = garteTraApplication.ctx.getPackageManager();
			List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
			if(resolveInfoList != null && resolveInfoList.size() > 0) {
				ResolveInfo info = resolveInfoList.get(0);
				// The label of the first activity returned becomes the launcher name. If the query
				// returns nothing, launcherName stays null.
				this.launcherName = info.activityInfo.loadLabel(pm).toString();	
			}
			// Any exception in this block is swallowed, so the screen still builds with whatever
			// values were set before the failure.
			versionCode = getPackageManager().getPackageInfo(pkName, 0).versionCode;
						
		} catch(Exception e){
			
		}
		// Must run after the lookups above, because the row texts are formatted from launcherName
		// and versionCode.
		allViewClick();
	}

	private void allViewClick() {
		// set up all the clickable views
		this.updateClick();
		this.shareClick();
		this.communicationCLick();
		this.disclaimerCLick();
		this.croprightCLick();
	}

	private void updateClick() {
		// version line
		LinearLayout updata = (LinearLayout) findViewById(R.id.version);
		if(DefaultLayout.al_update_line_gone){
			updata.setVisibility(View.GONE);
		}else{
			TextView version = (TextView) findViewById(R.id.version_name);
			String mString = getResources().getString(R.string.al_version_code);
			// versionCode is the only format argument; it is 0 if the lookup failed.
			version.setText(String.format(mString, versionCode));
			if(needUpdata){
				TextView updateText = (TextView) findViewById(R.id.version_update);
				updateText.setTextColor(Color.RED);
				updateText.setText(R.string.al_version_old);
				ImageView updateImage = (ImageView) findViewById(R.id.update);
				updateImage.setVisibility(View.VISIBLE);
				updata.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(AboutLauncherActivity.this, getResources().getString(R.string.al_version_code), 500).show();
					}
				});
			}else{
				// Without a pending update the row ignores taps.
				updata.setClickable(false);
			}
		}

	}

	private void shareClick() {
		LinearLayout shareLine = (LinearLayout) findViewById(R.id.share_line);
		if(DefaultLayout.al_share_line_gone){
			shareLine.setVisibility(View.GONE);
		}else{
			TextView shareAbout = (TextView) findViewById(R.id.share_edit);	
			String mString = getResources().getString(R.string.al_share_about);
			// The name goes into the hint, not the text, so it shows only while the field is
			// empty.
			shareAbout.setHint(String.format(mString, launcherName));
			shareLine.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// share the launcher with other people
					shareTofriend();
				}
			});
		}		
	}

	private void communicationCLick() {
		// communication line
		LinearLayout communicationLine = (LinearLayout) findViewById(R.id.communication_line);
		if(DefaultLayout.al_communication_gone){
			communicationLine.setVisibility(View.GONE);
		}else{
			communicationLine.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editTextDialog();
				}
			});
		}
	}

	private void disclaimerCLick() {
		// disclaimer line
		LinearLayout communicationLine = (LinearLayout) findViewById(R.id.disclaimer_line);
		TextView mTextView = (TextView) findViewById(R.id.disclaimer_hint);
		String mString = getResources().getString(R.string.al_disclaimer_content);
		// The same name is passed for all three arguments; AboutLauncherDisclaimerActivity formats
		// its full text the same way.
		mTextView.setHint(String.format(mString, launcherName, launcherName, launcherName));
		communicationLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDisclaimerActivity();
			}
		});
	}

	private void croprightCLick() {
		// copyright
		TextView cpText = (TextView) findViewById(R.id.cropright_number);
		if(DefaultLayout.al_copyright_gone)
			cpText.setVisibility(View.GONE);
		cpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//add the underline in the TextView
		cpText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open the copyright page in a browser
				Uri uri = Uri.parse(getResources().getString(R.string.al_cropright_about));
				// mContext is this activity, so the browser intent needs no NEW_TASK flag.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
	}
	
	private void editTextDialog(){
		Intent mIntent = new Intent(mContext, AboutLauncherShareActivity.class);
		startActivity(mIntent);
	}
	
	private void startDisclaimerActivity(){
		Intent mIntent = new Intent(mContext, AboutLauncherDisclaimerActivity.class);
		// The disclaimer screen reads this extra for both its title and its body.
		mIntent.putExtra("launcherName", launcherName);
		startActivity(mIntent);
		
	}
	
	private void shareTofriend(){
		String content = getResources().getString(R.string.al_share_content); 
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,launcherName);
		intent.putExtra(Intent.EXTRA_TEXT, String.format(content, launcherName));
		// The chooser makes the user pick the target app each time instead of using a remembered
		// default.
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.al_share)));
	}

}
