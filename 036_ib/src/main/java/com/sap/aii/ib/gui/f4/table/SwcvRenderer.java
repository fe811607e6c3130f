/*
 * Renders an SWC column of a search help. getAttributeValue pulls an SWC identifier out of an
 * XiItem's link, and getRenderingValue turns an IGUID into a display name through
 * SwcInformationProvider. The caption is the label of the workspace type, read once when the
 * instance is created.
 */
package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

/**
 * Special renderer for SWCVs (instead of simple use of SwcRenderer)
 */
public class SwcvRenderer implements AttributeRenderer {

   //the caption is the label of the workspace type
   private final String caption = TypeServiceProvider.getTypeService()
           .getTypeInformation(XiTypeId.WORKSPACE).getLabel().toString();

   public String getCaption() {
	       return caption;
   }


	public Object getRenderingValue(Object attributeValue) {

		// Only IGUID values get a display name. Any other value, including null, and any lookup
		// that fails with a ResourceException render as null.
		if(attributeValue instanceof IGUID) {
			try {
				return SwcInformationProvider.getInstance().getDisplayName((IGUID)attributeValue);
			} catch (ResourceException e) {
				ExceptionUtil.handleIgnoredException(e);
			}
		}
		return null;
	}

	private static final Logger logger = Logger.getLogger(SwcvRenderer.class);

	/*
	 *
	 * @see
	 * com.sap.aii.ib.gui.f4.AttributeRenderer#getAttributeValue(java
	 * .lang.Object)
	 */
	public Object getAttributeValue(Object parentObject) {
		XiItem item = null;
		if (parentObject instanceof XiItem) {
			item = (XiItem) parentObject;
			Link link = item.getLink();

			// Checked in this order: a WorkspaceLink yields getId() of its workspace id. An
			// XiQueryReference prefers the SWC GUID of an underlying SwcContext and falls back to
			// getSwc() when hasSwc() holds. Any other link returns its own getSwc() when hasSwc()
			// holds.
			if (link instanceof WorkspaceLink) {
				return (((WorkspaceLink) link).getWorkspaceId().getId());
			} else if (link instanceof XiQueryReference) {
				XiQueryReference ref = (XiQueryReference) link;
				if (ref.getUnderlyingContext() != null
						&& (ref.getUnderlyingContext() instanceof SwcContext)) {
					final SwcContext underlyingContext = (SwcContext) ref
							.getUnderlyingContext();
					return underlyingContext.getSwcGuid();
				}
				if (ref.hasSwc()) {
					return ref.getSwc();

				}
			} else {
				if (link.hasSwc()) {
					return link.getSwc();
				}
			}
		}

		// Input that is not an XiItem, or a link for which none of these sources applies, gives
		// null.
		return null;
	}

}
