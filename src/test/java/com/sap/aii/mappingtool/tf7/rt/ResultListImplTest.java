/*
 * Checks that clear() removes only the values added after mark(), and that the value added before
 * the mark can still be read and then popped.
 */
package com.sap.aii.mappingtool.tf7.rt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResultListImplTest {

	@Test
	void clearDropsTheValuesAddedAfterTheMark() {
		ResultListImpl list = new ResultListImpl();
		list.addValue("kept");
		list.mark();
		list.addValue("dropped");
		// Only "dropped" was added after mark(), so it is the only value that clear() removes.
		list.clear();

		assertEquals("kept", list.get());
		list.pop();
		// After pop, the list must be empty; the message shows what get() still returns if it is
		// not.
		assertTrue(list.isEmpty(), "read again: " + list.get());
	}
}
