package com.example.iloongwidget3dcore;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0a0004;
		public static final int activity_vertical_margin = 0x7f0a0005;
	}
}
