/*
 * Reads a widget package's config.xml with SAX while the object is being built, and turns each
 * dimen element into a pixel value keyed by its name attribute. startElement remembers the name
 * and empties the text buffer. characters collects text only while a named dimen is open.
 * endElement then converts the text through toPixels, which strips a unit suffix and scales the
 * number by the package's display metrics. Any failure to open or parse the file is logged, and
 * the map keeps whatever was stored before the failure.
 */
package com.garteTra.Widget3D.Theme;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Reads a widget package's config, config.xml in its assets: each {@code <dimen name="widget_width">
 * 200dp</dimen>} (px, dp, dip or sp; a bare number is pixels) becomes a ConfigDimen in pixels of
 * the widget's display. A package without the file has no dimensions.
 */
public class ConfigBaseHandler extends DefaultHandler {
	static final String CONFIG = "config.xml";

	private final HashMap<String, ConfigDimen> mDimen = new HashMap<String, ConfigDimen>();
	private final DisplayMetrics metrics;
	private String dimenName;
	private final StringBuilder text = new StringBuilder();

	public ConfigBaseHandler(Context widgetContext) {
		// A null context leaves metrics null and skips parsing, so the map stays empty.
		metrics = widgetContext == null ? null : widgetContext.getResources().getDisplayMetrics();
		if (widgetContext == null)
			return;
		try {
			InputStream in = widgetContext.getAssets().open(CONFIG);
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(in, this);
			} finally {
				// The stream is closed in finally so the asset is released even when parsing
				// throws.
				in.close();
			}
		} catch (Exception e) {
			android.util.Log.w("ConfigBaseHandler", "no usable " + CONFIG + ": " + e);
		}
	}

	public HashMap<String, ConfigDimen> getmDimen() {
		return mDimen;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("dimen".equals(qName)) {
			dimenName = attributes.getValue("name");
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (dimenName != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("dimen".equals(qName) && dimenName != null) {
			// Text is trimmed before conversion, so surrounding whitespace or line breaks inside
			// the element do not matter.
			Float value = toPixels(text.toString().trim());
			if (value != null)
				mDimen.put(dimenName, new ConfigDimen(dimenName, value));
			// Clearing the name stops characters from collecting text between dimen elements.
			dimenName = null;
		}
	}

	private Float toPixels(String value) {
		int unit = TypedValue.COMPLEX_UNIT_PX;
		int suffix = 0;
		if (value.endsWith("dip")) {
			unit = TypedValue.COMPLEX_UNIT_DIP;
			suffix = 3;
		} else if (value.endsWith("dp")) {
			unit = TypedValue.COMPLEX_UNIT_DIP;
			suffix = 2;
		} else if (value.endsWith("sp")) {
			unit = TypedValue.COMPLEX_UNIT_SP;
			suffix = 2;
		} else if (value.endsWith("px")) {
			// px keeps the pixel unit and only drops the two suffix characters. With "12dp", two
			// characters are stripped, 12 is parsed and then scaled as density-independent pixels.
			suffix = 2;
		}
		try {
			return TypedValue.applyDimension(unit, Float.parseFloat(value.substring(0, value.length() - suffix).trim()),
					metrics);
		} catch (NumberFormatException e) {
			// Text that is not a number yields null, so endElement stores nothing for it.
			return null;
		}
	}
}
