/*
 * Holds the metadata for one XSD item (its qualified name, Java name and type, XSD type, form,
 * default and fixed values, facets and enum flag) and writes Java source text for that item's
 * accessors into a GenericClass. addAccessMethods is the entry point: it builds a getter, then an
 * isSet, a setter and an unset method, and for table items a pair of array methods. Every
 * generated body calls baseTypeData() with the numeric id passed in. Subclasses supply the
 * type-specific name fragments through the abstract hooks. javaName sets the generated method
 * names, and javaType sets the casts and parameter types.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdRestriction;

/**
 * Subclasses provide the item kind through the abstract hooks, and this class turns their answers
 * into method source strings.
 */
abstract class ItemMetadata implements ProxyCodingSegments, JavaTypes {
    
  /**
   * May be null: getLocalName and getNamespace check for that, but getQName does not.
   */
  private XsdQName qName;
  private String javaName;
  private String javaType;
  private String documentation;
  private XsdQName xsdType;
  private String form;
  private String defaultValue;
  private String fixedValue;
  /**
   * Set only by the five-argument constructor or by setIsEnum; false otherwise.
   */
  private boolean isEnum = false;
  private XsdRestriction facets;
  
  /**
   * Uses isEnum false; form, default, fixed value and facets stay null until their setters run.
   */
  ItemMetadata(XsdQName qName, String javaName, String javaTypeName, XsdQName xsdType){
    this(qName, javaName, javaTypeName, xsdType, false);
  }

  ItemMetadata(XsdQName qName, String javaName, String javaTypeName, XsdQName xsdType, boolean isEnum){
    this.qName = qName;
    this.javaName = javaName;
    this.javaType = javaTypeName;
    this.xsdType = xsdType;
    this.isEnum = isEnum;
  }
  
  final String getJavaName(){
    return javaName;
  }
  
  final String getJavaType(){
    return javaType;
  }
  
  final String getDefaultValue(){
    return defaultValue;
  }
  
  final XsdRestriction getFacets(){
    return facets;
  }
  
  final String getFixedValue(){
    return fixedValue;
  }
  
  final String getForm(){
    return form;
  }
  
  /**
   * Returns the XsdQName's toString form, or null when no XSD type was given.
   */
  final String getXsdType(){
    return xsdType == null ? null : xsdType.toString();
  }
  
  final void setDefaultValue(String defaultValue){
    this.defaultValue = defaultValue;
  }
  final void setFacets(XsdRestriction facets){
    this.facets = facets;
  }
  final void setFixedValue(String fixedValue){
    this.fixedValue= fixedValue;
  }
  
  final void setForm(String form){
    this.form = form;
  }
  
  /**
   * Gets the complete qualified name of the field in the wsdl-document 
   * representing an attributename, element or part.
   *  
   * @return The string representing the qualified name of the field.
   */
  final String getQName(){
    // There is no null check here, so a null qName throws NullPointerException, unlike the two
    // accessors below.
    return qName.toString();
  }
  
  /**
   * Gets the local name of the field in the wsdl-document representing an attribute, element or part.
   * @return The string representing the name of the field.
   */
  final String getLocalName(){
    if (qName == null)return null;         
    return qName.getLocalName();
  }
  
  /**
   * Gets the namespace of the field in the wsdl-document representing an attribute, element or part.
   * @return The string representing the name of the field.
   */
  final String getNamespace(){
    if (qName == null)return null;
    return qName.getNamespaceUri();
  }
  
  /**
   * A fixed item gets no generated setter, because addSetMethod and addSetArrayMethod both skip
   * it.
   */
  final boolean isFixed(){
    return fixedValue != null;                                                                   
  }
  
  /**
   * The id is written literally into every generated baseTypeData() call, so each item's accessors
   * reach its own slot.
   */
  final void addAccessMethods(GenericClass aClass, int id){   
    addGetMethod(aClass, id);
    addHasMethod(aClass, id);
    addSetMethod(aClass, id);
    addDeleteMethod(aClass, id);                                                           
    if (isTable()){
      addSetAndGetElementMethodsForList(aClass, id, null);
    }    
  }
  
