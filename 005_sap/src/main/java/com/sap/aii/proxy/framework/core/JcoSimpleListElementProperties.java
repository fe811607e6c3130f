/*
 * Element properties for lists of plain values, which build their own one-field JCo metadata
 * because such items have no complex type descriptor. Two variants are kept, one per encoding.
 * JcoMarshaler.marshalList reads them through getJcoMetaData when it fills field 0 of each table
 * row.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.math.BigInteger;

public class JcoSimpleListElementProperties extends XsdlElementProperties {

   private static final long serialVersionUID = 2009092002L;

   private IMetaData metaData = null;
   private IMetaData metaDataU2 = null;

   public JcoSimpleListElementProperties(String name, Object defaultValue, Object fixedValue,
      String form, String xmlType, String namespace, String javaName, Class javaClass,
      BaseTypeDescriptor elementDescriptor, XsdlTypeRestrictions restrictions, boolean isAbstract,
      int minOccurs, int maxOccurs, boolean isNillable, String substitutionGroup, int byteLength1,
      int byteLength2, int byteLength4, int internalType) {
      super(name, defaultValue, fixedValue, form, xmlType, namespace, javaName, javaClass,
         elementDescriptor, restrictions, isAbstract, minOccurs, maxOccurs, isNillable,
         substitutionGroup, null);
      // Metadata is built only when there is no element descriptor. Otherwise both variants stay
      // null, and getJcoMetaData throws for either encoding.
      if (elementDescriptor == null) {
            XsdlTypeRestrictions xsdlRestrictions = getRestrictions();
            int decimals = -1;
            int maxLength = -1;
            if (xsdlRestrictions != null) {
                // For BCD values, fractionDigits sets the decimals and totalDigits the length; for
                // example, totalDigits 15 and fractionDigits 2 give length 15 with 2 decimals.
                // Other types take maxLength as the length. Any missing restriction leaves -1.
                if (internalType == IMetaData.TYPE_BCD) {
                    BigInteger dec = xsdlRestrictions.getFractionDigits();
                    decimals = (dec != null) ? dec.intValue() : -1;
                    dec = xsdlRestrictions.getTotalDigits();
                    maxLength = (dec != null) ? dec.intValue() : -1;
                }
                else {
                    BigInteger maxLen = xsdlRestrictions.getMaxLength();
                    maxLength = (maxLen != null) ? maxLen.intValue() : -1;
                }
            }
         // The two variants differ only in byte length: byteLength1 is used for encoding 1 and
         // byteLength2 for encoding 2.
         metaData = new JCO.MetaData("");
        ((JCO.MetaData) metaData).addInfo("", internalType, maxLength, byteLength1, 0,
                decimals,  null, null, 0, null, null);
         metaDataU2 = new JCO.MetaData("");
        ((JCO.MetaData) metaDataU2).addInfo("", internalType, maxLength, byteLength2, 0,
                decimals, null, null, 0, null, null);

   }

   }

   /**
    * Encoding 1 returns the variant that the error text calls single-byte, and encoding 2 the
    * Unicode one. Any other encoding, or a variant left null, raises DataAccessException naming
    * the Java class.
    */
   IMetaData getJcoMetaData(int encoding) {
   if (encoding == 1) {
      if (metaData == null)
         throw new DataAccessException(
            "Single byte systems not supported, " +
            "complex type definition missing for " + getJavaClass().toString());
      return metaData;
   }
   else if (encoding == 2) {
      if (metaDataU2 == null)
         throw new DataAccessException(
            "Unicode systems not supported, complex type definition missing for " +
            getJavaClass().toString());
      return metaDataU2;
   }
   else
      throw new DataAccessException(
            "Unknown encoding, complex type " + getJavaClass().toString());
   }
}
