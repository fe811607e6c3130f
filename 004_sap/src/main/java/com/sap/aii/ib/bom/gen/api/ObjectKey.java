package com.sap.aii.ib.bom.gen.api;

/**
 * An objct key uniquely identifies an object within a workspace. An object key
 * therefore consists of the type object ID, the object ID and the workspace.
 * 
 */
public interface ObjectKey {

  /**
   * Returns the associated workspace in which this object is contained.
   * 
   * @return Workspace of this object
   */
  public Workspace getWorkspace();

  /**
   * Returns the type ID of the object.
   * 
   * @return type ID of this object
   */
  public String getTypeID();

  /**
   * Returns the object ID. If globally unique IDs are used, this id is built as string representation of
   * the globally unique id.
   * In this case the ID is limited to 32 hexadecimal characters.
   * In many cases, the object ID is composed by a list of object attributes separated by an SPACE character. The number of
   * HTML attributes used for key building, therefore depends on the object.
   * In this case this string (if length is > 0) as the object ID for the instance.
   * This list is build by separating entries by a space character. The space character is mapped onto
   * "_20" (mimicking the hex-escaping as used in XML when "&#20;" is used):
   * <code>objectIDfromName(Name);  Name := Namepart[1] + (space) + Namepart[2]</code>
   * with
   * <code>objectIDfromName(Name);  objectID := Namepart[1] + _20 + Namepart[2]</code>
   * @return object ID
   */
  public String getObjectID();
  
  /**
   * Returns the list of key attributes. It is an array of attribute IDs of length 0 if no attributes are part of
   * the object identification.
   * @return array of attributes used for object key construction
   */
  public String[] getKeyAttributes();

}
