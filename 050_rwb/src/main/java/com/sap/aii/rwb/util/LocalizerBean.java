package com.sap.aii.rwb.util;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
 * This bean is to get the user's locale and timezone.
 */
public class LocalizerBean {
	
  private HttpSession mySession;
  /**
   * Set once init cannot reach the Exchange Profile; setLocale then falls back to the browser
   * locale.
   */
  private boolean noProfile = false;
  private static final Logger log =
    Logger.getLogger (LocalizerBean.class.getName ());
  private static final String ACCESSIBILITY = "LocalizerBean_accessiblity";
  
  /**
   * Constructor for LocalizerBean.
   */
  public LocalizerBean () {
    super ();
  }

  public LocalizerBean (HttpSession session) {
    super ();
    mySession = session;
  }

  public void init (HttpSession session) {
	final String method = "init(HttpSession)";
    try {
      log.info (method + ": testing access to ExchangeProfile");
      // Called only to probe availability; any exception marks the profile as missing.
      AIIProperties.getInstance (); 
    }
    catch (Exception dbe) {
      noProfile = true;
    }
    mySession = session;
    // Nulls make readLoggedUser take the default logged-in user, since no request is available
    // here.
    setAccessibilityAttribute ( null, null,null );
  }
  
  /**
   * Set the session locale, if not yet set, to the first browser locale
   * whose language is in the Exchange Profile language list; if none
   * matches, the first language of that list is used. Without such a list
   * the browser locale will be set.
   */
  public void setLocale (HttpServletRequest req) {
    final String method = "setLocale(HttpServletRequest)";
    log.debug (method + ": entering");
    // The locale is chosen once per session; later calls keep the stored value.
    Locale locale = (Locale) mySession.getAttribute ("LocalizerBean_locale");
    if (locale == null) {
      boolean found = false;
      // try to get locale from Exchange Profile
      if (!noProfile) {
        AIIProperties aiiProp = AIIProperties.getInstance ();
        String languages
          = aiiProp.getProperty ("com.sap.aii.ib.client.login.languages");
        if (languages != null) {
          StringTokenizer tok = null;
          Enumeration localeEnum = req.getLocales ();
          while (localeEnum.hasMoreElements () && !found) {
            // The tokenizer is rebuilt for each browser locale because the inner loop consumes it.
            tok = new StringTokenizer (languages, ",");
            locale = (Locale) localeEnum.nextElement ();
            while (tok.hasMoreTokens () && !found) {
              // Only the language part is compared, case-insensitively; e.g. browser "de_CH"
              // matches list entry "DE".
              found = locale.getLanguage ().equalsIgnoreCase (tok.nextToken ().trim ());
            }
          }
          // No browser locale matched, so the first list entry is used, e.g. "en, de" gives
          // Locale("en").
          if (!found) {
            int index;
            if ((index = languages.indexOf (',')) == -1) {
              locale = new Locale (languages.trim (), "");
            }
            else {
              locale = new Locale (languages.substring (0, index).trim (), "");
            }
            found = true;
          }
        }
      }
      if (!found) {
        // no language list in the Exchange Profile:
        // use the first from the client browser
        locale = req.getLocale ();
      }
      // Stored only when absent; a null locale here would make the following toString throw.
      mySession.setAttribute ("LocalizerBean_locale", locale); 
      log.info (
        method + ": using locale " + locale.toString ()
      );
    }
    log.debug (method + ": exiting");
  }
  
