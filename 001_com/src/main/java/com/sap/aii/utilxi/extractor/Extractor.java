/*
 * Holds one value extractor, made of a type code, value, data type, multi-line flag and context
 * object namespace and name, and moves it to and from XML. The XElement constructor reads back
 * what serialize writes. An optional context element can nest another Extractor as its index, and
 * copying, serializing, printing and equals all recurse into it. The static factories create a new
 * GUID and fix the type code and defaults for each kind. check and checkDataType validate the
 * fields by type, and toString builds a readable path from them.
 */
package com.sap.aii.utilxi.extractor;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Extractor represents a value extractor.
 */
public class Extractor implements IExtractor, IfExtractorConstants, Serializable {

    private static final long   serialVersionUID = 42L;

    private IGUID               myID;
    private String              myType;
    private String              myValue;
    private String              myDataType;
    private String              myMultiLine;
    private String              myCntxtObjNs;
    private String              myCntxtObjName;
    private String              myContElemName;
    /**
     * Optional nested extractor that serves as the index of the context element. It is written to
     * XML only when myContElemName is non-empty, so an index without a name is lost on
     * serialization.
     */
    private Extractor            myContElemIndx;

    /**
     * Creates an extractor.
     */
    public Extractor(final IGUID extractorID, final String type, final String value, final String dataType,
            final String isMultiLine, final String cntxtObjNs, final String cntxtObjName) {
        myID = extractorID;
        // Null arguments become empty strings here, and a null data type becomes "xsd:string",
        // because equals and hashCode call methods on these fields. isMultiLine is stored as
        // passed, so it can be null.
        myType = ( type != null ) ? type : "";
        myValue = ( value != null ) ? value : "";
        myDataType = ( dataType != null ) ? dataType : "xsd:string";
        myMultiLine = isMultiLine;
        myCntxtObjNs = ( cntxtObjNs != null ) ? cntxtObjNs : "";
        myCntxtObjName = ( cntxtObjName != null ) ? cntxtObjName : "";
        // No index is set here; setContElem or setContElemIndx attaches one later.
        myContElemName = "";
    }

    /**
     * Creates an extractor from an XML element.
     * @param  xElement                the XML element (<code>TRD_EXTRACTOR</code> expected)
     * @exception  XMLException        may be thrown 
     */
    public Extractor(final XElement xElement) throws XMLException {
        XElement xElem = null;
        XElement cElem = null;

        // Accepts either the TRD_EXTRACTOR element itself or an element in which findSubElement
        // locates one. This is what lets the nested case below pass the CELEM element.
        xElem = ( EXTRLINE_TAG.equals(xElement.getQName()) ) ? xElement : XDOMHelper.findSubElement(xElement,
                EXTRLINE_TAG);
        if( xElem == null ) {
        	throw new XMLException(new BabelMessage(RB + "SERIALIZATION_TAG_MISSING",EXTRLINE_TAG));
        }
        
        // Any failure while reading or parsing the hex ID, including a missing EXTRACTORID
        // element, surfaces as an XMLException that wraps the cause.
        try {
           	myID = GUIDFactory.getInstance().parseHexGUID(XDOMHelper.findSubElement(xElem, EXTRID_TAG).getText());
        } catch (Exception e) {
            throw new XMLException(e);
        }
        // Unlike the first constructor, this one applies no defaults: each field holds whatever
        // getSubElementText returns.
        myType = XDOMHelper.getSubElementText(xElem, TYPE_TAG);
        myValue = XDOMHelper.getSubElementText(xElem, VALUE_TAG);
        myDataType = XDOMHelper.getSubElementText(xElem, DATATYPE_TAG);
        myMultiLine = XDOMHelper.getSubElementText(xElem, MULTLINE_TAG);
        myCntxtObjNs = XDOMHelper.getSubElementText(xElem, COBJNS_TAG);
        myCntxtObjName = XDOMHelper.getSubElementText(xElem, COBJNAME_TAG);

        myContElemName = "";
        // A CELEM element carries the context element name and, optionally, its own TRD_EXTRACTOR.
        // Recursing with cElem makes the nested constructor locate that inner element, which
        // mirrors the layout serialize writes.
        cElem = XDOMHelper.findSubElement(xElem, CELEM_TAG);
        if( cElem != null ) {
            myContElemName = XDOMHelper.findSubElement(cElem, CELEMNAME_TAG).getText();
            if( XDOMHelper.findSubElement(cElem, EXTRLINE_TAG) != null ) {
                myContElemIndx = new Extractor(cElem);
            }
        }
    }

