package com.sap.aii.ib.bom.gen.api;

/**
 * Represents a generic artifact and is the base interface for other interfaces, i.e. the common
 * part for any artifact. For each artifact there is an object key identifying the object uniquely
 * within it's workspace. An object can be a composite, i.e. it might have components, and typically
 * any subcomponent is again a <tt>GenericObject</tt>. With 'outermost composite' the outermost
 * composite is referred, whereas with the term 'immediate composite' the composite the object
 * where the request is made for <em>immediately</em> belongs to is addressed.
 */
public interface GenericObject{
  
  /** 
   * Returns the object class of this object. 
   * Do not call this method for a generic object you create a query and which is therefore
   * not really of a class.
   * @return object class of this object
   */
  public ObjectClass getObjectClass();
  
  /**
   * Returns the complete object key of this object.
   * @return key of this artifact
   */
  public ObjectKey getObjectKey();
  
  /**
   * Returns the attribute value of an attribute for this object. The list of attributes
   * is determined by the object class. The attribute ID is case dependent.
   * Depending on the type of the attribute, the result is a 
   * <ul>
   *   <li>string if simple type is string,</li>
   *   <li>an integer if the simple type is integer,</li>
   *   <li>a boolean if the simple tyoe is boolean,</li>
   *   <li>an UTC timestamp ({@link java.util.Date Date}) if simple type is timestamp,</li>
   *   <li>an instance of <code>TranslatableText</code> if the attribute is of type "translatable_text".
   *   Use the language of this instance to get text.
   *   <li>an instance of <tt>GenericObject</tt> if the attribute is structured</li>
   * </ul>
   * The value is array of length 0 or 1 if the attribute represents an optional single-value attribute.
   * @param attributeID ID of attribute to be read 
   * @return value of attribute, or <tt>null</tt> if no value exists
   * @throws InvalidAttributeIDException if the object does not have an attribute with the given ID.
   * This exception is an unchecked exception. 
   */
  public Object getAttributeValue(String attributeID);
  
  /**
   * Returns the components of this object. The components do all belong to the component list
   * defined in the object class of which this object is the instance. Is an array of length 0
   * of no component values exist for the object.
   * @return components list of components of this object, a list of length 0 if no components exist
   */
  public GenericObject[] getComponents();
  
  /**
   * Returns the object this object <em>immediately</em> belongs to as component. 
   * The method returns null if this object is the outermost composite
   * of a hierarchy of objects
   * @return immediate composite this object immediately belongs to
   * or null if no such composite
   */
  public GenericObject getImmediateComposite(); 
  
  /**
   * Returns the object this object belongs to if seen as a component. 
   * In other words, the object returned is the outermost composite
   * of a hierarchy of objects. In many cases, this will simply be the object itself.
   * @return composite this object belongs to
   */
  public GenericObject getOutermostComposite(); 
  
  /**
   * Returns all associations of this object.
   * @return list of assiociations
   */
  public Association[] getAssociations();
  
  /**
   * Returns the original language of this object.
   * @return string containing original language or null if no natural language text exists for this object
   */
  public String getOriginalLanguage();
  
  /**
   * Returns a list of text attributes of this object. These text attributes are
   * particularly the attributes allowing multiple values and having type
   * <tt>translatable_text</tt>. This means for each element of the list a sequence of
   * language dependent texts exists. Therefore each value of any of these list of
   * text attributes builds a language dependent text that might be shown to a user.
   * @return list of text attribute IDs
   */
  public String[] getTextAttributeIDs();
  
  /**
   * Returns the list of languages this object has text at least one text attribute
   * to be shown to users.
   * @return list of languages
   */
  public String[] getLanguages();
  
  /**
   * Returns a language dependent text of this object. In general, this is a
   * combination of such text retrieved from one or more of the single language
   * dependent text attributes.
   * @param language language required 
   * @param divider used to separate different text parts in order to show a single
   * string to the user
   * @return string composed from the single language dependent text parts
   */
  public String getText(String language, String divider);
  
  /**
   * Returns the object key of (first) documentation object of this object.  
   * @return object key of first linked documentation object or null if no documentation object is linked
   */
  public ObjectKey getDocumenationObjectKey();
  
}
