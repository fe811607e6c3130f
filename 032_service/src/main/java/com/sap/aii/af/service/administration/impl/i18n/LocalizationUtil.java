package com.sap.aii.af.service.administration.impl.i18n;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;
import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.monitoring.Adapter;

import java.util.Locale;

/**
 * Utility class providing methods for string localization.
 *
 */
public class LocalizationUtil
{
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/i18n/LocalizationUtil.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Engine-wide fallback callback, built once per class load from the "rb_AAM" bundle in this
     * package, loaded through this class's own class loader.
     */
    private static final LocalizationCallback AAM_I18N_CALLBACK = new ResourceBundleLocalizationCallback( LocalizationUtil.class.getPackage().getName() + ".rb_AAM", LocalizationUtil.class.getClassLoader() );

    /**
     * Localize a string according to the specified locale by an adapter.
     *
     * @param string the string to be localized
     * @param locale the target locale
     * @param adapter the adapter
     *
     * @return the localized string; or <code>null</code> if the input string was <code>null</code>;
     *         the input string itself if it was already localized or the adapter does not provide a callback or a problem with the localization has occurred
     */
    public static String localizeString( String string, Locale locale, Adapter adapter )
    {
        final String SIGNATURE = "localizeString(String, Locale, Adapter)";
        TRACE.entering( SIGNATURE, new Object[] { string, locale, adapter } );
        // The registration is dereferenced without a null check, so the adapter must already be
        // registered; this also runs when the input string is null.
        AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration( adapter );
        LocalizationCallback i18nCallback = registration.getLocalizationCallback();
        String result = string;
        
        if ( string != null )
        {
            if ( i18nCallback != null )
            {
                try
                {
                    // Adapter-provided localization is tried first; the engine bundle is used only
                    // when the adapter declines or provides no callback.
                    result = i18nCallback.localizeString( string, locale );
                }
                catch( LocalizationNotPossibleException lnpex )
                {
                    // The warning is only written when trace level 100 is enabled, so a declined
                    // localization is usually silent.
                    if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
                    {
                        TRACE.catching( SIGNATURE, lnpex );
                        TRACE.warningT( SIGNATURE, "The string \"" + string + "\" could not be localized by the adapter " + adapter + ": " + lnpex.toString() );
                    }
                    
                    /* fall back to the adapter engine i18n only */
                    result = localizeString( string, locale );
                }
                catch( RuntimeException rex )
                {
                    // A runtime exception from the adapter is logged, not propagated, and there is
                    // no engine fallback on this path; the input string is returned unchanged.
                    TRACE.catching( SIGNATURE, rex );
                    TRACE.errorT( SIGNATURE, "Caught runtime exception during localization of string \"" + string + "\" by the adapter " + adapter + ": " + rex.toString() );
                }
            }
            else
            {
                /* fall back to the adapter engine i18n only */
                result = localizeString( string, locale );
            }
        }
        
        TRACE.exiting( SIGNATURE, result );
        return result;
    }

    /**
     * Localize a string according to the specified locale by the adapter engine.
     *
     * @param string the string to be localized
     * @param locale the target locale
     *
     * @return the localized string; or <code>null</code> if the input string was <code>null</code>;
     *         the input string itself if it was already localized or a problem with the localization has occurred
     */
    public static String localizeString( String string, Locale locale )
    {
        // Delegates with the engine bundle callback, so this never uses an adapter-specific
        // callback.
        return localizeString( string, locale, AAM_I18N_CALLBACK );
    }   

    /**
     * Localize a string according to the specified locale by the given localization callback.
     *
     * @param string the string to be localized
     * @param locale the target locale
     * @param i18nCallback the i18n callback
     *
     * @return the localized string; or <code>null</code> if the input string was <code>null</code>;
     *         the input string itself if it was already localized or a problem with the localization has occurred
     */
    public static String localizeString( String string, Locale locale, LocalizationCallback i18nCallback )
    {
        final String SIGNATURE = "localizeString(String, Locale, LocalizationCallback)";
        TRACE.entering( SIGNATURE, new Object[] { string, locale, i18nCallback } );
        String result = string;
        
        // A null string or a null callback both return the input unchanged without calling
        // anything.
        if ( string != null && i18nCallback != null )
        {
            try
            {
                result = i18nCallback.localizeString( string, locale );
            }
            catch( LocalizationNotPossibleException lnpex )
            {
                // Both failure kinds leave result as the original string, so callers always get a
                // usable value for non-null input.
                if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
                {
                    TRACE.catching( SIGNATURE,lnpex );
                    TRACE.warningT( SIGNATURE, "The string \"" + string + "\" could not be localized: " + lnpex.toString() );
                }
            }
            catch( RuntimeException rex )
            {
                TRACE.catching( SIGNATURE, rex );
                TRACE.errorT( SIGNATURE, "Caught runtime exception during localization of string \"" + string + "\": " + rex.toString() );
            }
        }
        
        TRACE.exiting( SIGNATURE, result );
        return result;
    }

    /**
     * Replaces subsequences of the form <TT><B>{</B>digit<B>}</B></TT> within the given pattern with the corresponding elements of the object array, formatted according to the given locale via the <TT>toString( Locale )</TT> method.
     * 
     * @param pattern message pattern containing tokens of the form <TT><B>{</B>digit<B>}</B></TT> to replace them with the corresponding array elements
     * @param arguments additional parameters for message pattern
     * @param locale localize the parameters in the way specified by the locale
     *
     * @return a formatted message
     *
     * @exception IllegalArgumentException if the pattern contains an invalid substitution parameter
     */
    public static String formatMessage( String pattern, Object[] arguments, Locale locale )
    {
        // Pattern tokens are replaced by index, e.g. "{0} of {1}" with [3, 5] gives "3 of 5"; an
        // invalid token raises IllegalArgumentException.
        return StringUtil.formatMessage( pattern, arguments, locale );
    }
}
