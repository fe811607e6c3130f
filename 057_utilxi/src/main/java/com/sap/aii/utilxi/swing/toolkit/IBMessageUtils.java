package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageWithRenditionContext;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

public final class IBMessageUtils {
  public static final int TEXT_HEIGHT_MIN = 115;
  public static final int TEXT_HEIGHT_MAX = 500;
  public static final int TEXT_HEIGHT_2LINE = 155;
  public static final int TEXT_WIDTH = 340;
  public static final int TEXT_WIDTH_NOICON = 380;
  public static final int TEXT_WIDTH_MAX = 540;

  private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

  /***
  * @param msg Allowed types: <code>String, Message, MessageWithRenditionContext, JComponent and Object[]</code>.
  *    If there is some other type, it will be represented the same way
  *    as <code>String</code>, e.g. using toString() method and placed
  *    inside <b>JTextArea</b> and JScrollPane.
  *    If <code>Object[]</code> type is passed, each array elem
  *    is checked using rules specified above, using toString() for all
  *    the other types but <code>String, Message, MessageWithRenditionContext and JComponent</code>.
  *    These components are placed into JPanel.
  * @return <b>JComponent</b> Ready-to-use component (compound or simple) for
  *    displaying everything except <code>JComponent</code>
  ***/
public static JComponent wrapMessage(Object msg)
{
  if ( msg == null ) return null;

  // Array elements are wrapped through the one-argument overload, so nested items always use the
  // wider layout, not the caller's choice.
  if ( msg instanceof Object[] ) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Elements that produce no component, such as null, are skipped instead of leaving a gap.
    for ( int i=0; i <((Object[])msg).length; i++ ) {
      Component c = wrapMessage(((Object[])msg)[i]);
      if ( c != null ) panel.add(c);
    }
    return panel;
  }

  if ( msg instanceof JComponent ) {
    return (JComponent)msg;
  }
  else if ( msg instanceof String
            || msg instanceof Message
            || msg instanceof MessageWithRenditionContext ) {
    return createWrappingTextComponent(msg, true);
  }
  else {
    return createWrappingTextComponent(msg.toString(), true);
  }
} // wrapMessage

  /***
  * @param msg Allowed types: <code>String, Message, MessageWithRenditionContext, JComponent and Object[]</code>.
  *    If there is some other type, it will be represented the same way
  *    as <code>String</code>, e.g. using toString() method and placed
  *    inside <b>JTextArea</b> and JScrollPane.
  *    If <code>Object[]</code> type is passed, each array elem
  *    is checked using rules specified above, using toString() for all
  *    the other types but <code>String, Message, MessageWithRenditionContext and JComponent</code>.
  *    These components are placed into JPanel.
  * @param isPlainMessage true if the message is shown without an icon and therefore
  *     gets the wider text area.
  * @return <b>JComponent</b> Ready-to-use component (compound or simple) for
  *    displaying everything except <code>JComponent</code>
  ***/
public static JComponent wrapMessage(Object msg, boolean isPlainMessage)
{
  if ( msg == null ) return null;

  if ( msg instanceof Object[] ) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    for ( int i=0; i <((Object[])msg).length; i++ ) {
      Component c = wrapMessage(((Object[])msg)[i]);
      if ( c != null ) panel.add(c);
    }
    return panel;
  }

  if ( msg instanceof JComponent ) {
    return (JComponent)msg;
  }
  else if ( msg instanceof String
            || msg instanceof Message
            || msg instanceof MessageWithRenditionContext ) {
    return createWrappingTextComponent(msg, isPlainMessage);
  }
  else {
    return createWrappingTextComponent(msg.toString(), isPlainMessage);
  }
} // wrapMessage


