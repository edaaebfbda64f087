/*
 * A bare 3D group that only passes its name to ViewGroup3D; its type alone tells pages apart.
 */
package com.garteTra.launcher.miui;

import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

/**
 * A workspace page of edit mode that is not a desktop page (the widget list refuses to add
 * widgets while it is the current page).
 */
public class WorkspaceEditView extends ViewGroup3D {

	public WorkspaceEditView(String name) {
		super(name);
	}
}
