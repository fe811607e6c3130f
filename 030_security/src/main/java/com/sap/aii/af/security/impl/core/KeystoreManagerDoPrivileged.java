/*
 * Reads private keys, certificates and certificate chains from a KeyStore, and finds certificates
 * by subject distinguished name, running each KeyStore access as a PrivilegedExceptionAction
 * through AccessController.doPrivileged. An instance is built either around an alias and password
 * or around a subject DN. Each public getter checks that its field is set, builds one of the inner
 * action classes from the outer state, runs it privileged and then checks the type of the returned
 * object. A failure inside an action's run is logged and surfaces as a PrivilegedActionException,
 * which the getter logs again and turns into a KeystoreException. getCertificateBySubjectDN also
 * writes the alias of the first matching certificate into the shared alias field, so on a
 * subject-DN instance the alias-based getters work only after a search has found a match.
 */
package com.sap.aii.af.security.impl.core;

import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * With this class you can access <code>Keys</code> or
 * <code>Certificates</code> from a <code>KeyStore</code>.
 * The allocation of permissions happens via
 * <code>AccessController.doPrivileged</code>
 */
public class KeystoreManagerDoPrivileged implements Profile {
	
    /**
     * Used for debug tracing. CATEGORY receives the error logs of the outer class and also of the
     * inner actions, which define no category of their own.
     */
    final static Location LOCATION = Location.getLocation(KeystoreManagerDoPrivileged.class);
    final static Category CATEGORY = Categories.SECURITY_ROOT;
   
    /**
     * Shared state: the alias-based constructor sets alias and password, the subject-DN
     * constructor sets subjectDN, and getCertificateBySubjectDN may overwrite alias later.
     */
    private KeyStore keyStore = null;
    private String alias = null;
    private String password = null;
    private String subjectDN = null;

    /** Creates new KeystoreManagerDoPrivileged */
    public KeystoreManagerDoPrivileged(KeyStore keyStore, String alias, String password) throws KeystoreException {

        final String METHOD = "KeystoreManagerDoPrivileged( KeyStore, String, String )";
        // The keystore and alias are required but the password is not. A null password is stored
        // and later passed to KeyStore.getKey as a null char array. The debug line logs a non-null
        // password only as asterisks.
        if(keyStore == null) {
            throw new KeystoreException
                ("IllegalArgumentException in Method: KeystoreManagerDoPrivileged( KeyStore, String, String ). The KeyStore == NULL.");
        }              
        if(alias == null) {
            throw new KeystoreException
                ("IllegalArgumentException in Method: KeystoreManagerDoPrivileged( KeyStore, String, String ). The Alias == NULL.");
        }
        if (LOCATION.beDebug()){
            LOCATION.debugT(CATEGORY, "KeystoreManagerDoPrivileged.KeystoreManagerDoPrivileged( KeyStore, String, String )", "KeyStore: {0}, Alias: {1}, Password: {2}.", new Object[] {keyStore, alias, password == null ? null : "********"});
        }
        this.keyStore = keyStore;
        this.alias = alias;
        this.password = password;
    }

    /** Creates new KeystoreManagerDoPrivileged */
    public KeystoreManagerDoPrivileged(KeyStore keyStore, String subjectDN) throws KeystoreException {

        final String METHOD = "KeystoreManagerDoPrivileged( KeyStore, String )";
        // Leaves alias and password null, so getPrivateKey, getCertificate and getCertificateChain
        // throw until getCertificateBySubjectDN has set alias from a matching entry.
        if(keyStore == null) {
            throw new KeystoreException
                ("IllegalArgumentException in Method: KeystoreManagerDoPrivileged( KeyStore, String ). The KeyStore == NULL.");
        }              
        if(subjectDN == null) {
            throw new KeystoreException
                ("IllegalArgumentException in Method: KeystoreManagerDoPrivileged( KeyStore, String ). The Subject-DN == NULL.");
        }
        if (LOCATION.beDebug()){
            LOCATION.debugT(CATEGORY, "KeystoreManagerDoPrivileged.KeystoreManagerDoPrivileged( KeyStore, String )", "KeyStore: {0}, Subject-DN: {1}.", new Object[] {keyStore, subjectDN});
        }
        this.keyStore = keyStore;
        this.subjectDN = subjectDN;
    }

