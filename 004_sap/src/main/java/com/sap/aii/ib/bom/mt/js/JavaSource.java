package com.sap.aii.ib.bom.mt.js;

import com.sap.aii.ib.bom.flib.FLibUtil;
import com.sap.aii.utilxi.core.collections.ComplexMap;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.xdom.ListEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This class is helper class for all things that have to with the source code. It assembly the source code in several
 * string buffers. In the end the class returns code of a class that can be compiled.
 */
public class JavaSource {

  /** Class name of the generated Java file. */
  public static final String CLASS_NAME = "className";

  /** Package of the generated Java file. */
  public static final String PACKAGE_NAME = "package";

  /** Array containing the chars that needs to be escaped for Java code. */
  private static char[] escChrArray = {'\\', '"', '\''};

  /**
   * Imports written after the global and local ones; entries already written are skipped.
   */
  private static List<String> defaultImports;

  /** Names that generated variables must not use. */
  private static final Set<String> reserved;

  /** Array containing the strings that needs to be escaped for Java code. */
  private static String[] escStrArray = { "\\", "\"", "'" };

  /** Array containing the strings that replace unescaped chars. */
  private static String[] repWithArray = { "\\\\", "\\\"", "\\'" };

  /**
   * Stays empty until setClassParameters supplies a class name.
   */
  private String className = "";

  private String packageName = "com.sap.aii.mappingtool.tf7";

  /**
   * Pool of declared variables that were handed back, keyed by type, for reuse by getFreeVar.
   */
  private ComplexMap varPool = new ComplexMap();

  /**
   * Running source registration id; it starts at 0 so the first id handed out is 1.
   */
  private int id = 0;

  /**
   * Suffix counter for variable names; it only grows, so a suffixed name is never handed out
   * twice.
   */
  private int num = 0;

  private int registerMethodCounter = 0;

  private int strucCnt = 0;

  private int strucMethodCounter = 0;

  private List globalImports = null;

  private Map objMap;

  private Map<String, String> declaredVars;

  private Map<String, String> uris;

  private Set<String> declaredVarSet;

  private Set<String> imports;

  /**
   * Body text of the generated value registration methods.
   */
  private StringBuffer SVRMethod = new StringBuffer();

  private StringBuffer defenitions = new StringBuffer();

  private StringBuffer functions = new StringBuffer();

  private StringBuffer innerClasses = new StringBuffer();

  private StringBuffer libCleanup = new StringBuffer();

  private StringBuffer libCreate = new StringBuffer();

  private StringBuffer libDefs = new StringBuffer();

  private StringBuffer libInit = new StringBuffer();

  private StringBuffer strucCode = new StringBuffer();

  private int mode;

  /**
   * Constructor.
   */
  public JavaSource() {
    super();
    objMap = new HashMap<Object, Object>(30);
    declaredVars = new HashMap<String, String>();
    uris = new HashMap<String, String>(5);
    declaredVarSet = new HashSet<String>();
    imports = new HashSet<String>(2);
  }

  /**
   * @param javaMethod
   *          code to be added at the end of the generated class.
   */
  public void addFunction(final String javaMethod) {
    functions.append(javaMethod);
  }

  /**
   * Add imports that should be inserted at the beginning of the import section of the java file.
   * 
   * @param _imports
   *          List of imports
   */
  public void addGlobalImports(final List<String> _imports) {
    // Copied first so the caller's list is not changed when duplicates are removed.
    List<String> list = new ArrayList<String>(_imports);
    removeDuplicates(list);
    this.globalImports = list;
  }

  /**
   * Adds the parameter <code>imp</code> to the collection of local import statements. <br>
   * Global imports (see {@link JavaSource#addGlobalImports(List)}) are printed first; local imports that are already
   * among the global ones are skipped.<br>
   * 
   * @param imp
   *          Import statement
   */
  public void addImport(final String imp) {
    // A null import throws NullPointerException here; an empty one is rejected explicitly.
    if (imp.length() == 0)
      throw new IllegalArgumentException("import statement is empty");
    this.imports.add(imp);
  }

