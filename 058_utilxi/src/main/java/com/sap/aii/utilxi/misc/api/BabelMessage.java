/*
 * Holds a localizable message as a resource bundle name, key and optional arguments. It renders
 * the message to plain text or HTML by looking the key up in a ResourceBundle for a locale and
 * formatting it with MessageFormat. When no bundle name is set, or the lookup throws, the key
 * itself serves as literal text. The HTML path marks each top-level placeholder with two marker
 * characters before formatting, escapes the result, and then turns the markers into bold tags and
 * newlines into line breaks. A static Localizer, shared by all instances, supplies the locale
 * whenever none is passed.
 */
package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class BabelMessage extends AbstractMessage {

	private static final long serialVersionUID = 42L;

	/**
	 * Set on the first babelLog call, after the BabelLog logger has been configured once.
	 */
	private static boolean INITIALIZED_BABELLOG = false;

	public static interface Localizer {
		public Locale getLocale();
	}

	/**
	 * Copied from the full resource ID by init; BaseException.getErrorCode reports this value.
	 */
	private String messageId;

	private String resourceBundleName;

	/**
	 * Holds either the bundle key or, when resourceBundleName is null, the literal message text.
	 */
	private String resourceBundleKey;

	/**
	 * MessageFormat arguments; null means the bundle text is used without formatting.
	 */
	private Object[] args;

	/**
	 * Static and shared, so whatever is set here changes the fallback locale of every instance.
	 */
	private static Localizer localizer;

	public static void setLocalizer(final Localizer l) {
		BabelMessage.localizer = l;
	}

	public static String createString(final String resourceID) {
		return new BabelMessage(resourceID).toString(null);
	}

	public static String createString(final String resourceID, final Object arg0) {
		return new BabelMessage(resourceID, arg0).toString(null);
	}

	public static String createString(final String resourceID, final Object arg0, final Object arg1) {
		return new BabelMessage(resourceID, arg0, arg1).toString(null);
	}

	public static String createString(final String resourceID, final Object arg0, final Object arg1,
			final Object arg2) {
		return new BabelMessage(resourceID, arg0, arg1, arg2).toString(null);
	}

	public static String createString(final String resourceID, final Object[] args) {
		return new BabelMessage(resourceID, args).toString(null);
	}

	public String getMessageId() {
		return this.messageId;
	}

	public void setMessageId(final String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Rejoins bundle name and key, e.g. "a.b" and "KEY" give "a.b.KEY"; returns null for literal
	 * or finally localized messages.
	 */
	public String getResourceId() {
		if (this.resourceBundleName != null && this.resourceBundleKey != null) {
			return new StringBuffer().append(this.resourceBundleName).append(".").append(this.resourceBundleKey).toString();
		}
		return null;
	}

	public String getResourceBundleName() {
		return this.resourceBundleName;
	}

	/**
	 * Returns null when there is no bundle name, even though the field then holds literal text.
	 */
	public String getResourceBundleKey() {
		if (this.resourceBundleName != null) {
			return this.resourceBundleKey;
		}
		return null;
	}

	/**
	 * Splits at the last dot: "com.x.Msgs.NOT_FOUND" gives bundle "com.x.Msgs" and key
	 * "NOT_FOUND". An index below 1 means there is no dot or only a leading one, and such an ID is
	 * rejected; a trailing dot leaves an empty key.
	 */
	private void init(final String resourceId) {
		if (resourceId == null) {
			throw new IllegalArgumentException("Resource ID was null.");
		}
		int i = resourceId.lastIndexOf('.');
		if (i < 1) {
			throw new IllegalArgumentException("Resource ID has not the format ResourceBundleName.ResourceBundleKey");
		}
		this.messageId = resourceId;
		this.resourceBundleName = resourceId.substring(0, i);
		this.resourceBundleKey = resourceId.substring(i + 1, resourceId.length());
	}

	public String localize(final Locale loc) {
		return toString(loc);
	}

	/**
	 * Freezes the message: the text resolved for locl replaces the key and the bundle name is
	 * cleared. Later rendering in any locale then returns that text without applying args, and
	 * getResourceId returns null.
	 */
	public void finallyLocalize(final Locale locl) {
		String text = toString(locl);
		this.resourceBundleName = null;
		this.resourceBundleKey = text;
	}


	/**
	 * Literal message with no bundle name, so toString returns text as is, or "" when text is
	 * null; messageId stays null.
	 */
	public static BabelMessage createFromString(final String text) {
		BabelMessage bm = new BabelMessage();
		bm.resourceBundleKey = text;
		return bm;
	}

	/**
	 * Passes text as the single argument of a fixed bundle entry; it is shown bold in HTML only if
	 * that entry's pattern places it in a placeholder.
	 */
	public static BabelMessage createBoldFromString(final String text) {
		return new BabelMessage("com.sap.aii.utilxi.misc.api.misc.SINGLE_PARAM", text);
	}

	/**
	 * The anonymous subclass overrides the two-argument toHTML, so output from toHTML(),
	 * toHTML(Locale) and toHTML(Locale, RenditionContext) is wrapped in <b>. The three-argument
	 * overload, which toHTML(URL) reaches, is not overridden.
	 */
	public static BabelMessage createBoldMessage(final String resourceID) {
		return new BabelMessage(resourceID) {
			public String toHTML(final java.util.Locale l, final RenditionContext irm) {
				return new StringBuffer().append("<b>").append(super.toHTML(l, irm)).append("</b>")
						.toString();
			}
		};
	}

	/**
	 * A null locale is replaced by getLocale(). Any RuntimeException from the lookup, such as the
	 * MissingResourceException that getBundle or getString throws for a missing bundle or key,
	 * drops to the fallback that returns the key itself. Only a successful lookup is logged.
	 */
	public String toString(Locale loc) {

		String message = null;
		if (null != this.resourceBundleName) {
			if (loc == null) {
				loc = getLocale();
			}

			try {
				ResourceBundle rb = this.getBundle(this.resourceBundleName, loc);
				if (rb != null) {
					message = rb.getString(this.resourceBundleKey);
					if (message != null) {
						if (this.args != null) {
		                    // The locale is set before applyPattern, so number and date arguments
		                    // are formatted for loc.
		                    MessageFormat mf = new MessageFormat("");
		                    mf.setLocale(loc);
		                    mf.applyPattern(message);
							message = mf.format(this.args);
						}
						babelLog(this.resourceBundleName, this.resourceBundleKey, message);
						return message;

					}
				}
			} catch (RuntimeException ex) {
				message = null;
			}
		}

		if (message == null) {
			message = (resourceBundleKey == null) ? "" : resourceBundleKey;
		}
		return message;
	}

	public Object[] getParameters() {
		return this.args;
	}

	/**
	 * Uses the same lookup and fallback as toString, plus HTML marking. Markers go in before
	 * MessageFormat so they bracket the substituted argument text, and escaping happens before
	 * replaceQuarks so the added tags are not escaped. Example: pattern "File {0} missing" with
	 * argument "x.txt" gives "File <b>x.txt</b> missing".
	 */
	public String toHTML(java.util.Locale l, final RenditionContext irm, URL context) {

		String message = null;
		int spaceHint = 0;

		if (this.resourceBundleName != null) {
			if (l == null) {
				l = getLocale();
			}

			try {
				ResourceBundle rb = getBundle(this.resourceBundleName, l);
				if (rb != null) {
					message = rb.getString(this.resourceBundleKey);
					if (message != null) {

						if (this.args != null) {
							// This is only a StringBuffer capacity hint, e.g. a 20-char pattern
							// with 2 args gives 24; a low guess just makes the buffer grow.
							spaceHint = message.length() + (this.args.length * 2);
						}
						else {
							spaceHint = message.length();
						}

						message = insertQuarks(message, spaceHint);


						if (this.args != null) {
		                    MessageFormat mf = new MessageFormat("");
		                    mf.setLocale(l);
		                    mf.applyPattern(message);
							message = mf.format(this.args);
						}
					}
				}
			} catch (RuntimeException ex) {
				message = null;
			}
		}

		// Fallback text never received markers, so it renders without bold parameters.
		if (message == null) {
			message = (resourceBundleKey == null) ? "" : resourceBundleKey;
		}


		message = StringUtil.escapeHTMLChars(message);

		spaceHint = (this.args == null) ? message.length() : message.length() + (this.args.length * 5);
		message = replaceQuarks(message, spaceHint);

		// Unlike toString, this logs the fallback text too; a null bundle name logs to the logger
		// BabelLog.null.
		babelLog(this.resourceBundleName, this.resourceBundleKey, message);

		return message;

	}

	/**
	 * Checks the key against the bundle for the current getLocale(); any lookup failure yields
	 * false.
	 */
	public boolean rbKeyExists() {

		if (this.resourceBundleName != null) {
			Locale l = getLocale();

			try {
				ResourceBundle rb = getBundle(this.resourceBundleName, l);
				if (rb != null) {
					String message = rb.getString(this.resourceBundleKey);
					if (message != null) {
						return true;
					}
				}
			} catch (RuntimeException ex) {
			}
		}

		return false;

	}


	/**
	 * The static block below replaces both defaults. The loop treats START_QUARK still being
	 * 0xfffe as the sign that the first marker has not been taken yet.
	 */
	private static char START_QUARK = 0xfffe;

	private static char END_QUARK = 0xffff;

	// Uses the first two undefined characters as markers around message parameters
	static {
		// If only one undefined character exists below 0xfffe, END_QUARK keeps its default 0xffff.
		for (char c = 0x1; c < 0xfffe; c++) {
			if (!Character.isDefined(c)) {
				if (START_QUARK != 0xfffe) {
					END_QUARK = c;
					break;
				}
				START_QUARK = c;
			}
		}
	}

	/**
	 * Wraps each outermost {...} in the markers, for example "a {0} b" becomes "a " + START +
	 * "{0}" + END + " b". It counts brace nesting, so "{0,choice,0#none|1#{1}}" moves through
	 * levels 1, 2, 1, 0 and gets a single pair.
	 */
	private static String insertQuarks(final String s, final int spaceHint) {

		StringBuffer buf = new StringBuffer(spaceHint);
		int level = 0;
		char c;
		int length = s.length();
		for (int i = 0; i < length; i++) {
			c = s.charAt(i);
			if (c == '{') {
				if (level == 0) {
					buf.append(START_QUARK);
				}
				++level;
			}
			buf.append(c);
			if (c == '}') {
				--level;
				if (level == 0) {
					buf.append(END_QUARK);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Maps START_QUARK to <b>, END_QUARK to </b> and '\n' to <br>; every other character passes
	 * through unchanged.
	 */
	private static String replaceQuarks(final String s, final int spaceHint) {
		StringBuffer buf = new StringBuffer(spaceHint);
		char c;
		int i = 0;
		int length = s.length();
		for (i = 0; i < length; i++) {
			c = s.charAt(i);
			if (c == START_QUARK) {
				buf.append("<b>");
			} else if (c == END_QUARK) {
				buf.append("</b>");
			} else if (c == '\n') {
				buf.append("<br>");
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}


	/**
	 * Leaves all fields null; createFromString uses it, and rendering such a message falls back to
	 * the key text.
	 */
	protected BabelMessage() {
		super();
	}

	/**
	 * Through init, throws IllegalArgumentException for a null ID or one without a bundle name
	 * part.
	 */
	public BabelMessage(final String resourceID) {
		super();
		init(resourceID);
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show up in rendering.
	 */
	public BabelMessage(final String resourceID, final Object[] args) {
		super();
		init(resourceID);
		this.args = args;
	}

	/**
	 * The int overloads box into Integer through toObjectArray, so MessageFormat formats those
	 * arguments as numbers for the locale, e.g. 1234 as "1,234" in English.
	 */
	public BabelMessage(final String resourceID, final int arg0) {
		this(resourceID, toObjectArray(arg0));
	}

	public BabelMessage(final String resourceID, final Object arg0) {
		this(resourceID, toObjectArray(arg0));
	}

	public BabelMessage(final String resourceID, final Object arg0, final Object arg1) {
		this(resourceID, toObjectArray(arg0, arg1));
	}

	public BabelMessage(final String resourceID, final Object arg0, final Object arg1, final Object arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	public BabelMessage(final String resourceID, final int arg0, final int arg1)

	{
		this(resourceID, toObjectArray(arg0, arg1));
	}

	public BabelMessage(final String resourceID, final Object arg0, final int arg1)

	{
		this(resourceID, toObjectArray(arg0, arg1));
	}

	public BabelMessage(final String resourceID, final int arg0, final Object arg1)

	{
		this(resourceID, toObjectArray(arg0, arg1));
	}

	public BabelMessage(final String resourceID, final int arg0, final int arg1, final int arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	public BabelMessage(final String resourceID, final Object arg0, final int arg1, final int arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	public BabelMessage(final String resourceID, final int arg0, final Object arg1, final int arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	public BabelMessage(final String resourceID, final Object arg0, final Object arg1, final int arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	public BabelMessage(final String resourceID, final int arg0, final int arg1, final Object arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	public BabelMessage(final String resourceID, final Object arg0, final int arg1, final Object arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	public BabelMessage(final String resourceID, final int arg0, final Object arg1, final Object arg2) {
		this(resourceID, toObjectArray(arg0, arg1, arg2));
	}

	private static Object[] toObjectArray(final int arg0) {
		return new Object[] { new Integer(arg0) };
	}

	private static Object[] toObjectArray(final Object arg0) {
		return new Object[] { arg0 };
	}

	private static Object[] toObjectArray(final int arg0, final int arg1) {
		return new Object[] { new Integer(arg0), new Integer(arg1) };
	}

	private static Object[] toObjectArray(final Object arg0, final int arg1) {
		return new Object[] { arg0, new Integer(arg1) };
	}

	private static Object[] toObjectArray(final int arg0, final Object arg1) {
		return new Object[] { new Integer(arg0), arg1 };
	}

	private static Object[] toObjectArray(final Object arg0, final Object arg1) {
		return new Object[] { arg0, arg1 };
	}

	private static Object[] toObjectArray(final int arg0, final int arg1, final int arg2) {
		return new Object[] { new Integer(arg0), new Integer(arg1), new Integer(arg2) };
	}

	private static Object[] toObjectArray(final Object arg0, final int arg1, final int arg2) {
		return new Object[] { arg0, new Integer(arg1), new Integer(arg2) };
	}

	private static Object[] toObjectArray(final int arg0, final Object arg1, final int arg2) {
		return new Object[] { new Integer(arg0), arg1, new Integer(arg2) };
	}

	private static Object[] toObjectArray(final Object arg0, final Object arg1, final int arg2) {
		return new Object[] { arg0, arg1, new Integer(arg2) };
	}

	private static Object[] toObjectArray(final int arg0, final int arg1, final Object arg2) {
		return new Object[] { new Integer(arg0), new Integer(arg1), arg2 };
	}

	private static Object[] toObjectArray(final Object arg0, final int arg1, final Object arg2) {
		return new Object[] { arg0, new Integer(arg1), arg2 };
	}

	private static Object[] toObjectArray(final int arg0, final Object arg1, final Object arg2) {
		return new Object[] { new Integer(arg0), arg1, arg2 };
	}

	private static Object[] toObjectArray(final Object arg0, final Object arg1, final Object arg2) {
		return new Object[] { arg0, arg1, arg2 };
	}

	/**
	 * Asks the installed Localizer first; without one, the JVM default locale is used.
	 */
	public static Locale getLocale() {
		if (localizer != null) {
			return localizer.getLocale();
		} else {
			return Locale.getDefault();
		}
	}

	/**
	 * Resolves bundles through the current thread's context class loader, so the result can depend
	 * on the calling thread.
	 */
	private ResourceBundle getBundle(final String name, final Locale loc) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return ResourceBundle.getBundle(name, loc, cl);

	}

	/**
	 * On first use the parent BabelLog logger gets setUseParentHandlers(false). Each message is
	 * then logged at FINEST as key=message under BabelLog.<bundle name>.
	 */
	protected static void babelLog(final String resourceBundleName, final String resourceBundleKey, final String message) {
		if (!INITIALIZED_BABELLOG) {
			Logger logger = Logger.getLogger("BabelLog");
			logger.setUseParentHandlers(false);
			INITIALIZED_BABELLOG = true;
		}
		Logger log = Logger.getLogger("BabelLog." + resourceBundleName);
		log.log(Level.FINEST, resourceBundleKey + "=" + message);
	}
}
