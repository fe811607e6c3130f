package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.xmlvalidation.api.ResourceResolver;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EntityResolverImpl implements EntityResolver {
   /**
 * Entity Resolver which resolves entities through the given resource
 * resolver in the context of an interface.
 * @param interfaceNamespace
 * @param interfaceName
 * @param resolver
 */
public EntityResolverImpl( String interfaceNamespace, String interfaceName,
                              ResourceResolver resolver)
   {
      schemaResolver = resolver;
      this.interfaceNamespace=interfaceNamespace;
      this.interfaceName=interfaceName;
   }

   /* (non-Javadoc)
    * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
    */
   public InputSource resolveEntity(String publicId, String systemId)
                                               throws SAXException, IOException
   {
      InputSource retval = null;

      // The schema name is the last path segment of systemId with any ".xsd" suffix removed, so
      // "a/b/Order.XSD" resolves as "Order". A null systemId throws here.
      String schemaName =
         LSResourceResolverImpl.resolveSchemaName(systemId);

      try {
         retval =
            new InputSource(schemaResolver.resolveResource(interfaceNamespace, interfaceName,
                              systemId,
                              schemaName, ""));
      }
      catch (Exception ex) {
         // Any resolver failure, checked or not, reaches the SAX parser as an IOException carrying
         // only the message; the original cause is dropped.
         throw new java.io.IOException(ex.getMessage());
      }
      return retval;
   }

   /* Resource Resolver used by the system. */
   private final ResourceResolver schemaResolver;

   private final String interfaceNamespace;
   private final String interfaceName;
}
