package com.sap.aii.adapter.soap.localization;

import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;

import java.util.Locale;

/**
 * This class offers a method to localize a message defined in the
 * ResourceBundle.
 * Imports from the XI AF API:
 * <ul>
 *   <li> <tt>ResourceBundleLocalizationCallback</tt> for text localization </li>
 *   <li> <tt>LocalizationCallback</tt> interface for text localization </li>
 *   <li> <tt>LocalizationNotPossibleException</tt> for error handling </li>
 * </ul>
 */
public class LocalizationUtil {

    /**
    * Localization callback. After the initial lookup the look-up result is cached
    * and simply returned for subsequent calls of {@link #getLocalizationCallback}
    */
    private static LocalizationCallback callback_;

    /** Empty constructor to prevent creation */
    private LocalizationUtil() { }

    /**
     * Performs (if not yet done) a lookup and returns the <tt>LocalizationCallback</tt>.
     * @return the result of the look-up <tt>ResourceBundleLocalizationCallback</tt>
     */
    public static synchronized LocalizationCallback getLocalizationCallback() {

        final String SIGNATURE =
            "getLocalizationCallback()";

        // The null check runs under the class lock, so concurrent first callers build only one
        // callback; later calls return the cached instance.
        if (callback_ == null) {
            // name of the ResourceBundle
            String resBundleName =
                LocalizationUtil.class.getPackage().getName() + ".rb_SOAPAdapter";

            // The bundle is resolved with this class's own loader, so the properties file must sit
            // in this package, e.g. "com.sap.aii.adapter.soap.localization.rb_SOAPAdapter".
            callback_ = new ResourceBundleLocalizationCallback(
                 resBundleName,LocalizationUtil.class.getClassLoader());
        }
        return callback_;
    }

    /**
     * <p>Return the English message translated from the <tt>ResourceBundle</tt>.</p>
     * <p>If possible, a message specific to this adapter is retrieved from the the XI AF
     * <tt>ResourceBundle</tt> (<code>rb_SOAPAdapter.properties</code>).</p>
     * <p>If the message cannot be located (ResourceBundle not found or the caller has
     * specified an invalid message ID), the message is composed from the desired ID
     * and the message-specific parameters. That message is returned.</p>
     *
     * @param  rbKey  the ID of the message to be retrieved
     * @param  params message-specific parameters that must exactly correspond to the
     *                parameters specified in the ResourceBundle for that message
     *
     * @return the requested text
     */
    public static String localizeMessage(
        String rbKey,
        Object... params) {

        final String SIGNATURE =
            "localizeMessage(String rbKey, Object... params)";

        // A caller passing an explicit null array gets it replaced by an empty one, so formatting
        // and the fallback loop never index into null.
        if (params == null) {
            params = new Object[0];
        }

        // initialize with default-composed message
        String localizedMessage = rbKey;
        // If the lookup throws, localizedMessage keeps its initial value of rbKey until the catch
        // block overwrites it with the composed text.
        try {
            // lookup English message in local resource bundle
            localizedMessage = getLocalizationCallback().localizeString (
                    rbKey, Locale.ENGLISH);
            // substitute parameters in ResourceBundle entry
            localizedMessage =
                StringUtil.formatMessage(localizedMessage, params, Locale.ENGLISH);

        } catch (LocalizationNotPossibleException e) {
            // no resource bundle, invalid key -
            // assemble message from key and parameter list
            StringBuffer result = new StringBuffer();
            result.append (rbKey);
            // The fallback text is the key followed by each parameter after a semicolon, e.g. key
            // "X" with params {1, null} gives "X;1;<null>".
            for (int ii=0; params != null && ii<params.length; ii++) {
                result.append (';');
                result.append (params[ii] != null ? params[ii] : "<null>");
            }
            localizedMessage = result.toString();
        }
        return localizedMessage;
    }
}
