/*
 * Decides whether a server's certificate chain is trusted by checking it against the certificates
 * in a keystore view resolved through JNDI when the object is built. The constructor stores the
 * KeyStoreManager and KeyStore. getAcceptedIssuers reads every certificate in that view, and
 * isServerTrusted passes those certificates to X509CertificateBinding as trust anchors.
 * Verification failures are traced and reported as false rather than thrown.
 */
package com.sap.aii.adapter.file.net.ssl;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.security.lib.Constants;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.security.api.ssf.ISsfPab;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class X509TrustManager implements com.sap.aii.security.lib.net.ssl.X509TrustManager
{
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/net/ssl/X509TrustManager.java#1 $";
  private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
  public final static String VERSION = "2416";
  private KeyStoreManager keyStoreManager_;
  private KeyStore keyStore_;

  public X509TrustManager(String keyStore)
  {
    final String SIGNATURE = "X509TrustManager(String)";
    TRACE.entering(SIGNATURE, new Object[] { keyStore });

    // The context class loader is swapped only for the lookup and restored in finally, even when
    // the lookup throws.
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
      // The error is only traced; keyStoreManager_ stays null after a NamingException, and
      // keyStore_ stays null after a KeyStoreException.
      TRACE.catching(SIGNATURE, "SOA.apt_file.0108",
          nx);
      TRACE.errorT(SIGNATURE, "SOA.apt_file.0108",
      	"JNDI lookup for security context '" + Constants.JNDI_LOOKUP_NAME_SECURITY_SERVICE + "' failed");
    }
    catch (KeyStoreException kx)
    {
      TRACE.catching(SIGNATURE,
          "SOA.apt_file.0109", kx);
      TRACE.errorT(SIGNATURE, "SOA.apt_file.0109",
      	"KeyStoreException while retrieving '" + "TrustedCAs" + "' KeyStore view");
    }
    finally {
      Thread.currentThread().setContextClassLoader(old_context_classloader);
    }
    TRACE.exiting(SIGNATURE);
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    final String SIGNATURE = "getAcceptedIssuers()";
    TRACE.entering(SIGNATURE);

    X509Certificate[] result = null;
    try {
      // Reads the certificates from the single keystore view opened in the constructor.
      ISsfPab issfpab = keyStoreManager_.getISsfPab(new KeyStore[] { keyStore_ });
      result = issfpab.getCertificates();
    }
    catch (KeyStoreException kx) {
      TRACE.catching(SIGNATURE, "SOA.apt_file.0265", kx);
      // An empty array, not null, is returned, so isServerTrusted verifies against an empty anchor
      // set.
      result = new X509Certificate[0];
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public boolean isServerTrusted(X509Certificate[] chain)
  {
    final String SIGNATURE = "isServerTrusted(X509Certificate[])";
    TRACE.entering(SIGNATURE, new Object[] { chain });
    boolean result = false;

    try {
      // chain[0] is taken as the server's own certificate, and the rest are passed as the
      // remaining chain. A chain of 3 gives remainingChain {chain[1], chain[2]}. The chain must
      // hold at least one certificate, because an empty array gives size -1 and throws
      // NegativeArraySizeException.
      X509Certificate[] remainingChain = new X509Certificate[chain.length - 1];
      System.arraycopy(chain, 1, remainingChain, 0, chain.length - 1);

      X509CertificateBinding certificateBinding = new X509CertificateBinding(chain[0], remainingChain, this.getAcceptedIssuers());

      //verify the trust path
      if (certificateBinding.verifyChain()) {
        result = true;
        // The debug message is built only when debug tracing is enabled.
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
        	TRACE.debugT(SIGNATURE, "Found trusted certificate chain for server: " + chain[0]);
        }
      } else {
        TRACE.errorT(SIGNATURE, "SOA.apt_file.0110", "Failed to verify server certificate chain: no trust anchor found");
     }
    }
    catch (CertificateException cx)
    {
      // A CertificateException during binding or verification leaves result false.
      TRACE.catching(SIGNATURE, "SOA.apt_file.0111", cx);
      TRACE.errorT(SIGNATURE, "SOA.apt_file.0111", "Failed to verify server certificate chain: " + cx.toString());
    }

    TRACE.exiting(SIGNATURE, new Boolean(result));
    return result;
  }
}