  /**
   * Set the session timezone to that set by the user. If the user
   * did not set it the default time zone will be used.
   */
  public void setTimeZone (HttpServletRequest req, HttpServletResponse res) {
    final String method = "setTimeZone(HttpServletRequest,HttpServletResponse)";
    log.debug (method + ": entering");
    TimeZone timeZone
      = (TimeZone) mySession.getAttribute ("LocalizerBean_timezone");
    // Like the locale, the time zone is resolved once per session.
    if (timeZone == null) {
      IUser user = readLoggedUser(req, res);
      if (user != null) {
          // there is the user
          timeZone = user.getTimeZone ();
      }
      if (timeZone == null) {
          // no user or no user time zone: use the default one
          timeZone = TimeZone.getDefault ();
          log.debug (method + ": no user time zone, use default one");
      }

      mySession.setAttribute ("LocalizerBean_timezone", timeZone);
      // The user already read is passed on so the user store is not queried twice.
      setAccessibilityAttribute(user, req, res );
      log.info (method + ": using timezone " + timeZone.toString ());
    }
    log.debug (method + ": exiting");
  }
  /**
   * Reads the logged user object.
   * @param req --- HttpServletRequest
   * @param res --- HttpServletResponse
   * @return user - the logged user from UMFactory, or null
   */
  private IUser readLoggedUser(HttpServletRequest req, HttpServletResponse res){
      final String method = "readLoggedUser (HttpServletRequest req, HttpServletResponse res  )";
      IUser user = null;
    // Request and response must be both null or both given; a mixed pair yields null and an error
    // log.
    if (req == null && res == null) {
        // no request and response: read the default logged user
        user = UMFactory.getAuthenticator().getLoggedInUser();
        log.debug(method + "Default logged user will be taken, because " +
                "the HttpServletRequest and HttpServletResponse are null!");
    } else if (req != null && res != null) {
        user = UMFactory.getAuthenticator().getLoggedInUser(req, res);
    } else {
        // only one of request and response is given
        StringBuffer errorMessage = new StringBuffer();
        errorMessage.append(method).append(" : ");
        if(req == null ){
            errorMessage.append(" HttpServletRequest is null! ");
        } else {
            errorMessage.append(" HttpServletResponse is null! ");
        }
        log.error(errorMessage.toString());
    }
    if(user == null){
        log.error(method + "Can not read logged user!");
    }
    return user;
    
  }
 /**
  * Method sets accessibility mode state to the session attribute, using provided user object.
  * If the provided user object is null the logged user is read.
  * @param user -- in some cases the user object can be already created 
             and in this case the user object is not read again.
  * @param req - HttpServletRequest
  * @param res - HttpServletResponce
  */
 private void setAccessibilityAttribute(IUser user, HttpServletRequest req, HttpServletResponse res ){
     final String method = "setAccessibilityAttribute(IUser user,HttpServletRequest req, " +
                          "HttpServletResponse res )";
     // A null user is re-read, so a failed lookup in setTimeZone triggers a second attempt here.
     if(user == null){
         user = readLoggedUser(req,res);
     }
     if (user != null){
         boolean accessible = false;
         // read the accessibiliy level of the logged user
         accessible = (user.getAccessibilityLevel() == 1);
         mySession.setAttribute (ACCESSIBILITY, accessible? Boolean.TRUE:Boolean.FALSE);
         log.debug(method + " : Accessibility mode state for the logged user is written in the session !");
         traceAccessibilityModeState(accessible);
     } else {
         log.error(method + " : Accessibility mode state for the " +
                    "logged user can not be written in the session, " +
                    "because there is no data for the logged user!");
     }
     
    
  }
  
 /**
  * Method traces in the log information about accessibility mode state of the logged user.
  * @param accessible 
  */
 private static void traceAccessibilityModeState(boolean accessible ){
     final String method = "traceAccessibilityModeState(boolean accessible)";
     if (accessible){
         log.debug(method + " : Accessibility mode is activated for the logged user!");
     } else {
         log.debug(method + " : Accessibility mode is not activated for the logged user!");
     }
 }
  /*
   * Set user specific properties: locale and timezone.
   */
  public void setUser (HttpServletRequest req, HttpServletResponse res) {
    final String method = "setUser(HttpServletRequest,HttpServletResponse)";
    log.debug (method + ": entering");
    // Locale comes before time zone; both use the session set by the constructor or init.
    setLocale (req);    
    setTimeZone (req, res);
    log.debug (method + ": exiting");
  }
  
  /**
   * This can be called from JSP.
   */
  public Locale getLocale () {
    // Falls back to the JVM default without storing it, so setLocale can still set the real one
    // later.
    Locale locale = (Locale) mySession.getAttribute ("LocalizerBean_locale");
    if (locale == null) {
       locale = Locale.getDefault();
    }
    log.finest ("getLocale(): using locale "+locale.toString ());
    return locale;
  }
  
