/*
 * Maps an XML Encryption EncryptedKey element to and from XML through the XMLMarshallableObject
 * hooks. readAttributes and readContent fill five string attributes and six child holders from an
 * XMLScanner, and writeAttributes and writeContent emit them again through an XMLWriter. Children
 * are handled in one fixed order: EncryptionMethod, KeyInfo, CipherData, then
 * EncryptionProperties, ReferenceList and CarriedKeyName. CipherData is the one child that both
 * reading and writing insist on. Repeatable children live in Vectors that the getters hand out
 * directly and the setters replace.
 */
package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.mo.dsig.KeyInfoType;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The xml-marshallable wrapper class for the 'EncryptedKey' element.
 */
public class EncryptedKey extends XMLMarshallableObject {
    /**
     * The namespace URI associated with the reflected element.
     */
    public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * The local name associated with the reflected element.
     */
    public static final String LCNAME = "EncryptedKey";
    /**
     * The default prefix preferred for the namespace.
     */
    public static final String PREFIX = "xenc";
    
    /**
     * The Id attribute of EncryptedKey element.
     */
    private String aId;

    /**
     * The Type attribute of EncryptedKey element.
     */
    private String aType;

    /**
     * The MimeType attribute of EncryptedKey element.
     */
    private String aMimeType;

    /**
     * The Encoding attribute of EncryptedKey element.
     */
    private String aEncoding;

    /**
     * The Recipient attribute of EncryptedKey element.
     */
    private String aRecipient;

    /**
     * The EncryptionMethod element of EncryptedKey.
     */
    private Vector eEncryptionMethods = new Vector();

    /**
     * The KeyInfo element of EncryptedKey.
     */
    private Vector eKeyInfos = new Vector();

    /**
     * The CipherData element of EncryptedKey.
     */
    private CipherData eCipherData;

    /**
     * The EncryptionProperties element of EncryptedKey.
     */
    private Vector eEncryptionPropertiess = new Vector();

    /**
     * The ReferenceList element of EncryptedKey.
     */
    private Vector eReferenceLists = new Vector();

    /**
     * The CarriedKeyName element of EncryptedKey.
     */
    private Vector eCarriedKeyNames = new Vector();

    
    /**
     * Constructs a new default wrapper instance.
     */
    public EncryptedKey() {
        // Uses the xenc namespace, the local name EncryptedKey and the preferred prefix xenc.
        this(NSURI, LCNAME, PREFIX);
    }
    
