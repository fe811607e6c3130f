/*
 * Holds one schema document for validation: its type, the schema bytes in a blob, the namespace it
 * is referenced by and a modification timestamp. Callers can read the schema as the blob itself,
 * as a raw stream, as pretty-printed XML text or as its size. The stream, text and size readers
 * work through the blob, so a blob must be set first. equals and hashCode compare the blob only by
 * MIME type and length, not by its bytes.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent;
import com.sap.aii.utilxi.xmlvalidation.api.ValidationSchemaType;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Timestamp;

public class ValidationSchemaContent implements IValidationSchemaContent, Serializable
{

   private static final long serialVersionUID = -5522986686209844127L;
   
   private ValidationSchemaType schemaType; 
   private AIIBlobMemory schema;
   private String referenceNamespace;
   private Timestamp modified;
   
   /**
    * Used where the fields are filled in later through the setters; all of them start as null.
    */
   public ValidationSchemaContent()
   {}

   /**
    * Parameterized Constructor
    * 
    * @param schemaType
    * @param schema
    * @param referenceNamespace
    * @param modified
    */
   public ValidationSchemaContent(
                                  ValidationSchemaType schemaType,
                                  AIIBlobMemory schema,
                                  String referenceNamespace,
                                  Timestamp modified)
   {
      this.schemaType = schemaType;
      this.schema = schema;
      this.referenceNamespace = referenceNamespace;
      this.modified = modified;
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent#getSchemaType()
    */
   public ValidationSchemaType getSchemaType()
   {
      return schemaType;
   }

   public void setSchemaType(ValidationSchemaType schemaType)
   {
      this.schemaType = schemaType;
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent#getSchemaAsStream()
    */
   public InputStream getSchemaAsStream() throws ResourceException
   {
      // Delegates to the blob, so a failure there surfaces as ResourceException.
      return schema.getBinaryStream();
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent#getSchemaAsString()
    */
   public String getSchemaAsString()
   {
      // Converts the blob to an XML object and returns its pretty-printed text. Unlike
      // getSchemaAsStream, it declares no ResourceException.
      XML xml = XMLServices.getXML(schema);
      return XMLServices.prettyPrintXML(xml);
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent#getSchema()
    */
   public AIIBlobMemory getSchema()
   {
      return schema;
   }

   /**
    * Replacing the blob with one of a different MIME type or length changes the results of equals
    * and hashCode.
    */
   public void setSchema(AIIBlobMemory schema)
   {
      this.schema = schema;
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent#getReferenceNamespace()
    */
   public String getReferenceNamespace()
   {
      return referenceNamespace;
   }

   public void setReferenceNamespace(String referenceNamespace)
   {
      this.referenceNamespace = referenceNamespace;
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent#getModified()
    */
   public Timestamp getModified()
   {
      return modified;
   }

   public void setModified(Timestamp modified)
   {
      this.modified = modified;
   }

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent#getContentSize()
    */
   public int getContentSize() throws ResourceException
   {
      // The blob's length as an int. toStringWithContent falls back to -1 when this throws.
      return schema.length();
   }

   /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      // Fields enter in the order modified, referenceNamespace, schema, schemaType. Two contents
      // with equal timestamp, namespace and type whose blobs share MIME type and length but differ
      // in bytes get the same hash and compare equal.
      final int prime = 31;
      int result = 1;
      result = prime * result
            + ((modified == null) ? 0 : modified.hashCode());
      result = prime
            * result
            + ((referenceNamespace == null) ? 0 : referenceNamespace.hashCode());
      // The blob is hashed by mime type and length only, matching what equals compares.
      result = prime * result + ((schema == null) ? 0
            : prime * schema.getMimeType().hashCode() + schema.length());
      result = prime * result
            + ((schemaType == null) ? 0 : schemaType.hashCode());
      return result;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Exact class check, so a subclass instance is never equal to a plain
      // ValidationSchemaContent.
      if (getClass() != obj.getClass())
         return false;
      ValidationSchemaContent other = (ValidationSchemaContent) obj;
      // Timestamp.equals with a Timestamp argument also compares nanoseconds, so values that
      // differ only below the millisecond are unequal.
      if (modified == null) {
         if (other.modified != null)
            return false;
      } else if (!modified.equals(other.modified))
         return false;
      if (referenceNamespace == null) {
         if (other.referenceNamespace != null)
            return false;
      } else if (!referenceNamespace.equals(other.referenceNamespace))
         return false;
      // Requires this blob's MIME type to be non-null, since equals is called on it; a null blob
      // on the other side is checked first.
      if (schema == null) {
         if (other.schema != null)
            return false;
      } else if (other.schema == null
         || !schema.getMimeType().equals(other.schema.getMimeType())
         || schema.length() != other.schema.length())
         return false;
      if (schemaType == null) {
         if (other.schemaType != null)
            return false;
      } else if (!schemaType.equals(other.schemaType))
         return false;
      return true;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // Appends the blob through its own toString, not its content; toStringWithContent is the
      // variant that includes the XML.
      StringBuffer buffer = new StringBuffer();
      buffer.append("ValidationSchemaContent[");
      buffer.append("referenceNamespace = ").append(referenceNamespace);
      buffer.append(" modified = ").append(modified);
      buffer.append(" schemaType = ").append(schemaType);
      buffer.append(" schema = ").append(schema);
      buffer.append("]");
      return buffer.toString();
   }

   /**
    * Method prints complete Schema Content with XML
    */
   public String toStringWithContent()
   {
      int length = -1;
      try
      {
         length = this.getContentSize();
      }
      catch (ResourceException ex)
      {
         // size stays -1 if it cannot be determined
      }
      StringBuffer buffer = new StringBuffer();
      buffer.append("ValidationSchemaContent[");
      buffer.append("referenceNamespace = ").append(referenceNamespace);
      buffer.append(" modified = ").append(modified);
      buffer.append(" schemaType = ").append(schemaType);
      buffer.append(" schemaSize = ").append(length);
      // Only the size lookup is guarded; any runtime exception from getSchemaAsString propagates
      // out of this method.
      buffer.append(" schema = \n").append(getSchemaAsString());
      buffer.append("]");
      return buffer.toString();
   }
}