  /**
   * This can be used from JSP.
   */
  public TimeZone getTimeZone () {
    TimeZone timezone
      = (TimeZone) mySession.getAttribute ("LocalizerBean_timezone");
    if(timezone==null)
      timezone = TimeZone.getDefault ();
    
    log.finest ("getTimeZone(): using locale "+timezone.toString ());
    return timezone;
  }


  /**
   * This can be called from a JSP to set the session timezone.
   */
  public void setTimeZone () {
      final String method = "setTimeZone()";
      log.debug(method + ": entering");
      // Nulls select the default logged-in user instead of the request-bound one.
      setTimeZone(null, null);
      log.debug(method + ": exiting");
  }

  /**
   * This is used to read the accessibility mode state from the session. If the
   * accessibility mode state is not yet written in the session, then is reads
   * false value.
   * @return value of the accessibility mode state.
   */
  public boolean isAccessible() {
    return readAccessible(mySession);
  }

  /**
   * This is used to read the session locale.
   */
  public static Locale readLocale (HttpSession session) {
    Locale locale = (Locale) session.getAttribute ("LocalizerBean_locale");
    if(locale==null)
      locale = Locale.getDefault ();
    return locale;
  }

  /**
   * This is used to read the session timezone.
   */
  public static TimeZone readTimeZone (HttpSession session) {
    TimeZone timezone
      = (TimeZone) session.getAttribute ("LocalizerBean_timezone");
    if(timezone==null)
      timezone = TimeZone.getDefault ();
    return timezone;
  }

  /**
   * This method returns the session boolean value
   * of the accessibility mode service.
   * @return value of the session boolean value of the accessibility mode service.Returns false
   * as default, in case there is no boolean value in the session
   */
  public static boolean readAccessible (HttpSession session) {
      final String METHOD = "readAccessible(HttpSession session)";
      Boolean accessible
      = (Boolean) session.getAttribute (ACCESSIBILITY);
    // A missing attribute reads as false and logs a warning on every call.
    if(accessible==null){
      accessible = Boolean.FALSE;
      log.warning(METHOD + " : Can not find in the session property with key " + ACCESSIBILITY);
    }
    traceAccessibilityModeState(accessible);
        
    return accessible.booleanValue();
  }

  /**
   * This can be called from JSP and to be used for creating an
   * internationalized string from a resource ID specified.
   */
  public String createString (String resourceID) {
    BabelMessage msg = new BabelMessage (resourceID, new Object[]{});
    // Resolved with the session locale, or the JVM default when none is stored.
    String result = msg.toString (getLocale ());
    msg = null;
    return result;
  }
  /**
   * This can be called from JSP and to be used for creating an
   * internationalized string with one parameter from a resource ID
   * specified.
   */
  public String createString (String resourceID, Object arg0) {
    BabelMessage msg = new BabelMessage (resourceID, new Object[]{arg0});
    return msg.toString (getLocale ());
  }

  /**
   * This can be called from JSP and to be used for creating an
   * internationalized string with two parameters from a resource ID
   * specified.
   */
  public String createString (String resourceID, Object arg0, Object arg1) {
    BabelMessage msg = new BabelMessage (resourceID, new Object[]{arg0, arg1});
    return msg.toString (getLocale ());
  }

  /**
   * This can be called from JSP and to be used for creating an
   * internationalized string with three parameters from a resource ID
   * specified.
   */
  public String createString (
    String resourceID, Object arg0, Object arg1, Object arg2
  ) {
    BabelMessage msg = new BabelMessage (resourceID,
      new Object[]{arg0, arg1, arg2});
    return msg.toString (getLocale ());
  }

  /**
   * This can be called from JSP and to be used for creating an
   * internationalized string with 'n' parameters from a
   * resource ID specified.
   */
  public String createString (String resourceID, Object[] args) {
    BabelMessage msg = new BabelMessage (resourceID, args);
    return msg.toString (getLocale ());
  }
}