  abstract StringBuffer getDescriptorLine(int id);    
  abstract boolean isTable();
  /**
   * Supplies the word between set, has or delete and "Value": if it returned "Element", the setter
   * body for id 3 would be baseTypeData().setElementValue(3, x).
   */
  abstract String getType();
  abstract String getGetType();
  abstract boolean isNillable();   
  abstract boolean isRfc();
  
  /**
   * Only nillable items get an unset method, whose body is
   * baseTypeData().delete<getType()>Value(id).
   */
  private void addDeleteMethod(GenericClass aClass, int id){
    String methodName = ProxyHelper.getUpName(javaName);
    if (isNillable()){
      GenericMethod m$$ = new GenericMethod();
      m$$.setName("unset" + methodName);
                
      StringBuffer impl = new StringBuffer();      
      impl.append("baseTypeData()").append(".delete");
      impl.append(getType());
      impl.append("Value(").append(id).append(")");
      impl.append(END_LINE);

      m$$.setImplementation(impl.toString());
      aClass.addMethod(m$$);
    }
    ;
  }
  private void addGetMethod(GenericClass aClass, int id){
//  construct the get<AttributeName> - method        
    
    GenericMethod m$$ = new GenericMethod();
    String methodName = ProxyHelper.getUpName(javaName);
    // A table item's plain getter is renamed get_as_list..., so get<Name> stays free for the array
    // getter that addGetArrayMethod adds.
    if (isTable()){
      m$$.setName("get_as_list" + methodName);
    } else {
      m$$.setName("get" + methodName);
    };
    
    m$$.setExport(getJavaType());
    StringBuffer impl = new StringBuffer();
    impl.append("return ");
    
    // Reference types get an explicit cast. For primitives the typed getter suffix does the job
    // instead: with javaType "int", getGetType() ".getElement" and id 5, the body is "return
    // baseTypeData().getElementValueAsInt(5)" plus END_LINE.
    if (!ProxyHelper.isPrimitive(javaType)){
      impl.append("(").append(javaType).append(")");
    };
    impl.append("baseTypeData()");    
    impl.append(getGetValue(javaType, getGetType()));
    // Closes the call that getGetValue opened with "(".
    impl.append(id).append(")");
    impl.append(END_LINE); 
    
    
    m$$.setImplementation(impl.toString());
    aClass.addMethod(m$$);        
  }
  
  private void addHasMethod(GenericClass aClass, int id){
    //    construct the isSet_(AttributeName)... - method
    if (isNillable()){
      String methodName = ProxyHelper.getUpName(javaName);
      
      GenericMethod m$$ = new GenericMethod();
      m$$.setName("isSet" + methodName);
      m$$.setExport("boolean");
      
      StringBuffer impl = new StringBuffer();
      impl.append("return ").append("baseTypeData()").append(".has");
      impl.append(getType());
      impl.append("Value(").append(id).append(")");
      impl.append(END_LINE);
      
      m$$.setImplementation(impl.toString());
      aClass.addMethod(m$$);
    }
  }
  
  private void addSetMethod(GenericClass aClass, int id){
    String paramName = ProxyHelper.getMethodParameterName(javaName);    
    String methodName = ProxyHelper.getUpName(javaName);
    // Fixed items keep their fixed value, so no setter is generated for them.
    if (!isFixed()){
      GenericMethod m$$ = new GenericMethod();
      m$$.setName("set" + methodName);
      m$$.addImport(paramName, javaType);
    
      StringBuffer impl = new StringBuffer();
      impl.append("baseTypeData()").append(".set");
      impl.append(getType());
      impl.append("Value(").append(id).append(", ");
      impl.append(paramName).append(")");
      impl.append(END_LINE);
    
      m$$.setImplementation(impl.toString());
      aClass.addMethod(m$$);
    }  
  }
  
  private void addSetAndGetElementMethodsForList(GenericClass aClass, int id, ProxyTableClass listType){
    // Both array methods use javaType as the list class and getLineType() as the element type.
    addGetArrayMethod(aClass, javaType, getLineType(), id);
    addSetArrayMethod(aClass, javaType, getLineType(), id);   
             
  }  
  
