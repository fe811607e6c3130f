/*
 * Hands out one shared factory that opens JDK HttpURLConnection objects. It rejects a null URL and
 * any protocol other than plain http before it calls URL.openConnection and casts the result.
 */
package com.sap.aii.util.hmi.api;

import java.net.HttpURLConnection;
import java.net.URL;

public class JdkHttpURLConnectionFactory implements IHmiHttpURLConnectionFactory {
    private static final String sClassname = JdkHttpURLConnectionFactory.class.getName();
    private static JdkHttpURLConnectionFactory sSingleton = null;
    private JdkHttpURLConnectionFactory() {
    }

    public static JdkHttpURLConnectionFactory getInstance() {
        if (sSingleton == null) {
            sSingleton = new JdkHttpURLConnectionFactory();
        }
        return sSingleton;
    }

    public HttpURLConnection createConnection(URL aUrl) throws Exception {
        if (aUrl == null) {
            throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "aUrl == null");
        }
        // The comparison is exact and case-sensitive, so an https URL is rejected here and never
        // reaches the cast below.
        if (!"http".equals(aUrl.getProtocol())) {
            throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "!\"http\".equals(aUrl.getProtocol())");
        }
        return (HttpURLConnection)aUrl.openConnection();
    }
}
