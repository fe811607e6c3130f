package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The BabelMessage class represents a message in a multi language environment.
 * This language information is encoded by Resource Bundle IDs which then
 * will be resolved to Language specific message text dependent on the
 * current locale settings of the JVM the application code runs in.<br><br>
 *
 * BabelMessages remain unspecific regarding the source and context of errors
 * and therefor do not define any error codes.
 *
 * <pre>            
 * Example:
 *
 * The following Message encoded in a Resource Bundle locale english
 * <blockquote>
 * <pre>
 * errorInfo.errorMessage.java 
 *                  - java errors from file {0} line {1}: {2}
 * </pre>                         
 * </blockquote>
 *
 * With the following Java Message Definition:
 * <blockquote>
 * <pre>
 *  class myMsg1
 *  {
 *     final static String error_java_file = "errorInfo.errorMessage.java";
 *  }
 * </pre>                         
 * </blockquote>
 *
 * Would result in the following exception creation
 * <blockquote>
 * <pre>
 *  Message m = new BabelMessage(myMsg1.error_java_file,
 *                               filename, line, errmsg);
 * </pre>                         
 * </blockquote>
 * 
 * and the following output to the console in an english environment:
 * <blockquote> 
 * <pre>
 * java errors from file FILENAME line LINE: ERRMSG
 * </pre>                         
 * </blockquote>
 */              
public class BabelMessage extends AbstractMessage
{
    private static final long serialVersionUID = 42L;

    /**
     * Set after the first babelLog call; the check and the set are not synchronized.
     */
    private static boolean INITIALIZED_BABELLOG = false;

    private String messageId;
    private String resourceBundleName;
    private String resourceBundleKey;
    private Object[] args;

    /** interface for getting the locale */
    public interface Localizer
    {
        Locale getLocale();
    }

    /** maps resourcebundle-instances */
    protected static Map bundles = Collections.synchronizedMap(new HashMap());

    /** Locale of Localizable */
    private static Localizer localizer;

    /**
     * Fallback markers if the scan below finds fewer than two undefined characters.
     */
    private static char START_QUARK = '\ufffe';
    private static char END_QUARK = '\uffff';

    static {
        // Use the first two undefined characters as markers around message parameters
        for (char c = (char) 1; c < (char) (Character.MAX_VALUE - 1); c++) {
            if (!Character.isDefined(c)) {
                if (START_QUARK != (char) (Character.MAX_VALUE - 1)) {
                    END_QUARK = c;
                    break;
                }
                START_QUARK = c;
            }
        }
    }

    /**
     * Set the <code>Localizer</code> to be used in <code>toString()</code>
     * to generate the output.
     */
    public static void setLocalizer(Localizer l)
    {
        localizer = l;
    }

    /** 
     * Convenience method for short log output messages.
     */
    public static String createString(String resourceID)
    {
        return new BabelMessage(resourceID).toString(null);
    }

    /**
     * Convenience method for short log output messages.
     */
    public static String createString(String resourceID, Object arg0)
    {
        return new BabelMessage(resourceID, arg0).toString(null);
    }

    /**
     * Convenience method for short log output messages.
     */
    public static String createString(String resourceID, Object arg0, Object arg1)
    {
        return new BabelMessage(resourceID, arg0, arg1).toString(null);
    }

    /**
     * Convenience method for short log output messages.
     */
    public static String createString(String resourceID, Object arg0, Object arg1, Object arg2)
    {
        return new BabelMessage(resourceID, arg0, arg1, arg2).toString(null);
    }

    /**
     * Convenience method for short log output messages.
     */
    public static String createString(String resourceID, Object[] args)
    {
        return new BabelMessage(resourceID, args).toString(null);
    }

    /**
     * Returns the message ID.
     *
     * @see Message#getMessageId()
     */
    public String getMessageId()
    {
        return messageId;
    }

    /**
     * Sets the message ID.
     *
     * @see Message#setMessageId(String)
     */
    public void setMessageId(String messageId)
    {
        this.messageId = messageId;     
    }

    /** 
     * Returns the Resource ID if present in the format as given in the constructor.
     */
    public String getResourceId()
    {
        // Messages from createFromString or finallyLocalize have no bundle name, so they report no
        // resource id.
        if (resourceBundleName == null || resourceBundleKey == null)
            return null;

        return resourceBundleName + "." + resourceBundleKey;
    }

