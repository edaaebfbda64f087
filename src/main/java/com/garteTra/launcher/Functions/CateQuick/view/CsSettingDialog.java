/*
 * A dialog that lists category folders as a grid of checkbox rows and reports which ones are
 * checked. loadData builds the rows from CsProxy's folder data and marks those whose ids the
 * caller passed in. The adapter picks each row's starting state, and its recycler listener saves a
 * row's checkbox state into the item when the row scrolls off. isRowChecked reads the live
 * checkbox for visible rows and otherwise the saved or starting state; isAddGAME_ID and
 * getAddCategoryIDArray are built on it. The OK button only forwards to the callback.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.Category.CategoryFolderData;
import com.garteTra.launcher.SetupMenu.Tools;

import java.util.ArrayList;

public class CsSettingDialog extends Dialog {

	private GridView gridView = null;

	private MyAdpter adpter = null;
	private RelativeLayout okButton = null;

	public interface DialogButtonCallBack {
		public void okButtonClick();

	}

	private DialogButtonCallBack dialogButtonCallBack;

	/**
	 * One row's model: the title, the category id, and isinitChecked, which is true when the
	 * caller's list named this category.
	 */
	private class SettingDataItem {
		private String name;
		private int categoryId;
		private int index;
		private boolean isinitChecked;
		// state last read from the row's checkbox, null until the row leaves the screen
		private Boolean checked = null;

		public SettingDataItem(String name, int categoryId, int index) {
			this.name = name;
			this.setCategoryId(categoryId);
			this.setIndex(index);
			this.setIsinitChecked(false);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public boolean isIsinitChecked() {
			return isinitChecked;
		}

		public void setIsinitChecked(boolean isinitChecked) {
			this.isinitChecked = isinitChecked;
		}

	}

	/**
	 * Rows in grid order. Adapter positions and the row tags index into this list.
	 */
	private ArrayList<SettingDataItem> settingDataItems;

	/**
	 * Category ids the caller wants pre-checked; loadData reads them. Only the first constructor
	 * sets this list, and it must not be null there.
	 */
	private ArrayList<Integer> mCheckedArray;

	/**
	 * Static, so it is shared by all dialog instances. While it is false, every row starts
	 * checked whatever mCheckedArray holds.
	 */
	public static boolean settingAcked = false;

	/**
	 * Builds the rows at once. No OK callback exists until setDialogButtonCallBack is called.
	 */
	public CsSettingDialog(Context context, ArrayList<Integer> checkedArray) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mCheckedArray = checkedArray;
		// A transparent window background means only what the layout itself draws is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(R.layout.cs_setting_dialog);
		loadData();

		adpter = new MyAdpter();
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(adpter);
		// The recycler listener lets rows that scroll away keep the user's choice; without it,
		// those rows would fall back to their starting state.
		gridView.setRecyclerListener(adpter);

		okButton = (RelativeLayout) findViewById(R.id.ok_btn);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogButtonCallBack != null) {
					dialogButtonCallBack.okButtonClick();
				}

			}
		});
	}

	public void loadData() {

		settingDataItems = new ArrayList<SettingDataItem>();

		ArrayList<CategoryFolderData> categoryFolderDatas = CsProxy
				.getInstance().getAllFolderData();
		// only real categories (positive ids) are offered
		for (int i = 0; i < categoryFolderDatas.size(); i++) {
			// Folders with an id of 0 or below are skipped. The index stored is the position in
			// the folder list, not in the grid.
			if (categoryFolderDatas.get(i).getCategoryID() > 0)
				settingDataItems.add(new SettingDataItem(categoryFolderDatas
						.get(i).getTitle(),
						categoryFolderDatas.get(i).getCategoryID(), i));

		}

		// The Integer is unboxed, so ids are compared by value. Duplicate ids just mark the same
		// row again, and ids with no matching row are ignored.
		for (Integer i : mCheckedArray) {
			for (SettingDataItem s : settingDataItems) {

				if (i == s.getCategoryId()) {
					s.setIsinitChecked(true);
				}
			}
		}

	}

	/**
	 * True only when no category is checked, which includes an empty grid.
	 */
	public boolean isAddGAME_ID() {
		// Stops at the first checked row, so one checked category is enough to return false.
		for (int i = 0; i < settingDataItems.size(); i++) {
			if (isRowChecked(i)) {
				return false;
			}

		}

		return true;

	}

	/**
	 * Rows scrolled out of view use their last known state. Order follows the grid.
	 */
	public ArrayList<Integer> getAddCategoryIDArray() {
		ArrayList<Integer> addCategoryIds = new ArrayList<Integer>();
		for (int i = 0; i < settingDataItems.size(); i++) {
			if (isRowChecked(i)) {
				addCategoryIds.add(settingDataItems.get(i).getCategoryId());

			}

		}

		return addCategoryIds;
	}

	private boolean isRowChecked(int position) {
		// Converts the adapter position to a child index. For example, if the first visible
		// position is 6, position 8 is child 2. Visible rows are read live because a toggle is
		// only written to the item when the row is recycled.
		int child = position - gridView.getFirstVisiblePosition();
		if (child >= 0 && child < gridView.getChildCount()) {
			CheckBox checkBox = (CheckBox) gridView.getChildAt(child)
					.findViewById(R.id.checkbox);
			return checkBox.isChecked();
		}
		// The fallback order is: the state saved on recycling, then all-checked while settingAcked
		// is false, then the caller's initial choice. getView applies the same order.
		SettingDataItem item = settingDataItems.get(position);
		if (item.checked != null) {
			return item.checked;
		}
		return !settingAcked || item.isIsinitChecked();
	}

	/**
	 * Leaves mCheckedArray null and does not call loadData, so the grid has no rows and
	 * isAddGAME_ID returns true.
	 */
	public CsSettingDialog(Context context,
			DialogButtonCallBack dialogButtonCallBack) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(R.layout.cs_setting_dialog);
		settingDataItems = new ArrayList<SettingDataItem>();

		adpter = new MyAdpter();
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(adpter);
		gridView.setRecyclerListener(adpter);

		okButton = (RelativeLayout) findViewById(R.id.ok_btn);

		setDialogButtonCallBack(dialogButtonCallBack);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the outer field on each click, so a later setDialogButtonCallBack call
				// still takes effect.
				if (CsSettingDialog.this.dialogButtonCallBack != null) {
					CsSettingDialog.this.dialogButtonCallBack.okButtonClick();
				}

			}
		});
	}

	public void setDialogButtonCallBack(
			DialogButtonCallBack dialogButtonCallBack) {
		this.dialogButtonCallBack = dialogButtonCallBack;
	}

	@Override
	public void show() {

		// Copies the current window attributes and overrides only size and gravity: 240dp wide
		// converted to pixels, height wrapping the content, centred. These are applied before
		// super.show.
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = Tools.dip2px(getContext(), 240);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);

		super.show();

	}

	private class MyAdpter extends BaseAdapter implements
			AbsListView.RecyclerListener {

		@Override
		public void onMovedToScrapHeap(View view) {
			// keep the state of a row that leaves the screen
			Integer position = (Integer) view.getTag();
			if (position != null) {
				settingDataItems.get(position).checked = ((CheckBox) view
						.findViewById(R.id.checkbox)).isChecked();
			}
		}

		@Override
		public int getCount() {
			return CsSettingDialog.this.settingDataItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// before the settings were acknowledged every category starts checked
			boolean isChecked;
			// Uses the same priority as isRowChecked: saved state, then the unacknowledged
			// default, then the initial choice.
			if (settingDataItems.get(position).checked != null) {
				isChecked = settingDataItems.get(position).checked;
			} else if (!settingAcked) {
				isChecked = true;
			} else
				isChecked = settingDataItems.get(position).isIsinitChecked();

			if (convertView == null) {
				convertView = new CsSettingItem(getContext(),
						settingDataItems.get(position).getName(), isChecked);

			} else {

				((CsSettingItem) convertView).update(settingDataItems.get(
						position).getName(), isChecked);

			}

			// Records which item this row shows, so the recycler listener knows where to save its
			// checkbox state.
			convertView.setTag(position);
			return convertView;
		}

	}

}