  private void addSetArrayMethod(GenericClass aClass, String listType, String lineType, int id){
  	
    String arrayType = lineType + "[]";
    
    String paramName = ProxyHelper.getMethodParameterName(javaName);
    String methodName = ProxyHelper.getUpName(javaName);
    
    String innerMethodName = null;
    // RFC tables pick the adder from the line type, so "int" gives addAsInt; otherwise the adder
    // is "add" plus the up-named parameter name.
    if (isRfc()){
      innerMethodName = getTableMethodName("add", lineType);
    } else {
      innerMethodName = "add" + ProxyHelper.getUpName(paramName);      
    }
    
    // The generated body first stores a new empty list in the slot, then fetches that list through
    // get_as_list<Name>, and then adds each array element in a loop. The order means the array
    // replaces any earlier contents rather than adding to them.
    if (!isFixed()){
    //construct the set<AttributeName> - method
      GenericMethod m$$ = new GenericMethod();
      m$$.setName("set" + methodName);

    //append the import declarations
      m$$.addImport(paramName, arrayType);
    
      StringBuffer impl = new StringBuffer();
      impl.append("baseTypeData()").append(".set");
      impl.append(getType());
      impl.append("Value(").append(id).append(", ");
      impl.append("new ").append(listType).append("()"); 
      impl.append(")").append(END_LINE);

      impl.append(listType).append(" list$").append(" = ").append("get_as_list");
      impl.append(methodName).append("()").append(END_LINE);
    
      impl.append("for (").append("int").append(" ").append(" i$").append(" = ");
      impl.append("0").append(";").append(" i$").append(" < ");
      impl.append(paramName).append(".length").append(";");
      impl.append(" i$").append("++").append(")");   
      
      impl.append("{").append(NEW_LINE).append(" list$");
      impl.append(".").append(innerMethodName).append("(");
      impl.append(paramName).append("[").append(" i$");
      impl.append("]").append(")");
      impl.append(END_LINE).append("}");
      
      m$$.setImplementation(impl.toString());

      aClass.addMethod(m$$);
    }
  }
  
  /**
   * The generated body reads the slot as the list class, returns null when the slot holds nothing,
   * and otherwise converts the list with its toArray-style method.
   */
  private void addGetArrayMethod(GenericClass aClass, String listType, String lineType, int id){
    String arrayType = lineType + "[]";
    GenericMethod m$$ = new GenericMethod();    
    
    String attributeName = ProxyHelper.getMethodParameterName(javaName);
    // The name is derived from the parameter-style name, while the setter up-names javaName
    // directly.
    String methodName = ProxyHelper.getUpName(attributeName);
    String innerMethodName;
    
    if (isRfc()){
     // For RFC tables a line type of "int" gives toArrayAsInt, and "java.math.BigDecimal" gives
     // toArrayBigDecimal.
     innerMethodName = getTableMethodName("toArray", lineType);
    } else {
      innerMethodName = "toArray" + ProxyHelper.getUpName(attributeName);      
    }
    
    m$$.setName("get" + methodName);
    m$$.setExport(arrayType);
    
    StringBuffer impl = new StringBuffer();
    impl.append(listType).append(" i$").append(" = ").append("(");
    impl.append(listType).append(")").append("baseTypeData()");    
    impl.append(getGetValue(listType, getGetType()));
    impl.append(id).append(")");
    impl.append(END_LINE);

    impl.append("if (").append( " i$").append(" == ").append("null");
    impl.append(")").append("{").append("return ");
    impl.append("null").append(";").append("}").append(NEW_LINE);
    impl.append("return ").append(" i$").append(".");
    impl.append(innerMethodName).append("()");
    impl.append(END_LINE);
    
    m$$.setImplementation(impl.toString());

    aClass.addMethod(m$$);        
  }
  
  public void setJavaName(String javaName){
    this.javaName = javaName;
  }
  
  public void setJavaType(String javaType){
    this.javaType = javaType;
  }
  
