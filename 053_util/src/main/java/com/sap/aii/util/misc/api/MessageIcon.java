package com.sap.aii.util.misc.api;

import java.util.Locale;

/**
 *  Wrapper for an icon name.
 *
 *  The constants INFO, WARNING, ERROR, FATAL, QUESTION hold predefined naming
 *  of icons.
 */
public class MessageIcon extends AbstractMessage
{

  private static final long serialVersionUID = 42L;
  /**
   * These shared constants are mutable through setIconName, so changing one affects every user of
   * it.
   */
  public static final MessageIcon INFO = new MessageIcon("ICON_MESSAGE_INFORMATION_SMALL");
  public static final MessageIcon WARNING = new MessageIcon("ICON_MESSAGE_WARNING_SMALL");
  public static final MessageIcon ERROR = new MessageIcon("ICON_MESSAGE_ERROR_SMALL");
  public static final MessageIcon FATAL = new MessageIcon("ICON_MESSAGE_CRITICAL_SMALL");
  public static final MessageIcon QUESTION = new MessageIcon("ICON_MESSAGE_QUESTION_SMALL");

  private String iconName;

  /**
   *  Constructs new emty MessageIcon.
   */
  public MessageIcon()
  {
  }

  /**
   *  Constructs new MessageIcon.
   *
   * @param iconName  ICON_* name
   */

  public MessageIcon(String iconName)
  {
    this.iconName = iconName;
  }

  public String getIconName()
  {
    return iconName;
  }

  public void setIconName(String iconName)
  {
    this.iconName = iconName;
  }

  /**
   * There is no language string in MessageIcon.
   */
  public void finallyLocalize( Locale locale )
  {
  }

  /**
   * Returns a string in HTML scriptlet representing this object.
   *
   * @param locale the desired language
   * @param imap an InteractionMap instance where any interactions occurring in a UI control
   *             are mapped to a MessageAction which is used in the local server context to
   *             determine what to do upon invocation of the interaction.
   *
   * @return the localized string in HTML scriptlet format
   */
  public String toHTML( Locale locale, InteractionMap imap)
  {
    if( iconName == null )
    {
      // A null name still produces an img tag, using the fixed ICON_DUMMY source.
      return "<img src=\"ICON_DUMMY\">";
    }
    else
    {
      // The icon name is inserted into the src attribute without escaping.
      return "<img src=\"" + iconName + "\">";
    }
  }

  /**
   * Returns the text representing this object.
   * This method returns always string '[ICON]' ignoring the given locale.
   *
   * @param loc the desired language
   * @return a String value representing this object in the given locale.
   */
  public String toString( Locale loc )
  {
    return "[ICON]";
  }
}
