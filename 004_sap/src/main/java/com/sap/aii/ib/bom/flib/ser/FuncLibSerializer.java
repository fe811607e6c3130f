/*
 * Converts a FunctionLibrary to and from a functionstorage element. Load branches on whether the
 * version attribute is present. Without it, the legacy path registers XI 3.0 agents on the
 * handler, reads the function definitions and fills in a fixed class and package name. With it,
 * load reads the key, class name, package, imports, globals, init, cleanup, scope-filtered
 * function definitions and used jars. Store always writes the version attribute and the same parts
 * in that order, so its output always takes the current path on reload. The scope given to the
 * constructor matters only for load.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.FunctionDefinition;
import com.sap.aii.ib.bom.flib.FunctionLibrary;
import com.sap.aii.ib.bom.flib.ImportSection;
import com.sap.aii.ib.bom.flib.ser.xi30.FuncDefSerializer30;
import com.sap.aii.ib.bom.flib.ser.xi30.ImportsSerializer;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.Iterator;
import java.util.List;

/*
  <functionstorage version="XI7.1">
    <xikey>...</xikey>
    <classname>className</classname>
    <package>packageName</package>
    <imports>...</imports>
    <globals>...</globals>
    <init>...</init>
    <cleanup>...</cleanup>
    function definitions
    ...
    used jars
    ...
  </functionstorage>
 */
