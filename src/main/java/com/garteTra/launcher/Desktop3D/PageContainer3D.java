/*
 * Mirrors the workspace's CellLayout3D pages in celllayoutList. The list is rebuilt when the
 * container is built and after each app install routed through pageEdit, which leaves placement to
 * the workspace's managePage.
 */
package com.garteTra.launcher.Desktop3D;

import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The overview of the desktop's cell pages (its celllayoutList). While it is shown, new apps go
 * through its pageEdit, which places them on the pages as the desktop does.
 */
public class PageContainer3D extends ViewGroup3D {
	public final List<View3D> celllayoutList = new ArrayList<View3D>();
	public final PageEdit pageEdit = new PageEdit();
	private final Workspace3D workspace;

	public class PageEdit {
		public void onAddInstallApp(ApplicationInfo appInfo) {
			workspace.managePage.onAddInstallApp(appInfo);
			// Rebuilt after the install so the list matches the workspace's pages again.
			refresh();
		}

		/** True while the overview is still coming in. */
		public boolean isAnimatingEnter() {
			// getTween is non-null while a tween drives this container.
			return getTween() != null;
		}
	}

	public PageContainer3D(String name, Workspace3D workspace) {
		super(name);
		this.workspace = workspace;
		refresh();
	}

	/** The overview lists the workspace's cell pages. */
	private void refresh() {
		celllayoutList.clear();
		for (int i = 0; i < workspace.getPageNum(); i++) {
			// Pages that are not CellLayout3D are left out, so list positions can differ from
			// workspace page indices.
			if (workspace.getChildAt(i) instanceof CellLayout3D) {
				celllayoutList.add(workspace.getChildAt(i));
			}
		}
	}
}