    /**
     * Constructs a new default wrapper instance for a specific namespace/element with a specific default prefix.
     */
    public EncryptedKey(String nsuri, String lcname, String defaultPrefix) {
        // readContent builds children through this same three-argument form, passing the prefix
        // that the scanner maps for the child's namespace instead of the class default.
        super(nsuri, lcname, defaultPrefix);
    }

    
    /**
     * Unmarshals the main element.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // Validate the incoming element
        if (
            scanner.atStartElement(EncryptionMethod.NSURI, EncryptionMethod.LCNAME) ||
            scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyInfo") ||
            scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "CipherData")
        ) {
        } else {
            // The first child must be EncryptionMethod, KeyInfo or CipherData. Any other element
            // at the current position fails at once, before anything is stored.
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
        
        // EncryptionMethod is unmarshaled.
        while (scanner.atStartElement(EncryptionMethod.NSURI, EncryptionMethod.LCNAME)) {
            // Each while loop consumes a run of consecutive same-named children. The loop
            // condition tests the scanner's current position again, so each pass depends on
            // unmarshal moving the scanner past the child it read.
            EncryptionMethod eEncryptionMethod = new EncryptionMethod(EncryptionMethod.NSURI, EncryptionMethod.LCNAME, scanner.mapNamespaceURIToPrefix(EncryptionMethod.NSURI));
            eEncryptionMethod.unmarshal(scanner);
            eEncryptionMethods.addElement(eEncryptionMethod);
        }
        // KeyInfo is unmarshaled.
        while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyInfo")) {
            // KeyInfo is taken from the xmldsig namespace and read with the dsig KeyInfoType
            // class, not an xenc type.
            KeyInfoType eKeyInfo = new KeyInfoType("http://www.w3.org/2000/09/xmldsig#", "KeyInfo", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#"));
            eKeyInfo.unmarshal(scanner);
            eKeyInfos.addElement(eKeyInfo);
        }
        // CipherData is unmarshaled.
        if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "CipherData")) {
            // Exactly one CipherData is read, and the three trailing kinds are only looked for
            // after it. For example, the sequence EncryptionMethod, CipherData, ReferenceList
            // yields one method, no KeyInfo, the cipher data, no properties, one reference list
            // and no carried key names.
            eCipherData = new CipherData("http://www.w3.org/2001/04/xmlenc#", "CipherData", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
            eCipherData.unmarshal(scanner);
            // These three loops keep their fixed order. A ReferenceList that appears before
            // EncryptionProperties ends the EncryptionProperties loop, so later properties are not
            // read by these loops.
            while(scanner.atStartElement(EncryptionProperties.NSURI, EncryptionProperties.LCNAME)) {
                EncryptionProperties eEncryptionProperties = new EncryptionProperties(EncryptionProperties.NSURI, EncryptionProperties.LCNAME, scanner.mapNamespaceURIToPrefix(EncryptionProperties.NSURI));
                eEncryptionProperties.unmarshal(scanner);
                eEncryptionPropertiess.addElement(eEncryptionProperties);
            };
            while(scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "ReferenceList")) {
                ReferenceList eReferenceList = new ReferenceList("http://www.w3.org/2001/04/xmlenc#", "ReferenceList", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
                eReferenceList.unmarshal(scanner);
                eReferenceLists.addElement(eReferenceList);
            };
            while(scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "CarriedKeyName")) {
                CarriedKeyName eCarriedKeyName = new CarriedKeyName("http://www.w3.org/2001/04/xmlenc#", "CarriedKeyName", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
                eCarriedKeyName.unmarshal(scanner);
                eCarriedKeyNames.addElement(eCarriedKeyName);
            };
            // Whatever follows the last CarriedKeyName is not examined by this method.
            return;
        } else {
            // This branch is reached when the leading children are followed by something other
            // than CipherData. For example, EncryptionMethod followed directly by ReferenceList
            // fails here.
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
    }
    
    /**
     * Marshals the main element.
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        // Children are written in the same order that readContent expects, so the output can be
        // read back by this class.
        for (int i = 0; i < eEncryptionMethods.size(); i++) {
            EncryptionMethod eEncryptionMethod = (EncryptionMethod)eEncryptionMethods.elementAt(i);
            eEncryptionMethod.marshal(writer);
        }
        for (int i = 0; i < eKeyInfos.size(); i++) {
            KeyInfoType eKeyInfo = (KeyInfoType)eKeyInfos.elementAt(i);
            eKeyInfo.marshal(writer);
        }
        // By the time this check runs, the EncryptionMethod and KeyInfo children have already been
        // written to the writer, so a failure here leaves partial output behind.
        if (eCipherData == null) {
            throw new IOException("The CipherData element is NULL!");
        }
        eCipherData.marshal(writer);
        for (int i = 0; i < eEncryptionPropertiess.size(); i++) {
            EncryptionProperties eEncryptionProperties = (EncryptionProperties)eEncryptionPropertiess.elementAt(i);
            eEncryptionProperties.marshal(writer);
        }
        for (int i = 0; i < eReferenceLists.size(); i++) {
            ReferenceList eReferenceList = (ReferenceList)eReferenceLists.elementAt(i);
            eReferenceList.marshal(writer);
        }
        for (int i = 0; i < eCarriedKeyNames.size(); i++) {
            CarriedKeyName eCarriedKeyName = (CarriedKeyName)eCarriedKeyNames.elementAt(i);
            eCarriedKeyName.marshal(writer);
        }
    }
    
    /**
     * Unmarshals the element's attributes.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException {
        // Only attributes with no namespace are matched, by exact local name. Qualified attributes
        // and unknown names are skipped without error.
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++) {
            java.lang.String ansuri = attrs.getNSURI(ai);
            java.lang.String alcname = attrs.getLCName(ai);
            java.lang.String avalue = attrs.getValue(ai);
            
            if (ansuri.equals("") && alcname.equals("Id")) {
                // default unqualified attribute
                aId = avalue;
            } else if (ansuri.equals("") && alcname.equals("Type")) {
                // default unqualified attribute
                aType = avalue;
            } else if (ansuri.equals("") && alcname.equals("MimeType")) {
                // default unqualified attribute
                aMimeType = avalue;
            } else if (ansuri.equals("") && alcname.equals("Encoding")) {
                // default unqualified attribute
                aEncoding = avalue;
            } else if (ansuri.equals("") && alcname.equals("Recipient")) {
                // default unqualified attribute
                aRecipient = avalue;
            }
        }
    }
    
    /**
     * Marshals the element's attributes.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
        // Each attribute is optional. A null field is simply omitted, while a non-null value, even
        // an empty one, is written.
        if (aId != null) {
            writer.attribute("Id", aId);
        }
        if (aType != null) {
            writer.attribute("Type", aType);
        }
        if (aMimeType != null) {
            writer.attribute("MimeType", aMimeType);
        }
        if (aEncoding != null) {
            writer.attribute("Encoding", aEncoding);
        }
        if (aRecipient != null) {
            writer.attribute("Recipient", aRecipient);
        }
    }

    /**
     * Returns the field itself, not a copy, so elements added by a caller are emitted by
     * writeContent.
     */
    public Vector getEncryptionMethods() {
        return eEncryptionMethods;
    }

