package com.sap.aii.utilxi.swing.toolkit.protocol;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InteractionListener;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.misc.api.ToggleMessage;
import com.sap.aii.utilxi.swing.toolkit.AbstractHyperlinkListener;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.HTMLEditorKitExt;
import com.sap.aii.utilxi.swing.toolkit.output.PrintService;
import com.sap.aii.utilxi.swing.toolkit.output.SaveService;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Shows an HTML text, optionally inside a scroll pane. The area can navigate to anchors 
 * inside the HTML text and has the "expand"/"collapse" functionality for toggle 
 * textsections.
*/
public class ProtocolArea
{
  private static final Logger log = Logger.getLogger(ProtocolArea.class);
  private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";
	
	/**
   * If the ProtocolArea is used alone then place it in a scroll pane.
   */
  private JScrollPane scrollPane;
	
  /**
	 * Output area.
	 */
  private AccessibleHTMLArea editorPane;
	
  /**
   * If the Protocol area is used alone then place it in a scroll pane.
   */
  private boolean inScrollPane;

	/** 
   * The message to be displayed.
   */
  private Message message;

  /** 
   * Current rendition context.
   */
  private RenditionContext rc;

  /**
   * The HREF of the hyperlink at the position of the mouse.
   * Is set to null if the mouse isn't over a hyperlink.
   */
  private String hrefAtMousePos;

  /**
   * Kept to remove the listener again on close.
   */
  private MyHyperlinkListener listener = null;

  /**
   * Error/Warning status bar.
   */
  StatusBar statusBar = new StatusBar();
	
	/**
	 * Constructor.
	 */
  public ProtocolArea(boolean anInScrollPane)
  {
    inScrollPane = anInScrollPane;

    rc = new RenditionContext();

    editorPane = new AccessibleHTMLArea();
    // Registering with the shared ToolTipManager is what makes the per-link tooltip texts set in
    // the hyperlink listener appear at all.
    ToolTipManager.sharedInstance().registerComponent(editorPane);

    editorPane.setBackground(Color.white);
    editorPane.setEditable(false);

    // set the rendition context into the editor kit
    HTMLEditorKitExt editorKitExt = (HTMLEditorKitExt)editorPane.getEditorKit();
    // The editor kit and the hyperlink listener share this one rendition context, so toggle
    // messages and event properties registered while rendering are found again when a link is
    // entered or clicked.
    editorKitExt.setRenditionContext(rc);

    // add a hyperlink listener
    listener = new MyHyperlinkListener(rc);
    editorPane.addHyperlinkListener(listener);

    if (inScrollPane)
    {
      // transparent scroll pane and viewport without border
      scrollPane = new JScrollPane();
      // Scroll pane and viewport are made transparent and borderless so the parent's background
      // shows through around the text.
      scrollPane.setOpaque(false);
      scrollPane.getViewport().setOpaque(false);
      scrollPane.setBorder(null);
      scrollPane.getViewport().add(editorPane);
    }
	}

  public void close()
  {
    // Only the hyperlink listener is removed; interaction listeners added through
    // addInteractionListener stay registered on the rendition context.
    editorPane.removeHyperlinkListener(listener);
  }

  public void setInsets(Insets insets){
    editorPane.setInsets(insets);
  }

  public ProtocolArea()
  {
    this(true);
  }

  public void selectAll()
  {
    editorPane.requestFocus();
    editorPane.selectAll();
  }
	
	/**
   * Get the GUI component to show the protocol.
	 */
  public JComponent getProtocolComponent()
  {
    if (inScrollPane)
      return scrollPane;
    else
      return editorPane;
	}

  /**
	 * Get the accessible context.
	 */
	public AccessibleContext getAccessibleContext()
  {
    return editorPane.getAccessibleContext();
	}

	/**
	 * Set the message to be displayed.
   */
  public void setMessage(Message msg)
  {
    message = msg;
    // update(false) leaves the caret at the end, so the caret is then set back to 0 to show a
    // freshly set message from the top.
    update(false);
    editorPane.setCaretPosition(0);      
	
    // Counts are taken over the whole message tree; a null message yields 0 for both.
    statusBar.setError(count(msg, Level.ERROR));
    statusBar.setWarning(count(msg, Level.WARNING));
	}

