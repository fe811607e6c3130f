package com.sap.aii.security.impl.keystore;

import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.keystore.ISsfPabKeyStoreImpl;
import com.sap.aii.security.lib.keystore.ISsfProfileKeyStoreImpl;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.rmi.RemoteException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This is the com.sap.aii.security.impl.keystore.KeyStoreManagerImpl class.<br/>
 * The purpose of this class is to use the KeyStoreManager Service via the AS Java
 * keystore service interface (com.sap.engine.interfaces.keystore.KeystoreManager). 
 * The service is looked up under the JNDI name keystore.<br/>
 * The AS Java keyStore service supplies keyStore views; each view is accessed
 * as a java.security.KeyStore.
 */
public class KeyStoreManagerImpl implements KeyStoreManager {
    
    /**
     * All debug output in this class goes through this location under the security root category.
     */
    static final Location LOCATION = Location.getLocation(KeyStoreManagerImpl.class);

    //Here we define the logging object. The category is defined in lib.Categories.
    private static final Category CATEGORY = Categories.SECURITY_ROOT;
    
    //Here we define our object to the AS Java KeyStore service.
    private KeystoreManager keystoreManager = null;
    
    /**
     *   Constructs a new keyStoreManager instance; also looks up the KeyStore service.
     */
    public KeyStoreManagerImpl() throws KeyStoreException {
        final String METHOD = "KeyStoreManagerImpl()";
       
        try  {
            InitialContext initialContext = new InitialContext();               
            if ( null == initialContext) {
                throw new KeyStoreException("KeyStoreException in Method: KeyStoreManagerImpl()." + 
                                            " The javax.naming.InitialContext == NULL.");
            }
            //next, set this class's classloader as the context classloader for the lookup.
            ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
            try {
                // The view's class is resolved through the context class loader during the lookup,
                // so this class's own loader is installed first. That way the bound object can be
                // cast to this class's view of KeystoreManager.
                Thread.currentThread().setContextClassLoader(KeyStoreManagerImpl.class.getClassLoader());
                // If the object bound under "keystore" is not a KeystoreManager, this cast throws
                // ClassCastException. That exception is reported below as a KeyStoreException.
                this.keystoreManager = (KeystoreManager)initialContext.lookup("keystore");
                if (null == this.keystoreManager) {
                    throw new KeyStoreException("KeyStoreException in Method: KeyStoreManagerImpl()." + 
                                            " The com.sap.engine.interfaces.keystore.KeystoreManager == NULL.");
                }
            } finally {
                // Restoring the caller's loader in finally keeps it in place even when the lookup
                // or the null check throws. Without this, the thread would keep this class's
                // loader after a failure.
                Thread.currentThread().setContextClassLoader(old_context_classloader);
            } // finally
        } 
        catch (ClassCastException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "ClassCastException. (KeystoreManager)cont.lookup( " +
                                   "Constants.JNDI_LOOKUP_NAME_KEYSTORE_SERVICE ): {0}.",
                                   new Object[] {"keystore"},
                                   e);
            // The new exception carries only the message text, not the cause. The full stack trace
            // is in the log entry written just above.
            throw new KeyStoreException("ClassCastException in Method: " + METHOD + ". " +
                            "(KeystoreManager)cont.lookup( " +
                            "Constants.JNDI_LOOKUP_NAME_KEYSTORE_SERVICE" 
                            + " ): " + 
                            "keystore" +
                            ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());    
        }
        
