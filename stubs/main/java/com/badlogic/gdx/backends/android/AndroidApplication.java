/*
 * Lets the launcher's libgdx application run inside an Android activity on the JVM, with every GL
 * call answered and nothing drawn. Unlike libgdx's Android backend, several services are absent or
 * fixed here, as noted where each is returned.
 */
package com.badlogic.gdx.backends.android;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Stand-in for libgdx 0.9.9's Android backend activity (gdx-backend-android), which cannot run
 * under Robolectric: its class loads native libraries (none exist for Linux Arm) and its surface
 * needs EGL. This one loads no native library and draws nothing. initialize() sets Gdx.app,
 * graphics (the window's size, on-demand or continuous frames), a GL whose calls do nothing and
 * answer as a fresh context would, files (internal = the app's assets) and input (the content
 * view's touches and keys, handed to the input processor at the start of a frame); it calls
 * create() and resize(). Frames run on the main looper, at most one per 16 ms: first the runnables
 * given to postRunnable, then the queued input, then render(). pause, resume and dispose follow
 * the activity.
 */
public class AndroidApplication extends Activity implements Application {

	private static final long FRAME_MS = 16;

	protected ApplicationListener listener;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> runnables = new ArrayList<Runnable>();
	private final ArrayList<Runnable> executedRunnables = new ArrayList<Runnable>();
	private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();
	private StandInGraphics graphics;
	private StandInInput input;
	private StandInFiles files;
	private View view;
	private int logLevel = LOG_INFO;
	private boolean created, running, firstResume = true;

	public void initialize(ApplicationListener listener, boolean useGL2) {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useGL20 = useGL2;
		initialize(listener, config);
	}

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (config.hideStatusBar)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(initializeForView(listener, config));
	}

	/** As initialize, but the caller places the returned view. */
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		if (config.useWakelock)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		view = new GdxView(this);
		graphics = new StandInGraphics(config);
		input = new StandInInput();
		files = new StandInFiles();
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.files = files;
		// Gdx.audio and Gdx.net stay null in this stub, unlike libgdx's Android backend, which
		// sets its own Audio and Net.
		Gdx.audio = null;
		Gdx.net = null;
		Gdx.gl = graphics.gl;
		Gdx.gl10 = graphics.getGL10();
		Gdx.gl11 = graphics.getGL11();
		Gdx.gl20 = graphics.getGL20();
		listener.create();
		listener.resize(graphics.width, graphics.height);
		created = running = true;
		graphics.requestRendering();
		return view;
	}

	@Override
	protected void onPause() {
		if (created && running) {
			running = false;
			synchronized (lifecycleListeners) {
				for (LifecycleListener l : lifecycleListeners)
					l.pause();
			}
			listener.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (created && !running) {
			running = true;
			if (!firstResume) {
				synchronized (lifecycleListeners) {
					for (LifecycleListener l : lifecycleListeners)
						l.resume();
				}
				listener.resume();
			}
			graphics.lastFrameTime = 0;
			graphics.requestRendering();
		}
		firstResume = false;
	}

	@Override
	protected void onDestroy() {
		if (created) {
			created = running = false;
			handler.removeCallbacks(graphics.frame);
			synchronized (lifecycleListeners) {
				for (LifecycleListener l : lifecycleListeners)
					l.dispose();
			}
			listener.dispose();
		}
		super.onDestroy();
	}

	// ---- Application

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return null;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public Net getNet() {
		return null;
	}

	@Override
	public void log(String tag, String message) {
		if (logLevel >= LOG_INFO)
			android.util.Log.i(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO)
			android.util.Log.i(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR)
			android.util.Log.e(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR)
			android.util.Log.e(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG)
			android.util.Log.d(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG)
			android.util.Log.d(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		return android.os.Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public Preferences getPreferences(String name) {
		// Gives null in this stub for every name, unlike libgdx, which returns Preferences backed
		// by the app's SharedPreferences.
		return null;
	}

	@Override
	public Clipboard getClipboard() {
		// Gives null in this stub, unlike libgdx's Android backend, which returns a clipboard over
		// the system one.
		return null;
	}

	/** Runs the runnable at the start of the next frame, on the render (here: main) thread. */
	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
		if (graphics != null)
			graphics.requestRendering();
	}

	@Override
	public void exit() {
		handler.post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.add(listener);
		}
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.remove(listener);
		}
	}

	// ---- the frame

	private void renderFrame() {
		synchronized (runnables) {
			graphics.framePending = false;
			executedRunnables.addAll(runnables);
			runnables.clear();
		}
		if (!running)
			return;
		long now = SystemClock.uptimeMillis();
		graphics.deltaTime = graphics.lastFrameTime == 0 ? 0 : (now - graphics.lastFrameTime) / 1000f;
		graphics.lastFrameTime = now;
		graphics.frameId++;
		for (int i = 0; i < executedRunnables.size(); i++)
			executedRunnables.get(i).run();
		executedRunnables.clear();
		if (view.getWidth() > 0 && (view.getWidth() != graphics.width || view.getHeight() != graphics.height)) {
			graphics.width = view.getWidth();
			graphics.height = view.getHeight();
			listener.resize(graphics.width, graphics.height);
		}
		input.processEvents();
		listener.render();
		if (graphics.continuous)
			graphics.requestRendering();
	}

	/** The view that stands where the GL surface would: it takes the touches and keys. */
	private class GdxView extends View {
		GdxView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			input.onTouch(event);
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return input.onKey(event) || super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			return input.onKey(event) || super.onKeyUp(keyCode, event);
		}
	}

	// ---- Graphics

	private class StandInGraphics implements Graphics {
		final GLCommon gl = StandInGL.create();
		final boolean gl20;
		final BufferFormat bufferFormat;
		final Runnable frame = new Runnable() {
			public void run() {
				renderFrame();
			}
		};
		int width, height;
		float deltaTime;
		long lastFrameTime, frameId;
		boolean continuous = true, framePending;

		StandInGraphics(AndroidApplicationConfiguration config) {
			gl20 = config.useGL20;
			bufferFormat = new BufferFormat(config.r, config.g, config.b, config.a, config.depth, config.stencil,
					config.numSamples, false);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}

		@Override
		public boolean isGL11Available() {
			return !gl20;
		}

		@Override
		public boolean isGL20Available() {
			return gl20;
		}

		@Override
		public GLCommon getGLCommon() {
			return gl;
		}

		@Override
		public GL10 getGL10() {
			return gl20 ? null : (GL10) gl;
		}

		@Override
		public GL11 getGL11() {
			return gl20 ? null : (GL11) gl;
		}

		@Override
		public GL20 getGL20() {
			return gl20 ? (GL20) gl : null;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public float getDeltaTime() {
			// The raw gap of the last frame in this stub; libgdx's Android graphics returns a mean
			// over recent frames here and keeps the raw gap for getRawDeltaTime.
			return deltaTime;
		}

		@Override
		public float getRawDeltaTime() {
			return deltaTime;
		}

		@Override
		public int getFramesPerSecond() {
			// Taken from the last frame's gap alone (16 ms gives 63), unlike libgdx, which counts
			// the frames in each second.
			return deltaTime > 0 ? Math.round(1 / deltaTime) : 0;
		}

		@Override
		public GraphicsType getType() {
			return GraphicsType.AndroidGL;
		}

		@Override
		public float getPpiX() {
			return getResources().getDisplayMetrics().xdpi;
		}

		@Override
		public float getPpiY() {
			return getResources().getDisplayMetrics().ydpi;
		}

		@Override
		public float getPpcX() {
			return getPpiX() / 2.54f;
		}

		@Override
		public float getPpcY() {
			return getPpiY() / 2.54f;
		}

		@Override
		public float getDensity() {
			return getResources().getDisplayMetrics().density;
		}

		@Override
		public boolean supportsDisplayModeChange() {
			return false;
		}

		@Override
		public DisplayMode[] getDisplayModes() {
			return new DisplayMode[] { getDesktopDisplayMode() };
		}

		@Override
		public DisplayMode getDesktopDisplayMode() {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			return new DisplayMode(metrics.widthPixels, metrics.heightPixels, 60, 0) {
			};
		}

		@Override
		public boolean setDisplayMode(DisplayMode displayMode) {
			return false;
		}

		@Override
		public boolean setDisplayMode(int width, int height, boolean fullscreen) {
			return false;
		}

		@Override
		public void setTitle(String title) {
		}

		@Override
		public void setVSync(boolean vsync) {
		}

		@Override
		public BufferFormat getBufferFormat() {
			return bufferFormat;
		}

		@Override
		public boolean supportsExtension(String extension) {
			// Always false in this stub, unlike libgdx, which looks the name up in the GL
			// extension string.
			return false;
		}

		@Override
		public void setContinuousRendering(boolean isContinuous) {
			continuous = isContinuous;
			if (isContinuous)
				requestRendering();
		}

		@Override
		public boolean isContinuousRendering() {
			return continuous;
		}

		/** Schedules one frame, at the next 16 ms step; requests before it runs add nothing. */
		@Override
		public void requestRendering() {
			synchronized (runnables) {
				if (framePending)
					return;
				framePending = true;
			}
			handler.postAtTime(frame, Math.max(SystemClock.uptimeMillis(), lastFrameTime + FRAME_MS));
		}

		@Override
		public boolean isFullscreen() {
			return true;
		}
	}

	// ---- Input

	private class StandInInput implements Input {
		private static final int DOWN = 0, UP = 1, DRAGGED = 2, KEY_DOWN = 3, KEY_UP = 4, KEY_TYPED = 5;
		private static final int POINTERS = 20;
		private final ArrayList<long[]> queue = new ArrayList<long[]>();
		private final int[] touchX = new int[POINTERS], touchY = new int[POINTERS];
		private final int[] deltaX = new int[POINTERS], deltaY = new int[POINTERS];
		private final boolean[] touched = new boolean[POINTERS];
		private final Set<Integer> keysPressed = new HashSet<Integer>();
		private InputProcessor processor;
		private boolean catchBack, catchMenu, justTouched;
		private long currentEventTime;

		/** Queues the event's pointer changes (event times in nanoseconds) for the next frame. */
		void onTouch(MotionEvent event) {
			long time = event.getEventTime() * 1000000L;
			int action = event.getActionMasked();
			int index = event.getActionIndex();
			synchronized (queue) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					queueTouch(DOWN, event, index, time);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					queueTouch(UP, event, index, time);
					break;
				case MotionEvent.ACTION_CANCEL:
					for (int i = 0; i < event.getPointerCount(); i++)
						queueTouch(UP, event, i, time);
					break;
				case MotionEvent.ACTION_MOVE:
					for (int i = 0; i < event.getPointerCount(); i++)
						queueTouch(DRAGGED, event, i, time);
					break;
				default:
					break;
				}
			}
			graphics.requestRendering();
		}

		private void queueTouch(int type, MotionEvent event, int index, long time) {
			int pointer = event.getPointerId(index);
			if (pointer < POINTERS)
				queue.add(new long[] { type, (long) event.getX(index), (long) event.getY(index), pointer, time });
		}

		/** True when the key goes to the processor and not on to the activity. */
		boolean onKey(KeyEvent event) {
			int code = event.getKeyCode();
			long time = event.getEventTime() * 1000000L;
			synchronized (queue) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					queue.add(new long[] { KEY_DOWN, code, 0, 0, time });
					int character = event.getUnicodeChar();
					if (character != 0)
						queue.add(new long[] { KEY_TYPED, character, 0, 0, time });
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					queue.add(new long[] { KEY_UP, code, 0, 0, time });
				}
			}
			graphics.requestRendering();
			return code == KeyEvent.KEYCODE_BACK && catchBack || code == KeyEvent.KEYCODE_MENU && catchMenu;
		}

		void processEvents() {
			long[][] events;
			synchronized (queue) {
				events = queue.toArray(new long[queue.size()][]);
				queue.clear();
			}
			justTouched = false;
			for (int i = 0; i < POINTERS; i++)
				deltaX[i] = deltaY[i] = 0;
			for (long[] e : events) {
				currentEventTime = e[4];
				int type = (int) e[0];
				int x = (int) e[1], y = (int) e[2], pointer = (int) e[3];
				if (type <= DRAGGED) {
					deltaX[pointer] = type == DOWN ? 0 : x - touchX[pointer];
					deltaY[pointer] = type == DOWN ? 0 : y - touchY[pointer];
					touchX[pointer] = x;
					touchY[pointer] = y;
					touched[pointer] = type != UP;
					justTouched |= type == DOWN;
				} else if (type == KEY_DOWN) {
					keysPressed.add(x);
				} else if (type == KEY_UP) {
					keysPressed.remove(x);
				}
				if (processor == null)
					continue;
				switch (type) {
				case DOWN:
					processor.touchDown(x, y, pointer, Buttons.LEFT);
					break;
				case UP:
					processor.touchUp(x, y, pointer, Buttons.LEFT);
					break;
				case DRAGGED:
					processor.touchDragged(x, y, pointer);
					break;
				case KEY_DOWN:
					processor.keyDown(x);
					break;
				case KEY_UP:
					processor.keyUp(x);
					break;
				default:
					processor.keyTyped((char) x);
					break;
				}
			}
		}

		@Override
		public float getAccelerometerX() {
			// The accelerometer, compass and rotation values are fixed at 0 in this stub, unlike
			// libgdx, which reports the device sensors.
			return 0;
		}

		@Override
		public float getAccelerometerY() {
			return 0;
		}

		@Override
		public float getAccelerometerZ() {
			return 0;
		}

		@Override
		public int getX() {
			return touchX[0];
		}

		@Override
		public int getX(int pointer) {
			return touchX[pointer];
		}

		@Override
		public int getDeltaX() {
			return deltaX[0];
		}

		@Override
		public int getDeltaX(int pointer) {
			return deltaX[pointer];
		}

		@Override
		public int getY() {
			return touchY[0];
		}

		@Override
		public int getY(int pointer) {
			return touchY[pointer];
		}

		@Override
		public int getDeltaY() {
			return deltaY[0];
		}

		@Override
		public int getDeltaY(int pointer) {
			return deltaY[pointer];
		}

		@Override
		public boolean isTouched() {
			for (boolean t : touched)
				if (t)
					return true;
			return false;
		}

		@Override
		public boolean justTouched() {
			return justTouched;
		}

		@Override
		public boolean isTouched(int pointer) {
			return touched[pointer];
		}

		@Override
		public boolean isButtonPressed(int button) {
			return button == Buttons.LEFT && isTouched();
		}

		@Override
		public boolean isKeyPressed(int key) {
			return key == Keys.ANY_KEY ? !keysPressed.isEmpty() : keysPressed.contains(key);
		}

		/** No dialog in the stand-in: the listener hears that the input was cancelled. */
		@Override
		public void getTextInput(final TextInputListener listener, String title, String text) {
			postRunnable(new Runnable() {
				public void run() {
					listener.canceled();
				}
			});
		}

		@Override
		public void getPlaceholderTextInput(TextInputListener listener, String title, String placeholder) {
			getTextInput(listener, title, placeholder);
		}

		@Override
		public void setOnscreenKeyboardVisible(final boolean visible) {
			handler.post(new Runnable() {
				public void run() {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (visible) {
						view.requestFocus();
						manager.showSoftInput(view, 0);
					} else {
						manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
			});
		}

		@Override
		public void vibrate(int milliseconds) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
		}

		@Override
		public void vibrate(long[] pattern, int repeat) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat);
		}

		@Override
		public void cancelVibrate() {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).cancel();
		}

		@Override
		public float getAzimuth() {
			return 0;
		}

		@Override
		public float getPitch() {
			return 0;
		}

		@Override
		public float getRoll() {
			return 0;
		}

		@Override
		public void getRotationMatrix(float[] matrix) {
			// Always the identity matrix in this stub; libgdx fills it from the sensors.
			android.opengl.Matrix.setIdentityM(matrix, 0);
		}

		@Override
		public long getCurrentEventTime() {
			return currentEventTime;
		}

		@Override
		public void setCatchBackKey(boolean catchBack) {
			this.catchBack = catchBack;
		}

		@Override
		public void setCatchMenuKey(boolean catchMenu) {
			this.catchMenu = catchMenu;
		}

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}

		@Override
		public boolean isPeripheralAvailable(Peripheral peripheral) {
			return peripheral == Peripheral.MultitouchScreen || peripheral == Peripheral.OnscreenKeyboard
					|| peripheral == Peripheral.Vibrator;
		}

		@Override
		public int getRotation() {
			return 90 * getWindowManager().getDefaultDisplay().getRotation();
		}

		@Override
		public Orientation getNativeOrientation() {
			// Always portrait in this stub; libgdx works it out from the display's rotation and
			// size.
			return Orientation.Portrait;
		}

		@Override
		public void setCursorCatched(boolean catched) {
		}

		@Override
		public boolean isCursorCatched() {
			return false;
		}

		@Override
		public void setCursorPosition(int x, int y) {
		}

		@Override
		public void setCursorImage(Pixmap pixmap, int xHotspot, int yHotspot) {
		}
	}

	// ---- Files

	private class StandInFiles implements Files {
		@Override
		public FileHandle getFileHandle(String path, FileType type) {
			if (type == FileType.Internal)
				return new AssetFileHandle(getAssets(), new File(path));
			return handle(path, type);
		}

		private FileHandle handle(String path, FileType type) {
			return new FileHandle(new File(path), type) {
			};
		}

		@Override
		public FileHandle classpath(String path) {
			return handle(path, FileType.Classpath);
		}

		@Override
		public FileHandle internal(String path) {
			return getFileHandle(path, FileType.Internal);
		}

		@Override
		public FileHandle external(String path) {
			return handle(path, FileType.External);
		}

		@Override
		public FileHandle absolute(String path) {
			return handle(path, FileType.Absolute);
		}

		@Override
		public FileHandle local(String path) {
			// A local path stays a plain File here, relative to the working directory, unlike
			// libgdx's Android handle, which places it under getLocalStoragePath().
			return handle(path, FileType.Local);
		}

		@Override
		public String getExternalStoragePath() {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}

		@Override
		public boolean isExternalStorageAvailable() {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}

		@Override
		public String getLocalStoragePath() {
			return getFilesDir().getAbsolutePath() + "/";
		}

		@Override
		public boolean isLocalStorageAvailable() {
			return true;
		}
	}

	/** An internal file: read from the app's assets. */
	private static class AssetFileHandle extends FileHandle {
		private final AssetManager assets;

		AssetFileHandle(AssetManager assets, File file) {
			super(file, FileType.Internal);
			this.assets = assets;
		}

		private String assetPath() {
			return file.getPath().replace('\\', '/');
		}

		@Override
		public InputStream read() {
			try {
				return assets.open(assetPath());
			} catch (IOException e) {
				throw new GdxRuntimeException("Error reading file: " + file + " (Internal)", e);
			}
		}

		@Override
		public boolean exists() {
			try {
				assets.open(assetPath()).close();
				return true;
			} catch (FileNotFoundException e) {
				return isDirectory();
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public boolean isDirectory() {
			try {
				String[] names = assets.list(assetPath());
				return names != null && names.length > 0;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public FileHandle[] list() {
			try {
				String[] names = assets.list(assetPath());
				FileHandle[] handles = new FileHandle[names.length];
				for (int i = 0; i < names.length; i++)
					handles[i] = child(names[i]);
				return handles;
			} catch (IOException e) {
				throw new GdxRuntimeException("Error listing children: " + file + " (Internal)", e);
			}
		}

		@Override
		public FileHandle child(String name) {
			String path = assetPath();
			return new AssetFileHandle(assets, path.length() == 0 ? new File(name) : new File(file, name));
		}

		@Override
		public FileHandle sibling(String name) {
			if (assetPath().length() == 0)
				throw new GdxRuntimeException("Cannot get the sibling of the root.");
			return parent().child(name);
		}

		@Override
		public FileHandle parent() {
			File parent = file.getParentFile();
			return new AssetFileHandle(assets, parent == null ? new File("") : parent);
		}

		@Override
		public long length() {
			InputStream in = null;
			try {
				in = assets.open(assetPath());
				long length = 0;
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					length += n;
				return length;
			} catch (IOException e) {
				return 0;
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException ignored) {
					}
			}
		}
	}

	// ---- GL

	/**
	 * A GL10/GL11/GL20 whose calls draw nothing and answer as a fresh context would: fresh object
	 * names, shaders that compile and programs that link, uniform and attribute locations,
	 * complete framebuffers, no errors.
	 */
	private static class StandInGL implements InvocationHandler {
		private static final int GL_MAX_TEXTURE_SIZE = 0x0D33, GL_VIEWPORT = 0x0BA2, GL_FRAMEBUFFER_COMPLETE = 0x8CD5;
		private static final int GL_COMPILE_STATUS = 0x8B81, GL_LINK_STATUS = 0x8B82, GL_VALIDATE_STATUS = 0x8B83;
		private int nextName = 1;
		private final Map<String, Integer> locations = new HashMap<String, Integer>();
		private final Map<Integer, Integer> nextLocation = new HashMap<Integer, Integer>();
		private final Set<Integer> enabled = new HashSet<Integer>();
		private final int[] viewport = new int[4];

		static GLCommon create() {
			return (GLCommon) Proxy.newProxyInstance(GLCommon.class.getClassLoader(),
					new Class<?>[] { GL11.class, GL20.class }, new StandInGL());
		}

		@Override
		public synchronized Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.startsWith("glGen") && !name.equals("glGenerateMipmap")) {
				int n = (Integer) args[0];
				for (int i = 0; i < n; i++) {
					if (args[1] instanceof IntBuffer) {
						IntBuffer buffer = (IntBuffer) args[1];
						buffer.put(buffer.position() + i, nextName++);
					} else {
						((int[]) args[1])[(Integer) args[2] + i] = nextName++;
					}
				}
				return null;
			}
			if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
				return nextName++;
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) args[1];
				boolean ok = pname == GL_COMPILE_STATUS || pname == GL_LINK_STATUS || pname == GL_VALIDATE_STATUS;
				IntBuffer out = (IntBuffer) args[2];
				out.put(out.position(), ok ? 1 : 0);
				return null;
			}
			if (name.equals("glGetIntegerv")) {
				int pname = (Integer) args[0];
				int[] values = pname == GL_VIEWPORT ? viewport : new int[] { pname == GL_MAX_TEXTURE_SIZE ? 2048 : 0 };
				for (int i = 0; i < values.length; i++) {
					if (args[1] instanceof IntBuffer)
						((IntBuffer) args[1]).put(((Buffer) args[1]).position() + i, values[i]);
					else
						((int[]) args[1])[(Integer) args[2] + i] = values[i];
				}
				return null;
			}
			if (name.equals("glViewport")) {
				for (int i = 0; i < 4; i++)
					viewport[i] = (Integer) args[i];
				return null;
			}
			if (name.equals("glGetUniformLocation") || name.equals("glGetAttribLocation")) {
				String key = name + args[0] + ":" + args[1];
				Integer location = locations.get(key);
				if (location == null) {
					Integer next = nextLocation.get(args[0]);
					location = next == null ? 0 : next;
					nextLocation.put((Integer) args[0], location + 1);
					locations.put(key, location);
				}
				return location;
			}
			if (name.equals("glEnable")) {
				enabled.add((Integer) args[0]);
				return null;
			}
			if (name.equals("glDisable")) {
				enabled.remove(args[0]);
				return null;
			}
			if (name.equals("glIsEnabled"))
				return enabled.contains(args[0]);
			if (name.equals("glCheckFramebufferStatus"))
				return GL_FRAMEBUFFER_COMPLETE;
			if (name.equals("glGetString"))
				return (Integer) args[0] == 0x1F02 ? "OpenGL ES 2.0 stand-in" : "";
			if (method.getReturnType() == String.class)
				return "";
			if (method.getReturnType() == boolean.class)
				return name.startsWith("glIs") && (Integer) args[0] > 0 && (Integer) args[0] < nextName;
			if (method.getReturnType() == int.class)
				return 0;
			if (name.equals("equals"))
				return proxy == args[0];
			if (name.equals("hashCode"))
				return System.identityHashCode(proxy);
			if (name.equals("toString"))
				return "StandInGL";
			return null;
		}
	}
}
