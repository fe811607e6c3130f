// Stand-in for the server's WS-Security service (outside code): the attachments of a SOAP message
// by content id.
package com.sap.security.core.ws.wss;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AttachmentList {

    private final Map<String, AttachmentData> attachments = new LinkedHashMap<>();

    public Set getContentIdSet() {
        return attachments.keySet();
    }

    public AttachmentData getAttachmentData(String contentId) {
        return attachments.get(contentId);
    }

    public void setAttachmentData(String contentId, AttachmentData data) {
        attachments.put(contentId, data);
    }
}
