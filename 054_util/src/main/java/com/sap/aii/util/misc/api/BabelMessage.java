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
 * Class for structuring technical information and possibly arguments by using
 * ResourceBundles.
 * <p>
 * Its main purpose is to extend a ResourceID like:
 * <pre><code>
 * ResourceBundleName = "org.sapmarkets.sapxi.mail.mailsender"</code>
 * ResourceBundleKey = "MailSendingFailed"</pre>
 * <p>
 * to a full text message by providing following functionality:
 * <ul> <li> finding the ResourceBundle which belongs to the passed name.
 * <li> selecting a Locale according to the context. <li> finding a MessageFormat
 * Pattern according to the passed key and the selected locale. <li> filling the
 * pattern with context specific data (arguments). <li> logging the resource id
 * and its context specific text in a specific Log.
 * </ul>
 */
public class BabelMessage extends AbstractMessage {

  private static final long serialVersionUID = 42L;

  /** Indicates, if the Logger.getLogger("BabelLog") has been initialized */
  private static boolean INITIALIZED_BABELLOG = false;

  /** ResourceBundleName + "." + ResourceBundleKey */
  private String messageId;

  /** Name of the ResourceBundle */
  private String resourceBundleName;

  /**
   * Key whithin the ResourceBundle.<br>
   * If the ResourceBundle was not found, then this String will be the text to
   * localize.
   */
  private String resourceBundleKey;

  /** Arguments to each message. */
  private Object args[];

  /** cache of ResourceBundles */
  protected static Map bundles = Collections.synchronizedMap(new HashMap());

  /**
   * Hook for all localized text messages. If not set java.util.Locale.getDefault
   * () is used.
   */
  private static Localizer localizer;

  /**
   * If and only if a unicode value <code>NONCHAR</code> exists, two characters
   * can be used in a string to denote a whole part (used to implement
   * bold-tokens).
   */
  private static char START_QUARK = 0xFFFE;
  private static char END_QUARK = 0xFFFF;

  // If a unicode value <code>NONCHAR</code> exists (they are not used for
  // representing high level structures), find it and adopt the start- and end
  // quark.
  //
  // If a unicode value <code>NONCHAR</code> exists, two characters can be used
  // in a string to denote a whole part (used to implement bold-tokens).
  static {
    // Scans code points 1 to 0xFFFD in ascending order: the first undefined character becomes
    // START_QUARK and the second becomes END_QUARK, so START_QUARK is always less than END_QUARK
    // when both are found. If none or only one is found, the defaults 0xFFFE and 0xFFFF are kept
    // for whichever was not replaced.
    char i; // counter

    // This order is important to ensure that
    // the start quark is less than the end quark

    for (i = 1; i < 0xFFFE; i++) {
      if (!Character.isDefined(i)) {
        // START_QUARK still holding 0xFFFE means no undefined character has been taken yet, so
        // this one becomes the start marker. The next one becomes the end marker and ends the
        // loop.
        if (START_QUARK != 0xFFFE) {
          END_QUARK = i;
          break;
        } else {
          START_QUARK = i;
        }
      }
    }
  }

  /** Use the given Localizer to localize a BabelMessage. */
  public static void setLocalizer(Localizer l) {
    localizer = l;
  }

  // DefaultRenderingFacility public methods /////////////////////////////////

  /**
   * Creates a BabelMessage and returns toString(null), i.e. the text in the
   * context sensitive locale (see getLocale()).
   * <p>
   * In most cases a ResourceID exists also only once in each product. Therfore
   * it should be OK to create a factory method like the following:
   * <code><pre>
   *    public class Messages {
   *       ...
   *       public static String createString( String arg ) {
   *          return new BabelMessage( rbName+'.'+umbrellaKey, arg )
   *             .toString( Locale.getDefault() );
   *       }
   *       ...
   *       ...
   *</pre><code>
   */
  public static String createString(String resourceID) {
    return new BabelMessage(resourceID).toString(null);
  }

  public static String createString(String resourceID, Object arg0) {
    return new BabelMessage(resourceID, arg0).toString(null);
  }

  public static String createString(String resourceID, Object arg0, Object arg1) {
    return new BabelMessage(resourceID, arg0, arg1).toString(null);
  }

  public static String createString(String resourceID, Object arg0, Object arg1, Object arg2) {
    return new BabelMessage(resourceID, arg0, arg1, arg2).toString(null);
  }

  public static String createString(String resourceID, Object[] args) {
    return new BabelMessage(resourceID, args).toString(null);
  }

  // BabelMessage methods /////////////////////////////////////////////////////

  /**
   * Returns the old-style mandatory ID of the message. Typically, the ID is the
   * fully qualified name of the resource bundle.
   */
  public String getMessageId() {
    return messageId;
  }

