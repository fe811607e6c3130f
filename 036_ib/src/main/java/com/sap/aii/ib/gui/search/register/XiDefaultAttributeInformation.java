/*
 * Fallback attribute information for all object types, with an empty attribute id.
 */
package com.sap.aii.ib.gui.search.register;

final class XiDefaultAttributeInformation extends DefaultAttributeInformation {
    public XiDefaultAttributeInformation() {
        super(SearchHelpInformationProvider.ALL_OBJECTS, "");
    }
}
