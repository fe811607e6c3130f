package com.sap.aii.ib.bom.flib;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.beans.PropertyChangeEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Represents the function in library. This is data part of
 * the library.
 */
public class FunctionDefinition
  implements IMethodSignatureListener, IFunctionCodeListener {

  /**
   * default view class.
   */
  public static final String DEFAULT_VIEW_CLASS =
                               "com.sap.aii.mappingtool.mf.gc.brick.FuncGBrick";

  /**
   * Property for beans listeners. Stands for all properties.
   */
  public static final String PROP_ALL = "ALL";

  /**
   * Property for beans listeners. All category changes are fired
   * with this property name only.
   */
  public static final String PROP_CATEGORY = "CATEGORY";

  /**
   * Property for beans listeners. All code changes are fired
   * with this property name only.
   */
  public static final String PROP_CODE = "CODE";

   /**
    * Property for beans listeners. All description changes are fired
    * with this property name only.
    */
   public static final String PROP_DESCR = "DESCR";

   /**
    * Property for beans listeners. All key changes are fired
    * with this property name only.
    */
   public static final String PROP_KEY = "KEY";

   /**
    * Property for beans listeners. All name changes are fired
    * with this property name only.
    */
   public static final String PROP_NAME = "NAME";

  /**
   * Property for beans listeners. All signature changes are fired
   * with this property name only.
   */
  public static final String PROP_SIGNATURE = "SIGNATURE";

  /**
   * Property for beans listeners. All title changes are fired
   * with this property name only.
   */
  public static final String PROP_TITLE = "TITLE";

  /**
   * Property for beans listeners. All view class changes are fired
   * with this property name only.
   */
  public static final String PROP_VIEWCLASS = "VIEW_CLASS";

  /**
   * Property for beans listeners. All visibility changes are fired
   * with this property name only.
   */
  private static final String PROP_VISIBLE = "VISIBLE";

  /**
   weak set of listeners. The objects are the same the keys. The HashSet
   is good type but it needs the clone and HashMap is easier to work with.
   */
  private Map<IFuncDefinitionListener, Object> listeners =
    new WeakHashMap<IFuncDefinitionListener, Object>(4);

  /**
   * Title of the function
   *
   * @boo.property null-not-allowed="true"
   */
  private String title = "";

  /**
   * Category of the function
   *
   * @boo.property null-not-allowed="true"
   */
  private String category = "";

  /**
   * Description of the function
   *
   * @boo.property null-not-allowed="true"
   */
  private String description = "";
  private boolean visible;

  // bidi. functions are bidirectional links
  private IFunctionCode code;
  private FunctionLibrary library;
  private String viewClass = DEFAULT_VIEW_CLASS;
  private MethodSignatureDefinition signature;

  /**
   * Additional Scope and Usage Information of the function
   *
   * @boo.property null-not-allowed="true"
   */
   private String scope;


  /**
   * Currently existing logical key of function within a lib
   *
   * @boo.property null-not-allowed="true"
   */
   private String key;

  /**
   * Currently existing logical name of function within a lib
   *
   * @boo.property null-not-allowed="true"
   */
  private String name;

  // cache of java code. We can recalculate it every time again but it is much slower.
  private String javaCodeCache;

  // cache of hash string. We can recalculate it every time again but it is much slower.
  private String hashStr;

  /**
   * Every definition starts with an empty signature that already has this definition as its owner
   * and listener, and starts visible.
   */
  public FunctionDefinition() {
    setSignature(new MethodSignatureDefinition());
    visible = true;
  }

  public void addFuncDefinitionListener(IFuncDefinitionListener ls) {
    if (listeners.containsKey(ls)) {
      return;
    }
    listeners.put(ls, null);
  }

  /**
   * Indicates that change was made in code.
   */
  public void codeChanged(IFunctionCode _code) {
    // Both caches depend on the code, so they are dropped before listeners see the change.
    javaCodeCache = null;
    hashStr = null;
    fireChanged(new PropertyChangeEvent(this, PROP_CODE, "", "1"));
  }

  public void fireChanged(PropertyChangeEvent evt) {
    // Any property change drops the cached Java code and hash string, since both may include the
    // changed value.
    javaCodeCache = null;
    hashStr = null;
    // Notifies a snapshot of listeners, so listeners may unregister themselves during the
    // callback.
    for (IFuncDefinitionListener iFuncDefinitionListener : new HashSet<IFuncDefinitionListener>(listeners.keySet())) {
      iFuncDefinitionListener.funcDefinitionChanged(this, evt);
    }
  }

  /**
   * returns count of function arguments.
   */
  public int getArgCount(){
    return signature.getArgCount();
  }

  /**
   * Returns the category of the function.
   * Can be null.
   * @return the category of the function or null
   */
  public String getCategory() {
    return category;
  }

  /**
   * Returns complete name of the java class with methods.
   * It returns the class name of the library.
   * So the library must be defined already
   * otherwise IllegalStateException raised.
   */
  public String getClassName() {
    // The class name comes from the library, so a dangling function cannot answer it.
    if (library == null) {
      throw new IllegalStateException(
          "Library is not set. If the function is not in library this methods shouldn't be executed.");
    }
    return library.getClassName();
  }

  /**
   * Returns the description of the function.
   * Can be null.
   * @return the description of the function or null
   */
  public String getDescription() {
    return description;
  }

  /**
   * Returns IFunctionCode. Depending on the implementation this
   * code can be used directly or can represent the reference to
   * real code.
   */
  public IFunctionCode getFunctionCode() {
    return code;
  }

  /**
   * Generates java code of user function.
   * It is for compiler and debugging. Uses signature and getCode(). In contrast
   * to getCode the signature and body are generated always; the body markers
   * are added only if the function has a name.
   */
  public String getJavaCode() {
    // The cache is reset by fireChanged and codeChanged; any new input to this text must go
    // through them.
    if (javaCodeCache != null) {
      return javaCodeCache;
    }
    StringBuffer buf = new StringBuffer();

    //signature there
    buf.append("\n\n  ");
    buf.append(signature.toString());
    buf.append("{\n  ");

    // Body markers appear only for named functions, so the start and end markers always come in
    // pairs.
    if (getName() != null) {
      buf.append(FLibUtil.getMarkerForFunctionBody(this, true));
    }
    //body here
    String sCode;
    if (getFunctionCode() != null) {
      sCode = getFunctionCode().getCode();
      // A null or missing code gives an empty body, not the text "null".
      if (sCode == null) {
        sCode = "";
      }
    } else {
      sCode = "";
    }
    buf.append("\n");
    buf.append(sCode);
    //add the last line with new line
    if (sCode.length() <= 0 || sCode.charAt(sCode.length() - 1) != '\n') {
      buf.append("\n");
    }
    buf.append("  ");

    //end comment there if it was defined before
    if (getName() != null) {
      buf.append(FLibUtil.getMarkerForFunctionBody(this, false));
    }
    buf.append("\n  }\n");
    javaCodeCache = buf.toString();
    return javaCodeCache;
  }

  /**
   * Returns the key of the function.
   * Can be null.
   * @return the key of the function or null
   */
  public String getKey() {
    return key;
  }

  /**
   * Returns the function library. Null if function is dangling.
   */
  public FunctionLibrary getLibrary() {
    return library;
  }

  /**
   * Sets the function library. A function can belong to one library only;
   * setting a different library while one is set raises BaseRuntimeException.
   */
  public void setLibrary(FunctionLibrary _library) {
    // Replacing one library with another is refused; passing null first detaches the function.
    if ( (library != null) && (_library != null) && (library != _library)) {
      throw new BaseRuntimeException("You can't add the function to several libs. Remove it from first lib first");
    }
    library = _library;
  }

  /**
   * Returns the name of the function.
   * @return the name of the function.
   */
  public String getName() {
    return name;
  }

  /**
   * returns count of function parameters.
   */
  public int getParamCount() {
    return signature.getParamCount();
  }

  /**
   * returns count of function results.
   */
  public int getResCount() {
    return signature.getResCount();
  }

    /**
     * Returns the scope of the function.
     * Can be null.
     * @return the scope of the function.
     */
    public String getScope() {
      return scope;
    }

    public void setScope(String _scope) {
      this.scope = _scope;
    }

  /**
   * Returns instance of method signature definition.
   * Signature is used to generate java code and for validations.
   */
  public MethodSignatureDefinition getSignature() {
    return signature;
  }

  /**
   * Returns title of the function.
   * Can be null.
   * @return the title of the function or null
   */
  public String getTitle() {
    return title;
  }

  /**
   * Returns the view class name.
   * Default is com.sap.aii.mappingtool.mf.gc.brick.FuncGBrick.
   * @return the view class name.
   * @boo.property null-not-allowed="true"
   */
  public String getViewClass() {
    return viewClass;
  }

  /**
   * shortcut for getParamCount() != 0.
   */
  public boolean hasParams() {
    return getParamCount() != 0;
  }

  /**
   * Tells if the function is init method or not.<br>
   * If the function is not in library IllegalStateException is raised.
   * @return true if the function is init method otherwise false.
   */
  public boolean isInitMethod() {
    if (library == null) {
      throw new IllegalStateException(
          "Library is not set. If the function is not in library this methods shouldn't be executed.");
    }
    // Identity comparison: true only if this very instance is the library's init function.
    if (library.getInitFunction() == this) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Tells if the function is visible manual or not.
   * @return true if the function is visible else false.
   */
  public boolean isVisible() {
    return visible;
  }

  public void removeFuncDefinitionListener(IFuncDefinitionListener ls) {
    listeners.remove(ls);
  }

  /**
   * Sets the category of the function. Can be null.
   * @param _category the category of the function or null
   * @boo.property null-not-allowed="true"
   */
  public void setCategory(String _category) {
    // No event when the value is unchanged; a null current value always fires, even when set to
    // null again.
    if (category != null && category.equals(_category)) {
      return;
    }
    String oldCat = category;
    category = _category;
    fireChanged(new PropertyChangeEvent(this, PROP_CATEGORY, oldCat, category));
  }

  /** Code could be reused but not necessary. */
  public void setCode(IFunctionCode _code) {
    // The new code takes over the old one's data, and the old one is detached so it stops
    // notifying this definition.
    if ( (_code != null) && (code != null)) {
      _code.reuse(code);
      code.removeChangeListener(this);
      code.setFunctionDefinition(null);
    }
    code = _code;
    if (code != null) {
      code.setFunctionDefinition(this);
      code.addChangeListener(this);
    }
    // Fires even when the code is null or unchanged, so caches are always cleared here.
    codeChanged(code);
  }

  /**
   * Sets the description of the function. Can be null.
   * @param _description the description of the function or null
   * @boo.property null-not-allowed="true"
   */
  public void setDescription(String _description) {
    if (description != null && description.equals(_description)) {
      return;
    }
    String oldDescr = description;
    description = _description;
    fireChanged(new PropertyChangeEvent(this, PROP_DESCR, oldDescr, description));
  }

  /**
   * Sets the key of the function. Can be null.
   * @param _key the key of the function or null
   * @boo.property null-not-allowed="true"
   */
  public void setKey(String _key) {
    if (key != null && key.equals(_key)) {
      return;
    }
    String oldKey = key;
    key = _key;
    fireChanged(new PropertyChangeEvent(this, PROP_KEY, oldKey, key));
  }

  /**
   * Sets the name of the function.
   * @param _name the name of the function
   * @boo.property null-not-allowed="true"
   */
  public void setName(String _name) {
    if (name != null && name.equals(_name)) {
      return;
    }
    String oldName = name;
    name = _name;
    fireChanged(new PropertyChangeEvent(this, PROP_NAME, oldName, name));
  }

  /**
   * Sets the title of the function. Can be null.
   * @param _title the title of the function or null
   * @boo.property null-not-allowed="true"
   */
  public void setTitle(String _title) {
    // Unlike the other setters, the equality check is on the new value, so setting null always
    // fires.
    if (_title != null && _title.equals(title)) {
      return;
    }
    String oldTitle = title;
    title = _title;
    fireChanged(new PropertyChangeEvent(this, PROP_TITLE, oldTitle, title));
  }

  /**
   * Sets the view class string.
   * @param _viewClass the view class string
   * @boo.property null-not-allowed="true"
   */
  public void setViewClass(String _viewClass) {
    if (viewClass != null && viewClass.equals(_viewClass)) {
      return;
    }
    String oldName = viewClass;
    viewClass = _viewClass;
    fireChanged(new PropertyChangeEvent(this, PROP_VIEWCLASS, oldName, viewClass));
  }

  /**
   * Sets the visibility attribute of method in method list in design time.
   * @param _visible
   */
  public void setVisible(boolean _visible) {
    if (visible == _visible) {
      return;
    }
    visible = _visible;
    // Old value is the negation because visible already holds the new value here.
    fireChanged(new PropertyChangeEvent(this, PROP_VISIBLE, !visible, visible));
  }

  public void signatureChanged() {
    // Old value "" differs from the signature so the event is never suppressed as unchanged.
    fireChanged(new PropertyChangeEvent(this, PROP_SIGNATURE, "", signature));
  }

  /**
   * Determines compare equality with other function. Compares title,
   * generated java code, category, description, key and library.
   * @param obj the other FunctionDefinition.
   * @return boolean Are the definitions equal
   */
  public boolean equals(Object obj) {
    if (obj instanceof FunctionDefinition) {
      FunctionDefinition functionDefinition = (FunctionDefinition) obj;

      //Libraries
      FunctionLibrary lib = functionDefinition.getLibrary();
      // Two functions without libraries count as equal in this part; otherwise the library's own
      // equals decides.
      boolean libsEqual = (lib == null) ? library == null : lib.equals(library);

      // Equality uses the hash string, which covers title, generated code, category, description
      // and key, but not name, scope or visibility.
      return (functionDefinition.getHashStr().equals(getHashStr()) && libsEqual);
    }
    return false;
  }

  public String getHashStr() {
    if (hashStr == null) {
      // Null fields appear as "null" in the concatenation; the value is cached until the next
      // change.
      hashStr = title + getJavaCode() + category + description + key;
    }
    return hashStr;
  }
  public int hashCode() {
    // Consistent with equals only for the hash string; the library is left out, which is allowed.
    return getHashStr().hashCode();
  }

  private void setSignature(MethodSignatureDefinition _signature) {
    if (signature == _signature) {
      return;
    }
    // The old signature is detached before the new one is attached, so it no longer reports to
    // this definition.
    MethodSignatureDefinition old = signature;
    if (old != null) {
      old.removeSignatureListener(this);
      old.setFunctionDefinition(null);
    }
    signature = _signature;
    if (signature != null) {
      signature.addSignatureListener(this);
      signature.setFunctionDefinition(this);
    }
    // Fired even during construction, where no listeners exist yet but caches are cleared.
    fireChanged(new PropertyChangeEvent(this, PROP_SIGNATURE, old, signature));

  }

  /** Returns readable representation of the function, i.e. its signature. */
  public String toString() {
    return signature.toString();
  }

}
