/*
 * Builds X509CertificateBinding objects from four kinds of key specification, from a Base64
 * string, or from the WS-Security header of a signed message, and offers static checks on a
 * certificate's key type and extensions. The key store paths choose a remote or local key store by
 * the shared static StartMode.mode, read the certificate through a Profile and, when the
 * specification asks for it, attach a chain that verifyChain then checks. The message path calls
 * getKeyInfoType first and passes its KeyInfoType to getBinarySecurityToken, whose token value is
 * decoded into a certificate. Caught failures are logged through CATEGORY and rethrown as
 * KeystoreException.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.StartMode;
import com.sap.aii.af.security.impl.Mode;
import com.sap.aii.af.security.impl.core.Keystore;
import com.sap.aii.af.security.impl.core.KeystoreManager;
import com.sap.aii.af.security.impl.core.KeystoreManagerDoPrivileged;
import com.sap.aii.af.security.impl.core.PKCS12Manager;
import com.sap.aii.af.security.impl.core.Profile;
import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.dsig.KeyInfoType;
import com.sap.aii.messaging.mo.dsig.ReferenceType;
import com.sap.aii.messaging.mo.dsig.Signature;
import com.sap.aii.messaging.mo.dsig.SignedInfoType;
import com.sap.aii.messaging.mo.wss.BinarySecurityToken;
import com.sap.aii.messaging.mo.wss.Reference;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.mo.wss.SecurityTokenReference;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.security.lib.exception.CertificateException;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.security.provider.IAIK;
import iaik.x509.X509Certificate;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Properties;
import java.util.Vector;

/********************************************************************************************************************/
/** Class:         X509CertificateManager
  * 
  * Description:   Manages a X509Certificate for several Key-Stores and for SOAP Transactions (Basis-Class: KeystoreObject). 
  **/