    /**
     * Creates an extractor from another extractor.
     */
    public Extractor(final Extractor extr) {
        // The strings and the GUID are shared with the source, but the index extractor is
        // deep-copied recursively, so changing the copy's index leaves the original untouched.
        myCntxtObjName = extr.myCntxtObjName;
        myCntxtObjNs = extr.myCntxtObjNs;
        myDataType = extr.myDataType;
        myMultiLine = extr.myMultiLine;
        myID = extr.myID;
        myType = extr.myType;
        myValue = extr.myValue;
        myContElemName = extr.myContElemName;
        if( extr.myContElemIndx != null ) {
            myContElemIndx = new Extractor(extr.myContElemIndx);
        }
    }

    /**
     * Returns the extractor ID.
     */
    public IGUID getID() {
        return myID;
    }

    /**
     * Returns the extractor type.
     */
    public String getType() {
        return myType;
    }

    /**
     * Returns the extractor value.
     */
    public String getValue() {
        return myValue;
    }

    /**
     * Returns the data type.
     */
    public String getDataType() {
        return myDataType;
    }

    /**
     * Returns the multi line indicator.
     */
    public String getMultiLine() {
        return myMultiLine;
    }

    /**
     * Returns whether result set is multi line.
     */
    public boolean isMultiLine() {
        // Only the exact value "X" counts as multi-line. A blank, null or any other value gives
        // false.
        return ( MULTILINE_TRUE.equals(myMultiLine) );
    }

    /**
     * Returns the context object namespace.
     */
    public String getCntxtObjNs() {
        return myCntxtObjNs;
    }

    /**
     * Returns the context object name.
     */
    public String getCntxtObjName() {
        return myCntxtObjName;
    }

    /**
     * Returns the name of the context element.
     */
    public String getContElemName() {
        return myContElemName;
    }

    /**
     * Returns the index of the context element.
     */
    public Extractor getContElemIndx() {
        return myContElemIndx;
    }

    /**
     * Sets the value.
     */
    public void setValue(final String value) {
        myValue = value;
    }

    /**
     * Sets the data type.
     */
    public void setDataType(final String dataType) {
        myDataType = dataType;
    }

    /**
     * Sets multi line indicator.
     */
    public void setMultiLine(final boolean isMultiLine) {
        // false is stored as a single blank, the same marker the factory methods use, not as an
        // empty string.
        myMultiLine = " ";
        if( isMultiLine ) {
            myMultiLine = MULTILINE_TRUE;
        }
    }

    /**
     * Sets context element.  
     */
    public void setContElem(final String contElemName, final Extractor contElemIndx) {
        // The index is stored by reference, so later changes to the caller's instance show through
        // here.
        myContElemName = contElemName;
        myContElemIndx = contElemIndx;
    }

    /**
     * Sets context element.  
     */
    public void setContElemName(final String contElemName) {
        myContElemName = contElemName;
    }

    /**
     * Sets context element index. 
     */
    public void setContElemIndx(final Extractor contElemIndx) {
        myContElemIndx = contElemIndx;
    }

    /**
     * Serializes an extractor in an XML stream.
     * @param xmlStream                XML stream
     * @exception XMLException         may be thrown   
     */
    public void serialize(final XMLStream xmlStream) throws XMLException {
        xmlStream.openTag(EXTRLINE_TAG);
        // myID must be non-null here. The tags are written in the order the XElement constructor
        // reads them back.
        xmlStream.addTextTag(EXTRID_TAG, myID.toHexString());
        xmlStream.addTextTag(TYPE_TAG, myType);
        xmlStream.addTextTag(VALUE_TAG, myValue);
        xmlStream.addTextTag(DATATYPE_TAG, myDataType);
        xmlStream.addTextTag(MULTLINE_TAG, myMultiLine);
        xmlStream.addTextTag(COBJNS_TAG, myCntxtObjNs);
        xmlStream.addTextTag(COBJNAME_TAG, myCntxtObjName);
        if( !StringUtil.isStringEmpty(myContElemName) ) {
            xmlStream.openTag(CELEM_TAG);
            xmlStream.addTextTag(CELEMNAME_TAG, myContElemName);
            if( myContElemIndx != null ) {
                // The nested extractor writes its own TRD_EXTRACTOR inside CELEM, where the
                // XElement constructor finds it and recurses.
                myContElemIndx.serialize(xmlStream);
            }
            xmlStream.closeTag(CELEM_TAG);
        }
        xmlStream.closeTag(EXTRLINE_TAG);
    }

