package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.RenditionContext;

import javax.swing.event.HyperlinkEvent;

/**
 * This hyperlink listener is the basis for
 * handling {@link HyperlinkEvent}s. It makes use of the generic
 * {@link RenditionContext} in order to deliver content according
 * to the event's contents.
 */
public class DefaultHyperLinkListener extends AbstractHyperlinkListener {

  /**
   * Constructor.
   * @param pContext Context to deliver content, etc.
   */
  public DefaultHyperLinkListener(RenditionContext pContext) {
    super(pContext);
  }

  /**
   * Hyperlink events are evaluated and according actions are
   * executed accordingly, e.g. content becomes delivered and shown
   * in the (associated) browser pane, cursor changes, etc.
   * @param pEvent Hyperlink event.
   */
  @Override
  public boolean handleHyperlinkUpdate(HyperlinkEvent pEvent) {
    // Events the base listener has already handled are not handled again here.
    if (super.handleHyperlinkUpdate(pEvent)) {
      return true;
    }
    String href = pEvent.getDescription();
    HyperlinkEvent.EventType type = pEvent.getEventType();
    // Only activation fires an interaction; enter and exit events fall through and return false.
    if (HyperlinkEvent.EventType.ACTIVATED.equals(type)) {
      // Inform context that a link has been activated. This will
      // also cause the active browser content to change.
      _context.fireInteraction(href, "DEFAULT");
      return true;
    }
    return false;
  }
}
