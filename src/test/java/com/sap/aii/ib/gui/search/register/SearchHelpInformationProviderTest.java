/*
 * Registers a service-interface type with two attributes, runs the classification registrations,
 * and checks that the search help key order of that type has one entry per key attribute of the
 * type plus one per key attribute of the classification type.
 */
package com.sap.aii.ib.gui.search.register;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.classification.ClassificationRegistration;
import com.sap.aii.ib.bom.gen.ClassifiableTypeFactory;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * The key order of a classifiable type in the repository's search results.
 */
class SearchHelpInformationProviderTest {

    @Test
    void keyOrderOfAClassifiableTypeCoversItsKeyAndTheClassificationKey() {
        ApplicationComponent.setTypeId(ApplicationComponent.TypeIds.REPOSITORY_WSCLIENT);
        XiTypeInformation type = new XiTypeInformation(XiTypeId.SERVICE_INTERFACE, "REPOSITORY", false, null);
        type.addAttributeInformation("N1", 0, true, new BabelMessage("test.N1", new Object[0]));
        type.addAttributeInformation("N2", 0, true, new BabelMessage("test.N2", new Object[0]));
        // The type information, the classification registration and the classifiable-type service
        // are registered in this order before any key order is asked for.
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.SERVICE_INTERFACE, type);
        ClassificationRegistration.register();
        ClassifiableTypeFactory.getInstance().registerService(XiTypeId.SERVICE_INTERFACE);

        int classificationKeys = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.CLASSIFICATION)
                .getKeyAttributeIds().length;
        // Only the count is checked: if both attributes count as keys and the classification type
        // has three, the key order must hold five ids.
        assertEquals(type.getKeyAttributeIds().length + classificationKeys,
                SearchHelpInformationProvider.getKeyOrder(XiTypeId.SERVICE_INTERFACE).length);
    }
}