    /**
     * Returns null when the alias is unknown or names a certificate-only entry, because GetKey
     * then returns null and casting null to PrivateKey succeeds. A wrong password or an
     * unavailable algorithm ends in a KeystoreException instead.
     */
    public PrivateKey getPrivateKey() throws KeystoreException {
		
    	final String METHOD = "getPrivateKey(): ";
		
		Key key = null;
		PrivateKey privateKey = null;
	    
	    // alias is null here only on an instance built from a subject DN whose search has not yet
	    // set it.
	    if(alias == null) {
	        throw new KeystoreException
	            ("IllegalArgumentException in Method: getPrivateKey(): . The Alias == NULL.");
	    }	
		  
	    try {		                		
    		GetKey getKey = new GetKey(keyStore, alias, password);
	   	    // doPrivileged runs GetKey.run with this class's own permissions, without the
	   	    // restrictions of the callers further up the stack. A checked exception thrown by run
	   	    // arrives here as a PrivilegedActionException.
	   	    Object retObj = AccessController.doPrivileged(getKey);	
		    if (retObj != null) {
	    	    if (retObj instanceof Key) {
	    	    	key = (Key)retObj; 
	    	    }
	    	    else {
	    		    throw new KeystoreException
	                    ("Method: getPrivateKey(): . The result is NOT an instanceof java.security.Key. Instead: "+retObj.getClass().getName());
	    	    }
			}
	    }	  
	    catch(PrivilegedActionException pae) {
		    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManagerDoPrivileged.getPrivateKey(): ", 
			    "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], pae);
		    throw new KeystoreException
	            ("PrivilegedActionException in Method: getPrivateKey(): . pecified action's run method threw a checked exception.");	
	    }
	
	    // A key entry may hold a secret key rather than a private key. The cast then throws
	    // ClassCastException, which is logged and reported as a KeystoreException. A null key
	    // passes the cast unchanged.
	    try {
	        privateKey = (PrivateKey)key;
	    }
	    catch(ClassCastException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManagerDoPrivileged.getPrivateKey(): ", 
			    "ClassCastException. (PrivateKey)key.", new Object[0], e);
		    throw new KeystoreException
		        ("ClassCastException in Method: getPrivateKey(): . (PrivateKey)key.");
	    }

