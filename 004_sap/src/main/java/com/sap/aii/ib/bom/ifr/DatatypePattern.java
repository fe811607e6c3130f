package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An abstract base class for representing a pattern or a facet of XML Schema simple types.
 */
public abstract class DatatypePattern extends com.sap.aii.ib.core.util.Enum {
    
	/**
	 * Kept fixed so serialized values stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 420L;

	// =======================================
    // General Methods for all Datarepresentation Terms
    // =======================================
    
    DatatypePattern(String code, String resourceId, Set allowedSupplementaryComponents) {
    	super(code, resourceId);
    	forcedMaxLength = null;
    	forcedMinLength = null;
    	isFixed = false;
    	// A null set stays null rather than becoming empty, so callers must test for null before
    	// use.
    	if (allowedSupplementaryComponents==null) {
    		this.allowedSupplementaryComponents = null;
    	} else {
	    	// The set is wrapped, not copied; later changes to the passed set stay visible.
	    	this.allowedSupplementaryComponents = Collections.unmodifiableSet(allowedSupplementaryComponents);
    	}
    }
        
    DatatypePattern(String code, String resourceId) {
    	this(code, resourceId, null);
    }

    DatatypePattern(String code, String resourceId, Set allowedSupplementaryComponents, String forcedMaxLength, String forcedMinLength) {
    	super(code, resourceId);
    	this.forcedMaxLength = forcedMaxLength;
    	this.forcedMinLength = forcedMinLength;
    	isFixed = false;
    	if (allowedSupplementaryComponents==null) {
    		this.allowedSupplementaryComponents = null;
    	} else {
	    	this.allowedSupplementaryComponents = Collections.unmodifiableSet(allowedSupplementaryComponents);
    	}
    }
    
    DatatypePattern(String code, String resourceId, Set allowedSupplementaryComponents, boolean isFixed) {
    	super(code, resourceId);
    	forcedMaxLength = null;
    	forcedMinLength = null;
    	this.isFixed = isFixed;
    	if (allowedSupplementaryComponents==null) {
    		this.allowedSupplementaryComponents = null;
    	} else {
	    	this.allowedSupplementaryComponents = Collections.unmodifiableSet(allowedSupplementaryComponents);
    	}
    }
    
    // =======================================
    // Public and Protected Properties of Instances
    // =======================================
    
    /**
     * All legal values for supplementary components for this pattern. May be null if there are no allowed supplementary components.
     */
    public final Set allowedSupplementaryComponents;
    
    /**
     * This method returns true if and only if a pattern is set
     * @return	true if and only if a pattern is set
     */
    public boolean isPattern() {
    	// The empty code marks the value that stands for no pattern.
    	return getCode().length()>0;
    }

    /**
     * The minLength facet forced by this pattern, or null.
     */
    private final String forcedMinLength;

    /**
     * The maxLength facet forced by this pattern, or null.
     */
    private final String forcedMaxLength;
	
	/**
	 * Returns the minLength facet forced by this pattern, or null.
	 * @return the forcedMinLength
	 */
	public String getForcedMinLength() {
		return forcedMinLength;
	}
	
    /**
     * Returns the maxLength facet forced by this pattern, or null.
     * @return the forcedMaxLength
     */
    public String getForcedMaxLength() {
    	return forcedMaxLength;
    }   
    
    public boolean isFixed() {
    	return isFixed;
    }

    
    // =======================================
    // Protected Static Methods
    // =======================================
    
    static DatatypePattern getFromSimpleType(Class patterns, XsdSimpleType typeDef) {
    	// With no pattern class and no check running nothing is reported, so null is returned at
    	// once; during a check the type is still inspected so a stray pattern can be flagged.
    	if (patterns==null) {
    		if (!Checker.isCheckRunning()) {
    			return null;
    		}
    	} else {
			// Only subclasses of DatatypePattern may be looked up here.
			AssertUtil.assertTrue(DatatypePattern.class.isAssignableFrom(patterns),"Pattern cannot be evaluated for class "+patterns);
		}
            
        String value = null;
		XsdRestriction restriction = typeDef.getRestriction();
		
		if (restriction==null) {
			return null;
		}
		// Only the first pattern facet is used; later pattern facets are ignored.
		for (Iterator facets=restriction.getFacets().iterator(); facets.hasNext(); ) {
		 	XsdFacet facet = (XsdFacet)facets.next();
		 	String facetname = facet.getFacetName();
			 
		 	if ("pattern".equals(facetname)) {
		 		value = facet.getFacetValue();
				break;
		 	}
		 }
		// A missing pattern becomes the empty code, which matches a no-pattern value if the class
		// defines one and otherwise reports PATTERN_MISSING.
		if (value == null) {
			// -- in this case a pattern is only legal if the parameter patterns is not null,
			// -- we can use an empty pattern string to get a legal value.
			if (patterns == null) {
				return null;
			} else {
				value = "";
			}
		}
		// Reached only while a check runs; a pattern on a type that allows none is an error.
		if (patterns==null) {
        	Checker.addMessageToActiveChecker(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NO_PATTERNS_ALLOWED", new Object[] {value}), Level.ERROR, 0, null);
        	return null;
        }
        
        
        // Duration patterns may use old codes, which are mapped to current codes before the
        // lookup.
        if (DatatypeRepresentationTerm.DurationDatatypeRepresentationTerm.DurationPattern.class == patterns) {
        	value =  convertToNew(value);
        }
        if (com.sap.aii.ib.core.util.Enum.isCodeLegal(patterns, value)) {
        	return (DatatypePattern) com.sap.aii.ib.core.util.Enum.getFromCode(patterns, value);
        }
		BabelMessage error = null;
		// The empty value gets its own message, as no pattern text exists to show.
		if (value.length() == 0) {
			error = new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.PATTERN_MISSING", new Object[] { });
		} else {
			error = new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.ILLEGAL_PATTERN", new Object[] {value});
		}
		Checker.addMessageToActiveChecker(error, Level.ERROR, 0, null);
    	return null;
    }    
    
    /**
     * For conversion of old to new pattern codes (duration patterns)
     */
    private static final Map<String, String> _oldPatternToNew = ((DatatypeRepresentationTerm.DurationDatatypeRepresentationTerm)
    		DatatypeRepresentationTerm.DURATION).getOldPatternToNewPatternMap();
    
    private static String convertToNew (String value) {        
	    // Codes not in the old-to-new map are returned unchanged.
	    if (_oldPatternToNew.containsKey(value)) {
	    	return _oldPatternToNew.get(value);
	    }
	    return value;
    }
    
    /**
     * Whether all instances of this pattern are fixed.
     */
    private final boolean isFixed;

}
