package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.util.WarnMessageOptions;

import java.io.Serializable;

public class ObjectRead implements Serializable {
    private static final long serialVersionUID = 42L;

    private XiReference ref;

    private LanguageSettings langSettings;

    private WarnMessageOptions forceOption;
    
    /**
     * Defaults to reading the full object; this is only a hint to implementations.
     */
    private boolean readObjectSpecificPart = true;

    /**
     * Should the object specific properties be read?
     */
    public boolean isReadObjectSpecificPart() {
		return readObjectSpecificPart;
	}

	/**
	 * Sets if an object should read its specific properties (such as eo values or port definitions).
	 * <p>
	 * This is only a hint to object implementations.
	 */
	public void setReadObjectSpecificPart(boolean readObjectSpecificPart) {
		this.readObjectSpecificPart = readObjectSpecificPart;
	}

	/**
	 * Initializes the read description
     *
     * @param  ref         valid ObjectKey
     * @param  langSettings    Language settings for reading the right language and masks
     */
    public ObjectRead(XiReference ref, LanguageSettings langSettings, WarnMessageOptions forceOption) {

        // ref and langSettings must be non-null, since equals and hashCode use them without
        // checks; forceOption may be null.
        if (ref == null) {
            throw new IllegalArgumentException();
        }
        if (langSettings == null) {
            throw new IllegalArgumentException();
        }
        this.ref = ref;
        this.langSettings = langSettings;
        this.forceOption = forceOption;
    }

    /**
     * Initializes the read description
     *
     * @param  ref              valid ObjectKey
     * @param  langSettings     Language settings for reading the right language and masks
     */
    public ObjectRead(XiReference ref, LanguageSettings langSettings) {
        this(ref, langSettings, null);
    }

    /**
     * Get language settings
     */
    public LanguageSettings getLanguageSettings() {
        return langSettings;
    }

    /**
     *  Get XREF of the object to be read
     */
    public XiReference getReference() {
        return ref;
    }

    public WarnMessageOptions getForceOption() {
        return forceOption;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectRead) {
            ObjectRead anotherObj = (ObjectRead) obj;

            // Exactly one forceOption being null means the objects are unequal; after this, both
            // are null or both are set.
            if ((forceOption != null) && (anotherObj.forceOption == null)) {
                return false;
            } else if ((forceOption == null) && (anotherObj.forceOption != null)) {
                return false;
            }

            return ((forceOption == null) || (forceOption.equals(anotherObj.forceOption)))
            && ref.equals(anotherObj.ref) && langSettings.equals(anotherObj.langSettings);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals: a null forceOption adds a constant 1, otherwise its
        // hash times 19.
        return (ref.hashCode() * 17) + ((forceOption == null) ? 1 : (forceOption.hashCode() * 19))
        + (langSettings.hashCode() * 5);
    }
}