    /** 
     * Returns the Resource Bundle Name if present in the format as given in the constructor.
     */
    public String getResourceBundleName()
    {
        return resourceBundleName;
    }

    /** 
     * Returns the Resource Bundle Key if present in the format as given in the constructor.
     */
    public String getResourceBundleKey()
    {
        // Without a bundle name the key field holds plain text, not a key, so null is returned.
        if (resourceBundleName == null)
            return null;
            
        return resourceBundleKey;           
    }

    /**
     * Initializes internal structures from the resourceID
     */
    private void init(String resourceId)
    {
        if (resourceId == null)
            throw new IllegalArgumentException("Resource ID was null.");

        // The bundle name runs up to the last dot, e.g. "a.b.key" gives bundle "a.b" and key
        // "key". A dot at index 0 or no dot at all is rejected.
        int i = resourceId.lastIndexOf('.');
        if (i < 1)
            throw new IllegalArgumentException("Resource ID has not the format ResourceBundleName.ResourceBundleKey");

        messageId = resourceId;
        resourceBundleName = resourceId.substring(0, i);
        resourceBundleKey = resourceId.substring(i + 1, resourceId.length());
    }

    /**
     * Method for localizing the message into a string in the Resource Bundle key.
     * If no <code>Locale</code> is given, the one of the <code>Localizer</code> set by
     * <code>BabelMessage</code>'s static <code>setLocalizer()</code> method is used.
     */
    public String localize(Locale loc)
    {
        return toString(loc);
    }

    /**
     * Method for localizing the message into a string in the Resource Bundle... the 
     * message contains only the resulting string afterwards, it contains no resource
     * id anymore.
     * If no <code>Locale</code> is given, the one of the <code>Localizer</code> set by
     * <code>BabelMessage</code>'s static <code>setLocalizer()</code> method is used.
     */
    public void finallyLocalize(Locale loc)
    {
        // The text is resolved first; after the bundle name is cleared, toString returns this text
        // unchanged for any locale.
        String text = toString(loc);
        resourceBundleName = null;
        resourceBundleKey = text;
    }

    /**
     * Static factory method to construct a BabelMessage out of a plain string.
     * The string will be embedded and returned by localize(Locale).
     */
    public static BabelMessage createFromString(String text)
    {
        BabelMessage bm = new BabelMessage();
        bm.resourceBundleKey = text;
        return bm;
    }

    /**
     * Resolves the language depended message text using the given locale (or, if null,
     * the locale from getLocale()) and the given Resource ID information.
     *
     * @see Message#localize(Locale)
     */
    public String toString(Locale loc)
    {
        // The lookup falls back to the raw key if the bundle or key is missing, or if formatting
        // throws. A message with no key yields "".
        if (resourceBundleName != null)
        {
            String message = null;
            if (loc == null)
            {
                // Only look up the locale when a bundle has to be resolved.
                loc = getLocale();
            }

            try
            {
                ResourceBundle rb = getBundle(resourceBundleName, loc);
        
                if (rb != null)
                    message = rb.getString(resourceBundleKey);
        
                // MUST use {} to pass params
                if (message != null)
                {
                    // Without args the pattern is returned as-is, so quote characters and braces
                    // in it stay unformatted.
                    if (args != null)
                    {
                        MessageFormat mf = new MessageFormat("");
                        mf.setLocale(loc);
                        mf.applyPattern(message);
                        message = mf.format(args);
                    }

                    if (resourceBundleName != null && message != null)
                        babelLog(resourceBundleName, resourceBundleKey, message);

                    return message;
                }
            } 
            catch (RuntimeException e)
            {
                // fall back to the key below
            }

        }

        return (resourceBundleKey != null? resourceBundleKey: "");
    }

