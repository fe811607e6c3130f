/*
 * Fills the search-help column that shows the display name of the software component version an
 * item belongs to, under the workspace type's label. A query reference supplies its underlying
 * context and a plain reference supplies its own context. Any other link gives no value.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;

public class ArisAttributeAccessor implements AttributeAccessor {

    /**
     * Computed once per instance from the workspace type's label and returned for any attribute
     * ID.
     */
    private final String columnCaption = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.WORKSPACE).getLabel().toString();

    /** {@inheritDoc} */
    public String getColumnCaption(String attributeID) {
        return columnCaption;
    }

    /** {@inheritDoc} */
    public Object getAttributeValue(XiItem item, String attributeID) {
        Link link = item.getLink();
        VersionContext vContext;
        if (link instanceof XiQueryReference) {
            XiQueryReference ref = (XiQueryReference) link;
            vContext = ref.getUnderlyingContext();
        } else if (link instanceof XiReference) {
            XiReference ref = (XiReference) link;
            vContext = ref.getContext();
        } else {
            return null;
        }

        AssertUtil.assertTrue(link instanceof XiReference);

        // A link without a software component yields null. Otherwise the context is cast to
        // SwcContext, falling back to the reference's own context when the first lookup gave null.
        if (link.hasSwc()) {
            SwcContext swcContext;
            if (vContext != null)
                swcContext = (SwcContext) vContext;
            else
                swcContext = (SwcContext) ((XiReference) link).getContext();

            // A ResourceException from the name lookup goes to the ignored-exception handler, and
            // the cell gets null instead of the table failing.
            try {
                return SwcInformationProvider.getInstance().getDisplayName(swcContext.getSwcGuid());
            } catch (ResourceException e) {
                ExceptionUtil.handleIgnoredException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    public Class getColumnClass(String attributeID) {
        return String.class;
    }
}
