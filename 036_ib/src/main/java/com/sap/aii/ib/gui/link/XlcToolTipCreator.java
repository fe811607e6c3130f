package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.guid.IGUID;

public class XlcToolTipCreator {
    protected static Logger logger = Logger.getLogger(XlcToolTipCreator.class.getName());

    /**
     * Construct the tool tip text according to the 
     * hyperlink.
     *
     * @param ref The hyperlink to be converted into text.
     * @return The tool tip text.
     */
    public static String createKeyToolTip(XiReference ref) {
        // Only the first item created is used, since exactly one link is passed in.
        XiItemService itemService = XiItemServiceProvider.getXiItemService();
        XiItem xiItem =
            itemService.createXiItems(new Link[] { ref }, null)[0];
        return createKeyToolTip(xiItem);
    }

    /**
     * Construct the tool tip text according to the 
     * hyperlink of the item.
     *
     * @param xiItem The item whose hyperlink is converted into text.
     * @return The tool tip text, or null if the item has no hyperlink.
     */
    public static String createKeyToolTip(XiItem xiItem) {
        // The cast assumes any link held by the item is an XiReference; another Link type throws
        // ClassCastException.
        XiReference xiref = (XiReference)xiItem.getLink();
        String toolTipText = null;
        if (xiref == null)
            return toolTipText;

        // Two columns: each label is followed by its value on the same row.
        ToolTip tt = new ToolTip(2);
        tt.setHasTitle(true);

        XiKey xik = xiref.getKey();
        VersionContext vc = xiref.getContext();
        XiItemService itemService = XiItemServiceProvider.getXiItemService();
        XiTypeInformation typeInfo = itemService.getXiTypeInformation(xik.getTypeId());
        PresentationSet typePSet = xiItem.getTypePresentationSet();

        // The caption is read up front even when the reference has no SWC context and the row is
        // never added.
        String swcCaption = itemService.getXiTypeInformation(XiTypeId.WORKSPACE).getLabel().toString();

        // Title row: the type icon spans all 8 cells as a single tool tip title, followed by the
        // type caption.
        tt.add(typePSet.getIcon(), 8, 2);
        tt.add(typePSet.getCaption(), 1);
        // One label/value row per key element; the label comes from the type information for index
        // i, the value from the key.
        for (int i=0;i<xik.getNumberOfKeyElements();i++){
            BabelMessage label = typeInfo.getKeyElementLabel(i);
            tt.add(label.toString());
            tt.add(xik.getKeyElement(i));
        }
        // The SWC row appears only for SWC contexts; instanceof is already false for null.
        if ((vc != null) && (vc instanceof SwcContext)) {        
            tt.add(swcCaption);
            IGUID swcGuid = xiref.getSwc();
            // A failing name lookup leaves the SWC caption without its value; the rest of the tool
            // tip is still built.
            try {
                String swcName = SwcInformationProvider.getInstance().getDisplayName(swcGuid);
                tt.add(swcName);
            } catch (Exception e) {
                logger.warning("Tooltip creation", e);
                // Kein Abbruch der Tooltip-Erzeugung, wenn hier die SWC nicht gefunden wird.
            }
        }
        toolTipText = tt.toString();
        return toolTipText;
    }
}
