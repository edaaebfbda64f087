/*
 * Shows a title-less dialog that describes an app to download, with its icon, name, optional size
 * and a description. The constructor sets the layout first and then fills the views. Callers
 * attach the OK and Cancel callbacks afterwards through the setters. Each button dismisses the
 * dialog and forwards the click only when its callback is set.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.unilauncher.R;

public class NormalDownloadDialog extends Dialog {
	
	private ImageView appIcon = null;
	private TextView appName = null;
	private TextView appSize = null;
	private TextView appIntroduce = null;
	
	private Button b_ok = null;
	private Button b_cancel = null;
	
	private View.OnClickListener okListener = null;
	private View.OnClickListener cancelListener = null;
	
	
	public NormalDownloadDialog(Context context,Drawable icon,String name, String size, String appTip) {
		super(context);
		// This must run before setContentView, because Android throws once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.op_nomal_download_dialog);
		
		initViews(context,icon, name, size, appTip);
	}
	
	private void initViews(final Context context,Drawable icon,String name, String size, String appTip){
		appIcon = (ImageView)findViewById(R.id.op_nomal_icon);
		appName = (TextView)findViewById(R.id.op_nomal_name);
		appSize = (TextView)findViewById(R.id.op_nomal_size);
		appIntroduce = (TextView)findViewById(R.id.op_nomal_desc);
		
		b_ok = (Button)findViewById(R.id.op_nomal_ok);
		b_cancel = (Button)findViewById(R.id.op_nomal_cancel);
		
		// A null icon hides the image view instead of leaving an empty slot.
		if(icon != null )
			appIcon.setImageDrawable(icon);
		else
			appIcon.setVisibility(View.GONE);
		appName.setText(name);
		
		// The size line appears only for non-empty text; size "12MB" is shown as the tips string
		// followed directly by "12MB", with no separator added.
		if(size != null && !size.equals(""))
			appSize.setText(context.getString(R.string.dialog_download_appsize_tips)+size);
		else
			appSize.setVisibility(View.GONE);
		
		appIntroduce.setText(appTip);
		
		b_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing and the dialog stays open.
				if (okListener != null) {
					NormalDownloadDialog.this.dismiss();
					// The callback receives the button itself, not the view passed to this
					// handler.
					okListener.onClick(b_ok);
				}
				
			}
		});
		
		b_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					NormalDownloadDialog.this.dismiss();
					cancelListener.onClick(b_cancel);
				}				
				
			}
		});
	}
	
	/**
	 * Setting this after construction works because the click handlers read the field at click
	 * time.
	 */
	public void setOkClickListener(View.OnClickListener l)
	{
		okListener = l;
	}
	
	public void setCancelClickListener(View.OnClickListener l)
	{
		cancelListener = l;
	}
}
