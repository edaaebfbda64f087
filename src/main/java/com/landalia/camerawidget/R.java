package com.landalia.camerawidget;

public final class R {
	public static final class array {
		public static final int ampm = 2131492868;
		public static final int weekday = 2131492867;
	}

	public static final class string {
		public static final int app_name = 2131427328;
		public static final int gallery_text = 2131427349;
		public static final int gallery_uninstall = 2131427350;
		public static final int touch_rect_offset_x = 2131427351;
		public static final int touch_rect_offset_y = 2131427352;
	}
}
