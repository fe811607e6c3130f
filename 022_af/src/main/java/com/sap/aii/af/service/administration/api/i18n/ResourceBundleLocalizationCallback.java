package com.sap.aii.af.service.administration.api.i18n;

import com.sap.aii.af.service.trace.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

/**
A localization callback that resolves message strings using the <code>ResourceBundle</code>
class. The resource bundle is resolved with the class loader given at
construction time.

@see java.util.ResourceBundle
*/
public class ResourceBundleLocalizationCallback 
  implements LocalizationCallback
{

    /**
  Version identification for source control.
  */
  private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/api/i18n/ResourceBundleLocalizationCallback.java#1 $"; 

  /**
  Reference to the Trace used by this class.
  */
  private static final Trace TRACE = new Trace (VERSION_ID);


  /** Name of the resource bundle file. */
  private String rbName_;
  /** Classloader to be used for resolving the resource bundle */
  private ClassLoader classLoader_;
  
  /** Cache of already loaded resource bundles, keyed by locale. */
  private WeakHashMap rbCache_;
  
  {
    // Instance initializer, so every constructor gets a cache. Weak keys let a Locale entry be
    // dropped once the locale is no longer referenced elsewhere.
    rbCache_ = new WeakHashMap();
  }
  
  
  /** Default constructor made private, so that it can not be called. */
  private ResourceBundleLocalizationCallback() {
  }
  
  
  /** Creates a callback that resolves the resource bundle with the class
  loader of this class.
  @param rbName name of the resource bundle file to use. Note that you should
  specify the fully qualified name of the resource bundle (i.e. including
  the package notation).
  */  
  private ResourceBundleLocalizationCallback(String rbName)
  {
    // Calling this() adds nothing beyond the instance initializer; the fields are set after it.
    this();
    rbName_ = rbName;
    // The class loader of this class is used, so the bundle must be visible to that loader.
    classLoader_ = this.getClass().getClassLoader();
  }


  /** Creates a callback for the given resource bundle.
  @param rbName name of the resource bundle file to use. Note that you should
  specify the fully qualified name of the resource bundle (i.e. including
  the package notation).
  @param classLoader classloader to use for resolving the resource bundle
  */  
  public ResourceBundleLocalizationCallback(
    String rbName, ClassLoader classLoader)
  {
    // The caller's class loader lets an adapter supply bundles from its own archive.
    this();
    rbName_ = rbName;
    classLoader_ = classLoader;
  }

  /** Localizes the given string for the given locale.  
  @param source unlocalized message, used as the resource bundle key.
  @param targetLocale locale to localize the message for.
  @return Message for the given locale.
  */
  public String localizeString(String source, Locale targetLocale) 
    throws LocalizationNotPossibleException 
  {
    final String SIGNATURE = "localizeString(String, Locale)";
    TRACE.entering(SIGNATURE, new Object[]{source, targetLocale});
    
    ResourceBundle rb;
    
    // Check if our lookup cache already contains an instance for this 
    // locale
    synchronized(rbCache_) {  
      // Lookup and load happen under one lock, so two threads cannot load the same locale at once;
      // the lock is held during getBundle. If getBundle falls back to another locale, the result
      // is still cached under the requested locale.
      rb = (ResourceBundle)rbCache_.get(targetLocale);
      if (rb == null) {
        try {
          rb = ResourceBundle.getBundle(rbName_, targetLocale, classLoader_);
          rbCache_.put(targetLocale, rb);
        } 
        catch (MissingResourceException e) {
          
          // Level 100 is passed unexplained to beLogged; it controls only the trace output, and
          // the exception is thrown either way.
          if (TRACE.beLogged(100)) {
            TRACE.catching(SIGNATURE, e);
            TRACE.warningT(SIGNATURE, 
              "Could not locate resource bundle '" + rbName_ + 
                "' for locale " + targetLocale + ": " + e);
          }
          LocalizationNotPossibleException ex = 
            new LocalizationNotPossibleException(
              "Could not locate resource bundle '" + rbName_ + 
                "' for locale " + targetLocale, 
              e);
          TRACE.throwing(SIGNATURE, ex);
          // Nothing is cached on failure, so the next call for this locale tries the load again.
          throw ex;
        }
      }
    }
    
    // Once getBundle has succeeded rb is not null, so the else branch that returns the source
    // unchanged is never taken.
    if (rb != null) {
      String result = source;
      try {
        // The source text is the bundle key, so a missing translation is an error here rather than
        // a fallback to the source text.
        result = rb.getString(source);
      } 
      catch (MissingResourceException e) {
        if (TRACE.beLogged(100)) {
          TRACE.catching(SIGNATURE, e);
          TRACE.warningT(SIGNATURE, 
            "Could not locate resource bundle entry '" + source + 
              "' for resource bundle '" + rbName_ + 
              "' and locale " + targetLocale + ": " + e);
        }
        LocalizationNotPossibleException ex = 
          new LocalizationNotPossibleException(
            "Could not locate resource bundle entry '" + source + 
              "' for resource bundle '" + rbName_ + 
              "' and locale " + targetLocale, 
            e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      
      TRACE.exiting(SIGNATURE, result);
      return result;
    } else {
      TRACE.exiting(SIGNATURE, source);
      return source;
    }
  }
}
