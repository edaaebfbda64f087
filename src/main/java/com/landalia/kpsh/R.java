package com.landalia.kpsh;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f0200ac;
		public static final int kpsh_left = 0x7f0200b4;
		public static final int kpsh_more = 0x7f0200b5;
		public static final int kpsh_notify_down_tips = 0x7f0200b6;
		public static final int kpsh_notify_download = 0x7f0200b7;
		public static final int kpsh_notify_icon_0 = 0x7f0200b8;
		public static final int kpsh_notify_icon_1 = 0x7f0200b9;
		public static final int kpsh_notify_icon_2 = 0x7f0200ba;
		public static final int kpsh_notify_icon_3 = 0x7f0200bb;
		public static final int kpsh_notify_icon_4 = 0x7f0200bc;
		public static final int kpsh_notify_icon_5 = 0x7f0200bd;
		public static final int kpsh_notify_icon_6 = 0x7f0200be;
		public static final int kpsh_notify_icon_7 = 0x7f0200bf;
		public static final int kpsh_progress_bg_styled = 0x7f0200c1;
		public static final int kpsh_progress_primary_styled = 0x7f0200c2;
		public static final int kpsh_progressbar = 0x7f0200c3;
		public static final int kpsh_right = 0x7f0200c4;
	}
	public static final class id {
		public static final int download_icon = 0x7f0f009e;
		public static final int download_layout = 0x7f0f009d;
		public static final int download_progressBar = 0x7f0f00a1;
		public static final int download_title = 0x7f0f00a0;
		public static final int image_view = 0x7f0f0128;
		public static final int kpsh_notify_down_tips = 0x7f0f009f;
		public static final int left_button = 0x7f0f0129;
		public static final int more_button = 0x7f0f012b;
		public static final int notify_icon = 0x7f0f013d;
		public static final int notify_layout = 0x7f0f013c;
		public static final int notify_text = 0x7f0f013f;
		public static final int notify_title = 0x7f0f013e;
		public static final int progress = 0x7f0f02a2;
		public static final int right_button = 0x7f0f012a;
	}
	public static final class layout {
		public static final int download_layout = 0x7f03002c;
		public static final int mnm_layout = 0x7f03007c;
		public static final int notify_layout = 0x7f030086;
	}
	public static final class string {
		public static final int app_name = 0x7f0b0000;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090006;
		public static final int AppTheme = 0x7f090007;
		public static final int Widget = 0x7f090028;
		public static final int Widget_ProgressBar = 0x7f090029;
		public static final int Widget_ProgressBar_KpshProgressBar = 0x7f09002a;
	}
}
