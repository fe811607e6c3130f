package com.sap.aii.mdt.api.data;

import java.text.ParseException;

/**
 * DynHeaderAttribute contains the externalized header attribute
 */
public class DynHeaderAttribute implements AttributeValue<DynHeaderAttribute>{

  private static final long serialVersionUID = 3591830704732767145L;
  private String attributeName="";
  private String attributeValue="";


  /**
   * Creates a new object.
   * 
   * @param attributeName The attribute name
   * @param attributeValue The attribute value
   */
  public DynHeaderAttribute(String attributeName, String attributeValue){
    this.attributeName = attributeName;
    this.attributeValue = attributeValue;
  }
  
  /**
   * Creates an empty object.
   */
  public DynHeaderAttribute() {
  }

  /**
   * This method returns a HTMLString representation of this object.<br>
   * 
   * @return String representation of DynHeaderAttribute with both attributes glued together in the format name<br>value
   * @see AttributeValue
   */
  public String toHTMLString() {
    return escapeHtml(attributeName) + "<BR>" + escapeHtml(attributeValue);
  }

  /**
   * String.valueOf turns null into the text "null", so a null part is shown as that word.
   */
  private static String escapeHtml(String text) {
    String s = String.valueOf(text);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * This method returns a String representation of this object.<br>
   * 
   * @return String representation of DynHeaderAttribute with both attributes glued together in the format name value
   * @see AttributeValue
   */
  public String toString() {
    return attributeName + " " + attributeValue;
  }

// javadoc inherited
  public String toString(AttributeContext context) {
    return this.toString();
  }

// javadoc inherited
  public String toHtmlString(AttributeContext context) {
    return this.toHTMLString();
  }

// javadoc inherited
  public boolean isEmpty() {
    // Empty when both name and value are null or empty.
    return (attributeName==null || attributeName.length()==0) && (attributeValue==null || attributeValue.length()==0);
  }

// javadoc inherited
  public int compareTo(DynHeaderAttribute o) {
    // Sorts by value first and by name second. Throws NullPointerException if either field is
    // null.
    int comp = this.attributeValue.compareTo(o.attributeValue);
    if (comp == 0) {
      comp = this.attributeName.compareTo(o.attributeName);
    }
    return comp;
  }

  /**
   * The method parses a string and creates an object.<br>
   *
   * @param context compatibility to other attributes. may be set to null
   * @param str string to be parsed
   * @return object that represents the string
   * @see {@link DynHeaderAttribute#parseFromString(String)}
   */
  public static AttributeValue parseFromString(AttributeContext context, String str) throws ParseException {
    return parseFromString(str);
  }

  /**
   * The method parses a string and creates an object.<br>
   * The string needs to have the format "name value", split at the first space.
   *
   * @param str string to be parsed
   * @return object that represents the string
   */
  public static AttributeValue parseFromString(String str) throws ParseException {
    int pos = -1;
    // Splits at the first space, so the name contains no spaces while the value may. pos >= length
    // can never be true, so "name " is accepted with an empty value.
    if ( (pos = str.indexOf(' ')) < 0 || (pos >= str.length())) {
      throw new ParseException("String has not the correct format: "+"\""+"<name> <value>"+"\"",0);
    }
    return new DynHeaderAttribute(str.substring(0,pos), str.substring(pos+1));
  }

// Javadoc inherited.
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof DynHeaderAttribute)) return false;
    DynHeaderAttribute attr = (DynHeaderAttribute)obj;
    // Throws NullPointerException if this object's name or value is null.
    return attributeName.equals(attr.attributeName) &&
    attributeValue.equals(attr.attributeValue);
  }

  // Javadoc inherited.
  public int hashCode() {
    return attributeValue.hashCode() ^ attributeName.hashCode();
  }


  /**
   * Get the attribute name
   * @return Returns the attributeName.
   */
  public String getAttributeName(){
    return attributeName;
  }

  /**
   * Gets the attribute value
   * @return Returns the attributeValue.
   */
  public String getAttributeValue(){
    return attributeValue;
  }
}
