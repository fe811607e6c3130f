/*
 * Supplies the value help for an attribute whose values come from SEC_STORE_EXT_TYPE entries: the
 * lookup uses the query attributes of the stored Attribute, every fetched entry is shown
 * unfiltered in the four listed columns, and picking a row yields that entry's alias.
 * setAttributeRequestedForHelp must run before getQueryAttributes, which reads the stored
 * Attribute.
 */
package com.sap.aii.ib.gui.cpa.generic.plugin.secstore;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.plugin.secstore.SecStoreElement;
import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.cpa.generic.plugin.gen.IInternalAdapterAttributeHelpService;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Map;

public final class SecStoreAttributeHelpServiceAlias implements IInternalAdapterAttributeHelpService {
    /**
     * Set only by setAttributeRequestedForHelp and null until then, so calling getQueryAttributes
     * first throws NullPointerException.
     */
    private Attribute attributeRequested = null;

    public void setAttributeRequestedForHelp(Attribute anAdapterAttributeRequested) {
        this.attributeRequested = anAdapterAttributeRequested;
    }

    public String[] getColumnNamesToShow() {
        return new String[]{"VIEW", "ALIAS", "ISSUER_DN", "SUBJECT_DN"};
    }

    public ExtObject[] filterResultArrayAfterAccess(ExtObject[] aResultArrayAfterAccess) {
        return aResultArrayAfterAccess;
    }

    public String getAttributeValueForSelectedItem(ExtObject aSelectedItem) {
        // The selected item must be a SecStoreElement; any other ExtObject makes this cast throw
        // ClassCastException.
        SecStoreElement secStoreElement = (SecStoreElement)aSelectedItem;
        return secStoreElement.getAlias();
    }

    public XiTypeId getAttributeTypeId() {
        return XiTypeId.SEC_STORE_EXT_TYPE;
    }

    public Map<String, String> getQueryAttributes() {
        return this.attributeRequested.getHelpServiceQueryAttributes();
    }

    public String getHelpWindowTitle() {
        return BabelMessage.createString("com.sap.aii.ib.bom.cpa.generic.plugin.secstore.rb_all.HELP_WINDOW_TITLE",
                new Object[0]);
    }
}