    /** 
     * Converts the BabelMessage into a HTML string representation.
     */            
    public String toHTML(Locale loc, InteractionMap imap)
    {
        String message = null;

        // Each top-level {...} placeholder is wrapped in marker characters before formatting, so
        // the inserted argument stays marked. After XML escaping, the markers become <b> and </b>,
        // which escaping would otherwise have destroyed.
        if (resourceBundleName != null)
        {
            if (loc == null)
            {
                // Only look up the locale when a bundle has to be resolved.
                loc = getLocale();
            }

            try
            {
                ResourceBundle rb = getBundle(resourceBundleName, loc);
                
                if (rb != null)
                {
                    message = rb.getString(resourceBundleKey);

                    if (message != null)
                    {
                        // Trick: estimate string size for StringBuffer constructor:
                        // orginal + parameter count * max param length, where max param length is 2
                        // to prevent to many evil StringBuffer re-allocations.
                        int spaceHint = message.length() + (args == null ? 0 : (args.length * 2));
                        message = insertQuarks(message, spaceHint);

                        // MUST use {} to pass params
                        if (args != null)
                        {
                            MessageFormat mf = new MessageFormat("");
                            mf.setLocale(loc);
                            mf.applyPattern(message);
                            message = mf.format(args);
                        }
                    }
                }
            } 
            catch (RuntimeException e)
            {
                // fall back to the key below
            }
        }

        // If messages cannot be found then use the key at least as returning null
        // is dubious (should not happen anyway).
        if (message == null)
        {
            message = (resourceBundleKey != null? resourceBundleKey: "");
        }

        // Escaping runs before the markers are replaced so that the <b> tags themselves stay
        // unescaped.
        message = StringUtil.escapeXMLChars(message);

        // Trick: estimate string size for StringBuffer constructor:
        // orginal + parameter count * max param length, where max param length is 5 (the quarks <b></b>)
        // to prevent to many evil StringBuffer re-allocations.
        int spaceHint = message.length() + (args == null ? 0 : (args.length * 5));

        message = replaceQuarks(message, spaceHint);

        // Also called with a null bundle name, which gives the logger name "BabelLog.null".
        babelLog(resourceBundleName, resourceBundleKey, message);

        return message;
    }

    /**
     * Only the outermost braces are wrapped, so a nested pattern such as {0,choice,...{1}...} is
     * marked once. Unbalanced braces leave the nesting depth off, and a marker can then go
     * missing.
     */
    private static String insertQuarks(String s, int spaceHint)
    {
        StringBuffer buf = new StringBuffer(spaceHint);

        int level = 0;
        char c;

        for (int i = 0,l = s.length(); i < l; i++)
        {
            c = s.charAt(i);

            if (c == '{')
            {
                if (level == 0)
                {
                    buf.append(START_QUARK);
                }
    
                level ++;
            }

            buf.append(c);

            if (c == '}')
            {
                --level;

                if (level == 0)
                    buf.append(END_QUARK);
            }
        }

        return buf.toString();
    }

    /**
     * Any other character passes through, so the marker characters must not occur in normal text.
     * That is why undefined code points are chosen.
     */
    private static String replaceQuarks(final String s, int spaceHint)
    {
        StringBuffer buf = new StringBuffer(spaceHint);
        char c;
        for (int i = 0,l=s.length(); i < l; i++)
        {
            c = s.charAt(i);
            if (c == START_QUARK)
                buf.append("<b>");
            else if (c == END_QUARK)
                buf.append("</b>");
            else
                buf.append(c);
        }

        return buf.toString();
    }

    /**
     * Creates an empty BabelMessage; used by createFromString.
     */
    protected BabelMessage()
    {
    }

    public BabelMessage(String resourceId)
    {
        init(resourceId);
    }

    /**
     * The array is stored by reference, not copied.
     */
    public BabelMessage(String resourceId, Object[] args)
    {
        init(resourceId);
        this.args = args;
    }

    public BabelMessage(String resourceId, int arg0)
    {
        this(resourceId, toObjectArray(arg0));
    }

    public BabelMessage(String resourceId, Object arg0)
    {
        this(resourceId, toObjectArray(arg0));
    }

    public BabelMessage(String resourceId, Object arg0, Object arg1)
    {
        this(resourceId, toObjectArray(arg0, arg1));
    }

