package com.sap.aii.ib.bom.gen.api;

/**
 * The object class describes the structure (i.e. the attributes, the component and the association types) of an object. 
 * The concept of an object class is similar to a class in an object-oriented language like Java, C++ etc. 
 * The object class has an ID, an optional name and a space delimitered list of attribute IDs for the attributes it 
 * contains. It knows about the existing association types and components of the instances of it.
 */
public interface ObjectClass extends Type{

  /**
   * Returns the object class ID.
   * @return object class ID
   */
  public String getID();
  
  /**
   * Returns the name of the object class. If not existing, this is a zero-length string.
   * @return object class name
   */
  public String getName();
  
  /**
   * Lists each attribute the class defines, including key and optional ones.
   */
  public AttributeDefinition[] getAttributes();
  /**
   * Attribute IDs are case dependent.
   */
  public AttributeDefinition getAttribute(String attrID);
  
}
