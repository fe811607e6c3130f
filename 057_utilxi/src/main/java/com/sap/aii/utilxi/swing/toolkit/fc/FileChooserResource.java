/*
 * Personalization property resource with client scope, named by a shared constant and titled by a
 * message key; getProperty reads a single value by key from the properties the base class holds.
 */
package com.sap.aii.utilxi.swing.toolkit.fc;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationConstants;
import com.sap.aii.utilxi.swing.framework.personalization.PropertyResource;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

/** Personalization of the file choosers: the last folder used, one property per category. */
public class FileChooserResource extends PropertyResource {

    public String getName() {
        return PersonalizationConstants.CATEGORY_RESOURCE;
    }

    public int getScope() {
        return CLIENT;
    }

    public String getProperty(String key) {
        return getProperties().getProperty(key);
    }

    public PresentationSet getPresentationSet() {
        return new PresentationSet(null, BabelMessage.createString(PersonalizationConstants.RB + "TIT_FILECHOOSER"), null);
    }
}