    /**
     * Every element must be an EncryptionMethod, because writeContent casts each one. A null
     * Vector makes writeContent fail on its size() call.
     */
    public void setEncryptionMethods(Vector eEncryptionMethods) {
        this.eEncryptionMethods =eEncryptionMethods;
    }

    /**
     * Returns the field itself. Callers can add KeyInfoType objects to it, and writeContent emits
     * them.
     */
    public Vector getKeyInfos() {
        return eKeyInfos;
    }

    /**
     * Every element must be a KeyInfoType, because writeContent casts each one to that class.
     */
    public void setKeyInfos(Vector eKeyInfos) {
        this.eKeyInfos =eKeyInfos;
    }

    public CipherData getCipherData() {
        return eCipherData;
    }

    /**
     * Setting null here makes writeContent throw an IOException.
     */
    public void setCipherData(CipherData eCipherData) {
        this.eCipherData =eCipherData;
    }

    /**
     * Returns the field itself, which holds the EncryptionProperties read after CipherData.
     */
    public Vector getEncryptionPropertiess() {
        return eEncryptionPropertiess;
    }

    /**
     * Every element must be an EncryptionProperties, because writeContent casts each one.
     */
    public void setEncryptionPropertiess(Vector eEncryptionPropertiess) {
        this.eEncryptionPropertiess =eEncryptionPropertiess;
    }

    /**
     * Returns the field itself, which holds the ReferenceList children read after any
     * EncryptionProperties.
     */
    public Vector getReferenceLists() {
        return eReferenceLists;
    }

    /**
     * Every element must be a ReferenceList, because writeContent casts each one.
     */
    public void setReferenceLists(Vector eReferenceLists) {
        this.eReferenceLists =eReferenceLists;
    }

    /**
     * Returns the field itself, which holds the CarriedKeyName children read after any
     * ReferenceList.
     */
    public Vector getCarriedKeyNames() {
        return eCarriedKeyNames;
    }

    /**
     * Every element must be a CarriedKeyName, because writeContent casts each one.
     */
    public void setCarriedKeyNames(Vector eCarriedKeyNames) {
        this.eCarriedKeyNames =eCarriedKeyNames;
    }

    public String getId() {
        return aId;
    }

    /**
     * The Id is written as an unqualified attribute whenever it is non-null.
     */
    public void setId(String aId) {
        this.aId =aId;
    }

    public String getType() {
        return aType;
    }

    public void setType(String aType) {
        this.aType =aType;
    }

    public String getMimeType() {
        return aMimeType;
    }

    public void setMimeType(String aMimeType) {
        this.aMimeType =aMimeType;
    }

    public String getEncoding() {
        return aEncoding;
    }

    public void setEncoding(String aEncoding) {
        this.aEncoding =aEncoding;
    }

    public String getRecipient() {
        return aRecipient;
    }

    public void setRecipient(String aRecipient) {
        this.aRecipient =aRecipient;
    }

}