    /**
     * Checks an extractor.
     * @exception BaseException   may be thrown (Extractor type unknown, content check error)   
     */
    public void check() throws BaseException {
        // Only XP, CO, KO, CE, HE and CT pass. XB and RO are also defined constants, yet they are
        // rejected here as unknown.
        if( !EXTRTYPE_XP.equals(myType) && !EXTRTYPE_CO.equals(myType) && !EXTRTYPE_KO.equals(myType)
                && !EXTRTYPE_CE.equals(myType) && !EXTRTYPE_HEADER.equals(myType) && !EXTRTYPE_COTEC.equals(myType) ) {
            throw new BaseException(Level.ERROR, new BabelMessage(RB + "EXTRACTOR_TYPE_UNKNOWN", myType));
        }
        // XP needs a non-empty expression. KO only needs a non-null value, so an empty constant
        // passes.
        if( EXTRTYPE_XP.equals(myType) && StringUtil.isStringEmpty(myValue) ) {
            throw new BaseException(Level.ERROR, new BabelMessage(RB + "EXTRACTOR_XP_EMPTY"));
        }
        if( EXTRTYPE_KO.equals(myType) && myValue == null ) {
            throw new BaseException(Level.ERROR, new BabelMessage(RB + "EXTRACTOR_VALUE_ERROR", myValue));
        }
        // CO, CT and HE each need both the context object name and namespace, and all three report
        // the same message key.
        if( EXTRTYPE_CO.equals(myType)
                && ( StringUtil.isStringEmpty(myCntxtObjName) || StringUtil.isStringEmpty(myCntxtObjNs) ) ) {
            throw new BaseException(Level.ERROR, new BabelMessage(RB + "EXTRACTOR_CO_ERROR",
                    myCntxtObjName, myCntxtObjNs));
        }
        if( EXTRTYPE_COTEC.equals(myType)
                && ( StringUtil.isStringEmpty(myCntxtObjName) || StringUtil.isStringEmpty(myCntxtObjNs) ) ) {
            throw new BaseException(Level.ERROR, new BabelMessage(RB + "EXTRACTOR_CO_ERROR",
                    myCntxtObjName, myCntxtObjNs));
        }

        if( EXTRTYPE_HEADER.equals(myType)
                && ( StringUtil.isStringEmpty(myCntxtObjName) || StringUtil.isStringEmpty(myCntxtObjNs) ) ) {
            throw new BaseException(Level.ERROR, new BabelMessage(RB + "EXTRACTOR_CO_ERROR",
                    myCntxtObjName, myCntxtObjNs));
        }
    }

    /**
     * Checks the data type of an extractor.
     * @exception BaseException          may be thrown (content check error)
     */
    public void checkDataType() throws BaseException {

        // Only a KO extractor with data type xsd:integer is checked. For example, "12" passes,
        // while "1.5", "3000000000" (beyond int range) or a null value make parseInt throw and
        // raise the error.
        if( EXTRTYPE_KO.equals(myType) ) {
            if( DATATYPE_INTEGER.equals(myDataType) ) {
                try {
                    Integer.parseInt(myValue);
                }
                catch(NumberFormatException e) {
                    throw new BaseException(Level.ERROR, new BabelMessage(RB + "EXTRACTOR_DT_ERROR",
                    		DATATYPE_INTEGER, myValue));
                }
            }
        }
    }

    /**
     * Returns a description (depending on the extractor type).
     */
    public String toString() {
        // For a type outside the known six the text runs together with no space; for example, type
        // "XB" gives "unknown typeXB".
        String text = "unknown type" + myType;
        String cEprefix = "";

        // A CE extractor prints its own name and index with no prefix. Every other type prints its
        // own text, prefixed by "name[index]." when a context element is set. For example, a CO
        // named "Order" with context element "Item" and a KO index of value "2" gives
        // "Item[2].Order".
        if( EXTRTYPE_CE.equals(myType) ) {
            text = myContElemName;
            if( myContElemIndx != null ) {
                text = text + "[" + myContElemIndx.toString() + "]";
            }
        }
        else {
            if( EXTRTYPE_XP.equals(myType) ) {
                text = myValue;
            }
            else if( EXTRTYPE_CO.equals(myType) ) {
                text = myCntxtObjName;
            }
            else if( EXTRTYPE_KO.equals(myType) ) {
                text = myValue;
            }
            else if( EXTRTYPE_HEADER.equals(myType) ) {
                text = myCntxtObjName;
            }
            else if( EXTRTYPE_COTEC.equals(myType) ) {
                text = myCntxtObjName;
            }
            if( !StringUtil.isStringEmpty(myContElemName) ) {
                cEprefix = myContElemName;
                if( myContElemIndx != null ) {
                    cEprefix = cEprefix + "[" + myContElemIndx.toString() + "]";
                }
                cEprefix = cEprefix + ".";
            }
        }
        return cEprefix + text;
    }

    /**
     * Returns a description (containing the data type).
     */
    public String toLogString() {
        // Puts type, data type and value on a first line and the toString path on a second.
        String text = "Type: " + myType + " DataType:" + myDataType + " " + "Value:" + myValue + "\n";
        text = text + toString();
        return text;
    }

