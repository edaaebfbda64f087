/*
 * Both sorts build the identity list of indexes, sort it with a comparator over keys and copy it
 * into order; the keys themselves never move.
 */
package com.garteTra.launcher.SetupMenu;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Sort orders: after a call, order[i] is the index in keys of the i-th item in sorted order
 * (only the first keys.length places of order are written). direction 1 sorts ascending, any
 * other value descending; equal keys keep their order.
 */
public class cut {
	public static void sortByAlpha(int direction, final String[] keys, int[] order) {
		final Collator collator = Collator.getInstance();
		sortIndexes(direction, keys.length, order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				// String.valueOf turns a null key into the text "null", so it sorts instead of
				// failing; the Collator orders by the default locale.
				return collator.compare(String.valueOf(keys[a]), String.valueOf(keys[b]));
			}
		});
	}

	public static void sort(int direction, final int[] keys, int[] order) {
		sortIndexes(direction, keys.length, order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				// Comparing explicitly avoids the overflow that subtracting two ints could give.
				return keys[a] < keys[b] ? -1 : keys[a] == keys[b] ? 0 : 1;
			}
		});
	}

	private static void sortIndexes(final int direction, int n, int[] order, final Comparator<Integer> cmp) {
		Integer[] idx = new Integer[n];
		for (int i = 0; i < n; i++) {
			idx[i] = i;
		}
		// Arrays.sort on objects is stable, which keeps equal keys in input order. Swapping the
		// arguments for a descending sort preserves that stability.
		Arrays.sort(idx, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return direction == 1 ? cmp.compare(a, b) : cmp.compare(b, a);
			}
		});
		for (int i = 0; i < n; i++) {
			// order must hold at least keys.length places, or this write throws.
			order[i] = idx[i];
		}
	}
}