/********************************************************************************************************************/
  public class X509CertificateManager
    { 
  
   /** Attributes **/                  
    static final Location LOCATION=Location.getLocation(X509CertificateManager.class);
    /**
     * Shared logging pair for the whole class: LOCATION gates and receives debug and entry/exit
     * traces, while CATEGORY receives each caught exception, logged at ERROR severity before a
     * KeystoreException is thrown. The error logs therefore appear even when debug tracing is off.
     */
    static final Category CATEGORY=Categories.SECURITY_ROOT;
    
  
    /** STATIC-METHODS  **/
    
        
    /** 
     * Give a X509Certificate and which depends of the kind of a Certificate-Key-Specification.
     * @param keyspec The Certificate-Key-Specification (Type: CertificateKeySpecification).
     * @return X509CertificateBinding The X509Certificate and depends of Binding Certificate-Chain.
     * @exception KeystoreException Gets thrown id there is a IllegalArgumentException (Certificate-Key-Specification == NULL or Wrong Implementation Object)
     */
    public static X509CertificateBinding getX509CertificateBinding(CertificateKeySpecification keyspec, boolean DoPrivilegedMode) throws KeystoreException
        {
            /** Method Prefix-String **/
            final String METHOD = "getX509CertificateBinding(): ";
          
    
          /** *************************************
            * If Certificate-Key-Specification == NULL --> Exception
            ***************************************/   
    
            if (keyspec == null)
                {
                 // A null specification is rejected before any provider or key store work. This
                 // lets the instanceof dispatch below assume a non-null keyspec, whose getClass()
                 // is used in the final error message and in most catch log entries.
                 throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The Certificate-Key-Specification == NULL.");
                }
              else
                { 
                 /** *************************************
                  * If Verbose -> Trace: Certificate-Key-Specification-Implementation-Class
                  ***************************************/   
    
                  if (LOCATION.beDebug()) 
                    {
                     // Traces the concrete class so a log reader can tell which of the four
                     // dispatch branches below will run. The beDebug guard avoids building the
                     // argument array when debug tracing is off.
                     LOCATION.debugT(CATEGORY, "X509CertificateManager.getX509CertificateBinding(): ", "Certificate-Key-Specification Implementation Class: {0}.", new Object [] {keyspec.getClass().toString()});
                    }
             
                 /** *************************************
                  * Certificate-Key-Specification: Key-Store -------------- Object Dependent with View
                  ***************************************
                  */
                 
                 /** Default Value Binding: X509Certificate without Certificate-Chain. **/
                 X509CertificateBinding certificateBinding = null;
                 // Stays null until a branch completes. Each of the four branches assigns it on
                 // every path that does not throw, and the value is returned unchanged at the end
                 // of the method.
                 X509Certificate[] certificateChain        = null;
                 // Holds the leaf certificate. In the two issuer-token branches it can stay null
                 // when the subject lookup returns nothing, and that null is then passed into the
                 // binding as it is.
                 X509Certificate x509Certificate           = null;
                 
                 
                   // Dispatch is by runtime type in a fixed order: KeystoreObject,
                   // KeystoreIssuerTokenObject, PKCS12Object, then PKCS12IssuerTokenObject. An
                   // object that is an instance of several of these takes the first matching
                   // branch. Any other type reaches the exception at the end of the chain.
                   if (keyspec instanceof KeystoreObject)
                       {
                        // Alias-based key store lookup. The view names the key store to open, and
                        // getAlias() names the entry whose certificate becomes the leaf of the
                        // binding.
                        KeystoreObject keystoreobject = (KeystoreObject)keyspec;
                        /** View **/
                        String view               = null;
                        
                        // The try covers key store access, certificate reading and chain
                        // verification. Its catches turn four exception types into
                        // KeystoreException after logging each one together with the
                        // specification's class.
                        try 
                          {
                            /** Key-Store **/
                            KeyStore keystore = null;
                            /** Default Implementation Class, which manage a Key-Store. **/
                            Profile profile   = null;
                               
                            /** *************************************
                             * View == NULL --> Exception
                             ***************************************/ 
                            view = keystoreobject.getView();
                            // The view selects the key store, so neither the remote nor the local
                            // lookup can proceed without it. The check runs before the provider is
                            // registered and before any key store is contacted.
                            if (view==null)
                              {
                               throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The View == NULL.");
                              } 
                              
                             // Registers the IAIK security provider before this branch opens a key
                             // store. Each of the four specification branches repeats this call
                             // just before reading its own key material, but the Base64 and
                             // message paths below do not make it.
                             IAIK.addAsProvider(true);
                            
                            /** **************************************
                             * 1. Handle Client-Mode
                             ***************************************/ 
                            if (StartMode.mode.equals(Mode.CLIENT))
                              {
                               /** Sets the Properties **/
                               Properties context = StartMode.getContextProperties(); 
                               // Client mode reads the key store remotely, using the connection
                               // properties held by StartMode. DoPrivilegedMode selects only the
                               // DoPrivileged variants of the key store call and of the manager
                               // class; the view, the context and the alias stay the same.
                               if (DoPrivilegedMode)
                                 {
                                  // Remote lookup by view with the client context. The returned
                                  // key store is wrapped at once in the manager that serves as the
                                  // Profile for the rest of the branch.
                                  keystore = Keystore.getRemoteJ2EEKeyStoreDoPrivileged(view, context); 
                                  // The alias picks the key store entry. The third constructor
                                  // argument is null here and in the other three alias-based
                                  // constructions of this branch.
                                  KeystoreManagerDoPrivileged keystoremanager = new KeystoreManagerDoPrivileged(keystore, keystoreobject.getAlias(), null) ;
                                  // Both manager classes are used through the Profile interface.
                                  // As a result, the certificate and chain reading after the mode
                                  // switch is the same for all four combinations of mode and
                                  // privilege flag.
                                  profile = (Profile) keystoremanager;
                                 }
                                else
                                 {
                                  // Same remote lookup as above, but without the DoPrivileged key
                                  // store call or manager class.
                                  keystore = Keystore.getRemoteJ2EEKeyStore(view, context); 
                                  KeystoreManager keystoremanager = new KeystoreManager(keystore, keystoreobject.getAlias(), null) ;
                                  profile = (Profile) keystoremanager;
                                 }
                              }    
                            /** **************************************
                             * 2. Handle Server-Mode
                             ***************************************/                                  
                             else if (StartMode.mode.equals(Mode.SERVER))  
                               { 
                                // Server mode opens a local key store by view alone. No context
                                // properties are read, so StartMode.getContextProperties() is
                                // called only in client mode.
                                if (DoPrivilegedMode)
                                  {                                
                                   // Local lookup through the DoPrivileged helper, wrapped in the
                                   // matching DoPrivileged manager.
                                   keystore = Keystore.getLocalJ2EEKeyStoreDoPrivileged(view) ;
                                   KeystoreManagerDoPrivileged keystoremanager = new KeystoreManagerDoPrivileged(keystore, keystoreobject.getAlias(), null) ;
                                   profile = (Profile) keystoremanager;
                                  }
                                else
                                  { 
                                   // Plain local lookup, wrapped in the plain KeystoreManager.
                                   keystore = Keystore.getLocalJ2EEKeyStore(view) ;
                                   KeystoreManager keystoremanager = new KeystoreManager(keystore, keystoreobject.getAlias(), null) ;
                                   profile = (Profile) keystoremanager;
                                  }  
                               }
                             else
                               {
                                // StartMode.mode is shared static state. Any value other than
                                // CLIENT or SERVER stops the lookup here, and the message includes
                                // the current mode for diagnosis.
                                throw new KeystoreException("Method: getX509CertificateBinding(): . Not supported Start-Mode: " + StartMode.mode);
                               } // End of IF-ELSE 
                     
                            /** **************************************
                             * I. Key-Store OK 
                             ***************************************/
                            x509Certificate = (X509Certificate)profile.getCertificate();
                            
                            // The leaf was read just above with profile.getCertificate() and cast
                            // to the IAIK certificate class. A certificate of another class raises
                            // ClassCastException, which is handled below. The chain flags are then
                            // tested in order, getCertificateChain() before
                            // getCertificateChainOverAllKeyStores(), so if both are set only the
                            // profile's own chain is used.
                            if (keystoreobject.getCertificateChain())
                              {
                                // Returns null when the profile has no chain or an empty one. In
                                // that case the branch falls back to a leaf-only binding instead
                                // of failing.
                                certificateChain = X509CertificateManager.getCertificateChain(profile);
                                if(certificateChain!=null)
                                  {
                                   // The binding is built with the chain first and verified
                                   // afterwards, because verifyChain is called on the binding
                                   // itself. A verification failure leaves through the
                                   // CertificateException catch, so no binding is returned.
                                   certificateBinding = new X509CertificateBinding (x509Certificate, certificateChain, null);
                                   /** verifyChain --> CertificateException **/
                                   boolean trustchain = certificateBinding.verifyChain();
                                   // The trust result from verifyChain is only traced here. The
                                   // binding is kept and returned whether the result is true or
                                   // false; only an exception from verifyChain stops it.
                                   if (LOCATION.beDebug()) 
                                     {
                                      LOCATION.debugT(CATEGORY, "X509CertificateManager getX509CertificateBinding(): ", "Trusted Certificate-Chain: {0}.", new Object [] {new Boolean(trustchain).toString()});
                                     }             
                                  }
                                 else
                                  {
                                   // A chain was requested but the profile supplied none, so the
                                   // binding carries only the leaf certificate.
                                   certificateBinding = new X509CertificateBinding (x509Certificate);  
                                  }  
                              }
                            else if (keystoreobject.getCertificateChainOverAllKeyStores())  
                                 {
                                   // Instead of the profile's chain, this collects the
                                   // certificates of all key stores that Keystore returns for the
                                   // current mode. It uses the same privilege choice as the key
                                   // store lookup above.
                                   java.security.cert.X509Certificate[] certificatechain = X509CertificateManager.getCertificateChainOverAllKeyStores(DoPrivilegedMode);                                       
                                   // Null means no certificates were found across the key stores,
                                   // and the branch then uses the leaf-only binding.
                                   if(certificatechain!=null)
                                     {
                                      // The collected certificates become the chain, in the order
                                      // the key store helper returned them. They are verified in
                                      // the same way as a profile chain.
                                      certificateBinding = new X509CertificateBinding (x509Certificate, certificatechain, null);
                                      boolean trustchain = certificateBinding.verifyChain();
                                      if (LOCATION.beDebug()) 
                                       {
                                        LOCATION.debugT(CATEGORY, "X509CertificateManager getX509CertificateBinding(): ", "Trusted Certificate-Chain: {0}.", new Object [] {new Boolean(trustchain).toString()});
                                       }  
                                     }
                                   else
                                     {
                                      // The all-key-stores search found nothing, so the binding
                                      // falls back to the leaf alone.
                                      certificateBinding = new X509CertificateBinding (x509Certificate);
                                     }   
                                   }
                                 else
                                   {                                                        
                                    // Neither chain flag is set, so a leaf-only binding is created
                                    // and verifyChain is not called.
                                    certificateBinding = new X509CertificateBinding (x509Certificate);     
                                   } // End of IF-ELSE                           
                              /** **************************************
                               *  Catch IllegalArgumentException
                               ***************************************/ 
                              } 
                            catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) 
                                    {
                                     // Logs the specification's class and the original exception,
                                     // then rethrows. The new KeystoreException is built from a
                                     // message string alone, so the original cause is recorded in
                                     // the log entry written here.
                                     CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                            "X509CertificateManager.getX509CertificateBinding(): ",
                                                            "IllegalArgumentException. Object-Instanz: {0}.", new Object [] {keyspec.getClass()}, iae);
                               
                                     throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): .");
                                    } 
                          /** **************************************
                           *  Catch IOException
                           ***************************************/             
                            catch (java.io.IOException ioe) 
                                    {                                                 
                                     // The log text blames a missing security.properties file. The
                                     // same wording is used for any IOException raised inside the
                                     // try.
                                     CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                            "X509CertificateManager.getX509CertificateBinding(): ",
                                                            "IOException.  Object-Instanz: {0}. The Property file security.properties was not found.", new Object [] {keyspec.getClass()}, ioe);
                               
                                     throw new KeystoreException("IOException in Method: getX509CertificateBinding(): . The Property file security.properties was not found.");
                                    }
                           /** **************************************
                            *  Catch ClassCastException
                            ***************************************/            
                            catch (java.lang.ClassCastException cce) 
                                    {                                                 
                                     // Catches a failing cast inside the try, such as
                                     // profile.getCertificate() returning a certificate that is
                                     // not of the IAIK class. The message names that cast.
                                     CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                            "X509CertificateManager.getX509CertificateBinding(): ",
                                                            "ClassCastException. Object-Instanz: {0}. (X509Certificate)profile.getCertificate().", new Object [] {keyspec.getClass()}, cce);
                                     
                                     throw new KeystoreException("ClassCastException in Method: getX509CertificateBinding(): . (X509Certificate)profile.getCertificate().");
                                    } 
                           /** **************************************
                            *  Catch CertificateException
                            ***************************************/             
                            catch (CertificateException ce)
                                     {                                                 
                                       // Chain verification failures arrive here. Both the
                                       // localized message and the toString() of the cause are
                                       // copied into the log and into the thrown message, so the
                                       // reason survives even where only the exception is seen.
                                       CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                              "X509CertificateManager.getX509CertificateBinding(): ",
                                                              "CertificateException. Certificate-Chain-Validation failed. LocalizedMessage: {0}; To-String: {1}.", new Object [] {ce.getLocalizedMessage(),ce.toString()}, ce); 
                           
                                     throw new KeystoreException("CertificateException in Method: getX509CertificateBinding(): . Certificate-Chain-Validation failed. LocalizedMessage " + ce.getLocalizedMessage() + " To-String: "+ ce.toString());
                                    }    
                         } // END OF KEYSTOREOBJECT INSTANCE
                          else 
                            if (keyspec instanceof KeystoreIssuerTokenObject)
                              {
                                // Issuer-based key store lookup. It uses the same view, mode and
                                // privilege handling as the alias branch, but the manager is built
                                // from getIssuer(), and the leaf comes from a subject lookup
                                // instead of getCertificate().
                                KeystoreIssuerTokenObject keystoreissuertokenobject = (KeystoreIssuerTokenObject)keyspec;
                                /** View **/
                                String view = null;
                                
                                // Same try structure and the same four catches as the alias
                                // branch.
                                try 
                                  {
                                   /** Key-Store **/
                                   KeyStore keystore = null;
                                   /** Default Implementation Class, which manage a Key-Store. **/
                                   Profile profile = null;
                                   
                                   /** *************************************
                                    * View == NULL --> Exception
                                    ***************************************/ 
                                   view = keystoreissuertokenobject.getView();
                                   // The view is required here as well, and it is checked before
                                   // the provider is registered.
                                   if (view==null)
                                     {
                                      throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The View == NULL.");
                                     } 
                                     
                               // Provider registration for this branch, placed before the key
                               // store is opened.
                               IAIK.addAsProvider(true);
                                   /** **************************************
                                    * 1. Handle Client-Mode
                                    ***************************************/   
                                   if (StartMode.mode.equals(Mode.CLIENT))
                                     {
                                      /** Sets the Properties **/
                                      Properties context = StartMode.getContextProperties(); 
                                      // The privilege flag picks the DoPrivileged or plain pair of
                                      // key store call and manager, exactly as in the alias
                                      // branch.
                                      if (DoPrivilegedMode)
                                        {                                  
                                         keystore = Keystore.getRemoteJ2EEKeyStoreDoPrivileged(view, context); 
                                         // The two-argument constructor takes the issuer where the
                                         // alias branch passes an alias and a null third argument.
                                         KeystoreManagerDoPrivileged keystoremanager = new KeystoreManagerDoPrivileged(keystore, keystoreissuertokenobject.getIssuer()) ;
                                         profile = (Profile) keystoremanager;
                                        }   
                                       else
                                        {                                  
                                         keystore = Keystore.getRemoteJ2EEKeyStore(view, context); 
                                         // Plain remote variant of the issuer-based manager.
                                         KeystoreManager keystoremanager = new KeystoreManager(keystore, keystoreissuertokenobject.getIssuer()) ;
                                         profile = (Profile) keystoremanager;
                                        }   
                                     }    
                                   /** **************************************
                                    * 2. Handle Server-Mode
                                    ***************************************/                                  
                                 else if (StartMode.mode.equals(Mode.SERVER))  
                                     { 
                                      // In server mode the local key store is opened by view, with
                                      // the same privilege split as in client mode.
                                      if (DoPrivilegedMode)
                                        {                                  
                                         keystore = Keystore.getLocalJ2EEKeyStoreDoPrivileged(view) ;
                                         // DoPrivileged manager built from the issuer on the local
                                         // key store.
                                         KeystoreManagerDoPrivileged keystoremanager = new KeystoreManagerDoPrivileged(keystore, keystoreissuertokenobject.getIssuer()) ;
                                         profile = (Profile) keystoremanager;
                                        }  
                                       else
                                        {                                  
                                         keystore = Keystore.getLocalJ2EEKeyStore(view) ;
                                         // Plain manager built from the issuer on the local key
                                         // store.
                                         KeystoreManager keystoremanager = new KeystoreManager(keystore, keystoreissuertokenobject.getIssuer()) ;
                                         profile = (Profile) keystoremanager;
                                        }  
                                     }
                                 else
                                     {
                                      // Unsupported StartMode.mode. Unlike the alias branch, this
                                      // message does not include the mode value.
                                      throw new KeystoreException("getX509CertificateBinding(): Not supported StartMode");
                                     } // End of IF-ELSE                                                     
                                   
                               /** **************************************
                                * I. Key-Store OK 
                                ***************************************/
                                 java.security.cert.X509Certificate[] x509certificate = profile.getCertificateBySubjectDN();
                                 // getCertificateBySubjectDN can return several certificates, and
                                 // only the first element becomes the leaf. On a null or empty
                                 // result, x509Certificate keeps its null default and the bindings
                                 // below are created with it. The element is cast to the IAIK
                                 // class, so a foreign certificate class lands in the
                                 // ClassCastException catch.
                                 if (x509certificate!=null) 
                                   if (x509certificate.length>0)
                                     x509Certificate = (X509Certificate)x509certificate[0];
                                                                                                                                                                                         
                                 // Chain selection works as in the alias branch: the profile chain
                                 // flag is tested first, then the all-key-stores flag.
                                 if (keystoreissuertokenobject.getCertificateChain())
                                   {
                                    // Null or empty profile chains give null, which leads to a
                                    // leaf-only binding.
                                    certificateChain = X509CertificateManager.getCertificateChain(profile);
                                    if(certificateChain!=null)
                                      {
                                       // The chain binding is verified immediately after it is
                                       // built; a failure ends in the CertificateException catch.
                                       certificateBinding = new X509CertificateBinding (x509Certificate, certificateChain, null);
                                       /** verifyChain --> CertificateException **/
                                       boolean trustchain = certificateBinding.verifyChain();
                                       // As in the alias branch, a false trust result is only
                                       // traced and does not prevent the binding from being
                                       // returned.
                                       if (LOCATION.beDebug()) 
                                        {
                                         LOCATION.debugT(CATEGORY, "X509CertificateManager getX509CertificateBinding(): ", "Trusted Certificate-Chain: {0}.", new Object [] {new Boolean(trustchain).toString()});
                                        }         
                                      }
                                    else
                                      {
                                       certificateBinding = new X509CertificateBinding (x509Certificate);  
                                      }  
                                   } 
                              else if (keystoreissuertokenobject.getCertificateChainOverAllKeyStores())  
                                   {
                                    // All-key-stores variant, with the privilege flag passed
                                    // through to the key store helpers.
                                    java.security.cert.X509Certificate[] certificatechain = X509CertificateManager.getCertificateChainOverAllKeyStores(DoPrivilegedMode);
                                     if(certificatechain!=null)
                                       {
                                        // The collected certificates are verified as the chain of
                                        // the issuer-selected leaf.
                                        certificateBinding = new X509CertificateBinding (x509Certificate, certificatechain, null);
                                        boolean trustchain = certificateBinding.verifyChain();
                                        if (LOCATION.beDebug()) 
                                          {
                                           LOCATION.debugT(CATEGORY, "X509CertificateManager getX509CertificateBinding(): ", "Trusted Certificate-Chain: {0}.", new Object [] {new Boolean(trustchain).toString()});
                                          }     
                                        }
                                     else
                                       {
                                        certificateBinding = new X509CertificateBinding (x509Certificate);   
                                       }
                                     }
                                   else
                                     {                                                        
                                      // No chain flag is set, so the binding holds only the leaf,
                                      // which may be null as described above.
                                      certificateBinding = new X509CertificateBinding (x509Certificate);     
                                     } // End of IF-ELSE
   
                                 /** **************************************
                                  *  Catch IllegalArgumentException
                                  ***************************************/ 
                                  } catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) 
                                          {
                                           // Logged and translated in the same way as in the alias
                                           // branch.
                                           CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                  "X509CertificateManager.getX509CertificateBinding(): ",
                                                                  "IllegalArgumentException. Object-Instanz: {0}.", new Object [] {keyspec.getClass()}, iae);
   
                                           throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): .");
                                          } 
   
                               /** **************************************
                                *  Catch IOException
                                ***************************************/                             
                                  catch (java.io.IOException ioe) 
                                          {                                                 
                                           // Any IOException in this branch is reported as a
                                           // missing security.properties file.
                                           CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                  "X509CertificateManager.getX509CertificateBinding(): ",
                                                                  "IOException.  Object-Instanz: {0}. The Property file security.properties was not found.", new Object [] {keyspec.getClass()}, ioe);
                                     
                                           throw new KeystoreException("IOException in Method: getX509CertificateBinding(): . The Property file security.properties was not found.");
                                          }
                                /** **************************************
                                 *  Catch ClassCastException
                                 ***************************************/              
                                  catch (java.lang.ClassCastException cce) 
                                          {                                                 
                                           // Covers the cast of the first subject-lookup result,
                                           // although the message text names getCertificate().
                                           CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                  "X509CertificateManager.getX509CertificateBinding(): ",
                                                                  "ClassCastException. Object-Instanz: {0}. (X509Certificate)profile.getCertificate().", new Object [] {keyspec.getClass()}, cce);
                                           
                                           throw new KeystoreException("ClassCastException in Method: getX509CertificateBinding(): . (X509Certificate)profile.getCertificate().");
                                          } 
                                /** **************************************
                                 *  Catch CertificateException
                                 ***************************************/             
                                  catch (CertificateException ce)
                                           {                                                 
                                             // Verification failure. Its text is carried into both
                                             // the log and the thrown message.
                                             CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                    "X509CertificateManager.getX509CertificateBinding(): ",
                                                                    "CertificateException. Certificate-Chain-Validation failed. LocalizedMessage: {0}; To-String: {1}.", new Object [] {ce.getLocalizedMessage(),ce.toString()}, ce); 
                                 
                                           throw new KeystoreException("CertificateException in Method: getX509CertificateBinding(): . Certificate-Chain-Validation failed. LocalizedMessage " + ce.getLocalizedMessage() + " To-String: "+ ce.toString());
                                          }    
                              } // END OF KEYSTOREISSUER INSTANCE
                                else 
                                  if (keyspec instanceof PKCS12Object)
                                    {
                                     // PKCS#12 file branch. Key material comes from a file path
                                     // and password rather than a server key store, so neither
                                     // StartMode nor DoPrivilegedMode is consulted here.
                                     PKCS12Object pkcs12object = (PKCS12Object)keyspec;
                                     /** File Location **/
                                     String filelocation = null;
                                     /** Password **/
                                     String password     = null;
                                     
                                     // This try adds a PKCS12Exception catch to the four catches
                                     // used in the key store branches.
                                     try 
                                       {
                                        /** *************************************
                                         * File-Location == NULL --> Exception
                                         ***************************************/                                               
                                        filelocation = pkcs12object.getFileLocation();
                                        // The file path is required; it is checked before the
                                        // password and before any provider or file work.
                                        if (filelocation==null)
                                         {
                                          throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The File-Location == NULL.");
                                         }  
                                        /** *************************************
                                         * Password == NULL --> Exception
                                         ***************************************/                                               
                                        password = pkcs12object.getPassword();
                                        // The password is required as well. Both checks throw
                                        // directly instead of going through the catches.
                                        if (password==null)
                                          {
                                           throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The Password == NULL.");
                                          }  
                                          
                                // The provider is registered before the PKCS#12 manager is
                                // constructed.
                                IAIK.addAsProvider(true);
                                        // Passes null where the subject-based branch passes the
                                        // subject name. This branch then reads the leaf with
                                        // getCertificate() rather than
                                        // getCertificateBySubjectDN().
                                        PKCS12Manager pkcs12manager = new PKCS12Manager(filelocation, password, null);
                                        /** **************************************
                                         * PKCS#12 OK 
                                         ***************************************/ 
                                        Profile profile = pkcs12manager;
                                        // Cast to the IAIK class; a certificate of another class
                                        // raises ClassCastException, which is caught below.
                                        x509Certificate = (X509Certificate)profile.getCertificate();
                                                                                                                      
                                        // Only the profile chain flag is tested here. This branch
                                        // does not consult any all-key-stores option, so the chain
                                        // can come only from the PKCS#12 manager.
                                        if (pkcs12object.getCertificateChain())
                                          {
                                           certificateChain = X509CertificateManager.getCertificateChain(profile);
                                           // A file without a chain gives null here, and the
                                           // binding falls back to the leaf alone.
                                           if(certificateChain!=null)
                                             {
                                              // The chain from the file is attached and then
                                              // verified on the binding.
                                              certificateBinding = new X509CertificateBinding (x509Certificate, certificateChain, null);
                                              /** verifyChain --> CertificateException **/
                                              boolean trustchain = certificateBinding.verifyChain();
                                              // The trust result is traced only; the binding is
                                              // returned either way.
                                              if (LOCATION.beDebug()) 
                                                {
                                                 LOCATION.debugT(CATEGORY, "X509CertificateManager getX509CertificateBinding(): ", "Trusted Certificate-Chain: {0}.", new Object [] {new Boolean(trustchain).toString()});
                                                }            
                                             }
                                            else
                                             {
                                              certificateBinding = new X509CertificateBinding (x509Certificate);  
                                             }  
                                          } 
                                        else
                                          {                                                        
                                           // No chain requested, so the binding holds the leaf
                                           // alone.
                                           certificateBinding = new X509CertificateBinding (x509Certificate);     
                                          } // End of IF-ELSE    
                
                           /** **************************************
                            *  Catch IllegalArgumentException
                            ***************************************/ 
                                       } catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) 
                                               {
                                                // Same logging and translation as the key store
                                                // branches.
                                                CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                       "X509CertificateManager.getX509CertificateBinding(): ",
                                                                       "IllegalArgumentException. Object-Instanz: {0}.", new Object [] {keyspec.getClass()}, iae);
                              
                                                throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): .");
                                               } 
                         
                              /** **************************************
                               *  Catch IOException
                               ***************************************/                       
                                       catch (java.io.IOException ioe) 
                                               {                                                 
                                                 // Even in this file-based branch, the IOException
                                                 // message names security.properties rather than the
                                                 // PKCS#12 file.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "IOException.  Object-Instanz: {0}. The Property file security.properties was not found.", new Object [] {keyspec.getClass()}, ioe);
                                  
                                                 throw new KeystoreException("IOException in Method: getX509CertificateBinding(): . The Property file security.properties was not found.");
                                               }
                         
                              /** **************************************
                               *  Catch ClassCastException
                               ***************************************/               
                                       catch (java.lang.ClassCastException cce) 
                                               {                                                 
                                                 // Failed cast of the file's certificate to the IAIK
                                                 // class.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "ClassCastException. Object-Instanz: {0}. (X509Certificate)profile.getCertificate().", new Object [] {keyspec.getClass()}, cce);
                                
                                                 throw new KeystoreException("ClassCastException in Method: getX509CertificateBinding(): . (X509Certificate)profile.getCertificate().");
                                               }                         
                              /** **************************************
                               *  Catch PKCS12Exception
                               ***************************************/                      
                                       catch (com.sap.aii.af.security.impl.exception.PKCS12Exception pe) 
                                               {                                                 
                                                 // PKCS12Exception is caught only in the two PKCS#12
                                                 // branches. It is logged with the specification's
                                                 // class and rethrown as KeystoreException with a
                                                 // fixed message.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "PKCS12Exception. Object-Instanz: {0}.", new Object [] {keyspec.getClass()}, pe);
                                
                                                 throw new KeystoreException("PKCS12Exception in Method: getX509CertificateBinding(): .");
                                               }  
                    
                             /** **************************************
                              *  Catch CertificateException
                              ***************************************/                  
                                       catch (CertificateException ce)
                                               {                                                 
                                                 // Chain verification failure for the file's chain,
                                                 // reported with the cause's text.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "CertificateException. Certificate-Chain-Validation failed. LocalizedMessage: {0}; To-String: {1}.", new Object [] {ce.getLocalizedMessage(),ce.toString()}, ce); 
                                  
                                                 throw new KeystoreException("CertificateException in Method: getX509CertificateBinding(): . Certificate-Chain-Validation failed. LocalizedMessage " + ce.getLocalizedMessage() + " To-String: "+ ce.toString());
                                               }    
            
                                  } // END OF PKCS12 INSTANCE
                                 else 
                                   if (keyspec instanceof PKCS12IssuerTokenObject)
                                     {
                                      // PKCS#12 lookup by subject. The file path, password and
                                      // subject name are all required, and the subject is passed
                                      // to the manager so that getCertificateBySubjectDN can
                                      // select the leaf.
                                      PKCS12IssuerTokenObject pkcs12issuertokenobject = (PKCS12IssuerTokenObject)keyspec;
                                      /** File Location **/
                                      String filelocation = null;
                                      /** Password **/
                                      String password     = null;
                                      /** SubjectDN **/
                                      String subjectdn    = null;
                                      
                                      // Same catches as the PKCS12Object branch.
                                      try 
                                        {
                                         /** *************************************
                                          * File-Location == NULL --> Exception
                                          ***************************************/                                               
                                         filelocation = pkcs12issuertokenobject.getFileLocation();
                                         // Missing file path is rejected first.
                                         if (filelocation==null)
                                          {
                                           throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The File-Location == NULL.");
                                          }  
                                         /** *************************************
                                          * Password == NULL --> Exception
                                          ***************************************/                                               
                                         password = pkcs12issuertokenobject.getPassword();
                                         // Missing password is rejected second.
                                         if (password==null)
                                           {
                                            throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The Password == NULL.");
                                           }  
                                         /** *************************************
                                          * and SubjectDN == NULL --> Exception
                                          ***************************************/                                            
                                         subjectdn = pkcs12issuertokenobject.getSubject();
                                         // The subject name is the third required value; without
                                         // it the subject lookup has nothing to match.
                                         if (subjectdn==null)
                                           {
                                            throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . The Subject Distinguish Name == NULL.");
                                           } 
                                  // The provider is registered only after all three inputs have
                                  // passed their checks.
                                  IAIK.addAsProvider(true);                                             
                                         // The manager receives the subject name as its third
                                         // argument, where the plain PKCS#12 branch passes null.
                                         PKCS12Manager pkcs12manager = new PKCS12Manager(filelocation, password, subjectdn);
                                         /** **************************************
                                          * PKCS#12 OK 
                                          ***************************************/ 
                                         Profile profile = pkcs12manager;
                                         // Takes the first certificate of the subject lookup as
                                         // the leaf. A null or empty result leaves the leaf null,
                                         // as in the key store issuer branch.
                                         java.security.cert.X509Certificate[] x509certificate = profile.getCertificateBySubjectDN();                          
                                         if (x509certificate!=null) 
                                           if (x509certificate.length>0)
                                             x509Certificate = (X509Certificate)x509certificate[0];

                                         // Only the profile chain flag is tested; this branch has
                                         // no all-key-stores option.
                                         if (pkcs12issuertokenobject.getCertificateChain())
                                           {
                                            certificateChain = X509CertificateManager.getCertificateChain(profile);
                                            if(certificateChain!=null)
                                              {
                                               // The chain from the file is attached to the
                                               // subject-selected leaf and then verified.
                                               certificateBinding = new X509CertificateBinding (x509Certificate, certificateChain, null);
                                               /** verifyChain --> CertificateException **/
                                               boolean trustchain = certificateBinding.verifyChain();
                                               // A false trust result is only traced.
                                               if (LOCATION.beDebug()) 
                                                {
                                                 LOCATION.debugT(CATEGORY, "X509CertificateManager getX509CertificateBinding(): ", "Trusted Certificate-Chain: {0}.", new Object [] {new Boolean(trustchain).toString()});
                                                }         
                                              }
                                             else
                                              {
                                               // Chain requested but absent, so a leaf-only binding
                                               // is used.
                                               certificateBinding = new X509CertificateBinding (x509Certificate);  
                                              }  
                                           } 
                                         else
                                           {                                                        
                                            // No chain requested, so a leaf-only binding is used.
                                            certificateBinding = new X509CertificateBinding (x509Certificate);     
                                           } // End of IF-ELSE       
                                         
                              /** **************************************
                               *  Catch IllegalArgumentException
                               ***************************************/ 
                                        } catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) 
                                                {
                                                 // Logged with the specification's class and
                                                 // rethrown.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "IllegalArgumentException. Object-Instanz: {0}.", new Object [] {keyspec.getClass()}, iae);
                                
                                                 throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): .");
                                                } 
                            
                                 /** **************************************
                                  *  Catch IOException
                                  ***************************************/                    
                                        catch (java.io.IOException ioe) 
                                                {                                                 
                                                 // IOException reported with the same
                                                 // security.properties wording as the other branches.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "IOException.  Object-Instanz: {0}. The Property file security.properties was not found.", new Object [] {keyspec.getClass()}, ioe);
                                   
                                                 throw new KeystoreException("IOException in Method: getX509CertificateBinding(): . The Property file security.properties was not found.");
                                                }
                        
                                /** **************************************
                                 *  Catch ClassCastException
                                 ***************************************/              
                                        catch (java.lang.ClassCastException cce) 
                                                {                                                 
                                                 // Failed cast of the first subject-lookup result.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "ClassCastException. Object-Instanz: {0}. (X509Certificate)profile.getCertificate().", new Object [] {keyspec.getClass()}, cce);
                                 
                                                 throw new KeystoreException("ClassCastException in Method: getX509CertificateBinding(): . (X509Certificate)profile.getCertificate().");
                                                }                          
                                 /** **************************************
                                  *  Catch PKCS12Exception
                                  ***************************************/   
                                        catch (com.sap.aii.af.security.impl.exception.PKCS12Exception pe) 
                                                {                                                 
                                                 // PKCS12Exception raised from the file-based work in
                                                 // this branch.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "PKCS12Exception. Object-Instanz: {0}.", new Object [] {keyspec.getClass()}, pe);
                                
                                                 throw new KeystoreException("PKCS12Exception in Method: getX509CertificateBinding(): .");
                                                } 
                          
                               /** **************************************
                                *  Catch CertificateException
                                ***************************************/                    
                                        catch (CertificateException ce)
                                                {                                                 
                                                 // Verification failure, with the cause's text
                                                 // carried into the thrown message.
                                                 CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                                                        "X509CertificateManager.getX509CertificateBinding(): ",
                                                                        "CertificateException. Certificate-Chain-Validation failed. LocalizedMessage: {0}; To-String: {1}.", new Object [] {ce.getLocalizedMessage(),ce.toString()}, ce); 
                                
                                                 throw new KeystoreException("CertificateException in Method: getX509CertificateBinding(): . Certificate-Chain-Validation failed. LocalizedMessage " + ce.getLocalizedMessage() + " To-String: "+ ce.toString());
                                               }    
                                     } // END OF PKCS12 ISSUERTOKEN INSTANCE 
                                   else
                                     {
                                      // Any other CertificateKeySpecification implementation is
                                      // refused. The message names its class so the unsupported
                                      // type can be identified.
                                      throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBinding(): . No support for this Certificate-Key-Specification Type. Class: " + (keyspec.getClass()).toString());
                                     }    

            // Reached only after one of the four branches has assigned the binding without
            // throwing.
            return certificateBinding;
            
           } // END OF VALIDATION KEYSPEC
            
        } // End OF METHOD: getX509CertificateBinding(..)
        
        
    /** 
     * Give a X509Certificate depends of a Base64-Certificate-String (Base 64 Decode).
     * @param base64X509Certifcate Base64-Certificate-String
     * @return X509CertificateBinding The X509Certificate. 
     * @exception KeystoreException Gets thrown id there is a IllegalArgumentException (Base64-Certificate-String == NULL or empty) or the decoding fails
     */    
   public static X509CertificateBinding getX509CertificateBindingForBase64 (String base64X509Certifcate) throws KeystoreException
       {
        /** Method Prefix-String **/
        final String METHOD = "getX509CertificateBindingForBase64(): ";
        
        // Null and empty input are rejected separately so the message says which case occurred.
        // Other malformed text is left to the decoder and the certificate parser.
        if (base64X509Certifcate==null)
          {
           throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBindingForBase64(): . The Base64-X509Certificate-String == NULL.");
          }
        // The empty-string check comes after the null check, so equals is called on the literal
        // and cannot fail.
        if ("".equals(base64X509Certifcate))
          {      
           throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBindingForBase64(): . The Base64-X509Certificate-String == \"\".");
          }  
        // The whole Base64 text is traced when debug tracing is on.
        if (LOCATION.beDebug()) 
          {
           LOCATION.debugT(CATEGORY, "X509CertificateManager.getX509CertificateBindingForBase64(): ",
                           "Base64-X509Certificate-String: {0}.", new Object [] {base64X509Certifcate});
          }  
         
       /** Default Value Binding: X509Certificate without Certificate-Chain**/
       X509CertificateBinding certificateBinding = null;
       // Stays null until parsing succeeds. There is no chain and no verification on this path.
       X509Certificate x509Certificate           = null;
        
         try 
           {
            // getBase64() supplies the decoder, and decode turns the text into the certificate
            // bytes passed to the IAIK constructor.
            Base64 base64            = com.sap.aii.security.lib.util.Base64.getBase64();   
            byte[] base64certificate = base64.decode(base64X509Certifcate);  
            
            // The IAIK constructor parses the decoded bytes; bytes that do not form a certificate
            // raise java.security.cert.CertificateException, which is caught below.
            x509Certificate = new X509Certificate(base64certificate);
 
            // A single encoded certificate yields a leaf-only binding. No chain is attached, so
            // verifyChain is not called.
            certificateBinding = new X509CertificateBinding (x509Certificate);
            // The parsed certificate is traced, not the raw bytes.
            if (LOCATION.beDebug()) 
              {
               LOCATION.debugT(CATEGORY, "X509CertificateManager.getX509CertificateBindingForBase64(): ",
                               "X509Certificate: {0}.", new Object [] {x509Certificate});
              }      
 
         /** **************************************
          *  Catch IllegalArgumentException
          ***************************************/
            } catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) 
                    {
                     // Logged without arguments and rethrown as KeystoreException.
                     CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                            "X509CertificateManager.getX509CertificateBindingForBase64(): ",
                                            "IllegalArgumentException.", new Object [] { }, iae);   
                     throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBindingForBase64(): .");
                    }
         /** **************************************
          *  Catch CertificateException
          ***************************************/
              catch (java.security.cert.CertificateException ce) 
                      {
                      // Parsing failure of the certificate bytes, logged and translated.
                      CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                             "X509CertificateManager.getX509CertificateBindingForBase64(): ",
                                             "CertificateException.", new Object [] { }, ce);   
                      throw new KeystoreException("CertificateException in Method: getX509CertificateBindingForBase64(): .");
                     } 
         /** **************************************
          *  Catch ParseException
          ***************************************/
              catch (java.text.ParseException pe) 
                      {
                       // ParseException from the steps in the try is logged and translated like
                       // the other failures.
                       CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                              "X509CertificateManager.getX509CertificateBindingForBase64(): ",
                                              "ParseException.", new Object [] { }, pe);   
                       throw new KeystoreException("ParseException in Method: getX509CertificateBindingForBase64(): .");
                      }  
     
       // Returned only when decoding, parsing and binding creation all succeeded.
       return certificateBinding;
       
       } // End OF METHOD: getX509CertificateBindingForBase64(..)    
   
   
    /** 
     * Give a X509Certificate depends of a Message (AF) and the signed Message-Part. (Base 64 Decode)
     * @param message     The Message.
     * @param messagepart The URI of a MessagePart (Signed)
     * @return X509CertificateBinding The X509Certificate, or NULL if no Binary-Security-Token is referenced. 
     * @exception KeystoreException Gets thrown id there is a IllegalArgumentException 
     */    
    public static X509CertificateBinding getX509CertificateBindingFromMessage(Message message, String messagepart) throws KeystoreException
        {
         /** Method Prefix-String **/
         final String METHOD = "getX509CertificateBindingFromMessage(): ";
     
         // Entry trace with the part URI. Each exit path of this method calls LOCATION.exiting().
         LOCATION.entering(CATEGORY,
                           "Enter X509CertificateManager.{0} with Message-Part: {1}.", new Object [] {METHOD, messagepart});
     
        // The message is required because its security header is read in both helper steps.
        if (message==null) 
          {
           LOCATION.exiting();
           throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBindingFromMessage(): . The Message == NULL.");
          }
        // The part URI is required because it is matched exactly against the signature references.
        if (messagepart==null) 
          {
           LOCATION.exiting();
           throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBindingFromMessage(): . The Message-Part == NULL.");
          }
          
       // Working values for the two-step lookup: first the KeyInfo, then the token it points to.
       BinarySecurityToken binarysecuritytoken          = null;
       KeyInfoType         keyinfotype                  = null;  
       X509CertificateBinding certificateBinding        = null;   
       X509Certificate     x509Certificate              = null;
       String              base64X509Certificateoken    = null;
     
       try 
         {
          // Step one finds the KeyInfo of the signature whose SignedInfo references messagepart.
          // If no reference matches, null comes back, and getBinarySecurityToken then rejects it
          // with a KeystoreException. An unreferenced part therefore ends in an exception rather
          // than a null result.
          keyinfotype = X509CertificateManager.getKeyInfoType(message,messagepart);
          // Step two follows the KeyInfo's security token references to a BinarySecurityToken in
          // the same message's security header.
          if ((binarysecuritytoken = X509CertificateManager.getBinarySecurityToken(message,keyinfotype))==null)
              {
               LOCATION.exiting();
               // Null is returned when a matching key info exists but no binary security token
               // in the security header matches its references.
               return certificateBinding;
              } 
            else
              {
               /** WSS: Token OK! **/
               base64X509Certificateoken = binarysecuritytoken.getvalue();
               // Traces the Base64 token value before it is decoded.
               if (LOCATION.beDebug()) 
                 {
                  LOCATION.debugT(CATEGORY, "X509CertificateManager.getX509CertificateBindingFromMessage(): ",
                                  "Base64-X509Certificate-String: {0}.", new Object [] {base64X509Certificateoken});
                 }  
               // The token value is Base64 text. It is decoded and parsed in the same way as in
               // getX509CertificateBindingForBase64.
               Base64 base64            = com.sap.aii.security.lib.util.Base64.getBase64();   
               byte[] base64certificate = base64.decode(base64X509Certificateoken);  
               // Parses the token bytes; bytes that are not a certificate lead to the
               // CertificateException catch.
               x509Certificate = new X509Certificate(base64certificate);
               if (LOCATION.beDebug()) 
                 {
                  LOCATION.debugT(CATEGORY, "X509CertificateManager.getX509CertificateBindingFromMessage(): ",
                                  "X509Certificate: {0}.", new Object [] {x509Certificate});
                 }               
               // The certificate carried in the token becomes a leaf-only binding; no chain is
               // read from the message.
               certificateBinding = new X509CertificateBinding (x509Certificate);               
              }    
        
        /** **************************************
         *  Catch IllegalArgumentException
         ***************************************/       
        } catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) 
                 {
                  // Logged and rethrown; the finally block still writes the exit trace.
                  CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                         "X509CertificateManager.getX509CertificateBindingFromMessage(): ",
                                         "IllegalArgumentException.", new Object [] { }, iae);   
                  throw new KeystoreException("IllegalArgumentException in Method: getX509CertificateBindingFromMessage(): .");
                 }
          /** **************************************
           *  Catch CertificateException
           ***************************************/   
              catch (java.security.cert.CertificateException ce) 
                       {
                        // Token content that could not be parsed as a certificate.
                        CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                               "X509CertificateManager.getX509CertificateBindingFromMessage(): ",
                                               "CertificateException.", new Object [] { }, ce);   
                        throw new KeystoreException("CertificateException in Method: getX509CertificateBindingFromMessage(): .");
                       }  
           /** **************************************
            *  Catch ParseException
            ***************************************/
              catch (java.text.ParseException pe) 
                       {
                        // ParseException from the decode and parse steps.
                        CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                               "X509CertificateManager.getX509CertificateBindingFromMessage(): ",
                                               "ParseException.", new Object [] { }, pe);   
                        throw new KeystoreException("ParseException in Method: getX509CertificateBindingFromMessage(): .");
                       }
              finally
                {
                 // Writes the exit trace after a normal return and after each caught exception.
                 LOCATION.exiting();
                }               
                      
       // Holds the parsed binding after a successful run.
       return certificateBinding;  
      
   } // End OF METHOD: getX509CertificateBindingFromMessage(..)             
  
  
   /** Private Methods * * * * * * * */
    
   /** 
    * Give a X509Certificate Chain depends of a Profile-Implementation Class.
    * @param profile       The Default Interface for several Key-Store-Profiles(Types).
    * @return X509Certificate[] ( List of X509Certifcates )
    * @exception KeystoreException Gets thrown id there is a Wrong Internal Class-Convenation 
    */ 
    private static X509Certificate[] getCertificateChain(Profile profile) throws KeystoreException
        { 
          /** Method Prefix-String **/
          final String METHOD = "getCertificateChain()";
          // Stays null unless the profile supplies a non-empty chain.
          X509Certificate[] certificate = null;
        
          // A null profile yields null instead of an exception, and callers treat null as "no
          // chain".
          if (profile==null) 
            return certificate;
          
          // Traces which Profile implementation supplies the chain.
          if (LOCATION.beDebug()) 
            {
             LOCATION.debugT(CATEGORY, "X509CertificateManager.getCertificateChain()",
                             "Profile Implementation Class: {0}.", new Object [] {profile.getClass().toString()});
            }  
          
        try  
          {
           // The profile returns generic Certificate objects, and each is cast to the IAIK class
           // with its order kept. For example, a profile chain of three certificates gives a
           // three-element IAIK array in the same order.
           Certificate[] icertificate = profile.getCertificateChain();  
           // Null and empty chains both leave the result null, so this method does not return a
           // zero-length array.
           if (icertificate!=null)
             if (icertificate.length>0)
               {
                // The array is sized to the profile chain, one slot per element.
                certificate = new X509Certificate[icertificate.length];  
                for (int i=0; i<icertificate.length; i++)
                  certificate[i] = (X509Certificate)icertificate[i];  
               }
           
          // Returns the converted chain, or null as described above.
          return certificate;   
        /** **************************************
         *  Catch ClassCastException
         ***************************************/
          } catch (ClassCastException cce) 
            {
             // A single element of another certificate class fails the whole chain. No partial
             // array is returned, and the caller's catches do not see the ClassCastException
             // because it is rethrown here as KeystoreException.
             CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                    "X509CertificateManager.getCertificateChain()",
                                    "ClassCastException. (X509Certificate)aCertificate[...].", new Object [] { }, cce);             
             throw new KeystoreException("ClassCastException in Method: getCertificateChain()" + ". (X509Certificate)aCertificate[...]."); 
            }
        } // End OF METHOD: getCertificateChain()   
        
        
   /**
    * Collects the certificates of all key stores that Keystore returns for the current
    * StartMode.mode: remote with the client context, or local on the server. The DoPrivileged
    * helpers are used when the flag is set. The certificates are cast to
    * java.security.cert.X509Certificate in the order received. The method returns null when none
    * are found and throws KeystoreException for an unsupported mode.
    */
   private static java.security.cert.X509Certificate[] getCertificateChainOverAllKeyStores(boolean DoPrivilegedMode) throws KeystoreException
       {
        /** Method Prefix-String **/
        final String METHOD = "getCertificateChainOverAllKeyStores()";
        /** X509Certificates **/
        java.security.cert.X509Certificate[] certifcatechain = null;
        // Raw certificates from the key store helper, before the cast.
        Certificate[] certificates = null;
        /** KeyStores **/
        KeyStore[] keystoreArray = null; 
       
       // The try maps ClassCastException and IOException to KeystoreException.
       try 
         {  
          /** **************************************
           * 1. Handle Client-Mode
           ***************************************/ 
          if (StartMode.mode.equals(Mode.CLIENT))
            {
             /** Sets the Properties **/
             Properties context = StartMode.getContextProperties(); 
             // Both steps, fetching the key stores and reading their certificates, use the same
             // privilege variant.
             if (DoPrivilegedMode)
               {
                // Remote key stores are fetched with the client context, then all their
                // certificates are read through the DoPrivileged helper.
                keystoreArray = Keystore.getRemoteJ2EEKeyStoresDoPrivileged(context); 
                certificates  = Keystore.getAllCertificatesDoPrivileged(keystoreArray);
               }
             else
               {
                // Plain remote variant of the same two steps.
                keystoreArray = Keystore.getRemoteJ2EEKeyStores(context); 
                certificates  = Keystore.getAllCertificates(keystoreArray);
               } 
            }    
          /** **************************************
           * 2. Handle Server-Mode
           ***************************************/                                  
       else if (StartMode.mode.equals(Mode.SERVER))  
            { 
             // The server side does the same with local key stores, which need no context.
             if (DoPrivilegedMode)
               {             
                // Local key stores and their certificates through the DoPrivileged helpers.
                keystoreArray = Keystore.getLocalJ2EEKeyStoresDoPrivileged() ;
                certificates  = Keystore.getAllCertificatesDoPrivileged(keystoreArray);
               }
             else
               {
                // Plain local variant.
                keystoreArray = Keystore.getLocalJ2EEKeyStores() ;
                certificates  = Keystore.getAllCertificates(keystoreArray);
               }  
            }
         else
            {
             // Unsupported mode; the message includes the value of StartMode.mode.
             throw new KeystoreException("Method: getCertificateChainOverAllKeyStores(). Not supported Start-Mode: " + StartMode.mode);
            } // End of IF-ELSE 
            
        // A null or empty result gives null, which the caller turns into a leaf-only binding. For
        // example, if the helper returns five certificates taken from two key stores, the result
        // is a five-element array in that same order.
        if (certificates!=null)
          if (certificates.length>0)
            {
             // Converts to the standard certificate class, unlike getCertificateChain, which
             // converts to the IAIK class.
             certifcatechain = new java.security.cert.X509Certificate[certificates.length];  
             for (int i=0; i<certifcatechain.length; i++)
               certifcatechain[i] = (java.security.cert.X509Certificate)certificates[i];  
            } 
            
       return certifcatechain; 
        
      /** **************************************
       *  Catch ClassCastException
       ***************************************/
        } catch (ClassCastException cce) 
          {
           // A certificate that is not an X.509 certificate fails the whole collection.
           CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                  "X509CertificateManager.getCertificateChainOverAllKeyStores()",
                                  "ClassCastException. Object-Instanz: {0}. (java.security.cert.X509Certificate)profile.getCertificate().", new Object [] { }, cce);             
           throw new KeystoreException("ClassCastException in Method: getCertificateChainOverAllKeyStores()" + ". (X509Certificate)aCertificate[...].");
          } 
                            /** **************************************
             *  Catch IOException
             ***************************************/             
              catch (java.io.IOException ioe) 
                      {                                                 
                       // IOException during key store access is reported with the
                       // security.properties wording.
                       CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                              "X509CertificateManager.getCertificateChainOverAllKeyStores()",
                                              "IOException.  Object-Instanz: {0}. The Property file security.properties was not found.", new Object [] { }, ioe);
           
                       throw new KeystoreException("IOException in Method: getCertificateChainOverAllKeyStores()" + ". The Property file security.properties was not found.");
                      }
        
        } // End METHOD: getCertificateChainOverAllKeyStores
  
    
    /** 
     * Give a com.sap.aii.messaging.mo.dsig.KeyInfoType Object.
     * @param message     The Message AF.
     * @param messagepart The URI of a ReferenceType (in com.sap.aii.messaging.mo.dsig.SignedInfoTypeObject)
     * @return KeyInfoType (SAP-Classic)
     * @exception KeystoreException Gets thrown id there is a IllegalArgumentException (Message==NULL or Message-Part==NULL) or a Wrong Internal Class-Convenation 
     */ 
    private static KeyInfoType getKeyInfoType (Message message, String messagepart) throws KeystoreException
        {
          /** Method Prefix-String **/
           final String METHOD = "getKeyInfoType()";
         
           // Entry trace with the part URI; each exit path below calls LOCATION.exiting().
           LOCATION.entering(CATEGORY,
                             "Enter X509CertificateManager.{0} with Message-Part: {1}.", new Object [] {METHOD, messagepart});

         // Repeats the caller's null checks so this method can be called on its own; the exit
         // trace is written before throwing.
         if (message==null) 
           {
            LOCATION.exiting();
            throw new KeystoreException("IllegalArgumentException in Method: getKeyInfoType()"+ ". The Message == NULL.");
           }
         // A null part could not be compared with the reference URIs.
         if (messagepart==null) 
           {
            LOCATION.exiting();
            throw new KeystoreException("IllegalArgumentException in Method: getKeyInfoType()"+ ". The Message-Part == NULL.");
           }
           
        // Stays null unless a reference matches.
        KeyInfoType keyinfotype = null;
        // The security header is read through XMBMessageOperator, and its signature list is
        // scanned below, outside the try.
        Security security = XMBMessageOperator.getSecurityHeader(message);
        Vector vSignature = security.getSignatures();
         
        try 
          {     
           // Signatures are scanned in header order and, inside each one, the SignedInfo
           // references in order. The first reference whose URI equals messagepart decides which
           // signature's KeyInfo is returned.
           for (int k=0; k<vSignature.size(); k++)
             {
              // Each list element is cast; an element of another class ends in the
              // ClassCastException catch.
              Signature signature = (Signature)vSignature.elementAt(k);
              SignedInfoType signedinfotype = signature.getSignedInfo();
              // References of this signature's SignedInfo; each one names a signed part by URI.
              Vector vReferenceType = signedinfotype.getReferences();
              
              for (int l=0; l<vReferenceType.size(); l++)
                {
                 // Cast of each reference, also covered by the ClassCastException catch.
                 ReferenceType referencetype = (ReferenceType)vReferenceType.elementAt(l);
                 String uri = referencetype.getURI();
                 // References without a URI cannot match and are skipped.
                 if (uri!=null)
                   {
                    // Each non-null reference URI is traced while searching.
                    if (LOCATION.beDebug()) 
                      {
                       LOCATION.debugT(CATEGORY, "X509CertificateManager.getKeyInfoType()",
                                       "ReferenceType-URI: {0}", new Object [] {uri});
                      }   
                    // Exact string comparison, so messagepart must be written the same way as the
                    // reference URI; for example, "#part1" does not match "part1".
                    if(messagepart.equals(uri)) 
                      {
                       // Returning from inside the try still runs the finally block, so the exit
                       // trace is written.
                       keyinfotype = signature.getKeyInfo();
                       return keyinfotype;
                      }
                   }
                }    
             }
             
          } catch (ClassCastException cce) 
            {
             // A signature or reference list held an element of an unexpected class.
             CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                    "X509CertificateManager.getKeyInfoType()",
                                    "ClassCastException. (Signature) or (ReferenceType).", new Object [] { }, cce);             
                 throw new KeystoreException("ClassCastException in Method: getKeyInfoType(). (Signature) or (ReferenceType)."); 
            }
            
                finally
                  {
                   // Writes the exit trace for the normal return, the early return and the caught
                   // exception.
                   LOCATION.exiting();
                  }            
              
         // Null when no reference in any signature matched messagepart.
         return keyinfotype;     
                   
        } 
        
    /** 
     * Give a com.sap.aii.messaging.mo.wss.BinarySecurityToken which depends of the KeyInfoType in the com.sap.aii.messaging.mo.dsig.SignedInfoTypeObject.
     * @param message         The Message AF.
     * @param keyinfotype   The com.sap.aii.messaging.mo.dsig.KeyInfoType Object
     * @return BinarySecurityToken (SAP-Classic)
     * @exception KeystoreException Gets thrown id there is a IllegalArgumentException (Message==NULL or KeyInfoType==NULL) or a Wrong Internal Class-Convenation 
     */  
    private static BinarySecurityToken getBinarySecurityToken(Message message, KeyInfoType keyinfotype) throws KeystoreException 
       {
        /** Method Prefix-String **/
        final String METHOD = "getBinarySecurityToken()";
     
        // The message is needed to read the binary security tokens from its header.
        if (message==null) 
          {
           throw new KeystoreException("IllegalArgumentException in Method: getBinarySecurityToken()"+ ". The Message == NULL.");
          }
        // A null KeyInfoType, as returned by getKeyInfoType when no reference matched, is refused
        // here with a KeystoreException.
        if (keyinfotype==null) 
          {
           throw new KeystoreException("IllegalArgumentException in Method: getBinarySecurityToken()"+ ". The KeyInfoType == NULL.");
          }
          
       // Reused as the loop variable in the token search below.
       BinarySecurityToken binarysecuritytoken = null;    
       // The token references come from the KeyInfo's SecurityTokenReference and are read before
       // the try.
       SecurityTokenReference securitytokenreference = keyinfotype.getSecurityTokenReference(); 
       Vector vReference = securitytokenreference.getReferences();  
       try 
         {    
          // The outer loop runs over token references and the inner loop over the header's binary
          // security tokens. The first reference, in list order, that matches any token wins.
          for (int l=0; l<vReference.size(); l++)
            {
             // Each element is cast; a foreign element class ends in the ClassCastException catch.
             Reference reference = (Reference)vReference.elementAt(l);
             String uri = reference.getURI();
             // References without a URI are skipped and cannot select a token.
             if (uri!=null)
               {
                if (LOCATION.beDebug()) 
                  {
                   LOCATION.debugT(CATEGORY, "X509CertificateManager.getBinarySecurityToken()",
                                   "ReferenceType-URI: {0}", new Object [] {uri});
                  }  
                // The security header and its token list are fetched again for each reference that
                // has a URI.
                Security security = XMBMessageOperator.getSecurityHeader(message);
                Vector vBinarySecurityToken = security.getBinarySecurityTokens();   
                for (int k=0; k<vBinarySecurityToken.size(); k++)
                  {
                   // Cast of each token, also covered by the ClassCastException catch.
                   binarysecuritytoken = (BinarySecurityToken)vBinarySecurityToken.elementAt(k);
                   // Tokens without a wsu:Id cannot be referenced and are skipped.
                   String reference_wuid = binarysecuritytoken.getWsuId();
                   if(reference_wuid!=null)
                     {
                      if (LOCATION.beDebug()) 
                        {
                         LOCATION.debugT(CATEGORY, "X509CertificateManager.getBinarySecurityToken()",
                                         "WSU-ID: {0}", new Object [] {reference_wuid});
                        }  
                      // References point at a token by fragment. A token whose wsu:Id is "X509-1"
                      // matches a reference URI of "#X509-1", while a URI without the leading "#"
                      // matches nothing.
                      String concat = "#" + reference_wuid;
                      if(uri.equals(concat)) 
                        {
                         // The first match ends both loops at once.
                         return binarysecuritytoken;
                        }
                     }
                  }    
                } 
            }
            
            // Falling out of the loops returns null, so a message whose references match no
            // token yields no token even when other binary security tokens are present.
            return null;
            
        } catch (ClassCastException cce) 
          {
           // A reference or token list held an element of an unexpected class.
           CATEGORY.logThrowableT(Severity.ERROR,LOCATION,
                                  "X509CertificateManager.getBinarySecurityToken()",
                                  "ClassCastException. (Signature) or (BinarySecurityToken).", new Object [] { }, cce);             
               throw new KeystoreException("ClassCastException in Method: getBinarySecurityToken(). (Signature) or (BinarySecurityToken)."); 
          }       
         
     } 
  
   /** Give a Boolean Value, if the X509Certificate contains a PublicKey for the RSA-Algorithm. **/
   public static boolean isRSAPublicKey(java.security.cert.X509Certificate icertificate)
      {
       // A null certificate answers false instead of throwing.
       if (icertificate == null)
         return false;
         
       // The key is taken from the certificate; the test below needs no provider lookup.
       PublicKey publickey = icertificate.getPublicKey();  
    // Decides by the key object's interface: a key implementing
    // java.security.interfaces.RSAPublicKey counts as RSA. Any other key, including a null from
    // getPublicKey, gives false because instanceof is false for null.
    if(publickey instanceof java.security.interfaces.RSAPublicKey)   
         return true;
       else
         return false; 
         
      } // END OF isRSAPublicKey(X509Certificate)
    

  /** Give a Boolean Value, if the X509Certificate contains a PublicKey for the DSA-Algorithm. **/
   public static boolean isDSAPublicKey(java.security.cert.X509Certificate icertificate)
      {
       // A null certificate answers false.
       if (icertificate == null)
         return false;
          
       PublicKey publickey = icertificate.getPublicKey();  
    // The same interface test as the RSA check, against java.security.interfaces.DSAPublicKey, so
    // RSA and other keys give false here.
    if(publickey instanceof java.security.interfaces.DSAPublicKey)   
         return true;
       else
         return false; 
         
      } // END OF isDSAPublicKey(X509Certificate)
    
    
  /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'SubjectKeyIdentifier'. **/
   public static boolean hasX509Extension_SubjectKeyIdentifier(java.security.cert.X509Certificate icertificate)
      {
       // The extension is looked up by its object identifier string; the javadoc above gives the
       // extension it is meant to stand for.
       final String OID = "2.5.29.14"; 
       
       // A null certificate answers false before any lookup.
       if (icertificate == null)
         return false;
          
       // getExtensionValue returns the encoded extension value, or null when the certificate has
       // no extension with that identifier.
       byte[] extension = icertificate.getExtensionValue(OID);  
    // Only presence is tested: the value is not decoded and its critical flag is not examined.
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_SubjectKeyIdentifier(X509Certificate)
  
      
       
  /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'KeyUsage'. **/
   public static boolean hasX509Extension_KeyUsage(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the key usage lookup.
       final String OID = "2.5.29.15"; 
       
       if (icertificate == null)
         return false;
          
       // Presence test only; the individual usage bits are not read.
       byte[] extension = icertificate.getExtensionValue(OID);  
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_KeyUsage(X509Certificate)
    
         
              
   /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'PrivateKeyUsagePeriod'. **/
    public static boolean hasX509Extension_PrivateKeyUsage(java.security.cert.X509Certificate icertificate)
       {
        // Object identifier string used for the private key usage period lookup.
        final String OID = "2.5.29.16"; 
        
        if (icertificate == null)
          return false;
           
        // Presence test only; the period's dates are not compared with the current time.
        byte[] extension = icertificate.getExtensionValue(OID);  
     if(extension != null)   
          return true;
        else
          return false; 
          
       } // END OF hasX509Extension_PrivateKeyUsage(X509Certificate)
   

   /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'SubjectAlternativeName'. **/
   public static boolean hasX509Extension_SubjectAlternativeName(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the subject alternative name lookup.
       final String OID = "2.5.29.17"; 
       
       if (icertificate == null)
         return false;
        
       // Presence test only; the alternative names themselves are not read.
       byte[] extension = icertificate.getExtensionValue(OID); 
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_SubjectAlternativeName(X509Certificate) 
      
      
   /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'IssuerAlternativeName'. **/
   public static boolean hasX509Extension_IssuerAlternativeName(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the issuer alternative name lookup.
       final String OID = "2.5.29.18"; 
       
       if (icertificate == null)
         return false;
        
       // Same presence test as the other extension checks.
       byte[] extension = icertificate.getExtensionValue(OID); 
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_IssuerAlternativeName(X509Certificate)   
      
      
    /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'BasicConstraints'. **/
   public static boolean hasX509Extension_BasicConstraints(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the basic constraints lookup.
       final String OID = "2.5.29.19"; 
       
       if (icertificate == null)
         return false;
        
       // Presence test only; whether the certificate is marked as a CA and any path length are not
       // read.
       byte[] extension = icertificate.getExtensionValue(OID); 
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_BasicConstraints(X509Certificate) 
      
      
    /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'NameConstraints'. **/
   public static boolean hasX509Extension_NameConstraints(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the name constraints lookup.
       final String OID = "2.5.29.30"; 
       
       if (icertificate == null)
         return false;
        
       // Same presence test; the permitted and excluded subtrees are not examined.
       byte[] extension = icertificate.getExtensionValue(OID); 
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_NameConstraints(X509Certificate) 
      
      
    /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'PolicyMappings'. **/
   public static boolean hasX509Extension_PolicyMappings(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the policy mappings lookup.
       final String OID = "2.5.29.33"; 
       
       if (icertificate == null)
         return false;
        
       // Same presence test; the mappings are not read.
       byte[] extension = icertificate.getExtensionValue(OID); 
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_PolicyMappings(X509Certificate) 
      
        
    /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'AuthorityKeyIdentifier'. **/
   public static boolean hasX509Extension_AuthorityKeyIdentifier(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the authority key identifier lookup.
       final String OID = "2.5.29.35"; 
       
       if (icertificate == null)
         return false;
        
       // Presence test only; the identifier is not compared with any issuer key.
       byte[] extension = icertificate.getExtensionValue(OID); 
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_AuthorityKeyIdentifier(X509Certificate)   
      
      
    /** Give a Boolean Value, if the X509Certificate contains the Certificate-Extension 'PolicyConstraints'. **/
   public static boolean hasX509Extension_PolicyConstraints(java.security.cert.X509Certificate icertificate)
      {
       // Object identifier string used for the policy constraints lookup.
       final String OID = "2.5.29.36"; 
       
       if (icertificate == null)
         return false;
        
       // Same presence test as the other checks; a null certificate was already answered with
       // false above.
       byte[] extension = icertificate.getExtensionValue(OID); 
    if(extension != null)   
         return true;
       else
         return false; 
         
      } // END OF hasX509Extension_PolicyConstraints(X509Certificate)           

   
  } // END OF CLASS: X509CertificateManager
