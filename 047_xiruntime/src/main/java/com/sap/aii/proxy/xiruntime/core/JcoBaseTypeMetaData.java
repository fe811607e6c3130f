/*
 * Exposes the JCo field metadata (length, decimals, table and structure flags, ABAP name and type)
 * of the element at `elementIndex`. It also exposes the types of the fields nested one level below
 * that element. Every accessor first calls `checkInstanceJco`, which runs `checkInstance` and then
 * fetches the JCo `IMetaData` from the descriptor on first use, caching it in `jcoMetaData`. The
 * field-level accessors descend through `getMetaData(elementIndex)` and index the nested fields
 * with `i`.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.mw.jco.IMetaData;

import java.io.Serializable;
import java.math.BigInteger;

class JcoBaseTypeMetaData extends BaseTypeMetaData implements JcoMetaData, Serializable
{  
  private static final long serialVersionUID = 2009092002L;
  /**
   * Cached JCo metadata; it stays null until `checkInstanceJco` obtains a non-null value from the
   * descriptor.
   */
  private IMetaData jcoMetaData = null;  
  
  

  
  /**
   * The cast requires a `JcoBaseTypeDescriptor`; any other descriptor fails with a
   * ClassCastException.
   */
  public JcoBaseTypeMetaData(final BaseTypeDescriptor baseTypeDescriptor)
  {
    this.baseTypeDescriptor = (JcoBaseTypeDescriptor)baseTypeDescriptor;
  }
  
  
  
  
  /**
   * The descriptor comes from the element properties and must be a `JcoBaseTypeDescriptor`, as in
   * the other constructor.
   */
  public JcoBaseTypeMetaData(final XsdlElementProperties properties)
  {
    this.baseTypeDescriptor = (JcoBaseTypeDescriptor)properties.getDescriptor();
  }
  
  
  
  
  @Override
  public AttributeMetaData getAttribute(final int i)
  {
    // No attribute metadata is available through JCo, so this always throws and reports index `i`.
    throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_JCO_META_DATA(i));
  }
  
  
  
  
  @Override
  public BigInteger getLength()
  {
    checkInstanceJco();
    // The JCo length is an int and is widened to BigInteger.
    return BigInteger.valueOf(this.jcoMetaData.getLength(this.elementIndex));
  }
  
  

  
  @Override
  public BigInteger getDecimals()
  {
    checkInstanceJco();
    return BigInteger.valueOf(this.jcoMetaData.getDecimals(this.elementIndex));
  }
  
  
  
  
  @Override
  public boolean isList()
  {
    checkInstanceJco();
    return this.jcoMetaData.isTable(this.elementIndex);
  }
  
  
  
  
  public String getAbapName()
  {
    checkInstanceJco();
    return this.jcoMetaData.getName(this.elementIndex);
  }
  
  
  
  
  public int getAbapType()
  {
    checkInstanceJco();    
    return this.jcoMetaData.getType(this.elementIndex);
  }
  
  
  
  
  public String getAbapTypeAsString()
  {
    checkInstanceJco();
    return this.jcoMetaData.getTypeAsString(this.elementIndex);
  }
  
  
  
  
  public String getAbapTableName()
  {
    checkInstanceJco();
    return this.jcoMetaData.getTabName(this.elementIndex);
  }
  
  
  
  
  public boolean isAbapStructure()
  {
    checkInstanceJco();
    return this.jcoMetaData.isStructure(this.elementIndex);
  }
  
  
  
  
  public String getFieldAbapName(final int i)
  {
    checkInstanceJco();
    // Index `i` addresses a field inside the nested metadata of this element, not a sibling
    // element.
    return this.jcoMetaData.getMetaData(this.elementIndex).getName(i);
  }
  
  
  
  
  public int getFieldAbapType(final int i)
  {    
    checkInstanceJco();
    return this.jcoMetaData.getMetaData(this.elementIndex).getType(i);
  }
  
  
  
  
  public String getFieldAbapTypeAsString(final int i)
  {
    checkInstanceJco();
    return this.jcoMetaData.getMetaData(this.elementIndex).getTypeAsString(i);
  }
  
  
  
  
  private void checkInstanceJco()
  {
    checkInstance();
    
    if (this.jcoMetaData == null)
    {
      // If the descriptor returns null, nothing is cached, so each later call asks again and
      // throws again.
      this.jcoMetaData = 
        ((JcoBaseTypeDescriptor)this.baseTypeDescriptor).getJcoMetaData();
      if (this.jcoMetaData == null)
        throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_JCO_META_DATA(this.elementIndex));
    }
  }
  
}
