package com.sap.aii.ib.core.extimport.abapimportsource.resultobjs;

import com.sap.aii.ib.core.extimport.abapimportsource.trafo.UploadWsdlService;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedWsdl;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.ResolveMessages;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlHandler;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * Internal RFC data structure representing an RFC.
 */
public class RFC implements IImportedWsdl, Serializable {
    private static final long serialVersionUID = 42L;

    /**
     * The wsdl defining this RFC.
     */
    private Wsdl wsdl;

    /**
     * Name of this RFC.
     */
    private String name;
    
    /**
     * Location string of this RFC.
     */
    private String location;

    public RFC(Wsdl rfcWsdl, String rfcName, String rfcLocation) {
        wsdl = rfcWsdl;
        name = rfcName;
        location = rfcLocation;
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    /**
     * RFC WSDLs refer to no external schemas, so the map is always empty and the messages argument
     * is not used.
     */
    public Map getReferredSchemas(ResolveMessages messages) throws XsdException {
        // No references supported (just return empty map)
        return Collections.EMPTY_MAP;
    }

    /**
     * Serializes the held WSDL each time it is called; nothing is cached.
     */
    public XElement getXDOM() throws XDOMException {
        return WsdlHandler.getInstance().saveWsdlToElement(wsdl);
    }

    public XML getXML() throws ResourceException {
        return XMLServices.getXML(getContent());
    }

    public String getName() {
        return name;
    }

    
    public String getLocation() {
        return location;
    }    
    
    /**
     * Wraps an XDOMException in ResourceException, so getContent and getXML throw the same checked
     * exception.
     */
    public AIIBlob getContent() throws ResourceException {
        try {
            return XMLServices.getXML(getXDOM()).getBlob();
        } catch (XDOMException ex) {
            throw new ResourceException(ex);
        }
    }

    public XsdGlobalKeyWithSchemas getRequestMessage() {
            // The suffixes Request, Response and Exception must be the same as those used by
            // getMessageElement, so that the schema and the element name refer to one message.
            return (MessageHelper.getMessageSchema(wsdl, UploadWsdlService.getRfcMessName(name, "Request")));
    }

    public XsdGlobalKeyWithSchemas getResponseMessage() {
            return (MessageHelper.getMessageSchema(wsdl, UploadWsdlService.getRfcMessName(name, "Response")));
    }

    public XsdGlobalKeyWithSchemas getFaultMessage() {
            // Returns null when the RFC defines no fault message.
            return (MessageHelper.getMessageSchema(wsdl, UploadWsdlService.getRfcMessName(name, "Exception")));
    }

    /**
     * @return global message element for request message, or null if there is no request message
     */
    public String getRequestMessageElementName() {
        return getMessageElement("Request");
    }

    /**
     * @return global message element for response message, or null if there is no response message
     */
    public String getResponseMessageElementName() {
        return getMessageElement("Response");
    }

    /**
     * @return global message element for fault message, or null if there is no fault message
     */
    public String getFaultMessageElementName() {
        return getMessageElement("Exception");
    }
    
    /**
     * @return element name for given direction, or null if no such element exists
     */
    private String getMessageElement(String direction) {
        // Unlike IDOC.getMessage, the RFC name is not escaped before the message name is built.
        XName qName = MessageHelper.getGlobalElementForMessage(wsdl, UploadWsdlService.getRfcMessName(name, direction));
        if (qName == null) {
            return null;
        }
        return qName.getName();
    }
}
