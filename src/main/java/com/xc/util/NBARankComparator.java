/*
 * Orders ranking row maps by their "index" value parsed as an int, ascending; every map must hold
 * an "index" whose text parses as an integer.
 */
package com.xc.util;

import java.util.Comparator;
import java.util.HashMap;

public class NBARankComparator implements Comparator {
	public int compare(Object obj1, Object obj2) {
		HashMap<String, Object> m1 = (HashMap<String, Object>) obj1;
		HashMap<String, Object> m2 = (HashMap<String, Object>) obj2;
		// Compares "index" as numbers, so "9" sorts before "10".
		return Integer.valueOf(m1.get("index").toString())
				.compareTo(Integer.valueOf(m2.get("index").toString()));
	}
}
