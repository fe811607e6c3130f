/*
 * Builds a reference from a link control by reading one key element per configured field, in field
 * order, and keying those values under a fixed object type in the control's version context.
 */
package com.sap.aii.ib.gui.editor.subnav;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.link.LinkControl;

public class FieldLinkProvider implements ILinkProvider {
    protected String[] fields;
    protected XiTypeId type;

    public FieldLinkProvider(XiTypeId type, String[] fields) {
        this.fields = fields;
        this.type = type;
    }

    public XiReference getLink(LinkControl lc) {
        // Values line up index by index with fields, so the order of the field array fixes the
        // order of the key values passed to XiKey.
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
            values[i] = (String) lc.getKeyElementValue(fields[i]);
        XiKey key = XiKey.getInstance(type, values);
        XiReference ref = XiReference.Factory.getInstance(key, lc
                .getVersionContext());
        return ref;
    }
}
