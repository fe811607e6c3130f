package com.sap.aii.mapping.lookup;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The result of an SQL statement run by {@link DataBaseAccessor#execute(String)}: the rows, each
 * a map from column name to value. A statement that changes data gives no rows.
 */
public class DataBaseResult {

	private final List<Map<String, Object>> rows;

	/**
	 * @param someRows	The rows in the order the database returned them; null for none.
	 */
	public DataBaseResult(List<Map<String, Object>> someRows) {
		// Null becomes an empty list, so getRows never fails; the given list is kept as it is, not
		// copied.
		rows = someRows == null ? Collections.<Map<String, Object>>emptyList() : someRows;
	}

	/**
	 * An iterator over the rows; each element is a {@code Map} from column name to value.
	 */
	public Iterator getRows() {
		// A raw Iterator, so callers cast each element to Map.
		return rows.iterator();
	}
}
