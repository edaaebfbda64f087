/*
 * Carries requests from the 3D desktop to the Android main thread. Every public method goes
 * through handler(), which looks up the launcher's main handler at call time. post() queues a
 * runnable that works on the launcher directly. send() packs a code, two ints and an object into a
 * Message that the launcher's handler reads. With no launcher instance or no handler, both drop
 * the request without queueing it for later. Renaming a folder is the one round trip: the dialog
 * runs on the main thread, and its result goes back through the launcher's postRunnable.
 */
package com.garteTra.launcher.Desktop3D;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.widget.Widget;

/**
 * The 3D desktop runs on the GL thread; everything it asks of the Android side goes through here
 * to the activity's main handler. What the desktop can do itself (toasts, vibration, sounds,
 * starting activities, the 2D widget workspace) is posted as a runnable. What only the activity
 * knows is sent as a message with one of the codes below.
 */
public class SendMsgToAndroid {
	/** msg.obj: the Widget whose host view is to be shown. */
	public static final int MSG_ADD_APP_WIDGET = 100;
	public static final int MSG_DOWNLOAD_WIDGET = 101;
	public static final int MSG_CANCEL_CUSTOM_DIALOG = 102;
	public static final int MSG_SHOW_CLING_POINT = 103;
	public static final int MSG_HIDE_CLING_POINT = 104;
	/** msg.obj: the ComponentName; arg1, arg2: the requested cell. */
	public static final int MSG_ADD_SHORTCUT_FROM_ALLAPP = 105;
	/**
	 * arg1, arg2 and obj are filled as for MSG_ADD_SHORTCUT_FROM_ALLAPP, as addWidgetFromAllApp
	 * shows.
	 */
	public static final int MSG_ADD_WIDGET_FROM_ALLAPP = 106;
	public static final int MSG_START_SCROLL_PAGE_END_ANIMATION = 107;

	/**
	 * The handler is looked up on every call rather than kept, so a launcher instance that appears
	 * later is used. It is null while there is no instance.
	 */
	private static Handler handler() {
		garteTraLauncher launcher = garteTraLauncher.getInstance();
		return launcher == null ? null : launcher.mMainHandler;
	}

	private static void post(Runnable r) {
		Handler h = handler();
		if (h != null) {
			h.post(r);
		}
	}

	/**
	 * Message.obtain takes a pooled message already aimed at h. The launcher's handler decides
	 * what arg1, arg2 and obj mean from the code alone.
	 */
	private static void send(int what, int arg1, int arg2, Object obj) {
		Handler h = handler();
		if (h != null) {
			h.sendMessage(Message.obtain(h, what, arg1, arg2, obj));
		}
	}

	public static void sendOurEventMsg(int what, float x, float y) {
		// The int casts truncate toward zero: 12.9 becomes 12 and -0.5 becomes 0.
		send(what, (int) x, (int) y, null);
	}

