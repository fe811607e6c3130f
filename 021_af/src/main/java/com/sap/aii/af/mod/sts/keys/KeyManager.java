package com.sap.aii.af.mod.sts.keys;

import com.sap.aii.security.lib.Constants;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Location;

import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.naming.InitialContext;

/**
 * Central key manager.
 * 
 */
public class KeyManager {
    
    private static final Location Tracer = Location.getLocation(KeyManager.class);
    
    /**
     * Built eagerly when the class loads. If the lookup fails, keyStoreManager stays null for the
     * life of the process, and each later getEntry call fails inside its own catch and returns
     * null.
     */
    private static final KeyManager manager = new KeyManager();

    private KeyStoreManager keyStoreManager;
       
    /**
     * Return the singleton.
     * 
     * @return KeyManager.
     */
    public static final KeyManager getInctance() {
        return manager;
    }
    
    /**
     * Private constructor.
     */
    private KeyManager() {

        ClassLoader old_context_classloader = null;
          try {
            /*
             * Create InitialContext using the NullPointerException class classloader.
             */
            old_context_classloader = Thread.currentThread().getContextClassLoader();
            // The thread's context classloader is swapped only for the JNDI lookup and restored in
            // finally. The restore is skipped when the saved loader was null.
            Thread.currentThread().setContextClassLoader(NullPointerException.class.getClassLoader());
            
            InitialContext ic = new InitialContext();
            SecurityContext securityContext = (SecurityContext)ic.lookup(Constants.JNDI_LOOKUP_NAME_SECURITY_SERVICE);
            // The manager is requested with system-level full permission, so every view is reached
            // through that permission.
            keyStoreManager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
        } catch (Exception e) {
            Tracer.traceThrowableT(500, "KeyManager", e);
        } finally {
        // set back the old context classloader
        if (old_context_classloader != null) {
          Thread.currentThread().setContextClassLoader(old_context_classloader);
        }
      } 
    }

    /**
     * Retrieves the KeyStore instance.
     * 
     * @param viewName View name.
     * 
     * @return Keystore for the specified view.
     */
    private KeyStore getView(String viewName) throws Exception {
        return keyStoreManager.getKeyStore(viewName);
    }
    
    /**
     * Retrieves an ISsfProfile for the specified view and entry.
     * @param viewName View name.
     * @param entryName Entry name.
     * @return ISSF Profile for the view and entry specified.
     */
     public ISsfProfile getEntry(String viewName, String entryName) {
     
           ISsfProfile entry = null;
           
           try {
                KeyStore ks = getView(viewName);
                entry = keyStoreManager.getISsfProfile(ks, entryName, null);
        } 
        catch (Exception e) {
            Tracer.traceThrowableT(500, "get Keystore Entry", e);
            entry = null;
        }
        return entry;
    }
     
    /**
     * Gets certificate from viewName for the specified entry.
     * @param viewName View name.
     * @param entryName Entry name.
     * @return Certificate for the specified view and entry.
     */
    public Certificate getCertificate(String viewName, String entryName) {
        Certificate cert = null;
        ISsfProfile entry = getEntry(viewName, entryName);
        if (entry != null) {
            try {
                cert = entry.getCertificate();
            } catch (Exception e) {
                Tracer.traceThrowableT(500, "getCertificate", e);
                cert = null;
            }
        }
        return cert;
    }
    
    /**
     * Gets the key for the specified view and entry.
     * @param viewName View name.
     * @param entryName Entry name.
     * @return key Private key for the specified view and entry.
     */
    public Key getKey(String viewName, String entryName) {
        Key key = null;
        ISsfProfile entry = getEntry(viewName, entryName);
        if (entry != null) {
            try {
                key = entry.getPrivateKey();
            } catch (Exception e) {
                Tracer.traceThrowableT(500, "getKey", e);
                key = null;
            }
        }
        return key;
    }
}
