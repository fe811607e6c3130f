/*
 * Localizes strings for adapter monitoring, either through the localization callback registered
 * for an adapter or through the resource bundle rb_AAM in this package, and formats message
 * templates. The adapter overload looks up the adapter's registration and calls its callback. When
 * that callback throws LocalizationNotPossibleException, or when no callback is registered, it
 * falls back to the two-argument overload. That overload delegates to the callback overload with
 * the shared bundle-backed callback. On the handled failure paths, and for a null string, the
 * input comes back unchanged rather than a callback exception being passed on.
 */
package com.sap.aii.af.service.administration.impl.i18n;

import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;
import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.StringUtil;

import java.util.Locale;

public class LocalizationUtil
{
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/i18n/LocalizationUtil.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Shared fallback callback, created once when the class is loaded. Its bundle base name is
     * built from this class's package, so the bundle must sit beside this class and be reachable
     * through this class's class loader.
     */
    private static final LocalizationCallback AAM_I18N_CALLBACK = new ResourceBundleLocalizationCallback(
            LocalizationUtil.class.getPackage().getName() + ".rb_AAM", LocalizationUtil.class.getClassLoader());

    /**
     * A null string returns null. When the adapter's callback throws a RuntimeException, the
     * original string is returned and the bundle is not tried, unlike the
     * LocalizationNotPossibleException case, which falls back to the bundle.
     */
    public static String localizeString(String string, java.util.Locale locale, Adapter adapter)
    {
        final String SIGNATURE = "localizeString(String, Locale, Adapter)";

        TRACE.entering(SIGNATURE, new Object[]
        { string, locale, adapter });

        final AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);
        final LocalizationCallback i18nCallback = registration.getLocalizationCallback();
        String result = string;

        if (string != null)
        {
            if (i18nCallback != null)
            {
                try
                {
                    result = i18nCallback.localizeString(string, locale);
                }
                catch (LocalizationNotPossibleException e)
                {
                    // The level check only guards the trace output and its string building; the
                    // fallback to the bundle below runs at every trace level.
                    if (TRACE.beLogged(100))
                    {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.warningT(
                                SIGNATURE,
                                "The string \"" + string + "\" could not be localized by the adapter " + adapter + ": "
                                        + e.toString());
                    }

                    // Localize the string against the ResourceBundle anyway
                    result = localizeString(string, locale);
                }
                catch (RuntimeException e)
                {
                    // Just trace the exception, don't rethrow it
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(
                            SIGNATURE,
                            "Caught runtime exception during localization of string \"" + string
                                    + "\" by the adapter " + adapter + ": " + e.toString());
                }
            }
            else
            { // No tailored localization callback; use the AAM resource bundle
                result = localizeString(string, locale);
            }
        }

        TRACE.exiting(SIGNATURE, result);

        return result;
    }

    /**
     * Bundle-only localization, also used as the fallback by the adapter overload. The input comes
     * back unchanged when the bundle callback cannot localize it.
     */
    public static String localizeString(String string, java.util.Locale locale)
    {
        return localizeString(string, locale, AAM_I18N_CALLBACK);
    }

    /**
     * A null string or a null callback skips localization and returns the string as passed. Both
     * caught exception types leave result equal to the input, so callback failures show up only in
     * the trace.
     */
    public static String localizeString(String string, java.util.Locale locale, LocalizationCallback i18nCallback)
    {
        final String SIGNATURE = "localizeString(String, Locale, LocalizationCallback)";

        TRACE.entering(SIGNATURE, new Object[]
        { string, locale, i18nCallback });

        String result = string;

        if ((string != null) && (i18nCallback != null))
        {
            try
            {
                result = i18nCallback.localizeString(string, locale);
            }
            catch (LocalizationNotPossibleException e)
            {
                if (TRACE.beLogged(100))
                {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.warningT(
                            SIGNATURE,
                            "The string \"" + string + "\" could not be localized: " + e.toString());
                }

                // Leave the string untouched
            }
            catch (RuntimeException e)
            {
                // Just trace the exception, don't rethrow it
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(
                        SIGNATURE,
                        "Caught runtime exception during localization of string \"" + string + "\": " + e.toString());
            }
        }

        TRACE.exiting(SIGNATURE, result);

        return result;
    }

    /**
     * Delegates unchanged to StringUtil.formatMessage; how the template, arguments and locale are
     * handled is defined there.
     */
    public static String formatMessage(String template, Object[] arguments, java.util.Locale locale)
    {
        return StringUtil.formatMessage(template, arguments, locale);
    }
}