    public BabelMessage(String resourceId, Object arg0, Object arg1, Object arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    public BabelMessage(String resourceId, int arg0, int arg1)
    {
        this(resourceId, toObjectArray(arg0, arg1));
    }

    public BabelMessage(String resourceId, Object arg0, int arg1)
    {
        this(resourceId, toObjectArray(arg0, arg1));
    }

    public BabelMessage(String resourceId, int arg0, Object arg1)
    {
        this(resourceId, toObjectArray(arg0, arg1));
    }

    public BabelMessage(String resourceId, int arg0, int arg1, int arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    public BabelMessage(String resourceId, Object arg0, int arg1, int arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    public BabelMessage(String resourceId, int arg0, Object arg1, int arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    public BabelMessage(String resourceId, Object arg0, Object arg1, int arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    public BabelMessage(String resourceId, int arg0, int arg1, Object arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    public BabelMessage(String resourceId, Object arg0, int arg1, Object arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    public BabelMessage(String resourceId, int arg0, Object arg1, Object arg2)
    {
        this(resourceId, toObjectArray(arg0, arg1, arg2));
    }

    // Helpers wrapping the constructor arguments into an Object[]:

    private static Object[] toObjectArray(int arg0)
    {
        return new Object[] { new Integer(arg0) };
    }

    private static Object[] toObjectArray(Object arg0)
    {
        return new Object[] { arg0 };
    }

    private static Object[] toObjectArray(int arg0, int arg1)
    {
        return new Object[] { new Integer(arg0), new Integer(arg1) };
    }

    private static Object[] toObjectArray(Object arg0, int arg1)
    {
        return new Object[] { arg0, new Integer(arg1) };
    }

    private static Object[] toObjectArray(int arg0, Object arg1)
    {
        return new Object[] { new Integer(arg0), arg1 };
    }

    private static Object[] toObjectArray(Object arg0, Object arg1)
    {
        return new Object[] { arg0, arg1 };
    }

    private static Object[] toObjectArray(int arg0, int arg1, int arg2)
    {
        return new Object[] { new Integer(arg0), new Integer(arg1), new Integer(arg2) };
    }

    private static Object[] toObjectArray(Object arg0, int arg1, int arg2)
    {
        return new Object[] { arg0, new Integer(arg1), new Integer(arg2) };
    }

    private static Object[] toObjectArray(int arg0, Object arg1, int arg2)
    {
        return new Object[] { new Integer(arg0), arg1, new Integer(arg2) };
    }

    private static Object[] toObjectArray(Object arg0, Object arg1, int arg2)
    {
        return new Object[] { arg0, arg1,  new Integer(arg2) };
    }

    private static Object[] toObjectArray(int arg0, int arg1, Object arg2)
    {
        return new Object[] { new Integer(arg0), new Integer(arg1), arg2 };
    }

    private static Object[] toObjectArray(Object arg0, int arg1, Object arg2)
    {
        return new Object[] { arg0, new Integer(arg1), arg2 };
    }

    private static Object[] toObjectArray(int arg0, Object arg1, Object arg2)
    {
        return new Object[] { new Integer(arg0), arg1, arg2 };
    }

    private static Object[] toObjectArray(Object arg0, Object arg1, Object arg2)
    {
        return new Object[] { arg0, arg1, arg2 };
    }



    /**
     * Returns the Locale set through BabelMessage 
     */
    public static Locale getLocale()
    {
        // A localizer that has been set takes precedence over the JVM default locale.
        if (localizer != null)
            return localizer.getLocale();
        else
            return Locale.getDefault();
    }

    /**
     * Bundles are cached under "name%locale", e.g. "msgs%de_DE". containsKey and put are separate
     * steps, so concurrent callers may both load the bundle; the last put wins. A failed load
     * throws MissingResourceException, which the callers catch.
     */
    private ResourceBundle getBundle(final String name, final Locale l)
    {
        // cache bundles per name and locale
        final String key = name + "%" + l;
        ResourceBundle rb;
        if (bundles.containsKey(key))
            rb = (ResourceBundle)bundles.get(key);
        else
        {
            rb = ResourceBundle.getBundle(name, l);
            bundles.put(key, rb);
        }
        return rb;
    }



    /**
     * Writes messages lookuped from java.util.ResourceBundle into log file.
     */
    protected static void babelLog(String resourceBundleName, String resourceBundleKey, String message)
    {
        // The root "BabelLog" logger is cut off from parent handlers once, so lookup traces reach
        // only handlers configured on it.
        if (! INITIALIZED_BABELLOG) {
            Logger log = Logger.getLogger("BabelLog");
            log.setUseParentHandlers(false);
            INITIALIZED_BABELLOG = true;
        }

        Logger log = Logger.getLogger("BabelLog."+resourceBundleName);
        log.log(Level.FINEST, resourceBundleKey + "=" + message);
    }
}
