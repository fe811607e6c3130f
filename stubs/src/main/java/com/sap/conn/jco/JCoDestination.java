// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

public interface JCoDestination {

    String getDestinationName();

    String getLanguage();

    String getUser();

    String getClient();

    /** The system name of the back-end system. */
    String getR3Name();

    JCoAttributes getAttributes() throws JCoException;

    JCoRepository getRepository() throws JCoException;

    void ping() throws JCoException;
}
