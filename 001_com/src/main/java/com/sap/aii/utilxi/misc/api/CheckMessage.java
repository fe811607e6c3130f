package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringNavigationTarget;
import com.sap.aii.utilxi.log.api.Level;

import java.net.URL;
import java.util.Locale;

/**
 * A {@link CheckMessage} is a {@link MessagePara} with a severity. In the HTML rendition
 * an icon for the severity is prepended to the message, and the message is
 * turned into an anchor if an object key or an error location is set.
 * @see CheckResult
 */
public final class CheckMessage extends MessagePara {
  
	private static final long serialVersionUID = 42L;

/**
   * Default severity is INFO
   */
  public static final Level DEFAULT_SEVERITY = Level.INFO;

  /**
   * The severity used internally for header texts.
   */
  public static final Level HEADLINE_LEVEL = Level.FINEST;

  /** severity of the message */
  private Level severity = DEFAULT_SEVERITY;
  
  private Object objectKey; 
  
  private NavigationTarget errorLocation;

   public CheckMessage() {
     super();
  }
  
  /**
   * Creates a CheckMessage from an exception with severity {@link Level#ERROR}.
   * @param baseEx exception to be added.
   * If the exception is of type ICheckResult, its message list is added,
   * otherwise the exception's BabelMessage.
   */
  public CheckMessage(BaseException baseEx) {
    // Wrapping an exception gives the message ERROR severity unless the two-argument constructor
    // is used.
    this(baseEx, Level.ERROR);
  }    

  /**
   * Creates a CheckMessage with an exception. 
   * @param baseEx exception to be added. If the exception is of type 
   * ICheckResult, its message list is added, otherwise the exception's 
   * BabelMessage.
   * @param severity The severity for this message
   */
  public CheckMessage(BaseException baseEx, Level severity) {
    super();
    // A check-result exception contributes its whole message list; any other exception contributes
    // only its message.
    if (baseEx instanceof ICheckResult)
      super.add( ((ICheckResult)baseEx).getMessageList() );
    else
      super.add( baseEx.getBabelMessage() );
    this.setSeverity(severity);
  }    
  
  /**
   * Creates a CheckMessage with a severity {@link CheckMessage#DEFAULT_SEVERITY}.
   * @param msgText message text
   */
  public CheckMessage(String msgText) {
    this(msgText, DEFAULT_SEVERITY);
  }

  /**
   * Creates a CheckMessage consisting of a single message
   * @param msgText the text of the message
   * @param severity The severity for this message
   */
  public CheckMessage(String msgText, Level severity) {
    this(BabelMessage.createFromString(msgText), severity);
  }
    
    /**
     * Creates a CheckMessage consisting of a single Message object
     * with a severity {@link CheckMessage#DEFAULT_SEVERITY}.
     * @param message message object
     */
    public CheckMessage(Message message) {
      this(message, DEFAULT_SEVERITY);
    }
    
  /**
   * Creates a CheckMessage consisting of a single message 
   * @param message the message
   * @param severity The severity for this message
   */
  public CheckMessage(Message message, Level severity) {
    // The message becomes the single entry of this paragraph.
    super(new Message[] { message } );
    this.setSeverity(severity);
  }
  
  /**
   * Checks whether the message is to be interpreted as a headline.
   * @return whether the message is to be interpreted as a headline 
   */
  public boolean isHeadline() {
    // Headlines are marked only by the FINEST level, so setting FINEST on an ordinary message
    // turns it into a headline.
    return getSeverity().equals(HEADLINE_LEVEL);
  }

  public void setSeverity(Level severity) {
    // Null falls back to INFO, so severity is never null.
    this.severity = (severity == null ? DEFAULT_SEVERITY : severity);
  }

  /**
   * Returns the higher of the content's maximum severity and this message's severity.
   */
  @Override
public Level getMaxSeverity() {
    Level level = super.getMaxSeverity();
    // Compares by intValue; on a tie this message's own severity is returned.
    if (level.intValue() > severity.intValue())
      return level;
    else
      return severity;
  }

  /**
   * Returns the severity of this message. 
   * @see #getMaxSeverity()
   */
  public Level getSeverity() {
    return severity;
  }

  /**
   * Object to which this error refers. 
   * @return <code>objectKey</code>
   */
  public Object getObjectKey() {
    return objectKey;
  }

  /**
   * Sets the <code>objectKey</code>.
   * @param objectKey The objectKey to set.
   */
  public void setObjectKey(Object objectKey) {
    this.objectKey = objectKey;
  }

   /**
    * Marks the node as a node to which the UI shall jump.
    */
   public final void setErrorLocation(String errorLocation) {
      // Wraps the string in a StringNavigationTarget; null is passed into that constructor as is.
      this.setErrorLocation(new StringNavigationTarget(errorLocation));
   }
   
   public final void setErrorLocation(NavigationTarget errorLocation) {
     this.errorLocation  = errorLocation;
   }

   public final NavigationTarget getErrorLocation() {
      return errorLocation;
   }
   
 private Message getPrefixMessage() {
   // A severity with no icon, such as the FINEST headline level, gets no prefix and no surrounding
   // table.
   final MessageIcon icon = MessageIcon.getIconFor(severity);
   
   if (icon == null)
     return null;
   // An anchor is needed only when there is something to navigate to; otherwise the plain icon is
   // the prefix.
   if (objectKey == null && this.getErrorLocation() == null)
     return icon;
   else
     return MessageAnchor.createOpenAnchor(icon, objectKey, errorLocation);
 }

  /**
   * Creates the HTML representation of the message.
   */
 @Override
public String toHTML(Locale loc, RenditionContext imap, URL url) {
    String msgContent = super.toHTML(loc,imap, url);
    // The content and the icon are wrapped in separate open anchors, so both link to the same
    // target.
    if (this.getErrorLocation() != null || objectKey != null)
      msgContent = MessageAnchor.createOpenAnchor(new StringMessage(msgContent), objectKey, errorLocation).toHTML(loc, imap);
    final Message prefixMessage = getPrefixMessage();
    // A two-cell table keeps the icon top-aligned beside multi-line content.
    if (prefixMessage != null)
      return "<table><tr><td valign=\"top\">" +
          prefixMessage.toHTML(loc,imap, url) +
          "</td><td>" + msgContent +"</td></tr></table>";
    else
      return msgContent;
  }

  /**
   * Map severities to icons. 
   * @return the corresponding icon or <code>null</code>.
   *         <code>null</code> is returned in case the severity is <code>null</code> or lower than <code>INFO</code>.
   */
  public static MessageIcon severityToIcon(Level severity) {
    // Below INFO, for example a FINEST headline, no icon is shown. Priorities between INFO and
    // WARNING map to WARNING, and between WARNING and ERROR to ERROR.
    if (severity == null || severity.getPriority() < Level.INFO.getPriority())
      return null;
    if (severity.getPriority() == Level.INFO.getPriority())
      return MessageIcon.INFO;
    else if (severity.getPriority() <= Level.WARNING.getPriority())
      return MessageIcon.WARNING;
    else if (severity.getPriority() <= Level.ERROR.getPriority())
      return MessageIcon.ERROR;
    else
      return MessageIcon.FATAL;
  }

}
