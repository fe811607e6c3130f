package com.sap.aii.utilxi.hmi.api;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class objects of JdkHttpURLConnectionFactory are factories for HttpURLConnections
 * that make use of the 'default' JDK implementation.
 */
public class JdkHttpURLConnectionFactory implements IHmiHttpURLConnectionFactory {

    // constants ----------------------------------------------------------------------------------

    private final static String sClassname = JdkHttpURLConnectionFactory.class.getName();

    // fields -------------------------------------------------------------------------------------

    private static JdkHttpURLConnectionFactory sSingleton;

    // methods ------------------------------------------------------------------------------------

    private JdkHttpURLConnectionFactory() {}

    /**
     * Returns JdkHttpURLConnectionFactory singleton.
     */
    public static JdkHttpURLConnectionFactory getInstance() {
        // Lazy initialisation without synchronisation; concurrent first calls may create more than
        // one instance, which is harmless because the factory holds no state.
        if (sSingleton == null) {
            sSingleton = new JdkHttpURLConnectionFactory();
        }
        return sSingleton;
    }

    /**
     * Creates an http url connection.
     *
     * @param aUrl
     *            url to connect to
     */
    public HttpURLConnection createConnection(URL aUrl) throws Exception {
        if (aUrl == null) {
            throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "aUrl == null");
        }
        // Only plain "http" is accepted; "https" URLs are rejected, and the comparison is
        // case-sensitive.
        if (!"http".equals(aUrl.getProtocol())) {
            throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "!\"http\".equals(aUrl.getProtocol())");
        }
        // openConnection does not connect yet; the caller configures and connects the returned
        // instance.
        return (HttpURLConnection) aUrl.openConnection();
    }

}
