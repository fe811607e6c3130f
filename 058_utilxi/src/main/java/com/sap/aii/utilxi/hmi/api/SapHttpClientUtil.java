package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.ssl.IAIKSecureSocketProvider;
import com.tssap.dtr.client.lib.protocol.ssl.ISecureSocketProvider;

import java.net.MalformedURLException;

/**
 * Builds SAP protocol connections and applies HttpClientConfig timeouts; the secure socket
 * provider is created once and shared by all secure connections.
 */
public class SapHttpClientUtil {

    // constants ----------------------------------------------------------------------------------

    private static final Logger sLogger = Logger.getLogger(SapHttpClientUtil.class.getName());

    // fields -------------------------------------------------------------------------------------

    private static ISecureSocketProvider sSecureSocketProvider;

    // methods ------------------------------------------------------------------------------------

    public static ISecureSocketProvider getSecureSocketProvider() {
        // Unsynchronised fast path; initialisation is serialised in initSecureSocketProvider,
        // which re-checks the field.
        if (sSecureSocketProvider == null) {
            initSecureSocketProvider();
        }
        return sSecureSocketProvider;
    }

    /**
     * Synchronized so only one provider is created even if several threads see null at once.
     */
    private static synchronized void initSecureSocketProvider() {
        // double check
        if (sSecureSocketProvider != null) {
            return;
        }
        final String lPrefix = "Initializing secure socket provider ... ";
        sLogger.debug(lPrefix);
        // initialize secure communication -- taking care for possibly
        // specified names of keystore entries containing trusted cas and/or
        // client certificates -- and, this done, create corresponding secure
        // socket provider instance
        final String lTrustedCAsPropName = "com.sap.aii.hmi.client.config.sap.trustedcas";
        String lKeystoreTrustedCAsName;
        sLogger.debug(lPrefix + "Getting keystore view name with trusted CAs ... (property " + lTrustedCAsPropName + ")");
        lKeystoreTrustedCAsName = AIIProperties.getInstance().getProperty(lTrustedCAsPropName);
        // Blank or missing property falls back to the keystore view "TrustedCAs".
        if (lKeystoreTrustedCAsName == null || lKeystoreTrustedCAsName.trim().length() == 0) {
            lKeystoreTrustedCAsName = "TrustedCAs"; // default key
        }
        sLogger.debug(lPrefix + "Trusted CAs view name is " + lKeystoreTrustedCAsName);
        final String lClientCertificatesPropName = "com.sap.aii.hmi.client.config.sap.clientcertificates";
        String lKeystoreClientCertificatesName;
        sLogger.debug(lPrefix + "Getting keystore view with client certificates ... (property " + lClientCertificatesPropName + ")");
        lKeystoreClientCertificatesName = AIIProperties.getInstance().getProperty(lClientCertificatesPropName);
        // Blank or missing property means no client certificate view, so no client authentication
        // is configured.
        if (lKeystoreClientCertificatesName == null || lKeystoreClientCertificatesName.trim().length() == 0) {
            lKeystoreClientCertificatesName = null; // no default key (!)
        }
        sLogger.debug(lPrefix + "Client certificates view name is " + lKeystoreClientCertificatesName);
        // assign new secure socket provider instance
        IAIKSecureSocketProvider lSecureSocketProvider = new IAIKSecureSocketProvider(lKeystoreTrustedCAsName, lKeystoreClientCertificatesName);
        // Field is assigned only after the provider is fully constructed, so the unsynchronised
        // reader never gets a half-built instance through this path.
        sSecureSocketProvider = lSecureSocketProvider;
        // bye
        sLogger.debug(lPrefix + "DONE.");
    }

