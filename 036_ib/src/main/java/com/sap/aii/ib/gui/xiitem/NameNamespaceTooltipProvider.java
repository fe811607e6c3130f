/*
 * Builds the tooltip text for a name-and-namespace object from the link, type information and type
 * presentation set given to the constructor. Nothing is cached: getTooltipText reads the link's
 * key on every call, so the text follows the key's current elements.
 */
package com.sap.aii.ib.gui.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.swing.toolkit.ITooltipBuilder;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;

/**
 * Builds the tooltips for objects having a name and a namespace attribute
 */
public class NameNamespaceTooltipProvider implements ITooltipBuilder {
   
    private Link                   link;
    private XiTypeInformation      myTypeinformation;    
    private PresentationSet        myTypePresentationSet;
    
   
    public NameNamespaceTooltipProvider( Link                     link,     // the link this tooltip belongs to
                                         XiTypeInformation          typeInfo, 
                                         PresentationSet            typePresentationSet ) {
      this.link = link;
      myTypeinformation     = typeInfo;
      myTypePresentationSet = typePresentationSet;
    }
 
    
    /**
     * Render a tool tip
     */
    public String getTooltipText() {
      XiTypeId myTypeId = link.getTypeId();
      // Both the name and the namespace are taken from the key element indices the type
      // information reports, not from fixed positions.
      String caption = link.getKey().getKeyElement(myTypeinformation.getKeyElementIndex("NAME"));
      ToolTip tt = new ToolTip(2);
      tt.setHasTitle(true);
      tt.add(myTypePresentationSet.getIcon(), 8, 2);
      tt.add(myTypePresentationSet.getCaption(), 1);
      // Each value follows its attribute label from the type information, with a colon appended.
      tt.add(myTypeinformation.getAttributeInformation("NAME").getLabel().toString() + ":");
      //  IDOCs should split the tooltip at the dots
      if (myTypeId.equals(XiTypeId.CLASSIC_IDOC)) {
        // Each dot-separated part becomes its own entry, added in order; other types add the name
        // as a single entry.
        String[] LSplittedKey = StringUtil.splitStringAtDotintoArraySeparatedBySpace(caption);
        for (int i = 0; i < LSplittedKey.length; i++)
          tt.add(LSplittedKey[i]);
      }
      else tt.add(caption);
      tt.add(myTypeinformation.getAttributeInformation("NAMESPACE").getLabel().toString() + ":");
      tt.add(link.getKey().getKeyElement(myTypeinformation.getKeyElementIndex("NAMESPACE")));    
      
      return tt.toString();
    } // getTooltipText
    
} // class NameNamespaceTooltipProvider
