/*
 * A confirmation dialog with a title, a message and positive and negative buttons, laid out from
 * confirm_dialog_layout. Text setters work in two phases: before onCreate runs, the views are
 * null, so the text waits in the m* string fields, and findView applies any non-null pending value
 * once the layout is inflated; after that, setters write straight to the views. Button clicks go
 * to an optional OnClickListener, and only the negative button also dismisses the dialog, so a
 * positive handler must close it itself when needed.
 */
package com.garteTra.launcher.Functions.DefaultLauncherGuide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.unilauncher.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private Button mPositiveButton;
	private Button mNegativeButton;
	private Context mContext;
	private TextView mDialogContent;
	private String mContent;
	private TextView mDialogTitle;
	private String mTitle;
	private String mPositiveButtonText = null;
	private String mNegativeButtonText = null;
	private OnClickListener clickListener;
	/**
	 * Extra data the caller attaches to the dialog; the dialog itself never reads it.
	 */
	private Bundle mTag = null;
	/**
	 * Callback for the two buttons; each method receives the clicked button view.
	 */
	public interface OnClickListener {
		public void onClickPositive(View clickView);

		public void onClickNegative(View clickView);

	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.confirm_dialog_layout);
		findView();
	}

	/**
	 * Runs from onCreate after setContentView, because findViewById can only find views once the
	 * layout is inflated. A null pending text leaves the layout's own text in place.
	 */
	private void findView() {
		mPositiveButton = (Button) findViewById(R.id.positive_button);
		if (this.mPositiveButtonText != null) {
			mPositiveButton.setText(mPositiveButtonText);
		}
		mNegativeButton = (Button) findViewById(R.id.negative_button);
		if (this.mNegativeButtonText != null) {
			mNegativeButton.setText(mNegativeButtonText);
		}
		mDialogContent = (TextView) findViewById(R.id.dialog_content);
		if (this.mContent != null) {
			mDialogContent.setText(mContent);
		}

		mDialogTitle = (TextView) findViewById(R.id.title_content);
		if (this.mTitle != null) {
			mDialogTitle.setText(mTitle);
		}

		mPositiveButton.setOnClickListener(this);
		mNegativeButton.setOnClickListener(this);
	}

	public void setContentText(String content) {
		if (mDialogContent != null) {
			mDialogContent.setText(content);
		} else {
			this.mContent = content;
		}
	}

	public void setContentText(int stringid) {
		if (mDialogContent != null) {
			mDialogContent.setText(stringid);
		} else {
			this.mContent = this.mContext.getResources().getString(stringid);
		}
	}

	/*
	 * Set the title of the custom dialog
	 */
	public void setTitle(String title) {
		if (mDialogTitle != null) {
			mDialogTitle.setText(title);
		} else {
			this.mTitle = title;
		}
	}
	/**
	 * This overrides Dialog's resource-id title without calling super, so even the framework call
	 * updates the custom title view instead of the window title.
	 */
	@Override
	public void setTitle(int title) {
		if (mDialogTitle != null) {
			mDialogTitle.setText(title);
		} else {
			this.mTitle = mContext.getResources().getString(title);
		}
	}

	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	/**
	 * Matches by view id. With no listener set, the negative button still dismisses and the
	 * positive button does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negative_button:
			if (clickListener != null)
				clickListener.onClickNegative(v);
			this.dismiss();
			break;
		case R.id.positive_button:
			if (clickListener != null)
				clickListener.onClickPositive(v);
			break;
		default:
			break;
		}

	}
	
	/**
	 * It is used to save the data of the dialog.
	 * @param tag
	 */
	public void setTag(Bundle tag){
		mTag = tag;
	}
	
	/**
	 * Obtain the data of the dialog;
	 * @return Bundle
	 */
	public Bundle getTag(){
		return mTag;
	}
	
	/**
	 * Set the text of the positive button
	 * @param id
	 */
	public void setPositiveButtonText(int id) {
		if (mPositiveButton != null) {
			mPositiveButton.setText(id);
		} else {
			this.mPositiveButtonText = this.mContext.getResources().getString(id);
		}
	}
	/**
	 * Set the text of the negtive button
	 * @param id
	 */
	public void setNegativeButtonText(int id) {
		if (mNegativeButton != null) {
			mNegativeButton.setText(id);
		} else {
			this.mNegativeButtonText = this.mContext.getResources().getString(id);
		}
	}
}
