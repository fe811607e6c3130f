package com.sap.aii.ib.core.extimport.commonintf.resultobjs;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * Representation of a resource that contains a XML. From the import side the type of the resource is only known after import (except of the user
 * parameters).
 */
public interface IImportedXml extends IImportedObject {
    
    /**
     * Parses the content into an XDOM tree; a parse failure surfaces as an XDOMException.
     */
    public XElement getXDOM() throws XDOMException;

    /**
     * Returns the content as an XML object; read failures surface as a ResourceException.
     */
    public XML getXML() throws ResourceException;
}
