/*
 * Two threads share the field's state. Setters and draw run on the render thread, while the
 * EditText, its listeners, openInput and closeInput run on the main thread. Each side hands work
 * to the other through mainHandler.post or Gdx.app.postRunnable. The field's text is the source of
 * truth: setText pushes it into the EditText through syncInput, and typing sends it back through
 * typed. draw rebuilds the text texture lazily whenever textDirty is set.
 */
package com.garteTra.launcher.UI3DEngine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * A one-line text field of the 3D scene. When editable, a tap (or showInputKeyboard) opens
 * Android's soft keyboard on a transparent EditText placed over the field; what is typed comes
 * back to the field (valueChanged on every change), and closing the keyboard (done, back, or
 * hideInputKeyboard) ends the input. The keyboard adapter hears the keyboard open and close.
 * Listeners are called on the render thread.
 */
public class TextField3D extends View3D {

	public interface TextFieldListener {
		void valueChanged(TextField3D textField, String newValue);
	}

	public interface KeyboardAdapter {
		void onKeyboardOpen(View3D field);

		void onKeyboardClose(View3D field);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String text = "";
	/**
	 * The default size is 16 scaled by the screen density.
	 */
	private float textSize = 16 * Utils3D.getDensity();
	private int fontColor = 0xffffffff;
	private float displayX;
	private float inputTextX;
	private boolean centerHorizontal = true;
	private boolean editable;
	private TextFieldListener listener;
	private KeyboardAdapter keyboardAdapter;
	/**
	 * Starts true so that the first draw builds the texture.
	 */
	private boolean textDirty = true;
	private Texture textTexture;
	/** The Android input while the keyboard is open (main thread only). */
	private EditText input;
	/**
	 * True from the moment input is added to the window until closeInput runs; it guards against
	 * adding the view twice or closing twice.
	 */
	private boolean keyboardOpen;
	/**
	 * Set while syncInput writes into the EditText, so afterTextChanged does not report the
	 * field's own text back as typing.
	 */
	private boolean settingInput;

	public TextField3D(String name, float width, float height) {
		super(name);
		setSize(width, height);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		textDirty = true;
		syncInput();
	}

	public void clear() {
		setText("");
	}

	public void setTitleFontColor(int color) {
		fontColor = color;
		textDirty = true;
	}

	public void setTextSize(float size) {
		textSize = size;
		textDirty = true;
	}

	/** Where the text starts, from the field's left edge (when not centred). */
	public void setDisplayX(float x) {
		displayX = x;
		textDirty = true;
	}

	/** The screen x where the Android input is placed while the keyboard is open. */
	public void setinputText_X(float x) {
		inputTextX = x;
	}

