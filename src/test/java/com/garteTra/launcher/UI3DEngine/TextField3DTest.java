/*
 * Taps an editable 3D text field in the engine host and follows the Android EditText that the
 * field places in the content view while editing. The input starts with the field's text, typed
 * text reaches the field's listener, and the done action closes the keyboard and removes the
 * input. The log records keyboard and value events in order.
 */
package com.garteTra.launcher.UI3DEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
public class TextField3DTest {

	@Test
	public void typedTextComesBackToTheFieldUntilTheKeyboardCloses() {
		EngineHost host = Robolectric.buildActivity(EngineHost.class).setup().get();
		EngineHost.runFor(50);
		final List<String> log = new ArrayList<String>();
		TextField3D field = new TextField3D("name", 200, 40);
		field.setPosition(10, 300);
		field.setEditable(true);
		field.setText("Gam");
		field.setTextFieldListener(new TextField3D.TextFieldListener() {
			public void valueChanged(TextField3D textField, String newValue) {
				log.add(newValue);
			}
		});
		field.setKeyboardAdapter(new TextField3D.KeyboardAdapter() {
			public void onKeyboardOpen(View3D view) {
				log.add("open");
			}

			public void onKeyboardClose(View3D view) {
				log.add("close");
			}
		});
		host.root.addView(field);

		// The field spans 10 to 210 by 300 to 340 in root coordinates, so 50,310 falls inside it,
		// 40,10 from its corner.
		host.touch(MotionEvent.ACTION_DOWN, 50, 310);
		host.touch(MotionEvent.ACTION_UP, 50, 310);
		EngineHost.runFor(100);
		EditText input = findInput(host);
		assertNotNull("keyboard input shown", input);
		assertEquals("Gam", input.getText().toString());

		input.append("es");
		EngineHost.runFor(50);
		// DONE ends the edit: the listener sees "Games" once, between the open and close
		// callbacks.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		EngineHost.runFor(50);
		assertEquals("[open, Games, close]", log.toString());
		assertEquals(null, findInput(host));
	}

	private static EditText findInput(EngineHost host) {
		ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
		// Returns the first EditText among the content view's direct children, or null when there
		// is none.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof EditText)
				return (EditText) content.getChildAt(i);
		return null;
	}
}
