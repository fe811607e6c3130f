/*
 * Renders a workspace attribute in a column of a search-help table. getAttributeValue takes a GUID
 * from the link of an XiItem: either the workspace id or the software component GUID of a
 * reference. getRenderingValue turns that GUID into a display name. The column caption is the
 * label of the workspace type, looked up once at construction.
 */
package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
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
 * <p>Title: WorkspaceRenderer</p>
 * <p>Description: Use this renderer if you want to display an
 *    object's workspace value.</p>
 */
public class WorkspaceRenderer implements AttributeRenderer {
  
  private static final Logger logger = 
    Logger.getLogger(WorkspaceRenderer.class);
    
  /** Name of the column in which the workspace data is to be displayed. */
  private final String caption;
  
  public WorkspaceRenderer() {
    caption = TypeServiceProvider.getTypeService().
      getTypeInformation(XiTypeId.WORKSPACE).getLabel().toString();
  }

  public String getCaption() {
    return this.caption;
  }

  public Object getRenderingValue (Object attributeValue) {
    if (attributeValue instanceof IGUID) {
      IGUID workspaceId = (IGUID) attributeValue; 
      try {
        return SwcInformationProvider.getInstance().getDisplayName(workspaceId);
      } catch (ResourceException e) {
        // A lookup failure is passed to ExceptionUtil and the value falls back to null, which is
        // also the result for any value that is not a GUID.
        ExceptionUtil.handleIgnoredException(e);
      }  
    }
    return null;
  }
  
  public Object getAttributeValue (Object parentObject) {
    if (parentObject instanceof XiItem) {
      Link link = ((XiItem) parentObject).getLink();
      if (link instanceof WorkspaceLink) {
        return ((WorkspaceLink) link).getWorkspaceId().getId();
      } else {
        // Any link that is not a WorkspaceLink is treated as an XiReference, and a reference
        // without a software component gives null.
        XiReference ref = (XiReference) link;
        if (ref.hasSwc()) {
          return ((SwcContext) ref.getContext()).getSwcGuid();
        }
      }
    }
    return null;
  }

}
