package com.sap.aii.utilxi.core.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits lists into parts of limited size.
 */
public final class ListPartition {

    private ListPartition() {
    }

    /**
     * Splits a list into consecutive parts of at most size elements, e.g.
     * 1200 elements with size 500 give parts of 500, 500 and 200.
     * @param list the list
     * @param size the most elements of a part, at least 1
     * @return the parts in order; none for an empty list
     */
    public static List[] makePartitions(List list, int size) {
        if (size < 1) {
            throw new IllegalArgumentException("partition size " + size);
        }
        // This rounds up. For example, (1200 + 499) / 500 = 3 parts, and an empty list gives 0.
        int n = (list.size() + size - 1) / size;
        List[] parts = new List[n];
        for (int i = 0; i < n; i++) {
            // Each part is a copy, so it does not change with the source list.
            parts[i] = new ArrayList(list.subList(i * size, Math.min(list.size(), (i + 1) * size)));
        }
        return parts;
    }
}
