/*
 * Checks that a dynamic header added to a DynHeaderAttributeList comes back from it unchanged in a
 * typed array.
 */
package com.sap.aii.mdt.api.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DynHeaderAttributeListTest {

	@Test
	void dynamicHeadersComeBackAsTheirOwnArrayType() {
		DynHeaderAttributeList list = new DynHeaderAttributeList();
		DynHeaderAttribute header = new DynHeaderAttribute("FileName", "order.xml");
		list.addDynHeaderAttribute(header);

		// The getter returns DynHeaderAttribute[] directly, so no cast from Object[] is needed.
		DynHeaderAttribute[] headers = list.getDynHeaderAttributes();
		assertEquals(1, headers.length);
		assertEquals(header, headers[0]);
	}
}
