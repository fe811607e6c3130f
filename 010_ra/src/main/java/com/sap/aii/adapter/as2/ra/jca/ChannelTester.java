/*
 * Builds a connection-test report for one AS2 adapter channel by running a sequence of checks and
 * adding each outcome as a SingleTestResult to a TestSuitResult. performTest is the entry point:
 * it first compares the configured and runtime channel state and looks up bindings, then, for
 * channels whose transport protocol is not AS2MDN, branches on direction. Sender channels get a
 * uniqueness check against the other active sender channels, plus key and certificate checks.
 * Receiver channels get an HTTP call to the partner URL, plus certificate checks. Every key and
 * certificate check reads keystore entries through getISsfProfile, and every result text goes
 * through getLocalizedText.
 */
package com.sap.aii.adapter.as2.ra.jca;

import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.af.sdk.xi.net.HTTPClientConnection;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.security.api.ssf.ISsfProfile;

import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.naming.InitialContext;

public abstract class ChannelTester
{

  private static final XITrace TRACE = new XITrace(ChannelTester.class.getName());
  /**
   * Localization callback shared by every getLocalizedText call; it is resolved once, when the
   * class is loaded.
   */
  private static final LocalizationCallback localizer = XILocalizationUtilities.getLocalizationCallback();

  /**
   * Checks are added in a fixed order: state, bindings, then the direction-specific checks, so
   * callers see the results in that order. An exception stops the remaining checks, but results
   * already added stay in the suite.
   */
  static TestSuitResult performTest(Channel channel, Locale locale)
  {
    String SIGNATURE = "performTest()";
    TestSuitResult suite = new TestSuitResult();
    try
    {
      SingleTestResult result = null;
      // Runtime state is fetched with the JVM default locale; only the result texts use the
      // caller's locale. Any state other than INACTIVE counts as running.
      ClusterChannelRuntimeStatus channelStatus = MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager().getClusterChannelRuntimeStatus(channel, Locale.getDefault());
      boolean isRuntimeActive = !channelStatus.getChannelState().equals(ChannelState.INACTIVE);

      // test Channel state
      String adapterStatusConfigured = channel.getValueAsString("adapterStatus");
      // The four cases are: configured active and running gives level 2; configured active but not
      // running gives 0; configured otherwise and not running gives 2; configured otherwise but
      // running gives 1. Matching states get level 2 whichever way they match.
      if (adapterStatusConfigured.equalsIgnoreCase("active"))
      {
        if (isRuntimeActive)
        {
          result = new SingleTestResult(2, getLocalizedText("CHANNEL_STATUS_TEST", null, locale), getLocalizedText("CHANNEL_ACTIVE", null, locale));
        }
        else
        {
          result = new SingleTestResult(0, getLocalizedText("CHANNEL_STATUS_TEST", null, locale), getLocalizedText("CHANNEL_INACTIVE", null, locale));
        }
      }
      else if (!isRuntimeActive)
      {
        result = new SingleTestResult(2, getLocalizedText("CHANNEL_STATUS_TEST", null, locale), getLocalizedText("CHANNEL_INACTIVE", null, locale));
      }
      else
      {
        result = new SingleTestResult(1, getLocalizedText("CHANNEL_STATUS_TEST", null, locale), getLocalizedText("CHANNEL_ACTIVE", null, locale));
      }
      suite.addTestResult(result);
      result = null;

      //test associated bindings
      Binding binding = null;
      try
      {
        // This single-binding lookup decides whether the binding test fails. A
        // CPAObjectNotFoundException is treated the same as a null result.
        binding = LookupManager.getInstance().getBindingByChannelId(channel.getObjectId());
      }
      catch (CPAObjectNotFoundException nfe)
      {
        binding = null;
      }
      if (binding == null)
      {
        result = new SingleTestResult(0, getLocalizedText("BINDING_TEST", null, locale), getLocalizedText("BINDING_NOT_FOUND", null, locale));
      }
      else
      {
        StringBuffer sb = new StringBuffer(200);
        // Defaults that apply when the reflective lookup below throws: the count stays 1 and the
        // level stays 2.
        int tr = 2;
        int size = 1;
        List<Binding> bindings = null;
        // look up all bindings reflectively; falls back to the single binding if that fails
        try
        {
          Class cls = LookupManager.getInstance().getClass();
          Method m = cls.getMethod("getBindingsByChannelId", new Class[] { Channel.class });
          // Invokes getBindingsByChannelId by reflection, passing the channel object itself rather
          // than its id. If this throws, the catch below falls back to describing only the binding
          // found above.
          bindings = (List<Binding>) m.invoke(LookupManager.getInstance(), new Object[] { channel });
          size = bindings.size();
          // A count of 0 or of two or more lowers the level to 1. Only exactly one binding keeps
          // level 2.
          if (size != 1)
            tr = 1;
          for (Binding b : bindings)
          {
            // Each binding text already starts with a newline, so this separator leaves a blank
            // line between consecutive bindings.
            if (sb.length() > 0)
              sb.append("\n");
            sb.append(getAssociatedBindingText(b));
          }
        }
        catch (Exception e)
        {
          sb.append(getAssociatedBindingText(binding));
        }
        // The message is the localized BINDING_FOUND text with the count filled in, followed
        // directly by the binding descriptions.
        result = new SingleTestResult(tr, getLocalizedText("BINDING_TEST", null, locale), getLocalizedText("BINDING_FOUND", new Integer[] { Integer.valueOf(size) }, locale) + sb.toString(), locale);
      }
      suite.addTestResult(result);

      boolean isAS2MDNProtocol = channel.getTransProt().equalsIgnoreCase("AS2MDN");
      boolean isSenderChannel = channel.getDirection() == Direction.INBOUND;
      // AS2MDN channels stop after the state and binding tests; none of the keystore or
      // connectivity checks run for them.
      if (!isAS2MDNProtocol)
      {
        SecurityContext securityContext = (SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc");
        // The keystore manager is obtained for both directions, but only the receiver branch uses
        // it, to load the client-certificate keystore.
        KeyStoreManager manager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
        if (isSenderChannel)
        {
          // The uniqueness result is added before any signature or encryption result.
          result = checkIdenticalSenderChannels(channel, locale);
          suite.addTestResult(result);

          channel.getValueAsString("sender.serverPath");
          Boolean doVerifyMsg = channel.getValueAsBoolean("sender.sign.checkSignature");
          if (doVerifyMsg.booleanValue())
          {
            result = null;
            String certView = channel.getValueAsString("sender.sign.secSenderCertificateView");
            String certAlias = channel.getValueAsString("sender.sign.secSenderCertificate");
            result = checkCert(certView, certAlias, locale, "VERIFY_CERT_MSG_TEST");

            suite.addTestResult(result);
          }
          Boolean doDecryptMsg = channel.getValueAsBoolean("sender.encryption.decrypt");
          if (doDecryptMsg.booleanValue())
          {
            result = null;
            String keyView = channel.getValueAsString("sender.encryption.secKeyView");
            String keyAlias = channel.getValueAsString("sender.encryption.secKey");
            result = checkPrivateKey(keyView, keyAlias, locale, "DECRYPT_KEY_MSG_TEST");

            suite.addTestResult(result);
          }
          // MDN signing reads the same sign.* key and certificate properties that the receiver
          // branch uses for message signing. It adds a key result and then a separate certificate
          // result.
          Boolean doSigningMDN = channel.getValueAsBoolean("sender.mdn.sign");
          if (doSigningMDN.booleanValue())
          {
            result = null;
            String ownKeyView = channel.getValueAsString("sign.secSenderKeyView");
            String ownKeyAlias = channel.getValueAsString("sign.secSenderKey");
            String ownCertView = channel.getValueAsString("sign.secSenderCertificateView");
            String ownCertAlias = channel.getValueAsString("sign.secSenderCertificate");
            result = checkPrivateKey(ownKeyView, ownKeyAlias, locale, "SIGNING_KEY_MDN_TEST");

            suite.addTestResult(result);
            result = checkCert(ownCertView, ownCertAlias, locale, "SIGNING_CERT_MDN_TEST");

            suite.addTestResult(result);
          }
        }
        else
        {
          String urlPath = channel.getValueAsString("receipient.url");
          boolean usePass = channel.getValueAsBoolean("receipient.httpBasicAuthentication");
          boolean useCert = channel.getValueAsBoolean("client.auth");
          boolean useProxy = channel.getValueAsBoolean("receipient.proxy");
          boolean useProxyAuth = channel.getValueAsBoolean("receipient.proxy.auth");
          String proxyHost = channel.getValueAsString("receipient.proxy.host");
          String proxyPort = channel.getValueAsString("receipient.proxy.port");
          String proxyUser = channel.getValueAsString("receipient.proxy.auth.user");
          String proxyPassword = channel.getValueAsString("receipient.proxy.auth.password");
          String user = channel.getValueAsString("receipient.httpBasicAuthentication.user");
          String password = channel.getValueAsString("receipient.httpBasicAuthentication.password");
          String certificateAlias = channel.getValueAsString("client.auth.alias");
          String keystoreView = channel.getValueAsString("client.auth.keystore");

          // The partner URL is called with a GET, which serves only as a reachability probe. The
          // options below configure authentication and proxy use before that call.
          com.sap.aii.af.sdk.xi.util.URI urlAddress = new com.sap.aii.af.sdk.xi.util.URI(urlPath);
          HTTPClientConnection connObj = new HTTPClientConnection(urlAddress);
          if (usePass)
          {
            connObj.setBasicAuthentication(user, password);
          }
          if (useProxy)
          {
            if ((proxyHost != null) && 
              (proxyPort != null))
            {
              com.sap.aii.af.sdk.xi.util.URI proxyURL = new com.sap.aii.af.sdk.xi.util.URI("http://" + proxyHost + ":" + proxyPort);
              connObj.setProxyURL(proxyURL);
            }

            if (useProxyAuth)
            {
              connObj.setProxyAuthentication(proxyUser, proxyPassword);
            }
          }
          if (useCert)
          {
            KeyStore keystore = null;
            // The client certificate is attached only when both the keystore view and the alias
            // are configured and the view resolves to a keystore. Otherwise the request goes out
            // without it.
            if (keystoreView != null)
              keystore = manager.getKeyStore(keystoreView);
            if ((keystore != null) && 
              (certificateAlias != null)) {
              connObj.setClientCertificate(keystore, certificateAlias);
            }
            try
            {
              // Loads every entry of the TrustedCAs view, because the alias is null. A failure is
              // only traced, and the connectivity test still runs.
              connObj.setTrustedCertificates(getCerts("TrustedCAs", null));
            }
            catch (Exception eyp) {
              TRACE.throwing("performTest()", eyp); }
          }
          // -1 marks an exception during the call; errorText keeps "n/a" when the call returned
          // normally with a status outside 200–399.
          int connStatusCode = 0;
          String errorText = "n/a";
          try
          {
            connObj.get();
            connStatusCode = connObj.getStatusCode();
          }
          catch (Exception eio)
          {
            connStatusCode = -1;
            errorText = eio.getMessage();
          }
          // Status mapping: 200–299 gives level 2, 300–399 gives level 1, and anything else gives
          // level 0. For example, 404 gives level 0 with parameters "404" and "n/a", and a
          // connection exception gives "-1" and the exception message.
          if ((connStatusCode >= 200) && (connStatusCode < 300))
          {
            result = new SingleTestResult(2, getLocalizedText("PARTNER_CONNECTIVITY_TEST", null, locale), getLocalizedText("PARTNER_IS_ACCESSIBLE", new Integer[] { Integer.valueOf(connStatusCode) }, locale));
          }
          else if ((connStatusCode >= 300) && (connStatusCode < 400))
          {
            result = new SingleTestResult(1, getLocalizedText("PARTNER_CONNECTIVITY_TEST", null, locale), getLocalizedText("PARTNER_IS_ACCESSIBLE", new Integer[] { Integer.valueOf(connStatusCode) }, locale));
          }
          else
          {
            result = new SingleTestResult(0, getLocalizedText("PARTNER_CONNECTIVITY_TEST", null, locale), getLocalizedText("PARTNER_NOT_ACCESSIBLE", new String[] { String.valueOf(connStatusCode), errorText }, locale));
          }
          suite.addTestResult(result);

          // The signing key and the signing certificate are checked separately, so the suite can
          // report the key view and the certificate view independently.
          Boolean doSigningMsg = channel.getValueAsBoolean("sign.signMessage");
          if (doSigningMsg.booleanValue())
          {
            result = null;
            String ownKeyView = channel.getValueAsString("sign.secSenderKeyView");
            String ownKeyAlias = channel.getValueAsString("sign.secSenderKey");
            String ownCertView = channel.getValueAsString("sign.secSenderCertificateView");
            String ownCertAlias = channel.getValueAsString("sign.secSenderCertificate");
            result = checkPrivateKey(ownKeyView, ownKeyAlias, locale, "SIGNING_KEY_MSG_TEST");

            suite.addTestResult(result);
            result = checkCert(ownCertView, ownCertAlias, locale, "SIGNING_CERT_MSG_TEST");

            suite.addTestResult(result);
          }
          Boolean doEncryptMsg = channel.getValueAsBoolean("encryption.encryptMessage");
          if (doEncryptMsg.booleanValue())
          {
            result = null;
            String certView = channel.getValueAsString("encryption.secReceipientCertificateView");
            String certAlias = channel.getValueAsString("encryption.secReceipientCertificate");
            // The partner's encryption certificate needs only a certificate check; no private key
            // is expected in that view.
            result = checkCert(certView, certAlias, locale, "ENCRYPT_CERT_MSG_TEST");

            suite.addTestResult(result);
          }

          // Verifying the partner's signed MDN needs the signer certificate to be present and
          // currently valid.
          Boolean doVerifyMDN = channel.getValueAsBoolean("mdn.sign");
          if (doVerifyMDN.booleanValue())
          {
            result = null;
            String certView = channel.getValueAsString("mdn.sign.secSignerCertificateView");
            String certAlias = channel.getValueAsString("mdn.sign.secSignerCertificate");
            result = checkCert(certView, certAlias, locale, "VERIFY_CERT_MDN_TEST");

            suite.addTestResult(result);
          }
        }
      }
    }
    catch (CPAObjectNotFoundException nfe)
    {
      // Any CPAObjectNotFoundException that escapes the steps above is reported as a missing
      // binding, in addition to the results already added.
      SingleTestResult result = new SingleTestResult(0, getLocalizedText("BINDING_TEST", null, locale), getLocalizedText("BINDING_NOT_FOUND", null, locale));
      suite.addTestResult(result);
    }
    catch (Exception e)
    {
      // Every other exception is traced and closes the suite with one level-3 SYSTEM_ERROR result.
      TRACE.throwing("performTest()", e);
      SingleTestResult result = new SingleTestResult(3, getLocalizedText("SYSTEM_ERROR", null, locale), getLocalizedText("SYSTEM_ERROR_TEXT", null, locale));
      suite.addTestResult(result);
    }

    return suite;
  }

  /**
   * Any failure while localizing returns the key itself. For example, an unresolvable "CERT_OK" is
   * shown as "CERT_OK", so a result always carries some text.
   */
  private static final String getLocalizedText(String key, Object[] params, Locale locale)
  {
    try
    {
      return XILocalizationUtilities.localizeMessage(localizer, key, params, locale);
    }
    catch (Exception e)
    {
    }
    return key;
  }

  /**
   * Produces three lines, each starting with a newline, in the form party/service for sender and
   * receiver and namespace/action for the interface.
   */
  private static final String getAssociatedBindingText(Binding bb)
  {
    return "\nFrom [Party/Service]: " + bb.getFromParty() + "/" + bb.getFromService() + "\nTo [Party/Service]: " + bb.getToParty() + "/" + bb.getToService() + "\nInterface [Namespace/Action]: " + bb.getActionNamespace() + "/" + bb.getActionName();
  }

  /**
   * Returns one profile per alias in the keystore view whose name equals aliasName, ignoring case,
   * or one per alias when aliasName is null. The result is never null: an empty array is returned
   * when nothing matches.
   */
  private static final ISsfProfile[] getISsfProfile(String viewName, String aliasName)
    throws Exception
  {
    String SIGNATURE = "getISsfProfile(String truststore, String aliasName)";
    TRACE.entering("getISsfProfile(String truststore, String aliasName)");
    ISsfProfile[] profiles = null;
    // The thread's context class loader is replaced for the JNDI lookup and keystore access. The
    // finally block restores the saved loader, so the caller's thread is unchanged even when the
    // lookup or the keystore access throws.
    ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
    try
    {
      Thread.currentThread().setContextClassLoader(NullPointerException.class.getClassLoader());
      SecurityContext securityContext = (SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc");
      KeyStoreManager manager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
      KeyStore keystore = manager.getKeyStore(viewName);

      Vector profs = new Vector();
      Enumeration en = keystore.aliases();
      while (en.hasMoreElements())
      {
        String alias = (String)en.nextElement();
        // Because the comparison ignores case, aliases differing only in case all match, which
        // leaves checkCert with more than one entry.
        if ((aliasName != null) && (!aliasName.equalsIgnoreCase(alias))) {
          continue;
        }
        ISsfProfile profile = manager.getISsfProfile(keystore, alias, null);
        profs.add(profile);
      }
      profiles = (ISsfProfile[])profs.toArray(new ISsfProfile[profs.size()]);
    }
    finally {
      Thread.currentThread().setContextClassLoader(old_context_classloader);
    }
    if (profiles == null)
      profiles = new ISsfProfile[0];
    TRACE.exiting("getISsfProfile(String truststore, String aliasName)");
    return profiles;
  }

  /**
   * Certificates are returned in the same order and count as the profiles from getISsfProfile.
   */
  private static final X509Certificate[] getCerts(String viewName, String aliasName) throws Exception
  {
    ISsfProfile[] profiles = getISsfProfile(viewName, aliasName);
    X509Certificate[] certificates = new X509Certificate[profiles.length];
    for (int i = 0; i < profiles.length; i++)
    {
      certificates[i] = profiles[i].getCertificate();
    }
    return certificates;
  }

  /**
   * Private keys are returned in the same order and count as the profiles. An entry is null when
   * its profile yields no key, which checkPrivateKey tests for.
   */
  private static final PrivateKey[] getKeys(String viewName, String aliasName) throws Exception
  {
    ISsfProfile[] profiles = getISsfProfile(viewName, aliasName);
    PrivateKey[] keys = new PrivateKey[profiles.length];
    for (int i = 0; i < profiles.length; i++)
    {
      keys[i] = profiles[i].getPrivateKey();
    }
    return keys;
  }

  /**
   * Needs exactly one matching entry. With a null alias, any view holding two or more entries
   * reports CERT_NOT_FOUND even if every certificate is valid.
   */
  private static final SingleTestResult checkCert(String viewName, String aliasName, Locale locale, String testKeyName)
  {
    SingleTestResult result = null;
    try
    {
      X509Certificate[] certs = getCerts(viewName, aliasName);
      if (certs.length == 1)
      {
        // Validity is checked against the current time. An expired or not-yet-valid certificate
        // gives level 1 instead of 0; any other failure, including a missing view, gives level 3.
        certs[0].checkValidity();
        result = new SingleTestResult(2, getLocalizedText(testKeyName, null, locale), getLocalizedText("CERT_OK", null, locale));
      }
      else
      {
        result = new SingleTestResult(0, getLocalizedText(testKeyName, null, locale), getLocalizedText("CERT_NOT_FOUND", null, locale));
      }
    }
    catch (CertificateExpiredException cee)
    {
      result = new SingleTestResult(1, getLocalizedText(testKeyName, null, locale), getLocalizedText("CERT_EXPIRED", null, locale));
    }
    catch (CertificateNotYetValidException cnve)
    {
      result = new SingleTestResult(1, getLocalizedText(testKeyName, null, locale), getLocalizedText("CERT_NOT_VALID_YET", null, locale));
    }
    catch (Exception ek)
    {
      result = new SingleTestResult(3, getLocalizedText(testKeyName, null, locale), getLocalizedText("SYSTEM_ERROR", null, locale));
    }

    return result;
  }

  /**
   * Requires exactly one entry with a non-null private key. It then reruns the lookup as a
   * certificate check on the same view and alias, so a present key with an expired certificate
   * still yields level 1 with CERT_EXPIRED.
   */
  private static final SingleTestResult checkPrivateKey(String viewName, String aliasName, Locale locale, String testKeyName)
  {
    SingleTestResult result = null;
    try
    {
      PrivateKey[] keys = getKeys(viewName, aliasName);
      if ((keys.length == 1) && (keys[0] != null))
      {
        result = checkCert(viewName, aliasName, locale, testKeyName);
      }
      else
      {
        result = new SingleTestResult(0, getLocalizedText(testKeyName, null, locale), getLocalizedText("CERT_NOT_FOUND", null, locale));
      }
    }
    catch (Exception ek)
    {
      result = new SingleTestResult(3, getLocalizedText(testKeyName, null, locale), getLocalizedText("SYSTEM_ERROR", null, locale));
    }

    return result;
  }

  /**
   * Compares the given channel with every other active, non-AS2MDN inbound channel from the
   * servlet dispatcher's configuration copy. A channel counts as identical unless at least one
   * filter property rules out an overlap. Any matches give level 0 with their count and names.
   */
  public static final SingleTestResult checkIdenticalSenderChannels(Channel channel, Locale locale)
  {
    SingleTestResult result = null;
    try
    {
      List inboundChannels = SPIManagedConnectionFactory.servletDispatcherHandle.getXIConfiguration().getCopy(Direction.INBOUND);
      List<String> sameChannels = new ArrayList<String>();
      String currObjId = channel.getObjectId();
      PropertyHandler currPropHandler = new PropertyHandler(channel);
      // Paths are normalized to start and end with "/": "as2" becomes "/as2/", and an empty path
      // becomes "/". That lets the prefix test below treat "/as2/" and "/as20/" as distinct, while
      // "/" overlaps every path.
      String currPath = currPropHandler.getPropertyValueAsString("sender.serverPath", "");
      if (!currPath.endsWith("/"))
        currPath = currPath + "/";
      if (!currPath.startsWith("/"))
        currPath = "/" + currPath;
      String currFromName = currPropHandler.getPropertyValueAsString("sender.fromName", "");
      String currToName = currPropHandler.getPropertyValueAsString("sender.toName", "");
      String currMsgLeft = currPropHandler.getPropertyValueAsString("sender.messageId.left", "");
      String currMsgRight = currPropHandler.getPropertyValueAsString("sender.messageId.right", "");
      String currSubject = currPropHandler.getPropertyValueAsString("sender.subject", "");

      for (Iterator it = inboundChannels.iterator(); it.hasNext(); )
      {
        Channel next = (Channel)it.next();
        // The channel itself is recognized by its object id, so it never counts as its own
        // duplicate.
        if ((next.getTransProt().equalsIgnoreCase("AS2MDN")) || (next.getObjectId().equals(currObjId)))
        {
          continue;
        }

        String adapterStatus = next.getValueAsString("adapterStatus");
        // Inactive channels, or channels with no adapterStatus, cannot compete for incoming
        // messages and are ignored.
        if ((adapterStatus == null) || (!"active".equalsIgnoreCase(adapterStatus)))
        {
          continue;
        }

        PropertyHandler nextPropHandler = new PropertyHandler(next);
        String nextPath = nextPropHandler.getPropertyValueAsString("sender.serverPath", "");
        if (!nextPath.endsWith("/"))
          nextPath = nextPath + "/";
        if (!nextPath.startsWith("/"))
          nextPath = "/" + nextPath;
        // skip channels whose path or header filters cannot overlap with the current channel (".*" matches anything)
        if (((!nextPath.equals("/.*/")) && (!currPath.equals("/.*/")) && (!currPath.startsWith(nextPath)) && (!nextPath.startsWith(currPath))) || 

          ((!currFromName.equals(".*")) && (!currFromName.equals(nextPropHandler.getPropertyValueAsString("sender.fromName", ""))) && (!nextPropHandler.getPropertyValueAsString("sender.fromName", "").equals(".*"))) || 

          ((!currToName.equals(".*")) && (!currToName.equals(nextPropHandler.getPropertyValueAsString("sender.toName", ""))) && (!nextPropHandler.getPropertyValueAsString("sender.toName", "").equals(".*"))) || 

          ((!currMsgLeft.equals(".*")) && (!currMsgLeft.equals(nextPropHandler.getPropertyValueAsString("sender.messageId.left", ""))) && (!nextPropHandler.getPropertyValueAsString("sender.messageId.left", "").equals(".*"))) || 

          ((!currMsgRight.equals(".*")) && (!currMsgRight.equals(nextPropHandler.getPropertyValueAsString("sender.messageId.right", ""))) && (!nextPropHandler.getPropertyValueAsString("sender.messageId.right", "").equals(".*"))) || 

          ((!currSubject.equals(".*")) && (!currSubject.equals(nextPropHandler.getPropertyValueAsString("sender.subject", ""))) && (!nextPropHandler.getPropertyValueAsString("sender.subject", "").equals(".*"))))
        {
          continue;
        }

        sameChannels.add(next.getChannelName());
      }
      if (sameChannels.size() > 0)
      {
        StringBuilder sbText = new StringBuilder();
        for (String sName : sameChannels)
        {
          // Names are joined after a leading newline: ["X", "Y"] becomes "\nX,Y".
          if (sbText.length() > 0)
            sbText.append(",");
          else
            sbText.append("\n");
          sbText.append(sName);
        }
        result = new SingleTestResult(0, getLocalizedText("IDENTICAL_CHANNELS_TEST", null, locale), getLocalizedText("CHANNEL_NOT_UNIQUE", new String[] { String.valueOf(sameChannels.size()), sbText.toString() }, locale));
      }
      else
      {
        result = new SingleTestResult(2, getLocalizedText("IDENTICAL_CHANNELS_TEST", null, locale), getLocalizedText("CHANNEL_UNIQUE", null, locale));
      }
    }
    catch (Exception e)
    {
      result = new SingleTestResult(3, getLocalizedText("IDENTICAL_CHANNELS_TEST", null, locale), getLocalizedText("SYSTEM_ERROR", null, locale));
    }

    return result;
  }
}
