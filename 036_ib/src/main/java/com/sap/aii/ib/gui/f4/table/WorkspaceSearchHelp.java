/*
 * Search help for picking a workspace, built on a table selection control whose accessor reads
 * XiItems of the workspace type. Two columns get custom renderers. CAPTION reuses
 * WorkspaceRenderer under a text label, and WS_ORDER shows a support package value. The dialog
 * title names the workspace type, and the columns shown are limited to name, version and vendor.
 */
package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * <p>Title: WorkspaceSearchHelp</p>
 * <p>Description: A search help to select a workspace.</p>
 */
public final class WorkspaceSearchHelp extends AbstractTableSearchHelp {
  
  private static class WorkspaceTableAccessor extends XiItemTableAccessor {

    public WorkspaceTableAccessor() {
      super(TypeServiceProvider.getTypeService().
            getTypeInformation(XiTypeId.WORKSPACE));
      
      // Overriding only the caption keeps WorkspaceRenderer's GUID lookup while the column heading
      // reads as text.
      addAttributeRenderer("CAPTION", new WorkspaceRenderer() {
        public String getCaption() {
          return BabelMessage.createString(
            "com.sap.aii.ib.bom.gen.rb_labels.TEXT");
        }
      });
      
      addAttributeRenderer ("WS_ORDER", new AttributeRenderer() {

        public String getCaption() {
          return BabelMessage.createString(
            "com.sap.aii.ib.bom.swc.rb_labels.LABEL_SUPPORT_PACKAGE");
        }

        public Object getRenderingValue (Object attributeValue) {
          if (attributeValue instanceof Integer) {
            Integer order = (Integer) attributeValue;
            // The value -1 is displayed as the initial support package text, and every other
            // value, Integer or not, is shown unchanged.
            if (order.intValue() == -1) {
              return BabelMessage.createString(
                "com.sap.aii.ib.bom.swc.rb_labels.INITIAL_SP_VALUE_TEXT");
            }
          }
          return attributeValue;
        }

        public Object getAttributeValue (Object parentObject) {
          // The row object is passed through unchanged, so getRenderingValue receives the row
          // object itself.
          return parentObject;
        }
                
      });
      
    }
    
  }
  
  public WorkspaceSearchHelp () {
    super (new TableSelectionControl(new WorkspaceTableAccessor()));
    setTitle (BabelMessage.createString(
               "com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE", 
               new Object[] {
                 TypeServiceProvider.getTypeService().
                   getTypeInformation(XiTypeId.WORKSPACE).getLabel().toString()}));
    setUsedAttributes (new String[] { "WS_NAME", "VERSION", "VENDOR" });
  }

}
