/*
 * Builds localized messages for serialization and deserialization errors and carries them in an
 * exception. Each static createMsg_ method appends a fixed key to the shared bundle prefix and
 * packs its arguments, in the order that key's text expects, into the BabelMessage argument array.
 * Callers build a message first and then hand it to a constructor, with the underlying cause if
 * there is one. The constant prefix is the only state the methods share.
 */
package com.sap.aii.ib.core.serialization.gen.exceptionHandling;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class SerializationException extends BaseException
{
	// ID for serializing this class
	private static final long serialVersionUID = 42L;
	
	/**
	 * The trailing dot makes each key join cleanly, so appending "INVALID_KEY" gives the full
	 * bundle key ending in ".rb_serialization.INVALID_KEY".
	 */
	private static final String MSG_PREFIX = "com.sap.aii.ib.core.serialization.gen.exceptionHandling.rb_serialization."; 
	
	/**
	 * Used when no lower-level exception caused the failure; the message alone describes it.
	 */
	public SerializationException (BabelMessage mess) {
		super (mess);
	}
	/**
	 * Keeps the lower-level cause chained to the message so both reach whoever handles the
	 * exception.
	 */
	public SerializationException (BabelMessage mess, Throwable rootCause) {
		super (mess, rootCause);
	}
	/**
	 * Wraps a cause without a message of its own; what text results is left to BaseException.
	 */
	public SerializationException (Throwable rootCause) {
		super (rootCause);
	}
	
	
	public static BabelMessage createMsg_XIOBJECT2XML_FAILED (String object) {
		return new BabelMessage(MSG_PREFIX+"XIOBJECT2XML_FAILED", new Object[] { object });
	}
	
	public static BabelMessage createMsg_SERIALIZATION_FAILED(String object) {
		return new BabelMessage(MSG_PREFIX+"SERIALIZATION_FAILED", new Object[] { object });
	}
	
	public static BabelMessage createMsg_DESERIALIZATION_FAILED() {
		return new BabelMessage(MSG_PREFIX+"DESERIALIZATION_FAILED", new Object[] { } );
	}
	
	
	public static BabelMessage createMsg_INCOMPLETE_OBJECT (String objectEqualsValue) {
		return new BabelMessage (MSG_PREFIX+"INCOMPLETE_OBJECT", new Object[] { objectEqualsValue });
	}
	
	public static BabelMessage createMsg_UNSUPPORTED_XML_SOUCRE_FORMAT (String wrongVersion, String expectedVersion) {
		// The key drops the UNSUPPORTED_ part of the method name, so the bundle entry must be
		// named exactly XML_SOUCRE_FORMAT; the found version comes before the expected one.
		return new BabelMessage (MSG_PREFIX+"XML_SOUCRE_FORMAT", new Object[] { wrongVersion, expectedVersion });
	}

	public static BabelMessage createMsg_INVALID_OBJECT_ID (com.sap.guid.IGUID objectID) {
		// A null GUID is shown as the literal "null" instead of calling toHexString on it.
		return new BabelMessage (MSG_PREFIX+"INVALID_OBJECT_ID", new Object[] { (objectID==null) ? "null" : objectID.toHexString() });
	}

	public static BabelMessage createMsg_INVALID_OBJECT_ID (String objectID) {
		// Concatenating with "" turns a null ID into "null" too, so both overloads show a missing
		// ID the same way.
		return new BabelMessage (MSG_PREFIX+"INVALID_OBJECT_ID", new Object[] { "" + objectID });
	}
	
	public static BabelMessage createMsg_INVALID_VERSION_ID (String versionID) {
		return new BabelMessage (MSG_PREFIX+"INVALID_VERSION_ID", new Object[] { versionID });
	}

	public static BabelMessage createMsg_INVALID_KEY (com.sap.aii.ib.bom.gen.XiKey key) {
		// String concatenation calls the key's toString, and a null key becomes "null".
		return new BabelMessage (MSG_PREFIX+"INVALID_KEY", new Object[] { "" + key });
	}

	public static BabelMessage createMsg_INVALID_VC () {
		return new BabelMessage (MSG_PREFIX+"INVALID_VC", new Object[] { });
	}

	public static BabelMessage createMsg_INVALID_ELEMENT (String invElementName, String expectedElementName) {
		return new BabelMessage (MSG_PREFIX+"INVALID_ELEMENT", new Object[] { invElementName, expectedElementName });
	}			

	public static BabelMessage createMsg_INVALID_ATTR (String invAttrName, String expectedAttrName) {
		return new BabelMessage (MSG_PREFIX+"INVALID_ATTR", new Object[] { invAttrName, expectedAttrName });
	}			
	
	public static BabelMessage createMsg_MISSING_ATTR (String missingAttr) {
		return new BabelMessage (MSG_PREFIX+"MISSING_ATTR", new Object[] { missingAttr });
	}			

	public static BabelMessage createMsg_MISSING_SUBELEM (int nrOfSubelements, int expectedMinNr) {
		// The ints are boxed because the argument array holds objects, so 1 found against 2
		// expected gives the arguments {1, 2}.
		return new BabelMessage (MSG_PREFIX+"MISSING_SUBELEM", new Object[] { new Integer(nrOfSubelements), new Integer(expectedMinNr) });
	}			

	public static BabelMessage createMsg_WRONG_SUBELEM (String wrongName, String expectedName) {
		return new BabelMessage (MSG_PREFIX+"WRONG_SUBELEM", new Object[] { wrongName, expectedName });
	}			
	
	public static BabelMessage createMsg_INVALID_VC_TYPE (String vcType) {
		return new BabelMessage (MSG_PREFIX+"INVALID_VC_TYPE", new Object[] { vcType });
	}			

	public static BabelMessage createMsg_INVALID_QC_TYPE (String qcType) {
		return new BabelMessage (MSG_PREFIX+"INVALID_QC_TYPE", new Object[] { qcType });
	}			

	public static BabelMessage createMsg_CONTENT_DESERIALIZATION_FAILED (com.sap.aii.ib.bom.gen.XiKey key) {
		// Shares its key with the XiReference overload below; only the kind of object turned into
		// text differs.
		return new BabelMessage (MSG_PREFIX+"CONTENT_DESERIALIZATION_FAILED", new Object[] { ""+key });
	}			

	public static BabelMessage createMsg_CONTENT_DESERIALIZATION_FAILED (com.sap.aii.ib.bom.gen.XiReference ref) {
		return new BabelMessage (MSG_PREFIX+"CONTENT_DESERIALIZATION_FAILED", new Object[] { ""+ref });
	}	
	
	public static BabelMessage createMsg_WRONG_NUMBER_OF_SUBELEM (int nrOfSubelements, int expectedNr, String parent) {
		return new BabelMessage (MSG_PREFIX+"WRONG_NUMBER_OF_SUBELEM", new Object[] { new Integer(nrOfSubelements), new Integer(expectedNr), parent });
	}			

	public static BabelMessage createMsg_INVALID_ELEMENT_AT_POS (int pos, String expectedElementName, String invElementName, String parent) {
		// The position is turned into a string first, and the expected name comes before the found
		// one, the reverse of the INVALID_ELEMENT order.
		return new BabelMessage (MSG_PREFIX+"INVALID_ELEMENT_AT_POS", new Object[] { ""+pos, expectedElementName, invElementName, parent });
	}

	public static BabelMessage createMsg_MISSING_ELEMENT (String parent, String expectedNames) {
		// The parent comes first here, followed by the expected names as one string.
		return new BabelMessage (MSG_PREFIX+"MISSING_ELEMENT", new Object[] { parent, expectedNames });
	}
	
	
	/////////////////////////////////
	// serialization of SLD data //
	/////////////////////////////////
	public static BabelMessage createMsg_SLDSWC_DEPEND_DESERIAL_FAILED (String swcName) {
		// Takes the software component name as its single argument.
		return new BabelMessage (MSG_PREFIX+"SLDSWC_DEPEND_DESERIAL_FAILED", new Object[] { swcName });
	}
	
	public static BabelMessage createMsg_DESERIAL_MISSING_ADMININFO(String swcCaption) {
		return new BabelMessage(MSG_PREFIX+"DESERIAL_MISSING_ADMININFO", new Object[] {swcCaption});
	}
	
	public static BabelMessage createMsg_SLD_SWC_SWCLINE_SERIAL_FAILED (String sldSwcCaption, String sldSwcLineName) {
		return new BabelMessage (MSG_PREFIX+"SLD_SWC_SWCLINE_SERIAL_FAILED", new Object[] { sldSwcCaption,sldSwcLineName });
	}
	
	public static BabelMessage createMsg_SLDSWC_DESERIAL_FAILED() {
		// This no-argument overload uses the separate key SLDSWC_DESERIAL_FAILED2, while the
		// overload below uses SLDSWC_DESERIAL_FAILED with the component name.
		return new BabelMessage(MSG_PREFIX+"SLDSWC_DESERIAL_FAILED2", new Object[] {});
	}
	
	public static BabelMessage createMsg_SLDSWC_DESERIAL_FAILED(String swcName) {
		return new BabelMessage(MSG_PREFIX+"SLDSWC_DESERIAL_FAILED", new Object[] {swcName});
	}
	
	public static BabelMessage createMsg_SLDSWCLINE_DESERIAL_FAILED() {
		// Like the no-argument SLDSWC variant above, this uses a key ending in 2 and passes no
		// arguments.
		return new BabelMessage(MSG_PREFIX+"SLDSWCLINE_DESERIAL_FAILED2", new Object[] {});
	}
	
	public static BabelMessage createMsg_SLD_SWC_INPUTSTREAM2XDOM_FAILED() {
		return new BabelMessage (MSG_PREFIX+"SLD_SWC_INPUTSTREAM2XDOM_FAILED", new Object[] { });
	}

	public static BabelMessage createMsg_MD_SERIALIZATION_FAILED() {
		return new BabelMessage(MSG_PREFIX+"MD_SERIALIZATION_FAILED", new Object[] { } );
	}
	
	
	/////////////////////////////////
	// new serialization messages //
	/////////////////////////////////

	public static BabelMessage createMsg_NON_XIOBJ_SERIAL_FAILED() {
		return new BabelMessage(MSG_PREFIX+"NON_XIOBJ_SERIAL_FAILED", new Object[] { });
	}
	
	public static BabelMessage createMsg_NON_XIOBJ_DESERIAL_FAILED() {
		return new BabelMessage(MSG_PREFIX+"NON_XIOBJ_DESERIAL_FAILED", new Object[] { });
	}
	
	public static BabelMessage createMsg_GENERIC_DESERIALIZATION_FAILED(String objectKey) {
		return new BabelMessage(MSG_PREFIX+"GENERIC_DESERIALIZATION_FAILED", new Object[] { objectKey });
	}

	public static BabelMessage createMsg_GENERIC_SERIALIZATION_FAILED(String objectKey) {
		// The key is GENERIC_SERIALIZATION_FAIL, not the ..._FAILED spelling the method name
		// suggests.
		return new BabelMessage(MSG_PREFIX+"GENERIC_SERIALIZATION_FAIL", new Object[] { objectKey });
	}

	public static BabelMessage createMsg_TEXT_SERIAL_FAILED(com.sap.aii.ib.bom.gen.XiReference reference) {
        // String.valueOf writes a null reference as "null", so the message can still be built.
        return new BabelMessage(MSG_PREFIX + "TEXT_SERIAL_FAILED", new Object[] {String.valueOf(reference) });
    }
}