  /**
   * Adds the code of an inner class to the generated class.
   * 
   * @param code
   *          - code for an inner class
   */
  public void addInnerClass(final String code) {
    this.innerClasses.append('\n').append(code).append('\n');
  }

  /**
   * Add code to the cleanup-Method.
   */
  public void addLibCleanup(final String s) {
    this.libCleanup.append(s);
  }

  /**
   * Sets the initialization parameter of an FLib.
   * 
   * @param def
   *          - full initialization parameter.
   */
  public void addLibCreateCode(final String def) {
    this.libCreate.append(def);
  }

  /**
   * Adds a private field of the given class, initialized with its default constructor.
   */
  public void addLibDef(final String _clName, final String _name) {
    libDefs.append("   private ").append(_clName);
    libDefs.append(' ').append(_name);
    libDefs.append(" = new ").append(_clName);
    libDefs.append("();\n");
  }

  /**
   * Add code to the lib initialization.
   */
  public void addLibInit(final String s) {
    libInit.append(s);
  }

  /**
   * Adds code to the structure creation method '__CreateStructures()'.<br>
   * After every 450 entries the code continues in a new method '__CreateStructures<N>()', which is called at the end
   * of the previous one.<br>
   * 
   * @param code
   */
  public void addStructureCode(final CharSequence code) {
    strucCnt++;
    // Every 450th entry closes the current method with a call to a new one and opens that method,
    // which keeps each generated method below the JVM method size limit. E.g. entry 450 ends
    // __CreateStructures(...) with a call to __CreateStructures0().
    if (strucCnt % 450 == 0) {
      strucCode.append("\n  __CreateStructures").append(strucMethodCounter);
      strucCode.append("();}\n  private void __CreateStructures");
      strucCode.append(strucMethodCounter);
      strucCode.append("()");
      strucCode.append("{ ");
      strucMethodCounter++;
    }
    strucCode.append(' ').append(code);
  }

  /**
   * Registers a prefix for a namespace uri in the java code.
   * 
   */
  public void addUriMapping(final String prefix, final String uri) {
    // Registering the same prefix again for a uri has no effect; a different prefix for a known
    // uri throws.
    if (uris.get(uri) != null) {
      String oldPrefix = uris.get(uri);
      if (!prefix.equals(oldPrefix)) {
        throw new IllegalArgumentException("Prefix [" + prefix
            + "] trying to replace [" + oldPrefix + ']');
      } else {
        return;
      }
    }
    uris.put(uri, prefix);

  }
  
  /**
   * Adds on declared variable to the java code.
   * 
   * @param type
   *          Name of the type
   * @param name
   *          Name of the variable
   */
  public void addVarDeclaration(final String type, final String name) {
    // Declaring the same name twice throws, so each generated field is unique.
    if (declaredVarSet.contains(name)) {
      throw new IllegalArgumentException("This var is already declared");
    }
    defenitions.append(type).append(' ').append(name).append(";\n");
    declaredVarSet.add(name);
    declaredVars.put(name, type);

  }

  /**
   * Escapes special chars. <br> This method is used when copying value constants into the java code.
   * 
   * @param source
   *          Regular String
   * @return Escaped String
   */
  public static String escapeStringForJava(final String source) {
    String src = source; 
    // The backslash is escaped first; doing it later would double the backslashes already added
    // for quotes.
    for (int i = 0; i < escChrArray.length; i++) {
      src = StringUtil.replaceRegions(src, escStrArray[i], repWithArray[i]);
    }
    return src;
  }