	    return privateKey;
    }
    
    /**
     * Returns null if the alias is not in the keystore. For a key entry, KeyStore.getCertificate
     * yields the first certificate of its chain; for a trusted certificate entry it yields the
     * certificate itself.
     */
    public Certificate getCertificate() throws KeystoreException {
    	
    	final String METHOD = "getCertificate(): ";

	    if(alias == null) {
	        throw new KeystoreException
	            ("IllegalArgumentException in Method: getCertificate(): . The Alias == NULL.");
	    }
	
    	Certificate certificate = null;	 
	
	    try {		
    		GetCertificate getCertificate = new GetCertificate(keyStore, alias);
		    Object obj = AccessController.doPrivileged(getCertificate);
	        if (obj != null) {
	    	    if (obj instanceof Certificate) {
		            certificate = (Certificate)obj;    	
	    	    }
	    	    else {
		            throw new KeystoreException
	   		            ("Method: getCertificate(): . The result is NOT an instanceof java.security.cert.Certificate. Instead: "+obj.getClass().getName());
	    	    }
	        }
    	}
	    catch(PrivilegedActionException pae) {
		    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManagerDoPrivileged.getCertificate(): ", 
			    "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], pae);
		    throw new KeystoreException
		        ("PrivilegedActionException in Method: getCertificate(): . pecified action's run method threw a checked exception.");	
	    }
	
    	return certificate;	
    }
    
    /**
     * Returns null both for an unknown alias and, per KeyStore.getCertificateChain, for an alias
     * that names a trusted certificate entry rather than a key entry. Otherwise it returns the
     * same array object the action produced.
     */
    public Certificate[] getCertificateChain() throws KeystoreException {
    	
    	final String METHOD = "getCertificateChain()";

	    if(alias == null) {
    	    throw new KeystoreException
                ("IllegalArgumentException in Method: getCertificateChain(). The Alias == NULL.");
	    }
		
		Certificate[] certificateChain = null;
    	
        try {		
		    GetCertificateChain getCertificateChain = new GetCertificateChain(keyStore, alias);
		    Object obj = AccessController.doPrivileged(getCertificateChain);
		    if (obj != null) {
	    		if (obj instanceof Certificate[]) {
		            certificateChain = (Certificate[])obj;
  		        }
	    	    else {
		            throw new KeystoreException
	        	        ("Method: getCertificateChain(). The result is NOT an instanceof java.security.cert.Certificate[]. Instead: "+obj.getClass().getName());
	    	    }
	        }
        }
        catch(PrivilegedActionException pae) {
	        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManagerDoPrivileged.getCertificateChain()", 
		        "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], pae);
	        throw new KeystoreException
	            ("PrivilegedActionException in Method: getCertificateChain(). pecified action's run method threw a checked exception.");	
	    }	    
    	
	    return certificateChain;
    }
   
    /**
     * Returns null, not an empty array, when no trusted certificate entry matches. For example,
     * two matches yield an array of length 2 in the order of the keystore's alias enumeration.
     */
    public X509Certificate[] getCertificateBySubjectDN() throws KeystoreException {
    	
   	    final String METHOD = "getCertificateBySubjectDN()";

	    if(subjectDN == null) {
		    throw new KeystoreException
                ("IllegalArgumentException in Method: getCertificateBySubjectDN(). The Subject-DN == NULL.");		    
	    }	
			    
	    X509Certificate[] x509Certificates = null;    
	    Vector vCertificate = new Vector();
	
	    try {
    		GetCertificatesBySubjectDN getCertificatesBySubjectDN = new GetCertificatesBySubjectDN(keyStore, subjectDN);
	        Object retObj = AccessController.doPrivileged(getCertificatesBySubjectDN);	
	        if (retObj != null) {
		        // A result that is not a Vector is reported as a KeystoreException. On success,
		        // GetCertificatesBySubjectDN.run returns a Vector, possibly empty.
		        if (retObj instanceof Vector) {
			        vCertificate = (Vector)retObj;	
			        // Side effect: the alias field is replaced with the first matching alias, or
			        // with null when nothing matched. A null alias makes the alias-based getters
			        // throw until a later search succeeds. getFirstAlias must be read after
			        // doPrivileged has run the action, because firstAlias is set only inside run.
			        alias = getCertificatesBySubjectDN.getFirstAlias();
			        if (vCertificate.size() > 0) {
				        // Copies the Vector into a typed array element by element. The elements
				        // are already X509Certificate, because run casts each one before adding
				        // it.
				        x509Certificates = new X509Certificate[vCertificate.size()];		
				        for (int i = 0; i < vCertificate.size(); i++) {
				    	    x509Certificates[i] = (X509Certificate)(vCertificate.elementAt(i));
				    	    if (LOCATION.beDebug()){
				    		    LOCATION.debugT(CATEGORY, "KeystoreManager.getCertificateBySubjectDN()", new StringBuffer().append("X509Certificate["+i+"]: {0}").toString(), new Object[] {x509Certificates[i]});
				            }    	
				        }    	
			        }
		        }
		        else {
		            throw new KeystoreException
	   			        ("Method: getCertificateBySubjectDN(). The result is NOT an instanceof java.util.Vector. Instead: "+retObj.getClass().getName());
		        }
	        }
	    }  
	    catch(PrivilegedActionException pae) {
		    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManagerDoPrivileged.getCertificateBySubjectDN()", 
			    "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], pae);
		    throw new KeystoreException
		        ("PrivilegedActionException in Method: getCertificateBySubjectDN(). pecified action's run method threw a checked exception.");	
	    }
	    catch(ClassCastException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManagerDoPrivileged.getCertificateBySubjectDN()", 
			    "ClassCastException. (X509Certificate)vCertificate.elementAt(i).", new Object[0], e);
		    throw new KeystoreException
		        ("ClassCastException in Method: getCertificateBySubjectDN(). (X509Certificate)vCertificate.elementAt(i).");
	    }
	
	    LOCATION.exiting();
	    return x509Certificates;	
    }

