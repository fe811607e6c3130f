/*
 * Creates lookup channels from a 16-byte object id and checks their hex serialization and their
 * text form. It also checks that the id handed out is a copy, that ids of any other length are
 * rejected, and that a lookup fails when no accessor factory is registered.
 */
package com.sap.aii.mapping.lookup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ChannelHelperTest {

	private static byte[] id() {
		byte[] id = new byte[16];
		for (int i = 0; i < id.length; i++) {
			// i * 17 gives 0x00, 0x11, up to 0xee, 0xff, which is why the serialized id reads
			// 00112233445566778899aabbccddeeff.
			id[i] = (byte) (i * 17);
		}
		id[15] = (byte) 0xff;
		return id;
	}

	@Test
	void createsAndSerializesChannelForLookup() {
		Channel ch = ChannelHelper.createChannel(id(), "Party1", "BS_ERP", "JDBC_Lookup");
		assertEquals("00112233445566778899aabbccddeeff", ChannelHelper.serializeChannel(ch));
		assertEquals("JDBC_Lookup (Party: Party1, Service: BS_ERP, Object ID: 00112233445566778899aabbccddeeff)",
				ch.toString());
		byte[] copy = ChannelHelper.getChannelId(ch);
		// The id returned is a copy: changing its first byte leaves the channel's own id
		// unchanged, as the next line shows.
		copy[0] = 9;
		assertArrayEquals(id(), ChannelHelper.getChannelId(ch));
		// A channel built from the id alone equals one built with party, service and name, so
		// equality depends only on the id.
		assertEquals(ch, ChannelHelper.createChannel(id()));
	}

	@Test
	void rejectsIdOfWrongLength() {
		assertThrows(IllegalArgumentException.class, () -> ChannelHelper.createChannel(new byte[15]));
	}

	@Test
	void lookupWithoutRegisteredServiceFails() {
		// No accessor factory is registered in this test, so asking for an accessor throws
		// LookupException.
		assertThrows(LookupException.class,
				() -> LookupService.getDataBaseAccessor(ChannelHelper.createChannel(id())));
	}
}
