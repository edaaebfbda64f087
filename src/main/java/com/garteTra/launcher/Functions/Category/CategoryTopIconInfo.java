/*
 * Records (package, class, title) triples and answers whether an exact triple was recorded.
 */
package com.garteTra.launcher.Functions.Category;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryTopIconInfo
{
	private class NameInfo
	{
		String pkgName;
		String clsName;
		String title;

		public NameInfo(String pkgName, String clsName, String title)
		{
			this.pkgName = pkgName;
			this.clsName = clsName;
			this.title = title;
		}
	}

	private ArrayList<NameInfo> nameInfos = new ArrayList<NameInfo>();

	public void addInfo(String pkgName, String clsName, String title)
	{
		nameInfos.add(new NameInfo(pkgName, clsName, title));
	}

	/**
	 * Linear scan; a match needs all three strings equal, and a stored null field would throw
	 * here.
	 */
	public boolean contansInfo(String pkgName, String clsName, String title)
	{
		Iterator<NameInfo> itr = nameInfos.iterator();
		while (itr.hasNext())
		{
			NameInfo info = itr.next();
			if (info.pkgName.equals(pkgName) && info.clsName.equals(clsName) && info.title.equals(title))
			{
				return true;
			}
		}
		return false;

	}

	public void clear()
	{
		// The list is dropped after emptying, so clear must be the last call on the instance.
		nameInfos.clear();
		nameInfos = null;
	}
}
