/*
 * Decodes one resource from stored personalization XML. It claims elements whose name is the
 * application id joined directly to the resource name, the same name XMLTransformer.toXML writes.
 * It hands each claimed element to the resource unless the version check rejects it.
 */
package com.sap.aii.utilxi.swing.framework.personalization.persist;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.xml.api.SAXElement;
import com.sap.aii.utilxi.xml.api.XdomConsumer;
import com.sap.aii.utilxi.xml.api.XiSAXException;
import com.sap.aii.utilxi.xml.xdom.XElement;

/** Helper for resource-decode.
 */

public class ResourceConsumer extends XdomConsumer {
    
    private Logger logger = Logger.getLogger(ResourceConsumer.class.getName());
    
    private IResource resource;
    private String effectiveName;
    
    public ResourceConsumer( String applicationId,  IResource resource ) {
        
        this.resource = resource;
        
        this.effectiveName = applicationId + resource.getName();      
        
    }
    
    protected boolean decide( SAXElement element ) throws XiSAXException {
        
        return element.getName().equals( this.effectiveName );
        
    }
    
    protected void consume(XElement xElement, SAXElement saxElement) throws XiSAXException {
        
        String version = xElement.getAttributeValue(XMLConstants.VERSION_TAG);
        
        // Decoding happens when the resource reports no current version or when its version equals
        // the stored attribute; otherwise the element is skipped. For example, current 2 against
        // stored 1 is discarded, while a null current version accepts any stored version.
        String currVersion = this.resource.getCurrentVersion();
        
        // check version of resource 
        if ((currVersion != null) && ((currVersion == null)  || (! currVersion.equals(version)))) {
            // In this case, we have to skip the decoding 
            logger.debug("Format of resource " + this.effectiveName + " to old - discarded");  
        } else {
            
            logger.debug("Reading resource " + this.effectiveName);  
            
            resource.decodeXML( xElement, version );
            
        } 
    }
}
