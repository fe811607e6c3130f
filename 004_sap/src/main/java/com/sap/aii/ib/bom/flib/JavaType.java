/*
 * Registry of the Java types that function parameters and results may use, each looked up by a
 * short key. The static block registers every type into byKey before the public constants are read
 * back from it, and Factory.getByKey is the lookup used from outside. Each type carries its simple
 * name and, for non-primitives, a fully qualified name. From these it builds source snippets such
 * as String.class or Integer.TYPE, and it loads the runtime Class lazily, caching it and its array
 * class.
 */
package com.sap.aii.ib.bom.flib;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Java types used for input parameters and result parameters.
 */

public final class JavaType {
  /**
   * Keys under which types are registered. The same strings are passed to registerType in the
   * static block, and getByKey returns null for any key that was not registered.
   */
  public static final String KEY_String = "String";

  public static final String KEY_Object = "obj";

  public static final String KEY_int = "int";

  public static final String KEY_boolean = "bool";

  public static final String KEY_float = "float";

  public static final String KEY_char = "char";

  public static final String KEY_Channel = "Channel";

  public static final String KEY_ResultList = "ResultList";

  public static final String KEY_record = "record";

  public static final String KEY_TableDef = "table_def";

  public static final String KEY_DateFormat = "date_format";

  public static final String KEY_DecimalFormat = "decimal_format";

  public static final String KEY_Calend_props = "calend_props";

  public static final String KEY_FieldList = "field_list";

  public static final String KEY_Fixed_values = "fixed_values";

  public static final String KEY_KeepSS = "keepSS";

  public static final String KEY_CCStrategy = "CCStrategy";

  public static final String KEY_IndStrategy = "IndStrategy";

  public static final String KEY_SortComparator = "SortComparator";

  public static final String KEY_SortOrder = "SortOrder";

  public static final String KEY_VMStrategy = "vmstrategy";

  public static final String KEY_SrcAgency = "vmsagency";

  public static final String KEY_TargetAgency = "vmtagency";
  
  public static final String KEY_RFCTempl="rfcTempl";
  
  public static final String KEY_RFCDef="rfcDef";
  
  public static final String KEY_node="node";
  
    
  public static final JavaType RESULT_LIST;

  public static final JavaType MTRECORD;

  public static final JavaType STRING;

  public static final JavaType INTEGER;

  public static final JavaType OBJECT;

  /**
   * Maps each key to its JavaType instance; registering the same key again would replace the
   * earlier entry.
   */
  private static final Map<String, JavaType> byKey = new HashMap<String, JavaType>();

  private boolean primitive = false;

  private Class repArrayClass;

  private Class repclass;

  /**
   * Fully qualified class name such as java.lang.String, or null for primitive types.
   */
  private final String importStatetement;

  private final String javaName;

  private final String key;

  static {
    JavaType.registerType(KEY_String, false, "java.lang.", "String");
    JavaType.registerType(KEY_Object, false, "java.lang.", "Object");
    JavaType.registerType(KEY_int, true, null, "int");
    JavaType.registerType(KEY_float, true, null, "float");
    JavaType.registerType(KEY_char, true, null, "char");
    JavaType.registerType(KEY_boolean, true, null, "boolean");

    JavaType.registerType(KEY_Channel, false, "com.sap.aii.mapping.lookup.", "Channel");
    JavaType.registerType(KEY_ResultList, false, "com.sap.aii.mappingtool.tf7.rt.",
        "ResultList");

    // An empty package prefix yields a bare class name, so the stored qualified name is just
    // XiReference; KEY_RFCDef registers the same name below.
    JavaType.registerType(KEY_TableDef, false, "", "XiReference");
    JavaType.registerType(KEY_DateFormat, false, "java.text.", "SimpleDateFormat");
    JavaType.registerType(KEY_DecimalFormat, false, "java.text.", "DecimalFormat");
    JavaType.registerType(KEY_Calend_props, false,
        "com.sap.aii.ib.bom.flib.types.", "CalendarPropertiesValue");

    JavaType.registerType(KEY_FieldList, false, "com.sap.aii.ib.bom.flib.types.",
        "DbFieldList");
    JavaType.registerType(KEY_Fixed_values, false, "com.sap.aii.ib.bom.flib.types.",
        "FixedValuesTable");
    JavaType.registerType(KEY_KeepSS, false, "com.sap.aii.ib.bom.flib.types.",
        "KeepSuppresses");
    JavaType.registerType(KEY_CCStrategy, false, "com.sap.aii.ib.bom.flib.types.",
        "ContextChangeStrategy");
    JavaType.registerType(KEY_IndStrategy, false, "com.sap.aii.ib.bom.flib.types.",
        "IndexingStrategy");
    JavaType.registerType(KEY_SortComparator, false, "com.sap.aii.ib.bom.flib.types.",
        "SortComparator");
    JavaType.registerType(KEY_SortOrder, false, "com.sap.aii.ib.bom.flib.types.",
        "SortOrder");

    JavaType.registerType(KEY_VMStrategy, false, "com.sap.aii.ib.bom.flib.types.",
        "ValueMappingStrategy");
    JavaType.registerType(KEY_record, false, "com.sap.aii.ib.bom.flib.types.",
        "MTRecord");
    JavaType.registerType(KEY_SrcAgency, false, "com.sap.aii.ib.bom.flib.types.",
        "ValueMappingSAgency");
    JavaType.registerType(KEY_TargetAgency, false, "com.sap.aii.ib.bom.flib.types.",
        "ValueMappingTAgency");
       
    JavaType.registerType(KEY_RFCTempl, false, "com.sap.aii.ib.bom.flib.types.",
        "MTRfcTempl");

    JavaType.registerType(KEY_RFCDef, false, "",
        "XiReference");
    
    // The node key reuses java.lang.String, so it shares its name and class with KEY_String but is
    // a separate JavaType object.
    JavaType.registerType(KEY_node, false, "java.lang.",
        "String");

    // The constants can only be looked up after all types are registered.
    RESULT_LIST = JavaType.Factory.getByKey(KEY_ResultList);
    MTRECORD = JavaType.Factory.getByKey(KEY_record);
    STRING = JavaType.Factory.getByKey(KEY_String);
    INTEGER = JavaType.Factory.getByKey(KEY_int);
    OBJECT = JavaType.Factory.getByKey(KEY_Object);
  }

