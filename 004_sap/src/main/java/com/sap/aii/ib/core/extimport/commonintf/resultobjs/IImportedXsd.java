package com.sap.aii.ib.core.extimport.commonintf.resultobjs;

import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Map;

/**
 * Representation of a resource that contains <b>only</b> a XSD. 
 * The references to XSDs contained in the schema are only internally available through the {@link XsdSchema} class returned by
 * the {@link #getSchema()} operation.
 */
public interface IImportedXsd extends IImportedXml {

    /**
     * Return incorporated schema. 
     */
    XsdSchema getSchema() throws XsdException;
    
    /**
     * Return list of resolved Xsd references, i.e. the includes and imports of the schema. For further information please see the
     * <code>IResultObjectsReferenceResolver#getSchemaReferences(IImportedFile, ResolveMessages)</code> method in the <i>filesystemimportsource</i> package.
     * 
     * @param messages an out parameter, which collects the references that could not be resolved.
     * @return a map from resolvable reference locations (as they appeared in the XML) to the referenced objects.
     */
    Map getReferredSchemas(ResolveMessages messages) throws XsdException;

}
