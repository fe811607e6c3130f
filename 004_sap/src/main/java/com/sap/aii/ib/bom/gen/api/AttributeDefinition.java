package com.sap.aii.ib.bom.gen.api;

/**
 * This interface represents the definition of an attribute used in an object class. The definition contains the 
 * following information:
 * <ul>
 *   <li>ID</li>
 *   <li>a flag indicating if the attribute is optional</li>
 *   <li>a flag indicating if the attribute is multiple, i.e. if it is a list type.</li>
 *   <li>a flag indicating if the attribute is part of the key attributes of the containing object class</li>
 * </ul>
 */
public interface AttributeDefinition {

  public String getID();
  /**
   * May be a SimpleType, an ObjectClass for structured attributes, or another Type.
   */
  public Type getType();
  public String getName();
  /**
   * When true, the value is a list; an optional single value comes back as an array of length 0 or
   * 1.
   */
  public boolean isMultiple();
  public boolean isOptional();
  /**
   * Key attributes make up the object ID, in the order given by ObjectKey.getKeyAttributes.
   */
  public boolean isKey();
  
}
