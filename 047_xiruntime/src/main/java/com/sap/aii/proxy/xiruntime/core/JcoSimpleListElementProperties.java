/*
 * Describes an XML list element whose items are simple values, and turns its type restrictions
 * into JCo field metadata. The constructor passes all schema properties to the superclass. Only
 * when no type descriptor is given does it build two one-field metadata objects: one with the
 * single-byte item length and one with the Unicode item length. getJcoMetaData later picks one of
 * them by encoding, so it relies on the constructor having built them.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.math.BigInteger;

public class JcoSimpleListElementProperties extends XsdlElementProperties {

	// ----------------------------------------
    // constants
    // ----------------------------------------

	private static final long serialVersionUID = 2009092002L;

    // ----------------------------------------
    // member fields
    // ----------------------------------------

	private IMetaData metaData               = null;
	/**
	 * Unicode counterpart of metaData; the constructor sets both together, or both stay null.
	 */
	private IMetaData metaDataU2             = null;
	
    // ----------------------------------------
    // constructors
    // ----------------------------------------

	public JcoSimpleListElementProperties(
			String               xmlName,
			Object               defValue,
			Object               fixValue,
			String               elementFormDefault,
			String               xmlType,
			String               xmlNamespace,
			String               javaName,
			Class                javaType,
			BaseTypeDescriptor   descriptor,
			XsdlTypeRestrictions rTypeRestrictions,
			boolean              abstractFlag,
			int                  minOccurs,
			int                  maxOccurs,
			boolean              nillableFlag,
			String               substitutionGroupName,
			int                  singleByteItemByteLength,
			int                  unicodeItemByteLength,
			int                  unicodeItemNUCLength,
			int                  jcoDataType
	) {
	  	super(
	  			xmlName,
	  			defValue,
	  			fixValue,
	  			elementFormDefault,
	  			xmlType,
	  			xmlNamespace,
	  			javaName,
	  			javaType,
	  			descriptor,
	  			rTypeRestrictions,
	  			abstractFlag,
	  			minOccurs,
	  			maxOccurs,
	  			nillableFlag,
	  			substitutionGroupName,
	  			null
	  		);
	  	
		// When a descriptor is present, both metadata fields stay null and getJcoMetaData throws
		// for every encoding.
		if ( descriptor == null ) {
			// simple ITEM type list
		    XsdlTypeRestrictions typeRestrictions = this.getRestrictions();
		    // -1 marks a digit count that the restrictions do not give, and both values stay -1
		    // when the restrictions are null.
		    int iFractionDigits = -1;
		    int iTotalDigits    = -1;
		    if ( typeRestrictions != null ) {
		    	// type 2 (BCD): length and decimals come from total and fraction digits
		    	if ( jcoDataType == 2 ) {
		    		// Example: for type 2 with totalDigits 15 and fractionDigits 2, both metadata
		    		// objects receive 15 and 2.
		    		BigInteger biFractionDigits = typeRestrictions.getFractionDigits();
		    		iFractionDigits = (biFractionDigits != null ? biFractionDigits.intValue() : -1);
		    		BigInteger biTotalDigits    = typeRestrictions.getTotalDigits();
		    		iTotalDigits    = (biTotalDigits != null ? biTotalDigits.intValue() : -1);
		    	} 
		    	else {
		    		// For any other type, the maximum length fills the digit value and the
		    		// fraction digits stay -1.
		    		BigInteger biTotalDigits    = typeRestrictions.getMaxLength();
		    		iTotalDigits    = (biTotalDigits != null ? biTotalDigits.intValue() : -1);
		    	}
		    }
		    // Each metadata object holds one unnamed field, and the two differ only in the item
		    // byte length passed to addInfo.
		    this.metaData = new JCO.MetaData("");
		    ((JCO.MetaData)this.metaData).addInfo("", jcoDataType, iTotalDigits, singleByteItemByteLength, 0, iFractionDigits, null, null, 0, null, null);
		    this.metaDataU2 = new JCO.MetaData("");
		    ((JCO.MetaData)this.metaDataU2).addInfo("", jcoDataType, iTotalDigits, unicodeItemByteLength, 0, iFractionDigits, null, null, 0, null, null);
		}
	}

    // ----------------------------------------
    // member methods
    // ----------------------------------------

	IMetaData getJcoMetaData(
			int nlsType
	) {
		// retrieve metadata for corresponding nls encoding: 1 = single byte, 2 = unicode
		if ( nlsType == 1 ) {
			if (this.metaData == null) {
				throw new DataAccessException("Single byte systems not supported, complex type definition missing for " + this.getJavaClass().toString());
			}
			return this.metaData;
		}
		else if ( nlsType == 2 ) {
			if (this.metaDataU2 == null) {
				throw new DataAccessException("Unicode systems not supported, complex type definition missing for " + this.getJavaClass().toString());
			}
			return this.metaDataU2; 
		}
		else {
			// Any nlsType other than 1 or 2 fails here, even when both metadata objects exist.
			throw new DataAccessException("Unknown encoding, complex type " + this.getJavaClass().toString());
		}
	}	

}
