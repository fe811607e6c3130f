/*
 * Builds a MethodArgDefinition from an argument element and writes one back. Unlike the other
 * agents, it overrides read and creates the object itself. That requires the handler's parent
 * object to be a MethodSignatureDefinition attached to a FunctionDefinition: the function key plus
 * the argument name forms the resource key for the translatable UI title. Store writes the
 * attributes, the title and an optional default, then hands the handler a TranslatableText under
 * the same key.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.JavaType;
import com.sap.aii.ib.bom.flib.MethodArgDefinition;
import com.sap.aii.ib.bom.flib.MethodSignatureDefinition;
import com.sap.aii.ib.bom.flib.TranslatableText;
import com.sap.aii.ib.bom.flib.typeser.ParamValueSerializer;
import com.sap.aii.utilxi.misc.api.BaseException;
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

/*
<argument tp="3" nm="funcArg1" jtp="string">
  <uiTitle>first function param</uiTitle>
  <default>...</default>
</argument>
*/
public class MethodArgSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  public static final XName XNAME_ARGUMENT = XDOMFactory.getXName("argument");

  private static final XName XNAME_DEFAULT = XDOMFactory.getXName("default");
  private static final XName XNAME_UITITLE = XDOMFactory.getXName("uiTitle");
  private static final XName XNAME_JAVA_TYPE = XDOMFactory.getXName("jtp");
  private static final XName XNAME_NAME = XDOMFactory.getXName("nm");
  private static final XName XNAME_TYPE = XDOMFactory.getXName("tp");

  /**
   * Cleanup is overridden to do nothing.
   */
  @Override
  public void cleanUp() {
    //noop
  }

  @Override
  public XName getRootName() {
    return XNAME_ARGUMENT;
  }
  
  @Override
  public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem)
      throws BaseException {

    // All three attributes tp, nm and jtp are required; if any is missing, the error names the
    // function of the parent signature.
    String typeString = _elem.getAttributeValue(XNAME_TYPE);
    String name = _elem.getAttributeValue(XNAME_NAME);
    String javaTypeKey = _elem.getAttributeValue(XNAME_JAVA_TYPE);
    if (typeString == null || name == null || javaTypeKey == null) {
      String msg = "Method argument is not fully defined. type or name or javaType is missing.";
      MethodSignatureDefinition def = (MethodSignatureDefinition) _handler.getParentObject();
      msg += " FuncName=" + def.getFunctionName();
      throw new BaseException(msg);
    }

    int type;
    try {
      // tp must be a decimal integer: "3" becomes 3, while "x" is wrapped in a BaseException.
      type = Integer.parseInt(typeString);
    } catch (NumberFormatException e) {
      throw new BaseException(e);
    }
    XElement descrEl = XDOMHelper.findSubElement(_elem, XNAME_UITITLE);
    // Without a uiTitle child, the description stays an empty string.
    String descr = "";
    Object parent = _handler.getParentObject();
    if (parent == null)
      throw new BaseException(
          "MethodArgDefinition can't be loaded because no MethodSignatureDef.. found");
    MethodSignatureDefinition sign = (MethodSignatureDefinition)parent;
    if (sign.getFunctionDefinition() == null)
      throw new BaseException(
          "MethodArgDefinition can't be loaded because MethodSignatureDef is not attached to FunctionDefinition");
    
    if (descrEl != null) {
      // The key is built from the parent signature's function key and the argument name. For
      // example, function key F1 and name funcArg1 give F1_funcArg1.
      String key = createRBKey(sign, name);
      descr = translateText("paramDescr", key, _handler, descrEl);
    }
    // An unregistered jtp key raises an unchecked IllegalStateException.
    JavaType javaType = JavaType.Factory.getByKey(javaTypeKey);
    if (javaType == null) {
      throw new IllegalStateException("No javaType registration for " + javaTypeKey + " function " + _handler.getParentObject());
    }
    MethodArgDefinition argDefinition = new MethodArgDefinition(type, name, javaType, descr);
    XElement defaultValue = XDOMHelper.findSubElement(_elem, XNAME_DEFAULT);
    // The value serializer comes from the new definition, so the default is parsed according to
    // its Java type.
    ParamValueSerializer valSerializer = argDefinition.getSerializer();
    if (defaultValue != null) {
      Object val = valSerializer.load(_handler, defaultValue);
      argDefinition.setDefaultValue(val);
    }    
    return argDefinition;
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException, RollbackException {
    
    MethodArgDefinition def = (MethodArgDefinition) _obj;
    // The type is written as a decimal string, which the parseInt call in read reverses.
    _toElem.add(new XAttribute(XNAME_TYPE, Integer.toString(def.getType())));
    _toElem.add(new XAttribute(XNAME_NAME, def.getName()));
    JavaType javaType = def.getJavaType();
    // When the Java type is null, jtp is left out, and read then rejects the element as not fully
    // defined.
    if (javaType != null)
      _toElem.add(new XAttribute(XNAME_JAVA_TYPE, javaType.getKey()));

    XElement descrEl = new XElement(XNAME_UITITLE);
    // uiTitle is always written, so a reload always goes through translateText for the
    // description.
    descrEl.add(def.getUiTitle());
    _toElem.add(descrEl);
    if (def.getDefaultValue() != null) {
      XElement defaultEl = new XElement(XNAME_DEFAULT);
      def.getSerializer().save(_handler, defaultEl, def.getDefaultValue());
      _toElem.add(defaultEl);
    }

    // The category and key match those used in read, which ties the stored title to its
    // translation; this needs the definition's signature to be attached to a function definition.
    String name = createRBKey(def.getSignature(), def.getName());
    TranslatableText tt = new TranslatableText("paramDescr", name, def.getUiTitle());
    _handler.store(tt);
    return true;
  }

  public static String createRBKey(MethodSignatureDefinition _sign, String _name) {
    // The char '_' is appended as a character because the left operand is already a String.
    return _sign.getFunctionDefinition().getKey() + '_' + _name;
  }

  private String translateText(String _category, String _key, XDOMLoadHandler _handler,
      XElement _element) throws BaseException {
    // Category and key are set before loading so that the handler can fill in the value for that
    // entry.
    TranslatableText translText = new TranslatableText(_category, _key);
    _handler.loadObject(translText, _element);
    return translText.getValue();
  }
}
