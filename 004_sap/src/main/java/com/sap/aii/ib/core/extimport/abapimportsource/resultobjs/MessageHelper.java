package com.sap.aii.ib.core.extimport.abapimportsource.resultobjs;

import com.sap.aii.ib.core.xsd.SchemaCollectServices;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.XsdMissHandler;
import com.sap.aii.ib.core.xsd.XsdReferenceResolver;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlMessage;
import com.sap.aii.utilxi.wsdl.api.WsdlPart;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * MessageHelper is a helper class to support getting the WSDL and XSD information from an RFC or IDOC.
 */
class MessageHelper {
    
    private MessageHelper() {
        // Utility class
    }

    /**
     * Returns the global element that is used for the given message.
     * @param wsdl the given WSDL
     * @param messageName The message name to return 
     * @return The global element, or null if the message does not exist
     */
    public static XName getGlobalElementForMessage(Wsdl wsdl, String messageName) {
        // The WSDL must not be null; a message that does not exist yields null.
        WsdlMessage requestMessage = wsdl.getMessage(messageName);
        if (requestMessage == null) {
            return null;
        }
        Map parts = requestMessage.getParts();
        // Only the first part of the message is used
        String partName = (String) parts.keySet().iterator().next();
        WsdlPart part = (WsdlPart) parts.get(partName);
        return part.getElement();
    }
    
    /**
     * @param wsdl The WSDL to operate on
     * @param messageName The name of the message to return the schema for. Note that this is used as local
     *    name with the wsdl's namespace.
     * @return The upper level XSD schema of the message corresponding to the given name. The return value
     *     is null if there is no such message.
     */
    public static XsdGlobalKeyWithSchemas getMessageSchema(Wsdl wsdl, String messageName) {
        XName messageElement = getGlobalElementForMessage(wsdl, messageName);
        if (messageElement == null) {
            return null;
        }
        // The 1 is a fixed argument to the global key; its meaning comes from XsdGlobalKey.
        XsdGlobalKey messageElementKey = new XsdGlobalKey(messageElement.getUri(), messageElement.getName(),
                1);
        Set requiredGlobalKeySet = new HashSet(1);
        requiredGlobalKeySet.add(messageElementKey);
        
        // Build the WSDL to be used as referenced document
        SchemaContainer container = new SchemaContainer();
        // The WSDL's embedded schemas become the source from which the message element's
        // references are resolved.
        SchemaCollectServices.addWsdlToSchemaContainer(wsdl, container);
        XsdReferenceResolver wsdlResolver = SchemaCollectServices.getReferenceResolver(container, null);
        Map newMessSchemas = new HashMap();
        try {
            // A resource failure here is unchecked, so callers receive UnexpectedException instead
            // of a declared exception.
            SchemaCollectServices.buildSchemas(requiredGlobalKeySet, wsdlResolver, new XsdMissHandler(), newMessSchemas);
        } catch (ResourceException ex) {
            throw new UnexpectedException(ex);
        }
        Iterator schemas = newMessSchemas.values().iterator();
        SchemaContainer retContainer = new SchemaContainer();
        XsdSchema currSchema;
        // Add all necessary schemas to the return value (without reference documents) 
        while (schemas.hasNext()) {
            currSchema = (XsdSchema) schemas.next();
            // Only the built schemas are copied over, each added under a null key, so the
            // referenced WSDL document is not part of the result.
            retContainer.addSchema(null, currSchema);
        }
        XsdGlobalKeyWithSchemas result = new XsdGlobalKeyWithSchemas(retContainer);
        // The result pairs the message element's key with the schemas needed to resolve that
        // element.
        result.setGlobalKey(messageElementKey);
        return result;
    }
}
