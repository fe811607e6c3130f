/*
 * Builds lookup tables from pairs of mapping queues and translates a queue through them. Context
 * changes are the "__cC_" marker, matched by reference to the literal. Each key in the key queue
 * takes the values of the next context in the value queue, in order.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.ResultList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TableUtils {

	private TableUtils() {
	}

	public static Map parseTable(String[] keys, String[] values) {
		Map map = new HashMap();
		int j = 0;
		// Keeps the last value of each context, and a key whose context is empty gets no entry.
		// For keys [k1, k2] and values [a, __cC_, b, c], k1 maps to a and k2 maps to c.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == "__cC_") {
				continue;
			}
			String key = keys[i];
			String value = null;

			while (values.length > j && values[j] != "__cC_") {
				value = values[j];
				j++;
			}
			j++;
			if (value != null) {
				map.put(key, value);
			}
		}
		return map;
	}

	public static Map parseOneToNTable(String[] keys, String[] values) {
		Map map = new HashMap();
		int j = 0;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == "__cC_") {
				continue;
			}
			String key = keys[i];
			ArrayList list = new ArrayList();

			while (values.length > j && values[j] != "__cC_") {
				list.add(values[j]);
				j++;
			}
			j++;
			// Unlike parseTable, a key with an empty context still maps to an empty array.
			String[] array = new String[list.size()];
			array = (String[])list.toArray(array);
			map.put(key, array);
		}
		return map;
	}

	private static String[] EMPTY_STRING_ARRAY = new String[0];

	public static String[] translateQueue(String[] queue, Map map, String defaultValue) {
		ArrayList res = new ArrayList();
		for (int i = 0; i < queue.length; i++) {
			String s = queue[i];
			if (s == "__cC_") {
				res.add("__cC_");
				continue;
			}
			Object obj = map.get(s);
			// An array entry expands to all its elements in order. A missing key takes
			// defaultValue, or raises IllegalStateException when that is null.
			if (obj instanceof String[]) {
				String[] strings = (String[])obj;
				for (int j = 0; j < strings.length; j++) {
					String string = strings[j];
					res.add(string);
				}
			} else if (obj instanceof String) {
				res.add(obj);
			} else {
				if (defaultValue == null) {
					throw new IllegalStateException("value not found");
				}
				res.add(defaultValue);
			}
		}
		return (String[])res.toArray(EMPTY_STRING_ARRAY);
	}

	public static void queueToResultList(String[] queue, ResultList resultList) {
		for (int i = 0; i < queue.length; i++) {
			String s = queue[i];
			resultList.addValue(s);
		}
	}
}