  /**
   * Static class as factory for Java types.
   */
  public static class Factory {
    private Factory() {
      // static class
    }

    public static JavaType getByKey(String name) {
      return byKey.get(name);
    } 
  }  
  

  private JavaType(boolean _primitive, String _importStatetement, String _key,
      String _javaName) {
    primitive = _primitive;
    importStatetement = _importStatetement;
    key = _key;
    javaName = _javaName;
  }
        
  /**
   * If the Java type is primitive (int, float, char, boolean) the import statement is null.
   * 
   * @return the import statement for this Java type.
   */
  public String getImportStatetement() {
    return importStatetement;
  }

  /**
   * Strips the package from the loaded class name and appends [].class. For KEY_String this gives
   * String[].class, and for int, whose class name is int, it gives int[].class.
   */
  public String getJavaClassArrayDef() {
    Class rc = getRepClass();
    String res = rc.getName().substring(rc.getName().lastIndexOf('.') + 1);
    res = res + "[].class";
    return res;
  }

  public String getJavaClassDef() {
    String res;
    if (isPrimitive()) {
      // Primitives are rendered as the TYPE field of their wrapper class, so int becomes
      // Integer.TYPE; only the four registered primitive keys have a mapping.
      if (KEY_int.equals(getKey()))
        res = "Integer.TYPE";
      else if (KEY_float.equals(getKey()))
        res = "Float.TYPE";
      else if (KEY_boolean.equals(getKey()))
        res = "Boolean.TYPE";
      else if (KEY_char.equals(getKey()))
        res = "Character.TYPE";
      else
        throw new IllegalArgumentException("there is no wrapper for " + this.getJavaName());
    } else {
      // Non-primitives need a loadable class: java.lang.String yields String.class, and
      // getRepClass throws IllegalStateException if Class.forName cannot find the qualified name.
      Class rc = getRepClass();
      res = rc.getName().substring(rc.getName().lastIndexOf('.') + 1);
      res = res + ".class"; 
    }
    return res;
  }

  public String getJavaName() {
    return javaName;
  }

  public String getKey() {
    return key;
  }

  public Class getRepArrayClass() {
    if (repArrayClass != null)
      return repArrayClass;
    // Builds the array class by creating an empty array of the component class, so int gives int[]
    // and String gives String[]; the result is cached in repArrayClass.
    repArrayClass = Array.newInstance(getRepClass(), 0).getClass();
    return repArrayClass;
  }

  public Class getRepClass() {
    if (repclass != null)
      return repclass;
    // Primitive types resolve to their primitive Class, such as int.class, and the others load the
    // stored qualified name. Either result is cached, but a failed load is not cached and is tried
    // again on the next call.
    if (isPrimitive()) {
      repclass = getWrapper(this);
    } else {
      try {
        repclass = Class.forName(this.getImportStatetement());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("Can't load class " + this.getImportStatetement());
      }
    }

    return repclass;
  }

  /**
   * Returns the primitive Class for the int, float, boolean and char keys, such as int.class for
   * KEY_int, and throws IllegalArgumentException for any other key.
   */
  public static Class getWrapper(JavaType _type) {
    Class javaClass;
    if (KEY_int.equals(_type.getKey()))
      javaClass = int.class;
    else if (KEY_float.equals(_type.getKey()))
      javaClass = float.class;
    else if (KEY_boolean.equals(_type.getKey()))
      javaClass = boolean.class;
    else if (KEY_char.equals(_type.getKey()))
      javaClass = char.class;
    else
      throw new IllegalArgumentException("there is no wrapper for " + _type.getJavaName());
    return javaClass;
  }

  /**
   * Returns if this Java type is primitive.
   * 
   * @return true if this type is prmitive.
   */
  public boolean isPrimitive() {
    return primitive;
  }

  private static void registerType(String _key, boolean _primitive,
      String _packageName, String _className) {
    String impSt;
    // The qualified name is the package plus the class name, and is null when the type is
    // primitive or no package is given. For example, java.text. and SimpleDateFormat give
    // java.text.SimpleDateFormat.
    if ((_packageName != null) && !_primitive)
      impSt = _packageName + _className;
    else
      impSt = null;
    JavaType javaType = new JavaType(_primitive, impSt, _key, _className);
    byKey.put(_key, javaType);
  }

  public String toString() {
    return javaName;
  }
}
