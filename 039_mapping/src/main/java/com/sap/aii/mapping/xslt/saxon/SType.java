package com.sap.aii.mapping.xslt.saxon;

/**
 * Pairs a Saxon type class name and primitive type code with a Java class.
 */
public class SType {
  
  /**
   * Class names are compared as strings, so no Saxon classes load here.
   */
  public static String EXTERNAL_OBJECT_TYPE = "net.sf.saxon.type.ExternalObjectType";
  public static String BUILTIN_ATOMIC_TYPE  = "net.sf.saxon.type.BuiltInAtomicType";
  
  private final String typeClassName;
  
  private final int primitiveType;
  
  /**
   * Not final, unlike the other fields, but no setter is shown.
   */
  private Class  javaClass;
  
  
  /**
   * @param typeClassName The class name of the XDM value.
   * @param primitiveType The primitive type code.
   * @param javaClass The corresponding Java class
   */
  public SType(String typeClassName, int primitiveType, Class javaClass) {
    this.typeClassName = typeClassName;
    this.primitiveType = primitiveType;
    this.javaClass = javaClass;
  }
  
  public String getTypeClassName() {
    return typeClassName;
  }
  
  public int getPrimitiveType() {
    return primitiveType;
  }
  
  public Class getJavaClass() {
    return javaClass;
  }
}
