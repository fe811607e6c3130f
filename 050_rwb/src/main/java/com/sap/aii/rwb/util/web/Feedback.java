/*
 * Holds the outcome of a user action as an int code plus a BabelMessage whose id is RB_PATH
 * followed by a short key, and turns them into an icon path, a localized tooltip and localized
 * text for display. Localization goes through a LocalizerBean built from the HttpSession in
 * setSession. Both the session and the localizer are transient, so setSession must be called again
 * after deserialization before getIconTip or getLocalizedUserMsg. Every constructor except the
 * no-arg one calls setSession last.
 */
package com.sap.aii.rwb.util.web;

import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

public class Feedback implements Serializable
{
  public static final String ERROR_ICON   = "/htmlb/mimes/common/statusicons/msg/ico12_msg_error.gif";
  public static final String WARNING_ICON = "/htmlb/mimes/common/statusicons/s_s_ledy.gif";
  public static final String SUCCESS_ICON = "/htmlb/mimes/common/statusicons/msg/ico12_msg_success.gif";
  public static final String INFO_ICON    = "/htmlb/mimes/common/statusicons/msg/ico12_msg_success.gif";
  public static final String UNDEFINED_ICON = "/rwb/images/status_undefined.gif";

  public static final String ERROR_TIP = "error";
  public static final String WARNING_TIP = "warning";
  public static final String SUCCESS_TIP = "success";
  public static final String INFO_TIP = "info";
  public static final String UNDEFINED_TIP = "undefined";

  /**
   * The switches here and in FeedbackTag compare against these codes. UNDEFINED has no case of its
   * own, so it falls to the default branch, as does any unknown value.
   */
  public static final int ERROR     = 0;
  public static final int WARNING   = 1;
  public static final int SUCCESS   = 2;
  public static final int INFO    = 9786;
  public static final int UNDEFINED = 3;

  // Key to standard feedback messages
  public static final String UNDEF_ADMIN_URL       = "undefAdminUrl";
  public static final String CCMS_UNAVAILABLE      = "ccmsUnavailable";
  public static final String UNKNOWN_ERROR         = "unknownError";
  public static final String NO_ENTRY              = "noEntry";
  public static final String NO_URL                = "noUrl";
  public static final String NO_AUTH               = "noAuth";
  public static final String NO_INFORMATION        = "noInfo";
  public static final String RWB_NOT_REGISTERED    = "rwbNotRegistered";
  public static final String RWB_WRONG_USAGE_TYPE  = "wrongUsageType";
  public static final String NO_DOMAIN_DEFINED     = "noDomainDefined";
  /**
   * Ends with a dot so that a key appends directly, for example RB_PATH + NO_AUTH gives
   * "com.sap.aii.rwb.util.web.rb_core.noAuth".
   */
  public static final String RB_PATH               = "com.sap.aii.rwb.util.web.rb_core.";


  /**
   * Resource key for ready-made text: the three-argument (outcome, session, text) constructor
   * passes the text as the only argument of this message.
   */
  private final static String MSG_KEY = "dummyMessage";
  private int outcome = UNDEFINED;
  private BabelMessage userMsg = null;
  private String attribute;

  /**
   * Not serialized; setSession rebuilds myLocalizer whenever the session is set.
   */
  private transient HttpSession mySession = null;
  private transient LocalizerBean myLocalizer;

  /**
   * Leaves userMsg, the session and the localizer null, so setUserMsg and setSession must be
   * called before the localized getters are used.
   */
  public Feedback() {
  }
  /**
   * The key gets the RB_PATH prefix, and the message has no arguments.
   */
  public Feedback( int outcome, String userMsgKey, HttpSession session ) {
    setOutcome( outcome );
    setUserMsg( new BabelMessage( Feedback.RB_PATH + userMsgKey, new Object[]{} ) );
    setSession( session );
  }
  public Feedback( int outcome, BabelMessage userMsg, HttpSession session ) {
    setOutcome( outcome );
    setUserMsg( userMsg );
    setSession( session );
  }
  /** Must be used for messages which cannot be found in the message resource! */
  public Feedback( int outcome, HttpSession session, String locMsg ) {
    setOutcome( outcome );
    setUserMsg( new BabelMessage( Feedback.RB_PATH + Feedback.MSG_KEY, new Object[]{ locMsg } ) );
    setSession( session );
  }
  /**
   * The attribute is used twice: as the single message argument and as the stored value returned
   * by getAttribute.
   */
  public Feedback( int outcome, String userMsgKey, String attribute, HttpSession session ) {
    setOutcome( outcome );
    setUserMsg( new BabelMessage( Feedback.RB_PATH + userMsgKey, new Object[] { attribute }) );
    setSession( session );
    setAttribute(attribute);
  }

  /**
   * SUCCESS and INFO share the same icon path, and every other code gets the undefined icon.
   */
  public String getIconPath()
  {
    switch( getOutcome() )
    {
      case ERROR:      return ERROR_ICON;
      case WARNING:    return WARNING_ICON;
      case SUCCESS:    return SUCCESS_ICON;
      case INFO:       return INFO_ICON;
      default:         return UNDEFINED_ICON;
     }
  }

  /**
   * Each tooltip is looked up as RB_PATH plus the tip key, for example RB_PATH + "error" for
   * ERROR, so setSession must have set myLocalizer first.
   */
  public String getIconTip() {
    switch( getOutcome() ) {
      case ERROR:      return
              myLocalizer.createString( Feedback.RB_PATH + Feedback.ERROR_TIP );
      case WARNING:    return
              myLocalizer.createString( Feedback.RB_PATH + Feedback.WARNING_TIP );
      case SUCCESS:    return
              myLocalizer.createString( Feedback.RB_PATH + Feedback.SUCCESS_TIP );
      case INFO:       return
              myLocalizer.createString( Feedback.RB_PATH + Feedback.INFO_TIP );
      default:         return
              myLocalizer.createString( Feedback.RB_PATH + Feedback.UNDEFINED_TIP );
    }
  }
  public int      getOutcome() { return outcome;  }
  /**
   * Returns the full message id, including the RB_PATH prefix, not the short key given to
   * setUserMsgKey. It needs a message to be set.
   */
  public String   getUserMsgKey()    { return userMsg.getMessageId(); }
  public BabelMessage getUserMsg()    { return userMsg; }
  /**
   * Formats the message in the locale of the localizer set up by setSession.
   */
  public String   getLocalizedUserMsg()
  {
    String msg = null;
    msg = this.userMsg.toString(myLocalizer.getLocale());
    return msg;
  }


  public void setOutcome( int outcome ) { this.outcome = outcome; }
  public void setUserMsgKey( String userMsgKey ) { setUserMsg( new BabelMessage( Feedback.RB_PATH + userMsgKey, new Object[]{} ) ); }
  public void setUserMsg( BabelMessage msg ) { userMsg = msg; }

  public HttpSession getSession() { return this.mySession; }
  public void setSession(HttpSession session) {
    this.mySession = session;
    this.myLocalizer = new LocalizerBean( mySession );
  }

  public void setAttribute(String a) { attribute = a; }
  public String getAttribute() { return attribute; }
}
