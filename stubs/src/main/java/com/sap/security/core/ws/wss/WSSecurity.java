// Stand-in for the server's WS-Security service (outside code; bound as "tc~sec~wssec~service"):
// secures a SOAP envelope as a WS-Policy demands and checks a received one against a policy.
package com.sap.security.core.ws.wss;

import org.w3c.dom.Document;

import com.sap.security.core.policy.WSPolicy;
import com.sap.security.core.policy.exceptions.ProcessException;

public interface WSSecurity {

    void applyPolicy(Document soap, AttachmentList attachments, WSPolicy policy, WSSecurityContext context)
            throws ProcessException;

    void verifyPolicy(Document soap, AttachmentList attachments, WSPolicy policy, WSSecurityContext context)
            throws ProcessException;
}