  /**
   * Formats src code to be more human readable.
   * 
   * @param src
   *          Original code
   * @return the same code with added line breaks and indentation
   */
  public static String format(String src) {
    src = src.trim();
    StringBuffer out = new StringBuffer();
    String tab = "";
    // The delimiters are returned as tokens so the formatter can react to each brace and
    // semicolon.
    StringTokenizer st = new StringTokenizer(src, ";\n {}", true);
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (" ".equals(token))
        continue;
      if ("\n".equals(token)) {
        out.append('\n').append(tab);
        continue;
      }
      if (";".equals(token)) {
        out.append(";\n").append(tab);
        continue;
      }
      if ("{".equals(token)) {
        tab = tab + "  ";
        out.append("{\n").append(tab);
        continue;
      }
      if ("}".equals(token)) {
        // A closing brace without a matching opening brace makes substring throw.
        tab = tab.substring(2);
        out.append("}\n").append(tab);
        continue;
      }
      out.append(' ').append(token.trim());
    }
    return out.toString();
  }

  /**
   * @return The complete java code of the class.
   */
  public String getClassCode() {
    StringBuffer buf = new StringBuffer();
    byte[] bytes = new byte[1000];
    try {
      InputStream src = JavaSource.class
          .getResourceAsStream("javafiletempl.xml");
      // Reads the template in chunks of at most 990 bytes into a 1000-byte buffer. Bytes are
      // decoded with the default charset per chunk, so a multi-byte character split across two
      // chunks can be garbled. A missing template resource gives a null stream and throws
      // NullPointerException.
      for (int count = src.read(bytes, 0, 990); count > -1; count = src.read(
          bytes, 0, 990)) {
        buf.append(new String(bytes, 0, count));
      }
      src.close();
    } catch (IOException ex) {
      throw new BaseRuntimeException(ex);
    }
    String javaFile = buf.toString();
    // Each placeholder is replaced by the code collected for it; the parameter placeholders are
    // always left empty.
    javaFile = StringUtil.replaceSubString(javaFile, "#package#", packageName);
    String imports = createImports();
    javaFile = StringUtil.replaceSubString(javaFile, "#imports#", imports);

    javaFile = StringUtil.replaceSubString(javaFile, "#className#", className);
    javaFile = StringUtil.replaceSubString(javaFile, "#parserValues#", SVRMethod
        .toString());
    javaFile = StringUtil.replaceSubString(javaFile, "#structureCode#", strucCode
        .toString());

    javaFile = StringUtil.replaceSubString(javaFile, "#functions#", functions
        .toString());

    javaFile = StringUtil.replaceSubString(javaFile, "#innerClasses#", innerClasses
        .toString());

    javaFile = StringUtil.replaceSubString(javaFile, "#defenitions#",
        defenitions.toString());
    javaFile = StringUtil.replaceSubString(javaFile, "#uriMappings#", getUriCode());
    javaFile = StringUtil.replaceSubString(javaFile, "#libdefs#", libDefs.toString());
    javaFile = StringUtil.replaceSubString(javaFile, "#libcreate#", libCreate
        .toString());
    javaFile = StringUtil.replaceSubString(javaFile, "#libinit#", libInit.toString());
    javaFile = StringUtil.replaceSubString(javaFile, "#libcleanup#", libCleanup
        .toString());
    javaFile = StringUtil.replaceSubString(javaFile, "#paramdefs#", "");
    javaFile = StringUtil.replaceSubString(javaFile, "#paraminit#", "");
    return javaFile;
  }

  /**
   * Returns a name for an existing variable and secures its availability for other purposes (and therefore ensures its
   * reusability). If no matching variable exists a new one is created.
   * 
   * @param type
   *          Fully qualified class name of type of variable
   * @return Name of variable
   */
  public String getFreeVar(final String type) {
    // A pooled variable of the same type is reused first, so a new field is declared only when the
    // pool has none.
    ListEntry entry = varPool.getList(type);
    if (entry != null) {
      String name = (String) entry.getContent();
      // The name is removed from the pool so it is not handed out twice before reuse returns it.
      varPool.remove(type, name);
      return name;
    }
    String var = getUniqueVariableName();
    addVarDeclaration(type, var);
    return var;
  }

  /**
   * Get an Object from the Object map. The Object can be used to store Interpreter specific information on object levels
   * that store more than on token.
   * 
   * @return The Object for an object if it has one, otherwise null.
   */
  public Object getObject(final Object _key) {
    return objMap.get(_key);
  }

  /**
   * @return A unique variable name.
   */
  public String getUniqueVariableName() {
    return getUniqueVariableName("a");
  }

  /**
   * @return A unique variable name based on a suggested name.
   */
  public String getUniqueVariableName(String suggestion) {
    // The '$' suffix keeps generated names apart from plain names. A free name is returned without
    // being recorded, so a caller that does not declare it may be handed the same name again.
    suggestion = suggestion + '$';
    if (!reserved.contains(suggestion) && !declaredVarSet.contains(suggestion)) {
      return suggestion;
    }
    // A suffixed name is not checked against the declared or reserved names.
    num++;
    return suggestion + num;
  }

  /**
   * Registers a source value that is not yet available.
   * 
   * @param valuePath
   *          XPath to source value.
   * @param contextBase
   *          XPath of the context.
   * @param stopMarker
   *          The node up to which the context value is valid.
   * @return An id to identify the source.
   */
  public int registerSourceValue(String valuePath, String contextBase,
      String stopMarker) {
    return regSrc0(valuePath, contextBase, stopMarker, false);
  }

  /**
   * @param _asXml
   *          <code>true</code> means that the registered value must be treated as XML-document.
   */
  public int registerSourceValue(final String _path, final String _ctxPath,
      final String _stop, final boolean _asXml) {
    return regSrc0(_path, _ctxPath, _stop, _asXml);
  }

  /**
   * Lets a variable return to the pool, so that it can be reused.
   * 
   * @param _varName
   *          Name of variable.
   */
  public void reuse(final String _varName) {
    String type = declaredVars.get(_varName);
    // Names that were never declared through addVarDeclaration are ignored.
    if (type == null) {
      return;
    }
    varPool.add(type, _varName);
  }

  /**
   * @return The number of structure code entries added so far.
   */
  public int getMethodLineCount() {
    return strucCnt;
  }

  /**
   * Sets the atributes of the generated Java class.
   * 
   * @param prop
   *          holds the attributes of the generated Java class.
   * 
   * @see #CLASS_NAME
   * @see #PACKAGE_NAME
   */
  public void setClassParameters(final Properties prop) {
    if (prop.getProperty(CLASS_NAME) != null) {
      className = prop.getProperty(CLASS_NAME);
      // The generated class name becomes reserved for variables; this set is static, so the name
      // stays reserved for every later instance as well.
      reserved.add(className);
    }
    if (prop.getProperty(PACKAGE_NAME) != null) {
      packageName = prop.getProperty(PACKAGE_NAME);
    }
  }

  /**
   * Add an Object to the Object map. The Object can be used to store Interpreter specific information on object levels
   * that store more than on token.
   * 
   * @param _key
   *          The key of the object to store.
   * @param _value
   *          The actual object to store it is a subtype of Object.
   */
  public void setObject(final Object _key, final Object _value) {
    objMap.put(_key, _value);
  }

  // ////////////////////////////////
  // BEGIN PRIVATE PART
  // ////////////////////////////////

  private String createImports() {
    StringBuffer buf = new StringBuffer();

    // Global imports go inside the marked section and are written before all others.
    buf.append(FLibUtil.getMarkerForImportSection(true)).append("\n");

    Set<String> definedImports = new HashSet<String>();
    if (globalImports != null) {
      for (int i = 0; i < globalImports.size(); i++) {
        String s = (String) globalImports.get(i);
        buf.append("import ").append(s).append(";\n");
        definedImports.add(s);
      }
    }

    buf.append('\n');

    buf.append(FLibUtil.getMarkerForImportSection(false)).append("\n");

    buf.append('\n');

    for (String imp : imports) {
      // ignore duplicates
      if (definedImports.contains(imp))
        continue;
      // ignore java.lang.* imports
      if (imp.startsWith("java.lang."))
        continue;
      // add the import
      buf.append("import ").append(imp).append(";\n");
      definedImports.add(imp);
    }

    // Default imports are not added to definedImports, so a repeated entry such as
    // com.sap.aii.mapping.api.* is written twice.
    for (String imp : defaultImports) {
      // ignore duplicates
      if (definedImports.contains(imp))
        continue;
      buf.append("import ").append(imp).append(";\n");
    }

    buf.append('\n');

    return buf.toString();
  }

  /**
   * Generates the uri mapping defintion of the java code.
   * 
   * @return Java code
   */
  private String getUriCode() {
    StringBuffer buf = new StringBuffer();    
    Iterator<String> iter = uris.keySet().iterator();
    while (iter.hasNext()) {
      String uri = iter.next();
      String prefix = uris.get(uri);
      // The uri and prefix are escaped because they are written into Java string literals.
      buf.append("uris.put(\"").append(escapeStringForJava(uri)).append("\",\"");      
      buf.append(escapeStringForJava(prefix)).append("\");");
    }
    return buf.toString();
  }

  /**
   * @see #registerSourceValue(String, String, String)
   */
  private int regSrc0(String valuePath, String contextBase, String stopMarker,
      boolean _asXML) {
    // every 300 registrations continue in a new method _registerValues<count>
    // _registerValues<count>(){
    // xxxxxxxxxx
    // }
    id++;
    // Every 300th registration closes the current method with a call to a new _registerValues<N>
    // method, which keeps generated methods small. E.g. id 300 goes into _registerValues0.
    if (id % 300 == 0) {
      SVRMethod.append("\n _registerValues").append(registerMethodCounter);
      SVRMethod.append("();}\n private void _registerValues");
      SVRMethod.append(registerMethodCounter).append("(){");
      registerMethodCounter++;
    }
      SVRMethod.append("storage.register");
      if (_asXML) {
          SVRMethod.append("Xml");
      }
      SVRMethod.append("Request(").append(id).append(", \"");
    // The paths are escaped because they are written into Java string literals.
    SVRMethod.append(escapeStringForJava(valuePath)).append("\", \"").append(escapeStringForJava(contextBase))
        .append("\", \"");
    SVRMethod.append(escapeStringForJava(stopMarker)).append("\");");
    return id;
  }

  /**
   * Remove duplicate entries of import list.
   * 
   * @param list
   *          the import list.
   */
  private void removeDuplicates(final List<String> list) {
    // Keeps the first occurrence of each entry in its original order, e.g. [b, a, b] becomes [b,
    // a].
    Set<String> s = new TreeSet<String>();
    s.addAll(list);
    if (s.size() == list.size())
      return;
    // there are duplicates
    List<String> copy = new ArrayList<String>();
    for (int i = 0; i < list.size(); i++) {
      String imp = list.get(i);
      if (s.contains(imp)) {
        copy.add(imp);
        s.remove(imp);
      }
    }
    list.clear();
    list.addAll(copy);
  }

