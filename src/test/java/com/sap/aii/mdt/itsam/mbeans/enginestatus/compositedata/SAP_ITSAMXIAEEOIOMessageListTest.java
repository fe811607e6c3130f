/*
 * Checks that a message list returns, through getEOIOMessageList, the array given to
 * setMessagingDetailsList, with each message's ID and serialization context unchanged.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SAP_ITSAMXIAEEOIOMessageListTest {

	@Test
	void theListHoldsTheMessagesOfTheQueue() {
		SAP_ITSAMXIAEEOIOMessage message = new SAP_ITSAMXIAEEOIOMessage();
		message.setMessageID("4711");
		message.setSerializationContext("ORDERS");
		SAP_ITSAMXIAEEOIOMessageList list = new SAP_ITSAMXIAEEOIOMessageList();
		// The setter and the getter have different names but work on the same array; the
		// one-element array is read back three times below.
		list.setMessagingDetailsList(new SAP_ITSAMXIAEEOIOMessage[] {message});

		assertEquals(1, list.getEOIOMessageList().length);
		assertEquals("4711", list.getEOIOMessageList()[0].getMessageID());
		assertEquals("ORDERS", list.getEOIOMessageList()[0].getSerializationContext());
	}
}