    /**
     * Creates a connection instance to a host and port; for a secure one the
     * secure socket provider is assigned. A session (cookies set by the server)
     * is kept for the life of the connection; callers that need no session
     * close the connection after each response.
     *
     * @param aSecure
     *            true for https
     * @param aHost
     *            host name
     * @param aPort
     *            port, -1 for the default port of the protocol
     * @param aLogMsgPrefix
     *            prefix for log entrys (may be null)
     * @param aRequiresSession
     *            whether the caller keeps the connection for a session
     * @return prepared connection instance
     * @see #applyConfiguration
     */
    public static Connection createConnection(boolean aSecure, String aHost, int aPort, String aLogMsgPrefix,
                                              boolean aRequiresSession) throws MalformedURLException {
        final String lUrl = (aSecure ? "https" : "http") + "://" + aHost + (aPort < 0 ? "" : ":" + aPort) + "/";
        sLogger.debug((aLogMsgPrefix == null ? "createConnection" : aLogMsgPrefix) + " -- url " + lUrl
                      + (aRequiresSession ? " (session)" : ""));
        return createConnection(lUrl, aLogMsgPrefix);
    }

    /**
     * Creates a connection instance. If the protocol, deduced from the given URL, is a secure one,
     * the secure socket provider is assigned to the connection instance.
     * Note that the current implementation does not apply any connection/socket related properties
     * like timeouts; use applyConfiguration for that.
     *
     * @param aUrl
     *            url of connection instance
     * @param aLogMsgPrefix
     *            prefix for log entrys (may be null)
     * @return prepared connection instance
     * @see #applyConfiguration
     */
    public static Connection createConnection(String aUrl, String aLogMsgPrefix) throws MalformedURLException {
        // Null prefix is replaced by the method name so log lines always have a label.
        final String lPrefix = (aLogMsgPrefix == null ? "createConnection" : aLogMsgPrefix);
        if (aUrl == null) {
            throw new IllegalArgumentException("aUrl == null");
        }
        if (aUrl.trim().length() == 0) {
            throw new IllegalArgumentException("aUrl.trim().length() == 0");
        }
        Connection lConnection;
        lConnection = new Connection(aUrl);
        // Plain connections never trigger provider initialisation; only secure protocols force the
        // keystore lookup.
        if (lConnection.isSecureProtocol()) {
            lConnection.setSecureSocketProvider(getSecureSocketProvider());
            sLogger.debug(lPrefix + " -- set secure socket provider");
        }
        return lConnection;
    }

    /**
     * Applies the timeouts of the given httpClientConfig that are not undefined to the given
     * connection instance.
     *
     * @param aConnection
     *            connection where to apply the client configuration
     * @param aHttpClientConfig
     *            client configuration
     * @param aLogMsgPrefix
     *            prefix for log entrys (may be null)
     * @see #createConnection
     */
    public static void applyConfiguration(Connection aConnection, HttpClientConfig aHttpClientConfig, String aLogMsgPrefix) {
        final String lPrefix = (aLogMsgPrefix == null ? "applyConfiguration" : aLogMsgPrefix);
        if (aConnection == null) {
            throw new IllegalArgumentException("aConnection == null");
        }
        if (aHttpClientConfig == null) {
            throw new IllegalArgumentException("aHttpClientConfig == null");
        }
        // Undefined (-1) leaves the connection's own default in place; zero is passed through as a
        // real value.
        if (aHttpClientConfig.getSocketConnectTimeout() != HttpClientConfig.TimeoutConstants.Undefined) {
            int lTimeout = aHttpClientConfig.getSocketConnectTimeout();
            aConnection.setSocketConnectTimeout(lTimeout);
            sLogger.debug(lPrefix + " -- set connect timeout to " + lTimeout);
        }
        if (aHttpClientConfig.getSocketReadTimeout() != HttpClientConfig.TimeoutConstants.Undefined) {
            int lTimeout = aHttpClientConfig.getSocketReadTimeout();
            aConnection.setSocketReadTimeout(lTimeout);
            sLogger.debug(lPrefix + " -- set read timeout to " + lTimeout);
        }
        if (aHttpClientConfig.getSocketExpirationTimeout() != HttpClientConfig.TimeoutConstants.Undefined) {
            int lTimeout = aHttpClientConfig.getSocketExpirationTimeout();
            aConnection.setSocketExpirationTimeout(lTimeout);
            sLogger.debug(lPrefix + " -- set expiration timeout to " + lTimeout);
        }
    }

}
