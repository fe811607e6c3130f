/*
 * Holds the description of one validation schema: the interface it belongs to (guid, name,
 * namespace and the software component version holding it), the root element (guid, name,
 * namespace), the schema type and the list of schema contents. It is a mutable bean filled through
 * setters. equals and hashCode cover all nine fields, so an instance used as a hash key must not
 * be changed afterwards. toString gives a short summary and toLongString gives every field.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema;
import com.sap.aii.utilxi.xmlvalidation.api.ValidationSchemaType;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;

public class ValidationSchema implements IValidationSchema, Serializable
{   
   /**
    * Fixes the version id of the serialized form; changing it makes previously serialized
    * instances fail to deserialize.
    */
   private static final long serialVersionUID = -2975350399414224108L;
   
   private IGUID interfaceGuid;
   private IGUID interfaceSwcvGuid;
   private String interfaceName;
   private String interfaceNamespace;
   private IGUID rootGuid;
   private String rootName;
   private String rootNamespace;
   private ValidationSchemaType schemaType;
   /**
    * The setter stores the caller's list itself and the getter returns it, so changes made through
    * either reference change this schema, including its hash code.
    */
   private ArrayList<ValidationSchemaContent> schemaContents;
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getInterfaceGuid()
    */
   public IGUID getInterfaceGuid()
   {
      return interfaceGuid;
   }
   
   public void setInterfaceGuid(IGUID interfaceGuid)
   {
      this.interfaceGuid = interfaceGuid;
   }
   
   /**
    * Returns the software component version in which the interface is located
    */
   public IGUID getInterfaceSwcvGuid()
   {
      return interfaceSwcvGuid;
   }
   
   public void setInterfaceSwcvGuid(IGUID interfaceSwcvGuid)
   {
      this.interfaceSwcvGuid = interfaceSwcvGuid;
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getInterfaceName()
    */
   public String getInterfaceName()
   {
      return interfaceName;
   }
   
   public void setInterfaceName(String interfaceName)
   {
      this.interfaceName = interfaceName;
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getInterfaceNamespace()
    */
   public String getInterfaceNamespace()
   {
      return interfaceNamespace;
   }
   
   public void setInterfaceNamespace(String interfaceNamespace)
   {
      this.interfaceNamespace = interfaceNamespace;
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getRootGuid()
    */
   public IGUID getRootGuid()
   {
      return rootGuid;
   }
   
   public void setRootGuid(IGUID rootGuid)
   {
      this.rootGuid = rootGuid;
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getRootName()
    */
   public String getRootName()
   {
      return rootName;
   }
   
   public void setRootName(String rootName)
   {
      this.rootName = rootName;
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getRootNamespace()
    */
   public String getRootNamespace()
   {
      return rootNamespace;
   }
   
   public void setRootNamespace(String rootNamespace)
   {
      this.rootNamespace = rootNamespace;
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getSchemaContents()
    */
   public ArrayList<ValidationSchemaContent> getSchemaContents()
   {
      return schemaContents;
   }
   
   /**
    * Accepts null. equals and hashCode treat a null list as different from an empty one, because a
    * null list hashes as 0 and an empty ArrayList hashes as 1.
    */
   public void setSchemaContents(ArrayList<ValidationSchemaContent> schemaContents)
   {
      this.schemaContents = schemaContents;
   }
   
   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema#getSchemaType()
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
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      // Combines the nine fields in a fixed order with multiplier 31, and a null field counts as
      // 0. With every field null, the result is 1 multiplied by 31 nine times, wrapping around on
      // int overflow.
      final int prime = 31;
      int result = 1;
      result = prime * result
            + ((interfaceGuid == null) ? 0 : interfaceGuid.hashCode());
      result = prime * result
            + ((interfaceName == null) ? 0 : interfaceName.hashCode());
      result = prime * result
            + ((interfaceNamespace == null) ? 0 : interfaceNamespace.hashCode());
      result = prime * result
            + ((interfaceSwcvGuid == null) ? 0 : interfaceSwcvGuid.hashCode());
      result = prime * result
            + ((rootGuid == null) ? 0 : rootGuid.hashCode());
      result = prime * result
            + ((rootName == null) ? 0 : rootName.hashCode());
      result = prime * result
            + ((rootNamespace == null) ? 0 : rootNamespace.hashCode());
      // ArrayList.hashCode visits every element, so the cost grows with the number of contents and
      // with the hashCode of each ValidationSchemaContent.
      result = prime * result
            + ((schemaContents == null) ? 0 : schemaContents.hashCode());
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
      // Exact class comparison instead of instanceof, so a subclass instance never equals a
      // ValidationSchema, even with the same field values.
      if (getClass() != obj.getClass())
         return false;
      ValidationSchema other = (ValidationSchema) obj;
      // Every field below is compared in the same null-safe way: both null counts as equal, one
      // null counts as different, and otherwise the field's own equals decides.
      if (interfaceGuid == null) {
         if (other.interfaceGuid != null)
            return false;
      }
      else if (!interfaceGuid.equals(other.interfaceGuid))
         return false;
      if (interfaceName == null) {
         if (other.interfaceName != null)
            return false;
      }
      else if (!interfaceName.equals(other.interfaceName))
         return false;
      if (interfaceNamespace == null) {
         if (other.interfaceNamespace != null)
            return false;
      }
      else if (!interfaceNamespace.equals(other.interfaceNamespace))
         return false;
      if (interfaceSwcvGuid == null) {
         if (other.interfaceSwcvGuid != null)
            return false;
      }
      else if (!interfaceSwcvGuid.equals(other.interfaceSwcvGuid))
         return false;
      if (rootGuid == null) {
         if (other.rootGuid != null)
            return false;
      }
      else if (!rootGuid.equals(other.rootGuid))
         return false;
      if (rootName == null) {
         if (other.rootName != null)
            return false;
      }
      else if (!rootName.equals(other.rootName))
         return false;
      if (rootNamespace == null) {
         if (other.rootNamespace != null)
            return false;
      }
      else if (!rootNamespace.equals(other.rootNamespace))
         return false;
      // List equality compares elements pairwise in order, so the same contents in a different
      // order make two schemas unequal.
      if (schemaContents == null) {
         if (other.schemaContents != null)
            return false;
      }
      else if (!schemaContents.equals(other.schemaContents))
         return false;
      if (schemaType == null) {
         if (other.schemaType != null)
            return false;
      }
      else if (!schemaType.equals(other.schemaType))
         return false;
      return true;
   }
   
   /**
    * Returns a string with all fields, including GUIDs and schema contents
    */
   public String toLongString()
   {
      // Includes the interface and root guids and the full schema contents list, each through its
      // own toString; a null field prints as "null".
      StringBuffer buffer = new StringBuffer();
      buffer.append("ValidationSchema[");
      buffer.append("interfaceGuid = ").append(interfaceGuid);
      buffer.append(" interfaceName = ").append(interfaceName);
      buffer.append(" interfaceNamespace = ").append(interfaceNamespace);
      buffer.append(" interfaceSwcvGuid = ").append(interfaceSwcvGuid);
      buffer.append(" rootGuid = ").append(rootGuid);
      buffer.append(" rootName = ").append(rootName);
      buffer.append(" rootNamespace = ").append(rootNamespace);
      buffer.append(" schemaContents = ").append(schemaContents);
      buffer.append(" schemaType = ").append(schemaType);
      buffer.append("]");
      return buffer.toString();
   }
   
   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // Leaves out both guids and the schema contents, so the output stays short however many
      // contents the list holds.
      StringBuffer buffer = new StringBuffer();
      buffer.append("ValidationSchema[");
      buffer.append(" interfaceName = ").append(interfaceName);
      buffer.append(" interfaceNamespace = ").append(interfaceNamespace);
      buffer.append(" interfaceSwcvGuid = ").append(interfaceSwcvGuid);
      buffer.append(" rootName = ").append(rootName);
      buffer.append(" rootNamespace = ").append(rootNamespace);
      buffer.append(" schemaType = ").append(schemaType);
      buffer.append("]");
      return buffer.toString();
   }
}
