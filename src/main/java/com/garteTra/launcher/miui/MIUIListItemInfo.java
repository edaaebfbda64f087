/*
 * A plain holder for one list item's bitmaps (preview border, image, pressed image, title and
 * suffix) and its title text, with clearAllBitmap to release the bitmaps.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;

public class MIUIListItemInfo {

	
	private Bitmap bitmapPreviewBorder;
	private Bitmap bitmapImg;
	private Bitmap bitmapPressImg;
	private String title;
	private Bitmap bitmapTitle;
	private Bitmap bitmapSuffixImg;
	
	public Bitmap getBitmapPreviewBorder() {
		return bitmapPreviewBorder;
	}

	public void setBitmapPreviewBorder(Bitmap bitmapPreviewBorder) {
		this.bitmapPreviewBorder = bitmapPreviewBorder;
	}

	public Bitmap getBitmapImg() {
		return bitmapImg;
	}

	public void setBitmapImg(Bitmap bitmapImg) {
		this.bitmapImg = bitmapImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getBitmapTitle() {
		return bitmapTitle;
	}

	public void setBitmapTitle(Bitmap bitmapTitle) {
		this.bitmapTitle = bitmapTitle;
	}

	public Bitmap getBitmapSuffixImg() {
		return bitmapSuffixImg;
	}

	public void setBitmapSuffixImg(Bitmap bitmapSuffixImg) {
		this.bitmapSuffixImg = bitmapSuffixImg;
	}
	
	public Bitmap getBitmapPressImg() {
		return bitmapPressImg;
	}

	public void setBitmapPressImg(Bitmap bitmapPressImg) {
		this.bitmapPressImg = bitmapPressImg;
	}
	
	/**
	 * Recycles each bitmap that is set and not already recycled, so calling it twice does no harm.
	 * The fields still hold the recycled bitmaps afterward, so the getters return bitmaps that can
	 * no longer be drawn, and the title string is left as it is.
	 */
	public void clearAllBitmap() {
		if(bitmapPreviewBorder != null && !bitmapPreviewBorder.isRecycled()) {
			bitmapPreviewBorder.recycle();
		}
		if(bitmapImg != null && !bitmapImg.isRecycled()) {
			bitmapImg.recycle();
		}
		if(bitmapPressImg != null && !bitmapPressImg.isRecycled()) {
			bitmapPressImg.recycle();
		}
		if(bitmapTitle != null && !bitmapTitle.isRecycled()) {
			bitmapTitle.recycle();
		}
		if(bitmapSuffixImg != null && !bitmapSuffixImg.isRecycled()) {
			bitmapSuffixImg.recycle();
		}
		
	}

   
}
