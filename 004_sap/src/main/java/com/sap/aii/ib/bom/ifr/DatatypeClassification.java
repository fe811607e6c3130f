package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.List;

/**
 * This final class defines all classifications for Datatypes.
 */
public final class DatatypeClassification extends com.sap.aii.ib.core.util.Enum {

	/**
	 * Kept fixed so serialized values stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 42L;
	/** The label for this enum */
	public final static BabelMessage LABEL = new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.CLASSIFICATION", new Object[0]);
    
	/** The value indicating that no classification is necessary (not valid) */
	public final static DatatypeClassification FREESTYLE = new DatatypeClassification("", "FREESTYLE", false);

	/** The core types classification */
	public final static DatatypeClassification CORE = new DatatypeClassification("C", "CORE", true);

	/** The aggregation classification */
	public final static DatatypeClassification AGGREGATE = new DatatypeClassification("A", "AGGREGATE", false);
	
	/**
	 * Checks whether datatypes of this class must have a representation term
	 * @return  true if datatypes of this class must have a representation term
	 */
	public boolean hasRepresentationTerm() {
		// Only CORE returns true among the three defined values.
		return hasRepresentationTerm;
	}

	/**
	 * The constructor of this enum
	 * @param code		the code of this classification
	 * @param label		the resource ID of the text describing this enum
     * @param hasRepresentationTerm whether the datatypes of this class must have a representation term
	 */
    private DatatypeClassification(String code, String label, boolean hasRepresentationTerm) {
		// The label is prefixed with the labels bundle name, so constants pass only the short key,
		// e.g. "CORE" becomes "com.sap.aii.ib.bom.ifr.rb_labels.CORE".
		super(code, "com.sap.aii.ib.bom.ifr.rb_labels." + label);
        this.hasRepresentationTerm = hasRepresentationTerm;
    }
    
	/** The flag which indicates whether datypes of this classification must have a representation term */
    private final boolean hasRepresentationTerm;
    
    // =======================================
    // Public Static Factory Methods 
    // =======================================

    /**
     * Returns a List containing all enum values of this enum.
     * @return  a List containing all enum values of this enum.
     */
    public static List<DatatypeClassification> getValues() {
    	// Lists every constant registered through the base Enum for this class, FREESTYLE
    	// included, even though its own comment calls it not valid.
    	return getValues(DatatypeClassification.class);
    }
    
    /**
     * Returns the enum value associated with the given code.
     * @return	the enum value associated with the given code.
     * @throws 	EnumException		if code is not a legal code for this enum.
     */
    public static DatatypeClassification getFromCode(String code) throws EnumException {
    	// An empty code maps to FREESTYLE, since that is the code it is built with.
    	return getFromCode(DatatypeClassification.class, code);
    }

}
