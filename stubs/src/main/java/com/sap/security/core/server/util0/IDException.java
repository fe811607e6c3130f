// Stand-in for the server's WS-Security service (outside code): an error carrying its message key.
package com.sap.security.core.server.util0;

public interface IDException {

    IDMessage getIDMessage();
}
