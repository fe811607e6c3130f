/*
 * Serves schemas from a fixed local directory for tests, mapping a schema name such as "Order" to
 * root + "Order.xsd". The stream-returning getSchema and getSchemaName build that same path, and
 * getDetails reports the directory itself.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.aii.utilxi.xmlvalidation.execution.SchemaNotFoundException;
import com.sap.guid.IGUID;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class TestSchemaReader implements SchemaReader
{
   /**
    * Must end with a slash, because paths are formed by plain concatenation with the schema name.
    */
   private final String root="C:/validation/schema/";
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.SchemaReader#getSchema(java.lang.String, java.lang.String, com.sap.guid.IGUID, com.sap.aii.utilxi.xmlvalidation.execution.Messenger)
    */
   public InputStream getSchema(String schemaName,String namespaceURI, IGUID swcv, Messenger messenger)
                                                          throws ResourceException
   {
      // The namespace, software component version and messenger are ignored and only the name
      // picks the file, so equal names in different namespaces resolve to the same file.
      schemaName=root+schemaName+".xsd";
      try
      {
         return  new FileInputStream(schemaName);
      }
      catch (FileNotFoundException e)
      {
         // A missing file yields null rather than an exception, so callers must check the result
         // before reading from it.
         return null;
      }
      
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.SchemaReader#getSchemaName(java.lang.String, java.lang.String)
    */
   public String getSchemaName(String schemaName, String namespaceURI)
   {
      return root+schemaName+".xsd";
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.SchemaReader#getSchema(java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.sap.guid.IGUID, com.sap.aii.utilxi.xmlvalidation.execution.Messenger, com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader)
    */
   public InputStream getSchema(String interfaceNamespace, String interfaceName,
                                String schemaName,String namespaceURI, IGUID swcv, Messenger messenger,
                                SwcvDependencyReader swcvReader) throws ResourceException, SchemaNotFoundException
   {
      return null;
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.SchemaReader#getDetails()
    */
   public String getDetails()
   {
      return root;   
   }
   
}