public void setMode(int mode) {
	this.mode = mode;
}

public int getMode() {
	return mode;
}

  static {
    // Names of template methods, parameters and helper variables in the generated class, so
    // generated variables do not shadow them.
    reserved = new HashSet<String>(20);
    reserved.add("__CreateStructures");
    // names of methods in TestTemplate
    reserved.add("execute");
    reserved.add("getParameters");
    reserved.add("index");
    reserved.add("method");
    // reserved java words
    reserved.add("equals");
    // names of parameters
    reserved.add("context");
    reserved.add("container");
    reserved.add("dvm");
    reserved.add("params");
    reserved.add("clientParams");
    // names of variables in InterpreterUtil
    reserved.add("tmpVal");
    reserved.add("tmpValAtr");
    reserved.add("handler");
    reserved.add("supressDepth");
    // StorageInterpreter
    reserved.add("tmpStor");
    reserved.add("storage");
    // TestTemplate
    reserved.add("dummyHandler");
    reserved.add("getUriMappings");
    defaultImports = new ArrayList<String>();
    defaultImports.add("com.sap.aii.mapping.api.*");
    defaultImports.add("com.sap.aii.mapping.lookup.*");
    defaultImports.add("com.sap.aii.mappingtool.tfapi.*");
    defaultImports.add("com.sap.aii.mapping.api.*");
    defaultImports.add("com.sap.aii.mappingtool.tf7.*");
    defaultImports.add("com.sap.aii.mappingtool.tf7.rt.*");
    defaultImports.add("com.sap.aii.mappingtool.flib7.*");
    defaultImports.add("java.util.*");
    defaultImports.add("java.io.*");
    defaultImports.add("java.lang.reflect.*");
  }
}
