package com.sap.aii.ib.core.extimport.commonintf.resultobjs;

import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlParseException;
import com.sap.aii.utilxi.xsd.api.XsdException;

import java.util.Map;

/**
 * Representation of a resource that contains <b>only</b> a WSDL. The XSDs inlined are only internally available through the {@link Wsdl} class returned by
 * the {@link #getWsdl()} operation.
 */
public interface IImportedWsdl extends IImportedXml {

    /**
     * Parses the resource as a WSDL; the inlined XSDs are reachable only through the returned
     * object's types section.
     */
    Wsdl getWsdl() throws WsdlParseException;

    /**
     * Returns all resolvable schema references of the current WSDL, i.e. the includes and imports of the XSDs
     * embedded in the WSDL. For further information please see the
     * <code>IResultObjectsReferenceResolver#getSchemaReferences(IImportedFile, ResolveMessages)</code> method in the <i>filesystemimportsource</i> package.
     * 
     * @param messages an out parameter, which collects the references that could not be resolved.
     * @return a map from resolvable reference locations (as they appeared in the XML) to the referenced objects.
     */
    Map getReferredSchemas(ResolveMessages messages) throws XsdException;
}
