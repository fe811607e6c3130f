/*
 * Maps a FunctionDefinition to and from a functionmodel element. Attributes carry the name, key,
 * visibility and scope; sub-elements carry the texts, category, view class, signature and
 * implementation. Loading fills a FunctionDefinition that the handler passes in. The signature is
 * loaded into the object the definition already holds, while the implementation is read as a new
 * object through the IFunctionCode agent. Title and description pass through the handler as
 * TranslatableText objects, so its TranslatableTextAgent takes part in reading and writing them.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.FunctionDefinition;
import com.sap.aii.ib.bom.flib.IFunctionCode;
import com.sap.aii.ib.bom.flib.TranslatableText;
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
  <functionmodel key="..." name="..." visible="true" scope="...">
    <title>...</title>
    <category>...</category>
    <description>...</description>
    <viewclass>...</viewclass>
    <signature>...</signature>
    <implementation type="udf|ext|class|n2nCl">...</implementation>
  </functionmodel>
 */
/**
 * Serializes a function definition of a function library; title and description go through the
 * handler as translatable texts, keyed by the function key.
 */
public class FuncDefSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  public static final XName XNAME_FUNCDEF = XDOMFactory.getXName("functionmodel");

  private static final XName XNAME_KEY = XDOMFactory.getXName("key");
  private static final XName XNAME_NAME = XDOMFactory.getXName("name");
  private static final XName XNAME_VISIBLE = XDOMFactory.getXName("visible");
  private static final XName XNAME_SCOPE = XDOMFactory.getXName("scope");
  private static final XName XNAME_TITLE = XDOMFactory.getXName("title");
  private static final XName XNAME_CATEGORY = XDOMFactory.getXName("category");
  private static final XName XNAME_DESCRIPTION = XDOMFactory.getXName("description");
  private static final XName XNAME_VIEWCLASS = XDOMFactory.getXName("viewclass");

  /**
   * Text types that tell the title and description texts apart, since both are keyed by the same
   * function key.
   */
  private static final String TEXT_TITLE = "funcTitle";
  private static final String TEXT_DESCR = "funcDescr";

  @Override
  public XName getRootName() {
    return XNAME_FUNCDEF;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
    FunctionDefinition fd = (FunctionDefinition) _obj;
    String name = _elem.getAttributeValue(XNAME_NAME);
    if (name == null) {
      throw new BaseException("Metadata corrupted. Function name not found.");
    }
    fd.setName(name);
    String key = _elem.getAttributeValue(XNAME_KEY);
    // Without a key attribute the name serves as the key; for example, name "concat" with no key
    // gives key "concat". The texts below are keyed by this value, so it must be set first.
    fd.setKey(key != null ? key : name);
    // Only the exact value "false" hides the function; a missing attribute or any other value
    // leaves it visible.
    fd.setVisible(!"false".equals(_elem.getAttributeValue(XNAME_VISIBLE)));
    fd.setScope(_elem.getAttributeValue(XNAME_SCOPE));
    fd.setTitle(loadText(_handler, _elem, XNAME_TITLE, TEXT_TITLE, fd.getKey()));
    fd.setDescription(loadText(_handler, _elem, XNAME_DESCRIPTION, TEXT_DESCR, fd.getKey()));
    XElement category = XDOMHelper.findSubElement(_elem, XNAME_CATEGORY);
    if (category != null) {
      fd.setCategory(category.getText());
    }
    XElement viewClass = XDOMHelper.findSubElement(_elem, XNAME_VIEWCLASS);
    if (viewClass != null) {
      fd.setViewClass(viewClass.getText());
    }
    XElement signature = XDOMHelper.findSubElement(_elem, SignDefSerializer.XNAME_SIGNATURE);
    if (signature != null) {
      // A missing signature element leaves the definition's own signature object as it is.
      _handler.loadObject(fd.getSignature(), signature);
    }
    XElement impl = XDOMHelper.findSubElement(_elem, FuncImplLoadHandler.XNAME_IMPL);
    if (impl != null) {
      // A missing implementation element leaves the code unset.
      fd.setCode((IFunctionCode) _handler.readObject(IFunctionCode.class, impl));
    }
  }

  private String loadText(XDOMLoadHandler _handler, XElement _elem, XName _name, String _type, String _key)
      throws BaseException {
    XElement el = XDOMHelper.findSubElement(_elem, _name);
    if (el == null) {
      // Texts are never null after loading: a missing element and a null value both give an empty
      // string.
      return "";
    }
    TranslatableText text = new TranslatableText(_type, _key);
    _handler.loadObject(text, el);
    return text.getValue() == null ? "" : text.getValue();
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException, RollbackException {
    FunctionDefinition fd = (FunctionDefinition) _obj;
    _toElem.add(new XAttribute(XNAME_NAME, fd.getName()));
    if (fd.getKey() != null) {
      // The key attribute is left out when the key is null, so loading falls back to the name.
      _toElem.add(new XAttribute(XNAME_KEY, fd.getKey()));
    }
    _toElem.add(new XAttribute(XNAME_VISIBLE, String.valueOf(fd.isVisible())));
    if (fd.getScope() != null) {
      _toElem.add(new XAttribute(XNAME_SCOPE, fd.getScope()));
    }
    // Sub-elements are written in the order title, category, description, view class, signature,
    // implementation. The category and view class elements are always written.
    storeText(_handler, _toElem, XNAME_TITLE, TEXT_TITLE, fd.getKey(), fd.getTitle());
    XElement category = new XElement(XNAME_CATEGORY);
    category.add(fd.getCategory());
    _toElem.add(category);
    storeText(_handler, _toElem, XNAME_DESCRIPTION, TEXT_DESCR, fd.getKey(), fd.getDescription());
    XElement viewClass = new XElement(XNAME_VIEWCLASS);
    viewClass.add(fd.getViewClass());
    _toElem.add(viewClass);
    _handler.storeSub(fd.getSignature(), _toElem);
    _handler.storeSub(fd.getFunctionCode(), _toElem);
    return true;
  }

  private void storeText(XDOMStoreHandler _handler, XElement _toElem, XName _name, String _type, String _key,
      String _value) throws InconsistentException, RollbackException {
    XElement el = new XElement(_name);
    // String.valueOf turns a null key into the text name "null". A null value is stored as empty,
    // matching what loadText returns.
    XElement text = _handler.store(new TranslatableText(_type, String.valueOf(_key), _value == null ? "" : _value));
    // Text that the handler's store produces for the TranslatableText takes precedence; if it
    // gives none, the raw value is written.
    if (text != null && text.getText() != null) {
      el.add(text.getText());
    } else {
      el.add(_value == null ? "" : _value);
    }
    _toElem.add(el);
  }
}
