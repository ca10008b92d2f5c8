package com.prilavia.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * A {@link LinkedHashMap} that can be walked forwards and backwards in insertion order.
 */
public class UtlLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * Walks the entries present at {@link #toFirst()}, with {@link ListIterator}'s cursor rules:
	 * previous() returns the entry that next() just returned.
	 */
	public final class FastIterator {
		private ListIterator<Map.Entry<K, V>> cursor;

		private FastIterator() {
		}

		/**
		 * Positions the cursor before the first entry.
		 */
		public FastIterator toFirst() {
			this.cursor = new ArrayList<Map.Entry<K, V>>(entrySet()).listIterator();
			return this;
		}

		public boolean hasNext() {
			return cursor.hasNext();
		}

		public Map.Entry<K, V> next() {
			return cursor.next();
		}

		public Map.Entry<K, V> previous() {
			return cursor.previous();
		}
	}

	public FastIterator fastIterator() {
		return new FastIterator();
	}
}
