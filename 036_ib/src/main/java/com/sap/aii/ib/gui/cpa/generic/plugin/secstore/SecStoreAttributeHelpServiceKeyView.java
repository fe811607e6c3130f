/*
 * Supplies value help that lists only SEC_STORE_EXT_TYPE entries with isKey() true and hands back
 * the chosen entry's view as the attribute value. The Attribute passed in is dropped and
 * getQueryAttributes always returns null, so no call order matters. The selection narrows only
 * after fetching, in filterResultArrayAfterAccess, and the dialog title comes from the
 * HELP_WINDOW_TITLE_KEY resource.
 */
package com.sap.aii.ib.gui.cpa.generic.plugin.secstore;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.plugin.secstore.SecStoreElement;
import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.cpa.generic.plugin.gen.IInternalAdapterAttributeHelpService;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SecStoreAttributeHelpServiceKeyView implements IInternalAdapterAttributeHelpService {
    /**
     * Deliberately stores nothing, so the help is independent of the attribute being edited.
     */
    public void setAttributeRequestedForHelp(Attribute anAdapterAttributeRequested) {
    }

    public String[] getColumnNamesToShow() {
        return new String[]{"VIEW", "ALIAS", "ISSUER_DN", "SUBJECT_DN"};
    }

    /**
     * Builds a new array holding only the entries whose isKey() is true, in their original order;
     * three entries with one key give a one-element array, and no keys give an empty array. A
     * non-SecStoreElement element makes the cast throw ClassCastException.
     */
    public ExtObject[] filterResultArrayAfterAccess(ExtObject[] aResultArrayAfterAccess) {
        List<ExtObject> secStoreElementsForKey = new ArrayList<>();
        for (int i = 0; i < aResultArrayAfterAccess.length; ++i) {
            SecStoreElement secStoreElement = (SecStoreElement) aResultArrayAfterAccess[i];
            if (secStoreElement.isKey()) {
                secStoreElementsForKey.add(secStoreElement);
            }
        }
        return secStoreElementsForKey.toArray(new ExtObject[secStoreElementsForKey.size()]);
    }

    public String getAttributeValueForSelectedItem(ExtObject aSelectedItem) {
        SecStoreElement secStoreElement = (SecStoreElement) aSelectedItem;
        return secStoreElement.getView();
    }

    public XiTypeId getAttributeTypeId() {
        return XiTypeId.SEC_STORE_EXT_TYPE;
    }

    public Map<String, String> getQueryAttributes() {
        // Always null because this class keeps no Attribute to ask for query values.
        return null;
    }

    public String getHelpWindowTitle() {
        return BabelMessage.createString("com.sap.aii.ib.bom.cpa.generic.plugin.secstore.rb_all.HELP_WINDOW_TITLE_KEY",
                new Object[0]);
    }
}
