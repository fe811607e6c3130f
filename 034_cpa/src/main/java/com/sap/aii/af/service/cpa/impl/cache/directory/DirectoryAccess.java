/*
 * Fetches directory cache-update data over HTTP with basic authentication, and sends success or
 * error confirmations back to the same service. Connection data is resolved lazily and kept in
 * static fields shared by every instance. That data is the URL template, service user, password,
 * secure flag and SLD flag, and it comes from service properties, the SLD/exchange profile or, for
 * AEX, the AII connect properties. The three public fetch/confirm methods read user, password and
 * a mode-specific URL, then use either the plain HTTP code here or SecureDirectoryAccess. Any
 * CPADirectoryCacheException there clears the cached data, so the next call resolves everything
 * again.
 */
package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.sld.SLDAccess;
import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.exception.CPADirectoryCacheException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.UsageType;
import com.sap.aii.utilxi.sld.SldUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DirectoryAccess {

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryAccess.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Sent as the User-Agent header only by transmit, so only confirmation requests that carry an
     * error body include it.
     */
    protected final String userAgent = "CPACache Service/7.1";
    /**
     * Content-Type header value, likewise set only by transmit for confirmation requests with an
     * XML body.
     */
    protected final String contentType = "text/html; charset=utf-8;";
    protected static final String POST_METHOD = "POST";
    protected static final String GET_METHOD = "GET";
    protected static final int BUFFER_SIZE = 2048;
    /**
     * Mode codes are substituted for the literal "<Mode>" placeholder in the directory URL
     * template. Full and delta are swapped for the test variants when cacheUpdateTestMode is true,
     * and the confirm codes are chosen by whether parse-error info is present.
     */
    protected static final String REFRESH_MODE_FULL = "F";
    protected static final String REFRESH_MODE_DELTA = "C";
    protected static final String REFRESH_MODE_FULL_XSD = "FX";
    protected static final String REFRESH_MODE_CONFIRM = "D";
    protected static final String REFRESH_MODE_NEGATIVECONFIRM = "E";
    protected static final String REFRESH_MODE_TESTFULL = "TF";
    protected static final String REFRESH_MODE_TESTDELTA = "TP";

    /**
     * Created on first use by getSldAccess and kept per instance; clearConnectionData does not
     * reset it, unlike the static fields below.
     */
    private SLDAccess sldAccessor = null;

    // cached AF user name
    private static String afUser = null;
    // cached AF password
    private static String afPwd = null;
    // cached Directory URL
    private static String dirURL = null;
    // cached information about secure connection
    private static boolean isSecure = false;
    // cached information if SLD access shall be used
    private static Boolean sldAccess = null;

    /**
     * Resets every static cache, so the next call re-reads URL, credentials, secure flag and SLD
     * flag from their sources. Because the fields are static, this affects all instances at once;
     * the three public entry points call it after any CPADirectoryCacheException so a bad URL or
     * credential is not reused.
     */
    public static void clearConnectionData() {
        final String SIGNATURE = "clearConnectionData()";
        TRACE.entering(SIGNATURE);
        afUser = null;
        afPwd = null;
        dirURL = null;
        isSecure = false;
        sldAccess = null;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Lazily obtains the SLD accessor from the factory on first call and reuses it for later calls
     * on this instance.
     */
    private SLDAccess getSldAccess() {
        if (this.sldAccessor == null) {
            this.sldAccessor = SLDAccessFactory.getSLDAccess();
        }
        return this.sldAccessor;
    }

    /**
     * Resolves the "SLDAccess" service property once and caches it. Boolean(String) yields true
     * only for "true" in any letter case, so "yes" or an empty value gives false; an exception
     * while reading also falls back to false with a warning.
     */
    private boolean isSldAccessActive() {
        final String SIGNATURE = "isSldAccessActive()";
        TRACE.entering(SIGNATURE);
        if (sldAccess == null) {
            try {
                sldAccess = new Boolean(StartupManager.getProperty("SLDAccess", "false"));
            }
            catch (Exception ex) {
                sldAccess = new Boolean(false);
                TRACE.warningT(SIGNATURE, "Could not parse SLDAccess property, using internal default: {0}", new Object[] {sldAccess });
            }
        }
        TRACE.exiting(SIGNATURE, sldAccess);
        return sldAccess.booleanValue();
    }

    /**
     * Picks one of three sources for the URL template: service property "directoryURL" when SLD
     * access is off, the AII connect properties for AEX, otherwise the SLD refresh URL. Only a
     * non-null result stays cached, so if a source yields null the next call looks again.
     */
    private String getDirectoryURL() throws CPADirectoryCacheException {
        final String SIGNATURE = "getDirectoryURL()";

        if (dirURL != null) {
            // already cached
            TRACE.debugT(SIGNATURE, "Directory URL read from cache.");
        }
        else {
            // SLD flag false means all connection data comes from plain service properties, so the
            // secure flag keeps its value and is not checked here.
            if (!this.isSldAccessActive()) {
                // read directory URL from the service properties
                dirURL = StartupManager.getProperty("directoryURL", null);
                TRACE.debugT(SIGNATURE, "Directory URL read and cached from service properties.");
            }
            else {
                // in case of AEX the URL is built from the configuration service
                if (AIIProperties.getPIUsageType().equals(UsageType.AEX)) {
                    // The AEX path decides between http and https inside
                    // readDirectoryURLfromConfigService and leaves the static isSecure flag
                    // unchanged.
                    dirURL = this.readDirectoryURLfromConfigService();
                    TRACE.debugT(SIGNATURE, "AEX Case: Directory URL read and cached from configuration service: '" + dirURL + "'.");
                }
                else {
                    // not the AEX case! Check, whether secure URL shall be used
                    TRACE.debugT(SIGNATURE, "Checking secure connection configuration.");
                    // Only this branch sets the static isSecure flag, which the HTTP methods later
                    // consult together with the URL scheme.
                    try {
                        String afwSLDInstName = this.getSldAccess().getSLDInstanceName("AFW");
                        String dirSLDInstName = this.getSldAccess().getSLDInstanceName("DIR");

                        TRACE.debugT(SIGNATURE, "AFW SLD instance name: {0}, DIR SLD instance name: {1} ", new Object[] {afwSLDInstName, dirSLDInstName });

                        // Both instance names are needed for the secure-connection check; a
                        // missing one is thrown here and wrapped by the catch below into a
                        // CPADirectoryCacheException.
                        if (afwSLDInstName == null || dirSLDInstName == null) {
                            Exception e =
                                new Exception("AFW or DIR SLD instance name could not be read from from ExchangeProfile.");
                            TRACE.throwing(SIGNATURE, e);
                            throw e;
                        }
                        isSecure = ConnectUtil.useSecureConnection(afwSLDInstName, dirSLDInstName, "all");
                        TRACE.debugT(SIGNATURE, "Connection is secure: {0}.", new Object[] {new Boolean(isSecure) });
                    }
                    catch (Exception ex) {
                        TRACE.catching(SIGNATURE, ex);
                        String error = "Failed to check secure connection configuration. Reason: " + ex;
                        TRACE.warningT(SIGNATURE, error);
                        throw new CPADirectoryCacheException(error, ex);
                    }

                    // not the AEX case! go on reading from SLD
                    try {
                        // The secure flag just determined selects which of the two SLD refresh
                        // URLs is cached.
                        if (isSecure) {
                            dirURL = this.getSldAccess().getSecureDirectoryCacheRefreshURL();
                        }
                        else {
                            dirURL = this.getSldAccess().getDirectoryCacheRefreshURL();
                        }
                        TRACE.debugT(SIGNATURE, "Directory URL read and cached from SLD.");
                    }
                    catch (Exception ex) {
                        TRACE.catching(SIGNATURE, ex);
                        String error = "Failed to read Directory URL from SLD. Reason: " + ex;
                        TRACE.warningT(SIGNATURE, error);
                        throw new CPADirectoryCacheException(error, ex);
                    }
                }
            }
        }
        TRACE.exiting(SIGNATURE, dirURL);
        return dirURL;
    }

    /**
     * Public view of the cached template; it goes through the same lazy resolution but, unlike the
     * entry points, does not clear the cache on failure.
     */
    public String getCurrentlyUsedDirectoryURL() throws CPADirectoryCacheException {
        return this.getDirectoryURL();
    }

    /**
     * Fills the template with "E" for a negative confirmation or "D" for a positive one. For
     * example, "...mode=<Mode>&consumer=x" becomes "...mode=D&consumer=x". replaceAll treats
     * "<Mode>" as a regex, but it contains no special characters, so every literal occurrence is
     * replaced.
     */
    protected String getConfirmationURL(boolean negative) throws CPADirectoryCacheException {
        final String SIGNATURE = "getConfirmationURL(boolean)";
        TRACE.entering(SIGNATURE, new Object[] {new Boolean(negative) });
        String url = this.getDirectoryURL();
        if (negative) {
            url = url.replaceAll("<Mode>", REFRESH_MODE_NEGATIVECONFIRM);
        }
        else {
            url = url.replaceAll("<Mode>", REFRESH_MODE_CONFIRM);
        }
        TRACE.exiting(SIGNATURE, url);
        return url;
    }

    private String getFullRefreshURL() throws CPADirectoryCacheException {
        final String SIGNATURE = "getFullRefreshURL()";
        TRACE.entering(SIGNATURE);
        String url = this.getDirectoryURL();
        // The test-mode property is read on each call rather than cached, so switching it takes
        // effect on the next refresh without clearing connection data.
        boolean testMode = new Boolean(StartupManager.getProperty("cacheUpdateTestMode", "false")).booleanValue();
        if (testMode) {
            url = url.replaceAll("<Mode>", REFRESH_MODE_TESTFULL);
        }
        else {
            url = url.replaceAll("<Mode>", REFRESH_MODE_FULL);
        }
        TRACE.exiting(SIGNATURE, url);
        return url;
    }

    /**
     * Same as the full refresh but with "C", or "TP" in test mode.
     */
    private String getDeltaRefreshURL() throws CPADirectoryCacheException {
        final String SIGNATURE = "getDeltaRefreshURL()";
        TRACE.entering(SIGNATURE);
        String url = this.getDirectoryURL();
        boolean testMode = new Boolean(StartupManager.getProperty("cacheUpdateTestMode", "false")).booleanValue();
        if (testMode) {
            url = url.replaceAll("<Mode>", REFRESH_MODE_TESTDELTA);
        }
        else {
            url = url.replaceAll("<Mode>", REFRESH_MODE_DELTA);
        }
        TRACE.exiting(SIGNATURE, url);
        return url;
    }

    /**
     * Full-XSD refresh always uses "FX"; unlike full and delta there is no test-mode variant.
     */
    private String getFXRefreshURL() throws CPADirectoryCacheException {
        final String SIGNATURE = "getDeltaRefreshURL()";
        TRACE.entering(SIGNATURE);
        String url = this.getDirectoryURL();
        url = url.replaceAll("<Mode>", REFRESH_MODE_FULL_XSD);
        TRACE.exiting(SIGNATURE, url);
        return url;
    }

    /**
     * Resolves the service user the same way as the URL: property "directoryUser" when SLD access
     * is off, otherwise the exchange profile. Failures from the profile are wrapped in a
     * CPADirectoryCacheException.
     */
    protected String getAFServiceUserName() throws CPADirectoryCacheException {
        final String SIGNATURE = "getAFServiceUserName()";
        TRACE.entering(SIGNATURE);
        if (afUser != null) {
            TRACE.debugT(SIGNATURE, "AFServiceUser read from cache.");
        }
        else {
            if (!this.isSldAccessActive()) {
                // read AF user name from the service properties
                afUser = StartupManager.getProperty("directoryUser", null);
                TRACE.debugT(SIGNATURE, "AFServiceUser read and cached from service properties.");
            }
            else {
                try {
                    afUser = this.getSldAccess().getAFWServiceUserId();
                    TRACE.debugT(SIGNATURE, "AFServiceUser read and cached from EP.");
                }
                catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    final String error = "Failed to read AFServiceUser from EP. Reason: " + ex;
                    TRACE.warningT(SIGNATURE, error);
                    throw new CPADirectoryCacheException(error, ex);
                }
            }
        }
        TRACE.exiting(SIGNATURE, afUser);
        return afUser;
    }

    /**
     * Mirrors getAFServiceUserName for the password using property "directoryPwd"; the exit trace
     * shows a mask instead of the value.
     */
    protected String getAFServiceUserPwd() throws CPADirectoryCacheException {
        final String SIGNATURE = "getAFServiceUserPwd()";
        TRACE.entering(SIGNATURE);
        if (afPwd != null) {
            TRACE.debugT(SIGNATURE, "AFServiceUserPwd read from cache.");
        }
        else {
            if (!this.isSldAccessActive()) {
                // read AF password from the service properties
                afPwd = StartupManager.getProperty("directoryPwd", null);
                TRACE.debugT(SIGNATURE, "AFServiceUserPwd read and cached from service properties.");
            }
            else {
                try {
                    afPwd = this.getSldAccess().getAFWServiceUserPwd();
                    TRACE.debugT(SIGNATURE, "AFServiceUserPwd read and cached from EP.");
                }
                catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    final String error = "Failed to read AFServiceUserPwd from EP. Reason: " + ex;
                    TRACE.warningT(SIGNATURE, error);
                    throw new CPADirectoryCacheException(error, ex);
                }
            }
        }
        TRACE.exiting(SIGNATURE, "********");
        return afPwd;
    }

    /**
     * Returns an open connection whose response code is already 200; the caller must read the body
     * and disconnect. The request is a POST with no body and Content-Length 0, authenticated with
     * basic auth. For example, user "u" and password "p" are encoded as Base64 of "u:p", using the
     * platform default charset.
     */
    private HttpURLConnection getDataFromDirectory(String urlString, String user, String pwd)
        throws CPADirectoryCacheException {
        final String SIGNATURE = "getDataFromDirectory(String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] {urlString, user, "********" });
        
        // The plain path is taken only when the URL is not https and the cached secure flag is
        // false. Either condition alone routes to SecureDirectoryAccess.
        if (!urlString.startsWith("https") && !isSecure) {
            HttpURLConnection connection = null;
            TRACE.infoT(SIGNATURE, "Trying to open directory URL: {0}", new Object[] { urlString});
            try {
                String basicAuthentication = Base64.encode((user + ":" + pwd).getBytes());
                URL url = new URL(urlString);
                
                connection = (HttpURLConnection)url.openConnection();
                // The read timeout comes from startup properties, so a slow directory fails with
                // an exception instead of blocking indefinitely.
                connection.setReadTimeout(StartupManager.getReadTimeoutProperty());
                connection.setRequestMethod(POST_METHOD);
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.setRequestProperty("Authorization", "Basic " + basicAuthentication);
                connection.setRequestProperty("Content-Length", "0");
                // getResponseCode sends the request. A non-200 status is thrown inside the try, so
                // the catch below wraps it a second time with the "Could not open" message.
                int rcode = connection.getResponseCode();
                if (rcode != HttpURLConnection.HTTP_OK) {
                    String error = "HTTP " + rcode + ": " + connection.getResponseMessage();
                    CPADirectoryCacheException cpaException = new CPADirectoryCacheException(error);
                    TRACE.throwing(SIGNATURE, cpaException);
                    throw cpaException;
                }
                return TRACE.exiting(SIGNATURE, connection);
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                String error = "Could not open Directory URL (" + urlString + "). Reason: " + ex;
                CPADirectoryCacheException cpaException = new CPADirectoryCacheException(error, ex);
                TRACE.throwing(SIGNATURE, cpaException);
                throw cpaException;
            }
        }
        else {
            // secure connection
            SecureDirectoryAccess secureDirAccess = new SecureDirectoryAccess();
            // Secure requests are handled entirely by a fresh SecureDirectoryAccess, with the same
            // arguments.
            HttpURLConnection connection = secureDirAccess.getDataFromDirectory(urlString, user, pwd);
            return TRACE.exiting(SIGNATURE, connection);
        }
    }

    /**
     * Chooses between plain and secure sending by the cached template's scheme, not by urlString.
     * It sends nothing in test mode. The connection is always disconnected in the finally block,
     * because no response body is needed.
     */
    private void invokeConfirmationURL(DirectoryDataParseErrorInfo parseErrorInfo, String urlString,
                                       String user, String pwd)
        throws CPADirectoryCacheException {
        final String SIGNATURE = "invokeConfirmationURL(DirectoryDataParseErrorInfo, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] {parseErrorInfo, urlString, user, "******" });

        if (!this.getDirectoryURL().startsWith("https") && !isSecure) {
            boolean testMode = new Boolean(StartupManager.getProperty("cacheUpdateTestMode", "false")).booleanValue();
            if (testMode) {
                TRACE.debugT(SIGNATURE, "Test mode active. Confirmation not send.");
            }
            else {
                HttpURLConnection connection = null;
                try {
                    String basicAuthentication = Base64.encode((user + ":" + pwd).getBytes());
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod(POST_METHOD);
                    connection.setRequestProperty("Authorization", "Basic " + basicAuthentication);
                    connection.setDoInput(true);
                    // An error info object makes this a negative confirmation whose XML body is
                    // written by transmit. Without one, an empty POST is sent.
                    if (parseErrorInfo != null) {
                        connection.setDoOutput(true);
                        transmit(connection, parseErrorInfo);
                    }
                    else {
                        connection.setDoOutput(false);
                        connection.setRequestProperty("Content-Length", "0");
                    }
                    // Reading the response code completes the exchange after any body has been
                    // written; only 200 counts as success.
                    int rcode = connection.getResponseCode();
                    if (rcode != HttpURLConnection.HTTP_OK) {
                        String error = "Could not access Confirmation URL. Reason: HTTP " + rcode + ": " + connection.getResponseMessage();
                        CPADirectoryCacheException cpaException = new CPADirectoryCacheException(error);
                        TRACE.throwing(SIGNATURE, cpaException);
                        throw cpaException;
                    }
                }
                catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    String error = "Could not send confirmation. Reason: " + ex;
                    CPADirectoryCacheException cpaException = new CPADirectoryCacheException(error, ex);
                    TRACE.throwing(SIGNATURE, cpaException);
                    throw cpaException;
                }
                finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }
        else {
            // https templates or a set secure flag hand the confirmation to SecureDirectoryAccess,
            // including the test-mode decision.
            SecureDirectoryAccess secureDirAccess = new SecureDirectoryAccess();
            secureDirAccess.invokeConfirmationURL(parseErrorInfo, urlString, user, pwd);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Renders the error info to XML and writes it as UTF-8 in one write. Headers must be set
     * before getOutputStream, since HttpURLConnection rejects header changes once connected. A
     * failure to close the stream is only logged, not thrown.
     */
    protected void transmit(HttpURLConnection conn, DirectoryDataParseErrorInfo parseErrorInfo) throws Exception {
        final String SIGNATURE = "transmit(HttpURLConnection, DirectoryDataParseErrorInfo)";
        TRACE.entering(SIGNATURE, new Object[] {conn, parseErrorInfo });
        if (parseErrorInfo == null) {
            throw new Exception("DirectoryDataParseErrorInfo is null.");
        }
        String confirmationXML = parseErrorInfo.renderToXML();
        byte[] confirmationBytes = confirmationXML.getBytes("UTF-8");

        TRACE.debugT(SIGNATURE, "Setting headers...");
        // set HTTP headers for this request

        // User-Agent
        conn.setRequestProperty("User-Agent", userAgent);
        TRACE.debugT(SIGNATURE, "Set User-Agent: {0}", new Object[] {userAgent });

        // Content-Length
        int contentLength = confirmationBytes.length;
        TRACE.debugT(SIGNATURE, "Setting Content-Length to {0}.", new Object[] {new Integer(contentLength) });
        conn.setRequestProperty("Content-Length", (new Integer(contentLength)).toString());

        // Content-Type
        TRACE.debugT(SIGNATURE, "Setting Content-Type to {0}.", new Object[] {contentType });
        conn.setRequestProperty("Content-Type", contentType);

        // establish connection
        TRACE.debugT(SIGNATURE, "Establishing connection...");
        // Obtaining the output stream opens the connection with the headers set above.
        OutputStream os = conn.getOutputStream();

        TRACE.debugT(SIGNATURE, "Writing xml to stream...");
        // write the UTF-8 encoded XML in one go
        long startWrite = System.currentTimeMillis();
        os.write(confirmationBytes);
        os.flush();
        long endWrite = System.currentTimeMillis();
        TRACE.debugT(SIGNATURE, "Confirmation sent: {0} ms", new Object[] { new Long(endWrite - startWrite)});

        //close stream
        if (os != null) {
            try {
                os.close();
            }
            catch (IOException ee) {
                TRACE.catching(SIGNATURE, ee);
                TRACE.errorT(SIGNATURE, "Cannot close outputstream. Reason: {0}.", new Object[] {ee });
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Fetches the full refresh with cached credentials and returns the open 200 connection for the
     * caller to read. Any CPADirectoryCacheException first clears all cached connection data and
     * is then rethrown.
     */
    public HttpURLConnection getFullCacheUpdateXML() throws CPADirectoryCacheException {
        final String SIGNATURE = "getFullCacheUpdateXML()";
        TRACE.entering(SIGNATURE);
        HttpURLConnection connection = null;
        try {
            String directoryUser = this.getAFServiceUserName();
            String directoryPwd = this.getAFServiceUserPwd();
            String directoryURL = this.getFullRefreshURL();
            connection = getDataFromDirectory(directoryURL, directoryUser, directoryPwd);
        }
        catch (CPADirectoryCacheException dcex) {
            clearConnectionData();
            throw dcex;
        }
        return TRACE.exiting(SIGNATURE, connection);
    }

    /**
     * Chooses "FX" when fullXsdRefresh is true, otherwise the delta code or its test variant. The
     * return and failure behaviour match getFullCacheUpdateXML.
     */
    public HttpURLConnection getDeltaCacheUpdateXML(boolean fullXsdRefresh) throws CPADirectoryCacheException {
        final String SIGNATURE = "getDeltaCacheUpdateXML()";
        TRACE.entering(SIGNATURE);
        HttpURLConnection connection = null;
        try {
            String directoryUser = this.getAFServiceUserName();
            String directoryPwd = this.getAFServiceUserPwd();
            String directoryURL = null;
            if (fullXsdRefresh) {
                directoryURL = this.getFXRefreshURL();
            }
            else {
                directoryURL = this.getDeltaRefreshURL();
            }
            connection = getDataFromDirectory(directoryURL, directoryUser, directoryPwd);
        }
        catch (CPADirectoryCacheException dcex) {
            clearConnectionData();
            throw dcex;
        }
        return TRACE.exiting(SIGNATURE, connection);
    }


    /**
     * A non-null parseErrorInfo selects the negative confirmation URL, and its XML is posted as
     * the body. Null sends a positive confirmation with an empty body. Failures clear cached
     * connection data before rethrowing.
     */
    public void invokeConfirmationURL(DirectoryDataParseErrorInfo parseErrorInfo) throws CPADirectoryCacheException {
        final String SIGNATURE = "invokeConfirmationURL(DirectoryDataParseErrorInfo)";
        TRACE.entering(SIGNATURE, new Object[] {parseErrorInfo });
        try {
            String user = this.getAFServiceUserName();
            String pwd = this.getAFServiceUserPwd();
            final String directoryURL = this.getConfirmationURL(parseErrorInfo != null);
            invokeConfirmationURL(parseErrorInfo, directoryURL, user, pwd);
        }
        catch (CPADirectoryCacheException dcex) {
            clearConnectionData();
            throw dcex;
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Builds both instance names from SAPSYSTEMNAME in lower case and the normalized database
     * host. For example, system "ABC" and a normalized host "h1" give "af.abc.h1" and
     * "directory.abc.h1". The secure check on these names picks the https or http port.
     */
    private String readDirectoryURLfromConfigService() throws CPADirectoryCacheException {
        final String SIGNATURE = "readDirectoryURLfromConfigService()";
        TRACE.entering(SIGNATURE, new Object[] {});

        final String afName = "af." +
            System.getProperty("SAPSYSTEMNAME").toLowerCase(Locale.ENGLISH) + "." +
            SldUtil.normalizeHostname(System.getProperty("j2ee.dbhost"));
        TRACE.debugT(SIGNATURE, "AF Name: '" + afName + "'.");
        
        final String dirName = "directory." +
            System.getProperty("SAPSYSTEMNAME").toLowerCase(Locale.ENGLISH) + "." +
            SldUtil.normalizeHostname(System.getProperty("j2ee.dbhost"));
        TRACE.debugT(SIGNATURE, "DIR Name: '" + dirName + "'.");

        final boolean isSecure = ConnectUtil.useSecureConnection(afName, dirName, "all");
        TRACE.debugT(SIGNATURE, "Is Secure: '" + new Boolean(isSecure) + "'.");

        // Host, ports and context root come from AII connect properties. A missing value is
        // concatenated as the text "null", so it is not rejected here.
        final String dirHost = AIIProperties.getInstance().getProperty("com.sap.aii.connect.directory.name");
        final String dirHttpPort = AIIProperties.getInstance().getProperty("com.sap.aii.connect.directory.httpport");
        final String dirHttpsPort = AIIProperties.getInstance().getProperty("com.sap.aii.connect.directory.httpsport");
        final String dirContextRoot = AIIProperties.getInstance().getProperty("com.sap.aii.connect.directory.contextroot");
        
        String url = null;
        if (!isSecure) {
            // The result is still a template: its mode parameter keeps "<Mode>" for the URL
            // builders to replace, and the consumer parameter carries the AF instance name.
            url = "http://" + dirHost + ":" + dirHttpPort + "/" + dirContextRoot +
                "/hmi_cache_refresh_service/ext?" +
                "method=CacheRefresh&mode=<Mode>&consumer=" + afName;
        }
        else {
            url = "https://" + dirHost + ":" + dirHttpsPort + "/" + dirContextRoot +
                "/hmi_cache_refresh_service/ext?" +
                "method=CacheRefresh&mode=<Mode>&consumer=" + afName;
        }
        if (url == null) {
            throw new CPADirectoryCacheException("Cannot construct Cache Update URL.");
        }
        TRACE.exiting(SIGNATURE, url);
        return url;
    }
    
}
