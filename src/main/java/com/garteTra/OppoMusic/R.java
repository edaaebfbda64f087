package com.garteTra.OppoMusic;

public final class R {
	public static final class array {
		public static final int music_activity = 0x7f0c0002;
		public static final int music_back_activity = 0x7f0c0001;
		public static final int music_services = 0x7f0c0000;
	}
	public static final class drawable {
		public static final int widget_ico = 0x7f0201ae;
	}
	public static final class id {
		public static final int textView1 = 0x7f0f0123;
	}
	public static final class integer {
		public static final int max_instance = 0x7f0d0002;
		public static final int spanX = 0x7f0d0000;
		public static final int spanY = 0x7f0d0001;
	}
	public static final class layout {
		public static final int main = 0x7f030050;
	}
	public static final class raw {
		public static final int pull = 0x7f070000;
	}
	public static final class string {
		public static final int app_name = 0x7f0b0000;
		public static final int max_instance_alert = 0x7f0b0004;
		public static final int music_changed_metachanged = 0x7f0b0011;
		public static final int music_changed_playbackcomplete = 0x7f0b0013;
		public static final int music_changed_playstatechanged = 0x7f0b0014;
		public static final int music_changed_queuechanged = 0x7f0b0012;
		public static final int music_command_next = 0x7f0b0010;
		public static final int music_command_pause = 0x7f0b000e;
		public static final int music_command_previous = 0x7f0b000f;
		public static final int music_command_servicecmd = 0x7f0b000b;
		public static final int music_command_stop = 0x7f0b000d;
		public static final int music_command_togglepause = 0x7f0b000c;
		public static final int music_next_action = 0x7f0b0007;
		public static final int music_pause_action = 0x7f0b0009;
		public static final int music_previous_action = 0x7f0b0008;
		public static final int music_togglepause_action = 0x7f0b000a;
		public static final int net_work_error = 0x7f0b0006;
		public static final int not_found_the_lyrics = 0x7f0b0005;
	}
}
