package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.InputStream;
import java.net.URL;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <code>BabelMessage</code> 
 * <ul>
 *  <li><code>BabelMessage</code> is a general-purpose message carrying a text
 * resource identifier (resource bundle name and key) that can be rendered as
 * textual or html text messages. The method
 * {@link #localize(java.util.Locale)} translates the textual resource
 * identifier into the text found in the resource bundle.
 * {@link #finallyLocalize(java.util.Locale)} replaces the resource identifier
 * with this translated text, so that later renditions return it directly.
 *  <li><code>BabelMessage</code> may also be created directly from a text
 * via {@link #createFromString(String)}.
 * </ul>
 * </p>
 *
 */
public class BabelMessage extends AbstractMessage {
    
    private static final long serialVersionUID = 0x002AL;
    /**
     * This flag is not synchronized, so concurrent first calls may set up BabelLog more than once.
     * The set-up itself is repeatable.
     */
    private static boolean INITIALIZED_BABELLOG = false;
    private static Logger log = Logger.getLogger("com.sap.aii.utilxi.misc.api.BabelMessage");

    /**
     * While this is true, toString renders the raw id and its arguments instead of looking up a
     * bundle. This applies to every instance.
     */
    private static boolean returnMessageId = false;
    
    public interface FormatFactory {
        Format getToStringFormat(Object arg);
        Format getToHtmlFormat(Object arg);
        Object getArgumentReplacement(Object arg);
    }
    public interface Localizer {
      Locale getLocale();
    }

        private String messageId;
	private String resourceBundleName;
	private String resourceBundleKey;
    /** the arguments substituted into the message pattern */
    private Object[] args;
    
    private static boolean fastMode = false;
    
    /**
   * sets the usage of the client VM context class loader for getting ressource
   * bundles.
   * @see java.lang.Thread#getContextClassLoader()  
   */
    private static final class ClientClassLoader extends ClassLoader  {
        public Class loadClass(String name) throws ClassNotFoundException {
            // In fast mode class lookups return null, so ResourceBundle can only use properties
            // resources found through getResource.
            return fastMode?
                null
                :Thread.currentThread().
                getContextClassLoader().loadClass(name);
        }

        public InputStream getResourceAsStream(String name) {
            return Thread.currentThread().
                getContextClassLoader().getResourceAsStream(name);
        }
        public URL getResource(String name) {
            return Thread.currentThread().
                getContextClassLoader().getResource(name);
        }

    }

    private static final ClassLoader clientClassLoader = new
	ClientClassLoader();

        /** 
	 * The {@link BabelMessage.Localizer} used to get the current locale.
	 * If none is set, the Locale gets retrieved directly from the JVM.
	 *
	 */
    private static Localizer localizer;
    private static FormatFactory formatFactory;

	/**
	 * Defines a pair of undefined characters which hopefully never occur
	 * in the resource bundles. Each sequence of characters
	 * enclosed by '{' and '}' gets surrounded by this pair internally.
	 * At html rendition the pair gets replaced by &lt;b&gt; and &lt;/b&gt;.
	 */
        private static char START_QUARK = (char) 0xFFFE;
        /**
         * Both markers start as noncharacters. The static block below may move them to the first
         * two code points that Character.isDefined reports as undefined.
         */
        private static char END_QUARK   = (char) 0xFFFF;

        static {
          // The first undefined character found becomes START_QUARK; the loop is still on its
          // first pick while START_QUARK holds its initial value. The second undefined character
          // becomes END_QUARK, and then the loop stops.
          for( char ccc = 0x0001; ccc < 0xFFFE; ccc++ )
            if( !Character.isDefined( ccc) )
              if( START_QUARK != (char) 0xFFFE) {
                END_QUARK = ccc;
                break;
              } else START_QUARK = ccc; 
        }


	static int defaultLAnguage = 0;

    public static boolean isReturnMessageId() {
        return returnMessageId;
    }

    public static void setReturnMessageId(boolean returnMessageId) {
        BabelMessage.returnMessageId = returnMessageId;
    }
    
    /**
     * When the method is called with <code>true</code> the client class loader does not load classes
     * @param mode
     */
    public static void setEnableFastMode(boolean mode) { 
    	fastMode = mode; 
    }

    public static void setLocalizer( Localizer l) {
      localizer = l;
    }

    /**
     * @see BabelMessage.FormatFactory
     */
    public static void setFormatFactory(FormatFactory ff) {
      formatFactory = ff;
    }

    /**
     * Creates a message for the given resource and renders it as a String
     */
    public static String createString(String resourceID, Object... arg) {
    	BabelMessage msg = new BabelMessage(resourceID, arg);
    	return msg.toString(null);
    }
    
    /**
     * get the message identifier for this message
     * @return currently set message identifier
     */
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
    /**
     * gets the resource id built from resource bundle name and key
     * @return resource id if both parts are set, otherwise null
     * @see #getResourceBundleKey
     */
	public String getResourceId() {
		// A message made by createFromString or finallyLocalize has no bundle name, so it has no
		// resource id.
		if (resourceBundleName != null && resourceBundleKey != null) {
			return resourceBundleName + "." + resourceBundleKey;
		}
		return null;
	}

	public String getResourceBundleName() {
      return resourceBundleName;
    }

    /**
     * gets the second part of the resourceId of the parameter resourceId String 
     * (the resource bundle key)
     * @return resource bundle key if the bundle name is set, otherwise null
     * @see #getResourceId
     */
	public String getResourceBundleKey() {
		if (resourceBundleName != null) {
			return resourceBundleKey;
		}
		return null;
	}

	/**
	 * Split the resource Id into resource bundle name and the resource key
	 * 
	 * @param resourceId '.' separated resource name, e.g. <code>my.resource.bundle.error</code>
	 * <ul>
     *  <li>my.resource.bundle is the resource bundle name</li>
	 *	<li>error is the key within that bundle</li>
	 * </ul>
	 */
	private void init(String resourceId) {
		if (resourceId == null) throw new IllegalArgumentException("Resource ID was null.");
		// The id is split at its last dot, so "a.b.c" gives bundle "a.b" and key "c". A leading
		// dot, or no dot at all, is rejected.
		int i = resourceId.lastIndexOf('.');
		// At least the first car of the resourcebundlename has to exists
		if (i < 1) {
			throw new IllegalArgumentException("Resource ID has not the format ResourceBundleName.ResourceBundleKey");
		}

		this.messageId = resourceId;
		resourceBundleName = resourceId.substring(0,i);
		// A trailing dot leaves an empty key.
		resourceBundleKey = resourceId.substring(i+1, resourceId.length());
	}

	/**
	 * localize this message, returning the text found in the
	 * corresponding resource bundle.
	 *
	 */
	public String localize(Locale loc){
	      return toString( loc);
	}

	public void finallyLocalize(Locale loc){
	      // After this call the message holds only its text. The args stay set, but they are no
	      // longer applied, because rendering needs a bundle name.
	      String text = toString( loc);
	      resourceBundleName = null;
	      resourceBundleKey = text;
	}
	/**
	 * Create a new message from a String held in memory but not yet retrieved
	 * from some specific language based ressource bundle.
	 *
	 */
	public static BabelMessage createFromString( String text){
	    BabelMessage bm = new BabelMessage();
	    // With no bundle name, the text is returned as it is, without formatting the arguments or
	    // looking up a bundle.
	    bm.resourceBundleKey = text;
	    return bm;
	}

        /**
         * Create a new message <b>from</b> the text which will be rendered
         * in bold.
         */
	public static BabelMessage createBoldFromString( String text){
            // The text becomes the only argument of a bundle pattern, so html rendition shows it
            // in bold through the quark markers.
            return new BabelMessage ("com.sap.aii.utilxi.misc.api.misc.SINGLE_PARAM", text);
	}

	public static BabelMessage createBoldMessage( String resourceID) {
	    final BabelMessage result =
	        new BabelMessage( resourceID) { 
                	private static final long serialVersionUID = 0x01A4L;

                	public String toHTML(Locale loc, RenditionContext imap,
				    URL url) {
				    // Only html rendition is wrapped in bold; toString stays plain.
				    return "<b>" + super.toHTML( loc, imap, url) +
					"</b>";
				}
		};
	    return result;
	}

	/**
	 * Render this as a String for the specified locale
	 * @param loc if <code>loc == null</code> then
	 * {@link #getLocale your locale is used}.
	 */
	public String toString(Locale loc) {
		String message = null;

		if (returnMessageId) {
			// The message id takes priority over the bundle even when the bundle exists.
			return toStringWithtMessageId();
		}
		
		if (resourceBundleName != null) {
			if (loc == null) loc = getLocale();

	        try {
				ResourceBundle rb = getBundle(resourceBundleName, loc);

				if (rb != null) {
				    // A missing bundle or key throws MissingResourceException, which is swallowed
				    // below, so the raw key is returned instead.
				    message = rb.getString(resourceBundleKey);
				    if (message != null && args != null) {
				      message = formatArguments( loc, message);
				    }

				    if( message != null) {
				        babelLog(resourceBundleName, resourceBundleKey, message);
				        return message;
				    }
				}
	        } catch (RuntimeException re) {
				ExceptionUtil.handleIgnoredException(re);
			}
		}

		// Falling back to the key means callers get something like "error" rather than an
		// exception.
		return (resourceBundleKey != null ? resourceBundleKey : "");
	}

    private String formatArguments(Locale loc, String message) {
        MessageFormat mf = new MessageFormat( "");
        mf.setLocale( loc);
        mf.applyPattern( message);
        if (formatFactory != null) {
            // The indexes of args are matched to the argument numbers of the pattern, so a custom
            // format replaces the format of placeholder {i}.
            for (int i = 0; i < args.length; i++) {
                Object arg = this.args[i];
                Format format = formatFactory.getToStringFormat(arg);
                if( format != null)
                    mf.setFormatByArgumentIndex( i, format);
            }
        }
        message = mf.format(args);
        return message;
    }

    private String toStringWithtMessageId() {
        // The result has the form "bundle.key arg0 arg1".
        String text = resourceBundleName != null ? resourceBundleName : "";
        if (resourceBundleKey != null) {
            if (!"".equals(text)) {
                text += ".";
            }
            text += resourceBundleKey;
        }
        final String message;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                text += " " + args[i];
            }
        }
        message = text;
        babelLog(resourceBundleName, resourceBundleKey, message);
        return message;
    }

    public Object[] getParameters() {
        return args;
    }
	/**
	 * Overridden from
	 * {@link AbstractMessage AbstractMessage}
	 * in order to render parameter placeholders in bold and line breaks as
	 * <code>&lt;br&gt;</code>.
	 *
	 */
        public String toHTML(Locale loc, RenditionContext imap, URL url) {
	        String message = null;
		if (resourceBundleName != null) {
			if (loc == null) loc = getLocale();
			try {
				ResourceBundle rb = getBundle(resourceBundleName, loc);
				if (rb != null) {
				    message = rb.getString(resourceBundleKey);
				    if (message != null) {
					    // The hint leaves room for two quark characters per argument.
					    int spaceHint = message.length() +
						(args == null ? 0 : args.length * 2);
					    // Quarks are inserted before formatting, so the markers wrap each whole
					    // placeholder together with its substituted value.
					    message = insertQuarks(message, spaceHint);
	    	                            if (args != null) {
	    	                               message =  formatArguments(loc, message);
	    	                            }  
					}
				}

	        } catch (RuntimeException re) {
				ExceptionUtil.handleIgnoredException(re);
			}
		}
		if( message == null) {
		  message =
			(resourceBundleKey != null ? resourceBundleKey : "");
		}
		// Escaping runs before the quarks are replaced, so the <b> and <br> tags added afterwards
		// survive while bundle text and argument text are escaped.
		message = StringUtil.escapeHTMLChars( message);
		    int spaceHint = message.length() +
			(args == null ? 0 : args.length * 5);
		message = replaceQuarks( message, spaceHint);
                babelLog(resourceBundleName, resourceBundleKey, message);
                return message;
        }

	/**
	 * Checks whether the resource key exists in the bundle for the current locale.
	 */
        public boolean rbKeyExists(){
	    if (resourceBundleName != null) {
                Locale loc = getLocale();
		try {
                    ResourceBundle rb = getBundle(resourceBundleName, loc);
                    if( rb == null)
                        return false;
                    String message = rb.getString(resourceBundleKey);
                    if( message == null)
                        return false;
                    return true;

                } catch( RuntimeException re) {
                    ExceptionUtil.handleIgnoredException(re);
                    return false;
                }
            } 
            return false;
        }

    /**
     * Inserts {@link #START_QUARK} before an outermost '{' and
     * {@link #END_QUARK} after the matching '}'. At html rendition
     * {@link #START_QUARK} shows up as an HTML tag &lt;b&gt; and
     * correspondingly {@link #END_QUARK} will render as a &lt;/b&gt;.
     */
    private static String insertQuarks(String s, int spaceHint) {
	StringBuilder buf = new StringBuilder(spaceHint);
	int level = 0;
	int length = s.length();
	for (int i = 0; i < length; i++) {
	    char c = s.charAt(i);
	    if (c == '{') {
		if( level == 0) {
		    buf.append( START_QUARK);
		}
		level++;
	    }
	    buf.append( c);
	    if (c == '}') {
		if (--level == 0 ) {
		    buf.append(END_QUARK);
		}
	    }
	}
	return buf.toString();
    }

    /**
     * Replace {@link #START_QUARK} and {@link #END_QUARK} by corresponding
     * html tags.
     */
	private static String replaceQuarks(String s, int spaceHint) {
	StringBuilder buf = new StringBuilder(spaceHint);
	int length = s.length();
	for (int i = 0; i < length; i++) {
	    char c = s.charAt(i);
	    if (c == START_QUARK) {
		buf.append( "<b>");
	    } else if (c == END_QUARK) {
		buf.append( "</b>");
	    } else if (c == '\n') {
		buf.append( "<br>");
	    } else {
		buf.append( c);
	    }
	}
	return buf.toString();
    }


  protected BabelMessage() {
  }

  /**
   * Creates a translatable BabelMessage object.
   * @param resourceId '.' separated resource name, e.g. <code>my.resource.bundle.error</code>
   * @param arguments values to format in the message pattern
   */
  public BabelMessage( String resourceId, Object... arguments)
  {
    this.init(resourceId);
    
    this.args = arguments;
    // The replacement is written back into the caller's array, which the message also keeps as its
    // args.
    if(arguments != null && formatFactory != null) {
      for (int i = 0; i < arguments.length; i++) {
        Object arg = arguments[i];
        arguments[i] = formatFactory.getArgumentReplacement(arg);
      }
    }
  }

  /**
   * Return the locale of the {@link BabelMessage.Localizer} if one is set,
   * otherwise the JVM default locale.
   */
  public static Locale getLocale()
  {
    if( localizer != null) {
      return localizer.getLocale();
    }
    return Locale.getDefault();
  }

  /**
   * Gets the resource bundle for the given name and locale using the
   * client class loader.
   */
   private ResourceBundle getBundle(String name, Locale l)
   {
      // Classes and resources are resolved through the thread context loader at call time, not the
      // loader of this class.
      return ResourceBundle.getBundle( name,
                                       l,
                                       // classLoader
                                       clientClassLoader);
   }

   protected static void babelLog(String resourceBundleName,
            String resourceBundleKey,
            String message) {
        if (!INITIALIZED_BABELLOG) {
            Logger babelLog = Logger.getLogger("BabelLog");
            // This stops BabelLog output from reaching the parent handlers. Each bundle gets its
            // own child logger below it.
            babelLog.setUseParentHandlers(false);
            INITIALIZED_BABELLOG = true;
        }
        Logger babelLog = Logger.getLogger("BabelLog." + resourceBundleName);
        if (babelLog.isLoggable(Level.DEBUG)) {
            babelLog.debug(resourceBundleKey + "=" + message);
        }        
    }
}
