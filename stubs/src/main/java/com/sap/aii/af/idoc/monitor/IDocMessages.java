// Stand-in for the IDoc adapter's message store (the IDoc adapter is not part of this engine, so
// no message of it carries IDocs): every search finds nothing.
package com.sap.aii.af.idoc.monitor;

import com.sap.aii.af.idoc.ra.vo.IDocMessageMonitor;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class IDocMessages {

	public List<IDocMessageMonitor> retreiveIDocMessages(IDocMessageMonitor search) {
		return Collections.emptyList();
	}

	public Set<MessageKey> retreiveIDocMessageKeys(String direction, String fromTime, String toTime, String idocNumber,
			String idocType, String messageType, int maxKeys) {
		return Collections.emptySet();
	}
}
