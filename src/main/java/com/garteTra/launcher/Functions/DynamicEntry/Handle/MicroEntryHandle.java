/*
 * Thin layer over DynamicEntrceUtils that decides whether an intent or package name is a micro
 * entry; -1 from the utility means no. changeMicroEntrytoLast reorders the dynamic-entry data in
 * place on two levels: inside each entry's item list and in the outer list.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Intent;

import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicData;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognises the micro entries ("com.mel.simpleapps.m<N>") among the dynamic entries.
 */
public class MicroEntryHandle extends VirtualHandle {
	protected MicroEntryHandle(DynamicEntryHandle manager) {
		super(manager);
	}

	public boolean isDynamicMicroEntry(Intent intent) {
		return intent != null && getOperateMicroEntry(intent) != -1;
	}

	public boolean isDynamicMicroEntry(String pkg) {
		return pkg != null && DynamicEntrceUtils.isDynamicMicroEntry(pkg) != -1;
	}

	/** The micro entry's number N, or -1. */
	public int getOperateMicroEntry(Intent intent) {
		// An intent with neither action nor component is turned away here before it reaches the
		// utility.
		if (intent.getAction() == null && intent.getComponent() == null) {
			return -1;
		}
		return DynamicEntrceUtils.isDynamicMicroEntry(intent);
	}

	/** Moves the micro entries behind the other entries, and in each folder behind the other items. */
	public void changeMicroEntrytoLast(List<OperateDynamicData> list) {
		List<OperateDynamicData> micro = new ArrayList<OperateDynamicData>();
		for (OperateDynamicData data : list) {
			// Only entries of dynamicType 2 can move as a whole; the items of every entry are
			// reordered regardless of its type.
			if (data.dynamicType == 2 && isDynamicMicroEntry(data.mPkgnameOrAddr)) {
				micro.add(data);
			}
			List<OperateDynamicItem> items = new ArrayList<OperateDynamicItem>();
			for (OperateDynamicItem item : data.mDynamicItems) {
				if (isDynamicMicroEntry(item.mPackageName)) {
					items.add(item);
				}
			}
			// removeAll followed by addAll keeps the order inside both groups; for example, items
			// A, m1, B, m2 become A, B, m1, m2.
			data.mDynamicItems.removeAll(items);
			data.mDynamicItems.addAll(items);
		}
		// The same stable move for the outer list, done after the loop so the list is not changed
		// while it is being iterated.
		list.removeAll(micro);
		list.addAll(micro);
	}
}
