package com.sap.aii.repclient.api.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Property models of repository objects: inheriting from a parent and copying. */
class PropertyModelTest {

    @Test
    void aLocalValueUnderANonFinalParentIsKeptAndSaved() {
        PropertyModelDefault property = new PropertyModelDefault(null, null, "a");
        property.setValue("mine");
        property.setModified(true);
        property.setParentProperty(new PropertyModelDefault(null, null, "base"));
        assertEquals("mine", property.getValue());
        assertTrue(property.isToSave());
    }

    @Test
    void aCopyOfAFinalEnabledFlagIsFinal() {
        PropertyModelEnabled source = new PropertyModelEnabled(null, null);
        source.setFinal(true);
        PropertyModel copy = source.createFromProperty();
        copy.copy(source);
        assertTrue(copy.isFinal());
    }
}