  /**
   * Sets the old-style mandatory ID of the message. Typically, the ID is the
   * fully qualified name of the resource bundle.
   */
  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  /**
   * The method returns the typical globally uniquie ResourceId when looking up
   * in a property bundle.
   */
  public String getResourceId() {
    if (resourceBundleName != null && resourceBundleKey != null) {
      return new StringBuffer().append(resourceBundleName).append(".").append(resourceBundleKey).toString();
    } else {
      return null;
    }
  }

  /** The method returns the name of the resource bundle */
  public String getResourceBundleName() {
    return resourceBundleName;
  }

  /**
   * The method returns the key string for the resource bundle lookup.<br>
   * If the ResourceBundle was not found, then this String will be the text to
   * localize.
   */
  public String getResourceBundleKey() {
    // Once the bundle name is cleared (plain-text message), the key holds display text rather than
    // a key, so null is returned.
    if (resourceBundleName != null) {
      return resourceBundleKey;
    } else {
      return null;
    }
  }

  /**
   * @param resourceId
   *          <b>Must not be null.</b> String-Format: <tt>RBName + "." + Key</tt>
   *          which denotes the the key within the resource.
   */
  private void init(String resourceId) {
    int i;

    if (resourceId == null) {
      throw new IllegalArgumentException("Resource ID was null.");
    }

    // The last dot separates bundle name from key, so "a.b.c.Key" gives bundle "a.b.c" and key
    // "Key". An index below 1 (no dot, or a leading dot) leaves the bundle name empty and is
    // rejected. A trailing dot gives an empty key.
    i = resourceId.lastIndexOf('.');
    if (i < 1) {
      throw new IllegalArgumentException("Resource ID has not the format ResourceBundleName.ResourceBundleKey");
    }
    messageId = resourceId;
    resourceBundleName = resourceId.substring(0, i);
    resourceBundleKey = resourceId.substring(i + 1, resourceId.length());
  }

  public String localize(Locale loc) {
    return toString(loc);
  }

  /**
   * After this call the message no longer refers to a bundle: the text localized now is stored as
   * the key, and later calls return it unchanged regardless of locale. messageId is kept.
   */
  public void finallyLocalize(Locale loc) {
    String text;

    text = toString(loc);
    resourceBundleName = null;
    resourceBundleKey = text;
  }

  // toString /////////////////////////////////////////////////////////////////

  public static BabelMessage createFromString(String text) {
    BabelMessage bm;

    bm = new BabelMessage();
    bm.resourceBundleKey = text;
    return bm;
  }

  /**
   * Returns the textual representation of the message just the same way as
   * toString (Locale).
   */
  public String toString(Locale loc) {
    ResourceBundle rb;
    String message;

    // resourceBundleName is null for messages made by createFromString or after finallyLocalize,
    // and then the key itself is returned as plain text.
    if (resourceBundleName != null) {
      if (loc == null) {
        loc = getLocale();
      }
      try {
        rb = getBundle(resourceBundleName, loc);
        if (rb != null) {
          // ResourceBundle.getString throws MissingResourceException (a RuntimeException) for an
          // unknown key. That, and a missing bundle or a bad pattern, falls through to returning
          // the raw key below.
          message = rb.getString(resourceBundleKey);
          if (message != null) {
            if (args == null) {
              babelLog(resourceBundleName, resourceBundleKey, message);
              return message;
            } else {
              // The locale is set before applyPattern, because subformats such as {0,number} are
              // created from the locale in effect when the pattern is applied.
              MessageFormat mf = new MessageFormat("");
              // This will ensure the use of the correct number Format for this
              // locale.
              mf.setLocale(loc);
              mf.applyPattern(message);
              message = mf.format(args);
              babelLog(resourceBundleName, resourceBundleKey, message);
              return message;
            }
          }
        }
      } catch (RuntimeException e) {
        ExceptionUtil.handleIgnoredException(e);
      }
    }

    // This is the fallback for missing bundles, missing keys and formatting failures; a null key
    // yields "" rather than null.
    return (resourceBundleKey != null) ? resourceBundleKey : "";
  }