  /**
   * For updating the error and warning count.
   */
  private int count(Message msg, Level level)
  {
    int retVal = 0;
    // Recursive count; any message type not listed here, and null, contributes 0.
    if (msg instanceof MessageList)
    {
      MessageList msgList = (MessageList)msg;
      for (int i = 0; i < msgList.size(); i++)
      {
        retVal += count(msgList.get(i), level);
      }
    }
    else if (msg instanceof MessageTable)
    {
      MessageTable table = (MessageTable)msg;
      retVal += count(table.getMessages(), level);
    }
    else if (msg instanceof CheckMessage)
    {
      // A check message counts its own severity and then those of its children.
      if (((CheckMessage)msg).getSeverity().equals(level))
        retVal++;
      for (int i = 0; i < ((CheckMessage)msg).size(); i++)
      {
        retVal += count(((CheckMessage)msg).get(i), level);
      }
    }
    else if (msg instanceof ToggleMessage)
    {
      ToggleMessage toggle = (ToggleMessage)msg;
      int falseCount = count(toggle.getFalseMessage(), level);
      int trueCount = count(toggle.getTrueMessage(), level);

      // Only one branch of a toggle is shown at a time, so the larger branch count is taken, e.g.
      // 2 errors when collapsed and 3 when expanded gives 3.
      retVal += Math.max(falseCount, trueCount);
    }
    return retVal;
  }

  /**
   * Add a message. If the protocol area is empty set the message, otherwise create a message list.
   * The protocol is updated.
   *
   */
  public void addMessage(Message msg)
  {
    // Null is rejected so the message list never holds a null entry.
    if (msg == null)
      throw new InvalidArgumentException("msg", "null");

    if (message != null)
    {
      // An existing list is extended in place; a single message is wrapped together with the new
      // one in a new list.
      if (message instanceof MessageList)
      {
        ((MessageList)message).add(msg);
      }
      else
      {
        MessageList ml = new MessageList(0);
        ml.add(message);
        ml.add(msg);
        message = ml;
      }
      update(false);
    }
    else
    {
      setMessage(msg);
    }
  }

	/**
   * A convenience method to directly set a check result.
	 * @param checkResult The check result
	 */
	public void setCheckResult(ICheckResult checkResult)
  {
		if (checkResult != null)
			setMessage(checkResult.getMessageList());
    else
      setMessage(null);
	}

	/**
   * Get the text from the editor pane.
	 * @return Editor pane text.
	 */
  public String getText()
  {
    return editorPane.getText();
	}

	/**
	 * Flush the change in the rendition context.
   * @param keepCaret if <true> then the caret position is kept.
	 */
  public void update(boolean keepCaret)
  {
    int oldCaret = 0;

    if (keepCaret)
      oldCaret = editorPane.getCaretPosition();

    // The context is reset before every render so that what toHTML registers in it matches the new
    // text.
    rc.reset();
    String htmlString = null;
    if (message != null)
      htmlString = message.toHTML(null, rc);
    else
      htmlString = "<br>";

    editorPane.setText(htmlString);

    if (keepCaret)
    {
      // Toggling uses keepCaret so the view does not jump after re-rendering.
      editorPane.setCaretPosition(oldCaret);
    }
    else
    {
      // scroll to the end
      if (editorPane.getDocument().getLength() > editorPane.getCaretPosition())
        editorPane.setCaretPosition(editorPane.getDocument().getLength());
    }
  }

  /**
   * The hyperlink listener to handle rendition/hyperlink events.
   */
  private class MyHyperlinkListener extends AbstractHyperlinkListener
  {
    public MyHyperlinkListener(RenditionContext pContext)
    {
      super(pContext);
    }

