/*
 * Sorts property label strings by their URN prefix into description, short and long texts, and
 * gives each kind a text type code and a translation setting. It also turns a label into a display
 * name. resolveDisplayName takes the GUID from the label and asks a PropertyTextSource for the
 * matching property and for a label fragment. It then joins that fragment with the property's
 * text. One shared instance is returned by get.
 */
package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.docu.TextInfoDefault;
import com.sap.aii.ib.bom.docu.TranslationSettings;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Information on how to handle labels from XIObject descendents. 
 */
public class PropertyTextInfo extends TextInfoDefault {
    
    /**
     * A fixed, read-only list of the only two settings that getTranslationSettings can return; the
     * same list object is handed to every caller of getAllTranslationSettings.
     */
    private static final Collection settings = Collections.unmodifiableList(Arrays.asList(
            new TranslationSettings[]{TranslationSettings.TECHNICAL_TEXT,
                                      TranslationSettings.FULL_TRANSLATION})); 
    
    private static final String TRANSL_PROPERTY_LABEL = "TRANSL_PROPERTY_LABEL";
    
    private static final String RB_LABEL = "com.sap.aii.ib.bom.gen.property.rb_proplabel.";

    private static PropertyTextInfo singleton;
    
    private PropertyTextInfo() {}

    /**
     * @return The (singleton) instance
     */
    public static PropertyTextInfo get() {
        // Created on the first call and reused by every later call.
        if (singleton == null) {
            singleton = new PropertyTextInfo();
        }
        return singleton;
    }

    public boolean containsShortTexts() {
        return true;
    }

    public boolean containsLongTexts() {
        return true;
    }

    public boolean isLongText(String label) {
        return isLong(label);
    }

    public String getTextType(String label) {
        // Labels are tested as description, then short, then long; a label matching none of the
        // prefixes gives null, and a null label throws NullPointerException from startsWith.
        if (isDescription(label)) {
            return "ZHTM";
        } else if (isShort(label)) {
            return "XTXT";
        } else if (isLong(label)) {
            return "YTXT";
        } else { 
            return null;
        } 
    }
    
    public TranslationSettings getTranslationSettings(String label) {
        // Description labels stay technical text, while short and long labels both get full
        // translation.
        if (isDescription(label)) {
            return TranslationSettings.TECHNICAL_TEXT;
        } else if (isShort(label)) {
            return TranslationSettings.FULL_TRANSLATION;
        } else if (isLong(label)) {
            return TranslationSettings.FULL_TRANSLATION;
        } else {
            return null;
        }
    }
    
    public static boolean isDescription(String label) {
        return label.startsWith("urn:com-sap:xi:property:descr");
    }
    
    public static boolean isShort(String label) {
        return label.startsWith("urn:com-sap:xi:property:short");
    }
    
    public static boolean isLong(String label) {
        return label.startsWith("urn:com-sap:xi:property:long");
    }

    public Collection getAllTranslationSettings() {
        return settings;
    }
    
    private static BabelMessage getDefaultLabel() {
        // The resource key is the bundle prefix followed by the key name; it is used only when the
        // source supplies no label fragment.
        return new BabelMessage(RB_LABEL + TRANSL_PROPERTY_LABEL, new Object[0]);
    }

    protected BabelMessage resolveDisplayName(XiObject xio, String label) {
        BabelMessage babel; 
        // Any failure, including a ClassCastException when xio does not implement
        // PropertyTextSource, becomes a null result instead of an exception.
        try {
            babel = PropertyTextInfo.resolveDisplayName((PropertyTextSource) xio, label); 
        } catch (Exception e) {
            babel = null;
        }
        return babel;
    }    
    
    /**
     * Resolves the display name of the property referenced by the given label.
     * @param source source used to find the property
     * @param label label containing the GUID of the property
     * @return the display name, or null if it cannot be resolved
     */
    public static BabelMessage resolveDisplayName(PropertyTextSource source, String label) {
        if (source == null) {
            return null;
        }
        
        IGUID guid;
        try {
            // A label with a malformed GUID is handled like one with no GUID, and both give null.
            guid = Property.getGuidFromQname(label); 
        } catch (GUIDFormatException e) {
            guid = null;
        }
        
        if (guid == null) {
            return null; 
        }
        
        Property prop = source.findProperty(guid);
        BabelMessage fragment = source.getLabelforProperties();  
        if (fragment == null) {
            fragment = getDefaultLabel();
        } 
        
        BabelMessage babel;
        if (prop != null) {
            // Joins the fragment's string form and the property text with one space; a fragment
            // rendering as "Parameter" and text "Timeout" give "Parameter Timeout".
            babel = BabelMessage.createFromString(fragment + " " + prop.getText());
        } else {
            babel = null;
        }
        return babel;
    }

}
