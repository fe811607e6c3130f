/*
 * Describes the MME type to the type framework. The constructor builds one XiTypeInformation with
 * the MME id, the current application id and the MME_CAD label, then adds the ID, DISPLAY_NAME and
 * ELEMENT_TYPE attributes. The getters return that same object on every call.
 */
package com.sap.aii.ib.core.registration.mme;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;

public class TypeInfoServiceMME implements InternalTypeInformationService {
    private final XiTypeInformation typeInfo;

    /**
     *  Constructor.
     */
    public TypeInfoServiceMME() {
        typeInfo = new XiTypeInformation(XiTypeId.MME, ApplicationComponent.getApplicationId(), false, RB_ca.MME_CAD);
        typeInfo.addAttributeInformation("ID", 0, true, true, RB_ca.MME_CAD_ID, 32);
        typeInfo.addAttributeInformation("DISPLAY_NAME", 0, false, RB_ca.DISPLAY_NAME_LABEL, true, true);
        // DISPLAY_NAME, added just above, is also marked as an item attribute.
        typeInfo.addXiItemAttribute("DISPLAY_NAME");
        // No GuiQueryCondition for element type
        typeInfo.addAttributeInformation("ELEMENT_TYPE", 0, false, RB_ca.MME_CA_ELEMENT_TYPE, true, true)
                .setIsPossibleinGuiQueryCondition(false);

    }

    /**
     * @see com.sap.aii.ib.bom.gen.InternalTypeInformationService#getTypeId()
     */
    public XiTypeId getTypeId() {
        return XiTypeId.MME;
    }

    /**
     * @see com.sap.aii.ib.bom.gen.InternalTypeInformationService#getTypeInformation()
     */
    public XiTypeInformation getTypeInformation() {
        // The field itself is returned, so every caller shares one instance.
        return typeInfo;
    }
}
