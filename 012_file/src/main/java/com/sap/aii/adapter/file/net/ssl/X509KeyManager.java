/*
 * Supplies the client certificate alias and private key for SSL handshakes from a keystore view
 * that it gets through the security service found by JNDI. The constructor resolves the
 * KeyStoreManager and KeyStore once, and every later method reads those fields. If
 * keyStoreManager_ is left null, each lookup method returns null. chooseClientAlias asks
 * getClientAliases for each key type in turn and takes the first non-null answer. getClientAliases
 * and getPrivateKey read only the profile of the alias given to the constructor, so at most that
 * one alias is ever offered. getCertificateChain uses the alias passed to it.
 */
package com.sap.aii.adapter.file.net.ssl;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.security.lib.Constants;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.security.api.ssf.ISsfProfile;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class X509KeyManager implements com.sap.aii.security.lib.net.ssl.X509KeyManager
{
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/net/ssl/X509KeyManager.java#1 $";
  private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
  private KeyStoreManager keyStoreManager_;
  private KeyStore keyStore_;
  private String alias_;

  /**
   * Leaves every field null, so each lookup method on such an instance returns null.
   */
  public X509KeyManager()
  {
  }

  public X509KeyManager(String keyStore, String alias)
  {
    final String SIGNATURE = "X509KeyManager(String, String)";
    TRACE.entering(SIGNATURE);
    // Stored before the lookup, so the alias is kept even when the keystore cannot be resolved.
    alias_ = alias;
    
    // The context class loader is replaced only for the JNDI lookup and restored in finally, so
    // the calling thread gets its own loader back whether or not the lookup throws.
    ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
    try {
      Thread.currentThread().setContextClassLoader(X509TrustManager.class.getClass().getClassLoader());
      SecurityContext securityContext = (SecurityContext) new InitialContext()
      .lookup(Constants.JNDI_LOOKUP_NAME_SECURITY_SERVICE);

      keyStoreManager_ = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
      keyStore_ = keyStoreManager_.getKeyStore(keyStore);
    }
    catch (NamingException nx)
    {
      // Failures are only traced, and the object is still built. After a NamingException both
      // keystore fields are null. After a KeyStoreException keyStoreManager_ is set but keyStore_
      // is null.
      TRACE.catching(SIGNATURE, "SOA.apt_file.0106",
          nx);
      TRACE.errorT(SIGNATURE, "SOA.apt_file.0106",
          "JNDI lookup for security context '" + Constants.JNDI_LOOKUP_NAME_SECURITY_SERVICE + "' failed");
    }
    catch (KeyStoreException kx)
    {
      TRACE.catching(SIGNATURE,
          "SOA.apt_file.0107", kx);
      TRACE.errorT(SIGNATURE, "SOA.apt_file.0107",
          "KeyStoreException while retrieving '" + keyStore + "' KeyStore view");
    }
    finally {
      Thread.currentThread().setContextClassLoader(old_context_classloader);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Tries the key types in the order given and returns the first alias found, or null. For keyType
   * {"RSA","EC"}, if "RSA" yields {alias_}, then "EC" is never tried. Both arrays must be non-null
   * because their lengths are read. The socket is used only in the trace.
   */
  public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
  {
    final String SIGNATURE = "chooseClientAlias(String[], Principal[], Socket)";
    TRACE.entering(SIGNATURE, new Object[] { keyType, issuers, socket });
    String alias = null;
    for(int i = 0; i < issuers.length; i++)
    {
    	TRACE.infoT(SIGNATURE, "Issuer -" + i + " :" + issuers[i]);
    }
    for(int i = 0; i < keyType.length; i++)
    {
    	TRACE.infoT(SIGNATURE, "keyType before calling getClientAliases(): " + keyType[i]);
    	String[] aliases = getClientAliases(keyType[i], issuers);
    	TRACE.infoT(SIGNATURE, "keyType after calling getClientAliases(): " + keyType[i]);
    	if(aliases != null)
    		TRACE.infoT(SIGNATURE, "aliases: " + aliases[0]);
    	if(aliases != null)
    	{ 
    		// getClientAliases returns either null or a one-element array, so aliases[0] is the
    		// configured alias.
    		alias = aliases[0];
    		TRACE.infoT(SIGNATURE, "alias: " + alias);
    		break;
    	}
    }
    
    TRACE.exiting(SIGNATURE, alias);
    return alias;
  }

  /**
   * Returns the chain stored in the profile for the given alias. It returns null when no keystore
   * manager exists, when no profile is found, or when a KeyStoreException is caught.
   */
  public X509Certificate[] getCertificateChain(String alias)
  {
    final String SIGNATURE = "getCertificateChain(String)";
    TRACE.entering(SIGNATURE, new Object[] { alias });
    X509Certificate[] result = null;
    if (keyStoreManager_ != null)
    {
      TRACE.infoT(SIGNATURE, "Permission for keyStoreManager_ is set to full (i.e. Not null) [check under method: getCertificateChain()] " + keyStoreManager_ );
      try
      {
    	ISsfProfile profile = keyStoreManager_.getISsfProfile(keyStore_, alias, null);  
        if(profile != null)
        {
        	TRACE.infoT(SIGNATURE, "Profile is not null [check under method: getCertificateChain()]. getcertificate: " + profile.getCertificate() + "getCertificateChain: " + profile.getCertificateChain() +
        			" getPrivateKey: " + (profile.getPrivateKey() != null ? "available" : "null") );
        	X509Certificate[] cert = profile.getCertificateChain();
        	for(int i=0; i<cert.length;i++)
        	{
        		TRACE.infoT(SIGNATURE, "Certificate for alias : \n" + cert[i] + alias);
        	}
        	if((cert.length > 0) || (cert != null))
            {
            	TRACE.infoT(SIGNATURE, "X509Certificate : \n" + cert);
            	result = cert;
            }
        	for(int i=0; i<result.length;i++)
        	{
        		TRACE.infoT(SIGNATURE, "Issuer DN : " + result[i].getIssuerDN().getName());
        		TRACE.infoT(SIGNATURE, "Subject DN : " + result[i].getSubjectDN().getName());
        	}
        }
      }
      catch (KeyStoreException kx)
      {
        TRACE.catching(SIGNATURE,
            "SOA.apt_file.0262", kx);
      }
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Checks whether the configured alias's certificate fits the key type and the issuers that were
   * asked for. If it does, it returns {alias_}; otherwise it returns null. A certificate whose
   * issuer DN equals its subject DN, ignoring case, is treated as self-signed and checked on its
   * own. Any other certificate has its whole chain searched for a matching issuer.
   */
  public String[] getClientAliases(String keyType, Principal[] issuers)
  {
    final String SIGNATURE = "getClientAliases(String, Principal[])";
    TRACE.entering(SIGNATURE, new Object[] { keyType, issuers });
    String[] result = null;
   
    if (keyStoreManager_ != null)
    {
      TRACE.infoT(SIGNATURE, "Permission for keyStoreManager_ is set to full (i.e. Not null) [check under method: getClientAliases()] " + keyStoreManager_ );
      try
      {
        ISsfProfile profile = keyStoreManager_.getISsfProfile(keyStore_, alias_, null);
        if(profile != null)
        {
        	TRACE.infoT(SIGNATURE, "Profile is not null [check under method: getClientAliases()] " + profile);
        	X509Certificate cert = profile.getCertificate();
            TRACE.infoT(SIGNATURE, "X509Certificate " + cert);
        	
            TRACE.infoT(SIGNATURE, "No. Of issuers : " + issuers.length);
            TRACE.infoT(SIGNATURE, "IssuerDN: " + cert.getIssuerDN().getName());
            TRACE.infoT(SIGNATURE, "SubjectDN: " + cert.getSubjectDN().getName());
            for(int j = 0; j < issuers.length; j ++)
            {
            	TRACE.infoT(SIGNATURE, "Issuer: " + issuers[j].getName());
            }
            
            //Self signed certificate check
            if(cert.getIssuerDN().getName().equalsIgnoreCase(cert.getSubjectDN().getName())) {
            	TRACE.infoT(SIGNATURE, "It is self signed certificate. ");
            	// The key type is compared with the public key's algorithm, ignoring case, so
            	// "rsa" matches "RSA". If they differ, result stays null. This check is made only
            	// for self-signed certificates.
            	if(cert.getPublicKey().getAlgorithm().equalsIgnoreCase(keyType))
            	{
            		TRACE.infoT(SIGNATURE, "Found RSA value [certificateChainAvailable_: true]");
            		// An empty issuer list is taken as no restriction, and the alias is returned
            		// without any matching.
            		if(issuers.length > 0)
            		{
            			TRACE.infoT(SIGNATURE, "Issuers are available.");
            			for(int i = 0; i < issuers.length; i ++)
            			{
            				// Unlike the self-signed test above, this DN comparison is
            				// case-sensitive.
            				if(cert.getIssuerDN().getName().equals(issuers[i].getName()))
            				{
            					TRACE.infoT(SIGNATURE, " IssuerDN of Certificate " + cert.getIssuerDN().getName());
            					TRACE.infoT(SIGNATURE, "Issuer from FTP server : " + issuers[i].getName());
            					TRACE.infoT(SIGNATURE, "Issuer found. Hence quit");
            					if (alias_ != null)
            					{
            						result = new String[]{alias_};
            					}
            					break;
            				}
            				TRACE.infoT(SIGNATURE, "Look for other issuer");
            			}
            		}
            		else
            		{
            			if (alias_ != null)
            			{
            				result = new String[]{alias_};
            			}
            			TRACE.infoT(SIGNATURE, "Result: " + result);
            		}
            	}
            } else {
              // Set when any certificate in the chain matches, so the outer loop can stop; the
              // inner break leaves only the issuer loop.
              boolean b_issuerFound = false;
              TRACE.infoT(SIGNATURE, "It is chain certificate. ");
              X509Certificate[] chain = getCertificateChain(alias_);
              if(issuers.length > 0)
              {
              	// Walks the chain from its first certificate and stops at the first whose issuer
              	// DN equals a requested issuer. Example: chain [leaf issued by "CN=Sub", Sub
              	// issued by "CN=Root"] with issuers ["CN=Root"] finds no match at i=0, then
              	// matches at i=1, giving {alias_}.
              	for(int i = 0; i < chain.length; i ++)
              	{
              		TRACE.infoT(SIGNATURE, "IssuerDN of Chain-Certificate : " + chain[i].getIssuerDN().getName() );
      		      
            		for(int j = 0; j < issuers.length; j ++)
                	{
                		if(chain[i].getIssuerDN().getName().equals(issuers[j].getName())) 
	            		{
		            		TRACE.infoT(SIGNATURE, "Issuer from FTP server : " + issuers[j].getName());
		               	    b_issuerFound = true;
		               	    if (alias_ != null)
		               	    {
		               	    	result = new String[]{alias_};
		               	    }
		               	    break;
		    			}
                	}
		            
            		if( b_issuerFound ){
            			TRACE.infoT(SIGNATURE, "Issuer found. Hence quit.");
            			break;
            		}
            		else
            		{
            			TRACE.infoT(SIGNATURE, "Look for the next certificate in the chain");
            		}
            	}
              }
              else
              {
              	if (alias_ != null)
              	{
              		result = new String[]{alias_};
              	}
              	TRACE.infoT(SIGNATURE, "Result: " + result);
              }
            }
			
        	// Only traces the outcome; result is not changed from here on.
        	if(result !=null)
        	{
        		for(int j = 0; j < result.length; j++)
                {
                	TRACE.infoT(SIGNATURE, "Result - " + j +  ": " + result[j]);
                }
        	}
        	else
        	{
				TRACE.infoT(SIGNATURE, "There is no alias found because no issuers found in the Client Certificate.");
        	}
          }
        }
        catch (KeyStoreException kx)
        {
          // A KeyStoreException is traced, and the method returns null.
          TRACE.catching(SIGNATURE,
            "SOA.apt_file.0263", kx);
        }
      
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Looks up the profile of the configured alias_, not the alias argument. Returns null if there
   * is no manager, no profile, or a caught KeyStoreException.
   */
  public PrivateKey getPrivateKey(String alias)
  {
    final String SIGNATURE = "getPrivateKey(String)";
    TRACE.entering(SIGNATURE, new Object[] { alias });

    PrivateKey key = null;
    if (keyStoreManager_ != null)
    {
      try
      {
		  ISsfProfile profile = keyStoreManager_.getISsfProfile(keyStore_, alias_, null);
		  if(profile != null)
		  {
          	key = profile.getPrivateKey();
		  }
		  TRACE.infoT(SIGNATURE, " Private key: " + (key != null ? "available" : "null") );
      }
      catch (KeyStoreException kx)
      {
        TRACE.catching(SIGNATURE,
            "SOA.apt_file.0264", kx);
      }
    }
    TRACE.exiting(SIGNATURE);
    return key;
  }
}
