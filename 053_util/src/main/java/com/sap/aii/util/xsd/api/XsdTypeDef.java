/*
 * Abstract base for type definitions; each subclass must report a base type name and get and set
 * an integer modification code.
 */
package com.sap.aii.util.xsd.api;

abstract public class XsdTypeDef extends XsdNode implements IXsdConstants
{
  private static final long serialVersionUID = 42L;
  public XsdTypeDef(){}

  public XsdTypeDef(XsdSchema schema)
  {
    super(schema);
  }
  
  abstract public XsdQName getBaseTypeName();
  
  abstract public void setModification(int restrExtModification);
  
  abstract public int getModification();
  
}
