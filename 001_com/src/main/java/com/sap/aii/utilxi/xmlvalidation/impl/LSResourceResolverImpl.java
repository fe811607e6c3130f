package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.ResourceResolver;
import com.sap.aii.utilxi.xmlvalidation.execution.SchemaNotFoundException;

import java.io.InputStream;
import java.util.Locale;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

public class LSResourceResolverImpl implements LSResourceResolver {
   /**
    * Resolves resources through the given resource resolver.
    * @param resolver
    */
   public LSResourceResolverImpl(ResourceResolver resolver)
   {
      schemaResolver = resolver;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.w3c.dom.ls.LSResourceResolver#
    * resolveResource(java.lang.String, java.lang.String, java.lang.String,
    * java.lang.String, java.lang.String)
    */
   public LSInput resolveResource(
                                  String type,
                                  String namespaceURI,
                                  String publicId,
                                  String systemId,
                                  String baseURI)
   {
      final String SIGNATURE =
         "resolveResource(type, namespaceURI, publicId, systemId, baseURI)";
      LOG.entering(SIGNATURE);

      LSInputImpl in = new LSInputImpl();

      String schemaName = null;
      // A name that cannot be derived leaves schemaName null and resolution continues with the
      // namespace alone.
      try {
         // systemId may be null, e.g. when called from the cache resource resolver
         if(systemId!=null)
            schemaName = resolveSchemaName(systemId);
         else
            LOG.debug("SystemId is null. This may be the cache resource resolver");         
      }
      catch (Exception e) {
         //We need to swallow exception here to complete Namespace resolution
         LOG.debug("Schema Name cannot be found " + e.getMessage());
      }
      
      InputStream istream;
      try {
         // The interface namespace and name are passed empty because this resolver has no
         // interface context, unlike EntityResolverImpl.
         istream = schemaResolver.resolveResource("",namespaceURI, publicId, schemaName, baseURI);
      }
      catch (SchemaNotFoundException e) {
         // LSResourceResolver cannot declare checked exceptions, so lookup failures are wrapped
         // unchecked and must be unwrapped by the caller of the schema load.
         throw new TunnelingException(e);
      }
      catch (ResourceException e) {
         throw new TunnelingException(e);
      }
      
      in.setByteStream(istream);
      return in;
   }

   /*
    * Helper method to find out the name of the schema from the URI location.
    */
   static String resolveSchemaName(String systemId)
   {
      String schemaLoc = systemId.substring(0);
      int idx = schemaLoc.lastIndexOf('/');
      if (idx != -1)
         schemaLoc = schemaLoc.substring(idx + 1);
      if (schemaLoc.toLowerCase(Locale.ENGLISH).endsWith(".xsd"))
         schemaLoc = schemaLoc.substring(0, schemaLoc.length() - ".xsd".length());
      return schemaLoc;
   }

   /* Resource Resolver used by the system. */
   private ResourceResolver schemaResolver = null;

   /* Logger */
   private static final Logger LOG = Logger.getLogger(LSResourceResolverImpl.class.getName());
}
