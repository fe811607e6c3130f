/*
 * Supplies the repository's type information for alert categories: the type id delegated to
 * AlertCategory, a lazily built XiTypeInformation describing the key and attribute fields, and
 * creation of new AlertCategory objects from a key. createTypeInformation registers the shared key
 * attributes first and then the six alert fields, each identified by its AlertCategory.Field
 * attribute id and label.
 */
package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;

//begin_generated
public class InternalTypeInformationServiceAlertCategory
    implements InternalTypeInformationService, InternalTypeStaticMethodsService {
//end_generated

    /**
     * The resource bundle for this bom object.
     */
    private static final String RB = "com.sap.aii.ib.bom.alert.rb_alertcategory.";
 
    /**
     * The resource bundle key for the label of this bom object.
     */
    private static final String LABEL_ALERTCAT = "LABEL_ALERTCAT";

    /**
     * Stays null until the first getTypeInformation call, which builds it; later calls return the
     * same object.
     */
    private XiTypeInformation typeinfo = null;

    /**
     * The native type of this type information service is "alertcategory".
     */
    public XiTypeId getTypeId() {
        return AlertCategory.getTypeId();
    }

    public XiTypeInformation getTypeInformation() {
        if (typeinfo == null) {
            typeinfo = createTypeInformation();
        }
        return typeinfo;
    }

    public XiObject newInstance(final XiKey key) {
        return new AlertCategory(key);
    }

//begin_generated
    private XiTypeInformation createTypeInformation() {
        // The type is registered under "REPOSITORY", and the label of the ALERTCAT field serves as
        // the label of the whole type.
        XiTypeInformation info = new XiTypeInformation(
            getTypeId(), 
            "REPOSITORY", 
            false, 
            AlertCategory.Field.ALERTCAT.getLabel()); 

        // Key attributes come from the shared startup helper and are added before any
        // alert-specific attribute.
        StartupCodeEntry.addIfrKeyAttributes(info);
        // PRIORITY is the only attribute whose last two flags are false; the five attributes after
        // it all pass true, true.
        info.addAttributeInformation(
            AlertCategory.Field.PRIORITY.getAttributeId(), 
            -1, 
            false, 
            AlertCategory.Field.PRIORITY.getLabel(), 
            false, 
            false);

        info.addAttributeInformation(
            AlertCategory.Field.TIME_TO_LIVE.getAttributeId(), 
            1, 
            false, 
            AlertCategory.Field.TIME_TO_LIVE.getLabel(), 
            true, 
            true);

        info.addAttributeInformation(
            AlertCategory.Field.ESC_IS_ACTIVE.getAttributeId(), 
            4, 
            false, 
            AlertCategory.Field.ESC_IS_ACTIVE.getLabel(), 
            true, 
            true);

        info.addAttributeInformation(
            AlertCategory.Field.ESC_TOLERANCE_TIME.getAttributeId(), 
            1, 
            false, 
            AlertCategory.Field.ESC_TOLERANCE_TIME.getLabel(), 
            true, 
            true);

        info.addAttributeInformation(
            AlertCategory.Field.ESC_RECEIVER.getAttributeId(), 
            0, 
            false, 
            AlertCategory.Field.ESC_RECEIVER.getLabel(), 
            true, 
            true);

        info.addAttributeInformation(
            AlertCategory.Field.MAX_NUM_DELIVERIES.getAttributeId(), 
            1, 
            false, 
            AlertCategory.Field.MAX_NUM_DELIVERIES.getLabel(), 
            true, 
            true);
        return info;
    }
//end_generated

}
