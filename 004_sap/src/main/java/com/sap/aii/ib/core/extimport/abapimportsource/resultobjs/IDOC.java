/*
 * Holds an IDoc's WSDL with its name and source id, and hands that WSDL out in several forms for
 * import. WsdlHandler serialises the WSDL to an XDOM element. getContent turns that element into
 * an XML blob, and getXML rebuilds XML from the blob, so each call repeats the whole conversion.
 * getMessage asks MessageHelper for the schema of the message named after the escaped IDoc name.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.resultobjs;

import com.sap.aii.ib.core.extimport.abapimportsource.trafo.UploadWsdlService;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedWsdl;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.ResolveMessages;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlHandler;
import com.sap.aii.utilxi.xml.api.TransformationServices;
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
 * Internal IDOC data structure representing an IDOC.
 */
public class IDOC implements IImportedWsdl, Serializable {

    private static final long serialVersionUID = 42L;

    /**
     * The wsdl defining this IDOC.
     */
    private Wsdl wsdl;

    /**
     * Name of this IDOC.
     */
    private String name;
    
    /**
     * Source id of this IDOC.
     */
    private String location;

    /**
     * The constructor stores its arguments as given; none is checked for null.
     */
    public IDOC(Wsdl idocWsdl, String idocName, String sourceId) {
        wsdl = idocWsdl;
        name = idocName;
        location = sourceId;
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    public Map getReferredSchemas(ResolveMessages messages) throws XsdException {
        // No references supported (just return empty map)
        return Collections.EMPTY_MAP;
    }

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

    public AIIBlob getContent() throws ResourceException {
        try {
            // XDOM failures are wrapped in ResourceException, so both getContent and getXML expose
            // a single exception type.
            return XMLServices.getXML(getXDOM()).getBlob();
        } catch (XDOMException ex) {
            throw new ResourceException(ex);
        }
    }

    public XsdGlobalKeyWithSchemas getMessage() {
        // Here the message name is the escaped IDoc name itself, with no direction suffix; null
        // comes back when the WSDL has no such message.
        return (MessageHelper.getMessageSchema(wsdl, TransformationServices.escapeName(name)));
    }

    /**
     * @return element name for given direction, or null if no such element exists
     */
    private String getMessageElement(String direction) {
        // The message name is built from the IDoc name and the direction; a missing message yields
        // a null XName, which is checked below.
        XName qName = MessageHelper.getGlobalElementForMessage(wsdl, UploadWsdlService.getRfcMessName(name, direction));
        if (qName == null) {
            return null;
        }
        return qName.getName();
    }
}
