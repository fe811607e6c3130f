/*
 * Returns the keystore view of trusted CAs used for HMI connections. The KeystoreManager is found
 * over JNDI under "keystore". The view name comes from the AII property ib.server.hmi.trustedcas,
 * or "TrustedCAs" when that is unset. With debug logging on, all view aliases and the entries of
 * the returned view are logged and counted. Any exception raised on the way reaches the caller as
 * an InternalErrorException.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.engine.interfaces.keystore.KeystoreManager;

import java.security.KeyStore;
import java.util.Enumeration;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Util class for internal use in connection with HMI.
 */
public class HmiUtil {

    /**
     * Cached class object for the logger; filled on first use by the initializer below.
     */
    static Class hmiUtilClass;
    /**
     * The class is loaded by name through classForName, so a missing class surfaces as
     * NoClassDefFoundError during class initialization.
     */
    private final static Logger sLogger = Logger.getLogger(hmiUtilClass == null ? (hmiUtilClass = classForName("com.sap.aii.utilxi.web.cachemonitoring.util.HmiUtil")) : hmiUtilClass);

    /**
     * Retrieves the keystore view with the trusted CAs used for HMI.
     */
    public static java.security.KeyStore getDefaultKeyStore() throws InternalErrorException {
        // Read once so the alias listings below are skipped entirely when debug logging is off.
        final boolean lDebug = sLogger.isLoggable(Level.DEBUG);
        try {
            sLogger.debug("Looking up keystore manager ...");
            final Context lInitialContext = new InitialContext();
            sLogger.debug("Got initial context.");
            String lJndiName = "keystore";
            sLogger.debug("Looking up \"" + lJndiName + "\"");
            // The bound object is cast to KeystoreManager; a lookup or cast failure is caught by
            // the catch at the end and wrapped.
            final KeystoreManager lKeystoreManager = (KeystoreManager) lInitialContext.lookup(lJndiName);
            sLogger.debug("Looking up keystore manager ... DONE.");
            if(lDebug) {
                sLogger.debug("Getting keystore view aliases ...");
                final String[] lKeystoreViewAliases = lKeystoreManager.getKeystoreViewAliases();
                for (int i = 0; i < lKeystoreViewAliases.length; ++i) {
                    // Logs the 1-based position directly followed by the alias, e.g. "1" plus the
                    // first alias.
                    sLogger.debug((i+1) + lKeystoreViewAliases[i]);
                }
                sLogger.debug("Getting keystore view aliases ... DONE.");
            }
            sLogger.debug("Getting keystore view with trusted CAs ...");
            String lKeystoreTrustedCAsName = AIIProperties.getInstance().getProperty("ib.server.hmi.trustedcas");
            // A null or whitespace-only value such as "  " trims to length 0 and falls back to the
            // default view name.
            if(lKeystoreTrustedCAsName == null || lKeystoreTrustedCAsName.trim().length() == 0) {
                lKeystoreTrustedCAsName = "TrustedCAs";
            }
            sLogger.debug("Trusted CAs view name is " + lKeystoreTrustedCAsName);
            final KeyStore lKeystoreTrustedCAs = lKeystoreManager.getKeystore(lKeystoreTrustedCAsName);
            // A missing view is reported by an exception instead of returning null.
            if(lKeystoreTrustedCAs == null) {
                final String lMsg = "Cannot get trusted CAs view " + lKeystoreTrustedCAsName + "!";
                sLogger.warning(lMsg + " ==> throwing exception now ...");
                throw new BaseException(lMsg);
            }
            if(lDebug) {
                sLogger.debug("Got trusted CAs view. Contained aliases:");
                final Enumeration lAliases = lKeystoreTrustedCAs.aliases();
                int lNumberOfCertificates = 0;
                int lNumberOfKeys = 0;
                // Each alias is counted as a certificate or key entry; aliases that are neither
                // are only logged.
                while(lAliases.hasMoreElements()) {
                    final String lAlias = (String) lAliases.nextElement();
                    if(lKeystoreTrustedCAs.isCertificateEntry(lAlias)) {
                        sLogger.debug("Certificate " + lAlias);
                        ++lNumberOfCertificates;
                    } else if(lKeystoreTrustedCAs.isKeyEntry(lAlias)){
                        sLogger.debug("Key " + lAlias);
                        ++lNumberOfKeys;
                    }
                    else {
                        sLogger.debug("Uups ... neither key nor certificate: " + lAlias);
                    }
                }
                // An empty view only produces a warning and is still returned, and this check runs
                // only in debug mode.
                if(lNumberOfCertificates == 0) {
                    final String lMsg = "Trusted CAs view " + lKeystoreTrustedCAsName + " does not contain any certificates -- connection would fail!";
                    sLogger.warning(lMsg);
                }
            }
            return lKeystoreTrustedCAs;
        }
        catch (Exception e) {
            // Every exception from the lookups and keystore calls is rethrown wrapped as
            // InternalErrorException.
            throw new InternalErrorException(e);
        }
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the call can be used
     * in the static field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