        catch (NamingException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION, 
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "A naming exception is encountered, couldn't instantiate " +
                                   "com.sap.engine.interfaces.keystore.KeystoreManager. " + 
                                   "Message: {0}. Explanation: {1}. To-String: {2}",
                                   new Object[] {e.getLocalizedMessage(), e.getExplanation(), e.toString()}, e);
            // Naming failures leave the same kind of trail: the log entry holds the throwable, and
            // the thrown KeyStoreException holds the message, explanation and toString text.
            throw new KeyStoreException("NamingException in Method: " + METHOD + ". A naming exception " +
                                        "is encountered, couldn't instantiate " + 
                                        "com.sap.engine.interfaces.keystore.KeystoreManager. Message: " +
                                        e.getLocalizedMessage() + ". Explanation: " + e.getExplanation() +
                                        ". To-String: " + e.toString());
        } //catch
        
    } //KeyStoreManagerImpl() constructor
    
    /**
     *   Constructs a new keyStoreManager instance; also looks up the KeyStore service.
     *	 
     * @param properties The properties that are used to create the JNDI initial context.
     */
    public KeyStoreManagerImpl( Properties properties ) throws KeyStoreException {
        
        final String METHOD = "KeyStoreManagerImpl( Properties )";
        
        try {
            InitialContext initialContext  = new InitialContext( properties );
            if ( null == initialContext ) {
                throw new KeyStoreException("KeyStoreException in Method: KeyStoreManagerImpl( Properties )." 
                                + " The javax.naming.InitialContext == NULL.");
            }
            ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
            try {
                // This does the same loader swap as the no-argument constructor. Here the naming
                // context comes from the supplied properties.
                Thread.currentThread().setContextClassLoader(KeyStoreManagerImpl.class.getClassLoader());
                this.keystoreManager = (KeystoreManager)initialContext.lookup("keystore");
                if (null == this.keystoreManager) {
                    throw new KeyStoreException("KeyStoreException in Method: KeyStoreManagerImpl( Properties )." 
                                    + " The com.sap.engine.interfaces.keystore.KeystoreManager == NULL.");
                }
            } finally {
                // The caller's context loader is put back whether or not the lookup succeeded.
                Thread.currentThread().setContextClassLoader(old_context_classloader);
            } // finally
        }
        
        catch (ClassCastException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "ClassCastException. (KeystoreManager)cont.lookup( " +
                                   "Constants.JNDI_LOOKUP_NAME_KEYSTORE_SERVICE ): {0}.",
                                   new Object[] {"keystore"},
                                   e );
            throw new KeyStoreException("ClassCastException in Method: " + METHOD + ". " +
                            "(KeystoreManager)cont.lookup( " +
                            "Constants.JNDI_LOOKUP_NAME_KEYSTORE_SERVICE"
                            + " ): " + 
                            "keystore" +
                            ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());    
        }
        
        catch (NamingException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION, 
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "A naming exception is encountered, couldn't instantiate " +
                                   "com.sap.engine.interfaces.keystore.KeystoreManager. " + 
                                   "Message: {0}. Explanation: {1}. To-String: {2}",
                                    new Object[] {e.getLocalizedMessage(), e.getExplanation(), e.toString()}, e );
            throw new KeyStoreException("NamingException in Method: " + METHOD + ". A naming exception " +
                                        "is encountered, couldn't instantiate " + 
                                        "com.sap.engine.interfaces.keystore.KeystoreManager. Message: " + 
                                        e.getLocalizedMessage() + ". Explanation: " + e.getExplanation() +
                                        ". To-String: " + e.toString());
        } //catch
            
    } //KeyStoreManagerImpl( props ) constructor
    
    /**
     * Creates the AS Java KeyStore view via the KeyStore service.
     * Nothing is done if the view name is null.
     * 
     * @param keyStoreViewName Identifies the keyStore view.
     * 
     * @param keyStoreProps The properties passed to the AS Java KeyStore service
     * for the keystore view.
     * 
     */
    public void setKeyStoreView( String keyStoreViewName, Properties keyStoreProps)
                 throws KeyStoreException {
        final String METHOD = "setKeyStoreView( String, Properties )";
        
        try{
            // A null view name is silently ignored; no view is created and no exception is thrown.
            if (null != keyStoreViewName) {
                // The properties are passed through to the service unchanged.
                this.keystoreManager.createKeystoreView(keyStoreViewName, keyStoreProps);                
            } 
        } 
        catch (RemoteException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION, 
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "A RemoteException encountered. Message: {0}. To-String: {1}.",
                                   new Object[] {e.getLocalizedMessage(), e.toString()}, e );
            throw new KeyStoreException("RemoteException in Method: " + METHOD + 
                                        ". A RemoteException encountered. Message: " + 
                                        e.getLocalizedMessage() + ". To-String: " + e.toString());  
        }
        
    }//setKeyStoreView

    /**
     * Returns a list of all existing keyStore views on AS Java.
     * @return All keyStore view aliases from the AS Java KeyStore service.
     * @throws KeyStoreException
     */
    public String[] getAllKeyStoreViews( ) throws KeyStoreException {
        final String METHOD = "getAllKeyStoreViews()";
        String[] aKeyStoreView = null;
        try{
            // The aliases are returned exactly as the service supplies them.
            aKeyStoreView = this.keystoreManager.getKeystoreViewAliases();
        } 
        catch (RemoteException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION, 
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "A RemoteException encountered. Message: {0}. To-String: {1}.",
                                   new Object[] {e.getLocalizedMessage(), e.toString()}, e );
            throw new KeyStoreException("RemoteException in Method: " + METHOD + ". A RemoteException " +
                                        "encountered. Message: " + e.getLocalizedMessage() + 
                                        ". To-String: " + e.toString());  
        }
            return aKeyStoreView;
    }//getAllKeyStoreViews

    /** 
     * Returns the keyStore of the given view, or null if the view does not exist.
     * 
     * @param keyStoreViewName The name of the keyStore view.
     */
    public KeyStore getKeyStore( String keyStoreViewName )
                 throws KeyStoreException {
        final String METHOD = "getKeyStore( String )";
        
        // A null view name returns null without contacting the service.
        if ( null == keyStoreViewName ) {
            return null;
        }
        
        // The debug guard avoids building argument arrays when debug logging is off.
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                              "KeyStoreManagerImpl " + "Method: " + METHOD , 
                              "KeyStore view: {0}.",
                              new Object[] {keyStoreViewName});
        }
        
        KeyStore keyStore = null;
        
        try{
            // The view is checked for existence before it is fetched, so a missing view yields
            // null instead of an exception from the service.
            if ( ! this.keystoreManager.existKeystoreView(keyStoreViewName)) {
                if (LOCATION.beDebug()) {
                    LOCATION.debugT(CATEGORY,
                                      "KeyStoreManagerImpl " + "Method: " + METHOD , 
                                      "The specified KeyStore view does NOT exist: {0}.",
                                      new Object[] {keyStoreViewName});
                }
            } 
            else {
                 keyStore  = this.keystoreManager.getKeystore(keyStoreViewName);
                 // A view that exists but returns no keystore also yields null. Callers cannot
                 // tell the two cases apart.
                 if (null == keyStore) {
                    if (LOCATION.beDebug()) {
                        LOCATION.debugT(CATEGORY,
                                      "KeyStoreManagerImpl " + "Method: " + METHOD , 
                                      "The returned KeyStore is NULL: {0}.",
                                      new Object[] {keyStoreViewName});
                        }
                 } 
                 else {
                    if (LOCATION.beDebug()) {
                        LOCATION.debugT(CATEGORY,
                                      "KeyStoreManagerImpl " + "Method: " + METHOD , 
                                      "KeyStore view: {0}. Provider: {1}.",
                                      new Object[] {keyStoreViewName, keyStore.getProvider().toString()});
                        }                        
                 } //else
            } //else
        } //try
        catch (RemoteException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION, 
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "A RemoteException encountered. Message: {0}. To-String: {1}.",
                                   new Object[] {e.getLocalizedMessage(), e.toString()}, e );
            throw new KeyStoreException("RemoteException in Method: " + METHOD + ". A RemoteException " + 
                                        "encountered. Message: " + e.getLocalizedMessage() + 
                                        ". To-String: " + e.toString());
        }
        
        return keyStore;
    }//getKeyStore( String )
    
    /** 
     * Returns the keyStores of the given views. Views that do not exist or
     * return no keyStore are skipped.
     * 
     * @param aKeyStoreViewName The names of the keyStore views.
     * @return The keyStores found, or null if none was found.
     */
    public KeyStore[] getKeyStores(String[] aKeyStoreViewName) 
                      throws KeyStoreException {
        final String METHOD = "getKeyStore( String[] )";
        
        // A null name array returns null without contacting the service.
        if (null == aKeyStoreViewName) {
            return null;
        }
        
        if (LOCATION.beDebug()) {
            // The joined name string is built only when debug logging is on. For the names {"a",
            // "b"} it reads ":a:b".
            String keyStoreViews = "";
            for (int i = 0; i < aKeyStoreViewName.length; i++) {
                keyStoreViews = keyStoreViews.concat(":".concat(aKeyStoreViewName[i]));
            }
            LOCATION.debugT(CATEGORY,
                              "KeyStoreManagerImpl " + "Method: " + METHOD , 
                              "KeyStore view's: {0}.",
                              new Object[] {keyStoreViews});
            
        }
        KeyStore[] aKeyStore = null;
        KeyStore keyStore    = null;
        
        // The vector keeps the keystores in the order of the given names. Skipped views shift
        // later entries, so result indices need not match input indices. For example, three names
        // with the middle view missing give an array of length 2.
        Vector vKeyStore =  new Vector();
        
        try{
            for (int i = 0; i < aKeyStoreViewName.length; i++) {
                // One missing view only skips that name. A RemoteException, though, aborts the
                // whole call and discards the keystores already collected.
                if ( ! this.keystoreManager.existKeystoreView(aKeyStoreViewName[i])) {
                    if (LOCATION.beDebug()) {
                        LOCATION.debugT(CATEGORY,
                                          "KeyStoreManagerImpl " + "Method: " + METHOD , 
                                          "The specified KeyStore view does NOT exist: {0}.",
                                          new Object[] {aKeyStoreViewName[i]});
                    } 
                } //if KeyStore view exist
                else { 
                     keyStore  = this.keystoreManager.getKeystore(aKeyStoreViewName[i]);
                    if (null == keyStore) {
                        if (LOCATION.beDebug()) {
                            LOCATION.debugT(CATEGORY,
                                          "KeyStoreManagerImpl " + "Method: " + METHOD , 
                                          "The returned KeyStore is NULL: {0}.",
                                          new Object[] {aKeyStoreViewName[i]});
                         }
                     } //if KeyStore is NULL
                     else {
                        vKeyStore.add(keyStore);
                        if (LOCATION.beDebug()) {
                            LOCATION.debugT(CATEGORY,
                                          "KeyStoreManagerImpl " + "Method: " + METHOD , 
                                          "KeyStore view: {0}. Provider: {1}.",
                                          new Object[] {aKeyStoreViewName[i], keyStore.getProvider().toString()});
                        }                        
                    } //if KeyStore contents
                } //else KeyStore view exist
            } //for
            // When no view produced a keystore, null is returned, not an empty array.
            if (! vKeyStore.isEmpty() ) {
                aKeyStore = new KeyStore[vKeyStore.size()];
                for(int i=0; i < vKeyStore.size(); i++) {
                    aKeyStore[i] = (KeyStore) vKeyStore.get(i);
                }
            } 
        } //try
            
        catch (RemoteException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION, 
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "A RemoteException encountered. Message: {0}. To-String: {1}.",
                                   new Object[] {e.getLocalizedMessage(), e.toString()}, e );
            throw new KeyStoreException("RemoteException in Method: " + METHOD + ". A RemoteException " + 
                                        "encountered. Message: " + e.getLocalizedMessage() + 
                                        ". To-String: " + e.toString());
        }
        
        return aKeyStore;
    }//getKeyStores( String[] )

    /**
     * Used to get an array of all the aliases in the keyStore. 
     * 
     * @param keyStore The java.security.KeyStore type.
     *  
     */
    public String[] getKeyStoreAliases( KeyStore keyStore )
                 throws KeyStoreException {
        // A null keystore gives null aliases instead of an exception. getCertificateChain relies
        // on this to skip null entries.
        if (null == keyStore) {
            return null;
        }
        int i = 0;
        // The array is sized from size(), then filled in the order the enumeration yields the
        // aliases.
        String[] aAlias = new String[keyStore.size()];
        Enumeration keyStore_entries = keyStore.aliases();
        while ( keyStore_entries.hasMoreElements() ) {
            aAlias[i] = (String) keyStore_entries.nextElement();
            i++;
        }
        return aAlias;
        
    }//getKeyStoreAliases
   
   /**
    * Stores a certificate (from a trusted entity) to the defined java.security.KeyStore.
    * 
    * @param keyStore The java.security.KeyStore is used for storing a certificate with 
    * a specific alias.
    * @param certificateAlias The alias under which the certificate is 
    * stored in the keyStore. 
    * @param certificate The certificate (from a trusted entity) is 
    * stored in the java.security.KeyStore
    */
    public void setCertificateEntry(KeyStore keyStore, 
                                    String certificateAlias, 
                                    Certificate certificate)
                 throws KeyStoreException {
        final String METHOD = "setCertificateEntry( KeyStore, String, Certificate )";
        
        // All three arguments are checked up front, so a null value surfaces as a
        // KeyStoreException with a clear message rather than a later failure inside the keystore.
        if (null == keyStore) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered java.security.KeyStore == NULL.");
        }
        if (null == certificateAlias) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered keyStore alias == NULL.");
        }
        if (null == certificate) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered certificate == NULL.");
        }
        
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                            "KeyStoreManagerImpl " + "Method: " + METHOD,
                            "KeyStore alias: {0}; certificate: {1}.",
                            new Object[] {certificateAlias, certificate});
        }
        // Under the KeyStore contract, an existing trusted-certificate entry with this alias is
        // overwritten. An existing key entry under the same alias makes this call throw
        // KeyStoreException instead.
        keyStore.setCertificateEntry( certificateAlias, certificate );
   }//setCertificateEntry    

   /**
    * Stores a key with its certificate chain to the defined java.security.KeyStore.
    * 
    * @param keyStore The java.security.KeyStore is used for storing a key with 
    * a specific alias.
    * @param certificateAlias The alias used for the key entry.
    * @param privateKey The key to store.
    * @param password The password used to protect the key; may be null.
    * @param certificateChain The certificate chain.
    * 
    */
    public void setKeyEntry(KeyStore keyStore, 
                            String certificateAlias, 
                            Key privateKey,
                            String password,
                            Certificate[] certificateChain) 
                throws KeyStoreException {
        
        final String METHOD = "setKeyEntry( KeyStore, String, Key, String, Certificate[] )";
        
        // The null checks come before logging, so the debug output never calls getAlgorithm on a
        // null key.
        if (null == keyStore) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered java.security.KeyStore == NULL.");
        }
        if (null == certificateAlias) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered keyStore alias == NULL.");
        }
        // Only the key is checked here. A null chain is left for the keystore itself to accept or
        // reject.
        if (null == privateKey) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered key == NULL.");
        }
        if (LOCATION.beDebug()) {
            // only the key algorithm is logged, never the key material
            LOCATION.debugT(CATEGORY,
                            "KeyStoreManagerImpl " + "Method: " + METHOD,
                            "KeyStore alias: {0}; key: {1}; certificate chain: {2}.",
                            new Object[] {certificateAlias, privateKey.getAlgorithm(), certificateChain});
        }
        // A null password is passed through as a null char array, leaving key protection to the
        // keystore implementation.
        if (null != password) {
            // Under the KeyStore contract, any existing entry with this alias is replaced. For a
            // private key, a certificate chain is also required.
            keyStore.setKeyEntry( certificateAlias, privateKey, password.toCharArray(), certificateChain );
        } 
        else {
            keyStore.setKeyEntry( certificateAlias, privateKey, null, certificateChain );
        }
    }//setKeyEntry
    
    /**
     * Gets the certificate chain for the certificate.
     * 
     * @param certificate The certificate for which the certificate chain must be resolved.
     * @param aKeyStore The keystores whose certificate entries are used to build the chain.
     *  If null, the certificate itself is returned when it is self-signed, otherwise null.
     * 
     */
    public X509Certificate[] getCertificateChain( X509Certificate certificate, KeyStore[] aKeyStore)  
                             throws KeyStoreException, CertificateException {
        final String METHOD = "getCertificateChain( X509Certificate, java.security.KeyStore[] )";
        
        if (null == certificate) {
            //do nothing - just return;
            return null;
        }
        
        // With no keystores, only a self-signed certificate can form a chain. Such a certificate
        // is recognised by an issuer DN equal to its subject DN, and it comes back as a
        // one-element array. Any other certificate gives null.
        if ( null == aKeyStore ) {
           //here to test if this certificate is a (root) certificate itself. 
           Principal issuerDN  = certificate.getIssuerDN();
           Principal subjectDN = certificate.getSubjectDN();
           
           if (issuerDN.equals(subjectDN)) {
                return new X509Certificate[] {certificate};
           } //if
           return null;
        } //if
        Certificate x509Certificate = null;
        X509Certificate[] aX509Certificate = null;
        Vector  vX509Certificate = new Vector();
        X509CertificateBinding x509CertificateBinding = null;
        try{
            for (int i = 0; i < aKeyStore.length; i++) {
                // A null keystore in the array gives null aliases and is skipped rather than
                // failing.
                String[] aAlias = getKeyStoreAliases(aKeyStore[i]); 
                if (null != aAlias) {
                    for ( int k = 0; k < aAlias.length; k++ ) {
                        // Only trusted-certificate entries become chain candidates. Key entries
                        // are ignored even though they also hold certificates.
                        if (aKeyStore[i].isCertificateEntry(aAlias[k])) {
                           x509Certificate = aKeyStore[i].getCertificate(aAlias[k]);
                           if (null != x509Certificate) {
                            vX509Certificate.add(x509Certificate);
                           }
                        } //isCertificateEntry
                    } //for   
                } //if        
            } //for
            if (null != vX509Certificate) {
                aX509Certificate = new X509Certificate[vX509Certificate.size()];
                for ( int i=0; i < aX509Certificate.length; i++) {
                    x509Certificate = (Certificate) vX509Certificate.elementAt(i);
                    // A non-X.509 entry fails this cast. The catch below reports it as a
                    // CertificateException that names the offending class.
                    aX509Certificate[i] = (X509Certificate) x509Certificate;
                }
            } //if
            // The chain itself is built by X509CertificateBinding from the given certificate and
            // the candidates collected from every keystore. For example, two keystores with 3 and
            // 2 certificate entries give 5 candidates.
            x509CertificateBinding = new X509CertificateBinding(certificate, null, aX509Certificate);               
        } 
        catch (ClassCastException e) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION, 
                                   "KeyStoreManagerImpl " + "Method: " + METHOD,
                                   "A ClassCastException encountered. The java.security.cert.Certificate " + 
                                   "alias is NOT a java.security.cert.X509Certificate, instead: {0}. " + 
                                   "Message: {1}; To-String: {2}.",
                                   new Object[] {x509Certificate.getClass().getName(), e.getLocalizedMessage(), 
                                   e.toString()}, e);
            throw new CertificateException("ClassCastException in Method: " + METHOD + ". " + 
                                    "The java.security.cert.Certificate alias is NOT a " +
                                    "java.security.cert.X509Certificate, instead: " + 
                                    x509Certificate.getClass().getName() + ". Message: " +
                                    e.getLocalizedMessage() + ". To-String: " + e.toString());
        } //catch
        
        // This returns whatever chain the binding resolved from the candidates.
        return x509CertificateBinding.getX509CertificateChain();
        
    }//getCertificateChain    
    
    /**
     * Used to test whether the keyStore entry is a certificate (public key).
     * 
     * @param keyStore The java.security.KeyStore is used for testing a public key alias
     * (= certificate) is present with a specific alias.
     * @param certificateAlias The alias of the entry to test.
     *  
     */
    public boolean isCertificateEntry( KeyStore keyStore, String certificateAlias )
                   throws KeyStoreException {
        final String METHOD = "isCertificateEntry( KeyStore, String )";
        
        // The keystore and alias are validated before the containment check, so every misuse
        // surfaces as a KeyStoreException.
        if (null == keyStore) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered java.security.KeyStore == NULL.");
        }
        if (null == certificateAlias) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered keyStore alias == NULL.");
        }
        
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                            "KeyStoreManagerImpl " + "Method: " + METHOD,
                            "KeyStore alias: {0}.",
                            new Object[] {certificateAlias});
        }
        
        // An unknown alias is treated as an error rather than answered with false. Callers must be
        // ready to catch KeyStoreException for aliases that do not exist.
        if ( ! keyStore.containsAlias(certificateAlias)) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered alias " + certificateAlias +
                                        " is not contained in the keyStore.");
        }
        
        boolean isCertificateEntry = keyStore.isCertificateEntry( certificateAlias );
        
        return isCertificateEntry;
        
    }//isCertificateEntry
    
    /**
     * Used to test whether the keyStore entry is a key (private/public key pair)
     * 
     * @param keyStore The java.security.KeyStore is used for testing a public/private key alias
     * (= key) is present with a specific alias.
     * @param keyAlias The alias of the entry to test.
     *  
     */
    public boolean isKeyEntry( KeyStore keyStore, String keyAlias )
                   throws KeyStoreException {
        final String METHOD = "isKeyEntry( KeyStore, String )";
        
        if (null == keyStore) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered java.security.KeyStore == NULL.");
        }
        if (null == keyAlias) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered keyStore alias == NULL.");
        }
        
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                            "KeyStoreManagerImpl " + "Method: " + METHOD,
                            "KeyStore alias: {0}.",
                            new Object[] {keyAlias});
        }
        
        // As in isCertificateEntry, an alias that is not present throws instead of returning
        // false.
        if ( ! keyStore.containsAlias(keyAlias)) {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + "." +                                                 
                                        " The entered alias " + keyAlias + 
                                        " is not contained in the keyStore.");
        }
        
        boolean isKeyEntry = keyStore.isKeyEntry(keyAlias);
        
        return isKeyEntry;
        
    }//isKeyEntry
     
    /**
     * Used to access the ISsfProfile type (using an alias) of the defined keyStore.
     * 
     * @param keyStore The java.security.KeyStore that contains the 
     * (private/public)key with a specific alias. 
     * @param keyAlias The key specific alias.
     * @param keyProtectionPassword The password protection of the private key.

     * @return The interface that supplies methods for handling private keys
     * and their associated certificates. 
     */
    public ISsfProfile getISsfProfile( KeyStore keyStore, 
                                       String keyAlias, 
                                       String keyProtectionPassword)
                             throws KeyStoreException {
        // No arguments are checked here; validation is left to ISsfProfileKeyStoreImpl.
        ISsfProfile iSsfProfile = new ISsfProfileKeyStoreImpl( keyStore, keyAlias, keyProtectionPassword );
        return iSsfProfile;
    }//getISsfProfile
    
    /**
     * Used to access the ISsfPab.
     * 
     * @param keyStore The keystores backing the ISsfPab.
     * 
     * @return The ISsfPab built on the given keystores.
     */
    public ISsfPab getISsfPab( KeyStore[] keyStore )
                   throws KeyStoreException {
        // The keystore array is handed over as given, including null, and checking is left to
        // ISsfPabKeyStoreImpl.
        ISsfPab iSsfPab =  new ISsfPabKeyStoreImpl(keyStore);
        return iSsfPab;
    }//getISsfPab

}//end keyStoreManagerImpl class
