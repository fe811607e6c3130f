package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

/**
 * Personalization of the application's appearance, kept as properties: the orientation of the
 * navigation cards ("cardOrientation") and the number of favourites in the menu ("noOfFavourties").
 */
public class AppearanceResource extends PropertyResource {

    public String getName() {
        return PersonalizationConstants.APPEARANCE_RESOURCE;
    }

    public int getScope() {
        return CLIENT;
    }

    public PresentationSet getPresentationSet() {
        return new PresentationSet(null, BabelMessage.createString(PersonalizationConstants.RB + "TIT_APPEARANCE"), null);
    }
}
