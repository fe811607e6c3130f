package com.sap.aii.af.service.administration.api.i18n;

import com.sap.aii.af.lib.trace.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

/**
 * Implementation of a LocalizationCallback that localizes strings with the
 * entries of a named resource bundle for a given Locale. Loaded resource
 * bundles are cached per Locale.
 * 
 * Access to the cache is synchronized, so instances can be shared between
 * threads.
 */
public class ResourceBundleLocalizationCallback implements LocalizationCallback {

  // Version
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/i18n/ResourceBundleLocalizationCallback.java#1 $";

  // Tracing
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Name of the resource bundle used for localization.
   * 
   */
  private String rbName_;

  /**
   * ClassLoader used to load the resource bundle.
   * 
   */
  private ClassLoader classLoader_;

  /**
   * Cache for resource bundles that are used. Maps Locale to ResourceBundle.
   * Access to this field has to be synchronized via the object itself.
   * 
   */
  private WeakHashMap rbCache_;

  /**
   * Constructor is private so this class always has to be instantiated with a
   * resource bundle name.
   * 
   */
  private ResourceBundleLocalizationCallback() {
    // Initialize cache.
    rbCache_ = new WeakHashMap();
  }

  /**
   * Creates a callback that loads the resource bundle with the class loader of
   * this class.
   * 
   * @param rbName
   *          - Name of the resource bundle this object will be localized with.
   *          Must not be null.
   * 
   */
  private ResourceBundleLocalizationCallback(String rbName) {
    // Chains to the no-argument constructor first so the bundle cache exists before any field is
    // set.
    this();

    // Store resource name.
    rbName_ = rbName;

    // Use class loader this object was loaded with.
    classLoader_ = getClass().getClassLoader();
  }

  /**
   * Constructor is public so clients can use it.
   * 
   * @param rbName
   *          - Name of the resource bundle this object will be localized with.
   *          Must not be null.
   * @param classLoader
   *          - ClassLoader this object should use to load resource bundles.
   *          Must not be null.
   * 
   */
  public ResourceBundleLocalizationCallback(String rbName,
      ClassLoader classLoader) {
    // Chains to the no-argument constructor so the cache is created in the same way for both
    // constructors.
    this();

    // Store data.
    rbName_ = rbName;
    // The given loader is used for every bundle lookup in place of this class's own loader.
    classLoader_ = classLoader;
  }

  /**
   * Localize a String value into the provided locale by looking it up as key
   * in the resource bundle for that locale.
   * 
   * @param source
   *          - Input String. Must not be null.
   * @param targetLocale
   *          - Target locale for the localization. Must not be null.
   * @return The localized String.
   * @exception LocalizationNotPossibleException
   *              Thrown, if the resource bundle or the entry could not be
   *              found.
   * 
   */
  @Override
  public String localizeString(String source, Locale targetLocale)
      throws LocalizationNotPossibleException {
    // Constants.
    final String SIGNATURE = "localizeString(String, Locale)";

    // Tracing.
    TRACE.entering(SIGNATURE, new Object[] { source, targetLocale });

    // Determine localizer.
    ResourceBundle bundle;
    // Lookup and insertion happen under one lock, so two threads asking for the same Locale cannot
    // both load the bundle and overwrite each other's cache entry.
    synchronized (rbCache_) {
      // The cache is a WeakHashMap keyed by Locale, so an entry can vanish once its Locale key is
      // no longer strongly reachable elsewhere; a miss then just reloads the bundle.
      bundle = (ResourceBundle) rbCache_.get(targetLocale);
      if (bundle == null) {
        try {
          // Loading happens while the lock is held, so slow bundle loading blocks other callers of
          // this instance for any Locale.
          bundle = ResourceBundle.getBundle(rbName_, targetLocale,
              classLoader_);
          // Only successful loads are cached; a failing Locale is retried on every call and fails
          // again each time.
          rbCache_.put(targetLocale, bundle);
        } catch (MissingResourceException mre) {
          // Trace output is guarded by the severity check, so the message string is only built
          // when it will be written.
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.catching(SIGNATURE, mre);
            TRACE.warningT(SIGNATURE, "Could not locate resource bundle '"
                + rbName_ + "' for locale " + targetLocale + ": " + mre);
          }
          // Mask the exception behind a LocalizationNotPossibleException.
          LocalizationNotPossibleException e = new LocalizationNotPossibleException(
              "Could not locate resource bundle '" + rbName_
                  + "' for locale " + targetLocale, mre);
          TRACE.throwing(SIGNATURE, e);
          // The MissingResourceException stays attached as the cause, so callers see only
          // LocalizationNotPossibleException.
          throw e;
        }
      }
    }

    // Localize, if localizer is available.
    String result;
    // getBundle either returns a bundle or throws, so bundle is never null here and the else
    // branch does not run in practice.
    if (bundle != null) {
      try {
        // A key missing for this Locale is still found if a parent bundle in the fallback chain
        // holds it; it fails only when no bundle in the chain has it.
        result = bundle.getString(source);
      } catch (MissingResourceException mre) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.catching(SIGNATURE, mre);
          TRACE.warningT(SIGNATURE, "Could not locate resource bundle entry '"
              + source + "' for resource bundle '" + rbName_
              + "' and locale " + targetLocale + ": " + mre);
        }
        // Mask the exception behind a LocalizationNotPossibleException.
        LocalizationNotPossibleException e = new LocalizationNotPossibleException(
            "Could not locate resource bundle entry '" + source
                + "' for resource bundle '" + rbName_ + "' and locale "
                + targetLocale, mre);
        TRACE.throwing(SIGNATURE, e);
        throw e;
      }
    } else {
      result = source;
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }
}
