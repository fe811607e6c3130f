/*
 * Supplies translation metadata for container element texts and resolves their display names.
 * Every label that starts with the container namespace is treated as a short technical text, and
 * no long texts exist. To build a display name, the label is parsed back into an element GUID and
 * the element is found through the host acting as ContainerTextSource. Its name is then appended
 * to the host's label prefix, or to a default prefix when the host gives none.
 */
package com.sap.aii.ib.bom.gen.container;

import com.sap.aii.ib.bom.docu.TextInfoDefault;
import com.sap.aii.ib.bom.docu.TranslationSettings;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class ContainerTextInfo extends TextInfoDefault {
	
	private final static Collection settings = Collections.unmodifiableList(Arrays.asList(new TranslationSettings[]{TranslationSettings.TECHNICAL_TEXT}));
	private static ContainerTextInfo singleton;
	
	private static final String RB_LABEL = "com.sap.aii.ib.bom.gen.container.rb_label.";
	private static final String TRANSL_ELEMENT_LABEL = "TRANSL_ELEMENT_LABEL";

	private ContainerTextInfo() {}

	/**
	 * Created on the first call and reused afterwards; the constructor is private.
	 */
	public static ContainerTextInfo get(){
		if (singleton == null){
			singleton = new ContainerTextInfo();  
		}
		return singleton;
	}
	
	public boolean containsShortTexts() {
		return true;
	}

	public boolean containsLongTexts() {
		return false;
	}

	public boolean isLongText(String label) {
		return false;
	}

	public String getTextType(String label) {
        if (isDescription(label)) {
            return "XFLD";
        }
		return null;
	} 
	
	public TranslationSettings getTranslationSettings(String label) {
		if (isDescription(label)) {
			return TranslationSettings.TECHNICAL_TEXT;
		}
		return null;
	}
	
    /**
     * Returns <code>true</code>, if the given <code>label</code> identifies a container element.
     */
    public static boolean isDescription(String label) {
        // label must not be null, since startsWith is called on it.
        return label.startsWith(ContainerHelper.QNAME_NAMESPACE);
    }

    public Collection getAllTranslationSettings() {
		return settings;
	}
	
	/*
	 * Creates a new BabelMessage instance for each call.
	 */
	private static BabelMessage getDefaultLabel() {
		return new BabelMessage(RB_LABEL + TRANSL_ELEMENT_LABEL, new Object[0]);
	}
	
    protected BabelMessage resolveDisplayName(XiObject xio, String label) {
		BabelMessage babel;
		
		try {
			// A host that is not a ContainerTextSource fails the cast; that or any other exception
			// gives null instead of propagating.
			babel = resolveDisplayName(((ContainerTextSource)xio), label);
		}
		catch (Exception e) {
			babel = null;
		}
        
        return babel;
    }
	
	public static BabelMessage resolveDisplayName(ContainerTextSource source, String label) {
		if (source == null) {
			return null;
		}
		
		IGUID guid;
		
		try {
			guid = ContainerHelper.getGuidFromQname(label);
		}
		catch (GUIDFormatException e) {
			return null;
		}
		
		if(guid == null) {
			return null;
		}
		
		ContainerElement elem = source.findElement(guid);
		BabelMessage fragment = source.getLabelforElements();
		if(null == fragment) {
			fragment = getDefaultLabel();
		}
		
		BabelMessage babel;

		// Only a found element yields a message, made of the prefix's string form, a space and the
		// element name.
		if(null != elem) {
			babel = BabelMessage.createFromString(fragment + " " + elem.getName());
		} else {
			babel = null;
		}

		return babel;
	}
}
