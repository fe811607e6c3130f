/*
 * Checks that the MessageFilter copy constructor keeps the edited and blacklisted criteria. It
 * also checks that two filters holding equal message-id arrays are equal and have equal hash
 * codes.
 */
package com.sap.aii.mdt.api.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MessageFilterTest {

	@Test
	void copyKeepsTheEditedAndBlacklistedCriteria() {
		MessageFilter filter = new MessageFilter();
		filter.setWasEdited(new BooleanAttribute(true));
		filter.setBlacklisted(new BooleanAttribute(false));

		// The copy must carry both BooleanAttribute criteria and must equal the original filter as
		// a whole.
		MessageFilter copy = new MessageFilter(filter);
		assertEquals(filter.getWasEdited(), copy.getWasEdited());
		assertEquals(filter.getBlacklisted(), copy.getBlacklisted());
		assertEquals(filter, copy);
	}

	@Test
	void equalFiltersWithTheSameIdsHaveTheSameHashCode() {
		MessageFilter a = new MessageFilter();
		a.setMessageIDs(new String[] { "4711" });
		MessageFilter b = new MessageFilter();
		b.setMessageIDs(new String[] { "4711" });

		assertEquals(a, b);
		// The two id arrays are separate objects with the same content, so equality and hashCode
		// must use the array contents, not array identity.
		assertEquals(a.hashCode(), b.hashCode());
	}
}
