package com.sap.aii.utilxi.hmi.api;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Abstraction over how HttpURLConnection instances are obtained so callers can choose an
 * implementation.
 */
public interface IHmiHttpURLConnectionFactory {

    // public api ---------------------------------------------------------------------------------

    /**
     * Creates http url connection instance;
     * @param aUrl the url to connect to
     * @return the created http url connection instance
     */
    HttpURLConnection createConnection(URL aUrl) throws Exception;

}