  /**
   * Returns the HTML representation of the message just the same way as toHTML
   * (Locale, InteractionMap).<br>
   * <code>InteractionMap</code>currently not used!!!!!!!!!!
   */
  public String toHTML(Locale loc, InteractionMap imap) {
    ResourceBundle rb;
    String message = null;
    int spaceHint;

    if (resourceBundleName != null) {
      if (loc == null) {
        loc = getLocale();
      }
      try {
        rb = getBundle(resourceBundleName, loc);
        if (rb != null) {
          message = rb.getString(resourceBundleKey);
          if (message != null) {
            // Capacity hint only: two extra chars per argument allow for the start and end quark
            // around each top-level placeholder. For example, a 20-char pattern with 3 args
            // reserves 26 chars.
            spaceHint = message.length() + (args == null ? 0 : args.length * 2);
            // Quarks are inserted into the pattern before formatting so they end up around the
            // substituted argument text. Escaping must then happen before they become tags, so the
            // <b> markup is not escaped.
            message = insertQuarks(message, spaceHint);
            if (args != null) {
              MessageFormat mf = new MessageFormat("");
              // This will ensure the use of the correct numberFormat for this
              // locale
              mf.setLocale(loc);
              mf.applyPattern(message);
              message = mf.format(args);
            }
          }
        }
      } catch (RuntimeException e) {
        ExceptionUtil.handleIgnoredException(e);
      }
    }

    if (message == null) {
      message = (resourceBundleKey != null) ? resourceBundleKey : "";
    }

    // Escaping runs on the final text, including the fallback key text. The quark characters are
    // not touched by it, so replaceQuarks can still find them afterwards.
    message = StringUtil.escapeXMLChars(message);

    // Capacity hint only: allows about five extra chars per argument for the longer tags. "<b>"
    // plus "</b>" is seven, so the buffer may still grow.
    spaceHint = message.length() + (args == null ? 0 : args.length * 5);
    // Tags are added after escaping so they stay real markup. Any text that already contained a
    // quark character would be turned into a tag as well.
    message = replaceQuarks(message, spaceHint);
    babelLog(resourceBundleName, resourceBundleKey, message);
    return message;
  }

  // private static components ////////////////////////////////////////////////

  /**
   * Marks all top level tokens in a message text by putting two Quarks (see
   * START_QUARK, END_QUARK) around it.
   */
  private static String insertQuarks(String s, int spaceHint) {
    StringBuffer buf;
    int length;
    int i;
    int level;
    char c;

    buf = new StringBuffer(spaceHint);
    level = 0;
    length = s.length();
    for (i = 0; i < length; i++) {
      c = s.charAt(i);
      // Only braces at nesting level 0 get quarks, so a nested pattern like {0,choice,...{1}...}
      // is bolded once as a whole. Unbalanced braces can make the level go negative, and then no
      // quark is written for later braces.
      if (c == '{') {
        if (level == 0) {
          buf.append(START_QUARK);
        }
        level++;
      }
      buf.append(c);
      if (c == '}') {
        level--;
        if (level == 0) {
          buf.append(END_QUARK);
        }
      }
    }
    return buf.toString();
  }

  /**
   * Replaces all the quark-characters in a String by &lt;b&gt; and &lt;/b&gt; tags.
   */
  private static String replaceQuarks(String s, int spaceHint) {
    StringBuffer buf;
    int length;
    int i;
    char c;

    buf = new StringBuffer(spaceHint);
    length = s.length();
    for (i = 0; i < length; i++) {
      c = s.charAt(i);
      if (c == START_QUARK) {
        buf.append("<b>");
      } else if (c == END_QUARK) {
        buf.append("</b>");
      } else {
        buf.append(c);
      }
    }
    return buf.toString();
  }

  // Constructor //////////////////////////////////////////////////////////////

  /**
   * Constructor that only initializes the object. Used by createFromString.
   */
  protected BabelMessage() {
  }

  /** Initialize message with given resourceId (and no arguments). */
  public BabelMessage(String resourceId) {
    init(resourceId);
  }

  /**
   * Initialize message with given resourceId and arguments.
   * 
   * @param args
   *          can be null in which case it is ignored.
   */
  public BabelMessage(String resourceId, Object args[]) {
    init(resourceId);
    this.args = args;
  }

  /**
   * Following constructors implement a (Object args[]) - constructor for a
   * limited number of args.
   * 
   * For Primitive Datatypes type autoboxing or additional constructors must be
   * provided.
   */

  /** For one argument of a primitive Datatype */
  public BabelMessage(String resourceId, int arg0) {
    // With autoboxing available, a call with an int chooses this overload instead of the Object
    // one, so it is wrapped as an Integer here.
    this(resourceId, toObjectArray(arg0));
  }

  public BabelMessage(String resourceId, Object arg0) {
    this(resourceId, toObjectArray(arg0));
  }

  /** For two arguments */
  public BabelMessage(String resourceId, Object arg0, Object arg1) {
    this(resourceId, toObjectArray(arg0, arg1)); // call Array-Constructor
  }

