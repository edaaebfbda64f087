/*
 * The outer observer is registered on the root, but startAllWatching walks the tree and starts one
 * child observer per folder. Each child forwards its events, with a full path, to the outer
 * onEvent. There, a folder that is created or moved in gets watched in turn, and any other change
 * makes a loaded wallpaper tab read its wallpapers again.
 */
package com.garteTra.launcher.miui;

import android.os.Environment;
import android.os.FileObserver;

import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Watches the wallpaper folder (a path under the external storage, or an absolute one) and every
 * folder inside it. When a picture arrives, changes or goes, a loaded wallpaper tab reads its
 * wallpapers again.
 */
public class RecursiveFileObserver extends FileObserver {
	/**
	 * Creation, finished writes, deletions and moves in either direction: the events that change
	 * which files exist or what they hold.
	 */
	private static final int CHANGES = CREATE | CLOSE_WRITE | DELETE | MOVED_FROM | MOVED_TO;

	private final String root;
	private final List<FileObserver> observers = new ArrayList<FileObserver>();

	public RecursiveFileObserver(String path) {
		// A relative path is resolved against the external storage directory; an absolute one is
		// used as it is.
		this(new File(path).isAbsolute() ? new File(path)
				: new File(Environment.getExternalStorageDirectory(), path));
	}

	private RecursiveFileObserver(File root) {
		super(root.getPath(), CHANGES);
		this.root = root.getPath();
	}

	/** Starts watching the folder and each folder inside it (none while it does not exist). */
	public synchronized void startAllWatching() {
		watchTree(new File(root));
	}

	/** Watches the folder and every folder below it. */
	private void watchTree(File top) {
		// An explicit stack instead of recursion, so a deep tree does not deepen the call stack.
		Stack<File> folders = new Stack<File>();
		folders.push(top);
		while (!folders.isEmpty()) {
			File folder = folders.pop();
			if (!folder.isDirectory())
				continue;
			watch(folder);
			// listFiles returns null when a folder cannot be read; that folder stays watched but
			// is not descended.
			File[] files = folder.listFiles();
			if (files == null)
				continue;
			for (File file : files) {
				if (file.isDirectory())
					folders.push(file);
			}
		}
	}

	private void watch(final File folder) {
		FileObserver observer = new FileObserver(folder.getPath(), CHANGES) {
			@Override
			public void onEvent(int event, String path) {
				// The child's relative name is joined to its folder, and a null name stands for
				// the folder itself.
				RecursiveFileObserver.this.onEvent(event, path == null ? folder.getPath()
						: new File(folder, path).getPath());
			}
		};
		observers.add(observer);
		observer.startWatching();
	}

	@Override
	public void onEvent(int event, String path) {
		// Keeps only the event bits; anything that masks to 0 is ignored.
		event &= ALL_EVENTS;
		if (event == 0)
			return;
		File file = new File(path);
		// Example: a folder moved in is watched and then triggers a reload, because it may already
		// hold pictures, while a newly created folder returns right after it is watched.
		if ((event & (CREATE | MOVED_TO)) != 0 && file.isDirectory()) {
			synchronized (this) {
				watchTree(file);
			}
			if ((event & MOVED_TO) == 0)
				return;
		}
		if ((event & CREATE) != 0)
			return; // the picture is being written: its CLOSE_WRITE follows
		MIUIWallpaperListRefactor wallpapers = MIUIAppHost3D.getInstance().getWallpaper();
		if (wallpapers != null && wallpapers.inited)
			wallpapers.initWallpaperUtils();
	}
}
