package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * A credential for a back-end system, with its client and logon language (may be null).
 */
public interface SAPCredential extends Credential {

    String getSapClient();

    String getSapLanguage();
}
