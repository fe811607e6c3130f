package com.sap.aii.utilxi.hmi.api;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  This class is used mainly for local tests. It creates a plain java http connection
 *  directly from the given URL.
 */

public class HmiHttpLocaltestURLConnectionFactory implements IHmiHttpURLConnectionFactory {

    /**
     * This is the name used in the error reported for a null URL.
     */
    private static final String sClassname = JdkHttpURLConnectionFactory.class.getName();
    private static HmiHttpLocaltestURLConnectionFactory sSingleton = null;

    private HmiHttpLocaltestURLConnectionFactory() {
    }

    /**
     * The lazy init is not synchronized. Concurrent first calls may each create an instance, which
     * is harmless because the class has no state.
     */
    public static HmiHttpLocaltestURLConnectionFactory getInstance() {
        if (sSingleton == null) {
            sSingleton = new HmiHttpLocaltestURLConnectionFactory();
        }
        return sSingleton;
    }

    public HttpURLConnection createConnection(URL aUrl) throws Exception {
        if (aUrl == null) {
            throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "aUrl == null");
        }
        // The cast fails with ClassCastException for URLs whose protocol is not http or https.
        return (HttpURLConnection)aUrl.openConnection();
    }
}