public class FuncLibSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  /**
   * Store writes this value, but load checks only whether a version attribute exists, never what
   * it says.
   */
  public static final String VER_XI7_1 = "XI7.1";

  //Node tags
  public static final XName XNAME_FUNCSTORAGE = XDOMFactory.getXName("functionstorage");
  private static final XName XNAME_CLASSNAME = XDOMFactory.getXName("classname");
  private static final XName XNAME_CLEANUP = XDOMFactory.getXName("cleanup");
  private static final XName XNAME_GLOBALS = XDOMFactory.getXName("globals");
  private static final XName XNAME_INIT = XDOMFactory.getXName("init");
  private static final XName XNAME_PACKAGENAME = XDOMFactory.getXName("package");
  private static final XName XNAME_VERSION = XDOMFactory.getXName("version");

  /**
   * The scope is matched as a substring against each loaded function's scope; null keeps every
   * function.
   */
  private String scope;

  public FuncLibSerializer(String _scope) {
    this.scope = _scope;
  }

  @Override
  public XName getRootName() {
    return XNAME_FUNCSTORAGE;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {

    FunctionLibrary fl = (FunctionLibrary) _obj;
    String version = _elem.getAttributeValue(XNAME_VERSION);
    // The presence of the attribute alone selects the format: any value at all, even an unexpected
    // one, is read with the current layout.
    if (version == null) {
      loadOldStorage(_handler, _elem, fl);
      return;
    }
    // The xikey child is optional; without it the library's object key is left unchanged.
    XElement libName = XDOMHelper.findSubElement(_elem, XiKeySerializer.XNAME_XIKEY);
    if (libName != null) {
      XiKey key = (XiKey) _handler.readObject(XiKey.class, libName);
      fl.setObjectKey(key);
    }
    XElement className = XDOMHelper.findSubElement(_elem, XNAME_CLASSNAME);
    // Class name and package are mandatory and are reported through the unchecked
    // BaseRuntimeException.
    if (className == null) {
      throw new BaseRuntimeException("there is no <classname> tag");
    }
    fl.setClassName(className.getText());
    XElement packageName = XDOMHelper.findSubElement(_elem, XNAME_PACKAGENAME);
    if (packageName == null) {
      throw new BaseRuntimeException("there is no <packagename> tag");
    }
    fl.setPackageName(packageName.getText());
    XElement imports = XDOMHelper.findSubElement(_elem, ImportSectionSerializer.XNAME_IMPORTS);
    _handler.loadObject(fl.getImports(), imports);
    XElement globals = XDOMHelper.findSubElement(_elem, XNAME_GLOBALS);
    // The globals, init and cleanup containers are dereferenced without a null check, so they are
    // expected to exist. Only the first child of each is loaded, and an empty container leaves the
    // library's existing object untouched.
    Iterator subs = globals.getSubElements();
    if (subs.hasNext())
      _handler.loadObject(fl.getGlobals(), (XElement) subs.next());
    XElement init = XDOMHelper.findSubElement(_elem, XNAME_INIT);
    subs = init.getSubElements();
    if (subs.hasNext())
      _handler.loadObject(fl.getInitFunction(), (XElement) subs.next());
    XElement cleanup = XDOMHelper.findSubElement(_elem, XNAME_CLEANUP);
    subs = cleanup.getSubElements();
    if (subs.hasNext()) {
      _handler.loadObject(fl.getCleanUp(), (XElement) subs.next());
    }
    // Each definition is fully loaded before its scope is known. It is kept if either scope is
    // null or if its scope contains this serializer's scope. Example: with scope "abc", a function
    // whose scope is "xabcy" is kept and one whose scope is "ab" is dropped.
    XElement[] funcs = XDOMHelper.selectSubElements(_elem, FuncDefSerializer.XNAME_FUNCDEF);
    for (int i = 0; i < funcs.length; i++) {
      XElement func = funcs[i];
      FunctionDefinition fd = new FunctionDefinition();
      _handler.loadObject(fd, func);
      String fscope = fd.getScope();
      if (fscope == null || scope == null || fscope.indexOf(scope) >= 0) {
        fl.addFunction(fd);
      }
    }   
    XElement usedJars = XDOMHelper.findSubElement(_elem, UsedJarsSerializer.XNAME_USED_JARS);
    _handler.loadObject(fl.getUsedJars(), usedJars);
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException, RollbackException {

    FunctionLibrary fl = (FunctionLibrary) _obj;
    // Writing the version attribute is what makes load take the current path rather than
    // loadOldStorage for this element.
    _toElem.add(new XAttribute(XNAME_VERSION, VER_XI7_1));
    _handler.storeSub(fl.getObjectKey(), _toElem);
    XElement className = new XElement(XNAME_CLASSNAME);
    // A null class name or package fails the store here rather than producing a document that load
    // would reject.
    if (fl.getClassName() == null)
      throw new NullPointerException("FunctionLibrary classname must be not null");
    className.add(fl.getClassName());
    _toElem.add(className);
    XElement packageName = new XElement(XNAME_PACKAGENAME);
    if (fl.getPackageName() == null)
      throw new NullPointerException("FunctionLibrary package name must be not null");
    packageName.add(fl.getPackageName());
    _toElem.add(packageName);
    _handler.storeSub(fl.getImports(), _toElem);
    // Globals, init and cleanup each go inside a wrapper element created here, which load unwraps
    // by taking the first child. Imports, functions and used jars go directly under the root.
    XElement globals = new XElement(XNAME_GLOBALS);
    _handler.storeSub(fl.getGlobals(), globals);
    _toElem.add(globals);
    XElement init = new XElement(XNAME_INIT);
    _handler.storeSub(fl.getInitFunction(), init);
    _toElem.add(init);
    XElement cleanup = new XElement(XNAME_CLEANUP);
    _handler.storeSub(fl.getCleanUp(), cleanup);
    _toElem.add(cleanup);
    List functions = fl.getFunctions();
    // Every function is stored whatever its scope; filtering happens only when loading.
    for (int i = 0; i < functions.size(); i++) {
      FunctionDefinition definition = (FunctionDefinition) functions.get(i);
      _handler.storeSub(definition, _toElem);
    }
    _handler.storeSub(fl.getUsedJars(), _toElem);
    return true;
  }

  private void loadOldStorage(XDOMLoadHandler _handler, XElement _elem, FunctionLibrary fl)
      throws BaseException {

    //For old functions handle this
    _handler.addAgent(FunctionDefinition.class, new FuncDefSerializer30());
    // The imports agent is kept in a local so the lines it collected during the loads below can be
    // read afterwards.
    ImportsSerializer importsSer = new ImportsSerializer();
    _handler.addAgent(ImportSection.class, importsSer);
    XElement[] funcs = XDOMHelper.selectSubElements(_elem, FuncDefSerializer.XNAME_FUNCDEF);
    for (int i = 0; i < funcs.length; i++) {
      XElement func = funcs[i];
      FunctionDefinition fd = new FunctionDefinition();
      _handler.loadObject(fd, func);
      // On the legacy path no scope filter applies; every definition is added.
      fl.addFunction(fd);
    }
    // The old format carries no class or package name, so fixed values are assigned.
    fl.setClassName("BuiltIn");
    fl.setPackageName("com.sap.aii.mappingtool.flib7");
    // The list is read only after the loop, because the imports agent can only have collected
    // lines during the handler loads above; each line is appended to the library's import section.
    List list = importsSer.getList();
    for (int i = 0; i < list.size(); i++) {
      String importLine = (String) list.get(i);
      fl.getImports().add(importLine);
    }
  }
}