  public BabelMessage(String resourceId, Object arg0, Object arg1, Object arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2)); // call Array-Constructor
  }

  /** for two args of primitive type */
  public BabelMessage(String resourceId, int arg0, int arg1) {
    this(resourceId, toObjectArray(arg0, arg1));
  }

  public BabelMessage(String resourceId, Object arg0, int arg1) {
    this(resourceId, toObjectArray(arg0, arg1));
  }

  public BabelMessage(String resourceId, int arg0, Object arg1) {
    this(resourceId, toObjectArray(arg0, arg1));
  }

  /** for three args of primitive type */
  public BabelMessage(String resourceId, int arg0, int arg1, int arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2));
  }

  public BabelMessage(String resourceId, Object arg0, int arg1, int arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2));
  }

  public BabelMessage(String resourceId, int arg0, Object arg1, int arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2));
  }

  public BabelMessage(String resourceId, Object arg0, Object arg1, int arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2));
  }

  public BabelMessage(String resourceId, int arg0, int arg1, Object arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2));
  }

  public BabelMessage(String resourceId, Object arg0, int arg1, Object arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2));
  }

  public BabelMessage(String resourceId, int arg0, Object arg1, Object arg2) {
    this(resourceId, toObjectArray(arg0, arg1, arg2));
  }

  /** Wrap primitive datatypes into an Object Array for use in constructor */
  private static Object[] toObjectArray(int arg0) {
    return new Object[] { new Integer(arg0) };
  }

  private static Object[] toObjectArray(Object arg0) {
    return new Object[] { arg0 };
  }

  private static Object[] toObjectArray(int arg0, int arg1) {
    return new Object[] { new Integer(arg0), new Integer(arg1) };
  }

  private static Object[] toObjectArray(Object arg0, int arg1) {
    return new Object[] { arg0, new Integer(arg1) };
  }

  private static Object[] toObjectArray(int arg0, Object arg1) {
    return new Object[] { new Integer(arg0), arg1 };
  }

  private static Object[] toObjectArray(Object arg0, Object arg1) {
    return new Object[] { arg0, arg1 };
  }

  private static Object[] toObjectArray(int arg0, int arg1, int arg2) {
    return new Object[] { new Integer(arg0), new Integer(arg1),
        new Integer(arg2) };
  }

  private static Object[] toObjectArray(Object arg0, int arg1, int arg2) {
    return new Object[] { arg0, new Integer(arg1), new Integer(arg2) };
  }

  private static Object[] toObjectArray(int arg0, Object arg1, int arg2) {
    return new Object[] { new Integer(arg0), arg1, new Integer(arg2) };
  }

  private static Object[] toObjectArray(Object arg0, Object arg1, int arg2) {
    return new Object[] { arg0, arg1, new Integer(arg2) };
  }

  private static Object[] toObjectArray(int arg0, int arg1, Object arg2) {
    return new Object[] { new Integer(arg0), new Integer(arg1), arg2 };
  }

  private static Object[] toObjectArray(Object arg0, int arg1, Object arg2) {
    return new Object[] { arg0, new Integer(arg1), arg2 };
  }

  private static Object[] toObjectArray(int arg0, Object arg1, Object arg2) {
    return new Object[] { new Integer(arg0), arg1, arg2 };
  }

  private static Object[] toObjectArray(Object arg0, Object arg1, Object arg2) {
    return new Object[] { arg0, arg1, arg2 };
  }

  /**
   * Get the context sensitive locale. Use a registered Localizer, if any.
   */
  public static Locale getLocale() {
    if (localizer != null) {
      return localizer.getLocale();
    } else {
      return Locale.getDefault();
    }
  }

  // internal methods /////////////////////////////////////////////////////////

  private ResourceBundle getBundle(String name, Locale l) {
    String key;

    // The cache key combines bundle name and Locale.toString(), for example "a.b%de_DE"; the null
    // locale is never passed here because callers replace it first. containsKey followed by
    // get/put is not atomic, so two threads may both load and store the same bundle.
    key = new StringBuffer().append(name).append('%').append(l).toString();

    if (bundles.containsKey(key)) {
      return (ResourceBundle) bundles.get(key);
    } else {
      // A MissingResourceException from here is not cached, so a missing bundle is looked up again
      // on every call.
      ResourceBundle rb = ResourceBundle.getBundle(name, l);
      bundles.put(key, rb);
      return rb;
    }
  }

  /**
   * Logs the message to a special log.
   */
  protected static void babelLog(String resourceBundleName, String resourceBundleKey, String message) {
    Logger log;

    // initialize the parent logger only once
    if (!INITIALIZED_BABELLOG) {
      Logger.getLogger("BabelLog").setUseParentHandlers(false);
      INITIALIZED_BABELLOG = true;
    }

    // logging
    log = Logger.getLogger(new StringBuffer("BabelLog.").append(resourceBundleName).toString());
    log.log(Level.FINEST, new StringBuffer().append(resourceBundleKey).append("=").append(message).toString());
  }

  // inner and anonymous classes //////////////////////////////////////////////

  public interface Localizer {
    /**
     * Returns a Locale depending on some local context (specified in terms of
     * Java Applets or JSPs or SAP Clients). This method is called when a
     * BaseMessage is translated into a localized Text.
     */
    public Locale getLocale();
  }
}
