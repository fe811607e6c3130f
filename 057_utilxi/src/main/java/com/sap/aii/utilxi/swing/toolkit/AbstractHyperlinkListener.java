/*
 * Base hyperlink listener that turns activated links whose description starts with "http" into an
 * interaction fired on a RenditionContext. Subclasses can override handleHyperlinkUpdate and use
 * its boolean result to tell whether the event was handled.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class AbstractHyperlinkListener implements HyperlinkListener {
   public static final String DEFAULT_EVENT_TYPE = "DEFAULT";
   protected final RenditionContext _context;

   public AbstractHyperlinkListener(RenditionContext pContext) {
      ArgumentCheckUtil.assertNotNull(pContext, "pContext");
      this._context = pContext;
   }

   public final void hyperlinkUpdate(HyperlinkEvent pEvent) {
      this.handleHyperlinkUpdate(pEvent);
   }

   public boolean handleHyperlinkUpdate(HyperlinkEvent pEvent) {
      String href = pEvent.getDescription();
      HyperlinkEvent.EventType type = pEvent.getEventType();
      // Only activation counts; hover enter and exit events, and links without a description,
      // return false.
      if (HyperlinkEvent.EventType.ACTIVATED.equals(type) && href != null && this.isExternalLink(href)) {
         Map<String, String> eventProps = new HashMap();
         // The returned key names the property map in the fired interaction, and that map carries
         // the link under "href".
         String hrefMapping = this._context.addHrefMapping(eventProps);
         eventProps.put("href", href);
         this._context.fireInteraction(hrefMapping, "DEFAULT");
         return true;
      } else {
         return false;
      }
   }

   protected boolean isExternalLink(String pHref) {
      return pHref != null && pHref.startsWith("http");
   }
}