/* ##################################################### */
/* class for privileged access to java.security.KeyStore */
/* ##################################################### */

    class GetKey implements PrivilegedExceptionAction {
    	
        /**
         * Each action is a non-static inner class that holds its own references to the keystore
         * and the alias, so the outer getters pass their fields in explicitly. Constructing an
         * action repeats the null checks and can throw KeystoreException.
         */
        final Location LOCATION = Location.getLocation(GetKey.class);

    	private KeyStore keyStore = null;
    	private String alias = null;
    	private String password = null;
    	
    	/* Constructor of GetKey */
    	GetKey(KeyStore keyStore, String alias, String password) throws KeystoreException {
    		
    		final String METHOD = "GetKey( java.security.KeyStore, String, String )";

    		if(keyStore == null) {
			    throw new KeystoreException
			    ("IllegalArgumentException in Method: GetKey( java.security.KeyStore, String, String ). The KeyStore == NULL.");
		    }

	        if(alias == null) {
		        throw new KeystoreException
		        ("IllegalArgumentException in Method: GetKey( java.security.KeyStore, String, String ). The Alias == NULL.");
	        }

            if (LOCATION.beDebug()){
                LOCATION.debugT(CATEGORY, "GetKey.GetKey( java.security.KeyStore, String, String )", "KeyStore: {0}, Alias: {1}, Password: {2}.", new Object[] {keyStore, alias, password == null ? null : "********"});
            }
		    this.keyStore = keyStore;
		    this.alias = alias;
		    this.password = password;
    	}	
    	
 	    /* Reads the key for the alias; null if there is no key entry */
 	    public Object run() throws PrivilegedActionException {
 	    	
 	    	final String METHOD = "run()";
 	    	
 	    	Key key = null;
 	    	// cPassword stays null when no password was given, and that null goes straight to
 	    	// KeyStore.getKey.
 	    	char[] cPassword = null;
 	    	
 	    	try {
 	    		
 	    		// These two checks return null for an unknown alias and for a trusted certificate
 	    		// entry, so getKey is called only on key entries.
 	    		if (!keyStore.containsAlias(alias)) {
 	    			return key;
 	    		}
 	    		
 	    		if (!keyStore.isKeyEntry(alias)) {
 	    			return key;
 	    		}
 	    		
 	    		if (password != null) {
 	    			cPassword = password.toCharArray();
 	    		}
 	    		
 	    		key = keyStore.getKey(alias, cPassword);
 	    	    return key;
 	    	}
 	    	catch (KeyStoreException kse) {
		        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetKey.run()", 
			        "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
				throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). The requested keystore type is not available in the default provider package or any of the other provider packages that were searched."));
	        }
	        catch (NoSuchAlgorithmException nsae) {
		        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetKey.run()", 
			        "NoSuchAlgorithmException. The algorithm is not available in the environment.", new Object[0], nsae);
				throw new PrivilegedActionException(new KeyStoreException("NoSuchAlgorithmException in Method: run(). The algorithm is not available in the environment."));
	        }
			catch (UnrecoverableKeyException uke) {
		        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetKey.run()", 
			        "UnrecoverableKeyException. The key cannot be recovered (e.g., the given password is wrong).", new Object[0], uke);
				throw new PrivilegedActionException(new KeyStoreException("UnrecoverableKeyException in Method: run(). The key cannot be recovered (e.g., the given password is wrong)."));
			}		
			catch (Exception e) {
			    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetKey.run()", 
		            "Exception. Couldn't get Keystore.", new Object[0], e); 
			    throw new PrivilegedActionException(new KeyStoreException("Exception in Method: run(). Couldn't get Keystore."));		
			}
 	    }
    }
    
