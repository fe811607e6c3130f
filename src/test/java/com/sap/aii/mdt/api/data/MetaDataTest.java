/*
 * Checks that MetaData lists an attribute that was added twice only once, keeping the order in
 * which attributes were first added.
 */
package com.sap.aii.mdt.api.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class MetaDataTest {

	private static Attribute attribute(String name) {
		// Name, label and description all take the given name; only the name differs between the
		// attributes below.
		return new Attribute(name, "java.lang.String", null, name, name, true);
	}

	@Test
	void attributeAddedTwiceIsListedOnceAndTheLastOnesAreKept() {
		MetaData metaData = new MetaData();
		Attribute sender = attribute("sender");
		Attribute receiver = attribute("receiver");
		Attribute status = attribute("status");
		metaData.addAttribute(sender);
		metaData.addAttribute(receiver);
		// Adding the same attribute again must not create a second entry.
		metaData.addAttribute(receiver);
		metaData.addAttribute(status);

		// The expected order is sender, receiver, status: receiver appears once, in the place
		// where it was first added.
		assertArrayEquals(new Attribute[] { sender, receiver, status }, metaData.getAttributes());
	}
}
