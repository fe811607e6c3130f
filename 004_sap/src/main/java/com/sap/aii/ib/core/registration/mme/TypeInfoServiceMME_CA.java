/*
 * Describes the MME_CA type. The constructor builds one XiTypeInformation with the MME_CA id, the
 * current application id and the MME_CA label, then registers the OWNER_OID, OWNER_TYPEID, CAD_OID
 * and CA_VALUE attributes; both getters return fixed values.
 */
package com.sap.aii.ib.core.registration.mme;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;

public class TypeInfoServiceMME_CA implements InternalTypeInformationService {
    private final XiTypeInformation typeInfo;

    /**
     *  Constructor.
     */
    public TypeInfoServiceMME_CA() {
        typeInfo = new XiTypeInformation(XiTypeId.MME_CA, ApplicationComponent.getApplicationId(), false, RB_ca.MME_CA);
        // Each label comes from LABEL_CA with the attribute's own name as its argument, so all
        // four labels share one resource key.
        typeInfo.addAttributeInformation("OWNER_OID", 3, true, false, RB_ca.LABEL_CA("OWNER_OID"), 32);
        typeInfo.addAttributeInformation("OWNER_TYPEID", 0, true, false, RB_ca.LABEL_CA("OWNER_TYPEID"), 16);
        typeInfo.addAttributeInformation("CAD_OID", 0, false, false, RB_ca.LABEL_CA("CAD_OID"), 120);
        typeInfo.addAttributeInformation("CA_VALUE", 0, false, false, RB_ca.LABEL_CA("CA_VALUE"), 160);
    }

    /**
     * @see com.sap.aii.ib.bom.gen.InternalTypeInformationService#getTypeInformation()
     */
    public XiTypeInformation getTypeInformation() {
        return typeInfo;
    }

    /**
     * @see com.sap.aii.ib.bom.gen.InternalTypeInformationService#getTypeId()
     */
    public XiTypeId getTypeId() {
        return XiTypeId.MME_CA;
    }
}
