// Stand-in for the server's WS-Security service (outside code): per-call context of apply/verify.
package com.sap.security.core.ws.wss;

public class WSSecurityContext {
}