/* ########################################################### */
/* class for privileged access to java.security.cert.Certificate */
/* ########################################################### */

    class GetCertificate implements PrivilegedExceptionAction {

        final Location LOCATION = Location.getLocation(GetCertificate.class);
      	
    	private KeyStore keyStore = null;
    	private String alias = null;
    	
        /* Constructor of GetCertificate */
        GetCertificate(KeyStore keyStore, String alias) throws KeystoreException {
    		
    		final String METHOD = "GetCertificate( java.security.KeyStore, String )";

    		if(keyStore == null) {
			    throw new KeystoreException
			    ("IllegalArgumentException in Method: GetCertificate( java.security.KeyStore, String ). The KeyStore == NULL.");
		    }

			if(alias == null) {
		         throw new KeystoreException
                 ("IllegalArgumentException in Method: GetCertificate( java.security.KeyStore, String ). The Alias == NULL.");
		    }

            if (LOCATION.beDebug()){
                LOCATION.debugT(CATEGORY, "GetCertificate.GetCertificate( java.security.KeyStore, String )", "KeyStore: {0}, Alias: {1}.", new Object[] {keyStore, alias});
            }
		    this.keyStore = keyStore;
		    this.alias = alias;
    	}	
    	
        /* Reads the certificate for the alias; null if the alias is unknown */
        public Object run() throws PrivilegedActionException {
    		    		
        	final String METHOD = "run()";

    	    Certificate certificate = null;
            try {
             	// KeyStore.getCertificate also returns null for an unknown alias. This check makes
             	// that null result explicit before the call.
             	if (!keyStore.containsAlias(alias)) {
             		return certificate;
            	}
             		
     			certificate = keyStore.getCertificate(alias);
     			 return certificate;
    		}
 	    	catch (KeyStoreException kse) {
	    		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetCertificate.run()", 
		    		"KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
			    throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). The requested keystore type is not available in the default provider package or any of the other provider packages that were searched."));
   		    }
		    catch (Exception e) {
		    	CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetCertificate.run()", 
			        "Exception. Couldn't get Keystore.", new Object[0], e); 
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: run(). Couldn't get Keystore."));		
		    }
        }
    }

/* ########################################################################### */
/* class for privileged access to java.security.KeyStore.getCertificateChain() */
/* ########################################################################### */

    class GetCertificateChain implements PrivilegedExceptionAction {

        final Location LOCATION = Location.getLocation(GetCertificate.class);
    	  	
    	private KeyStore keyStore = null;
    	private String alias = null;
    	
        /* Constructor of GetCertificateChain */    	
        GetCertificateChain(KeyStore keyStore, String alias) throws KeystoreException {
    		    		
    		final String METHOD = "GetCertificateChain( java.security.KeyStore, String )";

    		if(keyStore == null) {
			    throw new KeystoreException
			    ("IllegalArgumentException in Method: GetCertificateChain( java.security.KeyStore, String ). The KeyStore == NULL.");
		    }
		    if(alias == null) {
		        throw new KeystoreException
            ("IllegalArgumentException in Method: GetCertificateChain( java.security.KeyStore, String ). The Alias == NULL.");
		    }

            if (LOCATION.beDebug()){
                LOCATION.debugT(CATEGORY, "GetCertificateChain.GetCertificateChain( java.security.KeyStore, String )", "KeyStore: {0}, Alias: {1}.", new Object[] {keyStore, alias});
            }
		    this.keyStore = keyStore;
		    this.alias = alias;
    	}	
    	
        /* Reads the certificate chain for the alias; null if the alias is unknown */
        public Object run() throws PrivilegedActionException {
    		
    		final String METHOD = "run()";

	        Certificate[] certificateChain = null;
    	    try {
    		    if (!keyStore.containsAlias(alias)) {
    			    return certificateChain;
     		    }
    			
    			// KeyStore.getCertificateChain itself returns null for a trusted certificate
    			// entry, so in that case null also reaches the caller.
    			certificateChain = keyStore.getCertificateChain(alias);
    		    return certificateChain;
       	    }
	   	    catch (KeyStoreException kse) {
		        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetCertificateChain.run()", 
			        "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
   			    throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). The requested keystore type is not available in the default provider package or any of the other provider packages that were searched."));
		    }
		    catch (Exception e) {
			    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetCertificateChain.run()", 
			        "Exception. Couldn't get Keystore.", new Object[0], e); 
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: run(). Couldn't get Keystore."));		
		    }
    	}
    }

