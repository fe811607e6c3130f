/*
 * Collects constants shared by function library code: hook method names, role ids, caching and
 * variable type codes, the Java types allowed for each variable kind, field length limits, section
 * names, default imports and references to two runtime jars. The static block fills SECTION_KEYS
 * and LIST_OF_RUNTIME_JARS once when the class loads. Both collections and all the arrays stay
 * modifiable, so a change made by any caller is seen by every other user.
 */
package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FLibConstants {

  public static final String CLEANUP_METHOD_NAME = "cleanUp";

  public final static String FUNC_LIB_PROGRAM_ROLE_ID = "FUNC_LIB_PROGRAM";

  public static final String GET_INPUT_HEADER_METHOD_NAME = "getInputHeader";

  public static final String INIT_METHOD_NAME = "init";

  /**
   * Caching type codes: V2V is 0, C2C is 1 and Q2Q is 2.
   */
  public static final int CACHING_TYPE_C2C = 1;

  public static final int CACHING_TYPE_Q2Q = 2;

  public static final int CACHING_TYPE_V2V = 0;

  /**
   * Types are looked up by key when the class loads. The argument, result and parameter arrays
   * below are subsets of this list; for example, Channel is allowed as a parameter but not as an
   * argument.
   */
  public static final JavaType[] JAVA_TYPES_ALL = { JavaType.STRING,
      JavaType.Factory.getByKey("int"), JavaType.Factory.getByKey("float"),
      JavaType.Factory.getByKey("Channel"), JavaType.RESULT_LIST };

  public static final JavaType[] JAVA_TYPES_FOR_ARGUMENT = {
      JavaType.STRING, JavaType.Factory.getByKey("int"),
      JavaType.Factory.getByKey("float") };

  public static final JavaType[] JAVA_TYPES_FOR_RESULT = { JavaType.RESULT_LIST };

  public static final JavaType[] JAVA_TYPES_FOR_PARAMETER = {
      JavaType.STRING, JavaType.Factory.getByKey("int"),
      JavaType.Factory.getByKey("Channel") };

  public static final int LENGTH_FIELD_QCLASSNAME = 180;

  public static final int LENGTH_FUNCTION_NAME = 120;

  public static final String LOCAL_FUNCTION_LIB_NAME = "LocalUserFunctions";

  public static final String LOCAL_FUNCTION_LIB_NAMESPACE = "http://com.sap.xi";

  public static final String PREDEFINED_VARIABLE_NAME_CONTAINER = "container";

  public final static String ROLE_USED_JARS = "USED_JARS";

  public final static String SUFFIX_OF_LOCAL_FLIB_PACKAGE_NAME = ".user.functions";

  public static final String SECTION_CLEAN_UP = "CleanUpSection";

  public static final String SECTION_IMPORT = "SectionImport";

  public static final String SECTION_METHODS_AND_ATTRIBUTES = "SectionMethodAndAttributes";

  /**
   * Variable kind codes are 0 for argument, 1 for result, 2 for parameter and 4 for virtual
   * parameter; no constant here uses 3.
   */
  public static final int VARIABLE_TYPE_ARGUMENT = 0;

  public static final int VARIABLE_TYPE_PARAMETER = 2;

  public static final int VARIABLE_TYPE_RESULT = 1;

  public static final int VARIABLE_TYPE_VIRTUAL_PARAM = 4;

  public final static String Logging = "logging";

  public final static String MappingAPI = "MappingAPI";

  public final static String MappingTool = "MappingTool";

  public final static String SapJCo = "SapJco";

  public final static String SapXmlToolKit = "SapXmlToolKit";

  public static final List LIST_OF_RUNTIME_JARS = new LinkedList();
  
  /**
   * TreeSet keeps the imports sorted, so iteration is alphabetical and the com.sap packages come
   * before the java ones.
   */
  public static final Set DEFAULT_IMPORTS = new TreeSet(Arrays.asList(new String[] { "com.sap.aii.mapping.api.*",
      "com.sap.aii.mapping.lookup.*", "com.sap.aii.mappingtool.tf7.rt.*", "java.io.*", "java.lang.reflect.*",
      "java.util.*" }));

  /**
   * Filled in the static block. As a TreeSet it iterates CleanUpSection, then SectionImport, then
   * SectionMethodAndAttributes.
   */
  public static final Set SECTION_KEYS = new TreeSet();

  public final static XiReference MAPPING_API_JAR = XiReference.Factory
      .getInstance(XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY_JAR, MappingAPI, ""));

  public final static XiReference MAPPING_TOOL_JAR = XiReference.Factory.getInstance(
      XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY_JAR, MappingTool, ""));

  static {
    SECTION_KEYS.add(SECTION_IMPORT);
    SECTION_KEYS.add(SECTION_METHODS_AND_ATTRIBUTES);
    SECTION_KEYS.add(SECTION_CLEAN_UP);
    // Static initializers run in textual order, so both jar references above are already built
    // when they are added here.
    LIST_OF_RUNTIME_JARS.add(MAPPING_API_JAR);
    LIST_OF_RUNTIME_JARS.add(MAPPING_TOOL_JAR);
  }

  /*
   * private constructor because only static fields exist.
   */
  private FLibConstants() {
  }
}