	public boolean handleHyperlinkUpdate(HyperlinkEvent pEvent)
    {
      // The base listener gets the first chance; if it handles the event nothing else happens
      // here.
      if (super.handleHyperlinkUpdate(pEvent))
    	  return true;

      HyperlinkEvent.EventType type = pEvent.getEventType();
      // the HREF attribute.
      String href = pEvent.getDescription();

      if (HyperlinkEvent.EventType.ACTIVATED.equals(type))
      {
        // Hrefs starting with "#" are anchors inside this text.
        if (href != null && href.startsWith("#"))
        {
        // navigate while skipping the '#'
        navigateTo(href.substring(1));
      }
        else
        {
        // Other hrefs are first looked up as toggle links; only if none matches is the href passed
        // to the interaction listeners with the "DEFAULT" event type.
        ToggleMessage hm = _context.getToggleMessage(href);
        if (hm != null)
        {
          // toggle the message
          hm.setToggleState(! hm.getToggleState());
          update(true);
        }
        else
        {
          _context.fireInteraction(href, "DEFAULT");
        }
      }
        return true;
      }
      else if (HyperlinkEvent.EventType.EXITED.equals(type))
      {
        hrefAtMousePos = null;
      editorPane.setToolTipText(null);
      }
      else if (HyperlinkEvent.EventType.ENTERED.equals(type))
      {
        // Scans all anchors for the first one with this href. Later settings override earlier
        // ones: title, then the expand/collapse text, then a cmdTooltip; the URL itself is shown
        // only when no event properties exist and the link is external.
        hrefAtMousePos = href;
        // get current tooltip
        HTMLDocument htmlDoc = (HTMLDocument)editorPane.getDocument();
        // a way to get the current tooltip at the cursor position
        HTMLDocument.Iterator it = htmlDoc.getIterator(HTML.Tag.A);
        boolean done = false;
        while ((! done) && it.isValid())
        {
          AttributeSet att = it.getAttributes();
          Object name = att.getAttribute(HTML.Attribute.HREF);
          if (hrefAtMousePos.equals(name))
          {
            done = true;
            // get the title and show it as tooltip text
            Object title = att.getAttribute(HTML.Attribute.TITLE);
            if (title != null)
              editorPane.setToolTipText(title.toString());

            // tooltip for expand/collapse links
            ToggleMessage tm = _context.getToggleMessage(hrefAtMousePos);
            if (tm != null)
            {
              editorPane.setToolTipText(tm.getToggleState() ?
                BabelMessage.createString(RB + "TOOLTIP_COLLAPSE", new Object[0]) :
                BabelMessage.createString(RB + "TOOLTIP_EXPAND", new Object[0]));
            }

            // look for a tooltip in the event properties
            Map ht = _context.getEventProperties(hrefAtMousePos);
            if (ht != null)
            {
              Object tooltip = ht.get("cmdTooltip");
              if (tooltip != null)
                editorPane.setToolTipText(tooltip.toString());
            }
            else
            {
              // by default show a link URL only for external links
              if (isExternalLink(hrefAtMousePos))
              {
                editorPane.setToolTipText(href);
              }
            }
          }
          // Advancing after a match is harmless because the loop condition ends on done.
          it.next();
        }
      }
      return true;
    }
  }

  /**
   * Navigate to the start of the anchor.
   * @param anchorName the anchor name.
   */
  public void navigateTo(String anchorName)
  {
    try
    {
      // search for for the anchor name
      HTMLDocument htmlDoc = (HTMLDocument) editorPane.getDocument();
      HTMLDocument.Iterator it = htmlDoc.getIterator(HTML.Tag.A);
      // Stays -1 when no anchor has this name, in which case nothing scrolls.
      int index = -1;
      while (it.isValid())
      {
        AttributeSet att = it.getAttributes();
        Object name = att.getAttribute(HTML.Attribute.NAME);
        if (anchorName.equals(name))
        {
          index = it.getStartOffset();
          break;
        }
        it.next();
      }

      if (index >= 0)
      {
        Rectangle rec = editorPane.modelToView(index);
        JViewport vp = (scrollPane != null) ? scrollPane.getViewport() : null;

        int protocolHeight = (vp != null) ? vp.getSize().height : editorPane.getVisibleRect().height;

        // move the rectangle down by the viewport height so that the anchor
        // ends up at the top of the visible area
        rec.y = rec.y + protocolHeight - rec.height;

        // Keeps the rectangle inside the document for anchors near the top.
        if (rec.y < 0)
          rec.y = 0;

        if (vp != null)
          vp.scrollRectToVisible(rec);
        else
          editorPane.scrollRectToVisible(rec);
      }
    }
    catch (BadLocationException ex)
    {
      // A bad offset only logs at debug level; the view stays where it is.
      log.debug("In ProtocolArea: ", ex);
    }
  }

	/**
	 * Add an interaction listener.
	 */
  public void addInteractionListener(InteractionListener l)
  {
		rc.addInteractionListener(l);	
	}
	
	/**
	 * Remove an interaction listener.
	 */
  public void removeInteractionListener(InteractionListener l)
  {
		rc.removeInteractionListener(l);
	}

  public void print()
  {
    // With no message there is nothing to print.
    if (message != null)
      PrintService.print(message);
  }

  public void save()
  {
    // With no message there is nothing to save.
    if (message != null)
      SaveService.save(message, getProtocolComponent());
  }

  public StatusBar getStatusBar()
  {
    return statusBar;
  }

    /**
     * Allows the protocol area to have a transparent background.
     * @param opaque
     */
    public void setOpaque (boolean opaque) {
        this.editorPane.setOpaque(opaque);
    }
}
