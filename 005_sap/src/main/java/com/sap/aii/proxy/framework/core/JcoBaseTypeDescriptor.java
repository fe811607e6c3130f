/*
 * Describes a complex type by giving each element an XML name, a Java name, element properties and
 * JCo field metadata; the type has no attributes. The constructor creates empty JCO.MetaData
 * objects for the single-byte and Unicode layouts, one for each byte length that is not negative.
 * setElementProperties must then be called for every element index: it fills elemProperties and
 * the name lookup tables and adds one addInfo row to each layout that exists. isNested,
 * isNestedType1, getJcoStructureType and hasDecimals read those rows and recurse into element
 * descriptors, and they cache their first answer, so they belong after all elements are set.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Hashtable;

final class JcoBaseTypeDescriptor
  implements BaseTypeDescriptor, Descriptor, Serializable
{

  private static final long serialVersionUID = 2009092002L;
  
  /**
   * Values held in jcoStructureType; NONE also means "not computed yet" in getJcoStructureType,
   * and the code only ever compares these values for equality.
   */
  interface JcoStructureTypes
  {
    static final int NONE  = 0;
    static final int TYPE1_JCO_STRUCTURE = 1;
    static final int TYPE1_NESTED_JCO_STRUCTURE = 2;
    static final int TYPE2_JCO_STRUCTURE = 4;
  }
  /**
   * Selects which layout getJcoMetaData returns; the no-argument overload and all the cached
   * structure queries use the native layout.
   */
  static final int ENCODING_NATIVE = 1;
  static final int ENCODING_UNICODE2 = 2;
  static final int ENCODING_DEFAULT = ENCODING_NATIVE;
 
  /**
   * Maps each XML local name to its Integer element index; filled only by setElementProperties,
   * and a repeated name overwrites the earlier index.
   */
  protected Hashtable      elementIndex     = new Hashtable();       // Lookup by XML name

  /**
   * Sized by the constructor and filled per index by setElementProperties; the cached queries
   * dereference every entry, so each index must be set before they run.
   */
  protected XsdlElementProperties[]   elemProperties;
  
  protected QName             wsdlName;
  protected int               xsdlType;
  protected Class             javaClass;
  private   int               jcoStructureType = JcoStructureTypes.NONE;
  /**
   * Cached answers of isNested, isNestedType1 and hasDecimals; null means the answer has not been
   * computed yet.
   */
  private   Boolean           isNested;
  private   Boolean           isNestedType1;
  private   Boolean           hasDecimals;
  protected String            metadataXml;
  /**
   * Native and Unicode layouts; each is null when its constructor byte length was negative or when
   * an addInfo call on it threw.
   */
  private   JCO.MetaData      metaData;
  private   JCO.MetaData      metaDataU2;
        
  protected Hashtable         javaElementIndex = new Hashtable();       // Lookup by Java name
  protected String []         xmlElementList;                           // XML names of elements in proper sequence
  protected Hashtable         elementJavaNames  = new Hashtable();      // Map from XML to Java names
  /**
   * Java field names by element index, read by getJavaNameOfElement(int, String).
   */
  protected String []         elemJavaNames;

  
  
  /**
   * A negative byteLength1 or byteLength2 leaves that layout out: for example byteLength1 = 120
   * and byteLength2 = -1 build only native metadata with table length 120, and later requests for
   * the Unicode layout throw.
   */
  JcoBaseTypeDescriptor(final int xsdlType,
                        final String namespace,
                        final String localName,
                        final int numberOfElements,
                        final int numberOfAttributes,
                        final Class javaClass,
                        final String abapName,
                        final int byteLength1,
                        final int byteLength2,
                        final int byteLength4,
                        final String metadataXml)
  {
    this.xsdlType = xsdlType;
    this.wsdlName = new QName(localName, namespace);
    this.elemProperties = new XsdlElementProperties[numberOfElements];
    this.elemJavaNames  = new String[numberOfElements];
    this.javaClass = javaClass;
    
    String jcoName = abapName != null ? abapName : localName; // abapName may be null
    if (byteLength1 >= 0)
    {
      this.metaData   = new JCO.MetaData(jcoName);
      this.metaData.setTabLength(byteLength1);
    }
    if (byteLength2 >= 0)
    {
      this.metaDataU2 = new JCO.MetaData(jcoName);
      this.metaDataU2.setTabLength(byteLength2);
    }
    this.metadataXml = metadataXml;    
  }
  
  
  
  
  IMetaData getJcoMetaData()
  {
    return getJcoMetaData(ENCODING_DEFAULT);
  }
  
  
  
  
  /**
   * Returns the layout for the encoding and never returns null: a layout that is absent, or an
   * encoding other than 1 or 2, raises DataAccessException.
   */
  IMetaData getJcoMetaData(int encoding)
  {
    if (encoding == ENCODING_NATIVE)
    {
      if (this.metaData == null)
      {
        throw new DataAccessException("Single byte systems not supported, complex type definition missing for " + getJavaClass().toString());
      }
      return this.metaData;
    }
    else if (encoding == ENCODING_UNICODE2)
      {
        if (this.metaDataU2 == null)
        {
          throw new DataAccessException("Unicode systems not supported, complex type definition missing for " + getJavaClass().toString());
        }
        return this.metaDataU2;
      }
      else
      {
        throw new DataAccessException("Unknown encoding, complex type " + getJavaClass().toString());
      }
  }
  
  
  
  
  /**
   * Reports true as soon as any element's descriptor has xsdl type 2 or the element's Java class
   * is an AbstractList subtype, and caches the result in the Boolean field.
   */
  boolean isNested()
  {
    if (this.isNested == null)
    {
      isNested = false;
      BaseTypeDescriptor elemDescriptor;
      for (int i = 0; i < elemProperties.length; i++)
      {
        elemDescriptor = elemProperties[i].getDescriptor();
        if ((elemDescriptor != null && elemDescriptor.getXsdlType() == 2) || 
            AbstractList.class.isAssignableFrom(elemProperties[i].getJavaClass()) )
        {
          isNested = true;
          break;
        }
      }
    }
    return this.isNested;
  }
  
  
  
  
  /**
   * Walks the native field rows in element order. A field of type 99, 29 or 30, or a list-typed
   * element with a descriptor, ends the walk with false. A structure field (17) keeps the result
   * true only if its descriptor is itself nested type 1, otherwise the walk stops with false. A
   * type without any structure field therefore yields false. For example, fields [char, struct
   * whose type is nested] give true, while [struct whose type is nested, type 99] give false.
   * Throws when there is no native layout.
   */
  boolean isNestedType1()
  {
    if (this.isNestedType1 == null)
    {
      isNestedType1 = false;
      BaseTypeDescriptor elemDescriptor;
      IMetaData jcoMetaData = getJcoMetaData();
      
      for (int i = 0; i < elemProperties.length; i++)
      {
        int type = jcoMetaData.getType(i);
        if (type == 99 ||
            type == 29 || 
            type == 30    )
        {
          isNestedType1 = false;
          break;
        }
        elemDescriptor = elemProperties[i].getDescriptor();
        if (elemDescriptor != null)
        {
          // 17: structure field
          if (type == 17)
          {
            if (((JcoBaseTypeDescriptor)elemDescriptor).isNestedType1())
              this.isNestedType1 = true;
            else
            {
              isNestedType1 = false;
              break;
            }
          }
          
          if (AbstractList.class.isAssignableFrom(elemProperties[i].getJavaClass()))
          {
            isNestedType1 = false;
            break;
          }
        }
      }
    }
    
    return this.isNestedType1;
  }
  
  
  
  
  /**
   * Starts from TYPE1 and scans the native rows. A field of type 99, 29 or 30, or a list-typed
   * element with a descriptor, makes the result TYPE2 and stops. A structure field whose
   * descriptor is TYPE1 or TYPE1_NESTED raises the result to TYPE1_NESTED, and a TYPE2
   * substructure gives TYPE2 and stops. For example, [char, struct of TYPE1] gives TYPE1_NESTED.
   * The result is never NONE, so it is computed only once.
   */
  int getJcoStructureType()
  {
    if (this.jcoStructureType == JcoStructureTypes.NONE)
    {
      this.jcoStructureType = JcoStructureTypes.TYPE1_JCO_STRUCTURE;
      int strType;
      BaseTypeDescriptor elemDescriptor;
      IMetaData jcoMetaData = getJcoMetaData();
      
      for (int i = 0; i < elemProperties.length; i++)
      {
        int type = jcoMetaData.getType(i);

        if (type == 99 ||
            type == 29 || 
            type == 30    )
        {
          this.jcoStructureType = JcoStructureTypes.TYPE2_JCO_STRUCTURE;
          break;
        }
        
        elemDescriptor = elemProperties[i].getDescriptor();
        if (elemDescriptor != null)
        {
          if (AbstractList.class.isAssignableFrom(elemProperties[i].getJavaClass()))
          {
            jcoStructureType = JcoStructureTypes.TYPE2_JCO_STRUCTURE;
            break;
          }
          
          // 17: structure field
          if (type == 17)
          {
            strType = ((JcoBaseTypeDescriptor)elemDescriptor).getJcoStructureType();
            
            if (JcoStructureTypes.TYPE1_JCO_STRUCTURE == strType ||
                JcoStructureTypes.TYPE1_NESTED_JCO_STRUCTURE == strType    )
              this.jcoStructureType = JcoStructureTypes.TYPE1_NESTED_JCO_STRUCTURE;
            else if (JcoStructureTypes.TYPE2_JCO_STRUCTURE == strType)
              {
                this.jcoStructureType = JcoStructureTypes.TYPE2_JCO_STRUCTURE;
                break;
              } 
          }
        }  
      }   
      
    }
  
    return this.jcoStructureType;
  }
  
  
  
  
  /**
   * True when any native field row has the packed decimal type; cached after the first call.
   */
  boolean hasDecimals()
  {
    if (this.hasDecimals == null)
    {
      hasDecimals = false;
      IMetaData metaData;
      
      for (int i = 0; i < elemProperties.length; i++)
      {
        metaData = getJcoMetaData();
        if (metaData != null)
        {
          // 2: packed decimal field
          if (metaData.getType(i) == 2)
          {
            hasDecimals = true;
            break;
          }
        }
      }
    }
    
    return this.hasDecimals;
  }
  

  
  
  /**
   * Stores element i and registers its names. It then appends a field row to each layout that
   * exists, with the element descriptor's own layout as sub-metadata. elementDescriptor must be a
   * JcoBaseTypeDescriptor. Calls must follow element order, because each addInfo appends the next
   * row that the index-based queries read.
   */
  void setElementProperties(final int i,
                            final String localName,
                            final Object defaultValue,
                            final Object fixedValue,
                            final String form,
                            final String xmlType,
                            final String namespace,
                            final boolean isAbstract,
                            final int minOccurs,
                            final int maxOccurs,
                            final boolean isNillable,
                            final String substitutionGroup,
                            final String javaName,
                            final Class javaType,
                            final BaseTypeDescriptor elementDescriptor,
                            final String[][] restrictions,
                            String abapName,
                            final int offset1,
                            final int offset2,
                            final int offset4,
                            final int byteLength1,
                            final int byteLength2,
                            final int byteLength4,
                            final int internalType,
                            int flags,
                            final String metadataXml)
  {
    int fractDigits      = -1;
    int maxLength        = -1;
    IMetaData elMetaData   = null;
    IMetaData elMetaDataU2 = null;
    XsdlTypeRestrictions xsdlRestrictions   = null;
    
    // Restrictions are wrapped only when at least one is given; otherwise length and decimals stay
    // at -1.
    if (restrictions != null && restrictions.length > 0)
    {
     xsdlRestrictions = new XsdlTypeRestrictions(restrictions);
    }
    
    if (abapName == null) abapName = localName; // abapName may be null    

    // Only for xsdl type 7: type 99 fields get bit 0x40 unless flags is exactly 1 or 2, and
    // optional elements (minOccurs 0) get bit 4. The same type also passes -1 as offset and
    // forwards the default value to addInfo.
    if (getXsdlType() == 7)
    {
      if (internalType == 99 && flags != 2 && flags != 1)
        flags |= 0x40;
      if (minOccurs == 0)
        flags |= 4;
    }
    
    // Stored before the name check, so a null localName still leaves an entry at i when the
    // exception is thrown below.
    elemProperties[i] = new XsdlElementProperties(localName,
                                                  defaultValue,
                                                  fixedValue,
                                                  form,
                                                  xmlType,
                                                  namespace,
                                                  javaName,
                                                  javaType,
                                                  elementDescriptor,
                                                  xsdlRestrictions,
                                                  isAbstract,
                                                  minOccurs,
                                                  maxOccurs,
                                                  isNillable,
                                                  substitutionGroup,
                                                  metadataXml);

    if (localName != null)
    {
      this.elementIndex.put(localName, new Integer(i));
      if (javaName != null)
      {
        // Stores the Java name, so getJavaNameOfElement(int, ...) returns the Java field name.
        elemJavaNames[i] = javaName;
        elementJavaNames.put(localName, javaName);
        javaElementIndex.put(javaName, new Integer(i));
      }
      
      // For packed decimals (2), the decimals come from fractionDigits and the length from
      // totalDigits. For example, totalDigits 15 and fractionDigits 2 give maxLength 15 and
      // fractDigits 2. Other types take only maxLength, and a missing facet gives -1.
      if (xsdlRestrictions != null)
      {
        if (internalType == 2)
        {
          BigInteger dec = xsdlRestrictions.getFractionDigits();
          fractDigits = dec != null ? dec.intValue() : -1;
          dec = xsdlRestrictions.getTotalDigits();
          maxLength = dec != null ? dec.intValue() : -1;
        }
        else 
        {
          BigInteger maxLen = xsdlRestrictions.getMaxLength();
          maxLength         = maxLen != null ? maxLen.intValue() : -1;
        }
      }
      
      // list of simple values: take the field metadata from the list properties
      if (internalType == 99 && elementDescriptor == null)
      {
        Object list = null;
        try
        {
          list = javaType.newInstance();
        }
        catch (Exception e)
        {
          throw new DataAccessException("Failed to instantiate proxy instance " + javaType.toString(), e);
        }
        if (list instanceof AbstractList && 
            ((AbstractList)list).properties instanceof JcoSimpleListElementProperties)
        {
          JcoSimpleListElementProperties elProperties = (JcoSimpleListElementProperties)((AbstractList)list).properties;
          if (this.metaData != null)
          {
            elMetaData = elProperties.getJcoMetaData(ENCODING_NATIVE);
          }
          if (this.metaDataU2 != null)
          {
            elMetaDataU2 = elProperties.getJcoMetaData(ENCODING_UNICODE2);
          }
        }
        else
        {
          throw new DataAccessException("Invalid metadata: inconsistent type definition for field of type List " + javaType.toString());
        }
      }
 
      // A structure field (17) whose type is TYPE1_NESTED gets flag bit 0x80, and its sub-metadata
      // is marked as a nested type-1 structure. A byte length of 0 is passed as -1.
      if (this.metaData != null)
      {
        try
        {
          if (elementDescriptor != null)
          {
            elMetaData = ((JcoBaseTypeDescriptor)elementDescriptor).getJcoMetaData(ENCODING_NATIVE);
            if (internalType == 17 &&
                ((JcoBaseTypeDescriptor)elementDescriptor).getJcoStructureType() == JcoStructureTypes.TYPE1_NESTED_JCO_STRUCTURE)
            {
              flags |= 0x80;
              ((JCO.MetaData)elMetaData).setNestedType1Structure(true);
            }
          }
          this.metaData.addInfo(abapName, 
                                internalType,
                                maxLength,
                                byteLength1 == 0 ? -1 : byteLength1, 
                                getXsdlType() == 7 ? -1 : offset1,
                                fractDigits,
                                getXsdlType() == 7 && defaultValue != null ? defaultValue.toString() : null,
                                "",
                                flags,
                                elMetaData, 
                                null);
        }
        catch (Throwable t)
        {
          metaData = null;
        }
      }
      // Same steps as the native block, but with byteLength2, offset2 and the Unicode
      // sub-metadata.
      if (this.metaDataU2 != null)
      {
        try
        {
          if (elementDescriptor != null)
          {
            elMetaDataU2 = ((JcoBaseTypeDescriptor)elementDescriptor).getJcoMetaData(ENCODING_UNICODE2);
            if (internalType == 17 &&
                ((JcoBaseTypeDescriptor)elementDescriptor).getJcoStructureType() == JcoStructureTypes.TYPE1_NESTED_JCO_STRUCTURE)
            {
              flags |= 0x80;
              ((JCO.MetaData)elMetaDataU2).setNestedType1Structure(true);
            }
          }
          this.metaDataU2.addInfo(abapName, 
                                  internalType,
                                  maxLength,
                                  byteLength2 == 0 ? -1 : byteLength2, 
                                  getXsdlType() == 7 ? -1 : offset2,
                                  fractDigits,
                                  getXsdlType() == 7 && defaultValue != null ? defaultValue.toString() : null,  
                                  "",
                                  flags,
                                  elMetaDataU2, 
                                  null);
        }
        catch (Throwable t)
        {
          this.metaDataU2 = null;
        }
      }
    }
    else
    {
      throw new DataAccessException("Invalid metadata: name missing for complex Type " + getJavaClass().toString());
    }
  }
  
  
  
  /**
   * The type has no attributes: the count is 0 and attribute lists are empty; by-name lookups
   * return -1, null or false, and by-index lookups throw.
   */
  public final int getAttributeCount()
  {
    return 0;
  }
  
  
  
  
  public final int getAttributeIndex(final String name)
  {
    return -1;
  }
  
  
  
  
  public final XsdlAttributeProperties getAttributeProperties(final int i)
  {
    throw new ArrayIndexOutOfBoundsException ("Attribute index " + i + " Size: 0, complex type " + getJavaClass().toString());
  }
  
  
  
  
  public final XsdlAttributeProperties getAttributeProperties(final String attributeName)
  {
    return null;
  }
  

  
  
  public final int getElementCount()
  {
    return this.elemProperties.length;
  }
  

  
  
  /**
   * Returns -1 for a name that was never registered, including null-named elements, which are
   * never put in the index.
   */
  public final int getElementIndex(final String name)
  {
    Object value = this.elementIndex.get(name);
    if (value == null)
      return -1;
    else
      return ((Integer) value).intValue();
  }
  
  
  
  
  public final XsdlElementProperties getElementProperties(final int i)
  {
    return this.elemProperties[i];
  }

  
  
  
  /**
   * Returns null instead of throwing for an unknown name.
   */
  public final XsdlElementProperties getElementProperties(final String elementName)
  {
    int index = getElementIndex(elementName);
    return index < 0 ? null : this.elemProperties[index];
  }
  
  
  
  
  final String getMetadataXml()
  {
    return metadataXml;
  }
  

  
  
  public final QName getWsdlName()
  {
    return this.wsdlName;
  }

  
  
  
  public final Class getJavaClass()
  {
    return this.javaClass;
  }

  
  
  
  public int getXsdlType()
  {
    return this.xsdlType;
  }
  
  
  

  public final String[] getElementList()
  {
    return this.xmlElementList;
  }
  
  
  
  
  public final String[] getAttributeList()
  {
    return new String[0];
  }
  
  
  
  
  /**
   * Ignores the namespace and reads the array directly, so an out-of-range i throws and an element
   * without a Java name gives null.
   */
  public final String getJavaNameOfElement(final int i, 
                                           final String namespace)
  {
    return elemJavaNames[i];
  }
  
  
  
  
  public final String getJavaNameOfElement(final String elementName, 
                                           final String namespace)
  {
    return getFieldName(elementJavaNames, elementName, namespace);
  }
  
  
  
  
  public final String getJavaNameOfAttribute(final int i, 
                                             final String namespace )
  {
    throw new ArrayIndexOutOfBoundsException ("Attribute index " + i + " Size: 0, complex type " + getJavaClass().toString());
  }
  
  
  
  
  public final String getJavaNameOfAttribute(final String attributeName, 
                                             final String namespace)
  {
    return null;
  }
  
  
  
  
  /**
   * Looks up "namespace:name" first, then the plain local name, as getJavaNameOfElement does.
   */
  public final boolean isElement(final String elementName, final String namespace)
  {
    return getFieldName(this.elementJavaNames, elementName, namespace) != null;
  }

  
  
  
  public final boolean isAttribute(final String attributeName, final String namespace)
  {
    return false;
  }

  
  
  
  /**
   * Joins namespace and local name with a colon, for example "urn:x" and "A" give "urn:x:A"; a
   * null namespace gives just "A".
   */
  private static String getQName(final String localName, final String namespace)
  {
    StringBuffer qName = new StringBuffer();
    if (namespace != null)
    {
      qName.append(namespace);
      qName.append(":");
    }
    qName.append(localName);
    
    return qName.toString();
  }
  
  
  
  
  /**
   * setElementProperties puts plain local names as keys, so a match comes from the second lookup
   * unless a stored local name already has the colon-joined form.
   */
  private static String getFieldName(final Hashtable table, 
                                     final String localName, 
                                     final String namespace)
  {
    Object field = table.get(getQName(localName, namespace));
    if (field == null) field = table.get(localName);  
    return (String)field;
  }
  
}
