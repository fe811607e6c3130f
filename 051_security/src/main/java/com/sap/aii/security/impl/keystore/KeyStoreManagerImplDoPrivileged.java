/*
 * Wraps a KeyStoreManagerImpl so that each KeyStoreManager call runs inside
 * AccessController.doPrivileged, which lets the delegate's work be checked against this code's own
 * permissions and not those of every caller further up the stack. Each public method screens null
 * arguments, builds a one-shot PrivilegedExceptionAction from a private inner class holding the
 * delegate and the arguments, runs it, and casts the untyped Object result back. Inside run, a
 * checked failure from the delegate is logged and rethrown as a PrivilegedActionException; the
 * outer method catches that, logs it again, and throws a fresh KeyStoreException, or a
 * CertificateException for chains. The only state is the delegate, fixed at construction and
 * handed to every action.
 */
package com.sap.aii.security.impl.keystore;

import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;

/**
 * Implements the same KeyStoreManager interface it delegates to, so callers can use it in place of
 * the unwrapped manager; it adds no caching, and results go back to the caller as the delegate
 * returned them.
 */
public class KeyStoreManagerImplDoPrivileged
  implements KeyStoreManager
{
  /**
   * Package-visible static trace location; each inner action declares its own instance LOCATION
   * that shadows this one inside its run method.
   */
  static final Location LOCATION = Location.getLocation(KeyStoreManagerImplDoPrivileged.class);
  /**
   * Shared by the outer methods and all inner actions for error logging, so both log entries of
   * one failure land in the same category.
   */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  /**
   * Delegate that does the real key store work; set once by either constructor and passed to every
   * action object, so a constructor failure leaves no instance with a null delegate.
   */
  private KeyStoreManager keyStoreManager = null;

  /**
   * Builds the delegate with no parameters; a KeyStoreException from its construction propagates
   * to the caller unchanged.
   */
  public KeyStoreManagerImplDoPrivileged()
    throws KeyStoreException
  {
    this.keyStoreManager = new KeyStoreManagerImpl();
  }

  /**
   * Passes params straight to the delegate's constructor; this class neither reads nor keeps them.
   */
  public KeyStoreManagerImplDoPrivileged(Properties params)
    throws KeyStoreException
  {
    this.keyStoreManager = new KeyStoreManagerImpl(params);
  }

  /**
   * Lists all key store views through the delegate under doPrivileged; a null from the delegate is
   * returned as null, not turned into an empty array.
   */
  public String[] getAllKeyStoreViews()
    throws KeyStoreException
  {
    String METHOD = "getAllKeyStoreViews()";

    String[] aKeyStoreView = null;

    try
    {
      GetKeyStoreViews getKeyStoreViews = new GetKeyStoreViews(this.keyStoreManager);

      // doPrivileged runs the action's run method with this class's protection domain as the top
      // of the permission check; checked failures from run come back wrapped in a
      // PrivilegedActionException.
      Object result = AccessController.doPrivileged(getKeyStoreViews);

      if (result != null) {
        // The cast is needed because the raw PrivilegedExceptionAction returns Object;
        // GetKeyStoreViews.run returns nothing but the delegate's String array.
        aKeyStoreView = (String[])result;
      }
      return aKeyStoreView;
    }
    catch (PrivilegedActionException e) {
      // A delegate failure is logged twice, once by the inner run and once here, where both the
      // wrapper's and the wrapped exception's text are recorded.
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:getAllKeyStoreViews()", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      // The new KeyStoreException carries only message text, not the PrivilegedActionException as
      // its cause, so the stack trace survives only in the log entry above.
      throw new KeyStoreException("PrivilegedActionException in Method: getAllKeyStoreViews(). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Fetches one key store by reusing the array-based GetKeyStores action with a single-element
   * view array, then unwrapping the first element of the result.
   */
  public KeyStore getKeyStore(String view)
    throws KeyStoreException
  {
    String METHOD = "getKeyStore( String )";

    // A null view returns null before any tracing or privileged call.
    if (view == null) {
      return null;
    }

    // beDebug guards the trace so the argument array is built only when debug output is enabled.
    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "KeyStoreManagerImplDoPrivileged Method: getKeyStore( String )", "KeyStore view: {0}.", new Object[] { view });
    }

    KeyStore[] aKeyStore = null;

    try
    {
      // Wrapping the view in a one-element array lets this method share GetKeyStores with
      // getKeyStores and need no action of its own.
      GetKeyStores getKeyStores = new GetKeyStores(this.keyStoreManager, new String[] { view });

      Object result = AccessController.doPrivileged(getKeyStores);

      // Null means the delegate returned no array; this is checked before the result is cast and
      // indexed.
      if (result == null) {
        return null;
      }
      aKeyStore = (KeyStore[])result;

      // Example: view "X" yields a one-element array and that element is returned; an empty array
      // from the delegate yields null. Elements past index 0 are ignored.
      if ((aKeyStore != null) && (aKeyStore.length > 0)) {
        return aKeyStore[0];
      }

      return null;
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:getKeyStore( String )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      throw new KeyStoreException("PrivilegedActionException in Method: getKeyStore( String ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Array form of getKeyStore: the view array is passed through as given, and the result array
   * comes back without reordering or filtering here.
   */
  public KeyStore[] getKeyStores(String[] aView)
    throws KeyStoreException
  {
    String METHOD = "getKeyStore( String[] )";

    if (aView == null) {
      return null;
    }

    // The trace text puts a colon before each view, so {"A","B"} becomes ":A:B" and an empty array
    // logs an empty string.
    if (LOCATION.beDebug()) {
      String views = "";
      for (int i = 0; i < aView.length; i++) {
        views = views.concat(":".concat(aView[i]));
      }
      LOCATION.debugT(CATEGORY, "KeyStoreManagerImplDoPrivileged Method: getKeyStore( String[] )", "KeyStore view's: {0}.", new Object[] { views });
    }

    KeyStore[] aKeyStore = null;

    try
    {
      // Both this method and GetKeyStores.run test aView for null, so only a non-null array
      // reaches the delegate.
      GetKeyStores getKeyStores = new GetKeyStores(this.keyStoreManager, aView);

      Object result = AccessController.doPrivileged(getKeyStores);

      if (result != null) {
        aKeyStore = (KeyStore[])result;
      }

      return aKeyStore;
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:getKeyStore( String[] )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      throw new KeyStoreException("PrivilegedActionException in Method: getKeyStore( String[] ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Returns the aliases of one key store, or null for a null key store; run repeats that null
   * check, so the delegate never sees a null key store from this path.
   */
  public String[] getKeyStoreAliases(KeyStore keyStore)
    throws KeyStoreException
  {
    String METHOD = "getKeyStoreAliases( KeyStore )";

    if (keyStore == null) {
      return null;
    }

    String[] aAlias = null;

    try
    {
      GetKeyStoreAlias getKeyStoreAlias = new GetKeyStoreAlias(this.keyStoreManager, keyStore);

      Object result = AccessController.doPrivileged(getKeyStoreAlias);

      if (result != null) {
        aAlias = (String[])result;
      }

      return aAlias;
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:getKeyStoreAliases( KeyStore )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      throw new KeyStoreException("PrivilegedActionException in Method: getKeyStoreAliases( KeyStore ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Builds a certificate chain for leaf from the given key stores; with no key stores it answers
   * locally, without a privileged call.
   */
  public X509Certificate[] getCertificateChain(X509Certificate leaf, KeyStore[] aKeyStore)
    throws KeyStoreException, CertificateException
  {
    String METHOD = "getCertificateChain( X509Certificate, java.security.KeyStore[] )";

    if (leaf == null) {
      return null;
    }
    // Without key stores only a self-signed leaf forms a chain: issuer CN=Root with subject
    // CN=Root gives a one-element chain holding leaf, while issuer CN=CA with subject CN=Server
    // gives null.
    if (aKeyStore == null) {
      Principal issuerDN = leaf.getIssuerDN();
      Principal subjectDN = leaf.getSubjectDN();

      if (issuerDN.equals(subjectDN)) {
        return new X509Certificate[] { leaf };
      }

      return null;
    }

    X509Certificate[] aX509Certificate = null;
    try {
      GetCertificateChain getCertificateChain = new GetCertificateChain(this.keyStoreManager, leaf, aKeyStore);

      // Reached only with a non-null leaf and key store array; GetCertificateChain itself does no
      // null checks.
      Object result = AccessController.doPrivileged(getCertificateChain);

      if (result != null) {
        aX509Certificate = (X509Certificate[])result;
      }

      return aX509Certificate;
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:getCertificateChain( X509Certificate, java.security.KeyStore[] )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      // The thrown type follows the wrapped exception: a KeyStoreException stays a
      // KeyStoreException, and anything else becomes a CertificateException, the two checked
      // exceptions this method declares.
      if (e.getException() instanceof KeyStoreException) {
        throw new KeyStoreException("PrivilegedActionException in Method: getCertificateChain( X509Certificate, java.security.KeyStore[] ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
      }

      throw new CertificateException("PrivilegedActionException in Method: getCertificateChain( X509Certificate, java.security.KeyStore[] ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Asks whether alias names a certificate entry; unlike most methods here it does no null
   * screening, so a null keyStore or alias is passed to the delegate as it is.
   */
  public boolean isCertificateEntry(KeyStore keyStore, String alias)
    throws KeyStoreException
  {
    String METHOD = "isCertificateEntry( KeyStore, String )";

    Boolean isCertificate = null;
    try {
      IsCertificateEntry isCertificateEntry = new IsCertificateEntry(this.keyStoreManager, keyStore, alias);

      Object result = AccessController.doPrivileged(isCertificateEntry);

      // A null result is mapped to false so the primitive return never unboxes null.
      if (result == null) {
        return false;
      }

      isCertificate = (Boolean)result;

      return isCertificate.booleanValue();
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:isCertificateEntry( KeyStore, String )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      throw new KeyStoreException("PrivilegedActionException in Method: isCertificateEntry( KeyStore, String ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Mirror of isCertificateEntry for key entries, with the same pass-through of null arguments and
   * the same null-to-false mapping.
   */
  public boolean isKeyEntry(KeyStore keyStore, String alias)
    throws KeyStoreException
  {
    String METHOD = "isKeyEntry( KeyStore, String )";

    Boolean isKey = null;
    try {
      IsKeyEntry isKeyEntry = new IsKeyEntry(this.keyStoreManager, keyStore, alias);

      Object result = AccessController.doPrivileged(isKeyEntry);

      if (result == null) {
        return false;
      }
      isKey = (Boolean)result;

      return isKey.booleanValue();
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:isKeyEntry( KeyStore, String )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      throw new KeyStoreException("PrivilegedActionException in Method: isKeyEntry( KeyStore, String ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Loads an SSF profile for alias from keyStore; a null key store or alias returns null, but a
   * null password is forwarded unchanged to the delegate.
   */
  public ISsfProfile getISsfProfile(KeyStore keyStore, String alias, String password)
    throws KeyStoreException
  {
    String METHOD = "getISsfProfile( KeyStore, String, String )";

    if (keyStore == null) {
      return null;
    }

    if (alias == null) {
      return null;
    }

    ISsfProfile iSsfProfile = null;

    try
    {
      GetISsfProfile getISsfProfile = new GetISsfProfile(this.keyStoreManager, keyStore, alias, password);

      Object result = AccessController.doPrivileged(getISsfProfile);

      if (result != null) {
        iSsfProfile = (ISsfProfile)result;
      }

      return iSsfProfile;
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:getISsfProfile( KeyStore, String, String )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      throw new KeyStoreException("PrivilegedActionException in Method: getISsfProfile( KeyStore, String, String ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Builds an SSF PAB from the key store array through the delegate; only a null array is
   * screened, so an empty array or null elements reach the delegate.
   */
  public ISsfPab getISsfPab(KeyStore[] aKeyStore)
    throws KeyStoreException
  {
    String METHOD = "getISsfPab( KeyStore[] )";

    if (aKeyStore == null) {
      return null;
    }

    ISsfPab iSsfPab = null;

    try
    {
      GetISsfPab getISsfPab = new GetISsfPab(this.keyStoreManager, aKeyStore);

      Object result = AccessController.doPrivileged(getISsfPab);

      if (result != null) {
        iSsfPab = (ISsfPab)result;
      }

      return iSsfPab;
    }
    catch (PrivilegedActionException e) {
      CATEGORY.logThrowableT(500, LOCATION, 
        "KeyStoreManagerImplDoPrivileged Method:getISsfPab( KeyStore[] )", "PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", new Object[] { e.getLocalizedMessage(), e.toString(), e.getException().getLocalizedMessage(), e.getException().toString() }, e);

      throw new KeyStoreException("PrivilegedActionException in Method: getISsfPab( KeyStore[] ). Specified action's run method threw a checked exception.  Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ". Wrapped-Message: " + e.getException().getLocalizedMessage() + ". Wrapped-To-String: " + e.getException().toString() + ".");
    }
  }

  /**
   * Action for getISsfPab. Like every action here it is a non-static inner class, so it also holds
   * a reference to the enclosing instance, though it calls only the delegate passed to its
   * constructor.
   */
  private class GetISsfPab
    implements PrivilegedExceptionAction
  {
    /**
     * Instance field shadowing the outer static LOCATION; log calls in run use this.LOCATION, so
     * their entries are attributed to the inner class.
     */
    final Location LOCATION = Location.getLocation(GetISsfPab.class);
    private KeyStoreManager keyStoreManager = null;

    private KeyStore[] aKeyStore = null;

    GetISsfPab(KeyStoreManager keyStoreManager, KeyStore[] aKeyStore)
    {
      this.keyStoreManager = keyStoreManager;
      this.aKeyStore = aKeyStore;
    }

    /**
     * run declares PrivilegedActionException and throws it itself after logging, wrapping a new
     * KeyStoreException that copies the delegate exception's message and toString; the original
     * exception object is not kept as cause.
     */
    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      ISsfPab iSsfPab = null;
      try {
        iSsfPab = this.keyStoreManager.getISsfPab(this.aKeyStore);
        return iSsfPab;
      }
      catch (KeyStoreException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A KeyStoreException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }

  /**
   * Action for getISsfProfile; stores the four arguments as given and forwards them to the
   * delegate in the same order.
   */
  private class GetISsfProfile
    implements PrivilegedExceptionAction
  {
    final Location LOCATION = Location.getLocation(GetISsfProfile.class);
    private KeyStoreManager keyStoreManager = null;
    private KeyStore keyStore = null;
    private String alias = null;
    private String password = null;

    GetISsfProfile(KeyStoreManager keyStoreManager, KeyStore keyStore, String alias, String password)
    {
      this.keyStoreManager = keyStoreManager;
      this.keyStore = keyStore;
      this.alias = alias;
      this.password = password;
    }

    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      ISsfProfile iSsfProfile = null;
      try {
        iSsfProfile = this.keyStoreManager.getISsfProfile(this.keyStore, this.alias, this.password);
        return iSsfProfile;
      }
      catch (KeyStoreException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A KeyStoreException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }

  /**
   * Action for isKeyEntry; boxes the delegate's boolean so it can travel through the
   * Object-returning run method.
   */
  private class IsKeyEntry
    implements PrivilegedExceptionAction
  {
    final Location LOCATION = Location.getLocation(IsKeyEntry.class);
    private KeyStoreManager keyStoreManager = null;
    private KeyStore keyStore = null;
    private String alias = null;

    IsKeyEntry(KeyStoreManager keyStoreManager, KeyStore keyStore, String alias)
    {
      this.keyStoreManager = keyStoreManager;
      this.keyStore = keyStore;
      this.alias = alias;
    }

    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      Boolean isKey = null;
      try {
        // new Boolean creates a fresh box on each call; the outer method reads it only through
        // booleanValue, so object identity does not matter.
        isKey = new Boolean(this.keyStoreManager.isKeyEntry(this.keyStore, this.alias));
        return isKey;
      }
      catch (KeyStoreException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A KeyStoreException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }

  /**
   * Action for isCertificateEntry; same shape as IsKeyEntry, differing only in the delegate method
   * it calls.
   */
  private class IsCertificateEntry
    implements PrivilegedExceptionAction
  {
    final Location LOCATION = Location.getLocation(IsCertificateEntry.class);
    private KeyStoreManager keyStoreManager = null;
    private KeyStore keyStore = null;
    private String alias = null;

    IsCertificateEntry(KeyStoreManager keyStoreManager, KeyStore keyStore, String alias)
    {
      this.keyStoreManager = keyStoreManager;
      this.keyStore = keyStore;
      this.alias = alias;
    }

    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      Boolean isCertificate = null;
      try {
        isCertificate = new Boolean(this.keyStoreManager.isCertificateEntry(this.keyStore, this.alias));
        return isCertificate;
      }
      catch (KeyStoreException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A KeyStoreException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }

  /**
   * Action for getCertificateChain; the only action with two catch blocks, because the delegate
   * method declares both CertificateException and KeyStoreException.
   */
  private class GetCertificateChain
    implements PrivilegedExceptionAction
  {
    final Location LOCATION = Location.getLocation(GetCertificateChain.class);
    private KeyStoreManager keyStoreManager = null;
    private X509Certificate x509Certificate = null;
    private KeyStore[] aKeyStore = null;

    GetCertificateChain(KeyStoreManager keyStoreManager, X509Certificate leaf, KeyStore[] aKeyStore)
    {
      this.keyStoreManager = keyStoreManager;
      this.x509Certificate = leaf;
      this.aKeyStore = aKeyStore;
    }

    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      X509Certificate[] aX509Certificate = null;
      try {
        // The delegate's chain array is returned as is, including null, and the outer method
        // passes a null on to its caller.
        aX509Certificate = this.keyStoreManager.getCertificateChain(this.x509Certificate, this.aKeyStore);
        return aX509Certificate;
      }
      catch (CertificateException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A CertificateException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        // Each catch rewraps with the exception type it caught, so KeyStoreException and
        // CertificateException stay distinct inside the PrivilegedActionException.
        throw new PrivilegedActionException(new CertificateException("CertificateException in Method: run(). A CertificateException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
      catch (KeyStoreException e)
      {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A KeyStoreException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }

  /**
   * Action for getKeyStoreAliases; returns null without calling the delegate when its key store is
   * null.
   */
  private class GetKeyStoreAlias
    implements PrivilegedExceptionAction
  {
    final Location LOCATION = Location.getLocation(GetKeyStoreAlias.class);
    private KeyStoreManager keyStoreManager = null;
    private KeyStore keyStore = null;

    GetKeyStoreAlias(KeyStoreManager keyStoreManager, KeyStore keyStore)
    {
      this.keyStoreManager = keyStoreManager;
      this.keyStore = keyStore;
    }

    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      if (this.keyStore == null) {
        return null;
      }
      String[] aAlias = null;
      try {
        aAlias = this.keyStoreManager.getKeyStoreAliases(this.keyStore);
        return aAlias;
      }
      catch (KeyStoreException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A KeyStoreException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }

  /**
   * Action shared by getKeyStore and getKeyStores; the view array may hold one element or many,
   * and a null array short-circuits to null.
   */
  private class GetKeyStores
    implements PrivilegedExceptionAction
  {
    final Location LOCATION = Location.getLocation(GetKeyStores.class);
    private KeyStoreManager keyStoreManager = null;
    private String[] aView = null;

    GetKeyStores(KeyStoreManager keyStoreManager, String[] aView)
    {
      this.keyStoreManager = keyStoreManager;
      this.aView = aView;
    }

    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      if (this.aView == null) {
        return null;
      }
      KeyStore[] aKeyStore = null;

      try
      {
        aKeyStore = this.keyStoreManager.getKeyStores(this.aView);
        return aKeyStore;
      }
      catch (KeyStoreException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A RemoteException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }

  /**
   * Action for getAllKeyStoreViews; it needs nothing beyond the delegate.
   */
  private class GetKeyStoreViews
    implements PrivilegedExceptionAction
  {
    final Location LOCATION = Location.getLocation(GetKeyStoreViews.class);
    private KeyStoreManager keyStoreManager = null;

    GetKeyStoreViews(KeyStoreManager keyStoreManager)
    {
      this.keyStoreManager = keyStoreManager;
    }

    public Object run()
      throws PrivilegedActionException
    {
      String METHOD = "run()";

      String[] aKeyStoreView = null;
      try {
        // A KeyStoreException from the delegate is logged under this class's location and
        // rewrapped; unchecked exceptions are not caught here and leave doPrivileged without a
        // PrivilegedActionException around them.
        aKeyStoreView = this.keyStoreManager.getAllKeyStoreViews();
        return aKeyStoreView;
      }
      catch (KeyStoreException e) {
        CATEGORY.logThrowableT(500, this.LOCATION, 
          "KeyStoreManagerImplDoPrivileged Method: run()", "A KeyStoreException encountered. Message: {0}. To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() }, e);

        throw new PrivilegedActionException(new KeyStoreException("KeyStoreException in Method: run(). A RemoteException encountered. Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()));
      }
    }
  }
}