/* ########################################################### */
/* class for privileged access to java.security.cert.Certificate */
/* ########################################################### */

    class GetCertificatesBySubjectDN implements PrivilegedExceptionAction {
    	
        /**
         * firstAlias and aliasSet are instance state set during run, so each search needs a fresh
         * action. The outer getter creates a new one on every call.
         */
        final Location LOCATION = Location.getLocation(GetCertificate.class);

    	private KeyStore keyStore = null;
    	private String subjectDN = null;
    	private String firstAlias = null;
    	private boolean aliasSet = false;
    	
        /* Constructor of GetCertificatesBySubjectDN */
        GetCertificatesBySubjectDN(KeyStore keyStore, String subjectDN) throws KeystoreException {
    		
    		final String METHOD = "GetCertificatesBySubjectDN( KeyStore, String )";

    		if(keyStore == null) {
			    throw new KeystoreException
			    ("IllegalArgumentException in Method: GetCertificatesBySubjectDN( KeyStore, String ). The KeyStore == NULL.");
		    }

			if(subjectDN == null) {
			    throw new KeystoreException
   				("IllegalArgumentException in Method: GetCertificatesBySubjectDN( KeyStore, String ). The Subject-DN == NULL.");
		    }

            if (LOCATION.beDebug()){
                LOCATION.debugT(CATEGORY, "GetCertificatesBySubjectDN.GetCertificatesBySubjectDN( KeyStore, String )", "KeyStore: {0}, Subject-DN: {1}.", new Object[] {keyStore, subjectDN});
            }
	    	this.keyStore = keyStore;
		    this.subjectDN = subjectDN;
     	}	
    	
       /* Collects all certificate entries whose subject DN matches and remembers the first alias */
       public Object run() throws PrivilegedActionException {
       	
    	   final String METHOD = "run()";
    	   
    	   // run returns this Vector on every successful path, empty when nothing matched.
    	   Vector vCertificate = new Vector();
    	   
    	   Enumeration keystore_entries = null;
    	   String alias = null;
    	   X509Certificate x509Certificate = null;
    	   
    	   try {
			   keystore_entries = keyStore.aliases(); //Liste mit den Aliases der Keystore-Inhalte
			   
			   while (keystore_entries.hasMoreElements()) {
				   alias = (String)keystore_entries.nextElement();
				   
				   // Only trusted certificate entries are inspected. Certificates inside key
				   // entries are not searched, so a private key's own certificate is never found
				   // here.
				   if (keyStore.isCertificateEntry(alias)) {
					   // The cast assumes X.509. Any other certificate type, or a null from
					   // getCertificate, throws a runtime exception that the generic catch below
					   // turns into a PrivilegedActionException.
					   x509Certificate = (X509Certificate)keyStore.getCertificate(alias); // Das korrespondierende Zertifikat
						                                                                  // zum jeweiligen Alias entgegennehmen
					   if (x509Certificate.getSubjectDN().getName().equals(subjectDN)) {
						   vCertificate.add(x509Certificate);
						   // aliasSet keeps the first hit. If aliases x and y both match in that
						   // enumeration order, firstAlias stays x, and y only adds its
						   // certificate to the Vector.
						   if (!aliasSet) {
							   firstAlias = alias;
							   aliasSet = true;
						   }
					   }
				   }
			   }
     		   return vCertificate;
    	   }
  	    	catch (KeyStoreException kse) {
   	    	    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetCertificatesBySubjectDN.run()", 
			        "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
      		    throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). The requested keystore type is not available in the default provider package or any of the other provider packages that were searched."));
  	        }
  		    catch (Exception e) {
  			    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "GetCertificatesBySubjectDN.run()", 
  			        "Exception. Couldn't get Keystore.", new Object[0], e); 
  				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: run(). Couldn't get Keystore."));		
  		    }
       }
       
       /**
        * Returns null until run has found a match. The debug trace logs the value being returned.
        */
       public String getFirstAlias() {
    	   
    	   final String METHOD = "getFirstAlias()";

    	   if (LOCATION.beDebug()){
               LOCATION.debugT(CATEGORY, "GetCertificatesBySubjectDN.getFirstAlias()", "First-Alias: {0}.", new Object[] {firstAlias});
           }
    	    
    	   return firstAlias;
       }       
    }

}
