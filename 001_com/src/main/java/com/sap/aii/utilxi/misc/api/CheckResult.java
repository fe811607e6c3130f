package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A {@link CheckResult} is a list of {@link CheckMessage} objects. It could misleadingly be called an <i>error list</i>.
 * Especially, one would expect it is always referring to errors or warning,
 * <b>but this not true !!</b>
 */
public class CheckResult implements ICheckResult {
  
	private static final long serialVersionUID = 42L;
	
	/**
	 * Order matters: addHeadline inserts at index 0, every other method appends.
	 */
	private final List<CheckMessage> checkMessages = new ArrayList<CheckMessage>();

  public CheckResult() {
    
  }

  /**
   * <p>Appends each check message in another ErrorList to the 
   * current one (simple-minded method).</p>
   * @param errorList result to be appended
   */
  public final void append(ICheckResult errorList) {
    if (errorList == null)
      return; 

    // size() is evaluated on each iteration
    for (int i = 0; i < errorList.size(); ++i) {
      append(errorList.get(i));
    }
  }
  
  /**
   * Appends a check message to the current ErrorList.
   * @param checkMessage message to be appended
   */
  public final void append(CheckMessage checkMessage) {
    checkMessages.add(checkMessage);
  }

  /**
   * Inserts a headline at the beginning of the error list.
   * @param headline header for the incoming lines
   */
  public final void addHeadline(BabelMessage headline) {
    final CheckMessage msg = new CheckMessage(headline, CheckMessage.HEADLINE_LEVEL);
    // Each call puts its headline first, so several addHeadline calls leave them in reverse call
    // order.
    checkMessages.add(0,msg);
  }

  /**
   * Appends a headline to the end of the error list.
   * @param headline header for the incoming lines
   */
  public final void appendHeadline(BabelMessage headline) {
    final CheckMessage msg = new CheckMessage(headline, CheckMessage.HEADLINE_LEVEL);
    checkMessages.add(msg);
  }

  /**
   * Add a single headline to the error list. 
   * The Headline contains a hyperlink that sets the ObjectKey
   * @param headline header for the incoming lines
   * @param xiRef reference to object
   */
  public final void appendHeadline(BabelMessage headline, Object xiRef) {
    // The "cmdName" and "objectKey" properties make the headline an anchor that opens xiRef.
    // Hashtable rejects null values, so a null xiRef throws NullPointerException.
    final Hashtable<String, Object> properties = new Hashtable<String, Object>();
    properties.put("cmdName", "open");
    properties.put("objectKey", xiRef);
    final CheckMessage msg = new CheckMessage(new MessageAnchor(headline, properties), CheckMessage.HEADLINE_LEVEL);
    checkMessages.add(msg);
  }

  @Override
  public final int size() {
    return checkMessages.size();
  }
  
  @Override
  public final CheckMessage get(int i) {
    return checkMessages.get(i);
  }

  public final Level getMaxSeverity() {
    // Starts at FINEST, so an empty list, or one holding only headlines, reports FINEST.
    Level maxSeverity = CheckMessage.HEADLINE_LEVEL;
    for (int i=0; i < checkMessages.size(); ++i) {
      final Level level = get(i).getMaxSeverity();
      if (maxSeverity.compareTo(level) < 0)
        maxSeverity = level;
    }
    return maxSeverity;
  }

  public final boolean hasAtLeastSeverity(Level minLevel) {
    for (int i=0; i < checkMessages.size(); ++i) {
      final Level level = checkMessages.get(i).getMaxSeverity();
      // True as soon as one message reaches minLevel; an empty list gives false, and a null
      // minLevel throws on the first message.
      if (minLevel.compareTo(level) <= 0)
        return true;
    }
    return false;
  }

 /**
  * Converts a checkresult into its MessageList.  
  * @return MessageList
  */
  public final MessageList getMessageList() {
    // The CheckMessages themselves are added, so severity and anchors stay in the list.
    final MessageList result = new MessageList();
    for (int i=0; i<size(); ++i)
      result.add(this.get(i));
    return result;
  }

}