    /**
     * Extractors are equal if context object, context element, type and value are equal.
     */
    public boolean equals(Object obj) {
        if( !( obj instanceof Extractor ) ) {
            return false;
        }
        Extractor extr = (Extractor)obj;
    	// The ID, data type and multi-line flag are not compared, so two extractors from separate
    	// factory calls with the same inputs are equal despite their different GUIDs. The index is
    	// compared recursively, and a null index matches only a null index.
    	if ( extr.myCntxtObjName.equals(myCntxtObjName) && 
    		 extr.myCntxtObjNs.equals(myCntxtObjNs) && 
    		 ( extr.myContElemIndx == null ? myContElemIndx == null : extr.myContElemIndx.equals(myContElemIndx) ) && 
    		 extr.myContElemName.equals(myContElemName) &&
             extr.myType.equals(myType) &&
             extr.myValue.equals(myValue)) {
    		return true;
    	}
        else {
        	return false;
        }
    }

    /**
     * Calculate a hash code for all fields relevant for equals.
     */
    public int hashCode() {
    	// The context element fields are left out, but equal objects still hash alike, because the
    	// four fields used here are also required to match in equals.
    	return (myCntxtObjName.hashCode() + myCntxtObjNs.hashCode() + myType.hashCode() + myValue.hashCode());
    }
    
    
    /**
     * Creates an extractor with type CO.
     */
    public static Extractor createExtractorCO(final String xPath, final String dataType, final Boolean isMultiLine,
            final String cntxtObjNs, final String cnxtObjName) {

        IGUID extrID = GUIDFactory.getInstance().createGUID();
        // A null isMultiLine means multi-line ("X"); only an explicit FALSE yields a blank. This
        // differs from the other factories, which default to a blank.
        String multiLine = MULTILINE_TRUE;
        if( isMultiLine != null ) {
        	if(!isMultiLine.booleanValue())  {
	            multiLine = " ";
	        }
        }

        // The xPath argument becomes the extractor value.
        return new Extractor(extrID, EXTRTYPE_CO, xPath, dataType, multiLine, cntxtObjNs, cnxtObjName);
    }

    /**
     * Creates an extractor with type XP.
     */
    public static Extractor createExtractorXP(final String xPath, final String dataType, final boolean isMultiLine) {
        IGUID extrID = GUIDFactory.getInstance().createGUID();
        String multiLine = " ";
        if( isMultiLine ) {
            multiLine = MULTILINE_TRUE;
        }
        return new Extractor(extrID, EXTRTYPE_XP, xPath, dataType, multiLine, "", "");
    }

    /**
     * Creates an extractor with type HE.
     */
    public static Extractor createExtractorHE(final String cnxtObjName) {
        IGUID extrID = GUIDFactory.getInstance().createGUID();
        String multiLine = " ";
        // A header extractor always uses the XI System namespace and xsd:string, with an empty
        // value, so it passes check whenever cnxtObjName is non-empty.
        return new Extractor(extrID, EXTRTYPE_HEADER, "", DATATYPE_STRING, multiLine,
        		NAMESPACE_PREFIX_XI_SYSTEM, cnxtObjName);
    }
    
    /**
     * Creates an extractor with type CT.
     */
    public static Extractor createExtractorCOTEC(final String cntxtObjNs, final String cnxtObjName) {
        IGUID extrID = GUIDFactory.getInstance().createGUID();
        String multiLine = " ";
        return new Extractor(extrID, EXTRTYPE_COTEC, "", DATATYPE_STRING, multiLine,
        		cntxtObjNs, cnxtObjName);
    }

    /**
     * Creates an extractor with type KO.
     */
    public static Extractor createExtractorKO(final String aValue, final String aDataType) {
        String multiLine = " ";
        // A constant extractor leaves the context object namespace and name empty; check only
        // requires its value to be non-null.
        return new Extractor(GUIDFactory.getInstance().createGUID(), EXTRTYPE_KO, aValue, aDataType, multiLine, "", "");
    }

    /**
     * Creates an extractor with type CE.
     */
    public static Extractor createExtractorCE(final String name, final String dataType, final boolean isMultiLine) {
        String multiLine = " ";

        if( isMultiLine ) {
            // The literal "X" equals MULTILINE_TRUE, so isMultiLine() returns true for this
            // extractor.
            multiLine = "X";
        }

        return createExtractorCE(name, dataType, multiLine);
    }

    /**
     * Creates an extractor with type CE.
     */
    public static Extractor createExtractorCE(final String name, final String dataType, final String multiLine) {
        // A CE extractor keeps an empty value and context object, and its name goes into the
        // context element with no index. toString therefore prints just that name.
        Extractor extr = new Extractor(GUIDFactory.getInstance().createGUID(), EXTRTYPE_CE, "", dataType, multiLine, "",
                "");
        extr.setContElem(name, null);
        return extr;
    }

}