	public static void sendOurToastMsg(final String text) {
		post(new Runnable() {
			public void run() {
				// text is captured when the runnable is posted. The launcher instance is looked up
				// only when the runnable runs on the main thread.
				Toast.makeText(garteTraLauncher.getInstance(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * y is measured up from the bottom of the screen, as the 3D side measures it.
	 */
	public static void sendOurToastMsgAndPosition(final String text, final int x, final float y) {
		post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(garteTraLauncher.getInstance(), text, Toast.LENGTH_SHORT);
				// With BOTTOM gravity the y offset lifts the toast from the bottom edge, which
				// matches the 3D side's upward y. x shifts the toast from the horizontal centre,
				// and the float y is truncated.
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, (int) y);
				toast.show();
			}
		});
	}

	public static void vibrator(final float duration) {
		post(new Runnable() {
			public void run() {
				Vibrator v = (Vibrator) garteTraLauncher.getInstance().getSystemService(
						Context.VIBRATOR_SERVICE);
				if (v != null) {
					// vibrate(long) takes milliseconds, and the cast drops the fraction: 30.7
					// becomes 30.
					v.vibrate((long) duration);
				}
			}
		});
	}

	public static void sysPlaySoundEffect() {
		post(new Runnable() {
			public void run() {
				// The decor view only serves as a view to play the click through; playSoundEffect
				// obeys the system's touch sound setting.
				View v = garteTraLauncher.getInstance().getWindow().getDecorView();
				v.playSoundEffect(SoundEffectConstants.CLICK);
			}
		});
	}

	/**
	 * Starts the intent in a new task; an intent that nothing answers gives a toast.
	 */
	public static void startActivity(final Intent intent) {
		post(new Runnable() {
			public void run() {
				garteTraLauncher launcher = garteTraLauncher.getInstance();
				// The intent is copied, so the added flag never changes the caller's object.
				// NEW_TASK starts the target in its own task instead of in the launcher's.
				Intent i = new Intent(intent);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					launcher.startActivity(i);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(launcher, "Activity not found: " + i, Toast.LENGTH_SHORT).show();
				} catch (SecurityException e) {
					Toast.makeText(launcher, "Not allowed to start " + i, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The 2D workspace keeps one screen per 3D page: -1 appends one, -2 puts one in front.
	 */
	public static void sendAddWorkspaceCellMsg(final int index) {
		post(new Runnable() {
			public void run() {
				// Without the 2D workspace the request is dropped.
				if (garteTraLauncher.getInstance().xWorkspace != null) {
					garteTraLauncher.getInstance().xWorkspace.addScreen(index);
				}
			}
		});
	}

	public static void sendRemoveWorkspaceCellMsg(final int index) {
		post(new Runnable() {
			public void run() {
				if (garteTraLauncher.getInstance().xWorkspace != null) {
					garteTraLauncher.getInstance().xWorkspace.removeScreen(index);
				}
			}
		});
	}

	public static void sendHideWorkspaceMsg() {
		setWorkspaceVisibility(View.INVISIBLE);
	}

	public static void sendShowWorkspaceMsg() {
		setWorkspaceVisibility(View.VISIBLE);
	}

	/**
	 * Shared by the hide and show calls. The visibility is applied on the main thread, and only
	 * when xWorkspace exists.
	 */
	private static void setWorkspaceVisibility(final int visibility) {
		post(new Runnable() {
			public void run() {
				if (garteTraLauncher.getInstance().xWorkspace != null) {
					garteTraLauncher.getInstance().xWorkspace.setVisibility(visibility);
				}
			}
		});
	}

	/**
	 * Asks for the folder's new name in a dialog. The answer goes back to the folder on the GL
	 * thread; cancelling hands back the old title, which restores it.
	 */
	public static void sendRenameFolderMsg(final FolderIcon3D folderIcon) {
		post(new Runnable() {
			public void run() {
				final garteTraLauncher launcher = garteTraLauncher.getInstance();
				// The title is turned into a String once, so the edit field and the cancel path
				// use the same text.
				final String oldTitle = String.valueOf(folderIcon.mInfo.title);
				final EditText edit = new EditText(launcher);
				edit.setSingleLine(true);
				edit.setText(oldTitle);
				// Puts the cursor after the last character, so typing appends to the old name.
				edit.setSelection(oldTitle.length());
				new AlertDialog.Builder(launcher).setView(edit)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// OK passes the edited text exactly as typed, including an empty
								// string.
								setFolderTitle(folderIcon, edit.getText().toString());
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								// Only cancelling, by back or by a touch outside the dialog,
								// restores the title; the dialog has no negative button.
								setFolderTitle(folderIcon, oldTitle);
							}
						}).show();
			}
		});
	}

	private static void setFolderTitle(final FolderIcon3D folderIcon, final String title) {
		// This runs on the main thread from the dialog's listeners. The folder is touched only
		// inside the runnable given to postRunnable.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				folderIcon.mFolder.setEditText(title);
			}
		});
	}

	public static void sendAddAppWidgetMsg(Widget widget) {
		// The Widget travels as msg.obj; for this code arg1 and arg2 are unused and set to 0.
		send(MSG_ADD_APP_WIDGET, 0, 0, widget);
	}

	public static void sendDownloadWidgetMsg() {
		send(MSG_DOWNLOAD_WIDGET, 0, 0, null);
	}

	public static void cancelCustomDialog() {
		send(MSG_CANCEL_CUSTOM_DIALOG, 0, 0, null);
	}

	public static void sendShowClingPointMsg() {
		send(MSG_SHOW_CLING_POINT, 0, 0, null);
	}

	public static void sendHideClingPointMsg() {
		send(MSG_HIDE_CLING_POINT, 0, 0, null);
	}

	public static void addShortcutFromAllApp(ComponentName component, int cellX, int cellY) {
		send(MSG_ADD_SHORTCUT_FROM_ALLAPP, cellX, cellY, component);
	}

	public static void addWidgetFromAllApp(ComponentName component, int cellX, int cellY) {
		send(MSG_ADD_WIDGET_FROM_ALLAPP, cellX, cellY, component);
	}

	public static void sendMessageStartScrollPageEndAnimation() {
		send(MSG_START_SCROLL_PAGE_END_ANIMATION, 0, 0, null);
	}

	/**
	 * Removes only the scroll-end messages still waiting in the queue; one that is already being
	 * handled is not stopped.
	 */
	public static void removeMessageStartScrollPageEndAnimation() {
		Handler h = handler();
		if (h != null) {
			h.removeMessages(MSG_START_SCROLL_PAGE_END_ANIMATION);
		}
	}
}