	public void setCenterHorizontal(boolean center) {
		centerHorizontal = center;
		textDirty = true;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setTextFieldListener(TextFieldListener listener) {
		this.listener = listener;
	}

	public void setKeyboardAdapter(KeyboardAdapter adapter) {
		keyboardAdapter = adapter;
	}

	@Override
	public boolean onClick(float x, float y) {
		// A field that is not editable returns false, leaving the click to other handlers.
		if (!editable)
			return false;
		showInputKeyboard();
		return true;
	}

	public void popKeyBoard() {
		showInputKeyboard();
	}

	/** Opens the soft keyboard on the field's text (editable fields only). */
	public void showInputKeyboard() {
		// An Activity host is required because the EditText is added to its content view.
		if (!editable || !(Gdx.app instanceof Activity))
			return;
		final Vector2 position = new Vector2();
		toAbsoluteCoords(position);
		// Converts the field's stage position (y up) into a top margin in screen pixels (y down).
		// For example, a screen height of 800 and a field at y 600 with height 50 give a top of
		// 150.
		final int top = Math.round(Gdx.graphics.getHeight() - position.y - height);
		// The position is computed here on the render thread; only the view work is posted.
		mainHandler.post(new Runnable() {
			public void run() {
				openInput(top);
			}
		});
	}

	/** Closes the keyboard if it is open; the adapter hears it. */
	public void hideInputKeyboard() {
		mainHandler.post(new Runnable() {
			public void run() {
				closeInput();
			}
		});
	}

	private void openInput(int top) {
		final Activity activity = (Activity) Gdx.app;
		// The EditText and its listeners are created once and reused on every later opening.
		if (input == null) {
			input = new EditText(activity) {
				@Override
				public boolean onKeyPreIme(int keyCode, KeyEvent event) {
					// Back while the keyboard shows closes the input here, before the IME handles
					// it, so the adapter hears the close.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						closeInput();
						return true;
					}
					return super.onKeyPreIme(keyCode, event);
				}
			};
			input.setSingleLine(true);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			input.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Zero alpha keeps the Android view invisible; the 3D field draws the text itself.
			input.setAlpha(0);
			input.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					if (!settingInput)
						typed(s.toString());
				}
			});
			// Any editor action, not only Done, closes the input.
			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					closeInput();
					return true;
				}
			});
		}
		if (!keyboardOpen) {
			// The view is at least 1 x 1 pixel, so even a zero-sized field gets a focusable view.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(1, Math.round(width)),
					Math.max(1, Math.round(height)));
			params.leftMargin = Math.round(inputTextX);
			// A negative top, which means the field reaches above the screen, is clamped to 0.
			params.topMargin = Math.max(0, top);
			activity.addContentView(input, params);
			keyboardOpen = true;
			// The adapter is told on the render thread, like the other listeners.
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					if (keyboardAdapter != null)
						keyboardAdapter.onKeyboardOpen(TextField3D.this);
				}
			});
		}
		// Runs on every opening, so a reopened keyboard starts from the current text with the
		// cursor at its end.
		syncInput();
		input.setSelection(input.getText().length());
		input.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
	}

	private void closeInput() {
		// A second close, such as Back followed by Done, does nothing.
		if (!keyboardOpen)
			return;
		keyboardOpen = false;
		((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(), 0);
		// Removing the view lets the next openInput add it again with fresh layout params.
		if (input.getParent() instanceof android.view.ViewGroup)
			((android.view.ViewGroup) input.getParent()).removeView(input);
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if (keyboardAdapter != null)
					keyboardAdapter.onKeyboardClose(TextField3D.this);
			}
		});
	}

	/** The Android input shows the field's text (main thread). */
	private void syncInput() {
		// setText calls this on the render thread, so it re-posts itself to the main thread, where
		// the EditText may be touched.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				public void run() {
					syncInput();
				}
			});
			return;
		}
		final String current = text;
		// Equal text is not written, so the EditText and its cursor are left alone.
		if (input != null && !current.equals(input.getText().toString())) {
			settingInput = true;
			input.setText(current);
			settingInput = false;
		}
	}

	/** Text typed on the keyboard comes back to the field on the render thread. */
	private void typed(final String value) {
		// text is assigned on the render thread, the same thread on which draw reads it.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				text = value;
				textDirty = true;
				if (listener != null)
					listener.valueChanged(TextField3D.this, value);
			}
		});
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The texture is rebuilt at most once per draw after any change to the text, colour, size,
		// offset or centring.
		if (textDirty) {
			textDirty = false;
			disposeTexture();
			// Empty text or a zero size leaves no texture, so nothing is drawn.
			if (text.length() > 0 && width > 0 && height > 0) {
				// When the text is not centred, its area shrinks by displayX. For example, width
				// 200 with displayX 30 gives a 170-pixel bitmap drawn from x + 30.
				float textWidth = centerHorizontal ? width : width - displayX;
				// Passing true recycles the intermediate bitmap once BitmapTexture has copied its
				// pixels.
				textTexture = new BitmapTexture(Utils3D.titleToPixmap(text, Math.max(1, Math.round(textWidth)),
						Math.round(height), centerHorizontal ? 0 : 1, fontColor, null, textSize), true);
			}
		}
		if (textTexture == null)
			return;
		// The tint is the view's colour, with the parent alpha multiplied into its alpha.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float left = centerHorizontal ? x : x + displayX;
		batch.draw(textTexture, left, y, textTexture.getWidth(), textTexture.getHeight());
	}

	private void disposeTexture() {
		if (textTexture != null) {
			textTexture.dispose();
			textTexture = null;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		disposeTexture();
		// Marking the text dirty makes the next draw build a new texture if the field is drawn
		// again.
		textDirty = true;
	}
}