/***
* Create a message content as either html editor pane or wrapping text area depending on the parameter.
* Scrollbars are used, if necessary.
* @param msg Allowed types: <code>String, Message, MessageWithRenditionContext or something else. </code>.
*    If there is some other type, it will be represented the same way
*    as <code>String</code>, e.g. using toString() method and placed
*    inside <b>JTextArea</b> and JScrollPane.
*    These components are placed into JScrollPane.
* @return <b>JComponent</b> Scroll pane including the text component.
***/
private static JComponent createWrappingTextComponent(Object msg, boolean isPlainMessage)
{
  int paneWidth = isPlainMessage ? TEXT_WIDTH_NOICON : TEXT_WIDTH;
  JTextComponent pane;
  String s = "";
  if (msg instanceof Message || msg instanceof MessageWithRenditionContext) {
    if (msg instanceof Message) {
      Message message = (Message)msg;
      s = message.toHTML();
    }
    else {
      MessageWithRenditionContext rcMsg = (MessageWithRenditionContext)msg;
      // The message is rendered with the default locale and the attached rendition context.
      s = rcMsg.getMessage().toHTML(Locale.getDefault(), rcMsg.getRenditionContext());
    }
    // need to remove the unnecessary line break in some cases
    if ( s.endsWith("<br>\n") ) {
      // The value 5 is the length of the "<br>\n" suffix being removed.
      s = s.substring(0, s.length() - 5);
    }
    String msgString = "<html>" +s+ "</html>";
    pane = Guitilities.createHTMLEditorPane();
    pane.setText(msgString);
  }
  else {
    pane = Guitilities.createTextArea();
    ((JTextArea)pane).setLineWrap(true);
    ((JTextArea)pane).setWrapStyleWord(true);
    pane.setText(msg.toString().trim());
  }

  pane.setEnabled(true);
  pane.setOpaque(false);
  pane.setEditable(false);
  pane.setCaretPosition(0);

  AccessibleContext ctx = pane.getAccessibleContext();
  // The empty accessible name leaves only the description. For plain text, s stays "", so the
  // description is empty too.
  ctx.setAccessibleName("");
  ctx.setAccessibleDescription(s);

  // Scrollbars are turned off while measuring so they do not take width away from the text.
  JScrollPane scrollPane = Guitilities.createScrollPane(pane);
  scrollPane.setBorder(null);
  scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

  // Adjust scrollpane size
  scrollPane.setSize(paneWidth, 10);
  scrollPane.getViewport().doLayout();

  Dimension size = pane.getSize();
  // The measured height is scaled by 0.75 and by the ratio of actual to target width. Example: 200
  // px high at full width gives 150, which is raised to TEXT_HEIGHT_2LINE, 155.
  int height = (int)(size.height * 0.75 * (1.0*size.width/paneWidth) );
  int width = paneWidth;

  // Very long text is capped at 500 px high and widened to 540. Anything else is raised to at
  // least 115, or to 155 when it falls between the two.
  if (height > TEXT_HEIGHT_MAX) {
    height = TEXT_HEIGHT_MAX;
    width = TEXT_WIDTH_MAX;
  }
  else if (height < TEXT_HEIGHT_MIN) {
    height = TEXT_HEIGHT_MIN;
  }
  else if (height < TEXT_HEIGHT_2LINE) {
    height = TEXT_HEIGHT_2LINE;
  }
  Dimension targetSize = new Dimension(width, height);
  scrollPane.setPreferredSize(targetSize);

  // Scrollbars are allowed again once the preferred size is fixed, so text beyond the cap can
  // scroll.
  scrollPane.setHorizontalScrollBarPolicy(
    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  scrollPane.setVerticalScrollBarPolicy(
    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

  scrollPane.setOpaque(false);
  scrollPane.getViewport().setOpaque(false);

  return scrollPane;
} // createWrappingTextComponent


//
// Get Icon
//
static public Icon getIcon(int messageType) {
    Icon iconToShow = null;
    switch (messageType) {
    case 0:
	iconToShow = ToolkitIcons.MESSAGE_ERROR;
	break;
    case 2:
	iconToShow = ToolkitIcons.MESSAGE_WARNING;
	break;
    case 1:
	iconToShow = ToolkitIcons.MESSAGE_INFORMATION;
	break;
    case 3:
	iconToShow = ToolkitIcons.MESSAGE_QUESTION;
	break;
    }
    return iconToShow;
}

/**
 * Unknown types, including 1, get the information title.
 */
public static String getTitle(int messageType) {
	switch (messageType) {
		case 0:
			return BabelMessage.createString(RB+"TITLE_ERROR", new Object[0]);
		case 2:
			return BabelMessage.createString(RB+"TITLE_WARNING", new Object[0]);
		case 3:
			return BabelMessage.createString(RB+"TITLE_QUESTION", new Object[0]);
		default:
			return BabelMessage.createString(RB+"TITLE_INFO", new Object[0]);
	}
}

} // class
