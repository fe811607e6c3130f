/*
 * Reads the sender and receiver system entries from a container's input header and returns them
 * cast to String.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.rt.Container;

public class MessageHeader {
	
	public String sender (Container container) {
		return (String)container.getInputHeader().get("SenderSystem");
	}

	public String receiver (Container container) {
		return (String)container.getInputHeader().get("ReceiverSystem");
	}
}
