package com.sap.aii.utilxi.swing.framework.personalization.persist;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLOutputStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.api.XdomProviderHandler;

import java.io.OutputStream;

/**
 * Converts resources to and from the personalization XML document. The document is a root element
 * wrapping one child per non-default resource, named by the application id plus the resource name
 * and carrying a version attribute. Writing calls each resource's encodeXML. Reading registers one
 * consumer for the root and one per resource, and a SAX parse routes elements to them.
 */
public class XMLTransformer {
    
    private Logger logger = Logger.getLogger(XMLTransformer.class.getName());
    
    /**
     * The root element is always written, even when every resource is default. The stream is
     * flushed but left open for the caller to close.
     */
    public void toXML(String applicationId, OutputStream outputStream,
            IResource[] resources) throws Exception {
        
        XMLStream xmlS = new XMLOutputStream(outputStream);
        xmlS.openTag(XMLConstants.ROOT_TAG);
        for (int i = 0; i < resources.length; i++) {
            IResource actResource = resources[i];
            String resName = applicationId + actResource.getName();
            // default data is not written
            if (!actResource.isDefault()) {
                logger.debug("Resource " + resName + " will be saved");
                xmlS.openTag(resName);
                // version
                if (actResource.getCurrentVersion() != null)
                    xmlS.addAttr(XMLConstants.VERSION_TAG, actResource
                            .getCurrentVersion());
                // part for resource
                actResource.encodeXML(xmlS);
                
                xmlS.closeTag(resName);
            } else
                logger.debug("Resource " + resName + " has default state");
        }
        // end
        xmlS.closeTag(XMLConstants.ROOT_TAG);
        xmlS.flush();
    }
    
    /**
     * Only a failure to build the XML from the blob is thrown, as a plain Exception carrying the
     * message. Parse errors are logged and swallowed, so a corrupt or empty document does not fail
     * the load.
     */
    public void fromBlob(String appId, AIIBlob blob, IResource[] resources) throws Exception {
        // ok, lets create the handler first
        XdomProviderHandler xmlHandler = new XdomProviderHandler();
        xmlHandler.registerConsumer(new HeaderConsumer());
        for (int i = 0; i < resources.length; i++)
            xmlHandler.registerConsumer(new ResourceConsumer(appId,resources[i]));
        // and now parse
        XML xml = null;
        try {
            xml = XMLServices.getXML(blob);
        } catch (InvalidArgumentException e) {
            logger.warning("Cannot build xml based on aiiblob");
            throw new Exception(e.getMessage());
        }
        try {
            xml.SAXparse(xmlHandler);
        } catch (Exception e) {
            // parse errors are only logged
            logger.warning("Cannot read personalization data. This is okay if the client is started the first time!",
                    e);
        }
    }
    
    
}
