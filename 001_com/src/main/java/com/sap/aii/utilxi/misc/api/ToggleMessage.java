package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.net.URL;
import java.util.Locale;

/**
 *  Class representing a ToggleMessage.
 *  Such a message can be displayed in two states, mainly TRUE and FALSE. It shows exactly 1 of the 2 nested
 *  subMessages (True/False).
 *  The container provides methods to create an icon message, which switches the state of the container itself
 *  when clicked on it.
 *  If used with empty messages the container renders nothing, so only the icon will switch its appearance.
 */
public class ToggleMessage extends AbstractMessage implements MessageContainer {

    private static final long serialVersionUID = 42;

    private Message trueMessage;

    private Message falseMessage;

	private boolean state;

    public ToggleMessage() {
      this(null, null);
    }

    public ToggleMessage( Message msgTrue, Message msgFalse ) {
		// Without an explicit state the toggle starts in the true state.
		this(msgTrue, msgFalse, true);
    }

    public ToggleMessage( Message msgTrue, Message msgFalse, boolean state) {
      trueMessage = msgTrue;
      falseMessage = msgFalse;
	  this.state = state;
    }

	public Message getTrueMessage() {
		return trueMessage;
	  }

	public void setTrueMessage( Message trueMessage ) {
		this.trueMessage = trueMessage;
	  }

  public Message getFalseMessage() {
    return falseMessage;
  }

  public void setFalseMessage( Message falseMessage ) {
    this.falseMessage = falseMessage;
  }

  /**
   * getToggleState
   *
   * @return boolean
   */
  public boolean getToggleState() {
    return state;
  }

  /**
   * setToggleState
   *
   * @param newState boolean
   */
  public void setToggleState(boolean newState) {
    state = newState;
  }

  // the toggle mode of the rendition context, if set to ALL_TRUE or ALL_FALSE, overrides the own state
  private boolean getState(RenditionContext rc) {
    // The rendition context's ALL_TRUE or ALL_FALSE mode overrides the stored state; rendering
    // never changes the stored state.
    boolean b = state;
    if (rc != null) {
      if (rc.getToggleMode() == RenditionContext.ToggleMode.ALL_TRUE) {
        b = true;
      } else if (rc.getToggleMode() == RenditionContext.ToggleMode.ALL_FALSE) {
        b = false;
      }
    }
    return b;
  }

  public void finallyLocalize(Locale locale) {
	  if (getTrueMessage() != null) {
		  getTrueMessage().finallyLocalize(locale);
	  }
	  if (getFalseMessage() != null) {
		  getFalseMessage().finallyLocalize(locale);
	  }
  }

  /**
  * Icon reflecting the state of its parent toggle message. When displayed, it is
  * wrapped in a link that switches the state of the parent.
  * The string rendition is an empty string.
  */
  public class ToggleIcon extends AbstractMessage {
	private static final long serialVersionUID = 42;

	private MessageIcon trueIcon, falseIcon;
    
    public ToggleIcon() {
    	this.trueIcon = new MessageIcon("ICON_EXPAND");
    	this.falseIcon = new MessageIcon("ICON_COLLAPSE");
    }
    
    public ToggleIcon(MessageIcon trueIcon, MessageIcon falseIcon) {
    	this.trueIcon = trueIcon;
    	this.falseIcon = falseIcon;
    }

    public String toString(Locale loc) {
      return "";    	
    }

    public void finallyLocalize(Locale locale) {
        // do nothing, this message is stateless regarding localization
    }

	public String toHTML(Locale locale, RenditionContext rc, java.net.URL url) {
		String result;
		// Uses the enclosing message's state, so the icon always matches the shown sub-message.
		if (ToggleMessage.this.getState(rc)) {
			result = trueIcon.toHTML(locale, rc, url);
		} else {
			result = falseIcon.toHTML(locale, rc, url);
		}
		// The link is only added in DISPLAY mode; the context registers the parent and returns the
		// href that switches it.
		if (rc != null && rc.getRenditionMode() == RenditionContext.RenditionMode.DISPLAY) {
		    String genHref = rc.addToggleMessage(ToggleMessage.this);
		    result = "<a href='" + genHref + "'>" + result + "</a>";
		}
		return result;
      }
  }

  public ToggleIcon createToggleIcon() {
	  return new ToggleIcon();
  }

  public ToggleIcon createToggleIcon(MessageIcon trueIcon, MessageIcon falseIcon) {
	  return new ToggleIcon(trueIcon, falseIcon);
  }

  /**
   * Returns a HTML representation of the message.
   *
   * @param loc Locale
   * @param rc rendition context
   * @param url URL
   * @return the html representation
   */
  public String toHTML(Locale loc, RenditionContext rc, java.net.URL url) {
    // A null sub-message for the active state renders as an empty string, so only the icon
    // changes.
    boolean b = getState(rc);
    if (b && getTrueMessage() != null) {
    	return getTrueMessage().toHTML(loc, rc, url);
    } else if (!b && getFalseMessage() != null) {
    	return getFalseMessage().toHTML(loc, rc, url);
    } else {
    	return "";
    } 
  }

  /**
   * Returns the string representation of the message.
   *
   * @param loc Locale
   * @return The string representation of the message.
   */
  public String toString(Locale loc) {
    StringBuilder sb = new StringBuilder();
    // Only the true message is rendered, whatever the state; a missing one prints "null".
    sb.append(getTrueMessage() != null ? getTrueMessage().toString(loc) : "null");
    return sb.toString();
  }
  
  /**
   * Sub-messages that are not containers count as INFO; the result is the higher of the two
   * levels.
   */
  public Level getMaxSeverity() {
    Level trueLevel = Level.INFO;
    Level falseLevel = Level.INFO;
   	if (trueMessage instanceof MessageContainer) {
   		trueLevel = ((MessageContainer) trueMessage).getMaxSeverity();
   	}
   	if (falseMessage instanceof MessageContainer) {
   		falseLevel = ((MessageContainer) falseMessage).getMaxSeverity();
   	}
   	// On equal levels the true message's level is returned.
   	return (falseLevel.intValue() > trueLevel.intValue()) ? falseLevel : trueLevel;
  }
  
}