  /**
   * Does nothing when no metadata inner class is given. Otherwise it adds get<Name>, returning
   * getMetadataCast() + "parent.baseTypeMetaData()" + getGetType() + "(id);", which ends in a bare
   * ";" rather than END_LINE.
   */
  void addMetadataMehod(GenericInnerClass metadataClass, int id){
    if (metadataClass == null){return;}
    String name = ProxyHelper.getUpName(javaName);
    GenericMethod m$$ = new GenericMethod("get" + name);
    StringBuffer impl = new StringBuffer("return ");
    m$$.setExport(getMetadataType());
    impl.append(getMetadataCast());
    impl.append("parent.baseTypeMetaData()");
    impl.append(getGetType());
    impl.append("(");
    impl.append(id);
    impl.append(")");
    impl.append(";");
    m$$.setImplementation(impl.toString());
    metadataClass.addMethod(m$$);   
  }
  
  abstract String getMetadataCast();
  abstract String getMetadataType();
  abstract String getLineType();
  
  private static String getTableMethodName(String root, String type){
    return getTableMethodName(root, type, false);
  }
  
  /**
   * The isWithIndicator flag matters only for "int", where it adds "At". The two-argument overload
   * passes false, so calls through it produce names such as addAsInt. Reference types are first
   * mapped by getMethodType and then reduced to the text after the last dot.
   */
  private static String getTableMethodName(String root, String type, boolean isWithIndicator){
    StringBuffer text = new StringBuffer(root);
    if (type.equals("int")){
      text.append("AsInt");
      if (isWithIndicator){
        text.append("At");
      }
    } else if (type.equals("boolean")){
      text.append("AsBoolean");
    } else if (type.equals("short")){
      text.append("AsShort");
    } else if (type.equals("byte")){
      text.append("AsByte");
    } else if (type.equals("float")){
      text.append("AsFloat");
    } else if (type.equals("double")){
      text.append("AsDouble");
    } else {
    	type = getMethodType(type);
      type = type.substring(type.lastIndexOf('.') + 1);
      text.append(type);
    }
    return text.toString();
  }
  
  private static String getMethodType(String type){
  	// "byte[]" becomes "byteArray", giving a name such as addbyteArray.
  	if (type.equals("byte[]")){return "byteArray";}
  	// Matches any type that is a suffix of "java.lang.String[]", such as "String[]". The caller
  	// then keeps "StringArray", so toArray becomes toArrayStringArray.
  	if ("java.lang.String[]".endsWith(type)){return "java.lang.StringArray";}
  	return type;
  }
  
  /**
   * Builds implType + "Value" + a type suffix + "(". The caller appends the id and ")". Types not
   * listed get no suffix, so "java.util.List" with ".getElement" gives ".getElementValue(".
   */
  private static String getGetValue(String type, String implType){
    StringBuffer text = new StringBuffer();
    text.append(implType);
    text.append("Value");
    if (type.equals("java.lang.String")){
      text.append("AsString");
    } else if (type.equals("java.sql.Date")){
      text.append("AsDate");
    } else if (type.equals("java.math.BigDecimal")){
      text.append("AsBigDecimal");
    } else if (type.equals("java.math.BigInteger")){
      text.append("AsBigInteger");
    } else if (type.equals("boolean")){
      text.append("AsBoolean");
    } else if (type.equals("java.sql.Time")){
      text.append("AsTime");
    } else if (type.equals("int")){
      text.append("AsInt");
    } else if (type.equals("byte")){
      text.append("AsByte");
    } else if (type.equals("long")){
      text.append("AsLong");
    } else if (type.equals("short")){
      text.append("AsShort");
    } else if (type.equals("float")){
      text.append("AsFloat");
    } else if (type.equals("double")){
      text.append("AsDouble");
    } else if (type.equals("java.lang.String[]")){
      text.append("AsStringArray");
    } else if (type.equals("byte[]")){
      text.append("AsByteArray");
    }
    text.append("(");    
    return text.toString();
  }

  /**
   * Reports the flag set by the constructor or setIsEnum. The accessor generation above does not
   * read it.
   */
  final boolean isEnum(){
    return isEnum;
  }
  
  void setIsEnum(boolean isEnum){
    this.isEnum = isEnum;
  }

}
